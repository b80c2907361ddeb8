/*
 * Shows a live camera preview, takes a sign-in photo, sends the saved photo to the upload view
 * model and then opens the inspection operation screen with the returned URL. onCreate reads the
 * elevator extra and checks camera permission. Once permission is held, registerLoginOutReceiver
 * builds the preview and wires the buttons. A capture runs through showForceLogoutDialog, whose
 * picture callback rotates, mirrors and watermarks the image and writes signFile. Pressing sign
 * uploads signFile, and the imageUrls observer forwards the first URL and finishes the activity.
 */
package com.zt.ztmaintenance.activity.elevatorInspection

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ImageUtils
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.View.cameraView.CameraHelper
import com.zt.ztlibrary.View.cameraView.CameraSurfaceView
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.config.AppConfig

import kotlinx.android.synthetic.main.activity_elevator_inspection_sign.*

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class ElevatorInspectionSignActivity : BaseActivity() {
    private lateinit var  mAct : Activity
    private val TAG : String = ElevatorInspectionSignActivity::class.java.simpleName
    /**
     * Matched in onRequestPermissionsResult so only this activity's permission request triggers
     * camera setup.
     */
    private val requestCode = 1001
    /**
     * Gates the preview restart in onResume; set only after camera permission is confirmed.
     */
    private var permissionGranted: Boolean = false
    private lateinit var mCameraSurfaceView: CameraSurfaceView

    /**
     * Degrees reported by CameraHelper for the current camera; captured bitmaps are rotated by it
     * and it is refreshed after each camera switch.
     */
    private var displayOrientation = 0
    /**
     * Starts true and is flipped by the switch button; selects both the rotation direction and
     * whether the capture is mirrored.
     */
    private var useFrontCamera = true
    private lateinit var uploadImgViewModel : UploadImgViewModel
    private var rotation = 0

    /**
     * Un-watermarked JPEG of the latest capture, assigned only after it is written successfully.
     */
    private lateinit var signFile : File
    private lateinit var elevatorInfo : ChildElevatorBean

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_inspection_sign)

        mAct = this

        val topBar: TopBarSwitch = findViewById(R.id.topBar)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {}
        }).text = "签到"

        uploadImgViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)

        // Used as the watermark address and forwarded unchanged to the next screen.
        elevatorInfo = intent.getSerializableExtra("elevatorInfo") as ChildElevatorBean

        // With camera permission already held, setup runs immediately; otherwise camera and
        // storage are requested and setup waits for the result callback.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            permissionGranted = true
            registerLoginOutReceiver()
        }else{
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),requestCode)
        }

        // Every emission dismisses the loading dialog and passes only the first URL on as
        // signInUrl before finishing.
        uploadImgViewModel.imageUrls.observe(this, Observer<List<String>> {
            CommonUtils.dismissLoadingProgress()
            Intent(mAct, ElevatorInspectionOperateActivity::class.java).apply {
                putExtra("elevatorInfo", elevatorInfo)
                putExtra("signInUrl", it[0])
                startActivity(this)
            }
            finish()
        })
    }

    /**
     * Adds the preview surface, computes its orientation and attaches the button listeners; called
     * once permission is known to be granted.
     */
    private fun registerLoginOutReceiver() {
        mCameraSurfaceView = CameraSurfaceView(this)
        surfaceContent.addView(mCameraSurfaceView)

        // 根据手机角度计算相机需要旋转的角度，方便预览正常显示
        displayOrientation = CameraHelper.instance.getDisplayOrientation(mAct)

        // 重拍
        btnReTake.setOnClickListener {
            // Retaking only restores the capture controls; signFile keeps the previous photo until
            // a new capture is saved.
            ivResult.visibility = View.GONE
            rlTakePhoto.visibility = View.VISIBLE
            llReTakePhoto.visibility = View.GONE
        }

        //签到
        btnSign.setOnClickListener {
            CommonUtils.showLoadingProgress(mAct, "正在上传图片...")
            // The result does not return here; it arrives through the imageUrls observer
            // registered in onCreate.
            uploadImgViewModel.uploadImageFile("repair", signFile)
        }

        // 拍照
        btnTakePhoto.setOnClickListener {
            showForceLogoutDialog()
        }

        btnSwitchCamera.setOnClickListener {
            // The flag is flipped before restarting so the next capture's rotation and mirroring
            // match the camera now open.
            useFrontCamera = !useFrontCamera
            restartCamera()
        }
    }

    /**
     * Does nothing; passed as the shutter callback to takePicture.
     */
    private object EmptyShutterCallback : Camera.ShutterCallback {
        override fun onShutter() {

        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun showForceLogoutDialog(){
        // 快门
        val shutterCallback = EmptyShutterCallback

        // 拍照成功
        val pictureCallback = Camera.PictureCallback { data, camera ->

            // 这里得到拍照后的图片数据，可以用于存储或者显示在界面上
            CameraHelper.instance.startPreview()

            // The callback receives encoded bytes; if decoding yields null, preview restarts and
            // nothing else changes.
            var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

            if(bitmap == null){
                CameraHelper.instance.startPreview()
                return@PictureCallback
            }
            // 处理图片旋转（这里将图片顺时针旋转对应摄像头，这里逆时针旋转）
            if (useFrontCamera) {
                // 因为镜像翻转导致角度也要变成逆时针
                rotation = displayOrientation * 3
                // Multiplying by 3 turns a clockwise angle into its counter-clockwise equivalent
                // mod 360: 90 gives 270 and 180 gives 540, which is the same as 180.
                bitmap= rotateBitmap(bitmap, rotation)
            } else {
                bitmap = rotateBitmap(bitmap, displayOrientation)
            }

            // 处理水平镜像翻转
            if (useFrontCamera) {
                // Mirroring runs after rotation, so it flips the already upright image
                // horizontally.
                bitmap = mirrorBitmap(bitmap)
            }

            // Based on the preview container height, not the bitmap: a 1200 px tall container
            // gives a top margin of 570.
            val topMargin = surfaceContent.height / 2 - 30

            val username = SharePreUtils.getUsername()
            val time = SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(Date())
            val location = elevatorInfo.elevDetailAddress//定位地址

            val layoutView = LayoutInflater.from(mAct).inflate(R.layout.water_mark_layout, null)
            val tvUsername = layoutView.findViewById<TextView>(R.id.username)
            tvUsername.text = username
            val tvTime = layoutView.findViewById<TextView>(R.id.time)
            tvTime.text = time

            // Addresses over 15 characters are split at index 15 onto two lines, so a 20-character
            // address becomes 15 + 5.
            if (location.length > 15) {
                val result1 = location.substring(0, 15)
                val result2 = location.substring(15, location.length)
                val tvLocation = layoutView.findViewById<TextView>(R.id.location)
                tvLocation.text = "$result1\r\n$result2"
            } else {
                val tvLocation = layoutView.findViewById<TextView>(R.id.location)
                tvLocation.text = location
            }

            // Renders the filled-in watermark layout into a bitmap for ImageUtils to draw onto the
            // photo.
            val remarkView = getViewBitmap(layoutView)
            // 带水印的图片只用于显示
            val waterBitmap = ImageUtils.addImageWatermark(bitmap, remarkView, 50, topMargin, 255)

            // Only the watermarked copy is shown; the cache is skipped so a retake never shows the
            // previous image.
            ImageLoader.with(mAct).asBitmap().skipCache().load(waterBitmap).into(ivResult)
            // 保存图片
            try {
                // The saved file holds the rotated and mirrored bitmap without the watermark, at
                // JPEG quality 100, with a timestamped name.
                val dir = AppConfig.getMaintenanceDir(mAct) + "pics/"
                File(dir).mkdirs()
                val file = File(dir + "temp_" + System.currentTimeMillis() + ".jpg")
                BufferedOutputStream(FileOutputStream(file)).use { bos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                    bos.flush()
                }
                signFile = file
            } catch (e: Exception) {
                e.printStackTrace()
                // On a write failure the callback returns before swapping views, so the capture
                // controls stay visible and signFile is left as it was.
                return@PictureCallback
            }

            // 显示结果
            ivResult.visibility = View.VISIBLE
            // Switches to the review state, where the retake and sign buttons are available.
            rlTakePhoto.visibility = View.GONE
            llReTakePhoto.visibility = View.VISIBLE

            // 重新开始预览
            CameraHelper.instance.startPreview()
        }

        // 拍摄图片
        CameraHelper.instance.takePicture(shutterCallback, null, pictureCallback)
    }

    /**
     * 重新开启摄像头（切换摄像头后调用）
     */
    private fun restartCamera() {
        mCameraSurfaceView?.let {
            // The next id is 1 minus the current one, so it only alternates between 0 and 1.
            val id = 1 - CameraHelper.instance.getCurrentCameraId()
            CameraHelper.instance.openCamera(id, it.holder)

            // The new camera can report a different orientation, so it is fetched again for later
            // captures.
            displayOrientation = CameraHelper.instance.getDisplayOrientation(mAct)
        }
    }

    override fun onResume() {
        super.onResume()
        if (permissionGranted) {
            // Preview restarts on resume only after permission, while onPause stops it
            // unconditionally.
            CameraHelper.instance.startPreview()
        }
    }

    override fun onPause() {
        super.onPause()
        CameraHelper.instance.stopPreview()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true
                registerLoginOutReceiver()

            }
        }
    }

    /**
     * 旋转图片
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // Returns a new bitmap; for 90 or 270 degrees its width and height are swapped relative to
        // the input.
        val newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        return newBM
    }


    /**
     * 水平镜像翻转
     */
    fun mirrorBitmap(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.setScale(-1f, 1f)
        // After scaling x by -1 the image sits at negative x, so shifting it by the width brings
        // it back into view.
        matrix.postTranslate(bitmap.width.toFloat(), 0f)
        val newBM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        return newBM
    }

    /**
     * 根据所传view返回需要生成的bitmap
     */
    fun getViewBitmap(view: View): Bitmap {
        /**
         * 测量使得view指定大小
         */
        val measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs let the layout take its natural wrap size before it is laid out at the
        // origin.
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(measuredWidth, measuredHeight)
        /**
         * 调用layout方法布局后，可以得到view的尺寸大小
         */
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        /**
         * 获取bitmap
         */
        view.buildDrawingCache()

        // Returns the view's drawing cache bitmap, which stays tied to the view.
        val bmp = view.drawingCache
        return bmp
    }
}
