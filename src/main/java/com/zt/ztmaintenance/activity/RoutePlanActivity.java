/*
 * Shows the route from the user's stored current position to the mission's elevator location on a
 * map, and offers calling a safety officer or starting the mission. Setup reads the MissionBean
 * from the intent and a Gson-serialised LatLng from preferences, then starts a walking search
 * under 100 km or a driving search beyond that. Results come back through the
 * OnGetRoutePlanResultListener callbacks, which draw the first route with a custom overlay. Two
 * reverse geocoders fill startName and endName in the background for the top bar's transit
 * hand-off. The mission's task_status is reported to the server on entry and again when the start
 * button is pressed.
 */
package com.zt.ztmaintenance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.zt.ztlibrary.View.CallDialog;
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter;
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch;
import com.zt.ztlibrary.beans.MissionBean;
import com.zt.ztmaintenance.MyApplication;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.CallUtils;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.Utils.baidu.DrivingRouteOverlay;
import com.zt.ztmaintenance.Utils.baidu.WalkingRouteOverlay;
import com.zt.ztmaintenance.ViewModels.MissionViewModel;
import com.zt.ztmaintenance.activity.mission.OtherMissionStartActivity;
import com.zt.ztmaintenance.activity.mission.RepairMissionStartActivity;
import com.zt.ztmaintenance.activity.mission.RescueMissionStartActivity;
import com.zt.ztmaintenance.activity.mission.maintprocess.StartMaintActivity;
import com.zt.ztmaintenance.request.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 线路信息导航界面
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Separate geocoders for start and end, so each listener knows which name field its result
     * belongs to.
     */
    GeoCoder startGeoCoder = null;
    GeoCoder endGeoCoder = null;


    /**
     * Deserialised from the JSON string that SharePreUtils keeps, used as the route origin and
     * reverse-geocode point.
     */
    private LatLng currentLocation;
    /**
     * Either the elevator's coordinates or a fixed fallback point when the mission has no elevator
     * info.
     */
    private LatLng targetLocation;
    private Button phoneButton;
    private Button startButton;
    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing.
     */
    private CallDialog callDialog;
    private MissionViewModel missionViewModel;
    private Activity activityContext;
    private MissionBean missionBean;
    /**
     * Filled asynchronously by the reverse-geocode callbacks; stays null until (or unless) a
     * lookup succeeds.
     */
    private String startName;
    private String endName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lineinfo);
        initView();
    }

    private void initView() {
        activityContext = this;
        // The caller must put a MissionBean under the key "missionBean"; setup and both buttons
        // read it directly.
        missionBean = (MissionBean) getIntent().getSerializableExtra("missionBean");
        currentLocation = MyApplication.getInstance().getGson().fromJson(SharePreUtils.getCurrentLatLng(), LatLng.class);
        // Without elevator info the route targets a hard-coded coordinate rather than aborting.
        if (missionBean.getElev_info() != null) {
            double lat = missionBean.getElev_info().getElev_lat();
            double lng = missionBean.getElev_info().getElev_lng();
            String LatStr = Double.toString(lat);
            if (!TextUtils.isEmpty(LatStr)) {
                targetLocation = new LatLng(lat, lng);
            }
        } else {
            targetLocation = new LatLng(25.0023944831,118.6134624481);
        }
        TopBarSwitch tbs= findViewById(R.id.line_top);
        TextView tv_title = tbs.inflateTextCenter(new TopBarClickAdapter() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            // Hands the reverse-geocoded start and end names to the external map app's transit
            // planner with the recommended bus strategy; any exception from opening it is only
            // printed.
            @Override
            public void onBackClick(View v) {
                RouteParaOption para = new RouteParaOption()
                        .startName(startName)
                        .endName(endName)
                        .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
                try {
                    BaiduMapRoutePlan.openBaiduMapTransitRoute(para, RoutePlanActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_title.setText("线路信息");
        tv_title.setTextColor(getResources().getColor(R.color.black));
        // Entry 0 of the returned list is styled as the back arrow and entry 1 as a text label
        // reading "导航" (navigate), resized to wrap its content.
        List<Map<String,TextView>> list = tbs.inflateIcons(new int[]{1,0,0,1});
        Map<String,TextView> map = list.get(0);
        TextView tvIcon = map.get("icon");
        tvIcon.setBackgroundResource(R.drawable.icon_back_bule);
        map = list.get(1);
        tvIcon = map.get("icon");
        tvIcon.setText("导航");
        tvIcon.setTextColor(getResources().getColor(R.color.main_color_blue));
        tvIcon.setTextSize(15);
        tvIcon.setPadding(35,9,35,9);
        tvIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tvIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //获取地图控件引用
        mapView = findViewById(R.id.map);
        baiduMap = mapView.getMap();
        // Registered for the BaiduMap.OnMapClickListener interface; both click handlers below do
        // nothing.
        baiduMap.setOnMapClickListener(this);
        // 初始化搜索模块，注册事件监听
        routePlanSearch = RoutePlanSearch.newInstance();
        startGeoCoder = GeoCoder.newInstance();
        endGeoCoder = GeoCoder.newInstance();
        // The listener is set before either search is issued because results arrive only through
        // these callbacks.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        PlanNode stNode = PlanNode.withLocation(currentLocation);
        PlanNode enNode = PlanNode.withLocation(targetLocation);
        // DistanceUtil returns metres. For example, 5,000 m is below 100,000, so the map zooms to
        // level 12 and a walking route is requested; 150,000 m takes the driving branch with no
        // explicit zoom.
        Double distance = DistanceUtil.getDistance(currentLocation, targetLocation);
        if (distance < 100000) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
            routePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
        } else {
            routePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
        }

        phoneButton = findViewById(R.id.bt_phone_number);
        startButton = findViewById(R.id.bt_start);
        phoneButton.setOnClickListener(this);
        startButton.setOnClickListener(this);


        // ViewModel scoped to this activity, used only to send task-status updates.
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel.class);
        startButton.setText("开始任务");
        //修改接单状态
        if (!missionBean.getTask_status().equals("2")) {
            Map<String, Object> paramsMap = RequestParams.params();
            Map<String, String> paramsHeader = RequestParams.getCommonHeaderOfParam();
            paramsMap.put("task_status", "9");
            missionViewModel.receiveMission(missionBean.getTask_type(), missionBean.getTask_id(), paramsHeader, paramsMap);
        }
        // On success the address string becomes startName; a null or failed result leaves the
        // previous value untouched.
        startGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null
                        || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                String name = reverseGeoCodeResult.getAddress();//获取地址解析结果
                String code = reverseGeoCodeResult.getCityCode();
                startName = name;
            }
        });
        // Same handling as the start geocoder, writing endName instead.
        endGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null
                        || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                String name = reverseGeoCodeResult.getAddress();//获取地址解析结果
                String code = reverseGeoCodeResult.getCityCode();
                endName = name;
            }
        });
        // Both lookups use a 500 m radius and are sent only after their listeners exist, so no
        // result is missed.
        startGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLocation).radius(500));
        endGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(targetLocation).radius(500));
    }

    @Override
    protected void onPause() {
        // The MapView must get the activity's pause, resume and destroy calls to manage its
        // rendering.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        if (startGeoCoder != null || endGeoCoder != null) {
            startGeoCoder.destroy();
            endGeoCoder.destroy();
        }
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if (walkingRouteResult == null) {
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("检索地址有歧义，请重新设置。\n可通过getSuggestAddrInfo()接口" +
                    "获得建议查询信息");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        if (walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        // The overlay doubles as the marker-click listener, so taps on route markers go to it.
        WalkingRouteOverlay overlay = new RoutePlanActivity.WalkingOverlay(baiduMap);
        // Only the first returned route is drawn, then the camera is fitted to its bounds with
        // zoomToSpan.
        if (walkingRouteResult.getRouteLines().size() > 0) {
            //获取路径规划数据,(以返回的第一条路线为例）
            //为WalkingOverlay设置数据
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(walkingRouteResult.getRouteLines().get(0));
            //在地图上绘制WalkingOverlay
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        DrivingRouteOverlay overlay = new RoutePlanActivity.DrivingOverlay(baiduMap);
        if (drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() <= 0)
            return;
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(drivingRouteResult.getRouteLines().get(0));
        overlay.addToMap();
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_phone_number:
                // Names are copied in list order so the dialog index "which" maps straight back to
                // the same security user. With users [A, B], tapping the second row gives which =
                // 1 and calls B.
                String names[] = new String[missionBean.getSecurity_user_info().size()];

                for (int i = 0; i < missionBean.getSecurity_user_info().size(); i++) {
                    names[i] = missionBean.getSecurity_user_info().get(i).getSecurity_user_name();
                }
                AlertDialog.Builder listDialog =
                        new AlertDialog.Builder(this);
                listDialog.setTitle("呼叫安全管理员");

                listDialog.setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The confirm dialog is built from the chosen user's name, SIP id and
                        // phone number, and stored in the field for cleanup.
                        callDialog = new CallDialog(activityContext, "是否呼叫安全员" + missionBean.getSecurity_user_info().get(which).getSecurity_user_name(), missionBean.getSecurity_user_info().get(which).getSip_id(), missionBean.getSecurity_user_info().get(which).getSecurity_user_phone());
                        callDialog.setOnCallConfirmListener(new CallDialog.OnCallConfirmListener() {
                            // "voice" and "video" both go through CallUtils.isGranted with the SIP
                            // id, differing only in the boolean flag; "phone" dials the plain
                            // number.
                            @Override
                            public void onConfirm(String type, String sipId, String phone) {
                                if (type.equals("voice")) {
                                    CallUtils.isGranted(false,sipId);
                                }
                                if (type.equals("video")) {
                                    CallUtils.isGranted(true,sipId);
                                }
                                if (type.equals("phone")) {
                                    CallUtils.callPhone(phone, activityContext);
                                }
                            }
                        });
                        callDialog.show();
                    }
                });
                // The positive button only closes the list without calling anyone.
                listDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                listDialog.create().show();
                break;
            case R.id.bt_start:
                // Each press builds fresh params and headers; the status update is sent as "2"
                // depending on a check against "9" before navigation.
                Map<String, Object> paramsMap = RequestParams.params();
                Map<String, String> paramsHeader = RequestParams.getCommonHeaderOfParam();
                if (missionBean.getTask_status() != "9") {
                    paramsMap.put("task_status", "2");
                    missionViewModel.receiveMission(missionBean.getTask_type(), missionBean.getTask_id(), paramsHeader, paramsMap);
                }

                Intent i = null;
                // Task type codes map to start screens: "0" maintenance, "1" repair, "3" rescue,
                // "2" other; only these four codes have a target activity.
                switch (missionBean.getTask_type()) {
                    case "0":
                        i = new Intent(this, StartMaintActivity.class);
                        break;
                    case "1":
                        i = new Intent(this, RepairMissionStartActivity.class);
                        break;
                    case "3":
                        i = new Intent(this, RescueMissionStartActivity.class);
                        break;
                    case "2":
                        i = new Intent(this, OtherMissionStartActivity.class);
                        break;
                }
                // The same MissionBean is passed on under the same key the next screen reads.
                i.putExtra("missionBean", missionBean);
                startActivity(i);
                // Finishing here keeps back navigation from returning to the route map after the
                // mission starts.
                finish();
                break;

        }
    }

    /**
     * Overrides only the start and terminal marker icons; drawing, data handling and marker clicks
     * come from DrivingRouteOverlay.
     */
    private class DrivingOverlay extends DrivingRouteOverlay {

        public DrivingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        }
    }

    /**
     * Walking counterpart of DrivingOverlay, using the same start and end icons so both route
     * types look alike.
     */
    private class WalkingOverlay extends WalkingRouteOverlay {

        public WalkingOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        }
    }

}
