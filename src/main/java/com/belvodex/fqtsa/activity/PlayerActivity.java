/*
 * Runs the player screen for one book. It binds to the music service and polls PlayManager once a
 * second to drive the seek bar, the time labels and the loading spinner. It forwards play, pause,
 * seek, previous and next taps to PlayManager and ChapterQueueManager. The book and chapter to
 * open come from intent extras, the sp_name preferences or the presenter's recent-play reply, and
 * are written back to sp_name, PlayStateDAO and PlayerLastDAO as playback moves. A bottom sheet
 * pages the chapter list through PlayerPresenter; each row can start playback or a single-chapter
 * download, gated by login, lock flags and the daily download count. Service and download status
 * arrive as EventBus strings handled on the main thread, two self-reposting handlers run the
 * sleep-timer countdown, and the book details and countdown are static, so later instances of this
 * screen share them.
 */
package com.belvodex.fqtsa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvodex.fqtsa.IMusicService;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.PlayerCatalogAdapter;
import com.belvodex.fqtsa.adapter.PlayerSelectAdapter;
import com.belvodex.fqtsa.adapter.PlayerSpeedAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.PlayLastBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.bean.SelectDsBean;
import com.belvodex.fqtsa.bean.ShreDialogBean;
import com.belvodex.fqtsa.bean.endchapterplaystateBean;
import com.belvodex.fqtsa.bean.playStateBean;
import com.belvodex.fqtsa.db.DownLoadDAO;
import com.belvodex.fqtsa.db.EndChapterPlayStateDao;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.db.PlayerLastDAO;
import com.belvodex.fqtsa.db.ShareDialogDAO;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueItem;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.presenter.play.PlayerConstact;
import com.belvodex.fqtsa.presenter.play.PlayerPresenter;
import com.belvodex.fqtsa.simple.callback.MyDownloadListener;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfo;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.LogUtil;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.WindowUtils;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;
import com.belvodex.fqtsa.utils.share.ShareDialog;
import com.belvodex.fqtsa.utils.share.ShareDialog2;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.view.BubbleSeekBar;
import com.belvodex.fqtsa.view.RoundImageView2;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 播放詳情页
 */
