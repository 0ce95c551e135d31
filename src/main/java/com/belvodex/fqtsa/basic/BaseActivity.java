/*
 * Base screen that builds each activity's content, presenter, status bar and network listener in
 * one fixed order inside onCreate, then tears them down in onDestroy. The subclass layout is
 * wrapped in a BaseDefaultView, so showLoading, hideLoading and selectView can swap between the
 * page and the loading, no-data and error views. The presenter is created by reflection from the
 * generic type argument and attached before any subclass hook runs. A connectivity receiver is
 * registered in onCreate and unregistered in onDestroy; it posts string events on EventBus and
 * writes network flags to SharedPreferences. mService is static, so one bound music service is
 * shared by every screen.
 */
package com.belvodex.fqtsa.basic;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.belvodex.fqtsa.IMusicService;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.utils.ImmersionBar;
import com.belvodex.fqtsa.utils.WindowUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

/*
    所有Activity的基类
 */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity implements BaseView, ServiceConnection {

    /**
     * Request code offered for permission requests; checkReadPermission takes its code as a
     * parameter, so callers pick which value to pass.
     */
    public static final int REQUEST_READ = 10111;
    /**
     * Filled by onInitLogicImpl and can stay null when no presenter type resolves, so each use
     * checks for null first.
     */
    protected P mPresenter;

    //加载之间的 切换(默认view)
    protected BaseDefaultView mViewRoot;
    /**
     * Static, so a binding made by any activity is seen by all of them; it stays null until
     * onServiceConnected and returns to null on disconnect.
     */
    public static IMusicService mService = null;
    private PlayManager.ServiceToken mToken;

    private Dialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so an override can read intent extras but must not rely on
        // anything the framework sets up in onCreate.
        onInitIntent(getIntent());
        super.onCreate(savedInstanceState);
        BaseApplication.getApp().addActivity(this);
        int layId = setLayoutResource();
        mPresenter = onInitLogicImpl();
        initDialog();

        // White status bar when the content fits system windows, transparent when it draws under
        // the bar; dark status text is the default from the one-argument overload.
        immersionInit(getFitsSystemWindows() ? R.color.white : R.color.transparent);//初始化沉侵式
        mViewRoot = new BaseDefaultView(this);
        mViewRoot.setContentView(layId);
        mViewRoot.setFitsSystemWindows(getFitsSystemWindows());
        // The wrapper is the real content view, so it must be set before onInitView for bindView
        // lookups to find the subclass's views.
        setContentView(mViewRoot);
        // Attached before onInitView and onLoadData2Remote, so both can call the presenter with
        // the view already bound.
        if (mPresenter != null)
            mPresenter.attachView(this);
        onInitView();
        onCreateSuccess(savedInstanceState);
        onLoadData2Remote();
        onInitListener();
        // Registers the receiver that onDestroy unregisters, so this call has to stay in onCreate.
        netWorkListener();
        PushAgent.getInstance(this).onAppStart();
    }

    //取消和恢复 多view
    protected void selectView(int index) {
        // Every call also re-installs the retry listener, so tapping retry on the error view calls
        // onLoadData2Remote again.
        mViewRoot.selectView(index);
        //添加点击见事件
        mViewRoot.setOnTryTRefreshListener(new BaseDefaultView.OnTryRefreshListener() {
            @Override
            public void onTryAgainData() {
                onLoadData2Remote();
            }
        });
    }

    //设置加载三个view
    protected void setThreeDefaultView() {
        // Adds the loading, no-data and error views to the wrapper in that order, ready for
        // selectView to switch between them.
        setDefaultLoadingtView();
        setDefaultNoDataView();
        setDefaultAbnormalView();
    }

    //加载的view
    protected View setDefaultLoadingtView() {
        return mViewRoot.setAddLoadingView();
    }

    //没有数据view
    protected View setDefaultNoDataView() {
        return mViewRoot.setAddNoDataView();
    }

    //重载 没有数据的view
    protected View setDefaultNoDataView(String msg) {
        return mViewRoot.setAddNoDataView(msg);
    }

    //异常view
    protected View setDefaultAbnormalView() {
        return mViewRoot.setAddAbnormalView();
    }

    //重载 异常view
    protected View setDefaultAbnormalView(String msg) {
        return mViewRoot.setAddAbnormalView(msg);
    }

    //重载 异常view
    protected View setDefaultAbnormalView(String errorCode, String msg) {
        return mViewRoot.setAddAbnormalView(errorCode, msg);
    }

    //设置默认titleview
    protected final BaseTitleView setDefaultTitle() {
        return mViewRoot.setDefaultTitle();
    }

    //设置默认titleview
    protected final BaseTitleView setDefaultTitle(String title, View.OnClickListener listener) {
        return mViewRoot.setDefaultTitle(title, listener);
    }

    //设置默认titleview
    protected final BaseTitleView setDefaultTitle(String title) {
        return mViewRoot.setDefaultTitle(title);
    }

    /**
     * 初始化监听
     */
    protected void onInitListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng can measure how long each screen stays
        // in the foreground.
        MobclickAgent.onResume(this); //统计时长
    }

    //绑定界面
    protected abstract void onInitView();
    /**
     * Unchecked generic cast: the caller's target type picks T, and a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    protected<T extends View> T bindView(@IdRes int id){
        return (T) findViewById(id);
    }
    //设置布局文件
    public abstract int setLayoutResource();

    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
        // Wraps the raw binder in the AIDL proxy and stores it in the shared static field.
        mService = IMusicService.Stub.asInterface(binder);
    }
    @Override
    public void onServiceDisconnected(ComponentName comp) {
        mService = null;
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void finish() {
        super.finish();
    }

    //load data
    protected abstract void onLoadData2Remote();

    //初始化数据
    protected void onInitIntent(Intent intent) {
    }

    //初始化logicImpl
    protected P onInitLogicImpl() {
        // Example: for A extends BaseActivity<P1>, the first generic superclass is
        // BaseActivity<P1>, so P1 is created with its no-argument constructor. For B extends A,
        // the first result is A.class, so the loop climbs to BaseActivity<P1>. The search stops at
        // the first parameterized superclass, and any failure during instantiation yields null.
        Type type;
        try {
            type = getClass().getGenericSuperclass();
            //跳过非泛型的父类
            while (type instanceof Class<?>) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            if (type instanceof ParameterizedType) {
                for (Type t : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (t instanceof Class<?> && BasePresenter.class.isAssignableFrom((Class<?>) t)) {
                        return (P) ((Class<?>) t).newInstance();
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    //初始沉侵式
    protected void immersionInit(@ColorRes int colorId) {
        // Keeps the status bar text dark by default.
        immersionInit(colorId, true);
    }

    //初始化沉侵式
    protected void immersionInit(@ColorRes int colorId, boolean isDarkFont) {
        ImmersionBar.with(this)
                .statusBarDarkFont(isDarkFont)
                .barColor(colorId)
                .init();
    }


    //home->child 和 childback->home
    protected void initInAnim() {
        // overridePendingTransition only takes effect right after startActivity or finish, so call
        // this pair and the pair below at those points.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_no);
    }

    protected void initOutAnim() {
        overridePendingTransition(R.anim.anim_no, R.anim.slide_out_bottom);
    }


    //child->child 和 child->child
    protected void initInAnim2() {
        overridePendingTransition(R.anim.push_left_in, R.anim.anim_no);
    }

    protected void initOutAnim2() {
        overridePendingTransition(R.anim.anim_no, R.anim.push_right_out);
    }

    //true>有权限
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean result = true;
        //判断是否已有该权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //如果没有该权限，进行权限请求
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            result = false;
            return result;
        }
        return result;
    }


    public BaseActivity<P> getContext() {
        return this;
    }

    /**
     * Read twice in onCreate, for both the status bar color and the wrapper's fitsSystemWindows,
     * so an override changes both together.
     */
    protected boolean getFitsSystemWindows() {
        return true;
    }


    protected void onCreateSuccess(Bundle savedInstanceState) {

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onDestroy() {
        // Detaches only when a view is bound, then removes the receiver and drops this activity
        // from the application's list before the framework teardown.
        if (mPresenter != null && mPresenter.isViewBind()) {
            mPresenter.detachView();
        }
        unregisterReceiver(mReceiver);
        ImmersionBar.with(this).destroy();
        BaseApplication.getApp().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 判断当前页面是不是在最顶层
     * @param cls
     * @param context
     * @return
     */
    private boolean isActivityTop(Class<?> cls, Context context) {
        // Compares the class name of the top activity in the most recent task with cls.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        String name = cn.getClassName();
        String clsName = cls.getName();
        if (name.equals(clsName))
            return true;
        else return false;
    }

    private void initDialog() {
        // The dialog is not cancelable by a touch outside it.
        mDialog = new Dialog(getContext(), R.style.refresh_dialog);
        mDialog.setContentView(R.layout.refresh_dialog);
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showLoading() {
        // Adds the three default views, then selects the loading one; exceptions are only logged,
        // so a failure leaves the current view in place.
        try {
            setThreeDefaultView();
            selectView(155563);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "showLoading: ", e);

        }
    }

    @Override
    public void hideLoading() {
        try {
            // Switches the wrapper away from the loading view; failures are logged and not
            // rethrown.
            selectView(155567);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "hideLoading: ", e);
        }
    }


    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    //网络状态
    private View networkView;
    /**
     * Set to true by the receiver only when Wi-Fi is enabled and has a non-zero IP address.
     */
    private boolean netChange;
    /**
     * Type of the last broadcast: 0 for Wi-Fi, 1 for mobile. It keeps its old value for any other
     * type and starts at 0.
     */
    private int net_type;

    //网络状态监听弹出
    public void netWorkListener() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 30 on each side, and the status bar height plus 160 from the top.
        param.setMargins(30, WindowUtils.getStatusHeight(this) + 160, 30, 0);
        View child = LayoutInflater.from(this).inflate(R.layout.phone_no_network, null);
        view.addView(child, param);
        networkView = child;
        // The banner is added hidden and overlays the whole decor view; tapping it opens the
        // wireless settings.
        networkView.setVisibility(View.GONE);
        networkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Above API 10 the public settings action is used; older releases launch the
                // settings component directly by name.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction(Intent.ACTION_VIEW);
                }
                startActivity(intent);
            }
        });
        //注册广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
    }

    private static final String TAG = "BaseActivity";


    /**
     * 监察当期网络状态的广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            //监听移动网络变化
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // This is the network the broadcast describes, which can differ from the active
                // network queried below.
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    EventBus.getDefault().post("net_wifi");
                    net_type = 0;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    EventBus.getDefault().post("net_yidong");
                    net_type = 1;
                }
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //更新APP网络状态
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // The active network, not the one in the broadcast, decides the value of havenet.
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    EventBus.getDefault().post("net_ok");
                    SharedPreferences sharedPreferences = getSharedPreferences("Sp_Net", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("havenet", true);
                    editor.apply();

                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // When Wi-Fi is disabled or has no IP address, the device is treated as not on
                    // Wi-Fi.
                    if (!wifiManager.isWifiEnabled() || wifiInfo.getIpAddress() == 0) {
                        //移动网络 或者没有获取到IP地址
                        Log.d(TAG, " wifi MSG_WIFI................DISCONNECT......");
                        netChange = false;
                    } else {
                        Log.d(TAG, " wifi MSG_WIFI...............CONNECT......");
                        netChange = true;
                        SharedPreferences sharedPreferences_yidong = getSharedPreferences("Sp_Net_YIDONG", MODE_PRIVATE);
                        SharedPreferences.Editor editor_yidong = sharedPreferences_yidong.edit();
                        editor_yidong.putBoolean("Net_YIDONG", false);
                        editor_yidong.apply();
                    }
                    //网络也在使用并且网络是变化的状态
                    if (net_type == 1 && !netChange) {
                        SharedPreferences sharedPreferences_yidong = getSharedPreferences("Sp_Net_YIDONG", MODE_PRIVATE);
                        SharedPreferences.Editor editor_yidong = sharedPreferences_yidong.edit();
                        editor_yidong.putBoolean("Net_YIDONG", true);
                        editor_yidong.apply();
                    }

                } else {
                    EventBus.getDefault().post("net_no");
                    //没有网络了
                    SharedPreferences sharedPreferences = getSharedPreferences("Sp_Net", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("havenet", false);
                    editor.apply();
                    // net_type still holds the type from the last broadcast, so the loss is
                    // handled according to the connection that was last reported.
                    if (net_type == 0) {
                        netChange = false;
                    }
                    if (net_type == 1) {
                        SharedPreferences sharedPreferences_yidong = getSharedPreferences("Sp_Net_YIDONG", MODE_PRIVATE);
                        SharedPreferences.Editor editor_yidong = sharedPreferences_yidong.edit();
                        editor_yidong.putBoolean("Net_YIDONG", false);
                        editor_yidong.apply();
                    }
                }
            }
        }
    };

}
