/*
 * Lets the user set a stored latitude and longitude for one piece of equipment, identified by the
 * id and code passed in the intent. A Baidu LocationClient reports a fix every second; the first
 * fix centres the map and fills longitudeText and latitudeText, and each later fix only moves the
 * location dot. Tapping the map or a POI replaces both texts with the tapped point and draws a
 * single marker. Save sends the id, code and the two texts through ProjectsViewModel, and the
 * observed LiveData result closes the screen.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.util.Locale

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.request.RequestParams

class BaiduPositioningAcitvity : BaseActivity() {

    private var activity: Activity? = null
    private lateinit var locationClient: LocationClient
    private lateinit var baiduMap: BaiduMap
    private var locationMode: MyLocationConfiguration.LocationMode? = null
    private var direction: Int = 0
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    private var radius: Float = 0.toFloat()
    private var locationData: MyLocationData? = null
    private lateinit var projectsViewModel:ProjectsViewModel
    private lateinit var currentPt: LatLng
    private val tag = "BaiduPositioningAcitvity"
    /**
     * Kept in a field so the same listener instance is registered in initView for the whole
     * activity lifetime.
     */
    private val locationReceiver = LocationReceiver()

    /**
     * Only the first fix moves the camera and writes the coordinate texts, so later fixes never
     * overwrite a point the user tapped.
     */
    var firstLocate = true

    //设备编号
    private var elevEquipmentCode = "";
    //id
    private var elevId = "";

    private val markerIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding)

    /**
     * Values sent on save; empty until either the first fix or a map tap sets them.
     */
    var longitudeText = ""
    var latitudeText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        initView()
    }

    fun initView() {
        activity = this
        val topBar = findViewById<TopBarSwitch>(R.id.topBar)
        val textView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onBackClick(view: View?) {

            }
        })
        textView.text = "经纬度设置"
        textView.setTextColor(resources.getColor(R.color.black))
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))

        //获取设备编号
        elevEquipmentCode = intent.getStringExtra("elevEquipmentCode")
        //获取id
        elevId = intent.getStringExtra("elevId")

        this.locationMode = MyLocationConfiguration.LocationMode.NORMAL

        val mapView = findViewById<MapView>(R.id.bmapView)
        this.baiduMap = mapView.map
        baiduMap.isMyLocationEnabled = true

        //初始化定位
        this.locationClient = LocationClient(this)
        // The listener must be registered before start() so the first fix is not missed.
        locationClient.registerLocationListener(locationReceiver)

        val option = LocationClientOption()
        option.isOpenGps = true
        option.setCoorType("bd09ll")
        // Requests a fix every 1000 ms until locationClient.stop() in onDestroy.
        option.setScanSpan(1000)
        locationClient.locOption = option

        locationClient.start()
        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        observeViewModel()
        // Sends whatever longitudeText and latitudeText hold at click time; the loading dialog
        // stays up until showSaveSuccess dismisses it.
        findViewById<Button>(R.id.btnSave).setOnClickListener{
            CommonUtils.showLoadingProgress(activity,"正在保存...");
            val queryMap = RequestParams.params()
            queryMap["elev_id"] = elevId
            queryMap["elev_equipment_code"] = elevEquipmentCode
            queryMap["elev_lng"] = longitudeText
            queryMap["elev_lat"] = latitudeText
            projectsViewModel.loadConfigResult(queryMap)

        }
        initMapClick()
    }

    /**
     * Both callbacks set currentPt before calling drawMarker, which reads that lateinit field.
     */
    private fun initMapClick() {
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(point: LatLng) {
                currentPt = point
                drawMarker()
            }

            override fun onMapPoiClick(poi: MapPoi): Boolean {
                currentPt = poi.position
                drawMarker()
                // Returning true marks the POI click as handled.
                return true
            }
        })
    }

    /**
     * Shows currentPt as the only marker and stores its coordinates as the values to save.
     */
    private fun drawMarker() {

        val option = MarkerOptions()
                .position(currentPt)
                .icon(markerIcon)

        // Clearing first removes the previous marker, so at most one marker is on the map.
        baiduMap.clear()
        baiduMap.addOverlay(option)
        Logger.d("当前经度" + currentPt.longitude.toString() + ",当前纬度=" + currentPt.latitude.toString())
        val tvlongitude = findViewById<TextView>(R.id.tvlongitude)
        tvlongitude.text = String.format("经度：%f", currentPt.longitude);
        val tvlatitude = findViewById<TextView>(R.id.tvlatitude)
        tvlatitude.text = String.format("纬度：%f", currentPt.latitude);

        // Locale.US keeps '.' as the decimal separator in the saved text whatever the device
        // locale is, while the labels above use the default locale; %f keeps six decimals, so
        // 116.4 becomes "116.400000".
        longitudeText = String.format(Locale.US, "%f", currentPt.longitude);
        latitudeText = String.format(Locale.US, "%f", currentPt.latitude);


    }

    /**
     * MapView has to receive the activity's pause, resume and destroy calls.
     */
    override fun onPause() {
        findViewById<MapView>(R.id.bmapView).onPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<MapView>(R.id.bmapView).onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // Stops the periodic fixes before the map is torn down, and recycles the marker bitmap.
        locationClient.stop()
        baiduMap.isMyLocationEnabled = false

        this.markerIcon.recycle()
        baiduMap.clear()

        findViewById<MapView>(R.id.bmapView).onDestroy()
        super.onDestroy()
    }

    private fun observeViewModel() {

        // Tied to this activity's lifecycle, so no result is delivered after it is destroyed.
        projectsViewModel.getConfigResultLiveData().observe(this, Observer { data ->
            showSaveSuccess(data)
        })

    }

    private fun showSaveSuccess(returnData: String?) {
        CommonUtils.dismissLoadingProgress()
        TipToast.show(
                activity,
                "更新成功",
                "保存经纬度成功！", TipToast.typeSuccess
        )
        finish()
    }

    /**
     * An inner class, so each fix can write the activity's fields and reach its map and views.
     */
    inner class LocationReceiver : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null || findViewById<MapView>(R.id.bmapView) == null) {
                return
            }
            latitude = location.latitude
            longitude = location.longitude
            this@BaiduPositioningAcitvity.radius = location.radius

            // The heading comes from direction, which nothing in this class reassigns from 0.
            locationData = MyLocationData.Builder().accuracy(location.radius)
                    .direction(direction.toFloat())
                    .latitude(location.latitude)
                    .longitude(location.longitude).build()

            //加载locationData
            baiduMap.setMyLocationData(locationData)
            //第一次定位，移动地图中心点到定位点
            if (firstLocate) {
                firstLocate = false
                val latLng = LatLng(location.latitude, location.longitude)
                val update: MapStatusUpdate
                val builder = MapStatus.Builder()
                // The fixed zoom of 18 applies only to this first centring.
                builder.target(latLng).zoom(18.0f)
                update = MapStatusUpdateFactory.newMapStatus(builder.build())
                baiduMap.animateMapStatus(update)
                val tvlongitude = findViewById<TextView>(R.id.tvlongitude)
                tvlongitude.text = "经度：" + location.longitude;
                val tvlatitude = findViewById<TextView>(R.id.tvlatitude)
                tvlatitude.text = "纬度：" + location.latitude;
                // Uses Double.toString here, so the first-fix text can carry more or fewer digits
                // than the six-decimal form a map tap produces.
                longitudeText =  location.longitude.toString();
                latitudeText =  location.latitude.toString();
            }
        }
    }
}
