/*
 * Hosts the main screen: a view pager of four fragment pages driven by a bottom bar, plus a center
 * play button that opens either the player or a book list. At startup it loads a looping
 * animation, builds the pages, wires the tabs and registers for string events on EventBus. It then
 * sets up a guest name, passes the names to the presenter, and counts launches to decide when to
 * show a dialog that opens the app's store page. Each resume shows the last book's cover on the
 * play button, spins it only while playing, and binds to the playback service. A double back press
 * or destruction resets several playback preferences, unbinds, and reports the last played
 * chapter.
 */
package com.belvodex.fqtsa;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.activity.MaximumCollectionActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.adapter.FragmentIndexAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.PlayLastBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.db.PlayerLastDAO;
import com.belvodex.fqtsa.fragment.AccountFragment;
import com.belvodex.fqtsa.fragment.HomeFragment;
import com.belvodex.fqtsa.fragment.ListFragment;
import com.belvodex.fqtsa.fragment.MineFragment;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.presenter.main.MainActivityConstact;
import com.belvodex.fqtsa.presenter.main.MainActivityPresenter;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.CheckVersionCmd;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.date.FileUtils;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.view.MyViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, receiving getDataSuc and getDataSuc2, and as the
 * ServiceConnection handed to PlayManager.bindToService, so service connect and disconnect
 * callbacks arrive here.
 */
public class MainActivity extends BaseActivity<MainActivityPresenter> implements MainActivityConstact.View,ServiceConnection {
    private MyViewPager index_vp_fragment_list_top;
    private LinearLayout index_bottom_bar_home, index_bottom_bar_dynamic_state, index_bottom_bar_integral, index_bottom_bar_me;
    private FrameLayout index_fl_bottom_bar;
    private FragmentIndexAdapter mFragmentIndexAdapter;
    /**
     * The order of this list fixes the tab indexes: positions 0 to 3 match the four bottom-bar
     * items used by TabOnClickListener and TabOnPageChangeListener.
     */
    private ArrayList<Fragment> mFragments;
    private ImageView tab_play_selector, img_stop;
    private String bookPic;
    /**
     * Static, so other classes can reach the playback service interface; it is set in
     * onServiceConnected and set to null in onServiceDisconnected.
     */
    public static IMusicService mService;
    /**
     * Token from bindToService, needed to unbind; it is set to null after unbinding so the
     * back-exit path and onDestroy don't both unbind with it.
     */
    private PlayManager.ServiceToken mToken;
    /**
     * Written by the net_ok and net_no events, but the play button overwrites it from the Sp_Net
     * preference before reading it.
     */
    private boolean have_Net;
    /**
     * Shared by the play button; it is null until animation() runs, so animation() is called first
     * in onLoadData2Remote.
     */
    private Animation animation;
    private RelativeLayout index_rl_contain;
    private ImageView index_bottom_bar_home_image, index_bottom_bar_dynamic_state_image, index_bottom_bar_integral_image, index_bottom_bar_me_image;

    /**
     * Stays null when the user is logged in, and is then passed to the presenter as null.
     */
    private String usertempname;
    ObjectAnimator animtorAlpha;
    /**
     * Latest result from getDataSuc2; the play button takes the progress of its first book entry,
     * or "0" while this is null or has no entries.
     */
    private LatelyBean mLatelyBean;
    private String progress;

