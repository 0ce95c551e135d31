/*
 * Singleton that checks for an app update. checkUpdateApp stores the calling Activity, then posts
 * the channel code and version name to the server, and the asynchronous reply compares the two
 * versions it returns. When an update exists, a dialog is shown whose button calls goRate, which
 * opens the store matching the channel and falls back to the Google Play web page. Otherwise the
 * user gets a toast or a prompt to enable notifications that leads to the app settings page. The
 * Activity is kept in shared state, so callbacks act on whichever Activity made the most recent
 * call.
 */
package com.belvodex.fqtsa.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Xml;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.belvodex.fqtsa.activity.PraiseDialogActivity;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.bean.VerBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本工具类
 */

public enum CheckVersionCmd {
    /**
     * Enum singleton, so the stored Activity is shared by every caller.
     */
    INSTANCE;

    /**
     * Overwritten by each checkUpdateApp call and read later from network callbacks and click
     * listeners, so it must still be usable when the reply arrives.
     */
    private Activity mContext;

    /**
     * isShowTip must be non-null, since it is compared with equals inside the reply. "1" selects
     * the catalog-style update dialog and a toast when already current; any other value selects
     * the version dialog and the notification prompt.
     */
    public void checkUpdateApp(Activity context, String isShowTip) {
        this.mContext = context;
        getAppVersionStream(isShowTip);
    }


