/*
 * Main screen after login: builds a bottom tab bar and a set of paged fragments whose count and
 * content depend on the stored permission id (2001 or 2002, 3001, or any other), and keeps the
 * bar's icons in step with the pager. It starts a location client whose fixes are stored, reported
 * through LocationViewModel and optionally sent over MQTT. It also listens to the Linphone core to
 * open the incoming and outgoing call screens. When the my-info fragment reports SIP info, it
 * starts the MQTT service, waits for the connection, subscribes to two topics, and turns
 * token_status and Error messages into a token re-login, a broadcast or an urgent-call screen.
 * onCreate must set permissionId before the icons, tab views and fragments are built, because all
 * three branch on it; the receiver, the Linphone listener, the MQTT observer and the location
 * client are released in onDestroy.
 */
package com.zt.ztmaintenance.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.zt.httplibrary.Response.ResponseResult;
import com.zt.linphonelibrary.LinphoneManager;
import com.zt.ztlibrary.View.NoScrollViewPager;
import com.zt.ztlibrary.beans.MqMessageBean;
import com.zt.ztlibrary.service.MQTTService;
import com.zt.ztmaintenance.Beans.ErrorInfoBean;
import com.zt.ztmaintenance.Beans.SipInfo;
import com.zt.ztmaintenance.MyApplication;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.CommonUtils;
import com.zt.ztmaintenance.Utils.MQTTUtils;
import com.zt.ztmaintenance.Utils.MqttMsgParser;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.View.widgets.DragFloatActionButton;
import com.zt.ztmaintenance.ViewModels.LocationViewModel;
import com.zt.ztmaintenance.ViewModels.LoginViewModel;
import com.zt.ztmaintenance.activity.contacts.CallIncomingActivity;
import com.zt.ztmaintenance.activity.contacts.CallOutgoingActivity;
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity;
import com.zt.ztmaintenance.fragments.ApprovalFragment;
import com.zt.ztmaintenance.fragments.CommunicationFragment;
import com.zt.ztmaintenance.fragments.ElevatorArchivesFragment;
import com.zt.ztmaintenance.fragments.MyInfoFragment;
import com.zt.ztmaintenance.fragments.RepositoryFragment;
import com.zt.ztmaintenance.fragments.SupervisionHomeFragment;
import com.zt.ztmaintenance.fragments.WorkPlatformFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;

import retrofit2.Response;

public class HomeActivity extends BaseActivity{

    TabWidget tabWidget;
    DragFloatActionButton toolsButton;
    NoScrollViewPager viewPager;

    private LocationClient locationClient;
    private final String tag = HomeActivity.class.getSimpleName();
    /**
     * Tab layouts in bar order. onCreate cuts this to four entries for ids other than 2001, 2002
     * and 3001. tabViews, both icon lists and the fragment list must then have the same length as
     * what is left.
     */
    private int[] tabLayoutIds = new int[]{R.layout.master_tabtitle_1, R.layout.master_tabtitle_2,
            R.layout.master_tabtitle_3, R.layout.master_tabtitle_4, R.layout.master_tabtitle_5};
    /**
     * Placeholder only: onCreate always replaces it with one of three title sets before any tab
     * view reads it.
     */
    private String[] tabTitles = new String[]{"通讯录", "消息", "工作台", "维保圈", "我的"};
    private RelativeLayout[] tabViews = new RelativeLayout[tabLayoutIds.length];
    private List<Fragment> fragments;
    private List<Drawable> normalIcons = new ArrayList<>();
    private List<Drawable> selectedIcons = new ArrayList<>();
    /**
     * First page shown: index 2 is the work platform, or the supervision home for permission id
     * 3001.
     */
    private int defaultTabIndex = 2;
    /**
     * Time in ms of the last back press that showed the exit toast; with 0, the first press always
     * shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Lets onDestroy unregister the urgent-tip receiver only when registerUrgentReceiver has run.
     */
    private boolean receiverRegistered2 = false;
    /**
     * Listener handed to the location client in startLocation; its callback uses
     * locationViewModel, which onCreate sets before startLocation runs.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    /**
     * Only written in callState, where CallEnd resets it to an empty string.
     */
    private String activeCallPeer;

