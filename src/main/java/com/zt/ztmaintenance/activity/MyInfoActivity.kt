/*
 * Shows the signed-in user's profile and lets them replace their avatar. On creation it parses the
 * stored user JSON into MyInfoBean, picks fields by permission id, fills the views and hides
 * optional rows that are empty. Tapping the header row opens an image selector. The chosen file is
 * renamed and passed to UploadImgViewModel.uploadImage. Its imageUrls emission calls
 * MyInfoActViewModel.uploadAvatar, and the later avatarResult emission shows a toast and reloads
 * the header image, so the two observers must fire in that order.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.luck.picture.lib.PictureSelector
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.MyInfoActViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel

import java.io.File

class MyInfoActivity : BaseActivity(){

    private lateinit var mAct :Activity
    private lateinit var infoModel: MyInfoActViewModel
    private lateinit var uploadImageModel: UploadImgViewModel
    /**
     * Set only in the imageUrls observer and read in the avatarResult observer; if avatarResult
     * emits before any image URL arrives, reading this lateinit throws.
     */
    private lateinit var chooseHeaderUrl:String
    /**
     * Assigned only when stored user info is non-empty; otherwise it stays uninitialized.
     */
    private lateinit var bean : MyInfoBean
    /**
     * Passed to the selector and matched in onActivityResult, where the parameter of the same name
     * shadows it, hence this.requestCode there.
     */
    private val requestCode = 2001
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        mAct = this
        setupViews()
    }

    private fun setupViews(){
        infoModel = ViewModelProviders.of(this).get(MyInfoActViewModel::class.java)
        uploadImageModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)
        // Only the left click does anything (closes the screen); onBackClick is left empty.
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object :TopBarClickAdapter(){
            override fun onBackClick(v: View?) {
            }

            override fun onLeftClick(v: View?) {
                finish()
            }

        }).apply {
            setText("我的资料")
            setTextColor(ContextCompat.getColor(mAct,R.color.FC33))
        }
        findViewById<TopBarSwitch>(R.id.topBar).setBackgroundColor(ContextCompat.getColor(mAct,R.color.white));
        // The first entry returned by inflateIcons is treated as a map whose "icon" value is the
        // TextView; a missing key throws through !!.
        val icon:TextView=(findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))[0]as Map<*, *>)["icon"]!!  as TextView

        icon.setBackgroundResource(R.drawable.icon_back_bule)
        // Declared outside the if so the imageUrls observer can capture it; it stays "" when there
        // is no stored user info, and "" is then sent to uploadAvatar.
        var workId : String = ""
        // With no stored user info the whole display block is skipped and the views keep their
        // layout defaults.
        if ( !TextUtils.isEmpty(SharePreUtils.getUserInfoBean())) {
            val photoUrl : String?
            val name : String?
            val phoneNum : String?
            val companyName : String?
            val department : String?
            val team : String?
            val userJob : String?
            bean = MyApplication.getInstance().getGson().fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
            // the shown fields depend on the user's role
            when (SharePreUtils.getPermissionId()){
                "2001", "2002"->{
                    // Permission ids 2001 and 2002 read the security_* fields; team and userJob
                    // both take security_position, so those two rows show the same text.
                    photoUrl = bean.security_photo_url
                    name  = bean.security_name
                    phoneNum  = bean.security_phonenum
                    companyName  = bean.use_comp_name
                    department  = bean.security_department
                    team  = bean.security_position
                    userJob  = bean.security_position
                    workId  = bean.security_id}
                "1001","1002","1003"->{
                    // Ids 1001, 1002 and 1003 read the maintenance-staff fields.
                    photoUrl = bean.maint_staff_photo_url
                    name  = bean.maint_staff_name
                    phoneNum  = bean.maint_staff_phonenum
                    companyName  = bean.maint_company_name
                    department  = bean.dept_name
                    team  = bean.team_name
                    userJob  = bean.duty_name
                    workId  = bean.maint_staff_id}
                else ->{
                    // Any other id, including a null one, lands here; team is set to "", so the
                    // team row is always hidden for these users.
                    photoUrl = bean.supervisory_personnel_photo_url
                    name = bean.supervisory_personnel_name
                    phoneNum = bean.supervisory_personnel_phonenum
                    companyName = bean.supervision_name
                    department = bean.department
                    team = ""
                    userJob = bean.duty
                    workId  = bean.supervisory_personnel_id
                }

            }
            // photoUrl may be null or fail to load; default_head covers both cases.
            ImageLoader.with(mAct).newRequest().defaultOptions().defaultOptions().load(photoUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(findViewById<ImageView>(R.id.userHeader))
            findViewById<TextView>(R.id.username).setText(name)
            findViewById<TextView>(R.id.phoneNum).setText(phoneNum)
            findViewById<TextView>(R.id.companyName).setText(companyName)
            // TextUtils.isEmpty is true for null and "", so each optional row is shown only when
            // its value has text.
            if (!TextUtils.isEmpty(department)) {
                findViewById<LinearLayout>(R.id.llDepartment).visibility = View.VISIBLE
                findViewById<TextView>(R.id.department).setText(department);
            } else {
                findViewById<LinearLayout>(R.id.llDepartment).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(team)) {
                findViewById<LinearLayout>(R.id.llTeams).visibility = View.VISIBLE
                findViewById<TextView>(R.id.team).setText(team)
            } else {
                findViewById<LinearLayout>(R.id.llTeams).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(userJob)) {
                findViewById<LinearLayout>(R.id.llUserJob).visibility = View.VISIBLE
                findViewById<TextView>(R.id.userJob).setText(userJob)
            } else {
                findViewById<LinearLayout>(R.id.llUserJob).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(workId)) {
                findViewById<LinearLayout>(R.id.llWorkId).visibility = View.VISIBLE
                findViewById<TextView>(R.id.workId).setText(workId)
            } else {
                findViewById<LinearLayout>(R.id.llWorkId).visibility = View.GONE
            }

        }

        findViewById<LinearLayout>(R.id.llUserHeader).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The pick comes back through onActivityResult under requestCode 2001.
                CommonUtils.startImageSelector(mAct,1,true,requestCode)
            }

        })
        uploadImageModel.imageUrls.observe(this,object: Observer<List<String>>{
            override fun onChanged(t: List<String>?) {
                // Only the first URL is used; a null list throws through !!, and an empty list
                // throws on get(0).
                chooseHeaderUrl = t!!.get(0)
                infoModel.uploadAvatar(workId,chooseHeaderUrl)
            }
        })

        infoModel.avatarResult.observe(this,object: Observer<String>{
            override fun onChanged(t: String?) {
                // The emitted string is ignored; any emission counts as success and reloads
                // chooseHeaderUrl.
                TipToast.show(mAct,"上传成功","上传头像成功",TipToast.typeSuccess)
                ImageLoader.with(mAct).newRequest().defaultOptions().load(chooseHeaderUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(findViewById<ImageView>(R.id.userHeader))
            }

        })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode ==  RESULT_OK && requestCode == this.requestCode){
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Takes the cropped path of the first selected item only.
            val image = selectList!![0].getCutPath()
            val file : File = File(image)
            val imageName = CommonUtils.getHeaderFileName()
            // Keeps the file in the same folder under a new name, e.g. /a/b/crop.jpg becomes /a/b/
            // followed by the name from getHeaderFileName.
            val newPath : String= file.parent +File.separator + imageName
            // If the rename fails, nothing is uploaded and the user is not told.
            if (file.renameTo(File(newPath))) {
                uploadImageModel.uploadImage("head",
                    file.parent + File.separator + imageName);
            }

        }
    }
}
