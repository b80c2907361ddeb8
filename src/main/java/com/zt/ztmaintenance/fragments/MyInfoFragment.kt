/*
 * Shows the signed-in user's profile page and a menu of account actions, with menu rows shown or
 * hidden by the stored permission id. On view creation it asks MyInfoFrgViewModel for SIP info.
 * That observer saves the server settings and requests the user info. The user info observer fills
 * the header, logs into Linphone when the flag allows, and for permission ids 1001, 1002 and 1003
 * requests company applications and mechanic authentication. Those observers set shared flags that
 * onClick, showAuthorityDialog and the public accessors read. The same view model also drives the
 * update check, which can lead to the APK download and install.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.NetworkUtils
import com.orhanobut.logger.Logger
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import com.zt.linphonelibrary.LinphoneManager
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.CustomAlertDialog
import com.zt.ztlibrary.View.DownloadProgressDialog
import com.zt.ztlibrary.service.MQTTService
import com.zt.ztmaintenance.Beans.APPUpdateInfoBean
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.MechanicAuthenticationBean
import com.zt.ztmaintenance.Beans.SipInfo
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.MqttMsgParser
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.MyInfoActViewModel
import com.zt.ztmaintenance.ViewModels.MyInfoFrgViewModel
import com.zt.ztmaintenance.activity.ApplyDetailActivity
import com.zt.ztmaintenance.activity.ApproveManageActivity2
import com.zt.ztmaintenance.activity.ChangePasswordActivity
import com.zt.ztmaintenance.activity.HomeActivity
import com.zt.ztmaintenance.activity.JoinCompanyActivity
import com.zt.ztmaintenance.activity.LoginActivity
import com.zt.ztmaintenance.activity.MechanicAuthenticationActivity
import com.zt.ztmaintenance.activity.MyInfoActivity
import com.zt.ztmaintenance.activity.UploadSignatureActivity
import com.zt.ztmaintenance.activity.WebviewArchivesActivity
import com.zt.ztmaintenance.config.AppConfig
import java.io.File
import java.io.Serializable
import okhttp3.Call

/**
 * Implements OnClickListener itself, so every row registered in onViewCreated is handled by the
 * single onClick.
 */
class MyInfoFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned from activity in onViewCreated; every dialog, intent and color lookup uses it, so
     * none of them may run before the view is created.
     */
    private lateinit var mAct: Activity


    companion object {
        fun newInstance() = MyInfoFragment()
    }

    private val logTag = "MyInfoFragment"
    /**
     * Sent with the signature upload screen and matched in onActivityResult to refresh the
     * signature label.
     */
    private val uploadSignatureRequestCode = 6666

    private lateinit var infoFrgModel: MyInfoFrgViewModel
    private lateinit var userViewModel: MyInfoActViewModel

    /**
     * Gates the join-company row in onClick, where false makes the tap do nothing. The user info
     * observer sets it from whether a company name came back, and the application list observer
     * can set it back to true.
     */
    private var canJoinCompany = false
    /**
     * Assigned only by the application list observer when the list is non-empty, and that branch
     * also sets canJoinCompany to true. Every other path that sets hasCompanyApplication to true
     * leaves canJoinCompany false, so onClick reads this only after it has been assigned.
     */
    private lateinit var applyCompanyBean: ApplyCompanyInfoBean

    /**
     * Holds the latest authentication record with a non-empty authentication_id and is forwarded
     * to the authentication screen when present.
     */
    private var mechanicAuthenticationBean: MechanicAuthenticationBean? = null
    /**
     * hasCompanyApplication chooses ApplyDetailActivity over JoinCompanyActivity in onClick. The
     * other three flags are the steps that showAuthorityDialog checks in order, and the public
     * accessors expose them.
     */
    private var hasCompanyApplication = false
    private var hasJoinedCompany = false
    private var hasSignature = false
    private var hasCertificate = false
    /**
     * Optional callback told of each SIP info emission.
     */
    private var sipInfoListener: SipInfoListener? = null
    /**
     * Built once on the first showAuthorityDialog call and then reused; because it is lateinit,
     * code must check ::dialog.isInitialized before reading it.
     */
    lateinit var dialog: CustomAlertDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_info, container, false)
    }

    /**
     * The SIP info request starts a chain: its observer calls loadMyInfo, and the user info
     * observer then starts the company and authentication loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAct = activity!!
        // Both view models are scoped to this fragment through ViewModelProviders.of(this), so
        // they survive configuration changes but are not shared with the host activity.
        infoFrgModel = ViewModelProviders.of(this).get(MyInfoFrgViewModel::class.java)
        userViewModel = ViewModelProviders.of(this).get(MyInfoActViewModel::class.java)
        observeViewModels()
        val roleId = SharePreUtils.getRoleId()
        infoFrgModel.loadSipInfo(roleId)
        infoFrgModel.checkAppUpdate()

        // Prefixes the version name with V, so 2.1.0 is shown as V2.1.0.
        requireView().findViewById<TextView>(R.id.versionCode).text =
            String.format("V%s", CommonUtils.getVersionName())
        requireView().findViewById<LinearLayout>(R.id.llUploadSignature).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llUserInfo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llChangePassword).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llJoinCompany).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llAuthentication).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llApproval).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llUpdate).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llOut).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvProtocol1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvProtocol2).setOnClickListener(this)

        val llApproval = requireView().findViewById<LinearLayout>(R.id.llApproval)
        val llAuthentication = requireView().findViewById<LinearLayout>(R.id.llAuthentication)
        val llJoinCompany = requireView().findViewById<LinearLayout>(R.id.llJoinCompany)
        val llUploadSignature = requireView().findViewById<LinearLayout>(R.id.llUploadSignature)

        // Id 1001 shows every row except approval. Ids 2001 and 2002 show only signature upload.
        // Ids 1002 and 1003 show all four rows. Any other id hides all four. The application list
        // observer may hide the approval row again later.
        when (SharePreUtils.getPermissionId()) {
            "1001" -> {
                llApproval.visibility = View.GONE
                llAuthentication.visibility = View.VISIBLE
                llJoinCompany.visibility = View.VISIBLE
                llUploadSignature.visibility = View.VISIBLE
            }
            "2001", "2002" -> {
                llApproval.visibility = View.GONE
                llAuthentication.visibility = View.GONE
                llJoinCompany.visibility = View.GONE
                llUploadSignature.visibility = View.VISIBLE
            }
            "1002", "1003" -> {
                llApproval.visibility = View.VISIBLE
                llAuthentication.visibility = View.VISIBLE
                llJoinCompany.visibility = View.VISIBLE
                llUploadSignature.visibility = View.VISIBLE
            }
            else -> {
                llApproval.visibility = View.GONE
                llJoinCompany.visibility = View.GONE
                llAuthentication.visibility = View.GONE
                llUploadSignature.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        // Branches that start a screen for a result, re-run the update check or show the logout
        // dialog return early; every other matched branch assigns intent and falls through to
        // startActivity.
        var intent: Intent? = null
        when (v?.id) {
            R.id.llUserInfo -> intent = Intent(mAct, MyInfoActivity::class.java)
            R.id.llChangePassword -> intent = Intent(mAct, ChangePasswordActivity::class.java)
            // Stays inert until an observer has set canJoinCompany. With an application on record
            // it opens the detail screen with the stored bean; otherwise it opens the join screen.
            R.id.llJoinCompany -> {
                if (!canJoinCompany) {
                    return
                }
                if (hasCompanyApplication) {
                    intent = Intent(mAct, ApplyDetailActivity::class.java)
                    intent.putExtra("applyCompanyBean", applyCompanyBean as Serializable)
                } else {
                    intent = Intent(mAct, JoinCompanyActivity::class.java)
                }
            }
            R.id.llAuthentication -> {
                intent = Intent(mAct, MechanicAuthenticationActivity::class.java)
                // With no authentication record the screen opens without this extra.
                mechanicAuthenticationBean?.let {
                    intent!!.putExtra("mechanicAuthenticationBean", it as Serializable)
                }
            }
            R.id.llApproval -> intent = Intent(mAct, ApproveManageActivity2::class.java)
            R.id.llUpdate -> {
                // Clearing the flag lets the update observer show the already-latest toast for
                // this manual check. The automatic check at startup leaves the flag true, so it
                // stays silent.
                latestVersionNotified = false
                infoFrgModel.checkAppUpdate()
                return
            }
            R.id.llOut -> {
                showLogoutDialog()
                return
            }
            R.id.tvProtocol1 -> {
                intent = Intent(mAct, WebviewArchivesActivity::class.java)
                intent.putExtra("type", "3")
            }
            R.id.tvProtocol2 -> {
                intent = Intent(mAct, WebviewArchivesActivity::class.java)
                intent.putExtra("type", "4")
            }
            R.id.llUploadSignature -> {
                startActivityForResult(Intent(mAct, UploadSignatureActivity::class.java), uploadSignatureRequestCode)
                return
            }
        }
        startActivity(intent!!)
    }

    private fun showLogoutDialog() {
        CustomAlertDialog(mAct)
            .builder()
            .setTitle("提示")
            .setMsg("是否退出重新登录")
            .setPositiveButton("确定", View.OnClickListener {
                // Logs out of SIP first, then drops both MQTT subscriptions and disconnects, but
                // only when the MQTT service and its client exist.
                LinphoneManager.logout()
                ArrayList<String>().add("isFirstUse")
                if (MQTTService.getInstance() != null && MQTTService.getInstance().client != null) {
                    MQTTService.getInstance().unsubscribe(MqttMsgParser.selfTopicHeader + SharePreUtils.getUserPhone())
                    // The topic is keyed on the SIP account saved by the user info observer, so it
                    // matches the topic used for this account.
                    MQTTService.getInstance().unsubscribe("SiteWhere/examplecorp/command/" + SharePreUtils.getSipAccount())
                    MQTTService.getInstance().disconnect()
                }
                // Setting this lets the next user info emission log into Linphone again after the
                // user signs back in.
                CommonUtils.linphoneIsLogin = true
                val intent = Intent(mAct, LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the back stack, so the login screen
                // becomes the only activity.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            })
            .setPositiveButtonColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .setNegativeButton("取消", NoOpClickListener)
            .show()
    }

    private fun observeViewModels() {
        // 授权证书
        userViewModel.authentication.observe(viewLifecycleOwner, {
            // An empty authentication_id means there is no certificate record. The stored bean is
            // then left as it was, and only the flag is cleared.
            if (!TextUtils.isEmpty(it.authentication_id)) {
                hasCertificate = true
                mechanicAuthenticationBean = it
                // A handle_type of 0, 1 or 2 maps to pending, certified or rejected; any other
                // value leaves the label unchanged.
                if (mechanicAuthenticationBean!!.handle_type == "0") {
                    requireView().findViewById<TextView>(R.id.authenticationStatus).text = "待审批"
                } else if (mechanicAuthenticationBean!!.handle_type == "1") {
                    requireView().findViewById<TextView>(R.id.authenticationStatus).text = "已认证"
                } else if (mechanicAuthenticationBean!!.handle_type == "2") {
                    requireView().findViewById<TextView>(R.id.authenticationStatus).text = "拒绝"
                }
            } else {
                hasCertificate = false
            }
            // When any of the three steps is missing and the tip setting is off, this asks the
            // host to register its receiver. The cast requires the fragment to be hosted by
            // HomeActivity.
            if (!hasJoinedCompany or !hasSignature or !hasCertificate) {
                if (!SharePreUtils.isShowAuthorTip()) {
                    (activity as HomeActivity).registerLoginOutReceiver()
                }
            }
        })

        infoFrgModel.myInfo.observe(viewLifecycleOwner, Observer {
            // Credentials are saved first because the login below reads them back from
            // preferences.
            SharePreUtils.setSipAccount(it.sip_id)
            SharePreUtils.setSipPassword(it.sip_password)
            // Logs in only while the login flag is set and a SIP server is stored. The sipInfo
            // observer saves that server before it requests this info.
            if (CommonUtils.linphoneIsLogin && !TextUtils.isEmpty(SharePreUtils.getSipServer())) {
                ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<String>() {
                    override fun doInBackground(): String {
                        // Resolves the stored server host on the IO thread and writes the result
                        // back, so this login and later reads use the resolved address.
                        SharePreUtils.setSipServer(NetworkUtils.getDomainAddress(SharePreUtils.getSipServer()))
                        LinphoneManager.login(
                            SharePreUtils.getSipAccount(),
                            SharePreUtils.getSipPassword(),
                            SharePreUtils.getSipServer(),
                            SharePreUtils.getSipServerPort()
                        )
                        return "success"
                    }

                    override fun onSuccess(result: String?) {
                    }

                })
            }

            var icon: String? = ""
            var name: String? = ""
            var duty: String? = ""
            var department: String? = ""
            var company: String? = ""
            var useCompName: String? = ""
            // Field mapping depends on the permission id. company holds a photo URL that becomes
            // the header image. icon holds a signature or certificate URL whose presence marks the
            // signature as uploaded. The else branch never sets icon, so those users always see
            // the signature as not uploaded.
            when (SharePreUtils.getPermissionId()) {
                "1001", "1002", "1003" -> {
                    SharePreUtils.setUserId(it.maint_staff_id)
                    icon = it.staff_sign
                    company = it.maint_staff_photo_url
                    name = it.maint_staff_name
                    duty = it.duty_name
                    department = it.team_name
                    useCompName = it.maint_company_name
                    SharePreUtils.setTeamId(it.team_id)
                    SharePreUtils.setUserHeader(it.maint_staff_photo_url)
                }
                "2001", "2002" -> {
                    SharePreUtils.setUserId(it.security_id)
                    company = it.security_photo_url
                    name = it.security_name
                    duty = it.security_department
                    department = it.security_position
                    useCompName = it.use_comp_name
                    icon = it.security_certificate_url
                }
                else -> {
                    SharePreUtils.setUserId(it.supervisory_personnel_id)
                    company = it.supervisory_personnel_photo_url
                    name = it.supervisory_personnel_name
                    duty = it.duty
                    department = it.department
                    useCompName = it.supervision_name
                }
            }

            SharePreUtils.setUserSignatureUrl(icon)
            SharePreUtils.setUsername(name)

            if (!TextUtils.isEmpty(icon)) {
                requireView().findViewById<TextView>(R.id.signatureStatus).text = "已上传"
                requireView().findViewById<TextView>(R.id.signatureStatus)
                    .setTextColor(ContextCompat.getColor(mAct, R.color.FC99))
                hasSignature = true
            } else {
                requireView().findViewById<TextView>(R.id.signatureStatus).text = "未上传"
                requireView().findViewById<TextView>(R.id.signatureStatus)
                    .setTextColor(ContextCompat.getColor(mAct, R.color.main_color_red))
                hasSignature = false
                // For 2001 and 2002 users without a signature, hasJoinedCompany is forced to true
                // before the guide dialog, so the dialog skips the company step and asks for a
                // signature.
                when (SharePreUtils.getPermissionId()){
                    "2001", "2002" -> {
                        hasJoinedCompany = true
                        showAuthorityDialog()
                    }
                }
            }

            ImageLoader.with(mAct).asBitmap().centerCrop().circleCrop().load(company)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(requireView().findViewById<ImageView>(R.id.ivHeader))

            requireView().findViewById<TextView>(R.id.username).text = name
            // An empty duty hides both the job text and approvalLine, so no empty line is left
            // showing.
            if (!TextUtils.isEmpty(duty)) {
                requireView().findViewById<TextView>(R.id.userJob).text = duty
                requireView().findViewById<TextView>(R.id.approvalLine).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.approvalLine).visibility = View.GONE
            }

            if (!TextUtils.isEmpty(department)) {
                requireView().findViewById<TextView>(R.id.department).text = department
                requireView().findViewById<TextView>(R.id.department).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.department).visibility = View.GONE
            }

            // Caches the whole user info bean as JSON in preferences, overwriting it on every
            // emission.
            SharePreUtils.setUserInfoBean(MyApplication.getInstance().gson.toJson(it))

            // An empty company name means not joined, which enables the join row. A non-empty name
            // marks the user as joined with an application, and the join row stops responding to
            // taps.
            if (TextUtils.isEmpty(useCompName)) {
                requireView().findViewById<TextView>(R.id.companyName).visibility = View.GONE
                canJoinCompany = true
                hasCompanyApplication = false
                hasJoinedCompany = false
            } else {
                requireView().findViewById<TextView>(R.id.companyName).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.companyName).text = useCompName
                hasCompanyApplication = true
                canJoinCompany = false
                hasJoinedCompany = true
            }
            // Only these ids load company applications and authentication. The companyName text
            // set just above is read later by the application list observer.
            when (SharePreUtils.getPermissionId()) {
                "1001", "1002", "1003" -> {
                    infoFrgModel.loadApplyCompanyInfo(0, 20)
                    userViewModel.loadAuthentication(it.maint_staff_id)
                }
            }
        })

        infoFrgModel.sipInfo.observe(viewLifecycleOwner, Observer<SipInfo> {
            // Servers are saved only when an address came back, but loadMyInfo runs either way, so
            // user info still loads against previously stored servers.
            if (it.sip_server_address != null) {
                SharePreUtils.setSipServer(it.sip_server_address)
                SharePreUtils.setSipServerPort(it.sip_server_port)
                SharePreUtils.setMQTTServer(it.mqtt_server_address)
                SharePreUtils.setMQTTServerPort(it.mqtt_server_port)
            }
            infoFrgModel.loadMyInfo()

            // The listener is called after the preferences are updated, so it can read the new
            // server values from them.
            if (sipInfoListener != null) {
                sipInfoListener!!.onSipInfoChanged(it)
            }
        })



        infoFrgModel.applyCompanyInfoList.observe(viewLifecycleOwner, Observer {
            Logger.t(logTag).d("获取加入公司状态：$it")
            // Only the first element of the list is used. A non-empty list first marks the row as
            // usable and joined, and each branch below may then undo that.
            if (it.isNotEmpty()) {
                applyCompanyBean = it[0]
                var status = ""
                canJoinCompany = true
                hasJoinedCompany = true
                // The meaning of each handle_type depends on application_type: 1 means approved
                // under type 0 but not joined under type 1. Any unlisted value leaves the status
                // text empty.
                when (it[0].application_type) {
                    "0" -> {
                        when (applyCompanyBean.handle_type) {
                            "0" -> { //待审批
                                requireView().findViewById<TextView>(R.id.companyName).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            mAct,
                                            R.color.main_color_red
                                        )
                                    )

                                hasCompanyApplication = true
                                status = "审批中"
                            }
                            "1" -> { // 已通过
                                // Relies on the user info observer having already set companyName.
                                // An approved application with no company name is shown as not
                                // joined, with both flags cleared.
                                val name =
                                    requireView().findViewById<TextView>(R.id.companyName).text.toString()
                                if (!TextUtils.isEmpty(name)) {
                                    requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                mAct,
                                                R.color.FC99
                                            )
                                        )
                                    requireView().findViewById<TextView>(R.id.companyName).visibility =
                                        View.VISIBLE
                                    hasCompanyApplication = true
                                    status = "已加入"
                                } else {
                                    hasJoinedCompany = false
                                    hasCompanyApplication = false
                                    status = "未加入"
                                }
                            }
                            "2" -> { // 已拒绝
                                requireView().findViewById<TextView>(R.id.companyName).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            mAct,
                                            R.color.main_color_red
                                        )
                                    )
                                hasCompanyApplication = false
                                status = "已拒绝"
                            }
                            else -> {
                                status = ""
                            }
                        }
                    }
                    "1" -> {
                        // Under this type, pending and rejected both show the company name from
                        // the application and keep hasCompanyApplication true, so the row opens
                        // the detail screen.
                        when (applyCompanyBean.handle_type) {
                            "0" -> { // 审批中
                                requireView().findViewById<TextView>(R.id.companyName).text =
                                    applyCompanyBean.maint_company_name
                                requireView().findViewById<TextView>(R.id.companyName).visibility =
                                    View.VISIBLE
                                hasCompanyApplication = true
                                requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            mAct,
                                            R.color.main_color_red
                                        )
                                    )
                                status = "审批中"
                            }
                            "1" -> { // 未加入
                                requireView().findViewById<TextView>(R.id.companyName).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            mAct,
                                            R.color.FC99
                                        )
                                    )
                                hasCompanyApplication = false
                                canJoinCompany = true
                                hasJoinedCompany = false
                                // A user who has not joined has nothing to approve, so the
                                // approval row is hidden even for ids 1002 and 1003.
                                requireView().findViewById<LinearLayout>(R.id.llApproval).visibility =
                                    View.GONE
                                status = "未加入"
                            }
                            "2" -> { // 已拒绝
                                requireView().findViewById<TextView>(R.id.companyName).text =
                                    applyCompanyBean.maint_company_name
                                requireView().findViewById<TextView>(R.id.companyName).visibility =
                                    View.VISIBLE
                                hasCompanyApplication = true
                                requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            mAct,
                                            R.color.main_color_red
                                        )
                                    )
                                status = "已拒绝"
                            }
                            else -> {
                                status = ""
                            }
                        }
                    }
                    else -> {
                        status = ""
                    }
                }
                requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                    .text = status
            } else {
                // With no applications, the result falls back on canJoinCompany from the user info
                // observer. False means a company name came back, so the row shows joined.
                if (!canJoinCompany) {
                    requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                        .text = "已加入"
                    requireView().findViewById<TextView>(R.id.companyName).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                        .setTextColor(
                            ContextCompat.getColor(
                                mAct,
                                R.color.FC99
                            )
                        )
                    hasCompanyApplication = true
                    hasJoinedCompany = true
                } else {
                    requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                        .text = "未加入"
                    requireView().findViewById<TextView>(R.id.companyName).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.joinCompanyStatus)
                        .setTextColor(ContextCompat.getColor(mAct, R.color.FC99))
                    hasCompanyApplication = false
                    canJoinCompany = true
                    hasJoinedCompany = false
                    requireView().findViewById<LinearLayout>(R.id.llApproval).visibility =
                        View.GONE
                }
            }
        })

        infoFrgModel.appUpdateInfo.observe(viewLifecycleOwner, Observer<APPUpdateInfoBean> {
            Logger.t(logTag).d("获取版本号信息:$it")

            // Both version fields are parsed as integers, and a non-numeric value throws
            // NumberFormatException inside the observer.
            val versionCode = Integer.parseInt(it.soft_version)
            val content = it.soft_update_content
            val downloadUrl = it.soft_update_url
            val updateTy = Integer.parseInt(it.soft_update_type)



            // Compares against the installed version code: a server value of 12 against an
            // installed 11 opens the dialog, while 11 or less goes to the latest-version path.
            if (versionCode > AppUtils.getAppVersionCode()) { //下载新版本
                val updateDialog = CustomAlertDialog(mAct).builder()
                updateDialog.setTitle("发现新版本")
                updateDialog.setMsg("版本说明:$content")
                updateDialog.setPositiveButton("立即升级", View.OnClickListener {
                    updateDialog.dismiss()
                    downloadApk(downloadUrl)
                })

                updateDialog.setPositiveButtonColor(ContextCompat.getColor(mAct, R.color.main_color_blue))

//普通更新
                if (updateTy == 0) {
                    // Only update type 0 gets a cancel button. With any other type the dialog
                    // offers just the upgrade button, and cancelable is switched off.
                    updateDialog.setNegativeButton("取消", View.OnClickListener { updateDialog.dismiss() })
                }
                updateDialog.setCancelable(false)
                updateDialog.show()
            } else { //已是最新版本
                // The toast shows at most once per manual check, because the flag is set again
                // right away.
                if (!latestVersionNotified) {
                    latestVersionNotified = true
                    ToastUtils.showShort("已是最新版本")
                }
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before onViewCreated, so the initialization check avoids touching
        // the view model before it exists.
        if (isVisibleToUser && ::infoFrgModel.isInitialized) {
            infoFrgModel.loadMyInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads user info on every resume, so the flags and labels are recomputed after the user
        // returns from a sub screen such as signature upload.
        if (::infoFrgModel.isInitialized) {
            infoFrgModel.loadMyInfo()
        }
    }

    /**
     * Starts true, so the automatic check in onViewCreated never shows the already-latest toast.
     */
    private var latestVersionNotified = true
    /**
     * Set by downloadApk and then read by onResponse to install the same file.
     */
    private var downloadPath = ""
    private lateinit var downloadDialog: DownloadProgressDialog
    /**
     * These accessors report whatever the observers last computed and stay false until the first
     * emissions arrive.
     */
    fun isCompanyJoined() = hasJoinedCompany

    fun isSignatureSet() = hasSignature

    fun isCertificateUploaded() = hasCertificate
    /**
     * Lets callers mark the certificate as uploaded; the next authentication emission overwrites
     * the value.
     */
    fun setCertificateUploaded(certificateUploaded: Boolean) {
        hasCertificate = certificateUploaded
    }

    /*权限引导*/
    fun showAuthorityDialog() {
        // The steps are checked in a fixed order: company first, then signature, then certificate.
        // If all three are set, the message stays empty.
        try {
            var content = ""
            if (!hasJoinedCompany) {
                content = "检测到您暂未加入公司，是否立即加入。"
            } else if (!hasSignature) {
                content = "请设置签名，用于工单确认。"
            } else if (!hasCertificate) {
                content = "请上传技工证书进行认证。"
            }
            // The dialog is built only on the first call; later calls reuse it and only replace
            // the message.
            if (!::dialog.isInitialized) {
                dialog = CustomAlertDialog(mAct)
                    .builder()
                    .setTitle("提示")
                    .setMsg(content)
                    .setPositiveButton("去设置", View.OnClickListener {
                        // The flags are checked again when the button is tapped, and the tap is
                        // sent to the matching row, which then goes through onClick.
                        if (!hasJoinedCompany) {
                            requireView().findViewById<LinearLayout>(R.id.llJoinCompany)
                                .performClick()
                        } else if (!hasSignature) {
                            requireView().findViewById<LinearLayout>(R.id.llUploadSignature)
                                .performClick()
                        } else if (!hasCertificate) {
                            requireView().findViewById<LinearLayout>(R.id.llAuthentication)
                                .performClick()
                        }
                    })
                    .setPositiveButtonColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                    .setNegativeButton("取消", NoOpDialogClickListener)
            }
            // Skips the call while the dialog is already visible, so repeated triggers never stack
            // dialogs.
            if (!dialog.isShowing()) {
                dialog.setMsg(content)
                dialog.show()
            }
        } catch (e: Exception) {
            // Any exception, such as a missing view, is logged and swallowed so the guide never
            // crashes the fragment.
            Logger.t(logTag).d("引导功能——异常：${e.message}")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful signature upload updates the label here. onResume then reloads user
        // info, and that recomputes hasSignature.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == uploadSignatureRequestCode) {
                requireView().findViewById<TextView>(R.id.signatureStatus).text = "已上传"
                requireView().findViewById<TextView>(R.id.signatureStatus)
                    .setTextColor(ContextCompat.getColor(mAct, R.color.FC99))
            }
        }
    }

    /**
     * Implemented by the host to receive SIP info. The value may be null according to the
     * signature.
     */
    interface SipInfoListener {
        fun onSipInfoChanged(sipInfo: SipInfo?)
    }

    fun setSipInfoListener(sipInfoListener: SipInfoListener) {
        this.sipInfoListener = sipInfoListener
    }

    private fun downloadApk(url: String) {
        // The progress dialog is shown before the request starts and reflects its progress,
        // failure or completion.
        downloadDialog = DownloadProgressDialog(mAct)
        downloadDialog.show()
        // Uses the same directory and file name as the FileCallBack below, so the installed file
        // is the one that was downloaded.
        downloadPath = AppConfig.getMaintenanceDir(MyApplication.getInstance()) +
                getString(R.string.app_name) + ".apk"
        val file = File(downloadPath)
        // Removes any APK left from an earlier download before the new one is written.
        if (file.exists()) {
            file.delete()
        }
        OkHttpUtils
            .d()
            .a(url)
            .a()
            .b(object :
                FileCallBack(
                    AppConfig.getMaintenanceDir(MyApplication.getInstance()),
                    getString(R.string.app_name) + ".apk"
                ) {
                override fun onError(call: Call, e: Exception, id: Int) {
                    downloadDialog.showDownloadFailed()
                }

                override fun inProgress(
                    progress: Float,
                    total: Long,
                    id: Int
                ) {
                    Logger.t(logTag).d("更新progress：$progress")
                    // Cancelable is switched off on each update, so the user cannot dismiss the
                    // dialog once progress arrives.
                    downloadDialog.updateProgress(progress, total)
                    downloadDialog.setCancelable(false)
                }

                override fun onResponse(response: File, id: Int) {
                    downloadDialog.dismiss()
                    // Hides the dialog and hands the APK at downloadPath to the system installer.
                    AppUtils.installApp(downloadPath)
                }
            })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
