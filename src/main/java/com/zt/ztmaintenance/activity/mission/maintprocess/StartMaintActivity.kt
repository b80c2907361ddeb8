/*
 * Runs the maintenance form for one mission. It loads a template and shows one
 * MaintTemplateImageFragment page per location type in a ViewPager. When Next is tapped, it
 * reloads the task, reads the item text and three photo groups from the pages, uploads the groups
 * in turn and submits the item. The observers share photoStep, maintItem, maintDetail, taskStatus
 * and the three URL lists, so the order is fixed: btnNext, then loadTask, then the mission
 * observer, then the three uploads, then updateItem, then updateResult, which opens the signature
 * screen. That screen's result closes this activity.
 */
package com.zt.ztmaintenance.activity.mission.maintprocess

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.StartMaintActViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.fault.FaultFeedbackActivity
import kotlinx.android.synthetic.main.activity_start_maint.*

class StartMaintActivity : BaseActivity(), View.OnClickListener {

    // Holds this activity as a Context, because inside the anonymous listeners `this` is the
    // listener.
    private lateinit var act:Activity

    private lateinit var startMaintModel:StartMaintActViewModel
    private lateinit var missionBean:MissionBean
    // Set from the FaultFeedbackActivity result. It is passed to the signature screen only when
    // startMaint is also true.
    private var faultBean:MissionBean.FaultDescribeBean ?= null
    // Turns true once the fault-report entry is tapped. It is then sent to both the fault screen
    // and the signature screen.
    private var startMaint:Boolean = false
    // Says which group the next upload result belongs to: 0 car top, 1 machine room, 2 car.
    private var photoStep = 0

    private val locationTypeNames = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    // One instance is reused for every submission, so its photo list is cleared before each upload
    // chain starts.
    private val maintItem = MissionBean.MaintItemBean()

    private val signRequestCode = 2001
    private val faultRequestCode = 2002

    // Starts from the mission passed in, then is overwritten with "8" or "2" on every Next.
    private var taskStatus:String = ""

    private lateinit var uploadImgViewModel:UploadImgViewModel
    private lateinit var missionViewModel:MissionViewModel
    private lateinit var vpAdapter:VpAdapter

    // This resource URI is removed from the photo lists before they are checked, so it never
    // counts as an uploaded photo.
    private val addImageUrl = "android.resource://com.zt.ztmaintenance/drawable/add_img"
    // Built on Next, but copied into maintItem only after the third photo group has uploaded.
    private var maintDetail:String = ""

    private val topPhotoRequestCode = 10001
    private val roomPhotoRequestCode = 10002
    private val cabinPhotoRequestCode = 10003

