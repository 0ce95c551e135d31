/*
 * Shows the account tab: an avatar and label for the signed-in user or a sign-in prompt, plus rows
 * for downloads, feedback, settings, store rating and copying a fixed text. Login state is read
 * from PrefUtilsData. When logged in, resuming, becoming visible, loading or receiving the
 * "logsuc" event calls the presenter's getUserInfo. getAddDataSuc, the contract's view callback,
 * then redraws the avatar and label from stored preferences. onLoadData2Remote registers with
 * EventBus and onDestroy unregisters it. Rating opens a store chosen by the build channel, with a
 * web page as fallback.
 */
package com.belvodex.fqtsa.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.FeedbackActivity;
import com.belvodex.fqtsa.activity.MoreSettingsActivity;
import com.belvodex.fqtsa.activity.PersonalDataActivity;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.presenter.mine.AccountFragmentConstact;
import com.belvodex.fqtsa.presenter.mine.AccountFragmentPresenter;
import com.belvodex.fqtsa.simple.activity.DownloadManagerActivity;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountFragment extends BaseFragment<AccountFragmentPresenter> implements AccountFragmentConstact.View {
    private RelativeLayout re_log;
    private ImageView mine_icon_img;
    private TextView tv_js;
    private TextView tv_log;
    /**
     * 记录最后点击的时间
     */
    private long lastClickTime = 0;
    /**
     * 快速点击间隔
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    /**
     * Binds views and routes every clickable row to this fragment's onClick. The status bar is
     * reset here and again each time the tab becomes visible.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(activity, false);
        re_log = bindView(R.id.re_log);
        tv_js = bindView(R.id.tv_js);
        tv_log = bindView(R.id.tv_log);
        mine_icon_img = bindView(R.id.mine_icon_img);
        bindView(R.id.re_load).setOnClickListener(this);
        bindView(R.id.re_yjfk).setOnClickListener(this);
        bindView(R.id.re_gdsz).setOnClickListener(this);
        bindView(R.id.tv_fz).setOnClickListener(this);
        bindView(R.id.re_hp).setOnClickListener(this);
        re_log.setOnClickListener(this);
    }

    /**
     * Replaces the whole system UI flag set rather than adding to it. Both branches keep
     * LAYOUT_FULLSCREEN, so content stays drawn behind the status bar. Only dark=true adds
     * LIGHT_STATUS_BAR for dark status icons, and every call in this class passes false.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // We want to change tint color to white again.
            // You can also record the flags in advance so that you can turn UI back completely if
            // you have set other flags before, such as translucent or full screen.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onLoadData2Remote() {
        // Paired with unregister in onDestroy. EventBus throws if the same instance registers
        // twice, so this must run at most once per fragment instance.
        EventBus.getDefault().register(this);
        // A logged-out user triggers no request; onResume draws the signed-out state instead.
        if (PrefUtilsData.getIsLogin()) {
            mPresenter.getUserInfo(PrefUtilsData.getUser(), PrefUtilsData.getThirdId(), "");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.minefragment_layout;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {

            case R.id.re_load:
                intent = new Intent(activity, DownloadManagerActivity.class);
                // intent_type is passed as the string "0", not an int, so the receiver has to read
                // it as a string extra.
                intent.putExtra("intent_type", "0");
                startActivity(intent);
                break;
            case R.id.re_yjfk:
                intent = new Intent(activity, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.re_gdsz:
                intent = new Intent(activity, MoreSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_fz:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // android.text.ClipboardManager.setText takes the text directly, with no ClipData.
                cmb.setText("123456789");
                ToastUtils.popUpToast("复制成功");
                break;
            case R.id.re_log:
                // Logged-in users open their profile; everyone else is sent to the login screen.
                if (PrefUtilsData.getIsLogin()) {
                    Intent personalDataIntent = new Intent(activity, PersonalDataActivity.class);
                    startActivity(personalDataIntent);
                } else {
                    AccountLoginActivity.jump(activity);
                }
                break;
            case R.id.re_hp:
                // Debounce example: with lastClickTime at 10000 ms, a tap at 11000 is ignored
                // (1000 < 1500) and does not move lastClickTime. A tap at 11600 passes (1600 ≥
                // 1500) and resets it. The initial value of 0 lets the first tap through.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                goRate();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!PrefUtilsData.getIsLogin()) {
            Bitmap bitmap = getBitmapFromVectorDrawable(activity, R.mipmap.ic_my_nohead);
            mine_icon_img.setImageBitmap(bitmap);
            tv_js.setVisibility(View.VISIBLE);
            tv_log.setText("立即登录");
        } else {
            mPresenter.getUserInfo(PrefUtilsData.getUser(), PrefUtilsData.getThirdId(), "");
        }
    }

    /**
     * Rasterizes a drawable at its intrinsic size into an ARGB_8888 bitmap. Below API 21 the
     * drawable is wrapped and mutated first, so the compat wrapper handles it and changes don't
     * reach other users of the shared drawable state.
     */
    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; a drawable's default bounds are empty, so without this
        // call nothing would be painted.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //判断是否可见
        if (isVisibleToUser) {
            setAndroidNativeLightStatusBar(activity, false);

            if (!PrefUtilsData.getIsLogin()) {
                return;
            }
            mPresenter.getUserInfo(PrefUtilsData.getUser(), PrefUtilsData.getThirdId(), "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(String event) {
        switch (event) {
            case "logsuc":
                mPresenter.getUserInfo(PrefUtilsData.getUser(), PrefUtilsData.getThirdId(), "");
                break;
        }
    }

    @Override
    public void getAddDataSuc() {
        if (!TextUtils.isEmpty(PrefUtilsData.getPhotoMiddle())) {
            Glide.with(activity).load(PrefUtilsData.getPhotoMiddle()).into(mine_icon_img);
        } else {
            Bitmap bitmap = getBitmapFromVectorDrawable(activity, R.mipmap.ic_my_nohead);
            mine_icon_img.setImageBitmap(bitmap);
        }
        tv_js.setVisibility(View.GONE);
        // Label precedence: blank when both ids are empty, then the nickname, then getUser(), or
        // getUserId() when only that is set.
        if (TextUtils.isEmpty(PrefUtilsData.getUser()) && TextUtils.isEmpty(PrefUtilsData.getUserId())) {
            tv_log.setText("");
        } else if (!TextUtils.isEmpty(PrefUtilsData.getNickName())) {
            tv_log.setText(PrefUtilsData.getNickName());
        } else {
            tv_log.setText("用户ID:" + (TextUtils.isEmpty(PrefUtilsData.getUser()) ? PrefUtilsData.getUserId() : PrefUtilsData.getUser()));
        }
    }

    @Override
    public void noNet() {

    }
    /**
     * Opens this app's details page through a market: URI. A recognized channel code pins the
     * intent to that channel's store package; if that store is not installed, it shows a toast and
     * returns without launching anything. A null or unrecognized channel leaves the package unset,
     * so any app that handles market: links may open it.
     */
    void goRate(){
        Uri uri = Uri.parse("market://details?id=" + "com.belvodex.fqtsa");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        String channel = AppUtils.getChannelCode(activity);
        if (channel != null) {
            if (channel.equals("yingyongbao")) {
                if (isAvilible(activity, "com.tencent.android.qqdownloader")) {
                    intent.setPackage("com.tencent.android.qqdownloader");
                }  else {
                    ToastUtils.popUpToast("找不到应用宝请下载后重试");
                    return;
                }
            } else if (channel.equals("wandoujia")) {
                if (isAvilible(activity, "com.wandoujia.phoenix2")) {
                    intent.setPackage("com.wandoujia.phoenix2");
                }else {
                    ToastUtils.popUpToast("找不到豌豆荚请下载后重试");
                    return;
                }
            } else if (channel.equals("xiaomi")) {
                if (isAvilible(activity, "com.xiaomi.market")) {
                    intent.setPackage("com.xiaomi.market");
                }else {
                    ToastUtils.popUpToast("找不到小米商店请下载后重试");
                    return;
                }
            } else if (channel.equals("oppo")) {
                if (isAvilible(activity, "com.oppo.market")) {
                    intent.setPackage("com.oppo.market");
                }else {
                    ToastUtils.popUpToast("找不到oppo商店请下载后重试");
                    return;
                }
            } else if (channel.equals("vivo")) {
                if (isAvilible(activity, "com.bbk.appstore")) {
                    intent.setPackage("com.bbk.appstore");
                }else {
                    ToastUtils.popUpToast("找不到vivo商店请下载后重试");
                    return;
                }
            } else if (channel.equals("baidu")) {
                if (isAvilible(activity, "com.baidu.appsearch")) {
                    intent.setPackage("com.baidu.appsearch");
                }else {
                    ToastUtils.popUpToast("找不到百度助手请下载后重试");
                    return;
                }
            } else if (channel.equals("huawei")) {
                if (isAvilible(activity, "com.huawei.appmarket")) {
                    intent.setPackage("com.huawei.appmarket");
                }else {
                    ToastUtils.popUpToast("找不到华为商店请下载后重试");
                    return;
                }
            } else if (channel.equals("sanliuling")) {
                if (isAvilible(activity, "com.qihoo.appstore")) {
                    intent.setPackage("com.qihoo.appstore");
                }else {
                    ToastUtils.popUpToast("找不到360助手请下载后重试");
                    return;
                }
            }
        }
        // NEW_TASK starts the store in its own task instead of on this activity's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.belvodex.fqtsa")));
        }
    }

    /**
     * Checks installation by listing every installed package and searching the names linearly; a
     * null list counts as not installed. On Android 11 and later, the visible list depends on the
     * app's package-visibility declarations.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