    // 获取Appinfo
    private void getAppVersionStream(String isShowTip) {
        JsonObject jsonObject = new JsonObject();
        // The server receives the channel code as packname and the installed version name as
        // packver.
        jsonObject.addProperty("packname", AppUtils.getChannelCode(mContext));
        jsonObject.addProperty("packver", AppUtils.getVersionName(mContext));
        RestApi.getInstance().post("/belvodex/getShowAdAndUpdateVersion.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                // Gson returns null for an empty reply, which the null check turns into doing
                // nothing.
                VerBean verBean = new Gson().fromJson(response, VerBean.class);
                if (verBean != null) {
                    String ver = verBean.getVersion();
                    // Versions are compared part by part as numbers, a missing part counting as 0,
                    // so "2.0" is newer than "1.9.9" and "1.4" equals "1.4.0". A non-numeric part
                    // throws NumberFormatException inside this callback.
                    String packerVer = verBean.getPackver();
                    // An update is offered when the reply's packver is lower than its version,
                    // e.g. packver 1.2 against version 1.3.
                    if (compareVersion(packerVer, ver) < 0) {
                        if (isShowTip.equals("1")) {
                            DialogUtils.showCatalogDialog(mContext, "检测到更新版本", "更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goRate();
                                }
                            }, true);
                        } else {
                            String info = "检测到新版本" + verBean.getVersion() + "请更新";
                            DialogUtils.showVersDialog(mContext, info, "更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goRate();
                                }
                            }, true);
                        }
                    } else {
                        if (isShowTip.equals("1")) {
                            ToastUtils.popUpToast("当前已是最新版本");
                        } else {
                            //通知未开启时的提示
                            SharedPreferences preferences = mContext.getSharedPreferences("Sp_name_tz", Context.MODE_PRIVATE);
                            // Defaults to true, so the notification prompt keeps appearing until
                            // the user presses either of its buttons, both of which store false.
                            boolean isNotifition = preferences.getBoolean("name_tz", true);
                            // Shown only when notifications are off for this app and the prompt
                            // has not yet been dismissed.
                            if (!isNotificationEnabled(mContext) && isNotifition) {
                                PraiseDialogActivity.start(mContext, new View.OnClickListener() {//取消
                                    @Override
                                    public void onClick(View v) {
                                        SharedPreferences.Editor editor = mContext.getSharedPreferences("Sp_name_tz", Context.MODE_PRIVATE).edit();//编辑对象
                                        editor.putBoolean("name_tz", false);
                                        editor.apply();
                                    }
                                }, new View.OnClickListener() {//去设置
                                    @Override
                                    public void onClick(View v) {
                                        SharedPreferences.Editor editor = mContext.getSharedPreferences("Sp_name_tz", Context.MODE_PRIVATE).edit();//编辑对象
                                        editor.putBoolean("name_tz", false);
                                        editor.apply();
                                        // The flag is saved before leaving for settings, so the
                                        // prompt does not return after the user comes back.
                                        goToSet();

                                    }
                                });
                            }

                        }
                    }
                }

            }

            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    // 逐段比较版本号 a 与 b：小于、等于、大于分别返回负数、0、正数
    private static int compareVersion(String a, String b) {
        // Parts are parsed as integers, so "1.10" counts as newer than "1.9", where a string
        // comparison would give the opposite.
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int c = Integer.compare(i < as.length ? Integer.parseInt(as[i]) : 0, i < bs.length ? Integer.parseInt(bs[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 判断 用户是否开启允许发送通知
     */
    public static boolean isNotificationEnabled(Context context) {
        // Queries through the application context whether the user allows this app to post
        // notifications.
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * Settings action that opens an app's detail page.
     */
    public static final String SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * Opens this app's details page in system settings, started for result with request code 7, so
     * the Activity's onActivityResult receives that code when the user returns.
     */
    private void goToSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {  //打开应用详情设置页
            Intent mIntent = new Intent().setAction(SETTINGS_ACTION).setData(Uri.fromParts("package", mContext.getPackageName(), null));
            mContext.startActivityForResult(mIntent, 7);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent mIntent = new Intent().setAction(SETTINGS_ACTION).setData(Uri.fromParts("package", mContext.getPackageName(), null));
            mContext.startActivityForResult(mIntent, 7);
        }
    }

    /**
     * Turns an XML stream into a string map; the int argument is passed to the implementation to
     * steer which entries are kept.
     */
    interface VersionParser {
        HashMap<String, String> parser(InputStream is, int pullOrSax) throws Exception;
    }

    /**
     * 解析xml
     */

    class PullVersionParser implements VersionParser {

        /**
         * Walks the pull events once. The map is created at the start of the document, UrlAndroid
         * contributes its text under "url", and a File tag contributes "ver" and "name" only when
         * pullOrSax is 1 and its platform attribute is "androidClient".
         */
        @Override
        public HashMap<String, String> parser(InputStream is, int pullOrSax) throws Exception {
            HashMap<String, String> map = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("UrlAndroid")) {
                            // Moves to the text event inside UrlAndroid before reading it; the
                            // loop's next call then moves past that text.
                            type = parser.next();
                            map.put("url", parser.getText());
                        } else if (parser.getName().equals("File")) {
                            // Attributes are read by position, so the XML must list version, file
                            // name and platform in that order; a File tag with fewer than three
                            // attributes makes getAttributeValue throw.
                            String verName = parser.getAttributeValue(0);
                            String apkName = parser.getAttributeValue(1);
                            String platform = parser.getAttributeValue(2);
                            if (pullOrSax == 1) {
                                if (platform.equals("androidClient")) {
                                    map.put("ver", verName);
                                    map.put("name", apkName);
                                }
                            }
                        }
                        break;
                }
                type = parser.next();
            }
            return map;
        }
    }

    // 版本更新
    void goRate() {
        // Targets the store listing through a market URI. For a known channel the intent is pinned
        // to that channel's store app, and if that app is missing a toast is shown and nothing is
        // launched.
        Uri uri = Uri.parse("market://details?id=" + "com.belvodex.fqtsa");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String channel = AppUtils.getChannelCode(mContext);
        if (channel != null) {
            if (channel.equals("yingyongbao")) {
                if (!isAvilible(BaseApplication.getApp(), "com.tencent.android.qqdownloader")) {
                    ToastUtils.popUpToast("找不到应用宝请下载后重试");
                    return;
                }
                intent.setPackage("com.tencent.android.qqdownloader");
            } else if (channel.equals("wandoujia")) {
                if (!isAvilible(BaseApplication.getApp(), "com.wandoujia.phoenix2")) {
                    ToastUtils.popUpToast("找不到豌豆荚请下载后重试");
                    return;
                }
                intent.setPackage("com.wandoujia.phoenix2");

            } else if (channel.equals("xiaomi")) {
                if (!isAvilible(BaseApplication.getApp(), "com.xiaomi.market")) {
                    ToastUtils.popUpToast("找不到小米商店请下载后重试");
                    return;
                }
                intent.setPackage("com.xiaomi.market");

            } else if (channel.equals("oppo")) {
                if (!isAvilible(BaseApplication.getApp(), "com.oppo.market")) {
                    ToastUtils.popUpToast("找不到oppo商店请下载后重试");
                    return;
                }
                intent.setPackage("com.oppo.market");

            } else if (channel.equals("vivo")) {
                if (!isAvilible(BaseApplication.getApp(), "com.bbk.appstore")) {
                    ToastUtils.popUpToast("找不到vivo商店请下载后重试");
                    return;
                }
                intent.setPackage("com.bbk.appstore");

            } else if (channel.equals("baidu")) {
                if (!isAvilible(BaseApplication.getApp(), "com.baidu.appsearch")) {
                    ToastUtils.popUpToast("找不到百度助手请下载后重试");
                    return;
                }
                intent.setPackage("com.baidu.appsearch");

            } else if (channel.equals("huawei")) {
                if (!isAvilible(BaseApplication.getApp(), "com.huawei.appmarket")) {
                    ToastUtils.popUpToast("找不到华为商店请下载后重试");
                    return;
                }
                intent.setPackage("com.huawei.appmarket");

            } else if (channel.equals("sanliuling")) {
                if (!isAvilible(BaseApplication.getApp(), "com.qihoo.appstore")) {
                    ToastUtils.popUpToast("找不到360助手请下载后重试");
                    return;
                }
                intent.setPackage("com.qihoo.appstore");
            }
        }
        // Reached with no package set when the channel matches none of the known stores, so any
        // app that handles market links may open it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            // With no handler for the market URI, the Google Play web page is opened instead.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.belvodex.fqtsa")));
        }
    }


    /**
     * 检查手机是否存在应用
     *
     * @param packageName 应用包名
     */
    public static boolean isAvilible(Context context, String packageName) {
        // Collects the names of every installed package the package manager returns and checks
        // membership; a null list counts as nothing installed.
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }
}