    // Refilled by buildMaintDetail from pages 0, 1 and 2 on every Next.
    private val topPhotoUrls = ArrayList<String>()
    private val roomPhotoUrls = ArrayList<String>()
    private val cabinPhotoUrls = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_maint)
        initView()
    }

    private fun initView(){
        act = this
        // The onBackClick handler marks startMaint and opens FaultFeedbackActivity with the
        // mission. Its result comes back under faultRequestCode.
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onBackClick(view: View?) {
                startMaint = true
                val fault = Intent(act, FaultFeedbackActivity::class.java)
                fault.putExtra("startMaint", startMaint)
                fault.putExtra("missionBean", missionBean)
                startActivityForResult(fault, faultRequestCode)
            }
        }).apply {
            text = "维保工单填写"
            setTextColor(ContextCompat.getColor(act, R.color.FC33))
        }
        topBar.setBackgroundColor(ContextCompat.getColor(act, R.color.white))
        // The first slot gets the back icon. The second slot is restyled as a text label for fault
        // reporting.
        topBar.inflateIcons(intArrayOf(1, 0, 0, 1)).apply {
            this[0]["icon"]!!.setBackgroundResource(R.drawable.icon_back_bule)
            (this[1]["icon"] as TextView).apply {
                textSize = 15f
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                text = "故障上报"
                setTextColor(ContextCompat.getColor(act, R.color.main_color_blue))
            }
        }

        startMaintModel = ViewModelProviders.of(this).get(StartMaintActViewModel::class.java)
        uploadImgViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        // The intent must carry a Serializable "missionBean" extra, otherwise this cast throws.
        missionBean = intent.getSerializableExtra("missionBean") as MissionBean
        observeViewModels()
        startMaintModel.load(missionBean.template_code)
        taskStatus = missionBean.task_status

        btnNext.setOnClickListener(this)
    }

    private fun observeViewModels(){
        // Each emission rebuilds everything from scratch: the shared CommonUtils.maintItemList,
        // the page names and the fragments.
        startMaintModel.templateList.observe(this, Observer<List<TemplateDetailsBean>> { t ->
            CommonUtils.maintItemList.clear()
            locationTypeNames.clear()
            fragments.clear()
            t.forEach { it ->
                val locationTypeName = it.location_type_name
                locationTypeNames.add(locationTypeName)
                // Copied so the extra image row added below goes only to the page.
                // CommonUtils.maintItemList receives the details before that row is added.
                val list = ArrayList(it.local_type_detail)
                CommonUtils.maintItemList.addAll(list)

                // These three location types get a trailing image row (showImage = true) on their
                // page.
                if(locationTypeName == "轿顶" || locationTypeName == "机房" || locationTypeName == "轿厢"){
                    val bean = TemplateDetailsBean.LocalTypeDetailBean().apply {
                        showImage = true
                        this.locationTypeName = locationTypeName
                    }
                    list.add(bean)
                }

                val fragmen = MaintTemplateImageFragment.newInstance(list, missionBean, "processing")
                fragments.add(fragmen)
            }
            setupViewPager()
        })

        // Photos are uploaded one group at a time: car top, machine room, then car; the last upload submits the item
        uploadImgViewModel.imageUrls.observe(this, Observer<List<String>> { t ->
            val maintItemPhotoBean = MissionBean.MaintItemBean.MaintItemPhotoBean()
            // Joins the uploaded URLs with "," as the separator to fill template_info_url.
            val str = CommonUtils.listToStrWithSeparator(t, ",")
            maintItemPhotoBean.template_info_url = str

            // Each branch records one group and starts the next upload. With steps 0 and 1 the
            // chain goes from car top to machine room to car, and step 2 submits.
            if(photoStep == 0){
                photoStep ++
                maintItemPhotoBean.apply {
                    template_info_sequence = "轿顶"
                }
                maintItem.maint_item_photo.add(maintItemPhotoBean)
                uploadImgViewModel.uploadImages("maint", roomPhotoUrls)
            }else if(photoStep == 1){
                photoStep ++
                maintItemPhotoBean.apply {
                    template_info_sequence = "机房"
                }
                maintItem.maint_item_photo.add(maintItemPhotoBean)
                uploadImgViewModel.uploadImages("maint", cabinPhotoUrls)
            }else if(photoStep == 2){
                maintItemPhotoBean.apply {
                    template_info_sequence = "轿厢"
                }
                maintItem.maint_item_photo.add(maintItemPhotoBean)

                maintItem.apply {
                    maint_item_detail = maintDetail
                }

                missionBean.maint_item = maintItem
                // The server reply arrives through updateResult below.
                startMaintModel.updateItem(missionBean.task_type, missionBean.task_id, taskStatus, maintItem)
            }
        })

        // On success, hides the loading dialog and opens the signature screen under
        // signRequestCode.
        startMaintModel.updateResult.observe(this, Observer<String>{t ->
            CommonUtils.dismissLoadingProgress()
            val signIntent = Intent(act, MaintSignatureConfirmActivity::class.java)
            signIntent.putExtra("missionBean", missionBean)
            signIntent.putExtra("isStartMaint", startMaint)
            if(startMaint && faultBean != null){
                signIntent.putExtra("faultBean", faultBean)
            }
            startActivityForResult(signIntent, signRequestCode)
        })

        // If any handler has a non-empty staff_sign_url, the status becomes "8", otherwise "2".
        // For example, two handlers with one signed gives "8".
        missionViewModel.mission.observe(this, Observer<MissionBean> { t ->
            var signCount = 0
            t.maint_handler_info.forEach {
                if(!TextUtils.isEmpty(it.staff_sign_url)){
                    signCount++
                }
            }
            if(signCount >= 1){
                taskStatus = "8"
            }else{
                taskStatus = "2"
            }

            maintDetail = buildMaintDetail()

            // ArrayList.remove(Object) drops only the first matching entry.
            if(topPhotoUrls.contains(addImageUrl)){
                topPhotoUrls.remove(addImageUrl)
            }
            if(roomPhotoUrls.contains(addImageUrl)){
                roomPhotoUrls.remove(addImageUrl)
            }
            if(cabinPhotoUrls.contains(addImageUrl)){
                cabinPhotoUrls.remove(addImageUrl)
            }

            // The groups are checked in order, and only the first empty one shows a toast.
            if(topPhotoUrls.size == 0){
                ToastUtils.showShort("请上传轿顶照片")
            }else if(roomPhotoUrls.size == 0){
                ToastUtils.showShort("请上传机房照片")
            }else if(cabinPhotoUrls.size == 0){
                ToastUtils.showShort("请上传轿厢照片")
            }else{
                CommonUtils.showLoadingProgress(act, "正在提交...")
                // Resetting the step and clearing the old photos keeps a repeated submit from
                // piling up entries.
                photoStep = 0
                maintItem.maint_item_photo.clear()
                uploadImgViewModel.uploadImages("maint", topPhotoUrls)
            }
        })
    }

    private fun setupViewPager(){
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        viewpager.adapter = vpAdapter
        // Keeps every page's fragment alive, so buildMaintDetail can read all of them.
        viewpager.offscreenPageLimit = fragments.size

        simpleIndicator.apply {
            setIndicatorColor(ContextCompat.getColor(act, R.color.main_color_blue)).setTextSize(16).setTextColor(R.color.FC99).setSelectedTextSize(16)
                .setSelectedTextColor(R.color.main_color_blue)
                .setIndicatorVisible(true)
        }
        simpleIndicator.setViewPager(viewpager)
        simpleIndicator.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.btnNext){
            // The reloaded mission is handled by the mission observer, which checks the photos and
            // starts the upload.
            missionViewModel.loadTask(missionBean.task_type, missionBean.task_id, 0, listOf(1,2,4,6,7,9,13,14,15))
        }
    }

    // Adds each page's detail followed by a comma, then cuts off the last character. For example,
    // "a,b," becomes "a,b". With no pages, or a single empty detail (","), the result is "".
    fun buildMaintDetail():String {
        val strBuffer = StringBuilder()
        topPhotoUrls.clear()
        roomPhotoUrls.clear()
        cabinPhotoUrls.clear()
        for(i in 0 until fragments.size){
            val f = fragments[i] as MaintTemplateImageFragment
            strBuffer.append("${f.buildMaintItemDetail()},")

            // Only the pages at indices 0, 1 and 2 supply photos, in this mapping.
            when(i){
                0 -> topPhotoUrls.addAll(f.getCarTopPhotos())
                1 -> roomPhotoUrls.addAll(f.getMachineRoomPhotos())
                2 -> cabinPhotoUrls.addAll(f.getCarPhotos())
            }
        }
        var maintDetail = ""
        if(strBuffer.length > 1){
            maintDetail = strBuffer.substring(0, strBuffer.length - 1).toString()
        }
        return maintDetail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The signature result closes this screen whatever the resultCode.
        if(requestCode == signRequestCode){
            finish()
        }
        if(requestCode == faultRequestCode && data != null){
            faultBean = data.getSerializableExtra("faultBean") as MissionBean.FaultDescribeBean
        }
        // Every result, including the signature and fault ones, is also passed on to each page.
        fragments.forEach{ it ->
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    // The page count and titles come from locationTypeNames, which is filled in step with
    // fragments, so both have the same size.
    inner class VpAdapter(fm:FragmentManager, private val fragments:List<Fragment>):FragmentPagerAdapter(fm){

        override fun getCount(): Int {
            return locationTypeNames.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return locationTypeNames[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

    }
}
