/*
 * Static helpers shared across the app. init stores the Application that getApplication and
 * isDebug read, and the package queries return version and manifest meta-data with fallback values
 * on failure. getListNum splits a count into page ranges held in one shared list, and several
 * methods post JSON bodies through RestApi for play counts, share counts, user actions and
 * recent-listen records. AddSpot keeps a per-install token in SharedPreferences, and
 * lookResolution fills halfWidth from the display metrics. add and sub route doubles through
 * BigDecimal to avoid binary rounding errors.
 */
package com.belvodex.fqtsa.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belvodex.fqtsa.basic.BaseApiConstants;
import com.belvodex.fqtsa.basic.BaseAppUtils;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.bean.SelectJsBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Set by init; getApplication throws until then, and isDebug depends on it.
     */
    private static Application sApplication;

    /**
     * Single list reused by every getListNum call, which clears it first, so a list returned
     * earlier changes when getListNum is called again.
     */
    public static List<SelectJsBean> num_List = new ArrayList<>();

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * Fails fast with a RuntimeException instead of returning null when init has not run.
     */
    public static Application getApplication() {
        if (sApplication != null)
            return sApplication;
        throw new RuntimeException("ARouter no be init.");

    }

    public static boolean isDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, which is set for debuggable
        // builds.
        return (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Returns an empty string if the package manager cannot find this app's own package.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup as getVersionCode but for any package name, so 0 also results when that package
     * is not installed.
     */
    public static int getVersionCode2(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 得到渠道号
     *
     * @return String
     */
    public static String getChannelCode(Context context) {
        // Default used when the manifest has no UMENG_CHANNEL meta-data, so the result is never
        // null.
        String channelCode = "MFTSW";
        String metaData = getMetaData(context, "UMENG_CHANNEL");
        if (metaData != null) {
            channelCode = metaData;
            Log.e("!!", "渠道号:" + channelCode);
        }
        return channelCode;
    }


    /**
     * Returns null when the key is absent or when anything fails, including an app with no
     * meta-data bundle, because every exception is swallowed.
     */
    private static String getMetaData(Context context, String keyName) {
        String keyValue = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(keyName);
            if (value != null) {
                keyValue = value.toString();
            }
        } catch (Exception e) {

        }
        return keyValue;
    }

    /**
     * 退出应用程序
     */
    public static void exitApp(Context context, boolean isBackground) {
        // Clears the stored user data and signs the analytics profile out; it finishes no
        // activities itself.
        PrefUtilsData.userClear();
        MobclickAgent.onProfileSignOff();
    }
    /**
     * 程序崩溃时线程处理器调用
     *
     * @param context 上下文
     */
    public static void crashHandlerExitApp(Context context) {
        // Clears user data and ends the analytics profile before clearing the activity stack.
        exitApp(context, true);
        BaseApplication.getApp().clearActivity();
    }

    public static boolean checkMobile(String phone) {//手机号码验证
        // Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by eight
        // digits, so "13812345678" matches while "12012345678" does not.
        String regExp = "^(13[0-9]|14[579]|15[0-35-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }


    public static void open(Context context, Class activity) {//快速启动Activity
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }

    /**
     * Splits data_num items into consecutive 1-based ranges of num items, with the last range
     * holding the remainder. For data_num 45 and num 20 the ranges are 1-20, 21-40 and 41-45; for
     * 40 and 20 they are 1-20 and 21-40.
     */
    public static List<SelectJsBean> getListNum(int data_num, int num) {
        //得到多少段阅读页码
        num_List.clear();
        // Both tests hold only when num is 0, which leaves the list empty and keeps the modulo
        // below from dividing by zero.
        if (num / 20 == 0 && num % 20 == 0) {
        } else if (data_num % num == 0) {
            for (int i = 0; i < data_num / num; i++) {
                num_List.add(new SelectJsBean(num * i + 1, num * (i + 1), false));
            }
        } else {
            // Number of full ranges before the remainder, e.g. (45 - 5) / 20 = 2.
            int fullRanges = (data_num - data_num % num) / num;
            // Fewer items than one range gives a single range from 1 to data_num, e.g. 7 items
            // with num 20 gives 1-7.
            if (data_num < num) {
                num_List.add(new SelectJsBean(1,data_num,false));
            }else {
                for (int i = 0; i < fullRanges; i++) {
                    num_List.add(new SelectJsBean(num * i + 1, num * (i + 1), false));
                }
                // Trailing partial range, running from just after the last full range up to
                // data_num.
                num_List.add(new SelectJsBean(num * fullRanges + 1, num * fullRanges + data_num % num, false));
            }
        }
        return num_List;
    }


    /**
     * 加热度
     */
    public static void AddFrequency(String bookid) {
        // Sends the book id to the play-count endpoint; the callbacks only defer to the base
        // class, so the reply is not inspected.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bookid", bookid);
        RestApi.getInstance().post("/belvodex/updateplaycount.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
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

    /**
     * 取分享链接前缀，存进 Sp_share_url.share_url（分享时在后面接书的 id）
     */
    public static void getShareUrl() {
        // Posts an empty body and saves the share_url field of the reply. A reply without that
        // field is only logged, leaving any earlier stored value in place, and failures fall to
        // the base class handlers.
        RestApi.getInstance().post(BaseApiConstants.API_SHAREURL, "", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                try {
                    String url = new JSONObject(response).getString("share_url");
                    BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).edit().putString("share_url", url).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加分享次数
     */

    public static void Addsharenum() {
        // Posts the stored user name to the share-count endpoint and logs the err field of the
        // reply.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", PrefUtilsData.getUser());
        RestApi.getInstance().post("/belvodex/addDownNumInfo.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String err = jsonObject.getString("err");
                    Log.i("qqqqqqqqqqqqqqqqqqqqq", "onSuccess: " + err);
                } catch (JSONException e) {
                    e.printStackTrace();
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

    //记录用户行为，pvtype 为类型
    public static void AddSpot(String pvtype, String note) {
        JsonObject jsonObject = new JsonObject();

        // Reads a per-install token, creating one from RandomUntil.getRandom(11) on first use and
        // storing it, so every later call sends the same value.
        SharedPreferences preferences = BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
        usertemptoken = preferences.getString("Ls_Name", "");
        if (TextUtils.isEmpty(usertemptoken)) {
            usertemptoken = RandomUntil.getRandom(11);
            SharedPreferences.Editor editor = BaseApplication.getApp().getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).edit();//创建编辑对象
            editor.putString("Ls_Name", usertemptoken);
            editor.apply();
        }
        // The token and user are kept in static fields and overwritten on each call before the
        // request body is built.
        usermobile = PrefUtilsData.getUser();
        jsonObject.addProperty("usertemptoken", usertemptoken);
        jsonObject.addProperty("usermobile", usermobile);
        jsonObject.addProperty("pvtype", pvtype);
        jsonObject.addProperty("note", note);
        RestApi.getInstance().post("/belvodex/recorduserpv.php", jsonObject.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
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

    /**
     * Last token and user placed in a request by AddSpot.
     */
    private static String usertemptoken, usermobile;

    /**
     * Half the screen width in pixels, set by lookResolution and 0 until it runs.
     */
    public static int halfWidth;

    /**
     * Records half the screen width and logs the resolution, density, OS version, device model and
     * the app id.
     */
    public static void lookResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = BaseApplication.getApp().getResources().getDisplayMetrics();
        float density = dm.density;        // 屏幕密度（0.75 / 1.0 / 1.5）
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        // The cast applies to screenWidth before the division, so this is integer division, e.g.
        // 1081 gives 540.
        halfWidth = (int) screenWidth / 2;

        String mtyb = Build.VERSION.RELEASE;   //android系统版本号
        String mtype = Build.MODEL; //手机型号
        Log.e("!!!", "分辨率:" + screenWidth + "*" + screenHeight + "\n density:" + density + "\n version:" + mtyb + "\n 手机型号:" + mtype + "手机唯一标识"+ BaseAppUtils.appID(BaseApplication.getApp()));

    }

    /**
     * 得到自定义的Application的data值
     *
     * @return String
     */
    public static String getApplicationMetadata(Context context, String applicationTagName) {
        // Unlike getMetaData, a missing key yields the string "null" from String.valueOf. Only a
        // failed lookup, such as an app with no meta-data bundle, returns a real null.
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = String.valueOf(applicationInfo.metaData.get(applicationTagName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    //添加最近收听记录
    public static void addLately(String bookid, String username, String chapter, String progress) {
        // Skips the request when the book id, user name or chapter is null or empty; progress is
        // sent even if it is empty.
        if (!TextUtils.isEmpty(bookid) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(chapter)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("bookid", bookid);
            jsonObject.addProperty("username", username);
            jsonObject.addProperty("chapter", chapter);
            jsonObject.addProperty("progress", progress);
            RestApi.getInstance().post("/belvodex/recentlisten_add.php", jsonObject.toString(), new OnRequestResultForCommon() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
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
    }

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        // Going through Double.toString gives the shortest decimal form, so 0.1 + 0.2 returns 0.3
        // instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        // Uses the same decimal conversion as add, so 0.3 - 0.1 returns 0.2 instead of
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();

    }
}
