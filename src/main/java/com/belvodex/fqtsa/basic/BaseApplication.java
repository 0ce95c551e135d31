/*
 * Application class that starts crash reporting and Umeng push when the process starts, and keeps
 * the static instance that BaseActivity reaches through getApp. It holds a list of live
 * activities: BaseActivity adds itself in onCreate and removes itself in onDestroy, and
 * clearActivity finishes them all, newest first. Push registration reports its result only through
 * log lines.
 */
package com.belvodex.fqtsa.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.AppUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类Application
 *
 */
public class BaseApplication extends Application {

    /**
     * Assigned in onCreate after initBugly, so getApp returns null while crash reporting is being
     * set up and before onCreate runs.
     */
    private static BaseApplication mBaseApplication;
    //管理Activity堆栈
    private List<Activity> mActivityList = new ArrayList<>(); // 集合

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initBugly();
        mBaseApplication = this;
        /**
         * 初始化common库
         * 参数1:上下文，不能为空
         * 参数2:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
         * 参数3:Push推送业务的secret
         */
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            // The device token returned here is only logged, not stored.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i("pushtag","注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("pushtag","注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
    }


    /**
     * Duplicates are ignored, so each activity appears in the list at most once.
     */
    public final void addActivity(Activity mActivity) {
        if (!mActivityList.contains(mActivity)) {
            mActivityList.add(mActivity);
        }
    }

    public final void removeActivity(Activity mActivity) {
        // Removing an activity that is not in the list does nothing.
        if (!mActivityList.isEmpty()) {
            mActivityList.remove(mActivity);
        }
    }

    public final void clearActivity() {
        // Walks from the end, so each removal leaves the earlier indices valid. Example: with 3
        // entries it finishes and removes index 2, then 1, then 0, and the list ends empty. The
        // later removeActivity calls from onDestroy then find nothing to remove.
        for (int size = mActivityList.size(); size > 0; size--) {
            Activity activity = mActivityList.get(size - 1);
            if (activity != null) {
                activity.finish();
            }
            mActivityList.remove(size - 1);
        }
    }

    public static BaseApplication getApp() {
        return mBaseApplication;
    }

    /**
     * bugly监控
     */
    private void initBugly() {
        // The strategy attaches the channel code and version name to each crash report.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(AppUtils.getChannelCode(getApplicationContext()));
        strategy.setAppVersion(AppUtils.getVersionName(getApplicationContext()));
        // Crash reports go to the app's own server (server_url).
        CrashReport.setServerUrl(getString(R.string.server_url) + "/bugly");
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // The app's own CrashHandler is set up after Bugly, and both receive the application
        // context.
        CrashHandler.getInstance().init(getApplicationContext());
    }
}
