/*
 * Shows one contact's details and lets the user reach them by SIP audio call, SIP video call or a
 * direct phone call. onCreate sets the layout and calls initView, which reads the "type" intent
 * extra to choose a source: a team UserInfoBean, a task AddressBookCompany staff entry, or a
 * layout chosen by the stored permission id. Each path fills the text rows and sets the shared
 * sipId, phoneNum and photoUrl fields. Only after that does initView load the avatar and show or
 * hide the call buttons. The click handlers later read those same fields.
 */
package com.zt.ztmaintenance.activity.contacts

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.linphonelibrary.LinphoneManager
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_contact_info.*

class ContactInfoActivity : BaseActivity() {
    //呼叫信令标识
    private var sipId: String = ""
    private var phoneNum: String = ""
    private var photoUrl: String = ""
    private var activity: Activity? = null
    //班组需要字段
    private lateinit var userBean: UserInfoBean
    //地址薄相关的公用bean
    private lateinit var bean: AddressBookCompany
    // Position in bean.saff of the contact to show. It defaults to 0 when the "index" extra is
    // absent.
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_info)
        initView()
    }

    private fun initView() {
        this.activity = this

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
            }
        }).setText("通讯录详情")

        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))

        // Permissions are only requested here. call and phoneCall check them again at click time
        // and show a toast instead of calling when they are missing.
        PermissionUtils.permission(
            PermissionConstants.CAMERA, PermissionConstants.MICROPHONE,
            PermissionConstants.CONTACTS, PermissionConstants.PHONE)
            .request()

        // A null or unrecognised type falls through to the final else branch, which expects an
        // AddressBookCompany.
        val type = intent.getStringExtra("type")
        //班组
        if (type == "team") {
            // The cast throws if the "bean" extra is missing or is not a UserInfoBean.
            userBean = intent.getSerializableExtra("bean") as UserInfoBean
            tv_contact_username.text = userBean.maint_staff_name
            tvCompany.text = userBean.maint_company_name
            // A staff_state of "0" gets the 组长 label. Any other value, including null, gets 维保工.
            if (userBean.staff_state == "0") {
                tvPosition.text = "组长"
            } else {
                tvPosition.text = "维保工"
            }
            tvTeam.text = userBean.team_name
            sipId = userBean.sip_id.toString()
            phoneNum = userBean.maint_staff_phonenum
            photoUrl = userBean.maint_staff_photo_url
        }
        //任务
        else if (type == "task") {
            bean = intent.getSerializableExtra("bean") as AddressBookCompany
            index = intent.getIntExtra("index", 0)

            fillTaskInfo()

        } else {
            bean = intent.getSerializableExtra("bean") as AddressBookCompany
            index = intent.getIntExtra("index", 0)
            // Ids "1001" to "1003" reuse the task layout. An id matching no branch leaves sipId
            // empty, so both call buttons are hidden further down.
            when (SharePreUtils.getPermissionId()) {
                "1001", "1002", "1003" -> {
                    fillTaskInfo()
                }

                "2001", "2002" -> {
                    sipId = bean.sip_id.toString()
                    tv_contact_username.text = bean.security_name
                    if (!TextUtils.isEmpty(SharePreUtils.getUserInfoBean())) {
                        // This local bean shadows the field, which is why the field is reached as
                        // this.bean below. The company row comes from the logged-in user's stored
                        // info, not from the contact. If no info is stored, rlCompany keeps its
                        // layout visibility.
                        val bean = MyApplication.getInstance().gson.fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
                        if (!TextUtils.isEmpty(bean.use_comp_name)) {
                            tvCompany.text = bean.use_comp_name
                            rlCompany.visibility = View.VISIBLE
                        } else {
                            rlCompany.visibility = View.GONE
                        }
                    }

                    if (!TextUtils.isEmpty(this.bean.use_comp_name)) {
                        tvPosition.text = this.bean.use_comp_name
                        rlPosition.visibility = View.VISIBLE
                    } else {
                        rlPosition.visibility = View.GONE
                    }

                    phoneNum = this.bean.security_phonenum
                    rlTeam.visibility = View.GONE
                    photoUrl = this.bean.security_photo_url

                }

                "3001" -> {

                    sipId = bean.sip_id.toString()
                    tv_contact_username.text = bean.supervisory_personnel_name

                    if (!TextUtils.isEmpty(SharePreUtils.getUserInfoBean())) {
                        // As above: the company row shows the logged-in user's supervision_name,
                        // and the position row shows the contact's department.
                        val bean = MyApplication.getInstance().gson.fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
                        if (!TextUtils.isEmpty(bean.supervision_name)) {
                            tvCompany.text = bean.supervision_name
                            rlCompany.visibility = View.VISIBLE
                        } else {
                            rlCompany.visibility = View.GONE
                        }
                    }

                    if (!TextUtils.isEmpty(this.bean.department)) {
                        tvPosition.text = this.bean.department
                        rlPosition.visibility = View.VISIBLE
                    } else {
                        rlPosition.visibility = View.GONE
                    }

                    phoneNum = this.bean.supervisory_personnel_phonenum
                    rlTeam.visibility = View.GONE
                    photoUrl = this.bean.supervisory_personnel_photo_url
                }
            }

        }

        // This runs after every branch so it uses the final photoUrl. default_head is shown while
        // loading and when loading fails.
        ImageLoader.with(this)
            .asBitmap()
            .centerCrop()
            .circleCrop()
            .load(photoUrl)
            .placeholder(R.drawable.default_head)     //占位图
            .error(R.drawable.default_head)     //如果不设置获取图片失败 默认图
            .into(userHeader)

        // The shared CommonUtils.callSipid is overwritten each time this screen opens. The
        // visibility test below reads it straight back, so an empty sip id hides both call
        // buttons.
        CommonUtils.callSipid = sipId

        if (TextUtils.isEmpty(CommonUtils.callSipid)) {
            video_call.visibility = View.GONE
            audio_call.visibility = View.GONE
        } else {
            video_call.visibility = View.VISIBLE
            audio_call.visibility = View.VISIBLE
        }


    }

    private fun fillTaskInfo() {
        // The local bean is one staff entry and shadows the AddressBookCompany field. It throws if
        // index is outside saff, for example index 0 with an empty list.
        val bean = bean.saff[index]
        if (!TextUtils.isEmpty(this.bean.maint_company_name)) {
            tvCompany.text = this.bean.maint_company_name
            rlCompany.visibility = View.VISIBLE
        } else {
            rlCompany.visibility = View.GONE
        }

        tv_contact_username.text = bean.maint_staff_name

        // "1" and "2" set labels. Any other non-empty state still shows rlPosition with whatever
        // text tvPosition already held.
        when (bean.staff_state) {
            "1" -> {
                tvPosition.text = "维保技工"
            }
            "2" -> {
                tvPosition.text = "安全管理员"
            }
        }

        if (!TextUtils.isEmpty(bean.staff_state)) {
            rlPosition.visibility = View.VISIBLE
        } else {
            rlPosition.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(bean.team_name)) {
            tvTeam.text = bean.team_name
            rlTeam.visibility = View.VISIBLE
        } else {
            rlTeam.visibility = View.GONE
        }

        sipId = bean.sip_id.toString()

        phoneNum = bean.maint_staff_phonenum

        // This reads the same element as the local bean.
        photoUrl = this.bean.saff[index].maint_staff_photo_url
    }

    //音频通话
    fun audioCall(view: View) {
        call(false)
    }

    // Camera and microphone permissions are both required even for an audio-only call. The call
    // uses this screen's sipId field and the SIP server stored in preferences.
    private fun call(video: Boolean) {
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            LinphoneManager.call(sipId, SharePreUtils.getSipServer(), video)
        } else {
            ToastUtils.showShort("请设置相机,录音权限！")
        }
    }

    //视频
    fun videoCall(view: View) {
        call(true)
    }

    //电话
    fun phoneCall(view: View) {
        // ACTION_CALL dials immediately rather than opening the dialer, so it needs CALL_PHONE.
        // phoneNum is placed into the tel: URI as is.
        if (PermissionUtils.isGranted(Manifest.permission.CALL_PHONE)) {
            val it = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:$phoneNum")
            it.data = data
            startActivity(it)
        } else {
            ToastUtils.showShort("请设置通话权限！")
        }
    }
}