public class PlayerActivity extends BaseActivity<PlayerPresenter> implements PlayerConstact.View, View.OnClickListener,
        ServiceConnection, AdapterView.OnItemClickListener, PullListener {
    private static final String TAG = "PlayerActivity";
    /**
     * Title, chapter name and the elapsed and remaining time labels. The one-second ticker started
     * in goPlay rewrites tv_startTime, tv_endTime and tv_zj on every tick.
     */
    private TextView tv_middle_title, tv_startTime, tv_zj, tv_endTime;
    private RoundImageView2 img_head;
    /**
     * Seek bar whose max and progress are milliseconds of the current chapter, both set each tick
     * from PlayManager; its bubble text has the form mm:ss/mm:ss.
     */
    private BubbleSeekBar progressBar;
    private ImageView img_left, img_right, iv_right_share, img_sc, img_ds;
    private ImageView img_sc2, img_Play;
    /**
     * img_jz carries the spinning loading image and is shown together with img_Play4 while
     * loading; img_Play3 and img_Play replace them once playback can be controlled. Every state
     * change in this class toggles these four views along with rel_Play's clickable and enabled
     * flags, so a new state path should set all of them.
     */
    private ImageView img_jz;
    private ImageView img_bs, img_Play3, img_Play4, img_Play2;
    private TextView txt_sc, txt_ds, txt_bs;
    private RelativeLayout rel_Play;
    private FrameLayout mExpressContainer;
    /**
     * 目录
     */
    private TextView tv_load, tv_jishu;

    /**
     * One bean per entry of the time array, feeding the timer grid. A bean's index in this list is
     * the timer choice stored under Sp_DS DINGSHI and used as the grid position in onItemClick.
     */
    private List<SelectDsBean> list_ji = new ArrayList<>();
    private PlayerSelectAdapter adapter_ji;
    /**
     * Guest name read from Sp_Ls_Name. onLoadData2Remote generates it once as 11 random characters
     * when the stored value is empty, and it is sent with the recent-play reports.
     */
    private String usertempname;
    private String mUserId;
    /**
     * Book shown on this screen. It starts empty and is set in onLoadData2Remote from sp_name or
     * the bookId extra; getLatelyDataSuc and play() may later replace it from the server's recent
     * record or from sp_name.
     */
    private String mBookId = "";
    /**
     * Chapter name from the playchaptername extra. When it is non-null, onServiceConnected asks
     * PlayManager to load that chapter by name instead of using the saved position.
     */
    private String mPlaychaptername = null;
    /**
     * Queue position kept as a string. It is parsed with Integer.valueOf when playback starts in
     * json_ok_play and on the json_ok event, so it must hold digits by then; the default is "0".
     */
    private String mChapterPos = "";
    private String name;
    /**
     * Value of the startPlay extra. Only "startplay" enables the resume paths in onResume and
     * getLatelyDataSuc; goplay relaunches this screen with "is", which takes the plain reload path
     * instead.
     */
    private String isStartPlay = "";
    private Integer listenpos;
    private GifDrawable gifDrawable;
    private ShareDialog2 mShareDialog2;
    /**
     * Catalog request window passed to getListData: startpos is the first chapter index and endpos
     * the number of entries, normally 20, so one request covers indexes startpos to startpos plus
     * 19.
     */
    private int startpos, endpos = 20;
    /**
     * Binding token from PlayManager.bindToService; onDestroy releases it and clears the field so
     * it is not unbound twice.
     */
    private PlayManager.ServiceToken mToken;
    private ShareDialog mShareDialog;
    /**
     * Subscription state copied from isCollection when book details arrive. lin_sc flips it as
     * soon as the add or cancel request is sent, before the presenter replies.
     */
    private boolean flag = true;
    private DBController dbController;
    private DownloadManager downloadManager;
    private DownloadInfo downloadInfo;
    /**
     * Sleep-timer labels. The grid position equals the index here and selects the matching branch
     * in onItemClick, so entries must stay in the same order as those branches.
     */
    private String[] time = {"不开启", "播完当前节目", "播完2集节目", "播完3集节目", "15分钟", "30分钟", "45分钟", "1小时",
            "1.5小时", "2小时", "3小时", "4小时",};
    /**
     * Speed labels, with index 2 the normal rate. The chosen index is persisted and passed
     * unchanged to PlayManager.setPlaySpeed.
     */
    private String[] speed = {"0.5倍", "0.75倍", "正常", "1.25倍", "1.5倍", "2倍"};
    private int slect = 0;
    /**
     * One lastClickTime is shared by fast-forward, rewind, previous, next, share and subscribe. A
     * tap on any of them therefore blocks all the others for 1500 ms, not only repeats of the same
     * button.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500; // 快速点击间隔
    /**
     * Static flag set when this screen has asked for a chapter list in order to start playback.
     * json_ok_play clears it before starting the chapter, so a later json_ok event does not
     * restart playback.
     */
    private static boolean isContentSucess_Play;
    private long lastClickTime;
    private PlayerCatalogAdapter playerCatalogAdapter;
    private String isnoshowmobile = "0";
    /**
     * Playback position in milliseconds, copied from PlayManager each tick and clamped to zero;
     * the sleep timer's "current episode" choice reads it to compute the time left.
     */
    private int curPos = 0;//用来保存当前播放位置
    private int duar;
    /**
     * Raw duration and position copies, not clamped. Fast-forward and rewind compute their targets
     * from these.
     */
    private int meida_duar = 0;
    private int meida_curPos = 0;
    /**
     * Current Position
     */
    private int min = 0, sec = 0; // 初始化为0
    /**
     * 总时常-当前位置=剩余时长
     */
    private int last = 0;
    /**
     * Remaining time split into minutes and seconds for tv_endTime, both clamped to zero.
     */
    private int i_min = 0, i_sec = 0;

    /**
     * Speed index chosen in the speed sheet; it indexes the speed array and is persisted in two
     * preference files.
     */
    private int selcetSpeed = 0;

    /**
     * Ticker subscription from goPlay. onDestroy disposes it without a null check, so
     * onLoadData2Remote must have run before the screen is destroyed.
     */
    private Disposable subscribe;

    /**
     * Static book details from the last getDataSuc. Most paths here test it for null before
     * reading book id, name, picture or profile, and because it is static it carries over into
     * later instances of this screen.
     */
    public static ReadDetailBean db_readDetailBean;
    private String currentChaptername;
    private Context mContext;
    private String chartName;
    /**
     * Static sleep-timer countdown in milliseconds. handler3 subtracts 1000 on each tick and shows
     * it as mm:ss; handler2 stops its runnable once it reaches zero.
     */
    public static int remainTime;
    /**
     * Set by the download-complete listener when DownLoadDAO already has a row for the finished
     * chapter's book, so a second book row is not inserted.
     */
    private boolean flag_Cf = false;
    private String name2;
    /**
     * Loading spinner animation for img_jz, built in onInitView and cancelled by every path that
     * leaves the loading state.
     */
    private RotateAnimation mFlipAnimation;
    /**
     * Value of the progress extra. Before the chosen chapter plays it is parsed to int and given
     * to PlayManager.setSeekToPos, and 0 is used when it is empty.
     */
    private String progress;

    public void setIsNoShowMobile() {
        isnoshowmobile = "1";
    }

    /**
     * Bottom sheets for speed, timer and chapter list. DialogUtils builds each one from the
     * matching bottomView and receives the previous instance, so the same view is shown again each
     * time.
     */
    private Dialog bottomDialog;
    private Dialog bottomDialog2;
    private Dialog bottomDialog3;
    private RelativeLayout bottomView, bottomView2, bottomView3;
    private PullRecyclerView cataecyclerView;
    private ImageView iv_update2;
    /**
     * Set by startD when the chapter's URL is already downloaded or downloading, which makes it
     * skip starting a second download.
     */
    private boolean flag_ml = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onInitView() {
        // The portrait lock is requested only on API levels below 26; from API 26 onward the
        // orientation comes from elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //收藏动画
        img_sc = bindView(R.id.img_sc);
        img_sc2 = bindView(R.id.img_sc2);
        txt_sc = bindView(R.id.txt_sc);
        img_jz = bindView(R.id.img_jz);
        img_Play3 = bindView(R.id.img_Play3);
        img_Play4 = bindView(R.id.img_Play4);
        // Endless linear full turn around the view's centre every 1500 ms. It serves as the
        // loading spinner on img_jz, and each stop path both clears img_jz's animation and cancels
        // this one.
        mFlipAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setRepeatCount(Animation.INFINITE);
        mFlipAnimation.setDuration(1500);
        mFlipAnimation.setFillAfter(true);


        mExpressContainer=bindView(R.id.banner_container);

        //分享
        iv_right_share = bindView(R.id.iv_right_share);
        tv_middle_title = bindView(R.id.tv_middle_title);
        img_head = bindView(R.id.img_head);
        tv_zj = bindView(R.id.tv_zj);
        tv_startTime = bindView(R.id.tv_startTime);
        tv_endTime = bindView(R.id.tv_endTime);
        progressBar = bindView(R.id.play_line);
        img_ds = bindView(R.id.img_ds);
        ImageView img_Rewind = bindView(R.id.img_Rewind);//后退
        ImageView img_Fast = bindView(R.id.img_Fast);//快进
        txt_ds = bindView(R.id.txt_ds);
        img_bs = bindView(R.id.img_bs);
        txt_bs = bindView(R.id.txt_bs);
        img_Play = bindView(R.id.img_Play);//播放暂停
        img_Play2 = bindView(R.id.img_Play2);//播放暂停


        rel_Play = bindView(R.id.rel_Play);//播放暂停


        bindView(R.id.re_tiaoxiangqing).setOnClickListener(this);
        rel_Play.setOnClickListener(this);
        // rel_Play starts disabled. It is enabled only when a state check finds playback
        // controllable: in the ticker, on onprepared, ACCURATESEEKCOMPLETE or logsuc events, in
        // json_ok_play, or in the seek and skip paths.
        rel_Play.setClickable(false);
        rel_Play.setEnabled(false);
        // Returns false so the click listener still receives the tap. On ACTION_DOWN it swaps the
        // play icon according to PlayManager state and highlights the frame; any other action
        // restores the frame background. It also hides the spinner on every touch.
        bindView(R.id.rel_Play).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                img_jz.clearAnimation();
                img_jz.setVisibility(View.GONE);
                img_Play4.setVisibility(View.GONE);
                img_Play3.setVisibility(View.VISIBLE);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (PlayManager.isPlaying()) {
                        img_Play.setImageResource(R.mipmap.img_play_start2);
                    } else if (PlayManager.isPause()) {
                        img_Play.setImageResource(R.mipmap.img_play_start);
                    }
                    img_Play2.setBackground(getResources().getDrawable(R.drawable.green_kuang2));
                } else {
                    img_Play2.setBackground(getResources().getDrawable(R.drawable.green_kuang));
                }
                return false;
            }
        });
        bindView(R.id.lin_sc).setOnClickListener(this);
        bindView(R.id.lin_ds).setOnClickListener(this);
        bindView(R.id.lin_bs).setOnClickListener(this);
        bindView(R.id.lin_lb).setOnClickListener(this);

        img_left = bindView(R.id.img_Left);
        img_left.setOnClickListener(this);
        img_right = bindView(R.id.img_Right);
        img_right.setOnClickListener(this);

        bindView(R.id.iv_left_back).setOnClickListener(this);

        img_Fast.setOnClickListener(this);
        img_Rewind.setOnClickListener(this);
        iv_right_share.setOnClickListener(this);

        //倍速
        bottomView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.player_bs_item, null);
        RecyclerView recyclerView = bottomView.findViewById(R.id.recyclerView);
        TextView tv_guanbi = bottomView.findViewById(R.id.tv_guanbi);
        tv_guanbi.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        PlayerSpeedAdapter adapter = new PlayerSpeedAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selcetSpeed = position;
                // The index is stored twice: as a string under speed/selcetSpeed and as an int
                // under Sp_BS/speed. Only the Sp_BS value is read back when this screen starts.
                SharedPreferences sharedPreferences2 = getSharedPreferences("speed", Context
                        .MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putString("selcetSpeed", String.valueOf(selcetSpeed));
                editor2.apply();
                // setPlaySpeed and playPause are wrapped so that an exception from the player is
                // only logged and the sheet still updates and closes.
                try {
                    PlayManager.setPlaySpeed(selcetSpeed);
                    PlayManager.playPause();
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
                adapter.notifyDataSetChanged();
                bottomDialog.dismiss();
                // Position 2 is the normal rate, so the label falls back to 倍速 with the plain
                // icon. For example, position 4 shows 1.5倍 with the other icon.
                if (position == 2) {
                    img_bs.setImageResource(R.mipmap.img_play_speed);
                } else {
                    img_bs.setImageResource(R.mipmap.img_play_speeds);
                }
                if (speed[selcetSpeed].equals("正常")) {
                    txt_bs.setText("倍速");
                } else {
                    txt_bs.setText(speed[selcetSpeed]);
                }
                SharedPreferences sharedPreferences = getSharedPreferences("Sp_BS", Context
                        .MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("speed", position);
                editor.apply();

            }
        });

        // Restores the saved speed index, default 2, to the sheet selection, icon and label. It is
        // not sent to PlayManager here.
        int speed_ = getSharedPreferences("Sp_BS", Context.MODE_PRIVATE).getInt("speed", 2);
        adapter.changeState(speed_);
        if (speed_ == 2) {
            img_bs.setImageResource(R.mipmap.img_play_speed);
        } else {
            img_bs.setImageResource(R.mipmap.img_play_speeds);
        }
        if (speed[speed_].equals("正常")) {
            txt_bs.setText("倍速");
        } else {
            txt_bs.setText(speed[speed_]);
        }

        //定时
        bottomView2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.player_ds_item, null);
        GridView gridView_ji = bottomView2.findViewById(R.id.gridView_ji);
        TextView tv_guanbi2 = bottomView2.findViewById(R.id.tv_guanbi2);
        tv_guanbi2.setOnClickListener(this);
        adapter_ji = new PlayerSelectAdapter(this);
        gridView_ji.setAdapter(adapter_ji);
        // Builds one grid bean per timer label in array order, so a grid position matches the time
        // index that onItemClick switches on.
        for (int i = 0; i < time.length; i++) {
            SelectDsBean bean = new SelectDsBean();
            bean.setName(time[i]);
            list_ji.add(bean);
        }
        adapter_ji.setData(list_ji);


        // A non-zero saved timer index restarts both countdown runnables at once. They count down
        // from the static remainTime, so a countdown left by an earlier instance continues; if
        // remainTime is already zero, the first tick resets the label to 定时 and stops the
        // countdown.
        int dingshi = getSharedPreferences("Sp_DS", Context.MODE_PRIVATE).getInt("DINGSHI",
                0);
        adapter_ji.changeState(dingshi);
        if (dingshi != 0) {
            handler3.postDelayed(runnable, 0);
            handler3.postDelayed(runnable2, 0);
            img_ds.setImageResource(R.mipmap.img_play_timings);
        } else {
            img_ds.setImageResource(R.mipmap.img_play_timing);
        }
        gridView_ji.setOnItemClickListener(this);

        // Binds to the music service with this activity as the ServiceConnection;
        // onServiceConnected receives the binder and onDestroy unbinds with the token.
        mToken = PlayManager.bindToService(this, this, "1");

        // Bubble view shown above the seek bar thumb. The progress listener writes the same
        // mm:ss/mm:ss text into it as into the thumb.
        RelativeLayout qipao = (RelativeLayout) getLayoutInflater().inflate(R.layout.qipao_layout,
                null);
        TextView tv = qipao.findViewById(R.id.textView);
        tv.setText("00:00/00:00");
        progressBar.addBubbleFL(qipao);
        progressBar.setBubbleWidth((int) this.getResources().getDimension(R.dimen.x250));
        progressBar.setBubbleHeight((int) this.getResources().getDimension(R.dimen.x110));
        // Taller screens get the larger bubble offset. A 1920 by 1080 screen gives 1.777..., below
        // 1.78, so x15 is used; a 2340 by 1080 screen gives about 2.17, so x30 is used.
        double screenRatio = (double) WindowUtils.getScreenHeight(this) / WindowUtils
                .getScreenWidth(this);
        if (screenRatio >= 1.78) {
            progressBar.setBubbleOffset((int) this.getResources().getDimension(R.dimen.x30));
        } else {
            progressBar.setBubbleOffset((int) this.getResources().getDimension(R.dimen.x15));
        }
        progressBar.setProgress(0);
        progressBar.onSectionChanged(0);
        progressBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            private boolean isup = false;

            /**
             * 拖拽进度条过程
             */
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar,
                                          final float progress,
                                          boolean
                                                  fromUser) {
                // progress is in milliseconds. For 125000, M = 2 and S = (125000 − 120000) / 1000
                // = 5, giving 02:05; the total comes from duar in the same way.
                int M = (int) progress / 60000;
                int S = (int) (progress - M * 60000) / 1000;

                int M_all = duar / 60000;
                int S_all = (duar - M_all * 60000) / 1000;

                String ts = String.format("%02d", M) + ":" + String.format("%02d", S) + "/" +
                        String.format("%02d", M_all) + ":" + String.format("%02d", S_all);
                bubbleSeekBar.updateThumbText(ts);
                tv.setText(ts);
                // Only drag changes are remembered. The ticker also calls setProgress, and those
                // updates must not look like a pending seek.
                if (fromUser) {
                    preSeekProgress = progress;
                }
            }

            /**
             * 缓冲进度
             */
            @Override
            public void onSecondProress(BubbleSeekBar bubbleSeekBar, float progress, boolean
                                                fromUser) {
            }

            /**
             * 进入拖拽进度条状态时
             */
            @Override
            public void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar) {

            }

            /**
             * 停止拖拽进度条状态时
             */
            @Override
            public void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar) {
                // preSeekProgress still at -1 means no drag changed the value, so the controls are
                // re-enabled at once. Otherwise the seek is sent and the spinner stays until the
                // ticker sees the position reach the target, or a RENDERING_START or
                // ACCURATESEEKCOMPLETE event arrives.
                if (preSeekProgress == -1) {//不是用户手动拖动的
                    img_jz.clearAnimation();
                    img_jz.setVisibility(View.GONE);
                    img_Play4.setVisibility(View.GONE);
                    img_Play3.setVisibility(View.VISIBLE);
                    mFlipAnimation.cancel();
                    img_Play.setVisibility(View.VISIBLE);
                    img_Play.setImageResource(R.mipmap.img_play_stop);
                    rel_Play.setClickable(true);
                    rel_Play.setEnabled(true);
                } else {
                    PlayManager.seekTo((int) preSeekProgress);
                    Log.e("preSeekProgress:", preSeekProgress + "");
                    img_jz.setImageResource(R.mipmap.img_play_donghua);
                    img_jz.startAnimation(mFlipAnimation);
                    img_jz.setVisibility(View.VISIBLE);
                    img_Play4.setVisibility(View.VISIBLE);
                    img_Play3.setVisibility(View.GONE);
                    img_Play.setVisibility(View.GONE);
                    rel_Play.setClickable(false);
                    rel_Play.setEnabled(false);
                }
            }
        });

        // Base context used for every ShareDialogDAO call made on the back paths.
        mContext = getBaseContext();

        // Chapter list sheet with a close button, an order toggle, a paging list and a count
        // label; getcataDataSuc shows it whenever a page arrives.
        bottomView3 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.player_bofang_list, null);
        bottomView3.findViewById(R.id.tv_guanbi3).setOnClickListener(this);
        bottomView3.findViewById(R.id.lin_px).setOnClickListener(this);

        cataecyclerView = bottomView3.findViewById(R.id.recyclerView);
        iv_update2 = bottomView3.findViewById(R.id.img_px);
        tv_load = bottomView3.findViewById(R.id.tv_load);
        tv_jishu = bottomView3.findViewById(R.id.tv_jishu);


        playerCatalogAdapter = new PlayerCatalogAdapter(this);

        // Pull-down calls onRefresh to load chapters before the current window, and pull-up calls
        // onLoadMore to load chapters after it; both go through loadData.
        cataecyclerView.setHeadRefreshView(new SimpleRefreshHeadView(this))
                .setMoreRefreshView(new SimpleRefreshMoreView(this))
                .setUseLoadMore(true)
                .setUseRefresh(true)
                .setPullLayoutManager(new LinearLayoutManager(this))
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(playerCatalogAdapter);

        playerCatalogAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sp_Net havenet defaults to false here, so with no stored value a row tap only
                // shows the network error.
                if (position >= 0) {
                    boolean haveNet = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE)
                            .getBoolean("havenet", false);
                    if (haveNet == true) {
                        // Guests cannot open a locked chapter: the tap opens the login screen and
                        // pauses whatever is playing.
                        if(!PrefUtilsData.getIsLogin()) {
                            if (allChapter_array.get(position).getIslock().equals("1")) {
                                startActivity(new Intent(PlayerActivity.this, AccountLoginActivity
                                        .class));
                                PlayManager.pause();
                                return;
                            }
                        }
                        // When the Net_YIDONG flag is true and Net_Use is false, a confirmation
                        // activity is shown first. In every other combination the chapter plays
                        // directly.
                        boolean net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE).getBoolean("Net_Use", true);//默认开启运营商流量访问网络权限
                        boolean net_yd = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE).getBoolean("Net_YIDONG", false);
                      if(net_yd==true){
                          if (net_Use == false){
                              // The first button plays the tapped row. It checks the list again
                              // first, because later catalog loads clear and refill it while the
                              // prompt is open.
                              DialogActivity.start(BaseApplication.getApp(),new View.OnClickListener(){
                                  @Override
                                  public void onClick(View v){
                                      if ((allChapter_array==null)||(allChapter_array.size()==0)){
                                          return;
                                      }
                                      goplay(position);
                                  }
                              },new View.OnClickListener(){
                                  @Override
                                  public void onClick(View v){
                                  }
                              });
                          }else{
                              goplay(position);
                          }
                      }else {
                          goplay(position);
                      }
                    } else {
                        ToastUtils.popUpToast("网络错误");
                        return;
                    }
                }

            }
        });
        playerCatalogAdapter.setOnItemClickListener2(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Downloads need a login. Guests get a dialog whose button opens the login screen,
                // and nothing is queued.
                if (!PrefUtilsData.getIsLogin()) {
                    DialogUtils.showCatalogDialog(PlayerActivity.this, "请登录后下载", "去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PlayerActivity.this, AccountLoginActivity.class));
                        }
                    }, true);
                    return;
                }
                // The position is kept in a field because the download starts only after the
                // presenter returns the daily count to getLoadNumSuc, which reads downloadPosition
                // and type_download.
                downloadPosition = position;
                type_download = "1";
                mPresenter.getLoadNum();
            }
        });


    }


    /**
     * Row index of the last chapter tapped in the list, used to highlight it and to look up its
     * name and file path inside goplay.
     */
    private int onItemClick_position = -1;

    private void goplay(int position) {
        // The queue position is moved to the tapped chapter only to test currentChapterIsEnd. It
        // is restored from currentPosition both on the early return and before continuing.
        int currentPosition = ChapterQueueManager.getInstance().getCurrentPosition();
        String entname = allChapter_array.get(position).getChaptername();
        int chapterPos = ChapterQueueManager.getInstance().getChapterPosForName(entname);
        ChapterQueueManager.getInstance().setCurrentPosition(chapterPos);
        if (ChapterQueueManager.getInstance().getChapterQueueSize() > 0 && ChapterQueueManager
                .getInstance().currentChapterIsEnd()) {
            // On the last chapter, a stored end state of "1" means playback of this book already
            // ran to its end, so the tap is refused with a toast.
            List<endchapterplaystateBean> endstatelist = EndChapterPlayStateDao.INSTANCE
                    .queryPlayState(this, mBookId, "");
            if (endstatelist.size() > 0) {
                if (endstatelist.get(0).getIsPlayEnd().equals("1")) {
                    ToastUtils.popUpToast("已经是最后一章");
                    ChapterQueueManager.getInstance().setCurrentPosition(currentPosition);
                    return;
                }
            }

        } else {
            // Any other chapter clears the book's end state, so a later tap on the last chapter is
            // allowed again.
            EndChapterPlayStateDao.INSTANCE.deletePlayEndState(BaseApplication.getApp(),mBookId);
        }
        ChapterQueueManager.getInstance().setCurrentPosition(currentPosition);
        onItemClick_position = position;
        playerCatalogAdapter.changeColor(allChapter_array.get(onItemClick_position).getChaptername
                ());

        // Everything below, except the final sp_name write, needs the book details. Without them
        // the tap only highlights the row and saves the position.
        if (db_readDetailBean != null) {
            PlayManager.setCur_bookpic(db_readDetailBean.getData().getBookdetails().getBookpic());
            PlayManager.setCur_bookname(db_readDetailBean.getData().getBookdetails()
                    .getBookname());
            PlayManager.setCur_bookinfo(db_readDetailBean.getData().getBookdetails()
                    .getProfile());
            PlayManager.setmBookId(db_readDetailBean.getData().getBookdetails().getBookid());
            // Relaunches this screen with startPlay "is", which is not "startplay", so the new
            // instance only reloads book details in onResume.
            Intent startPlay = new Intent(this, PlayerActivity.class);
            startPlay.putExtra("bookId", mBookId);
            startPlay.putExtra("startPlay", "is");
            startActivity(startPlay);
            //详情听书总次数自增1

            AppUtils.AddFrequency(mBookId);
            String curBookId = ChapterQueueManager.getInstance().getBookId();
            Log.i(TAG, "goplay: "+mBookId+"//////////"+curBookId);
            // The current queue belongs to this book, so playback can switch within it; otherwise
            // the chapter is fetched for a new queue in the else branch.
            if (mBookId.equals(curBookId) && ChapterQueueManager.getInstance().getChapterQueueSize() > 0) {
                //是否是当前播放的节目，如果不是则，切换一下
                String curChapter = ChapterQueueManager.getInstance().getCurrentChaptername();
                String newChapter = allChapter_array.get(onItemClick_position).getChaptername();
                // Tapping the chapter already loaded plays it only when it is not playing, so a
                // playing chapter is not restarted.
                if (curChapter.equals(newChapter)) {
                    if (!PlayManager.isPlaying()) {
                        int currentChapterPosition = ChapterQueueManager.getInstance()
                                .getChapterPosForName(
                                        allChapter_array.get(onItemClick_position).getChaptername()
                                );
                        PlayManager.playCurrentPos(currentChapterPosition);
                    }

                } else {
                    int currentChapterPosition = ChapterQueueManager.getInstance()
                            .getChapterPosForName(allChapter_array.get(onItemClick_position)
                                    .getChaptername());
                    // A different chapter in the same queue plays at once. Its queue index is
                    // saved to sp_name so a launch without extras reopens it.
                    PlayManager.setIsNoShowMobile("1");
                    PlayManager.playCurrentPos(currentChapterPosition);
                    //同时记录在历史播放表
                    SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context
                            .MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mBookId", mBookId);
                    editor.putString("mChapterPos", String.valueOf(currentChapterPosition));
                    editor.apply();


                    String usertempname = "";
                    if (!PrefUtilsData.getIsLogin()) {
                        usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE)
                                .getString("Ls_Name", "");
                    } else {
                        usertempname = PrefUtilsData.getUser();
                    }

                    //更新到最后一次听书信息
                   List<PlayLastBean> lastBook= PlayerLastDAO.INSTANCE.queryBooksChapter(this);
                    if(lastBook!=null&&lastBook.size()>0){
                        List<PlayLastBean> lastBookchapter= PlayerLastDAO.INSTANCE.queryBooksChapter(
                          this,  lastBook.get(lastBook.size()-1).getBookid()
                        );
                        String startonelogo="";
                        if(lastBookchapter!=null&&lastBookchapter.size()>0){
                            startonelogo=lastBookchapter.get(lastBookchapter.size()-1).getCurpos();
                        }
                        mPresenter.addLately(
                                mBookId, usertempname, lastBook.get(lastBook.size()-1).getChaptername(),
                                startonelogo
                        );
                    }

                    //链接服务器记录本次播放
                    CatalogBean.DataBean.ChapterArrayBean chapterArrayBean =
                            allChapter_array.get(onItemClick_position);
                    String startonelogo="";
                    List<PlayLastBean> lastBookchapter= PlayerLastDAO.INSTANCE.queryBooksChapter(
                            this,  mBookId
                    );
                    if(lastBookchapter!=null&&lastBookchapter.size()>0){
                        startonelogo=lastBookchapter.get(lastBookchapter.size()-1).getCurpos();
                    }
                    mPresenter.addLately(
                            mBookId, usertempname, chapterArrayBean.getChaptername(), startonelogo
                    );
                    // db
                    PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                    PlayStateDAO.INSTANCE.insertPlayState(
                            this, mBookId, db_readDetailBean.getData().getBookdetails().getBookname()
                            , chapterArrayBean.getMp3Filepath(), "" + currentChapterPosition
                            , allChapter_array.get(onItemClick_position).getChaptername()
                    );
                }
            } else {
                // Another book owns the queue, so playback is stopped, PlayManager.version_add is
                // called and the tapped chapter is requested by name. The same two-step
                // recent-play report follows, keyed by the book id from the details bean.
                String usertempname = "";
                if (!PrefUtilsData.getIsLogin()) {
                    usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE)
                            .getString("Ls_Name", "");
                } else {
                    usertempname = PrefUtilsData.getUser();
                }
                PlayManager.stop();
                PlayManager.setIsNoShowMobile("1");
                PlayManager.version_add();

                PlayManager.getNetworkChapterInfoToPlayFromChapterName(
                        mBookId, "",
                        "",
                        allChapter_array.get(onItemClick_position).getChaptername()
                );
                //更新到最后一次听书信息
                List<PlayLastBean> lastBook = PlayerLastDAO.INSTANCE.queryBooksChapter(this);
                if (lastBook != null && lastBook.size() > 0) {
                    List<PlayLastBean> lastBookchapter = PlayerLastDAO.INSTANCE.queryBooksChapter(
                            this, lastBook.get(lastBook.size() - 1).getBookid()
                    );
                    String startonelogo = "";
                    if (lastBookchapter != null && lastBookchapter.size() > 0) {
                        startonelogo = lastBookchapter.get(lastBookchapter.size() - 1).getCurpos();
                    }
                    mPresenter.addLately(
                            db_readDetailBean.getData().getBookdetails().getBookid(), usertempname, lastBook.get(lastBook.size() - 1).getChaptername
                            (), startonelogo
                    );

                }
                //链接服务器记录本次播放
                CatalogBean.DataBean.ChapterArrayBean chapterArrayBean =
                        allChapter_array.get(onItemClick_position);
                String startonelogo = "";
                List<PlayLastBean> lastBookchapter = PlayerLastDAO.INSTANCE.queryBooksChapter(
                        this, db_readDetailBean.getData().getBookdetails().getBookid()
                );
                if (lastBookchapter != null && lastBookchapter.size() > 0) {
                    startonelogo = lastBookchapter.get(lastBookchapter.size() - 1).getCurpos();
                }
                mPresenter.addLately(
                        db_readDetailBean.getData().getBookdetails().getBookid(), usertempname, chapterArrayBean.getChaptername(), startonelogo
                );


            }
        }



        //同时记录在历史播放表
        int lastplay = ChapterQueueManager.getInstance().getChapterPosForName(
                allChapter_array.get(position).getChaptername());
        SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mBookId", mBookId);
        editor.putString("mChapterPos", String.valueOf(lastplay));
        editor.apply();
    }

    @Override
    protected void onLoadData2Remote() {
        //本地存储
        try {
            // A failure to open the local download store is only printed. dbController then stays
            // null, and the download paths in startD call it later.
            dbController = DBController.getInstance(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        initInAnim();

        // Advertising request; its reply arrives in guanggaoSuc.
        mPresenter.guanggao();

        // The isnoshowmobile extra defaults to "0" when absent.
        isnoshowmobile = getIntent().getStringExtra("isnoshowmobile");
        progress = getIntent().getStringExtra("progress");
        if (isnoshowmobile == null) {
            isnoshowmobile = "0";
        }

        // With no playchaptername extra, the book and position saved in sp_name win over the
        // bookId extra; the extra is used only when sp_name has no book.
        mPlaychaptername = getIntent().getStringExtra("playchaptername");
        if (mPlaychaptername == null) {
            SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
            mBookId = sp.getString("mBookId", "");
            mChapterPos = sp.getString("mChapterPos", "");
            //取不到值时，新建值
            if (mBookId.length() <= 0) {
                //bookId 获取
                mBookId = getIntent().getStringExtra("bookId");
                mChapterPos = "0";

                SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context
                        .MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mBookId", mBookId);
                editor.putString("mChapterPos", "0");
                editor.apply();
            }
        } else {
            mBookId = getIntent().getStringExtra("bookId");
        }
        isStartPlay = getIntent().getStringExtra("startPlay");

        // Guests get a generated name that is stored once and reused. Logged-in users keep the
        // stored guest name and use their account for mUserId.
        if (!PrefUtilsData.getIsLogin()) {
            usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
            if (TextUtils.isEmpty(usertempname)) {
                usertempname = RandomUntil.getRandom(11);
                SharedPreferences sharedPreferences = getSharedPreferences("Sp_Ls_Name", Context
                        .MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("Ls_Name", usertempname);
                editor.apply();
            }
            mUserId = getSharedPreferences("Sp_UserName", Context.MODE_PRIVATE).getString("UserName", "");
        } else {
            usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
            mUserId = PrefUtilsData.getUser();
        }
        // Asks for the user's recent-play record; the reply drives getLatelyDataSuc, which may
        // change mBookId and start playback.
        mPresenter.getLatelyData(usertempname,mUserId);

        downloadManager = DownloadService.getDownloadManager(getApplicationContext());

        // Starts the position ticker and sets the first loading or playing state of the controls.
        goPlay();

        //上次播放至
        List<playStateBean> playStateBeans = PlayStateDAO.INSTANCE.queryPlayState(this,mBookId);
        if (playStateBeans.size() > 0) {
            for (playStateBean d : playStateBeans) {
                listenpos = Integer.valueOf(d.getChapterPos());
                break;
            }
            startpos = listenpos;
            l_st_position = startpos;

        }
    }

    private void goPlay() {
        // Starts the self-reposting status handler after 100 ms; from then on it runs once a
        // second until onDestroy removes its messages.
        handler.sendEmptyMessageDelayed(0,100);

        // Ticks every 1000 ms on the io scheduler, and each tick runs on the main thread because
        // of observeOn, so the view calls inside are on the UI thread.
        subscribe = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // The meida_ copies keep the raw values for the skip buttons, while duar and
                    // curPos are clamped to zero just below.
                    duar = meida_duar = PlayManager.getDuration();
                    curPos = meida_curPos = PlayManager.getCurrentPosition();
                    Log.i(TAG, "goPlay: " + duar
                            + "*********" + curPos);
                    if (PlayManager.getCurrentChapter() != null && PlayManager
                            .getCurrentChapter().getChapterName() != null) {
                        currentChaptername = PlayManager.getCurrentChapter().getChapterName();
                    }
                    //记录到数据库
                    String curBookId=PlayManager.getmBookId();
                    if(!TextUtils.isEmpty(currentChaptername)) {
                        PlayerLastDAO.INSTANCE.deleteSelectBooks(this, curBookId);
                        PlayerLastDAO.INSTANCE.insertBookData(this, "" + curPos
                                , currentChaptername, curBookId);
                    }

                    if (duar < 0) {
                        duar = 0;
                    }
                    if (curPos < 0) {
                        curPos = 0;
                    }
                    // Example: curPos 125400 gives min = 2 and sec = 5400 / 1000 = 5, shown as
                    // 02:05.
                    min = curPos / 60000;
                    sec = (curPos - min * 60000) / 1000;
                    if (min < 0) {
                        min = 0;
                    }
                    if (sec < 0) {
                        sec = 0;
                    }
                    //计算剩余播放时间
                    last = duar - curPos;
                    i_min = last / 60000;
                    i_sec = (last - i_min * 60000) / 1000;
                    if (i_min < 0) {
                        i_min = 0;
                    }
                    if (i_sec < 0) {
                        i_sec = 0;
                    }


                    Log.d("Observable curPos", String.valueOf(curPos));
                    // Both values are set every tick, so a chapter change updates the bar's range
                    // within a second.
                    progressBar.setProgress(curPos);
                    progressBar.setMax(duar);

                    String TG_min = String.format("%02d", min);
                    String TG_sec = String.format("%02d", sec);

                    String TG_i_min = String.format("%02d", i_min);
                    String TG_i_sec = String.format("%02d", i_sec);
                    tv_startTime.setText(TG_min + ":" + TG_sec);
                    tv_endTime.setText("-" + TG_i_min + ":" + TG_i_sec);
                    //章节变化
                    if (PlayManager.getCurrentChapter() == null) {
                        if (PlayManager.getCurrentChapterName() != null) {
                            tv_zj.setText(PlayManager.getCurrentChapterName());
                        } else {
                            tv_zj.setText("");
                        }
                    } else {
                        tv_zj.setText(PlayManager.getCurrentChapter().getChapterName());
                    }

                    // A pending drag seek is finished once playback reaches the target. This
                    // clears preSeekProgress and removes the spinner.
                    if (preSeekProgress > 0 && curPos >= preSeekProgress) {
                        preSeekProgress = -1;
                        img_jz.clearAnimation();
                        img_jz.setVisibility(View.GONE);
                        img_Play4.setVisibility(View.GONE);
                        img_Play3.setVisibility(View.VISIBLE);
                        img_Play.setVisibility(View.VISIBLE);
                        mFlipAnimation.cancel();
                        img_Play.setImageResource(R.mipmap.img_play_stop);
                    }
                    // Loading counts as finished only once the position's seconds part is
                    // non-zero. At exactly 60000 ms, sec is 0, so the spinner stays for one more
                    // tick.
                    if (sec > 0) {
                        if (isShowLoadState) {
                            isShowLoadState = false;
                            isShowLoadImg = false;
                            PlayManager.setIsLoadIng(false);
                            img_jz.clearAnimation();
                            img_jz.setVisibility(View.GONE);
                            img_Play4.setVisibility(View.GONE);
                            img_Play3.setVisibility(View.VISIBLE);
                            img_Play.setVisibility(View.VISIBLE);
                            img_Play.clearAnimation();
                            mFlipAnimation.cancel();
                            rel_Play.setClickable(true);
                            rel_Play.setEnabled(true);
                            if (PlayManager.isPlaying()) {
                                img_Play.setImageResource(R.mipmap.img_play_stop);
                            } else if (PlayManager.isPause()) {
                                img_Play.setImageResource(R.mipmap.img_play_stop2);
                            }
                        }
                    }

                    // isShowLoadState keeps the spinner from being restarted on every tick while
                    // PlayManager reports loading.
                    if (PlayManager.getIsLoadIng()) {
                        if (!isShowLoadState) {
                            isShowLoadState = true;
                            isShowLoadImg = true;
                            img_jz.setImageResource(R.mipmap.img_play_donghua);
                            img_jz.startAnimation(mFlipAnimation);
                            img_jz.setVisibility(View.VISIBLE);
                            img_Play4.setVisibility(View.VISIBLE);
                            img_Play3.setVisibility(View.GONE);
                            img_Play.setVisibility(View.GONE);
                            rel_Play.setClickable(false);
                            rel_Play.setEnabled(false);
                        }
                    }

                    // Switches the previous-button icon to the prev2 image while the queue is on
                    // its first chapter.
                    if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
                        img_left.setImageResource(R.mipmap.img_play_prev2);
                    } else {
                        img_left.setImageResource(R.mipmap.img_play_prev);
                    }
                });
        // Initial state before the first tick: spinner when loading, controls when playing, and
        // otherwise the spinner with controls disabled until a later event enables them.
        if (PlayManager.getIsLoadIng()) {
            isShowLoadState = true;
            isShowLoadImg = true;
            img_jz.setImageResource(R.mipmap.img_play_donghua);
            img_jz.startAnimation(mFlipAnimation);
            img_jz.setVisibility(View.VISIBLE);
            img_Play4.setVisibility(View.VISIBLE);
            img_Play3.setVisibility(View.GONE);
            img_Play.setVisibility(View.GONE);
            Log.d("goPlay", "Animation");
            rel_Play.setClickable(false);
            rel_Play.setEnabled(false);
        } else if (PlayManager.isPlaying()) {
            rel_Play.setClickable(true);
            rel_Play.setEnabled(true);
            img_jz.clearAnimation();
            img_jz.setVisibility(View.GONE);
            img_Play4.setVisibility(View.GONE);
            img_Play3.setVisibility(View.VISIBLE);
            img_Play.setVisibility(View.VISIBLE);
            img_Play.setImageResource(R.mipmap.img_play_start2);
        } else {
            img_Play4.setVisibility(View.VISIBLE);
            img_Play3.setVisibility(View.GONE);
            img_Play.setVisibility(View.GONE);
            img_jz.setImageResource(R.mipmap.img_play_donghua);
            img_jz.startAnimation(mFlipAnimation);
            img_jz.setVisibility(View.VISIBLE);
            rel_Play.setClickable(false);
            rel_Play.setEnabled(false);
        }
    }

    @Override
    protected PlayerPresenter onInitLogicImpl() {
        return new PlayerPresenter();
    }

    /**
     * Turns the binder into the service interface. When launched for a named chapter, it requests
     * that chapter by name once a book id is known.
     */
    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
        mService = IMusicService.Stub.asInterface(binder);
        if (mPlaychaptername != null) {//点击推荐内容需要加载的播放
            if ((mService != null) && (mBookId.length() > 0)) {
                PlayManager.setIsNoShowMobile("1");
                PlayManager.version_add();
                PlayManager.getNetworkChapterInfoToPlayFromChapterName(
                        mBookId, "",
                        "",
                        mPlaychaptername
                );
            }
        } else {
            if (isStartPlay != null) {
                if (isStartPlay.equals("startplay")) {
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName comp) {
        // Clearing mService makes play() rebind on the next tap and makes json_ok skip starting
        // playback.
        mService = null;
    }

    @Override
    public void finish() {
        // The exit animation is applied after super.finish, so it covers the transition away from
        // this screen.
        super.finish();
        initOutAnim();
        Log.i(TAG, "finish: xiaohui");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the book's detail screen with "0" as the third argument.
            case R.id.re_tiaoxiangqing:
                ReadDetailActivity.jumpTo(this,mBookId,"0");

                break;
            case R.id.lin_px:


                // Switches the list order. iszx true sends asc "1" and labels the list 正序; false
                // sends asc "0" and labels it 倒序. Both reset the window to 0 and 20, with refresh
                // -1 so the reply replaces the list.
                if (iszx) {
                    have_data = true;
                    isLoadResh = true;
                    refresh = -1;//作为下拉刷新结束标记用
                    l_st_position = 0;
                    startpos = 0;
                    endpos = 20;
                    asc = "1";
                    iszx = false;

                    loadData(0);

                    tv_load.setText("正序");

                    iv_update2.setBackground(getResources().getDrawable(R.mipmap.img_zx));
                    //加载播放列表内容

                    return;
                } else {
                    have_data = true;
                    isLoadResh = true;
                    refresh = -1;//作为下拉刷新结束标记用
                    l_st_position = 0;
                    startpos = 0;
                    endpos = 20;
                    asc = "0";
                    iszx = true;

                    loadData(0);
                    tv_load.setText("倒序");
                    iv_update2.setBackground(getResources().getDrawable(R.mipmap.img_daoxu));
                    return;
                }

            case R.id.lin_bs://倍速
                bottomDialog = DialogUtils.showSDialog(
                        this, bottomDialog,
                        bottomView);

                break;
            case R.id.tv_guanbi:
                bottomDialog.dismiss();
                break;
            case R.id.lin_ds://定时
                bottomDialog2 = DialogUtils.showExpertInterrogationDialog(
                        this, 0, bottomDialog2
                        , bottomView2);
                break;
            // Opens the list around the playing chapter: chapter_num "35" gives index 34, so the
            // request covers 34 onward, and onRefresh can later page back before it.
            case R.id.lin_lb://播放列表
                int newselectposition = 0;
                if (PlayManager.getCurrentChapter() != null && PlayManager.getCurrentChapter()
                        .getChapter_num() != null) {
                    String locationChapter_num = PlayManager.getCurrentChapter().getChapter_num();
                    newselectposition = Integer.valueOf(locationChapter_num) - 1 + 0;
                }
                startpos = newselectposition;
                refresh = -1;//作为下拉刷新结束标记用
                l_st_position = startpos;
                endpos = 20;
                loadData(0);
                break;
            case R.id.tv_guanbi2://定时

                bottomDialog2.dismiss();
                break;

            case R.id.tv_guanbi3://目录

                bottomDialog3.dismiss();
                break;

            case R.id.rel_Play://播放暂停

                // Guests who are not playing may continue only with an unlocked current chapter;
                // with no current chapter the tap does nothing.
                if (PrefUtilsData.getIsLogin() || PlayManager.isPlaying()) {
                } else {
                    if (PlayManager.getCurrentChapter() != null) {
                        if (PlayManager.getCurrentChapter().getIslock().equals("1")) {
                            startActivity(new Intent(this, AccountLoginActivity.class));
                            PlayManager.pause();
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // Toggles between pause and resume. When neither state applies, play() loads the
                // saved book from the network.
                if (PlayManager.isPlaying()) {
                    PlayManager.pause();
                    List<PlayLastBean> lastBook= PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                    if(PlayManager.getCurrentChapter()!=null&&lastBook!=null&&lastBook.size()>0){
                        String currentChaptername = "";
                        if (PlayManager.getCurrentChapter() != null) {
                            currentChaptername = PlayManager.getCurrentChapter().getChapterName();
                        }
                        // After pausing, the recent-play record is updated with this book's last
                        // stored curpos.
                        mPresenter.addLately(mBookId, usertempname, currentChaptername,lastBook.get(lastBook.size()-1).getCurpos());
                    }
                } else if (PlayManager.isPause()) {
                    PlayManager.playPause();
                } else {
                    play();
                }


                break;
            case R.id.img_Fast://快进
                long curTime2 = System.currentTimeMillis();
                // Quick taps are ignored. With lastClickTime at 10000 ms, a tap at 11000 ms gives
                // 1000, below 1500, so it returns without changing lastClickTime.
                if (curTime2 - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // 判定为快速点击，不处理
                    return;
                }
                lastClickTime = curTime2;

                have_Net = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                        false);
                if (have_Net == true) {
                    // Skips 15 s ahead, clamped to one millisecond before the end. At position
                    // 50000 of 60000 the target 65000 is past the end, so it seeks to 59999.
                    if ((meida_curPos + 15000) > meida_duar) {
                        PlayManager.seekTo(meida_duar - 1);
                    } else {
                        PlayManager.seekTo(meida_curPos + 15000);
                    }
                } else {
                    ToastUtils.popUpToast("网络错误");
                    return;
                }

                break;
            case R.id.img_Rewind://后退

                long curTime3 = System.currentTimeMillis();

                if (curTime3 - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // 判定为快速点击，不处理
                    return;
                }
                lastClickTime = curTime3;

                have_Net = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                        false);
                if (have_Net == true) {
                    // Skips 15 s back, clamped to 0. At position 10000 the target −5000 is not
                    // above 0, so it seeks to 0.
                    if ((meida_curPos - 15000) > 0) {
                        PlayManager.seekTo(meida_curPos - 15000);
                    } else {
                        PlayManager.seekTo(0);
                    }
                } else {
                    ToastUtils.popUpToast("网络错误");
                    return;
                }

                break;

            case R.id.img_Left://播放上一条
                long curTime = System.currentTimeMillis();

                if (curTime - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // 判定为快速点击，不处理
                    return;
                }
                lastClickTime = curTime;
                // At the first chapter, the tap only shows a toast and does not count as a network
                // or lock check.
                if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
                    Toast.makeText(this, "已经是第一集了", Toast.LENGTH_SHORT).show();
                    return;
                }
                have_Net = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                        false);
                if (have_Net == true) {
                    // Guests are stopped before a locked previous chapter: the login screen opens
                    // and playback pauses. A missing previous chapter ends the tap silently.
                    if(!PrefUtilsData.getIsLogin()) {
                    if (PlayManager.getCurrentPrevChapter()==null){
                      return;
                    }
                    if (PlayManager.getCurrentPrevChapter().getIslock().equals("1")) {
                         startActivity(new Intent(this, AccountLoginActivity.class));
                         PlayManager.pause();
                         return;
                       }
                    }
                    PlayManager.prev();
                    // PlayStateDAO receives the queue's database position, while sp_name receives
                    // the queue index from getCurrentPosition; the two numbers are read by
                    // different paths.
                    int currentPlayPosInDbPos=ChapterQueueManager.getInstance().getCurrentPlayPosInDbPos();
                    if (!PrefUtilsData.getIsLogin()) {
                        mUserId = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE)
                                .getString("Ls_Name", "");
                    } else {
                        mUserId = PrefUtilsData.getUser();
                    }
                    List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                  if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                      mPresenter.addLately(mBookId, mUserId, PlayManager.getCurrentChapter()
                              .getChapterName(), listpos.get(listpos.size()-1).getCurpos());
                  }
                  if(PlayManager.getCurrentChapter()!=null) {
                      PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                      PlayStateDAO.INSTANCE.insertPlayState(
                              this, mBookId, "", PlayManager.getCurrentChapter()
                                      .getChapterFilePath(), "" + currentPlayPosInDbPos
                              , PlayManager.getCurrentChapter().getChapterName()
                      );
                  }
                    int currentChapterPosition = ChapterQueueManager.getInstance().getCurrentPosition();
                    //同时记录在历史播放表
                    SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mBookId", mBookId);
                    editor.putString("mChapterPos", String.valueOf(currentChapterPosition));
                    editor.apply();
                } else {
                    ToastUtils.popUpToast("网络错误");
                }


                // After moving, the next and previous icons are refreshed. The spinner is shown
                // unless the queue is at its first chapter, in which case the controls are enabled
                // instead.
                if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
                    img_right.setImageResource(R.mipmap.img_play_next2);
                } else {
                    img_right.setImageResource(R.mipmap.img_play_next);
                }


                if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
                    img_left.setImageResource(R.mipmap.img_play_prev2);
                    rel_Play.setClickable(true);
                    rel_Play.setEnabled(true);
                } else {
                    img_left.setImageResource(R.mipmap.img_play_prev);
                    img_jz.setImageResource(R.mipmap.img_play_donghua);
                    img_jz.startAnimation(mFlipAnimation);
                    img_jz.setVisibility(View.VISIBLE);
                    img_Play4.setVisibility(View.VISIBLE);
                    img_Play3.setVisibility(View.GONE);
                    img_Play.setVisibility(View.GONE);
                    rel_Play.setClickable(false);
                    rel_Play.setEnabled(false);
                }
                break;
            case R.id.img_Right://播放下一条

                long curTime5 = System.currentTimeMillis();

                if (curTime5 - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // 判定为快速点击，不处理
                    return;
                }
                lastClickTime = curTime5;


                // The last chapter of the queue stops the tap with the end message.
                if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
                    ToastUtils.popUpToast("已经是最后一集了");
                    Toast.makeText(this, "已经是最后一集了", Toast.LENGTH_SHORT).show();
                    return;
                }
                have_Net = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                        false);
                if (have_Net == true) {
                    // Guests are stopped before a locked next chapter in the same way as with
                    // previous.
                    if(!PrefUtilsData.getIsLogin()) {
                        if (PlayManager.getCurrentNextChapter()==null){
                            return;
                        }
                        if (PlayManager.getCurrentNextChapter().getIslock().equals("1")) {
                            startActivity(new Intent(this, AccountLoginActivity.class));
                            PlayManager.pause();
                            return;
                        }
                    }
                    // next returns false when no chapter follows; the recording below still runs
                    // in that case.
                    if(!PlayManager.next()){
                        ToastUtils.popUpToast("已经是最后一章");
                    }
                    int currentPlayPosInDbPos=ChapterQueueManager.getInstance().getCurrentPlayPosInDbPos();
                    String usertempname = "";
                    if (!PrefUtilsData.getIsLogin()) {
                        usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                    } else {
                        usertempname = PrefUtilsData.getUser();
                    }
                    List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                    if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                        mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                                .getChapterName(),listpos.get(listpos.size()-1).getCurpos());
                    }
                    if(PlayManager.getCurrentChapter()!=null) {
                        PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                        // Unlike the previous path, the play state is written with an empty file
                        // path.
                        PlayStateDAO.INSTANCE.insertPlayState(this, mBookId, "", "", "" + currentPlayPosInDbPos
                                , PlayManager.getCurrentChapter().getChapterName());
                    }
                    int currentChapterPosition = ChapterQueueManager.getInstance().getCurrentPosition();

                    //同时记录在历史播放表
                    SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mBookId", mBookId);
                    editor.putString("mChapterPos", String.valueOf(currentChapterPosition));
                    editor.apply();
                } else {
                    ToastUtils.popUpToast("网络错误");
                }

                if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
                    img_left.setImageResource(R.mipmap.img_play_prev2);
                } else {
                    img_left.setImageResource(R.mipmap.img_play_prev);
                }

                // On reaching the last chapter the controls are enabled; otherwise the spinner
                // runs until the ticker or an event clears it.
                if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
                    img_right.setImageResource(R.mipmap.img_play_next2);
                    rel_Play.setClickable(true);
                    rel_Play.setEnabled(true);
                } else {
                    img_right.setImageResource(R.mipmap.img_play_next);
                    img_jz.setImageResource(R.mipmap.img_play_donghua);
                    img_jz.startAnimation(mFlipAnimation);
                    img_jz.setVisibility(View.VISIBLE);
                    img_Play4.setVisibility(View.VISIBLE);
                    img_Play3.setVisibility(View.GONE);
                    img_Play.setVisibility(View.GONE);
                    rel_Play.setClickable(false);
                    rel_Play.setEnabled(false);
                }


                break;
            case R.id.iv_left_back:


                // Once a chapter above number 10 has been reached, the book gets a ShareDialogDAO
                // row with flag "1", and only if it has none yet.
                if ((PlayManager.getCurrentChapter() != null) && (PlayManager.getCurrentChapter()
                        .getChapter_num() != null) && Integer.valueOf(PlayManager
                        .getCurrentChapter()
                        .getChapter_num
                                ())
                        > 10) {
                    if (db_readDetailBean == null) {
                        PlayerActivity.this.finish();
                        Log.i(TAG, "onClick: 返回按钮点击");
                        return;
                    }
                    if (ShareDialogDAO.INSTANCE.queryBooksChapter(mContext, db_readDetailBean.getData().getBookdetails().getBookid()).size() <= 0) {
                        ShareDialogDAO.INSTANCE.insertBookData(mContext, "1", db_readDetailBean.getData().getBookdetails().getBookid());
                    }
                }

                // Without book details the screen just closes. Otherwise the newest share row
                // decides: flag "1" shows the share prompt, whose first button records "2" and
                // closes, and any other state closes at once.
                if (db_readDetailBean == null) {
                    PlayerActivity.this.finish();
                    return;
                } else {
                    List<ShreDialogBean> shareDialoglist = null;
                    if ((db_readDetailBean != null) && ShareDialogDAO.INSTANCE.queryBooksChapter(mContext, db_readDetailBean.getData().getBookdetails().getBookid()) != null) {
                        shareDialoglist = ShareDialogDAO.INSTANCE.queryBooksChapter(mContext, db_readDetailBean.getData().getBookdetails().getBookid());
                        if ((shareDialoglist.size() > 0)) {
                                if (shareDialoglist.get(shareDialoglist.size() - 1).getIsflag().equals("1")) {
                                    final String share_url = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).getString("share_url", "") + db_readDetailBean.getData().getBookdetails().getBookid();
                                    String bookpic = db_readDetailBean.getData().getBookdetails().getBookpic();
                                    String bookinfo = db_readDetailBean.getData().getBookdetails().getProfile();
                                    String bookname = db_readDetailBean.getData().getBookdetails().getBookname();
                                    ShareDiaglogActivity.start(PlayerActivity.this, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShareDialogDAO.INSTANCE.insertBookData(mContext, "2", db_readDetailBean.getData().getBookdetails().getBookid());
                                            PlayerActivity.this.finish();
                                            Log.i(TAG, "onClick: 分享按钮点击");
                                        }
                                    }, share_url, bookpic, bookinfo, bookname, db_readDetailBean.getData().getBookdetails().getBookid());
                                } else {
                                    PlayerActivity.this.finish();
                                    Log.i(TAG, "onClick: 分享按钮点击2");
                            }
                        } else {
                            PlayerActivity.this.finish();
                            Log.i(TAG, "onClick: 分享按钮点击3");
                        }
                    } else {
                        PlayerActivity.this.finish();
                        Log.i(TAG, "onClick: 分享按钮点击4");
                    }
                }
                break;
            case R.id.iv_right_share:
                long curTime8 = System.currentTimeMillis();

                if (curTime8 - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // 判定为快速点击，不处理
                    return;
                }
                lastClickTime = curTime8;
                boolean haveNet = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                        false);
                if (haveNet == true) {
                    // The share dialog is created once and reused; nothing is shown until book
                    // details exist.
                    if (mShareDialog == null) {
                        mShareDialog = new ShareDialog(PlayerActivity.this);
                    }
                    if (db_readDetailBean == null) {
                        return;
                    }

                    // The share link is the stored share_url prefix with the book id appended.
                    final String share_url = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).getString("share_url", "") + db_readDetailBean.getData().getBookdetails().getBookid();
                    mShareDialog.show(share_url, db_readDetailBean.getData().getBookdetails()
                            .getBookpic(), db_readDetailBean.getData().getBookdetails()
                            .getProfile(), db_readDetailBean.getData().getBookdetails().getBookname
                            ());


                    mShareDialog.setCanceledOnTouchOutside(true);
                } else {
                    ToastUtils.popUpToast("网络错误");
                    return;
                }


                break;

            case R.id.lin_sc:
                long curTime7 = System.currentTimeMillis();

                if (curTime7 - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // 判定为快速点击，不处理
                    return;
                }
                lastClickTime = curTime7;
                have_Net = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                        false);
                if (have_Net == true) {
                    // Subscribing needs a login. Guests are sent to the login screen with request
                    // code 7.
                    if (!PrefUtilsData.getIsLogin()) {
                        startActivityForResult(new Intent(this,
                                AccountLoginActivity.class), 7);
                        return;
                    }

                    // flag false sends an add and true sends a cancel. The presenter replies
                    // through getAddSuc or getCancleSuc, which update the icon.
                    if (flag == false) {
                        mPresenter.addCollection(PrefUtilsData.getUser(), mBookId);
                        flag = true;
                    } else {
                        mPresenter.cancelCollection(PrefUtilsData.getUser(), mBookId);
                        flag = false;
                    }

                } else {
                    ToastUtils.popUpToast("网络错误");
                    return;
                }

                break;
        }
    }

    /**
     * Applies book details to the title, cover and subscription views, then hands the book id,
     * name, picture and profile to PlayManager. Unlike getDataSuc it neither caches them nor sets
     * the static bean.
     */
    public void getDataSucFromDb(ReadDetailBean db_readDetailBean) {
        tv_middle_title.setText(db_readDetailBean.getData().getBookdetails().getBookname());
        Glide.with(this).load(db_readDetailBean.getData().getBookdetails().getBookpic()).into(img_head);

        boolean collection = db_readDetailBean.getData().getBookdetails().isCollection();
        flag = collection;
        if (collection == true) {
            img_sc.setVisibility(View.GONE);
            img_sc2.setVisibility(View.VISIBLE);
            img_sc2.setImageDrawable(getResources().getDrawable(R.mipmap.img_detail_collectionsnew));
            txt_sc.setText("已订阅");
        } else {
            img_sc.setVisibility(View.VISIBLE);
            img_sc2.setVisibility(View.GONE);
            //设置播放一次
            Glide.with(this).load(R.mipmap.img_dygif).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if(resource instanceof GifDrawable){
                        gifDrawable=(GifDrawable) resource;
                        gifDrawable.setLoopCount(1);
                        img_sc.setImageDrawable(resource);
                        gifDrawable.start();
                        handler_sh.sendEmptyMessageDelayed(MESSAGE_SUCCESS,3500);
                    }
                }
            });
            txt_sc.setText("订阅");
        }

        // PlayManager receives the book id, name, picture and profile along with the details.
        PlayManager.setCur_bookpic(db_readDetailBean.getData().getBookdetails().getBookpic());
        PlayManager.setCur_bookname(db_readDetailBean.getData().getBookdetails().getBookname());
        PlayManager.setCur_bookinfo(db_readDetailBean.getData().getBookdetails().getProfile());
        PlayManager.setmBookId(db_readDetailBean.getData().getBookdetails().getBookid());
    }
    /**
     * Deletes a directory tree depth first and returns false if the path is not an existing
     * directory or any entry fails to delete.
     */
    private boolean deleteDirectory(String filePath) {
        // A trailing separator is added, so "a/b" and "a/b/" name the same directory.
        if (!(filePath.endsWith("" + File.separator)))
            filePath = filePath + File.separator;
        File dirFile = new File(filePath);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        // The loop stops at the first entry that cannot be deleted, and the directory itself is
        // then left in place.
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteSingleFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }
        if (!flag)
            return false;

        // The directory is removed only after its contents, since File.delete fails on a non-empty
        // directory.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Returns true only for an existing regular file that was deleted; a missing path or a
     * directory gives false.
     */
    private boolean deleteSingleFile(String filePath) {

        File file = new File(filePath);
        // 路径为文件且存在则进行删除

        if (file.exists() && file.isFile()) {

            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    @Override
    public void getAddSuc() {
        // Switches to the subscribed icon and label after the presenter confirms the add.
        img_sc2.setVisibility(View.VISIBLE);
        img_sc.setVisibility(View.GONE);
        img_sc2.setImageDrawable(getResources().getDrawable(R.mipmap.img_detail_collectionsnew));
        ToastUtils.popUpToast("订阅成功");
        txt_sc.setText("已订阅");
    }

    @Override
    public void getCancleSuc() {
        // Switches back to the animated subscribe icon and label after the presenter confirms the
        // cancel.
        img_sc.setVisibility(View.VISIBLE);
        img_sc2.setVisibility(View.GONE);
        //设置播放一次

        Glide.with(this).load(R.mipmap.img_dygif).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if(resource instanceof GifDrawable){
                    gifDrawable=(GifDrawable) resource;
                    gifDrawable.setLoopCount(1);
                    img_sc.setImageDrawable(resource);
                    gifDrawable.start();
                    handler_sh.sendEmptyMessageDelayed(MESSAGE_SUCCESS,3500);
                }
            }
        });
        ToastUtils.popUpToast("取消订阅成功");
        txt_sc.setText("订阅");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for EventBus once. A resume after a pause finds it already registered;
        // onDestroy unregisters.
        if (EventBus.getDefault().isRegistered(PlayerActivity.this)) {
            Log.e("devtag666", "已注册");
        } else {
            EventBus.getDefault().register(PlayerActivity.this);
            Log.e("devtag666", "未注册");
        }

        // Only a "startplay" launch uses the cached cover and name. Online it shows them first and
        // then requests fresh details; offline it uses them only when book details already exist.
        if (isStartPlay != null && isStartPlay.equals("startplay")) {
            have_Net = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                    false);
            if (have_Net == true) {
                try {
                    // The bookpic and bookname preferences are written by getDataSuc and getErr,
                    // so the cover shows before the network reply.
                    SharedPreferences sp_sgid = getSharedPreferences("bookpic", Context
                            .MODE_PRIVATE);
                    String data_sgid = sp_sgid.getString("mbookpic", "");
                    if (TextUtils.isEmpty(data_sgid)) {
                        mPresenter.getData(mBookId);
                    } else {
                        Glide.with(PlayerActivity.this).load(data_sgid).into(img_head);
                        SharedPreferences sp_sgid2 = getSharedPreferences("bookname", Context
                                .MODE_PRIVATE);
                        String data_sgid2 = sp_sgid2.getString("mbookname", "");
                        tv_middle_title.setText(data_sgid2);

                        mPresenter.getData(mBookId);
                    }

                } catch (Exception e) {
                    mPresenter.getData(mBookId);
                }
            } else if (db_readDetailBean != null) {
                SharedPreferences sp_sgid = getSharedPreferences("bookpic", Context
                        .MODE_PRIVATE);
                String data_sgid = sp_sgid.getString("mbookpic", "");

                Glide.with(PlayerActivity.this).load(data_sgid).into(img_head);
                SharedPreferences sp_sgid2 = getSharedPreferences("bookname", Context
                        .MODE_PRIVATE);
                String data_sgid2 = sp_sgid2.getString("mbookname", "");
                tv_middle_title.setText(data_sgid2);
                (PlayerActivity.this).mPresenter.getData(mBookId);
            }
        } else {
            // Every other launch requests details directly; the catch issues the same call again.
            try {
                (PlayerActivity.this).mPresenter.getData(mBookId);
            } catch (Exception e) {
                (PlayerActivity.this).mPresenter.getData(mBookId);
            }
        }
        // Refreshes the next and previous icons from the queue on every resume.
        if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
            img_right.setImageResource(R.mipmap.img_play_next2);
        } else {
            img_right.setImageResource(R.mipmap.img_play_next);
        }

        if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
            img_left.setImageResource(R.mipmap.img_play_prev2);
        } else {
            img_left.setImageResource(R.mipmap.img_play_prev);
        }
    }

    /**
     * Opens a local image file. It returns null when the file cannot be opened, and decodeStream
     * also returns null for data that cannot be decoded.
     */
    private Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void getDataSuc(final ReadDetailBean db_readDetailBean) {

        // Stored in the static field so later paths and later instances can read the book's
        // details.
        PlayerActivity.db_readDetailBean = db_readDetailBean;
        tv_middle_title.setText(db_readDetailBean.getData().getBookdetails().getBookname());
        // Caches the cover URL and name for onResume's next "startplay" launch.
        SharedPreferences sharedPreferences = getSharedPreferences("bookpic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mbookpic", db_readDetailBean.getData().getBookdetails().getBookpic());
        editor.apply();

        SharedPreferences sharedPreferences2 = getSharedPreferences("bookname", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        editor2.putString("mbookname", db_readDetailBean.getData().getBookdetails().getBookname());
        editor2.apply();

        Glide.with(this).load(db_readDetailBean.getData().getBookdetails().getBookpic()).into(img_head);


        // Shows the subscribed icon or the once-playing subscribe GIF, and copies the state into
        // flag for the next tap.
        boolean collection = db_readDetailBean.getData().getBookdetails().isCollection();
        flag = collection;
        if (collection == true) {
            img_sc.setVisibility(View.GONE);
            img_sc2.setVisibility(View.VISIBLE);
            img_sc2.setImageDrawable(getResources().getDrawable(R.mipmap.img_detail_collectionsnew));
            txt_sc.setText("已订阅");
        } else {
            img_sc2.setVisibility(View.GONE);
            img_sc.setVisibility(View.VISIBLE);
            //设置播放一次
            Glide.with(this).load(R.mipmap.img_dygif).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if(resource instanceof GifDrawable){
                        gifDrawable=(GifDrawable) resource;
                        gifDrawable.setLoopCount(1);
                        img_sc.setImageDrawable(resource);
                        gifDrawable.start();
                        handler_sh.sendEmptyMessageDelayed(MESSAGE_SUCCESS,3500);
                    }
                }
            });
            txt_sc.setText("订阅");
        }

        // PlayManager receives the book id, name, picture and profile each time details arrive.
        PlayManager.setCur_bookpic(db_readDetailBean.getData().getBookdetails().getBookpic());
        PlayManager.setCur_bookname(db_readDetailBean.getData().getBookdetails().getBookname());
        PlayManager.setCur_bookinfo(db_readDetailBean.getData().getBookdetails().getProfile());
        PlayManager.setmBookId(db_readDetailBean.getData().getBookdetails().getBookid());
    }

    @Override
    public void getLatelyDataSuc(LatelyBean latelyBean) {
        // Acts only on a "startplay" launch; every other launch ignores the reply.
        if (isStartPlay != null) {
            if (isStartPlay.equals("startplay")) {
                // Something is already playing, so the record is refreshed and nothing new is
                // loaded. The paused check here is reached only while isPlaying is true.
                if (PlayManager.isPlaying() && PlayManager.getCurrentChapter() != null) {
                    String usertempname = "";
                    if (!PrefUtilsData.getIsLogin()) {
                        usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                    } else {
                        usertempname = PrefUtilsData.getUser();
                    }
                    List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                    if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                        mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                                .getChapterName(),listpos.get(listpos.size()-1).getCurpos());
                    }
                    if (PlayManager.isPause()) {
                        PlayManager.playPause();
                    }
                    return;
                }
                //取最近播放记录
                if (latelyBean != null) {
                    if (latelyBean.getData().getBookinfoarray().size() > 0) {
                        LatelyBean.DataBean.BookinfoarrayBean bookinfoarrayBean = latelyBean
                                .getData().getBookinfoarray().get(0);
                        String lately_music_id = bookinfoarrayBean.getId();
                        String chapterpos = bookinfoarrayBean.getChapterpos();
                        if ((lately_music_id.length() > 0) && (chapterpos.length() > 0)) {
                            mBookId = lately_music_id;
                            mChapterPos = chapterpos;
                            Log.d("有最近记录mChapterPos：", mChapterPos);


                        } else {
                            SharedPreferences sharedPreferences = getSharedPreferences("sp_name",
                                    Context.MODE_PRIVATE);
                            mBookId = sharedPreferences.getString("mBookId", "200026");
                            mChapterPos = sharedPreferences.getString("mChapterPos", "0");
                            Log.d("0没有最近记录mChapterPos：", mChapterPos);

                        }
                    } else {//取本地最近记录
                        SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context
                                .MODE_PRIVATE);
                        mBookId = sharedPreferences.getString("mBookId", "200026");
                        mChapterPos = sharedPreferences.getString("mChapterPos", "0");
                        Log.d("1没有最近记录mChapterPos：", mChapterPos);
                    }
                } else {//取本地最近记录
                    SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context
                            .MODE_PRIVATE);
                    mBookId = sharedPreferences.getString("mBookId", "200026");
                    mChapterPos = sharedPreferences.getString("mChapterPos", "0");
                    Log.d("1没有最近记录mChapterPos：", mChapterPos);
                }
                // The chosen book and position are saved, so a later launch without extras starts
                // from them.
                SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context
                        .MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mBookId", mBookId);
                editor.putString("mChapterPos", mChapterPos);
                editor.apply();

                if (isStartPlay != null) {
                    if (isStartPlay.equals("startplay")) {
                        if ((mService != null)) {
                            // An unprepared player gets the first 20 chapters requested and the
                            // database start position set; json_ok then plays mChapterPos because
                            // isContentSucess_Play is set.
                            if (!PlayManager.isPrepared()) {
                                //链接服务器取数据后在播放
                                if (mBookId.length() > 0) {
                                    PlayManager.version_add();
                                    PlayManager.getNetworkChapterInfo0(mBookId, "", "20");

                                    ChapterQueueManager.getInstance().setDbStartPos(Integer.valueOf(mChapterPos));

                                    //链接服务器记录本次播放
                                    String usertempname = "";
                                    if (!PrefUtilsData.getIsLogin()) {
                                        usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                                    } else {
                                        usertempname = PrefUtilsData.getUser();
                                    }
                                    List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                                    if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                                        mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                                                .getChapterName(),listpos.get(listpos.size()-1).getCurpos());
                                    }
                                    isContentSucess_Play = true;
                                }
                            } else if (PlayManager.isPause()) {
                                boolean net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE).getBoolean("Net_Use", true);//默认开启运营商流量访问网络权限
                                boolean net_yd = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE).getBoolean("Net_YIDONG", false);
                                if(net_yd==true){
                                    if (net_Use == false){
                                        DialogActivity.start(BaseApplication.getApp(),new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v){
                                                PlayManager.playPause();
                                            }
                                        },new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v){
                                            }
                                        });
                                    }else{
                                        PlayManager.playPause();
                                    }
                                }else {
                                    PlayManager.playPause();
                                }

                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Queues one chapter download into the d folder of external storage, named after the chapter.
     * It returns early when the chapter's URL is already downloaded or downloading. Every branch
     * reads book details from db_readDetailBean, so it must be set.
     */
    private void startD(CatalogBean.DataBean.ChapterArrayBean chapterArrayBean) {
        File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "d");
        if (!sd.exists()) {
            sd.mkdirs();
        }
        // The file path is the folder plus the chapter name, so two chapters with the same name
        // share one path.
        String path = sd.getAbsolutePath().concat("/").concat(chapterArrayBean.getChaptername());
        List<DownloadInfo> downloadedi = downloadManager.findAllDownloaded();
        List<DownloadInfo> downloadingi = downloadManager.findAllDownloading();


        // Downloaded URLs are checked first, with an "已下载" toast on a match; downloading URLs are
        // then checked silently. Only a URL found in neither list reaches the download.
        if (downloadedi != null && downloadedi.size() > 0) {

            for (int i = 0; i < downloadedi.size(); i++) {
                String url = downloadedi.get(i).getUri();
                if (chapterArrayBean.getMp3Filepath().equals(url)) {
                    ToastUtils.popUpToast("已下载");
                    flag_ml=true;
                    return;
                } else {
                    flag_ml=false;
                }
            }
            if (downloadingi != null && downloadingi.size() > 0) {
                for (int i = 0; i < downloadingi.size(); i++) {
                    String url = downloadingi.get(i).getUri();
                    if (chapterArrayBean.getMp3Filepath().equals(url)) {
                        flag_ml=true;
                        return;
                    } else {
                        flag_ml=false;
                    }
                }

            }
            if(!flag_ml){
                // This branch takes the book id from the details bean, while the branches below
                // use mBookId.
                final MyBusinessInfo myBusinessInfo = new MyBusinessInfo(chapterArrayBean.getChaptername(), db_readDetailBean.getData().getBookdetails().getBookid(), chapterArrayBean.getMp3Filepath());
                downloadInfo = new DownloadInfo.Builder().setUrl(chapterArrayBean.getMp3Filepath())
                        .setPath(path)
                        .setBookId(db_readDetailBean.getData().getBookdetails().getBookid())
                        .setTime(chapterArrayBean.getDuration())
                        .setBookName(db_readDetailBean.getData().getBookdetails().getBookname())
                        .setBookpic(db_readDetailBean.getData().getBookdetails().getBookpic())
                        .setAnnouncer(db_readDetailBean.getData().getBookdetails().getAnnouncer())
                        .setBooknumber(db_readDetailBean.getData().getBookdetails().getBooknumber())
                        .build();
                downloadManager.download(downloadInfo);
                MyBusinessInfLocal myBusinessInfLocal = new MyBusinessInfLocal(myBusinessInfo.getUrl(),
                        myBusinessInfo.getName(), myBusinessInfo.getIcon(), myBusinessInfo.getUrl());
                // Each started download reports one use to the server and stores a local record
                // keyed by URL, which later lookups use to map URLs back to chapter names.
                mPresenter.getAddLoadNum(PrefUtilsData.getUser(),"1");
                try {
                    dbController.createOrUpdateMyDownloadInfo(myBusinessInfLocal);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (downloadingi != null && downloadingi.size() > 0) {
                for (int i = 0; i < downloadingi.size(); i++) {
                    String url = downloadingi.get(i).getUri();
                    if (chapterArrayBean.getMp3Filepath().equals(url)) {
                        flag_ml=true;
                        return;
                    } else {
                        flag_ml=false;
                    }
                }
                if(!flag_ml){
                    final MyBusinessInfo myBusinessInfo = new MyBusinessInfo(chapterArrayBean.getChaptername(), mBookId, chapterArrayBean.getMp3Filepath());
                    downloadInfo = new DownloadInfo.Builder().setUrl(chapterArrayBean.getMp3Filepath())
                            .setPath(path)
                            .setBookId(mBookId)
                            .setTime(chapterArrayBean.getDuration())
                            .setBookName(db_readDetailBean.getData().getBookdetails().getBookname())
                            .setBookpic(db_readDetailBean.getData().getBookdetails().getBookpic())
                            .setAnnouncer(db_readDetailBean.getData().getBookdetails().getAnnouncer())
                            .setBooknumber(db_readDetailBean.getData().getBookdetails().getBooknumber())
                            .build();
                    downloadManager.download(downloadInfo);
                    MyBusinessInfLocal myBusinessInfLocal = new MyBusinessInfLocal(myBusinessInfo.getUrl(),
                            myBusinessInfo.getName(), myBusinessInfo.getIcon(), myBusinessInfo.getUrl());
                    mPresenter.getAddLoadNum(PrefUtilsData.getUser(),"1");
                    try {
                        dbController.createOrUpdateMyDownloadInfo(myBusinessInfLocal);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
            }else{
                final MyBusinessInfo myBusinessInfo = new MyBusinessInfo(chapterArrayBean.getChaptername(), mBookId, chapterArrayBean.getMp3Filepath());
                downloadInfo = new DownloadInfo.Builder().setUrl(chapterArrayBean.getMp3Filepath())
                        .setPath(path)
                        .setBookId(mBookId)
                        .setTime(chapterArrayBean.getDuration())
                        .setBookName(db_readDetailBean.getData().getBookdetails().getBookname())
                        .setBookpic(db_readDetailBean.getData().getBookdetails().getBookpic())
                        .setAnnouncer(db_readDetailBean.getData().getBookdetails().getAnnouncer())
                        .setBooknumber(db_readDetailBean.getData().getBookdetails().getBooknumber())
                        .build();
                downloadManager.download(downloadInfo);
                MyBusinessInfLocal myBusinessInfLocal = new MyBusinessInfLocal(myBusinessInfo.getUrl(),
                        myBusinessInfo.getName(), myBusinessInfo.getIcon(), myBusinessInfo.getUrl());
                mPresenter.getAddLoadNum(PrefUtilsData.getUser(),"1");
                try {
                    dbController.createOrUpdateMyDownloadInfo(myBusinessInfLocal);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // downloadInfo is set by every branch that gets this far, since matches return early. The
        // listener keeps this download's own info: the field moves on to the next download.
        final DownloadInfo thisDownload = downloadInfo;
        // The listener holds this activity through a SoftReference and returns at once once the
        // reference is cleared, so no state is changed for a collected screen.
        thisDownload.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                if (getUserTag() == null || getUserTag().get() == null) {
                    return;
                }
                switch (thisDownload.getStatus()) {
                    case DownloadInfo.STATUS_COMPLETED://下载完成
                        ContentValues values = new ContentValues();
                        List<DownloadDetailsBean> down_data =  DownLoadDAO.INSTANCE.queryBookData(PlayerActivity.this);

                        // On completion, a book row is added to DownLoadDAO unless one with the
                        // same book id exists. Its h_state is then set to "2" and the catalog is
                        // told with download_suc.
                        if(down_data!=null&&down_data.size()>0){
                            for(int i=0;i<down_data.size();i++){
                                if(down_data.get(i).getId().equals(thisDownload.getBookId())){
                                    flag_Cf=true;
                                    break;
                                }
                                else {
                                    flag_Cf=false;
                                }
                            }
                            if(!flag_Cf) {
                                DownLoadDAO.INSTANCE.insertBookData(PlayerActivity.this, thisDownload.getBookId(), thisDownload.getBookName(), thisDownload.getBookPic(),thisDownload.getAnnouncer(),thisDownload.getBookNumber(), "0");
                            }
                        }else{
                            DownLoadDAO.INSTANCE.insertBookData(PlayerActivity.this,thisDownload.getBookId(), thisDownload.getBookName(), thisDownload.getBookPic(),thisDownload.getAnnouncer(),thisDownload.getBookNumber(), "0");
                        }


                        values.put("h_state", "2");
                        DownLoadDAO.INSTANCE.updateBookData(PlayerActivity.this,String.valueOf(thisDownload.getBookId()), values);
                        // Pauses 500 ms before looking up the chapter name for the AddSpot report.
                        SystemClock.sleep(500);

                        try {
                            MyBusinessInfLocal myDownloadInfLocal = dbController.findMyDownloadInfoById(thisDownload.getUri());
                            if (myDownloadInfLocal != null) {
                                chartName = myDownloadInfLocal.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        AppUtils.AddSpot("4", thisDownload.getBookId() + "/" + chartName);
                        EventBus.getDefault().post("download_suc");

                        break;
                    // Waiting and preparing post Pause and active downloads post Loding; the event
                    // handler uses both to redraw the catalog's download marks.
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                    case DownloadInfo.STATUS_WAIT:
                        EventBus.getDefault().post("Pause");
                        break;
                    case DownloadInfo.STATUS_DOWNLOADING://下载中
                        EventBus.getDefault().post("Loding");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Chapters shown in the list sheet, in request order. getcataDataSuc replaces it, prepends to
     * it or appends to it according to refresh.
     */
    private List<CatalogBean.DataBean.ChapterArrayBean> allChapter_array = new ArrayList<>();
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    /**
     * Issues the catalog request from an RxJava 1 io thread after sleeping start milliseconds.
     * startpos, endpos and asc are read after the sleep, so changes made during the wait are the
     * ones sent. Results come back through getcataDataSuc, getDataErr and noNet.
     */
    private void loadData(final long start) {
        rx.Observable.create(new rx.Observable.OnSubscribe<String[]>() {
            @Override
            public void call(rx.Subscriber<? super String[]> subscriber) {
                SystemClock.sleep(start);
                mPresenter.getListData(
                        mBookId, String.valueOf(startpos), String
                                .valueOf(endpos), asc
                );
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                //发布请求到io线程
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<String[]>() {
                    @Override
                    public void onNext(String[] data) {
                        if (data.length > 0) {
                            cataecyclerView.onComplete(true);
                        } else {
                            cataecyclerView.onComplete(false);
                        }

                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                });
    }


    @Override
    public void getcataDataSuc(List<CatalogBean.DataBean.ChapterArrayBean> chapter_array,
                               String audiocount) {
        // The sheet is shown when a page arrives, so the list button opens it only after the first
        // reply.
        bottomDialog3 = DialogUtils.showExpertInterrogationDialog(
                this, 1, bottomDialog3
                , bottomView3);
        // refresh -1 replaces the list, 0 puts the earlier page in front and any other value
        // appends. For example, pulling down from index 34 puts indexes 14 to 33 in front of the
        // current rows.
        if (refresh == -1) {
            allChapter_array.clear();
            allChapter_array.addAll(0, chapter_array);
        } else if (refresh == 0) {
            allChapter_array.addAll(0, chapter_array);
        } else {
            allChapter_array.addAll(chapter_array);
        }
        tv_jishu.setText("播放列表  (" + audiocount + ")");
        playerCatalogAdapter.setData(allChapter_array);
        // Highlights the first row, which needs a non-empty page, then moves the highlight to the
        // chapter stored in PlayStateDAO when one exists.
        playerCatalogAdapter.changeColor(allChapter_array.get(0).getChaptername());
        if (db_readDetailBean == null) {
            return;
        }
        List<playStateBean> playStateBeans =
                PlayStateDAO.INSTANCE.queryPlayState(this, db_readDetailBean.getData().getBookdetails().getBookid());
        if (playStateBeans.size() > 0) {
            playerCatalogAdapter.changeColor(playStateBeans.get(0).getSelectcharname());
        }


        cataecyclerView.onComplete(true);
        //重新加载时需要滚动置顶
        if (refresh == -1) {
            refresh = -2;
            isLoadResh = true;
            cataecyclerView.scrollToPosition(0);
        }

        List<DownloadInfo> downloadedi = downloadManager.findAllDownloaded();

        // Marks each row "5" if any downloaded file's stored name equals its chapter name, and "0"
        // otherwise. The name field keeps its last value when a lookup finds no record.
        for (int i = 0; i < allChapter_array.size(); i++) {
            if (downloadedi != null && downloadedi.size() > 0) {
                for (int j = 0; j < downloadedi.size(); j++) {
                    try {
                        MyBusinessInfLocal myDownloadInfLocal = DBController.getInstance(PlayerActivity.this)
                                .findMyDownloadInfoById(downloadedi.get(j).getUri());
                        if (myDownloadInfLocal != null) {
                            name = myDownloadInfLocal.getName();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (allChapter_array.get(i).getChaptername().equals(name)) {
                        playerCatalogAdapter.changeState("5", i);
                        break;
                    } else {
                        playerCatalogAdapter.changeState("0", i);
                    }

                }
            }

        }

        // PlayManager receives the book id, name, picture and profile whenever a page arrives with
        // details present.
        if (db_readDetailBean != null) {

            PlayManager.setCur_bookpic(db_readDetailBean.getData().getBookdetails()
                    .getBookpic());
            PlayManager.setCur_bookname(db_readDetailBean.getData().getBookdetails().getBookname());
            PlayManager.setCur_bookinfo(db_readDetailBean.getData().getBookdetails().getProfile
                    ());
            PlayManager.setmBookId(db_readDetailBean.getData().getBookdetails().getBookid());
        }

    }

    @Override
    public void getDataErr() {
        // A failed earlier-page load only ends the pull; any other failure shows the no-data
        // footer and blocks further load-more through isLoadResh.
        if (refresh == 0) {
            cataecyclerView.onComplete(true);
        } else {
            have_data = true;
            isLoadResh = false;
            cataecyclerView.onCompleteNodata(true);
        }
    }

    @Override
    public void noNet() {
        // No network ends the pull with false in both cases; outside a pull-down it also resets
        // have_data.
        if (refresh == 0) {
            cataecyclerView.onComplete(false);//网络错误 （包含没有更多数据）
        } else {
            have_data = true;
            cataecyclerView.onComplete(false);//网络错误
        }
    }

    /**
     * Network type from the net_wifi and net_yidong events: 1 asks before a single-chapter
     * download unless Net_Use2 allows it, and 0 starts at once.
     */
    private int net_type = 0;
    /**
     * Grid choice as "1_" plus the position; for example position 5 gives "1_5", the 30-minute
     * branch.
     */
    private String select_position;

    /**
     * 获取下载次数
     *
     * @param loadNumBean
     */
    @Override
    public void getLoadNumSuc(DownLoadNumBean loadNumBean) {
        //本地储存一次分享次数
        SharedPreferences sharedPreferences = getSharedPreferences("Sp_sharenum", Context.MODE_PRIVATE);
        // The share count is cached under Sp_sharenum before any branch runs.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sharenum", loadNumBean.getSharenum());
        editor.apply();


        // type_download "1" comes from a catalog row's download button; any other value takes the
        // batch-download branch at the end.
        if (type_download.equals("1")) {
            if (!TextUtils.isEmpty(loadNumBean.getSurplusnum()) && !loadNumBean.getSurplusnum()
                    .equals("0")) {//用户下载次数不为0
                int surplusnum;
                if (TextUtils.isEmpty(loadNumBean.getSurplusnum())) {
                    surplusnum = 0;
                } else {
                    // A non-empty count other than "0" is parsed: "3" gives 3 and starts the
                    // download, while a negative value such as "-1" is below 1 and shows a dialog
                    // instead.
                    surplusnum = Integer.valueOf(loadNumBean.getSurplusnum());
                }
                if (1 > surplusnum) {
                    // When the share count has reached the daily maximum, only a reselect dialog
                    // is shown; otherwise the dialog also offers sharing to earn more downloads.
                    if (!TextUtils.isEmpty(loadNumBean.getSharenum()) && loadNumBean.getSharenum()
                            .equals(loadNumBean.getOnedaymaxsharenum())) {
                        DialogUtils.showVersDialog(this, "当前所选章节已超出今日可下载(" + surplusnum + "集)请重新选择",
                                "重新选择", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true);
                    } else {
                        DialogUtils.showCatalogDialog_play(this, "当前所选章节已超出今日上限(集)",
                                "请重新选择或分享到群增加下载机会", "确定", "分享到群", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //分享到群
                                        if (mShareDialog2 == null) {
                                            mShareDialog2 = new ShareDialog2(PlayerActivity.this);
                                        }
                                        final String share_url = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).getString("share_url", "") + db_readDetailBean.getData().getBookdetails().getBookid();
                                        mShareDialog2.show(share_url, db_readDetailBean.getData().getBookdetails().getBookpic(), db_readDetailBean.getData().getBookdetails().getProfile(), db_readDetailBean.getData().getBookdetails().getBookname());
                                        mShareDialog2.setCanceledOnTouchOutside(true);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, true);
                    }
                } else {
                    // Unlike the other network checks here, havenet defaults to true, so with no
                    // stored value the download goes ahead.
                    boolean haveNet = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet",
                            true);
                    if (haveNet) {
                        boolean isUse = getSharedPreferences("Sp_Net_Use2", Context.MODE_PRIVATE).getBoolean("Net_Use2", true);
                        if (net_type == 1) {//移动

                            if (isUse) {//已开启

                                // Downloads the chapter at downloadPosition, which must still
                                // index allChapter_array at this point.
                                startD(allChapter_array.get(downloadPosition));
                            } else {//未开启
                                DialogUtils.showCatalogDialog(PlayerActivity.this, "正在使用移动网络，下载会消耗流量", "继续下载", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        startD(allChapter_array.get(downloadPosition));
                                    }
                                }, true);
                            }


                        } else {//网络类型为无线
                            startD(allChapter_array.get(downloadPosition));

                        }
                    } else {
                        ToastUtils.popUpToast("没有网络");

                    }
                }
            } else if (!TextUtils.isEmpty(loadNumBean.getSharenum()) && loadNumBean.getSharenum()
                    .equals(loadNumBean.getOnedaymaxsharenum())) {//用户下载次数为0
                // Count "0" together with shares at the daily maximum means nothing is left today;
                // the dialog's button opens the download-count screen.
                DialogUtils.showCatalogDialog_play(this, "今日下载机会已用尽,请明日再来", "详情可到“我的-今日可下载次数”查看", "取消", "去查看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PlayerActivity.this, ShareLoadNumActivity.class));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true);
            } else {
                // Count "0" with shares remaining offers sharing, which shows the link to this
                // book.
                DialogUtils.showCatalogDialog_play(PlayerActivity.this,
                        "今日下载已达上限(" + loadNumBean.getDefaultnum() + "集)",
                        "分享到群可增加下载机会", "取消", "分享到群", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //分享到群
                                if (mShareDialog2 == null) {
                                    mShareDialog2 = new ShareDialog2(PlayerActivity.this);
                                }
                                final String share_url = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).getString("share_url", "") + db_readDetailBean.getData().getBookdetails().getBookid();
                                mShareDialog2.show(share_url, db_readDetailBean.getData().getBookdetails().getBookpic(), db_readDetailBean.getData().getBookdetails().getProfile(), db_readDetailBean.getData().getBookdetails().getBookname());
                                mShareDialog2.setCanceledOnTouchOutside(true);

                            }
                        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消

                    }
                }, true);
            }
        } else {
            // For batch downloads only the fully used-up case is refused; any other count opens
            // the batch screen with the book's details.
            if ((loadNumBean.getSurplusnum().equals("0") && loadNumBean.getSharenum().equals
                    (loadNumBean.getOnedaymaxsharenum()))) {
                    DialogUtils.showCatalogDialog_play(this, "今日下载机会已用尽,请明日再来", "详情可到“我的-今日可下载次数”查看", "取消", "去查看", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PlayerActivity.this, ShareLoadNumActivity.class));
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, true);
            }else{
                Intent intent = new Intent(this, BatchDownloadActivity.class);
                intent.putExtra("bookId", db_readDetailBean.getData().getBookdetails
                        ().getBookid());
                intent.putExtra("bookName", db_readDetailBean.getData().getBookdetails
                        ().getBookname());
                intent.putExtra("bookPic", db_readDetailBean.getData().getBookdetails
                        ().getBookpic());
                intent.putExtra("bookAuthor", db_readDetailBean.getData().getBookdetails
                        ().getAnnouncer());
                intent.putExtra("bookNumber", db_readDetailBean.getData().getBookdetails
                        ().getBooknumber());
                intent.putExtra("bookProfile", db_readDetailBean.getData().getBookdetails
                        ().getProfile());
                startActivity(intent);
            }


        }
    }

    @Override
    public void getErr() {
        // Used when book details fail to load: the cover and name fall back to the pic and
        // bookname extras and are cached like a successful load.
        if (getIntent().getStringExtra("pic") != null) {
            Glide.with(this).load(getIntent().getStringExtra("pic")).into(img_head);
            SharedPreferences sharedPreferences = getSharedPreferences("bookpic", Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mbookpic", getIntent().getStringExtra("pic"));
            editor.apply();
        }
        if (getIntent().getStringExtra("bookname") != null) {
            tv_middle_title.setText(getIntent().getStringExtra("bookname"));
            SharedPreferences sharedPreferences = getSharedPreferences("bookname", Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mbookname", getIntent().getStringExtra("bookname"));
            editor.apply();

            // The playchaptername extra is saved under bookcccname along with the name.
            SharedPreferences sharedPreferences2 = getSharedPreferences("bookcccname", Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
            editor2.putString("mbookcccname", getIntent().getStringExtra("playchaptername"));
            editor2.apply();

        }
        // The subscribe state is unknown here, so the unsubscribed animated icon is shown.
        img_sc.setVisibility(View.VISIBLE);
        img_sc2.setVisibility(View.GONE);
        //设置播放一次
        Glide.with(this).load(R.mipmap.img_dygif).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if(resource instanceof GifDrawable){
                    gifDrawable=(GifDrawable) resource;
                    gifDrawable.setLoopCount(1);
                    img_sc.setImageDrawable(resource);
                    gifDrawable.start();
                    handler_sh.sendEmptyMessageDelayed(MESSAGE_SUCCESS,3500);
                }
            }
        });
    }

    /**
     * Index of the first chapter in the list as loaded. onRefresh pages back from it and
     * onLoadMore pages forward from it plus the list size.
     */
    private int l_st_position;
    private boolean have_Net;
    /**
     * Set by the RENDERING_START event and consumed by the next run of the status handler, which
     * then enables the controls.
     */
    private boolean is_RENDERING_START = false;
    /**
     * True while the ticker shows the spinner for a PlayManager loading state; it stops the
     * spinner from restarting each tick and is cleared once the position shows seconds.
     */
    private boolean isShowLoadState = false;
    private boolean isShowLoadImg = false;
    /**
     * Target of a user drag in milliseconds, or -1 when none is pending; the ticker resets it once
     * the position reaches the target.
     */
    private float preSeekProgress = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gridView_ji) {
            // Any running countdown is stopped before a new choice is applied, so only one pair of
            // runnables runs.
            Handler timer2Handler = handler2;
            if ((timer2Handler != null) && (handler3 != null)) {
                timer2Handler.removeCallbacks(runnable2);
                handler3.removeCallbacks(runnable);
            }
            // The position is stored as the saved timer, so the next start restores both the
            // selection and the countdown.
            select_position = "1_" + String.valueOf(position);
            adapter_ji.changeState(position);
            SharedPreferences timing_position = getSharedPreferences( "Sp_DS",Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = timing_position.edit();
            editor.putInt( "DINGSHI",position);
            editor.apply();
            // Choice 0 cancels the automatic stop in PlayManager and resets the label.
            if (select_position.equals("1_0")) {//
                slect = 0;
                if ((timer2Handler != null) && (handler3 != null)) {
                    timer2Handler.removeCallbacks(runnable2);
                    handler3.removeCallbacks(runnable);
                }
                txt_ds.setText("定时");
                adapter_ji.changeState(0);
                //进行定时的取消
                PlayManager.cancelAutoStop();
            } else if (select_position.equals("1_1")) {//播完当前节目
                // The current episode's remaining time is duar minus curPos; for example 300000 −
                // 125400 gives 174600, shown as 02:53 after the first tick.
                slect = 1;
                PlayManager.setChapterNumStop(1);
                remainTime=duar-curPos;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2,1000);
            } else if (select_position.equals("1_2")) {//播完2集

                // For two or three episodes, the countdown length comes from the queue manager's
                // getDurationTime with 1 or 2.
                slect = 2;
                PlayManager.setChapterNumStop(2);
                remainTime = ChapterQueueManager.getInstance().getDurationTime(1);
                handler3.postDelayed(runnable, 1000);
                handler3.postDelayed(runnable2, 1000);
            } else if (select_position.equals("1_3")) {//播完3集

                slect = 3;
                PlayManager.setChapterNumStop(3);
                remainTime = ChapterQueueManager.getInstance().getDurationTime(2);
                handler3.postDelayed(runnable, 1000);
                handler3.postDelayed(runnable2, 1000);
            } else if (select_position.equals("1_4")) {//15分钟
                // Fixed delays in milliseconds: 15 minutes is 15 × 60 × 1000 = 900000, which shows
                // as 14:59 after the first tick.
                slect = 4;
                PlayManager.delayedStop(900000);
                remainTime=900000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2,1000);

            } else if (select_position.equals("1_5")) {//30分钟
                slect = 5;
                // 30 * 60 * 1000
                PlayManager.delayedStop(1800000);
                remainTime=1800000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2,1000);


            } else if (select_position.equals("1_6")) {//45分钟
                slect = 6;
                PlayManager.delayedStop(2700000);
                remainTime=2700000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2, 1000);

            } else if (select_position.equals("1_7")) {//60分钟
                slect = 7;
                PlayManager.delayedStop(3600000);
                remainTime=3600000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2, 1000);
            } else if (select_position.equals("1_8")) {//90分钟
                slect = 8;
                PlayManager.delayedStop(5400000);
                remainTime=5400000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2, 1000);

            } else if (select_position.equals("1_9")) {//2小时
                slect = 9;
                PlayManager.delayedStop(7200000);
                remainTime=7200000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2, 1000);

            } else if (select_position.equals("1_10")) {//3小时
                slect = 10;
                PlayManager.delayedStop(10800000);
                remainTime=10800000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2, 1000);

            } else if (select_position.equals("1_11")) {//4小时
                slect = 11;
                PlayManager.delayedStop(14400000);
                remainTime=14400000;
                handler3.postDelayed(runnable,1000);
                handler3.postDelayed(runnable2, 1000);
            }
            // The sheet closes after any choice, including a cancel.
            bottomDialog2.dismiss();
        }
    }

    private void play() {
        // Tapping play past the queue's end only shows the last-chapter toast.
        if (ChapterQueueManager.getInstance().currentChapterGreaterThanEnd()) {
            ToastUtils.popUpToast("已经是最后一章");
            return;
        }

        ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getCurrentChapter();
        if(chapterQueueItem==null)
        {
            return;
        }
        String filePath = "";
        // Finds a downloaded file whose stored name equals the current chapter's name; the path is
        // used only to let a guest resume a paused locked chapter.
        List<DownloadInfo> downloadedi = downloadManager.findAllDownloaded();
        if (downloadedi != null && downloadedi.size() > 0) {
            String name = "";
            for (final DownloadInfo info : downloadedi) {
                try {
                    MyBusinessInfLocal myDownloadInfLocal = DBController.getInstance(getApplicationContext())
                            .findMyDownloadInfoById(info.getUri());
                    if (myDownloadInfLocal != null) {
                        name = myDownloadInfLocal.getName();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (name.equals(chapterQueueItem.getChapterName())) {
                    filePath = info.getPath();
                    break;
                }
            }
        }

        // Guests with a locked current chapter: no service opens the login screen, playing pauses,
        // and a stop or a missing local file also opens the login screen.
        if (!PrefUtilsData.getIsLogin() && (PlayManager.getCurrentChapter() != null)) {
            if (PlayManager.getCurrentChapter().getIslock().equals("1")) {
                if (mService == null) {
                    startActivity(new Intent(PlayerActivity.this, AccountLoginActivity.class));
                    return;
                }
                if (PlayManager.isPlaying()) {
                    img_jz.clearAnimation();
                    img_jz.setVisibility(View.GONE);
                    img_Play4.setVisibility(View.GONE);
                    img_Play3.setVisibility(View.VISIBLE);
                    img_Play.setVisibility(View.VISIBLE);
                    PlayManager.pause();
                    img_Play.setImageResource(R.mipmap.img_play_stop2);
                    return;
                } else if (!PlayManager.isPause() || filePath.length() <= 0) {
                    startActivity(new Intent(PlayerActivity.this, AccountLoginActivity.class));
                    return;
                }
            }
        }
        // Without a service the method only rebinds; the user must tap again once it connects.
        if (mService != null) {
            if (!PlayManager.isPrepared()) {
                // An unprepared player loads the saved book from sp_name, starting at the saved
                // position with 20 chapters, and sets isContentSucess_Play so json_ok starts it.
                SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
                mBookId = sp.getString("mBookId", "200026");
                mChapterPos = sp.getString("mChapterPos", "0");
                if (mBookId.length() > 0) {
                    PlayManager.version_add();
                    PlayManager.getNetworkChapterInfo0(mBookId, mChapterPos, "20");

                    //链接服务器记录本次播放
                    String usertempname = "";
                    if (!PrefUtilsData.getIsLogin()) {
                        usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                    } else {
                        usertempname = PrefUtilsData.getUser();
                    }
                    List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                    if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                        mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                                .getChapterName(),listpos.get(listpos.size()-1).getCurpos());
                    }
                    isContentSucess_Play = true;
                }
            } else if (PlayManager.isPlaying()) {
                img_jz.clearAnimation();
                img_jz.setVisibility(View.GONE);
                img_Play4.setVisibility(View.GONE);
                img_Play3.setVisibility(View.VISIBLE);
                img_Play.setVisibility(View.VISIBLE);
                PlayManager.pause();
                img_Play.setImageResource(R.mipmap.img_play_stop2);

                String usertempname = "";
                if (!PrefUtilsData.getIsLogin()) {
                    usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                } else {
                    usertempname = PrefUtilsData.getUser();
                }
                List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                    mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                            .getChapterName(), listpos.get(listpos.size()-1).getCurpos());
                }

            } else if (PlayManager.isPause()) {
                // Paused resumes, subject to the same Net_YIDONG and Net_Use confirmation as the
                // other resume paths.
                if (mService != null) {
                    boolean net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE).getBoolean("Net_Use", true);//默认开启运营商流量访问网络权限
                    boolean net_yd = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE).getBoolean("Net_YIDONG", false);
                    if(net_yd==true){
                        if (net_Use == false){
                            DialogActivity.start(BaseApplication.getApp(),new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                    img_jz.clearAnimation();
                                    img_jz.setVisibility(View.GONE);
                                    img_Play4.setVisibility(View.GONE);
                                    img_Play3.setVisibility(View.VISIBLE);
                                    img_Play.setVisibility(View.VISIBLE);
                                    PlayManager.playPause();

                                    img_Play.setImageResource(R.mipmap.img_play_stop);
                                }
                            },new View.OnClickListener(){
                                @Override
                                public void onClick(View v){
                                }
                            });
                        }else{
                            img_jz.clearAnimation();
                            img_jz.setVisibility(View.GONE);
                            img_Play4.setVisibility(View.GONE);
                            img_Play3.setVisibility(View.VISIBLE);
                            img_Play.setVisibility(View.VISIBLE);
                            PlayManager.playPause();

                            img_Play.setImageResource(R.mipmap.img_play_stop);
                        }
                    }else {
                        img_jz.clearAnimation();
                        img_jz.setVisibility(View.GONE);
                        img_Play4.setVisibility(View.GONE);
                        img_Play3.setVisibility(View.VISIBLE);
                        img_Play.setVisibility(View.VISIBLE);
                        PlayManager.playPause();

                        img_Play.setImageResource(R.mipmap.img_play_stop);
                    }

                }
            }
        } else {
            mToken = PlayManager.bindToService(this, this, "1");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key applies the same share-prompt rule as the back arrow, once a chapter
            // above number 10 has been reached.
            if ((PlayManager.getCurrentChapter() != null) && (PlayManager.getCurrentChapter()
                    .getChapter_num() != null) && Integer.valueOf(PlayManager
                    .getCurrentChapter()
                    .getChapter_num
                            ())
                    > 10) {
                if (db_readDetailBean != null) {
                    if (ShareDialogDAO.INSTANCE.queryBooksChapter(mContext, db_readDetailBean.getData().getBookdetails().getBookid()).size() <= 0) {
                        ShareDialogDAO.INSTANCE.insertBookData(mContext, "1", db_readDetailBean.getData().getBookdetails().getBookid());
                    }
                }
            }
            if (db_readDetailBean == null) {
                PlayerActivity.this.finish();
                Log.i(TAG, "返回onClick: 按钮点击4");
            } else {
                List<ShreDialogBean> shareDialoglist = null;
                if ((db_readDetailBean != null) && ShareDialogDAO.INSTANCE.queryBooksChapter(mContext, db_readDetailBean.getData().getBookdetails().getBookid()) != null) {
                    shareDialoglist = ShareDialogDAO.INSTANCE.queryBooksChapter(mContext, db_readDetailBean.getData().getBookdetails().getBookid());
                    if (shareDialoglist.size() > 0) {
                        if (shareDialoglist.get(shareDialoglist.size() - 1).getIsflag().equals("1")) {
                            final String share_url = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).getString("share_url", "") + db_readDetailBean.getData().getBookdetails().getBookid();
                            String bookpic = db_readDetailBean.getData().getBookdetails().getBookpic();
                            String bookinfo = db_readDetailBean.getData().getBookdetails().getProfile();
                            String bookname = db_readDetailBean.getData().getBookdetails().getBookname();
                            // Here the share prompt's first button records "2" without closing the
                            // screen, unlike the back-arrow path.
                            ShareDiaglogActivity.start(PlayerActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareDialogDAO.INSTANCE.insertBookData(mContext, "2", db_readDetailBean.getData().getBookdetails().getBookid());
                                    Log.i(TAG, "返回onClick: 按钮点击1");
                                }
                            }, share_url, bookpic, bookinfo, bookname, db_readDetailBean.getData().getBookdetails().getBookid());
                        } else {
                            PlayerActivity.this.finish();
                            Log.i(TAG, "返回onClick: 按钮点击2");
                        }
                    } else {
                        PlayerActivity.this.finish();
                        Log.i(TAG, "返回onClick: 按钮点击3");
                    }
                } else {
                    PlayerActivity.this.finish();
                    Log.i(TAG, "返回onClick: 按钮点击4");
                }
            }
            // The back key is reported as not handled, and super is not called for it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Catalog reply mode: -1 replaces the list, 0 prepends a pull-down page, 1 appends a load-more
     * page, and -2 follows a completed replace.
     */
    private int refresh = -1;
    /**
     * Whether load-more should request the next page; getDataErr and noNet reset it to true.
     */
    private boolean have_data = true;
    /**
     * Cleared by getDataErr outside a pull-down, after which load-more shows the no-data footer
     * without requesting.
     */
    private boolean isLoadResh = true;

    /**
     * 目录  下拉刷新
     */
    @Override
    public void onRefresh() {
        // Requests up to 20 chapters before the first loaded one. l_st_position 34 gives start 14
        // and count 20; 7 gives start 0 and count 20 − (20 − 7) = 7; 0 gives count 0.
        if (l_st_position > 20) {
            startpos = l_st_position - 20;
            endpos = 20;
        } else if ((l_st_position <= 20) && (l_st_position > 0)) {
            endpos = 20 - (20 - l_st_position);
            startpos = 0;
        } else if (l_st_position == 0) {
            startpos = 0;
            endpos = 0;
        }
        // refresh is set to 0 before the request, which leaves after a one-second delay, so
        // getcataDataSuc prepends the reply.
        refresh = 0;
        loadData(1000);
        // The new start becomes the first loaded index, so the next pull continues further back.
        l_st_position = startpos;
    }

    /**
     * 目录 加载更多
     */
    @Override
    public void onLoadMore() {

        // Paging continues while isLoadResh holds. With have_data true, the next start is the
        // first index plus the rows loaded: 14 plus 40 rows gives 54.
        if (isLoadResh == true) {
            if (have_data == false) {
                startpos = startpos;
                endpos = endpos;
                loadData(1000);
                cataecyclerView.onComplete(false);
            } else {

                startpos = l_st_position + allChapter_array.size();
                endpos = 20;
                loadData(1000);
            }
        } else {
            cataecyclerView.onCompleteNodata(true);
        }


        // Set after the request is scheduled but before its one-second delay ends, so the reply is
        // appended.
        refresh = 1;
    }


    /**
     * Current order toggle state. Pressing the order button flips it and sets asc, starting with
     * asc "1" from the default true.
     */
    private boolean iszx = true;
    /**
     * Sort flag sent with every catalog request; it stays null until the order button is first
     * pressed.
     */
    private String asc;


    /**
     * Message codes for the subscribe GIF cycle: 100 stops the GIF and 200 reloads and restarts
     * it.
     */
    private int MESSAGE_SUCCESS=100;
    private int MESSAGE_SUCCESSS=200;
    Handler handler_sh = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MESSAGE_SUCCESS){
                // After a GIF run of 3500 ms it stops and schedules a restart 5000 ms later, so
                // one cycle lasts 8.5 s.
                gifDrawable.stop();
                handler_sh.sendEmptyMessageDelayed(MESSAGE_SUCCESSS,5000);
            }else {
                Glide.with(PlayerActivity.this).load(R.mipmap.img_dygif).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if(resource instanceof GifDrawable){
                            gifDrawable=(GifDrawable) resource;
                            gifDrawable.setLoopCount(1);
                            img_sc.setImageDrawable(resource);
                            gifDrawable.start();
                            handler_sh.sendEmptyMessageDelayed(MESSAGE_SUCCESS,3500);
                        }
                    }
                });
            }
        }
    };
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Reposts itself before doing its work, so it keeps running once a second until
            // onDestroy removes its messages.
            handler.sendEmptyMessageDelayed(0,1000);
            PlayManager.getCurrentPosition();
            // A rendering-start event clears any pending drag and enables the controls on the next
            // run.
            if (is_RENDERING_START == true) {
                    is_RENDERING_START = false;
                    preSeekProgress = -1;
                    img_jz.clearAnimation();
                    img_jz.setVisibility(View.GONE);
                    img_Play4.setVisibility(View.GONE);
                    img_Play3.setVisibility(View.VISIBLE);
                    img_Play.setVisibility(View.VISIBLE);
                    mFlipAnimation.cancel();
                    img_Play.setImageResource(R.mipmap.img_play_stop);
                    rel_Play.setClickable(true);
                    rel_Play.setEnabled(true);
                }

                // With no loading and no pending seek, the controls show the pause or play icon
                // matching the player; in any other state the spinner set elsewhere is left alone.
                if ((PlayManager.getIsLoadIng() == false) && (isShowLoadState == false)&&(preSeekProgress<0)) {
                    img_Play4.setVisibility(View.GONE);
                    img_Play3.setVisibility(View.VISIBLE);
                    img_Play.setVisibility(View.VISIBLE);
                    if (PlayManager.isPlaying()) {
                        img_jz.clearAnimation();
                        img_jz.setVisibility(View.GONE);
                        img_Play.setImageResource(R.mipmap.img_play_stop);
                        rel_Play.setClickable(true);
                        rel_Play.setEnabled(true);
                    } else if (PlayManager.isPause()) {
                        img_jz.clearAnimation();
                        img_jz.setVisibility(View.GONE);
                        img_Play.setImageResource(R.mipmap.img_play_stop2);
                        rel_Play.setClickable(true);
                        rel_Play.setEnabled(true);
                    }
                }
        }
    };

    /**
     * Delivered on the main thread whatever thread posted: the queue loader posts from a timer
     * thread and the service from its worker and timer threads. The runOnUiThread calls in the
     * timing branches therefore run their bodies at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // RENDERING_START only sets a flag; the status handler applies it within a second.
        if (event.equals("RENDERING_START")) {
            is_RENDERING_START = true;
        } else if (event.equals("playerstop")) {
            // playerstop and startload show the stop2 icon and remove the spinner; playerstop also
            // enables the controls.
            img_jz.clearAnimation();
            img_jz.setVisibility(View.GONE);
            img_Play4.setVisibility(View.GONE);
            img_Play3.setVisibility(View.VISIBLE);
            img_Play.setVisibility(View.VISIBLE);
            img_Play.setImageResource(R.mipmap.img_play_stop2);
            rel_Play.setClickable(true);
            rel_Play.setEnabled(true);
        } else if (event.equals("ACCURATESEEKCOMPLETE")) {
            // A finished accurate seek ends the spinner and enables the controls at once, without
            // waiting for the ticker.
            img_jz.clearAnimation();
            img_jz.setVisibility(View.GONE);
            img_Play4.setVisibility(View.GONE);
            img_Play3.setVisibility(View.VISIBLE);
            img_Play.setVisibility(View.VISIBLE);
            mFlipAnimation.cancel();
            img_Play.setImageResource(R.mipmap.img_play_stop);
            rel_Play.setClickable(true);
            rel_Play.setEnabled(true);
        } else if (event.equals("updateplaystate")) {
            // Sleeps one second on the main thread before pausing.
            SystemClock.sleep(1000);
            PlayManager.pause();
        } else if (event.equals("playerstart")) {
            // playerstart removes the spinner only while the player is not yet prepared.
            if (!PlayManager.isPrepared()) {
                img_jz.clearAnimation();
                img_jz.setVisibility(View.GONE);
                img_Play4.setVisibility(View.GONE);
                img_Play3.setVisibility(View.VISIBLE);
                img_Play.setVisibility(View.VISIBLE);
                img_Play.setImageResource(R.mipmap.img_play_stop);
            }
        } else if (event.equals("startload")) {
            img_jz.clearAnimation();
            img_jz.setVisibility(View.GONE);
            img_Play4.setVisibility(View.GONE);
            img_Play3.setVisibility(View.VISIBLE);
            img_Play.setVisibility(View.VISIBLE);
            img_Play.setImageResource(R.mipmap.img_play_stop2);
        } else if (event.equals("selectspeed")) {
            img_jz.clearAnimation();
            img_jz.setVisibility(View.GONE);
            img_Play4.setVisibility(View.GONE);
            img_Play3.setVisibility(View.VISIBLE);
            img_Play.setVisibility(View.VISIBLE);
            img_Play.setImageResource(R.mipmap.img_play_stop);
        } else if (event.equals("json_ok")) {

            // For guests the queue is moved to mChapterPos before playback; a locked chapter opens
            // the login screen and leaves the stopped controls.
            if (!PrefUtilsData.getIsLogin()) {
                //章节锁定
                ChapterQueueManager.getInstance().setCurrentPosition(Integer.valueOf(mChapterPos));
                if (PlayManager.getCurrentChapter() != null) {
                    if (PlayManager.getCurrentChapter().getIslock().equals("1")) {
                        startActivity(new Intent(PlayerActivity.this, AccountLoginActivity.class));
                        img_jz.clearAnimation();
                        img_jz.setVisibility(View.GONE);
                        img_Play4.setVisibility(View.GONE);
                        img_Play3.setVisibility(View.VISIBLE);
                        img_Play.setVisibility(View.VISIBLE);
                        img_Play.setImageDrawable(getResources().getDrawable(R.mipmap.img_play_stop2));
                        return;
                    }
                }
            }

            // Playback starts only when this screen asked for the list and the service is bound.
            if (mService != null && isContentSucess_Play) {
                json_ok_play();
            }
        } else if (event.equals("timing_start")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marks the timer icon as active.
                    img_ds.setImageResource(R.mipmap.img_play_timings);
                }
            });


        } else if (event.equals("timing_end")) {
            //倒计时结束
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the countdown ends, the saved choice and count reset to 0, the icon and
                    // label return to idle and both runnables are removed.
                    adapter_ji.changeState(0);
                    SharedPreferences sharedPreferences = getSharedPreferences("Sp_DS",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("DINGSHI", 0);
                    editor.apply();

                    SharedPreferences sharedPreferences2 = getSharedPreferences("Sp_DJ",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    editor2.putInt("JISHU", 0);
                    editor2.apply();
                    img_ds.setImageResource(R.mipmap.img_play_timing);
                    if ((handler2 != null) && (handler3 != null)) {
                        remainTime = 0;
                        txt_ds.setText("定时");
                        handler2.removeCallbacks(runnable2);
                        handler3.removeCallbacks(runnable);
                    }
                    if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
                        img_right.setImageResource(R.mipmap.img_play_next2);
                    } else {
                        img_right.setImageResource(R.mipmap.img_play_next);
                    }


                    if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
                        img_left.setImageResource(R.mipmap.img_play_prev2);
                    } else {
                        img_left.setImageResource(R.mipmap.img_play_prev);
                    }
                }
            });


        } else if (event.equals("net_ok")) {
            // Cached network flag; the buttons read the Sp_Net preference instead.
            have_Net = true;
        } else if (event.equals("net_no")) {
            have_Net = false;
        } else if (event.equals("net_wifi")) {
            // net_type follows the network events and decides in getLoadNumSuc whether a download
            // needs confirmation.
            net_type = 0;
        } else if (event.equals("net_yidong")) {
            net_type = 1;
        } else if (event.equals("onprepared")) {
            // A prepared player makes the play button usable.
            rel_Play.setClickable(true);
            rel_Play.setEnabled(true);
        } else if (event.indexOf("jsonokplay_") == 0) {
            //该开始播放了
                String strposition = event.substring(11);
                // The queue position follows the 11-character jsonokplay_ prefix, so jsonokplay_3
                // plays index 3, starting from the progress extra or 0.
                if (TextUtils.isEmpty(progress)) {
                    PlayManager.setSeekToPos(0);
                } else {
                    PlayManager.setSeekToPos(Integer.valueOf(progress));
                }
            PlayManager.playCurrentPos(Integer.valueOf(strposition));
            if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
                img_right.setImageResource(R.mipmap.img_play_next2);
            } else {
                img_right.setImageResource(R.mipmap.img_play_next);
            }
            if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
                img_left.setImageResource(R.mipmap.img_play_prev2);
            } else {
                img_left.setImageResource(R.mipmap.img_play_prev);
            }

            // The started position is saved to sp_name and written as the book's play state.
            SharedPreferences sharedPreferences = getSharedPreferences("sp_name", Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mBookId", mBookId);
            editor.putString("mChapterPos", String.valueOf(strposition));
            editor.apply();


            String usertempname = "";
            if (!PrefUtilsData.getIsLogin()) {
                usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
            } else {
                usertempname = PrefUtilsData.getUser();
            }
            // The recent-play record uses this book's last stored curpos.
            List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
            if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                        .getChapterName(), listpos.get(listpos.size()-1).getCurpos());
            }
            //同时记录在历史播放表
            if (PlayManager.getCurrentChapter() != null) {
                PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                PlayStateDAO.INSTANCE.insertPlayState(
                        this, mBookId, "", PlayManager.getCurrentChapter()
                                .getChapterFilePath(), "" + strposition
                        , PlayManager.getCurrentChapter().getChapterName()
                );
            }
        } else if (event.equals("Loding")) {
            // Redraws the download marks: "5" for downloaded rows and "0" otherwise, then "2" with
            // size and progress for active downloads and "1" for waiting ones.
            List<DownloadInfo> downloadedi = downloadManager.findAllDownloaded();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (downloadedi != null && downloadedi.size() > 0) {
                    for (int j = 0; j < downloadedi.size(); j++) {
                        try {
                            MyBusinessInfLocal myDownloadInfLocal = DBController.getInstance(this).findMyDownloadInfoById(downloadedi.get(j).getUri());
                            if (myDownloadInfLocal != null) {
                                name = myDownloadInfLocal.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (allChapter_array.get(i).getChaptername().equals(name)) {
                            playerCatalogAdapter.changeState("5", i);
                            break;
                        } else {
                            playerCatalogAdapter.changeState("0", i);
                        }
                    }
                }
            }

            List<DownloadInfo> downloadings = downloadManager.findAllDownloading();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (downloadings != null && downloadings.size() > 0) {
                    for (int j = 0; j < downloadings.size(); j++) {
                        try {
                            MyBusinessInfLocal myDownloadInfLocal = DBController.getInstance(this).findMyDownloadInfoById(downloadings.get(j).getUri());
                            if (myDownloadInfLocal != null) {
                                name2 = myDownloadInfLocal.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Active rows get the size and progress of the matching download; waiting
                        // and preparing rows get only the waiting mark.
                        int status = downloadings.get(j).getStatus();
                        if (status == DownloadInfo.STATUS_DOWNLOADING) {
                            if (allChapter_array.get(i).getChaptername().equals(name2)) {
                                    playerCatalogAdapter.changeState("2", i);
                                playerCatalogAdapter.changeState2(downloadings.get(j).getSize(), downloadings.get(j).getProgress());
                                break;
                            }
                        } else if ((status == DownloadInfo.STATUS_PREPARE_DOWNLOAD) || (status == DownloadInfo.STATUS_WAIT)) {
                            if (allChapter_array.get(i).getChaptername().equals(name2)) {
                                playerCatalogAdapter.changeState("1", i);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (event.equals("Pause")) {
            // Handled exactly like Loding, redrawing both the downloaded and the in-progress
            // marks.
            List<DownloadInfo> downloadedi = downloadManager.findAllDownloaded();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (downloadedi != null && downloadedi.size() > 0) {
                    for (int j = 0; j < downloadedi.size(); j++) {
                        try {
                            MyBusinessInfLocal myDownloadInfLocal = DBController.getInstance(this).findMyDownloadInfoById(downloadedi.get(j).getUri());
                            if (myDownloadInfLocal != null) {
                                name = myDownloadInfLocal.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (allChapter_array.get(i).getChaptername().equals(name)) {
                            playerCatalogAdapter.changeState("5", i);
                            break;
                        } else {
                            playerCatalogAdapter.changeState("0", i);
                        }
                    }
                }
            }

            List<DownloadInfo> downloadings = downloadManager.findAllDownloading();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (downloadings != null && downloadings.size() > 0) {
                    for (int j = 0; j < downloadings.size(); j++) {
                        try {
                            MyBusinessInfLocal myDownloadInfLocal = DBController.getInstance(this).findMyDownloadInfoById(downloadings.get(j).getUri());
                            if (myDownloadInfLocal != null) {
                                name2 = myDownloadInfLocal.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        int status = downloadings.get(j).getStatus();
                        if (status == DownloadInfo.STATUS_DOWNLOADING) {
                            if (allChapter_array.get(i).getChaptername().equals(name2)) {
                                    playerCatalogAdapter.changeState("2", i);
                                playerCatalogAdapter.changeState2(downloadings.get(j).getSize(), downloadings.get(j).getProgress());
                                break;
                            }
                        } else if ((status == DownloadInfo.STATUS_PREPARE_DOWNLOAD) || (status == DownloadInfo.STATUS_WAIT)) {
                            if (allChapter_array.get(i).getChaptername().equals(name2)) {
                                playerCatalogAdapter.changeState("1", i);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (event.equals("download_suc")) {
            // A completed download redraws only the downloaded marks.
            List<DownloadInfo> downloadedi = downloadManager.findAllDownloaded();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (downloadedi != null && downloadedi.size() > 0) {
                    for (int j = 0; j < downloadedi.size(); j++) {
                        try {
                            MyBusinessInfLocal myDownloadInfLocal = DBController.getInstance(this).findMyDownloadInfoById(downloadedi.get(j).getUri());
                            if (myDownloadInfLocal != null) {
                                name = myDownloadInfLocal.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (allChapter_array.get(i).getChaptername().equals(name)) {
                            playerCatalogAdapter.changeState("5", i);
                            break;
                        } else {
                            playerCatalogAdapter.changeState("0", i);
                        }
                    }
                }
            }
        } else if (event.indexOf("onBufferingUpdate_") == 0) {
            LogUtil.e("PlayerActivity", "onBufferingUpdate" + event.substring(event.indexOf("onBufferingUpdate_"), event.length()));
            // The percentage follows the 18-character onBufferingUpdate_ prefix, so
            // onBufferingUpdate_45 moves the buffered section to 45; 100 or more leaves it
            // unchanged.
            String percent = event.substring(18, event.length());
            if (Integer.valueOf(percent) < 100) {
                progressBar.onSectionChanged(Integer.valueOf(percent));
            }
        } else if (event.equals("logsuc")) {
            // After a login the play button becomes usable again.
            rel_Play.setClickable(true);
            rel_Play.setEnabled(true);
        }
    }

    private void json_ok_play() {

        // Enables the controls and removes the spinner; with a pending start it then plays
        // mChapterPos once, from the progress extra or 0.
        rel_Play.setClickable(true);
        rel_Play.setEnabled(true);
        img_Play.clearAnimation();
        img_jz.clearAnimation();
        img_jz.setVisibility(View.GONE);
        img_Play4.setVisibility(View.GONE);
        img_Play3.setVisibility(View.VISIBLE);
        img_Play.setVisibility(View.VISIBLE);
        if (PlayManager.isPlaying()) {
            img_Play.setImageResource(R.mipmap.img_play_stop);
        } else if (PlayManager.isPause()) {
        }

        //上一条下一条的可点击
        if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
            // Refreshes the next icon for the loaded queue.
            img_right.setImageResource(R.mipmap.img_play_next2);
        } else {
            img_right.setImageResource(R.mipmap.img_play_next);
        }
        if (isStartPlay != null) {
            if (isStartPlay.equals("startplay")) {

            }
        }
        if (mService != null) {

            // The flag is cleared first, so a second json_ok does not replay the chapter.
            if (isContentSucess_Play) {
                isContentSucess_Play = false;
                if (TextUtils.isEmpty(progress)) {
                    PlayManager.setSeekToPos(0);
                } else {
                    PlayManager.setSeekToPos(Integer.valueOf(progress));
                }
                // mChapterPos must be numeric here; it holds the queue index chosen earlier from
                // sp_name or the recent record.
                PlayManager.playCurrentPos(Integer.valueOf(mChapterPos));
                if (ChapterQueueManager.getInstance().currentChapterIsFirst()) {
                    img_left.setImageResource(R.mipmap.img_play_prev2);
                } else {
                    img_left.setImageResource(R.mipmap.img_play_prev);
                }
                String usertempname = "";
                if (!PrefUtilsData.getIsLogin()) {
                    usertempname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                } else {
                    usertempname = PrefUtilsData.getUser();
                }

                List<PlayLastBean> listpos=PlayerLastDAO.INSTANCE.queryBooksChapter(this,mBookId);
                if(PlayManager.getCurrentChapter()!=null&&listpos!=null&&listpos.size()>0) {
                    mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                            .getChapterName(), listpos.get(listpos.size()-1).getCurpos());
                }else{
                    // Without a stored curpos the record uses "0", and nothing is sent when no
                    // chapter is loaded.
                    if(PlayManager.getCurrentChapter()==null){
                        return;
                    }
                    mPresenter.addLately(mBookId, usertempname, PlayManager.getCurrentChapter()
                            .getChapterName(),"0");

                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first, so no event handler runs against views after teardown.
        EventBus.getDefault().unregister(this);
        if (mToken != null) {
            PlayManager.unbindFromService(mToken);
            mToken = null;
        }

        // Stops the ticker, both countdown runnables and all pending handler messages, so nothing
        // touches the views after destruction.
        subscribe.dispose();
        handler2.removeCallbacks(runnable2);
        handler3.removeCallbacks(runnable);
        handler_sh.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        Log.i(TAG, "销毁了: 销毁了");
    }

    @Override
    public void guanggaoSuc(String in) {
        // The advertising reply is received but both branches are empty.
        if (in.equals("true")) {
        } else {
        }
    }

    /**
     * Download mode for getLoadNumSuc: "1" means the catalog row's single download, and anything
     * else means batch.
     */
    private String type_download = "";

    public Handler handler3 =
            new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Each tick removes one second: 900000 becomes 899000, shown as 14:59. At zero
                    // or below the label resets and the pending runnable is removed.
                    remainTime = remainTime - 1000;
                    if (remainTime > 0) {
                        int minute = remainTime / (60 * 1000);
                        int second = (remainTime - minute * (60 * 1000)) / 1000;
                        if (!(txt_ds == null)) {
                            String t = String.format("%02d", minute) + ":" + String.format("%02d",
                                    second);
                            txt_ds.setText(t);
                        }
                    } else {
                        //计时停止
                        txt_ds.setText("定时");
                        // runnable has already reposted itself before this message is handled, so
                        // removing it here stops the countdown.
                        handler3.removeCallbacks(runnable);
                    }
                }

            };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Sends one tick to handler3 and reposts itself every 1000 ms until removed.
            handler3.obtainMessage(1).sendToTarget();
            handler3.postDelayed(this, 1000);
        }
    };

    public Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Second watcher on the same countdown: once remainTime is used up, it resets the
            // label and stops its own runnable.
            if (remainTime <= 0) {
                txt_ds.setText("定时");
                handler2.removeCallbacks(runnable2);
            }
        }
    };
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            // Sends one check to handler2 and reposts itself every 1000 ms until removed.
            handler2.obtainMessage(1).sendToTarget();
            handler2.postDelayed(this, 1000);
        }
    };

    /**
     * layout布局
     */
    @Override
    public int setLayoutResource() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_player;
    }

    /**
     * Row index of the chapter whose download button was tapped; getLoadNumSuc uses it to pick the
     * chapter once the count is known.
     */
    private int downloadPosition;
}