    /**
     * Background poller, created only when the service is still not connected two seconds after it
     * starts.
     */
    private MqttReadyWaiter mqttReadyWaiter;
    /** The one observer of the MQTT service's messages; removed in onDestroy unless Home is rebuilt. */
    private Observer<MqMessageBean> mqttObserver;
    private LoginViewModel loginViewModel;
    /**
     * Same object as this; inner listeners use it as the Context for intents and receivers.
     */
    private Activity activity;

    private LocationViewModel locationViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity=this;
        permissionId = SharePreUtils.getPermissionId();
        // Ids 2001 and 2002 get a ticket-confirmation page, and 3001 gets an elevator-archives
        // page. Any other id gets only four tabs, so the fifth layout is dropped as well.
        if(permissionId.equals("2001")||permissionId.equals("2002")){
            tabTitles=new String[]{"通讯录", "知识库", "工作台", "工单确认", "我的"};
        }else if(permissionId.equals("3001")){
            tabTitles=new String[]{"通讯录", "知识库", "工作台", "电梯档案", "我的"};
        }else{
            tabTitles=new String[]{"通讯录", "知识库", "工作台", "我的"};
            tabLayoutIds = new int[]{R.layout.master_tabtitle_1, R.layout.master_tabtitle_2,
                    R.layout.master_tabtitle_3, R.layout.master_tabtitle_4};
        }
        // Reallocated because the field initializer sized it for five layouts; with four tabs, a
        // five-slot array would keep a null last slot.
        tabViews=new RelativeLayout[tabLayoutIds.length];
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        locationViewModel= ViewModelProviders.of(this).get(LocationViewModel.class);
        tabWidget=findViewById(R.id.tw_home_bottom_tab);
        toolsButton=findViewById(R.id.btnTools);
        viewPager=findViewById(R.id.vp_home);
        tabWidget.setStripEnabled(false);
        // Must run before the loop below, because createTabView reads normalIcons by index.
        loadTabIcons(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each tab gets the same weight, so the tabs share the bar's width equally.
        params.weight = 1;
        for (int i = 0; i < tabViews.length; i++) {
            // Tabs are appended in tabLayoutIds order, so child i of tabWidget is tab i, which
            // matches page i of the pager and index i of both icon lists.
            tabViews[i] = (RelativeLayout) createTabView(this, tabLayoutIds[i]);
            tabWidget.addView(tabViews[i], params);
            tabViews[i].setOnClickListener(tabClickListener);
        }
        initFragments();
        registerUrgentReceiver();
        // Requests the camera, microphone, contacts, phone and location groups without waiting for
        // a result, so startLocation runs whether or not location is granted.
        requestPermissions();
        showForceLogoutDialog();
        startLocation();
        toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the profile check has already switched to the my-info tab, the tool screen is
                // not opened.
                if(checkMyInfoFragment()){
                    return;
                }
                startActivity(new Intent(activity, ToolActivity.class));
            }
        });
    }

    private void showForceLogoutDialog() {
        // The handler is empty, so a token re-login result changes nothing here. API errors reach
        // sendLoginOutBroadcast through the forever observer below.
        loginViewModel.getTokenLoginResponse().observe(this, new Observer<Response<ResponseResult>>() {
            @Override
            public void onChanged(@Nullable Response<ResponseResult> responseResultResponse) {

            }

        });
        // Every API error triggers the logout broadcast, whatever its content; the ErrorInfoBean
        // is not read.
        loginViewModel.getApiError().observeForever((errorInfoBean)->sendLoginOutBroadcast(errorInfoBean));
        locationViewModel.getAddressResult().observe(this,(s)->showAlarmDialog(s));
    }

    /**
     * Static: it sends through the application instance, so it does not depend on this activity
     * still existing.
     */
    private static void sendLoginOutBroadcast(ErrorInfoBean errorInfoBean) {
        Intent intent = new Intent("action_login_out_tip");
        MyApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Only logs; the address string produced by the location upload is ignored.
     */
    private void showAlarmDialog(String msg) {
        Logger.t(tag).d("uploadLocationSuccess");
    }

    /**
     * Scans every 2 minutes (1000 * 60 * 2 = 120000 ms) in high-accuracy mode with GPS on, in
     * bd09ll coordinates, and asks for address, description and POI data. Each fix arrives at
     * LocationReceiver.onReceiveLocation.
     */
    private void startLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll"); // 设置坐标类型
        locationOption.setScanSpan(1000 * 60 * 2);// 定位扫描的间隔
        locationOption.setIsNeedAddress(true);// 设置是否需要地址信息
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setIsNeedAddress(true);
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setEnableSimulateGps(false);
        locationClient.setLocOption(locationOption);
        locationClient.start();
    }

    private void requestPermissions() {
        PermissionUtils.permission(Manifest.permission_group.CAMERA, Manifest.permission_group.MICROPHONE,
                Manifest.permission_group.CONTACTS, Manifest.permission_group.PHONE,
                Manifest.permission_group.LOCATION)
                .request();
    }

    /**
     * Runs each time MyInfoFragment reports changed SIP info. It passes the stored host and port
     * to MQTTService. After 2 s it either subscribes at once or starts MqttReadyWaiter, which
     * polls until the connection is up.
     */
    private void startMqttService() {
        Intent intent = new Intent(activity, MQTTService.class);
        intent.putExtra("host", SharePreUtils.getMQTTServer());
        intent.putExtra("port", SharePreUtils.getMQTTServerPort());
        startService(intent);
        // new Handler() binds to the calling thread's looper, so the delayed check runs on the
        // thread that called startMqttService.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MQTTService.isConnected()) {
                    subscribeMqttMessages();
                } else {
                    mqttReadyWaiter = new MqttReadyWaiter();
                    mqttReadyWaiter.start();
                }
            }
        }, 2 * 1000);
    }

    /*
     * 实例化Fragment对象
     */
    private void initFragments() {
        // New instances are built on every call. Only MyInfoFragment gets a listener, and its
        // SIP-info callback is what starts MQTT.
        MyInfoFragment myInfoFragment = MyInfoFragment.Companion.newInstance();
        WorkPlatformFragment workPlatformFragment = WorkPlatformFragment.Companion.createInstance();
        CommunicationFragment communicationFragment = CommunicationFragment.Companion.newInstance();
        RepositoryFragment repositoryFragment = RepositoryFragment.Companion.newInstance();
        myInfoFragment.setSipInfoListener(new MyInfoFragment.SipInfoListener() {
            @Override
            public void onSipInfoChanged(SipInfo sipInfo) {
                startMqttService();
            }
        });
        //添加到Fragment list
        fragments = new ArrayList<>();
        // Page order is fixed: communication at 0, repository at 1, then one or two role pages,
        // with MyInfoFragment always last. checkMyInfoFragment and registerLoginOutReceiver rely
        // on this when they cast or jump to size() - 1.
        fragments.add(communicationFragment);
        fragments.add(repositoryFragment);
        // Re-read from storage. The branches must match those in onCreate and loadTabIcons, or the
        // page count will differ from the tab and icon counts. For example, id 3001 gives 5 pages
        // and 5 tabs, and any unmatched id gives 4 of each.
        permissionId = SharePreUtils.getPermissionId();
        if (permissionId.equals("2001") || permissionId.equals("2002")) {
            ApprovalFragment approvalFragment = ApprovalFragment.ApprovalFragmentFactory.create();
            fragments.add(workPlatformFragment);
            fragments.add(approvalFragment);
            toolsButton.setVisibility(View.GONE);
        } else if(permissionId.equals("3001")) {
            //电梯档案
            ElevatorArchivesFragment elevatorArchivesFragment = ElevatorArchivesFragment.Companion.createInstance();
            // For 3001 the supervision home takes index 2, the default page, and the archives page
            // takes index 3; workPlatformFragment is created but not added.
            SupervisionHomeFragment supervisionHomeFragment = SupervisionHomeFragment.Companion.newInstance();
            fragments.add(supervisionHomeFragment);
            fragments.add(elevatorArchivesFragment);
            toolsButton.setVisibility(View.GONE);
        }else {
            //工作台
            fragments.add(workPlatformFragment);
            toolsButton.setVisibility(View.VISIBLE);
        }
        fragments.add(myInfoFragment);
        // Returns the prebuilt instances from the list instead of creating fragments on demand.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        // The limit is the page count minus one (5 - 1 = 4, or 4 - 1 = 3). From any page, every
        // other page stays within range and is kept alive when the user switches tabs.
        if (permissionId.equals("2001") || permissionId.equals("2002")||permissionId.equals("3001")) {
            viewPager.setOffscreenPageLimit(4);
        } else {
            viewPager.setOffscreenPageLimit(3);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.requestDisallowInterceptTouchEvent(false);
        // The listener is attached first, so moving to page 2 runs onPageSelected, which
        // highlights the matching tab.
        viewPager.setCurrentItem(defaultTabIndex);
    }

    /**
     * 切换到最后一个tab
     */
    private boolean forceLastTab=false;
    /**
     * Sets forceLastTab, selects the last tab, gives every tab its normal or selected icon and
     * shows the last page. From then on, every page change runs checkMyInfoFragment again.
     */
    public void registerLoginOutReceiver() {
        forceLastTab = true;
        tabWidget.setCurrentTab(fragments.size() - 1);
        tabWidget.getChildAt(fragments.size() - 1).setSelected(true);
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            if (fragments.size() - 1 == i) {
                tabWidget.getChildAt(i).setSelected(true);
                ImageView imageView = (ImageView) ((RelativeLayout) tabWidget.getChildAt(i)).getChildAt(0);
                imageView.setImageDrawable(selectedIcons.get(i));
            } else {
                tabWidget.getChildAt(i).setSelected(false);
                ImageView imageView = (ImageView) ((RelativeLayout) tabWidget.getChildAt(i)).getChildAt(0);
                imageView.setImageDrawable(normalIcons.get(i));
            }
        }
        viewPager.setCurrentItem(fragments.size() - 1);
    }

    /**
     * 从资源文件中加载tab icons
     */
    private void loadTabIcons(Context context) {
        // Both lists are cleared first, so a repeat call rebuilds them instead of appending. Each
        // list ends with 5 icons for ids 2001, 2002 and 3001 and 4 otherwise, one per tab in tab
        // order.
        normalIcons.clear();
        normalIcons.add(ContextCompat.getDrawable(context, R.drawable.addresslist));
        normalIcons.add(ContextCompat.getDrawable(context, R.drawable.message));
        normalIcons.add(ContextCompat.getDrawable(context, R.drawable.workbench));

        // The circle icon is added only when there is a fifth tab, so index 3 holds either the
        // circle or the me icon.
        if (permissionId.equals("2001") || permissionId.equals("2002")||permissionId.equals("3001")) {
            normalIcons.add(ContextCompat.getDrawable(context, R.drawable.circle));
        }
        normalIcons.add(ContextCompat.getDrawable(context, R.drawable.me));
        selectedIcons.clear();
        selectedIcons.add(ContextCompat.getDrawable(context, R.drawable.addresslist_));
        selectedIcons.add(ContextCompat.getDrawable(context, R.drawable.message_));
        selectedIcons.add(ContextCompat.getDrawable(context, R.drawable.workbench_));

        if (permissionId.equals("2001") || permissionId.equals("2002")||permissionId.equals("3001")) {
            selectedIcons.add(ContextCompat.getDrawable(context, R.drawable.circle_));
        }
        selectedIcons.add(ContextCompat.getDrawable(context, R.drawable.me_));
    }

    /**
     * Registered on the activity context; onDestroy undoes it, using receiverRegistered2.
     */
    private void registerUrgentReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_show_urgent_tip");
        activity.registerReceiver(urgentTipReceiver, intentFilter);
        receiverRegistered2 = true;
    }

    /**
     * Logs the action only; the action_show_urgent_tip case does nothing more.
     */
    BroadcastReceiver urgentTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.t(tag).d("广播action：" + action);
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "action_show_urgent_tip":
                        break;
                }
            }
        }
    };

    /**
     * Inflated without a parent, so the LayoutParams passed to tabWidget.addView take effect. Each
     * layout sets its icon and title by a fixed index. Layout 5 is filled only for ids that have
     * five tabs; otherwise it is left as inflated.
     */
    private View createTabView(Context context, int tabLayoutId) {
        View tabView = LayoutInflater.from(context).inflate(tabLayoutId, null);
        switch (tabLayoutId) {
            case R.layout.master_tabtitle_1:
                ImageView imageView1 = (ImageView) tabView.findViewById(R.id.iv_tab_1);
                imageView1.setImageDrawable(normalIcons.get(0));
                TextView textView1 = (TextView) tabView.findViewById(R.id.tv_tab_1);
                textView1.setText(tabTitles[0]);
                break;
            case R.layout.master_tabtitle_2:
                ImageView imageView2 = (ImageView) tabView.findViewById(R.id.iv_tab_2);
                imageView2.setImageDrawable(normalIcons.get(1));
                TextView textView2 = (TextView) tabView.findViewById(R.id.tv_tab_2);
                textView2.setText(tabTitles[1]);
                break;
            case R.layout.master_tabtitle_3:
                ImageView imageView3 = (ImageView) tabView.findViewById(R.id.iv_tab_3);
                imageView3.setImageDrawable(normalIcons.get(2));
                TextView textView3 = (TextView) tabView.findViewById(R.id.tv_tab_3);
                textView3.setText(tabTitles[2]);
                break;
            case R.layout.master_tabtitle_4:
                ImageView imageView4 = (ImageView) tabView.findViewById(R.id.iv_tab_4);
                imageView4.setImageDrawable(normalIcons.get(3));
                TextView textView4 = (TextView) tabView.findViewById(R.id.tv_tab_4);
                textView4.setText(tabTitles[3]);
                break;
            case R.layout.master_tabtitle_5:
                if (permissionId.equals("2001") || permissionId.equals("2002")||permissionId.equals("3001")) {
                    ImageView imageView5 = (ImageView) tabView.findViewById(R.id.iv_tab_5);
                    imageView5.setImageDrawable(normalIcons.get(4));
                    TextView textView5 = (TextView) tabView.findViewById(R.id.tv_tab_5);
                    textView5.setText(tabTitles[4]);
                }
                break;
        }
        return tabView;
    }

    /**
     * Maps the clicked view to its page by identity, and the page change then updates the tab
     * highlight through onPageSelected. Views are checked in order, so in a four-tab bar a match
     * is always found before tabViews[4] is read.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tabViews[0]) {
                viewPager.setCurrentItem(0);
            } else if (v == tabViews[1]) {
                viewPager.setCurrentItem(1);
            } else if (v == tabViews[2]) {
                viewPager.setCurrentItem(2);
            } else if (v == tabViews[3]) {
                viewPager.setCurrentItem(3);
            } else if (v == tabViews[4]) {
                viewPager.setCurrentItem(4);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            tabWidget.setCurrentTab(position);
            for (int i = 0; i < tabWidget.getTabCount(); i++) {
                if (position == i) {
                    tabWidget.getChildAt(i).setSelected(true);
                    ImageView imageView = (ImageView) ((RelativeLayout) tabWidget.getChildAt(i)).getChildAt(0);
                    imageView.setImageDrawable(selectedIcons.get(i));
                } else {
                    tabWidget.getChildAt(i).setSelected(false);
                    ImageView imageView = (ImageView) ((RelativeLayout) tabWidget.getChildAt(i)).getChildAt(0);
                    imageView.setImageDrawable(normalIcons.get(i));
                }
            }
            // Once registerLoginOutReceiver has set forceLastTab, each page change checks the
            // profile again, which may send the user back to the last page.
            if(forceLastTab){
                checkMyInfoFragment();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /*
     * 拨号状态监听
     */
    LinphoneCoreListenerBase linphoneListener = new LinphoneCoreListenerBase() {
        // Only logs the text of incoming SIP chat messages.
        @Override
        public void messageReceived(LinphoneCore lc, LinphoneChatRoom cr, LinphoneChatMessage message) {
            super.messageReceived(lc, cr, message);
            if (message != null) {
                Logger.t(tag).d(message.getText());
            }
        }

        @Override
        public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate, String smessage) {
            super.registrationState(lc, cfg, cstate, smessage);
            Logger.t(tag).d("registrationState():" + cstate + " | " + smessage);
            if (cstate == LinphoneCore.RegistrationState.RegistrationOk) {
                CommonUtils.linphoneIsLogin = false;
                Logger.t(tag).d("sip登陆成功--" + SharePreUtils.getSipServer());
            } else if (cstate == LinphoneCore.RegistrationState.RegistrationFailed) {
                CommonUtils.linphoneIsLogin = true;
                Logger.t(tag).d("sip登录失败--" + SharePreUtils.getSipServer());
            }
        }

        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String smessage) {
            super.callState(lc, call, cstate, smessage);
            Logger.t(tag).d("siplinphone--" + cstate + ",message=" + smessage);
            if (cstate == LinphoneCall.State.IncomingReceived) {
                Logger.t(tag).d("incomingCall()");
                LinphoneAddress address = call.getRemoteAddress();
                Logger.t(tag).d("remoteAddress:" + address.getUserName() + " | " + address.getPort() + " | " + address.getDomain() + " | " + address.getDisplayName() + " | " + address.getTransport());
                // A call whose remote user name equals this device's own SIP account opens no
                // screen. Any other caller's user name is stored in CommonUtils.callSipid before
                // the incoming screen opens.
                if (address.getUserName().equals(SharePreUtils.getSipAccount())) {
                    return;
                }
                CommonUtils.callSipid = address.getUserName();
                startActivity(new Intent(activity, CallIncomingActivity.class));
            } else if (cstate == LinphoneCall.State.OutgoingInit) {
                //打电话的状态
                if (CommonUtils.isLinphoneListener) {
                    startActivity(new Intent(activity, CallOutgoingActivity.class));
                }
            } else if (cstate == LinphoneCall.State.CallEnd) {
                activeCallPeer = "";
            } else if (cstate == LinphoneCall.State.Connected) {

            } else if (cstate == LinphoneCall.State.StreamsRunning) {

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before adding keeps a single registration across repeated resumes. onPause does
        // not remove the listener, so it stays registered while another activity is in front,
        // until onDestroy.
        LinphoneCore lc = LinphoneManager.getCore();
        if (lc != null) lc.removeListener(linphoneListener);
        if (lc != null) lc.addListener(linphoneListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes onCreate and onResume: the receiver only if it was registered, the
        // Linphone listener if a core exists, and finally the location client started in
        // startLocation.
        super.onDestroy();
        if (urgentTipReceiver != null && receiverRegistered2) {
            receiverRegistered2 = false;
            activity.unregisterReceiver(urgentTipReceiver);
        }
        LinphoneCore lc = LinphoneManager.getCore();
        if (lc != null) lc.removeListener(linphoneListener);
        // Kept over a configuration change: the rebuilt Home's restored 我的 page reports no SIP
        // info, so it subscribes no observer of its own.
        if (mqttObserver != null && MQTTService.getInstance() != null && !isChangingConfigurations())
            MQTTService.getInstance().getMessageLiveData().removeObserver(mqttObserver);
        locationClient.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finishAffinity();
            }
            // Back is consumed in both cases, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查个人信息，未完善时跳转到最后一个tab并提示
     *
     * @return 是否已跳转
     */
    private boolean checkMyInfoFragment() {
        boolean ret = false;
        // The cast holds because initFragments always appends MyInfoFragment last.
        MyInfoFragment myInfoFragment = (MyInfoFragment) fragments.get(fragments.size() - 1);
        // Returns true whenever it switched to the my-info tab. No company joined or no signature
        // set always redirects; no certificate uploaded redirects once.
        if (!myInfoFragment.isCompanyJoined()) {
            viewPager.setCurrentItem(fragments.size() - 1);
            myInfoFragment.showAuthorityDialog();
            ret = true;
        } else if (!myInfoFragment.isSignatureSet()) {
            viewPager.setCurrentItem(fragments.size() - 1);
            myInfoFragment.showAuthorityDialog();
            ret = true;
        } else if (myInfoFragment.isCertificateUploaded()) {
            ret = false;
        } else {
            //只提示一次
            if (!SharePreUtils.isShowAuthorTip()) {
                SharePreUtils.setIsShowAuthorTip(true);
                viewPager.setCurrentItem(fragments.size() - 1);
                myInfoFragment.showAuthorityDialog();
                myInfoFragment.setCertificateUploaded(true);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Handles each fix from the location client. It stores the coordinates as Gson JSON through
     * SharePreUtils and reports longitude, latitude and address through LocationViewModel. While
     * CommonUtils.isStartSendLocation is on and the screen code is not empty, it also sends the
     * coordinates to that screen over MQTT.
     */
    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped; nothing is stored or reported.
            if (location == null) {
                return;
            }
            LatLng mBaiduLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            SharePreUtils.setCurrentLatLng(MyApplication.getInstance().getGson().toJson(mBaiduLatLng));
            locationViewModel.reportLocation("" + location.getLongitude(), "" + location.getLatitude(), location.getAddrStr());
            if (CommonUtils.isStartSendLocation && !TextUtils.isEmpty(CommonUtils.toSendLocationScreenCode)) {
                MQTTUtils.Companion.sendLocation2Screen(CommonUtils.toSendLocationScreenCode, "" + location.getLongitude(), "" + location.getLatitude());
            }
        }
    }

    /**
     * Read from storage at the start of onCreate; every tab, icon and fragment branch compares it
     * with 2001, 2002 and 3001.
     */
    private String permissionId;

    /**
     * 订阅MQTT消息
     */
    private void subscribeMqttMessages() {
        Logger.t(tag).d("MQTTService is ready");
        // The own topic is selfTopicHeader plus the stored phone number. Only messages on it are
        // handled below, so command-topic messages reach the observer but are ignored. Both topics
        // are subscribed again on every call, but the observer is attached only once.
        final String topic = MqttMsgParser.selfTopicHeader + SharePreUtils.getUserPhone();
        MQTTService.getInstance().subscribe(topic);
        MQTTService.getInstance().subscribe("SiteWhere/zhongti/command/" + SharePreUtils.getSipAccount());
        // One observer per activity: a later subscription adds none, so each message is handled once.
        if (mqttObserver != null) return;
        mqttObserver = new Observer<MqMessageBean>() {
            @Override
            public void onChanged(@Nullable MqMessageBean mqMessageBean) {
                try {
                    Logger.t(tag).d("维保收到消息：" + mqMessageBean.toString()+ ",-Activity="+ com.blankj.utilcode.util.ActivityUtils.getTopActivity());
                    if (mqMessageBean.getTopic().equals(topic)) {
                        // The body must be JSON with string fields request and type, where request
                        // holds a nested JSON string and an empty one means no request object. A
                        // missing field throws JSONException, which is caught below, so the
                        // message is dropped.
                        JSONObject object = new JSONObject(mqMessageBean.getBody());
                        String requestJson = object.getString("request");
                        String type = object.getString("type");
                        JSONObject req;
                        if (!TextUtils.isEmpty(requestJson)) {
                            req = new JSONObject(requestJson);
                        } else {
                            req = new JSONObject();
                        }
                        switch (type) {
                            case "token_status":
                                //登录状态
                                loginViewModel.tokenLogin();
                                break;
                            case "Error":
                                // This local copy hides the field and reads storage again for each
                                // message.
                                String permissionId = SharePreUtils.getPermissionId();
                                // For 2001 and 2002 the raw request JSON is broadcast under action
                                // Error, and no urgent screen opens.
                                if (permissionId.equals("2001") || permissionId.equals("2002")) {
                                    //广播给工单确认
                                    Intent intent = new Intent("Error");
                                    intent.putExtra("json", requestJson);
                                    MyApplication.getInstance().sendBroadcast(intent);
                                    break;
                                }
                                // elev_equipment_code, elev_address and task_id are required:
                                // getString throws if one is missing, and the screen is then
                                // skipped. task_level falls back to "1".
                                String elevatorCode = req.getString("elev_equipment_code");
                                String address = req.getString("elev_address");
                                String taskLevel = req.optString("task_level", "1");
                                String repairId = req.getString("task_id");
                                final Intent intent = new Intent(activity, UrgentIncomingActivity.class);
                                intent.putExtra("elevEquipmentCode", elevatorCode);
                                intent.putExtra("repairId", repairId);
                                intent.putExtra("address", address);
                                intent.putExtra("task_level", taskLevel);
                                // The launch is delayed by 1000 ms; the intent is final so the
                                // Runnable can capture it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                    }
                                }, 1 * 1000);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // observeForever is not tied to this activity's lifecycle, so onDestroy has to remove the
        // observer explicitly.
        MQTTService.getInstance().getMessageLiveData().observeForever(mqttObserver);
    }

    /**
     * Polls MQTTService.isConnected every 50 ms on its own thread. It then posts
     * subscribeMqttMessages to the main looper, because observeForever must be called on the main
     * thread.
     */
    private class MqttReadyWaiter extends Thread {

        @Override
        public void run() {
            super.run();
            // There is no timeout: an interruption is only logged and polling continues until a
            // connection appears.
            while (!MQTTService.isConnected()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    subscribeMqttMessages();
                }
            });
        }
    }

}