    @Override
    protected void onInitView() {
        index_vp_fragment_list_top = bindView(R.id.index_vp_fragment_list_top);
        index_bottom_bar_home_image = bindView(R.id.index_bottom_bar_home_image);
        index_bottom_bar_home = bindView(R.id.index_bottom_bar_home);
        index_bottom_bar_dynamic_state_image = bindView(R.id.index_bottom_bar_dynamic_state_image);
        index_bottom_bar_dynamic_state = bindView(R.id.index_bottom_bar_dynamic_state);
        index_bottom_bar_integral_image = bindView(R.id.index_bottom_bar_integral_image);
        index_bottom_bar_integral = bindView(R.id.index_bottom_bar_integral);
        index_bottom_bar_me_image = bindView(R.id.index_bottom_bar_me_image);
        index_bottom_bar_me = bindView(R.id.index_bottom_bar_me);
        index_fl_bottom_bar = bindView(R.id.index_fl_bottom_bar);
        tab_play_selector = bindView(R.id.tab_play_selector);
        index_rl_contain = bindView(R.id.index_rl_contain);
        img_stop = bindView(R.id.img_stop);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_main2;
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onLoadData2Remote() {
        // animation() must run before initEvent registers for events, since the startload event
        // starts this animation.
        animation();
        initData();
        initEvent();
        if (!PrefUtilsData.getIsLogin()) {  //如果没有登录的话就给用户生成的游客名字
            SharedPreferences mSharedPreferences = getSharedPreferences("Sp_Ls_Name", MODE_PRIVATE);
            usertempname = mSharedPreferences.getString("Ls_Name", "");
            // The guest name is made once, 11 characters from RandomUntil, and the stored value is
            // reused on later launches.
            if (TextUtils.isEmpty(usertempname)) {
                usertempname = RandomUntil.getRandom(11);
                SharedPreferences.Editor editor = getSharedPreferences("Sp_Ls_Name", MODE_PRIVATE).edit();
                editor.putString("Ls_Name", usertempname);
                editor.apply();
            }
        }
        // UserName reads as empty when nothing was stored; the presenter gets both names whatever
        // the login state.
        SharedPreferences mSharedPreference = getSharedPreferences("Sp_UserName", MODE_PRIVATE);
        String username = mSharedPreference.getString("UserName", "");
        mPresenter.getFxUrl(usertempname, username);

        AppUtils.getChannelCode(this);
        AppUtils.getShareUrl();
        CheckVersionCmd.INSTANCE.checkUpdateApp(this, "0");
        SharedPreferences mSharedPreference3 = getSharedPreferences("Sp_name_pingjia", MODE_PRIVATE);
        // Launch counter for the rating dialog: 0 on first launch, incremented on each launch that
        // doesn't show the dialog.
        int pingjia = mSharedPreference3.getInt("pingjia", 0);


        // Example: first launch reads 0 and writes 1; the second launch reads 1 and shows the
        // dialog; from then on the counter only changes by the click below or by the else branch.
        if (pingjia == 1) {
            DialogUtils.showpraisedDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去评分
                    goRate();

                    // Writing 2 means the counter can never be 1 again, because the else branch
                    // only increments; if the dialog is closed without this click the value stays
                    // 1 and the dialog returns next launch.
                    SharedPreferences.Editor editor = getSharedPreferences("Sp_name_pingjia", MODE_PRIVATE).edit();
                    editor.putInt("pingjia", 2);
                    editor.apply();
                }
            }, false);
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("Sp_name_pingjia", MODE_PRIVATE).edit();
            editor.putInt("pingjia", pingjia + 1);
            editor.apply();
        }

    }

    /**
     * Opens the app's details page through a market URI, limited to one store package when the
     * channel code names a known store.
     */
    void goRate() {
        Uri uri = Uri.parse("market://details?id=" + "com.belvodex.fqtsa");//跳转到指定页面,跳转的页面为app详情页面，类似于电话应用信息。
        Intent intent_star = new Intent(Intent.ACTION_VIEW, uri);
        // A null channel code, or one matching no branch below, leaves the intent without a
        // package, so any app that handles the market URI may open it.
        String channelCode = AppUtils.getChannelCode(this);
        if (channelCode != null) {

            if (channelCode.equals("yingyongbao")) {
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.tencent.android.qqdownloader")) {//本机是否安装应用宝
                    // Returning here skips the launch entirely, including the web fallback below,
                    // when the channel's store app is not installed.
                    ToastUtils.popUpToast("找不到应用宝请下载后重试");
                    return;
                }
                intent_star.setPackage("com.tencent.android.qqdownloader");
            } else if (channelCode.equals("wandoujia")) {
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.wandoujia.phoenix2")) {//豌豆荚
                    ToastUtils.popUpToast("找不到豌豆荚请下载后重试");
                    return;
                }
                intent_star.setPackage("com.wandoujia.phoenix2");
            } else if (channelCode.equals("xiaomi")) {
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.xiaomi.market")) {//小米
                    ToastUtils.popUpToast("找不到小米商店请下载后重试");
                    return;
                }
                intent_star.setPackage("com.xiaomi.market");

            } else if (channelCode.equals("oppo")) {
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.oppo.market")) {//oppo
                    ToastUtils.popUpToast("找不到oppo商店请下载后重试");
                    return;
                }
                intent_star.setPackage("com.oppo.market");

            } else if (channelCode.equals("vivo")) {
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.bbk.appstore")) {//vivo
                    ToastUtils.popUpToast("找不到vivo商店请下载后重试");
                    return;
                }
                intent_star.setPackage("com.bbk.appstore");

            } else if (channelCode.equals("baidu")) {//百度
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.baidu.appsearch")) {
                    ToastUtils.popUpToast("找不到百度助手请下载后重试");
                    return;
                }
                intent_star.setPackage("com.baidu.appsearch");

            } else if (channelCode.equals("huawei")) {//华为
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.huawei.appmarket")) {
                    ToastUtils.popUpToast("找不到华为商店请下载后重试");
                    return;
                }
                intent_star.setPackage("com.huawei.appmarket");

            } else if (channelCode.equals("sanliuling")) {//360
                if (!CheckVersionCmd.isAvilible(BaseApplication.getApp(), "com.qihoo.appstore")) {
                    ToastUtils.popUpToast("找不到360助手请下载后重试");
                    return;
                }
                intent_star.setPackage("com.qihoo.appstore");

            }
        }
        // NEW_TASK lets the store open in its own task rather than on top of this one.
        intent_star.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the market intent, startActivity throws
        // ActivityNotFoundException and the same details page is opened as a web URL instead.
        try {
            startActivity(intent_star);
        } catch (ActivityNotFoundException anf) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.belvodex.fqtsa"));
            startActivity(intent);
        }
    }

    private void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(new HomeFragment());
        mFragments.add(new MineFragment());
        mFragments.add(new ListFragment());
        mFragments.add(new AccountFragment());
        initIndexFragmentAdapter();
    }

    private void initEvent() {
        // Index 4 is the play button; indexes 0 to 3 switch pages.
        index_bottom_bar_home.setOnClickListener(new TabOnClickListener(0));
        index_bottom_bar_dynamic_state.setOnClickListener(new TabOnClickListener(1));
        index_bottom_bar_integral.setOnClickListener(new TabOnClickListener(2));
        index_bottom_bar_me.setOnClickListener(new TabOnClickListener(3));
        bindView(R.id.index_bottom_bar_scan).setOnClickListener(new TabOnClickListener(4));
        // Paired with the unregister in onDestroy; onEventMainThread receives the posted strings.
        EventBus.getDefault().register(this);
        // Replaces the TabOnClickListener(0) set just above, so the home tab only goes through
        // this double-tap check.
        index_bottom_bar_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 1000 ms and 1200 ms differ by 200, under 300, so the second
                // counts as a double tap; the first tap compares against the last stored time,
                // which is 0 at start, so it is a single tap.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    // Zeroing both times makes a third quick tap count as a fresh single tap, not
                    // another double tap.
                    mCurTime = mLastTime = 0;
                    //响应双击需要处理的事件
                    EventBus.getDefault().post("huadong");
                } else {
                    //单击事件,刷新全部
                    resetTextView();
                    index_bottom_bar_home.setSelected(true);
                    index_vp_fragment_list_top.setCurrentItem(0, false);
                    // The single tap reselects the home tab by hand because the jump to page 0
                    // fires no page change when page 0 is already showing.
                    EventBus.getDefault().post("homefragment");
                }
            }
        });
    }

    private void initIndexFragmentAdapter() {
        // The adapter gets the same list, so page positions equal indexes in mFragments.
        mFragmentIndexAdapter = new FragmentIndexAdapter(getSupportFragmentManager(), mFragments);
        index_vp_fragment_list_top.setAdapter(mFragmentIndexAdapter);
        index_bottom_bar_home.setSelected(true);  //默认选中首页
        index_vp_fragment_list_top.setCurrentItem(0);
        //预加载其余各页面
        index_vp_fragment_list_top.setOffscreenPageLimit(3);
        //设置滑动事件
        index_vp_fragment_list_top.addOnPageChangeListener(new TabOnPageChangeListener());
    }

    @Override
    public void getDataSuc(ReadDetailBean bean) {
        // Follows the response down to the book picture URL, keeps it in bookPic and loads it into
        // the play button, replacing the cover set in onResume.
        bookPic = bean.getData().getBookdetails().getBookpic();
        Glide.with(this)
                .load(bookPic)
                .into(tab_play_selector);
    }

    @Override
    public void getDataSuc2(LatelyBean mLatelyBean) {
        this.mLatelyBean = mLatelyBean;
    }

    @Override
    protected MainActivityPresenter onInitLogicImpl() {
        return new MainActivityPresenter();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Turns the binder into the service interface; this callback fires after the bind made in
        // onResume.
        mService = IMusicService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /**
     * One instance per bottom-bar item, holding that item's index.
     */
    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The play button reads the last book id from sp_name; an empty id means nothing has
            // been played yet, so a book list opens instead of the player.
            if (index == 4) {   //点击是播放时
                SharedPreferences mSharedPreference = getSharedPreferences("Sp_Net", MODE_PRIVATE);
                // Reads connectivity from Sp_Net, defaulting to false, so a missing value takes
                // the offline branch.
                have_Net = mSharedPreference.getBoolean("havenet", false);
                if (have_Net) {
                    SharedPreferences mSharedPreference1 = getSharedPreferences("sp_name", MODE_PRIVATE);
                    String mbookid = mSharedPreference1.getString("mBookId", "");
                    if (TextUtils.isEmpty(mbookid)) {
                        Intent intent = new Intent(MainActivity.this, MaximumCollectionActivity.class);
                        intent.putExtra("type", "听书神作");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                        intent.putExtra("bookId", mbookid);
                        // Progress comes from the first entry of the last LatelyBean, falling back
                        // to "0" when there is no result or no entries.
                        if (mLatelyBean != null) {
                            if (mLatelyBean.getData().getBookinfoarray().size() != 0) {
                                progress = mLatelyBean.getData().getBookinfoarray().get(0).getProgress();
                            } else {
                                progress = "0";
                            }
                        } else {
                            progress = "0";
                        }
                        intent.putExtra("progress", progress);
                        // startPlay tells PlayerActivity to begin playback on open.
                        intent.putExtra("startPlay", "startplay");
                        startActivity(intent);
                    }
                } else {
                    // Offline, the player only opens when PlayerActivity still holds a loaded
                    // detail bean; otherwise a network error toast is shown.
                    if (PlayerActivity.db_readDetailBean != null) {
                        SharedPreferences mSharedPreference1 = getSharedPreferences("sp_name", MODE_PRIVATE);
                        String mbookid = mSharedPreference1.getString("mBookId", "");
                        if (TextUtils.isEmpty(mbookid)) {
                            Intent intent = new Intent(MainActivity.this, MaximumCollectionActivity.class);
                            intent.putExtra("type", "精品必听");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                            intent.putExtra("bookId", mbookid);
                            if (mLatelyBean != null) {
                                if (mLatelyBean.getData().getBookinfoarray().size() != 0) {
                                    progress = mLatelyBean.getData().getBookinfoarray().get(0).getProgress();
                                } else {
                                    progress = "0";
                                }
                            } else {
                                progress = "0";
                            }
                            intent.putExtra("progress", progress);
                            // Offline, the cover URL and book name come from their own preference
                            // files, since they cannot be fetched.
                            SharedPreferences mSharedPreferences3 = getSharedPreferences("bookpic", MODE_PRIVATE);
                            String mbookpic = mSharedPreferences3.getString("mbookpic", "");
                            SharedPreferences mSharedPreferences4 = getSharedPreferences("bookname", MODE_PRIVATE);
                            String mbookname = mSharedPreferences4.getString("mbookname", "");
                            intent.putExtra("pic", mbookpic);
                            intent.putExtra("bookname", mbookname);
                            intent.putExtra("startPlay", "startplay");
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.popUpToast("网络错误");
                    }
                }
            } else {
                // false skips the smooth scroll; the page change still reaches onPageSelected,
                // which updates the bar.
                index_vp_fragment_list_top.setCurrentItem(index, false);
            }
        }
    }

    /**
     * Clears all four tab selections so the caller can select exactly one.
     */
    private void resetTextView() {
        index_bottom_bar_home.setSelected(false);
        index_bottom_bar_dynamic_state.setSelected(false);
        index_bottom_bar_integral.setSelected(false);
        index_bottom_bar_me.setSelected(false);
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            resetTextView();
            switch (position) {
                case 0:
                    index_bottom_bar_home.setSelected(true);
                    break;
                case 1:
                    index_bottom_bar_dynamic_state.setSelected(true);
                    break;
                case 2:
                    index_bottom_bar_integral.setSelected(true);
                    break;
                case 3:
                    index_bottom_bar_me.setSelected(true);
                    break;
                // Positions beyond 3 leave every tab unselected.
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mSharedPreference = getSharedPreferences("sp_name", MODE_PRIVATE);
        String bookId = mSharedPreference.getString("mBookId", "");
        if (TextUtils.isEmpty(bookId)) {
            // With no stored book the default icon is set and the play-state check below is
            // skipped.
            tab_play_selector.setBackground(getResources().getDrawable(R.mipmap.img_icon_fl));
        } else {
            try {
                // Covers are cached as files named by book id in the photo cache directory.
                File photoCacheDir = FileUtils.getPhotoCacheDir2();
                File imageFile = new File(photoCacheDir, bookId);
                Bitmap loacalBitmap = getLoacalBitmap(imageFile.getPath());
                // A missing or undecodable cache file gives null, so the cover is loaded by Glide
                // from the stored URL instead.
                if (loacalBitmap == null) {
                    SharedPreferences mSharedPreferences3 = getSharedPreferences("bookpic", MODE_PRIVATE);
                    String mbookpic = mSharedPreferences3.getString("mbookpic", "");
                    Glide.with(this)
                            .load(mbookpic)
                            .into(tab_play_selector);
                    // Each branch, including the catch below, asks the presenter for book details,
                    // which come back through getDataSuc.
                    mPresenter.getData(bookId);
                } else {
                    tab_play_selector.setImageBitmap(loacalBitmap);
                    mPresenter.getData(bookId);
                }
            } catch (Exception e) {
                mPresenter.getData(bookId);
            }

            // The cover spins and the stop mark hides only while playback is running.
            if (PlayManager.isPlaying()) {
                img_stop.setVisibility(View.GONE);
                tab_play_selector.startAnimation(animation);
            } else {
                img_stop.setVisibility(View.VISIBLE);
                tab_play_selector.clearAnimation();
            }
        }
        // Binds only when no playback service is connected, so repeated resumes don't create extra
        // bindings; the token is kept for unbinding.
        if (!PlayManager.isPlaybackServiceConnected()) {
            mToken = PlayManager.bindToService(this, MainActivity.this, "1");
        }
    }

    /**
     * Returns the decoded image at the path, or null; a missing file raises FileNotFoundException,
     * an IOException, so it also ends in null.
     */
    private Bitmap getLoacalBitmap(String url) {
        // try-with-resources closes the stream whether decoding succeeds or not.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void animation() {
        animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);//加载动画资源文件
        animation.setInterpolator(new LinearInterpolator());

        // An infinite repeat with a linear interpolator gives a steady loop with no easing between
        // cycles.
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast; a second at 11500 ms differs by 1500,
            // not over 2000, so the app exits; a press at 14000 ms instead would differ by 4000
            // and show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // These resets repeat the ones in onDestroy because System.exit right after
                // finish() ends the process, so onDestroy is not counted on to run on this path.
                // They are committed, not applied, so they are written before the exit.
                SharedPreferences spBS = getSharedPreferences("Sp_BS", MODE_PRIVATE);
                SharedPreferences.Editor editor = spBS.edit();
                editor.putInt("speed", 2);
                editor.commit();
                SharedPreferences spDS = getSharedPreferences("Sp_DS", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = spDS.edit();
                editor1.putInt("DINGSHI", 0);
                editor1.commit();
                SharedPreferences Sp_DJ = getSharedPreferences("Sp_DJ", MODE_PRIVATE);
                SharedPreferences.Editor editor_dj = Sp_DJ.edit();
                editor_dj.putInt("JISHU", 0);
                editor_dj.commit();
                if (mToken != null) {
                    PlayManager.unbindFromService(mToken);
                    mToken = null;
                }
                String mUserName;
                if (PrefUtilsData.getIsLogin()) {
                    mUserName = PrefUtilsData.getUser();
                } else {
                    SharedPreferences mSharedPreference = getSharedPreferences("Sp_Ls_Name", MODE_PRIVATE);
                    mUserName = mSharedPreference.getString("Ls_Name", "");
                }
                SharedPreferences mSharedPreferences = getSharedPreferences("sp_name", MODE_PRIVATE);
                // Without a stored book id the history lookup uses "200026".
                String mBookId = mSharedPreferences.getString("mBookId", "200026");
                List<PlayLastBean> playList = PlayerLastDAO.INSTANCE.queryBooksChapter(this, mBookId);
                if (null != playList && playList.size() > 0) {
                    // The last entry in the returned list supplies the book id, chapter name and
                    // position passed with the user name to addLately.
                    AppUtils.addLately(playList.get(playList.size() - 1).getBookid(),
                            mUserName, playList.get(playList.size() - 1).getChaptername(), playList.get(playList.size() - 1).getCurpos());
                }
                finish();
                // finish() alone would leave the process alive; System.exit ends it right after.
                System.exit(0);
            }
            // Returning true consumes the back key on both presses, so a single press never closes
            // the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String type) {
        if (type.equals("net_ok")) {
            have_Net = true;
        } else if (type.equals("net_no")) {
            have_Net = false;
        } else if (type.equals("startload")) {
            // startload and playerstop let the cover spin or stop without waiting for the next
            // onResume.
            tab_play_selector.startAnimation(animation);
        } else if (type.equals("playerstop")) {
            tab_play_selector.clearAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The spin is cleared whenever the screen is hidden; onResume restarts it only if playback
        // is running.
        tab_play_selector.clearAnimation();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Timestamps of the last two home-tab taps, used for double-tap detection.
     */
    long mLastTime = 0, mCurTime = 0;

    @Override
    protected void onDestroy() { // 销毁 必须调用
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SharedPreferences spBS = getSharedPreferences("Sp_BS", MODE_PRIVATE);
        SharedPreferences.Editor editor = spBS.edit();
        editor.putInt("speed", 2);
        // apply writes in the background here, unlike the commit calls on the exit path, because
        // the process is not ended right after.
        editor.apply();
        SharedPreferences spDS = getSharedPreferences("Sp_DS", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = spDS.edit();
        editor1.putInt("DINGSHI", 0);
        editor1.apply();
        SharedPreferences Sp_DJ = getSharedPreferences("Sp_DJ", MODE_PRIVATE);
        SharedPreferences.Editor editor_dj = Sp_DJ.edit();
        editor_dj.putInt("JISHU", 0);
        editor_dj.apply();
        if (mToken != null) {
            PlayManager.unbindFromService(mToken);
            mToken = null;
        }
        String mUserName;
        if (PrefUtilsData.getIsLogin()) {
            mUserName = PrefUtilsData.getUser();
        } else {
            SharedPreferences mSharedPreference = getSharedPreferences("Sp_Ls_Name", MODE_PRIVATE);
            mUserName = mSharedPreference.getString("Ls_Name", "");
        }
        SharedPreferences mSharedPreferences = getSharedPreferences("sp_name", MODE_PRIVATE);
        String mBookId = mSharedPreferences.getString("mBookId", "200026");
        // As on the exit path, only the last chapter entry for the stored or default book id is
        // reported.
        List<PlayLastBean> playList = PlayerLastDAO.INSTANCE.queryBooksChapter(this, mBookId);
        if (null != playList && playList.size() > 0) {
            AppUtils.addLately(playList.get(playList.size() - 1).getBookid(),
                    mUserName, playList.get(playList.size() - 1).getChaptername(), playList.get(playList.size() - 1).getCurpos());
        }
    }
}
