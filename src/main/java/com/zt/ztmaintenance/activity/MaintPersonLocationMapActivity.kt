/*
 * Shows maintenance staff positions on a Baidu map in one of two modes chosen from the launching
 * intent. With a userId, it asks LocationViewModel for that user's positions and marks the last
 * one. Without it, ProjectsViewModel loads the teams, then the members of each team, and the
 * activity counts member-list responses until every team has answered before drawing all members
 * at once. Both modes feed results through LiveData observers registered in onCreate, and the
 * refresh icon reruns whichever load matches the mode.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.MaintPersonLocationListBean
import com.zt.ztmaintenance.Beans.TeamBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.Beans.UserLocationBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.LocationViewModel
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel

class MaintPersonLocationMapActivity : BaseActivity() {
    private val tag: String = MaintPersonLocationMapActivity::class.java.simpleName

    private lateinit var baiduMap: BaiduMap

    /**
     * Kept as the Context for the color lookup in showMarkerAt and the marker layout inflation in
     * showForceLogoutDialog.
     */
    private lateinit var activity: Activity

    private lateinit var locationViewModel: LocationViewModel
    private lateinit var projectViewModel: ProjectsViewModel

    /**
     * Counts member-list responses since the last complete round; compared against teamList.size
     * to detect that every team has answered, then reset to zero.
     */
    private var teamsLoaded = 0

    /**
     * Fixed once in onCreate; true selects the all-teams mode, false the single-user mode.
     */
    private var userIdEmpty = false
    private var userId = ""
    private var username = ""

    /**
     * One entry per team, rebuilt on each teams response; the users observer attaches each team's
     * members to its entry.
     */
    private val teamList: ArrayList<MaintPersonLocationListBean> = arrayListOf()
    /**
     * Flattened members of all teams, filled only when a round completes and read by
     * showForceLogoutDialog for markers and the average center.
     */
    private val personLocationList: ArrayList<UserInfoBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maint_person_location_map)

        activity = this

        locationViewModel = ViewModelProviders.of(this).get(LocationViewModel::class.java)
        projectViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)

        val topBar: TopBarSwitch = findViewById(R.id.topBar)
        // The left click closes the screen; the back click does nothing.
        val titleView: TextView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
            }
        })
        titleView.text = "技工定位"

        // Both extras are read whenever either one is present.
        if (intent.getStringExtra("userId") != null || intent.getStringExtra("username") != null) {
            userId = intent.getStringExtra("userId")
            username = intent.getStringExtra("username")
        }

        userIdEmpty = TextUtils.isEmpty(userId)

        val mapView: MapView = findViewById(R.id.mMapView)
        baiduMap = mapView.map
        baiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        // Starts at zoom 15 with the my-location layer on, in NORMAL mode with direction enabled
        // and the SDK's default icon.
        val mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15F)
        baiduMap.setMapStatus(mapStatusUpdate)
        baiduMap.isMyLocationEnabled = true
        val locationConfiguration = MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null)
        baiduMap.setMyLocationConfiguration(locationConfiguration)

        // Attaches the three LiveData observers before the first load below is triggered.
        registerLoginOutReceiver()

        val iconRefresh = findViewById<ImageView>(R.id.iconRefresh)
        iconRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The collected list is cleared first so a refresh does not append the same
                // members twice; teamList is cleared separately when the teams arrive.
                if (userIdEmpty) {
                    personLocationList.clear()
                    projectViewModel.loadTeams()
                } else {
                    locationViewModel.loadUserLocation(userId)
                }
            }
        })

        if (userIdEmpty) {
            personLocationList.clear()
            projectViewModel.loadTeams()
        } else {
            locationViewModel.loadUserLocation(userId)
        }
    }

    /**
     * Registers observers tied to this activity's lifecycle: the single-user location goes to
     * showMarkerAt, the teams list triggers one member load per team, and member lists are matched
     * back to their team until all have answered.
     */
    private fun registerLoginOutReceiver() {
        val userLocationLiveData = locationViewModel.userLocation
        userLocationLiveData.observe(this, object : Observer<UserLocationBean> {
            override fun onChanged(bean: UserLocationBean?) {
                // Only the last entry of positionList is plotted.
                if (bean!!.positionList.isEmpty()) return
                val latitude = bean!!.positionList[bean.positionList.size - 1].positionMap.latitude.toDouble()
                val longitude = bean.positionList[bean.positionList.size - 1].positionMap.longitude.toDouble()
                val latLng = LatLng(latitude, longitude)
                showMarkerAt(latLng)
            }
        })

        val teamsLiveData = projectViewModel.getTeamsLiveData()
        teamsLiveData.observe(this, object : Observer<List<TeamBean>> {
            override fun onChanged(listBean: List<TeamBean>?) {
                Logger.t(tag).d("班组返回数据：${listBean!!.toTypedArray().contentToString()}")

                teamList.clear()
                for (bean in listBean) {
                    val locationBean = MaintPersonLocationListBean()
                    locationBean.teamId = bean.team_id
                    locationBean.teamName = bean.team_name

                    teamList.add(locationBean)
                }

                // Every team's members come back through the one shared users LiveData, so the
                // response carries no team of its own and is matched back by the members' team_id.
                for (bean in teamList) {
                    projectViewModel.loadUsers(bean.teamId)
                }
            }
        })

        val usersLiveData = projectViewModel.getUsersLiveData()
        usersLiveData.observe(this, object : Observer<List<UserInfoBean>> {
            override fun onChanged(listBean: List<UserInfoBean>?) {
                Logger.t(tag).d("班组内人员返回数据：${listBean!!.toTypedArray().contentToString()}")

                // An empty member list cannot be matched to a team, yet it still counts as an
                // answer so the round can finish; e.g. with 3 teams of which one is empty, the
                // count still reaches 3.
                if (listBean.isEmpty()) {
                    teamsLoaded++
                    if (teamsLoaded == teamList.size) {
                        teamsLoaded = 0
                        for (locationBean in teamList) personLocationList.addAll(locationBean.userInfoList)
                        showForceLogoutDialog()
                    }
                }
                // Only the first team matching these members is handled per update
                teams@ for (i in 0 until teamList.size) {
                    for (bean in listBean) {
                        if (teamList[i].teamId == bean.team_id) {

                            // The whole response list is stored on the matched team, on the basis
                            // of one member's team_id.
                            teamList[i].userInfoList = listBean

                            teamsLoaded++

                            // Once every team has its members, show them all on the map
                            if (teamsLoaded == teamList.size) {
                                // Reset so the next refresh round counts from zero again.
                                teamsLoaded = 0

                                for (locationBean in teamList) {
                                    val userInfoList = locationBean.userInfoList
                                    for (bean1 in userInfoList) {
                                        personLocationList.add(bean1)
                                    }
                                }

                                showForceLogoutDialog()
                            }
                            break@teams
                        }
                    }
                }
            }
        })
    }

    /**
     * Clears every overlay, then shows the username in a transparent button as an info window 10
     * pixels off the point, adds the site icon centered on the same point, and pans there at zoom
     * 15.
     */
    private fun showMarkerAt(latLng: LatLng) {
        baiduMap.clear()

        val button = Button(this)
        button.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
        button.text = username

        val mInfoWindow = InfoWindow(button, latLng, -10)
        baiduMap.showInfoWindow(mInfoWindow)

        val icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_site)
        val option = MarkerOptions()
            .position(latLng)
            .icon(icon)
            .anchor(0.5f, 0.5f)
            .zIndex(4)
        baiduMap.addOverlay(option)

        val mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 15f)
        baiduMap.animateMapStatus(mapStatusUpdate)
    }

    /**
     * Clears the map and draws a view-based marker for each collected member with coordinates,
     * frames all of them, and then either reports who had no position or recenters on the average
     * point.
     */
    private fun showForceLogoutDialog() {
        baiduMap.clear()
        val options = arrayListOf<OverlayOptions>()

        val stringBuilder = StringBuilder()
        val pointList = arrayListOf<LatLng>()

        var latSum = 0.0
        var lngSum = 0.0

        for (i in 0 until personLocationList.size) {
            val userInfoBean = personLocationList[i]
            // A member missing either coordinate gets no marker; the name is collected with a
            // trailing "、" for the toast instead.
            if (TextUtils.isEmpty(userInfoBean.position.positionMap.longitude) ||
                TextUtils.isEmpty(userInfoBean.position.positionMap.latitude)
            ) {
                stringBuilder.append(userInfoBean.maint_staff_name).append("、")
                continue
            }

            val latitude = userInfoBean.position.positionMap.latitude.toDouble()
            val longitude = userInfoBean.position.positionMap.longitude.toDouble()

            val latLng = LatLng(latitude, longitude)
            pointList.add(latLng)

            val inflate = View.inflate(activity, R.layout.maint_person_marker, null)
            val userNameTv = inflate.findViewById<TextView>(R.id.userName)
            userNameTv.text = userInfoBean.maint_staff_name

            val icon = BitmapDescriptorFactory.fromView(inflate)
            val option = MarkerOptions()
                .position(latLng)
                .icon(icon)
                .anchor(0.5f, 0.5f)
                .title(userInfoBean.maint_staff_name)
                .zIndex(4)

            options.add(option)

            // Sums are taken only for plotted members, which feed the average below.
            latSum += userInfoBean.position.positionMap.latitude.toDouble()
            lngSum += userInfoBean.position.positionMap.longitude.toDouble()
        }

        baiduMap.addOverlays(options)

        // The bounds grow around every plotted point so the first animation fits them all in view.
        var builder = LatLngBounds.Builder()
        for (latLng in pointList) {
            builder = builder.include(latLng)
        }

        val mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build())
        baiduMap.animateMapStatus(mapStatusUpdate)

        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            // Drops the final "、" separator; e.g. "A、B、" becomes "A、B".
            val substring = stringBuilder.toString().substring(0, stringBuilder.length - 1)
            ToastUtils.showShort("无法获取 $substring 的位置信息。")
        } else {
            // Reached only when nobody was skipped, so the size matches the number of summed
            // points; e.g. latitudes 30.0 and 30.2 give 30.1. The zoom is the current level minus
            // 0.5, so the view pulls back slightly from the bounds fit.
            val latLng = LatLng(latSum / personLocationList.size, lngSum / personLocationList.size)
            val mapStatusUpdate1 = MapStatusUpdateFactory.newLatLngZoom(latLng, baiduMap.mapStatus.zoom - 0.5f)
            baiduMap.animateMapStatus(mapStatusUpdate1)
        }
    }
}
