/*
 * Plays audiobook chapters as an Android service that owns the player engine, the media
 * notification, and the broadcast, phone and headset listeners. Commands arrive through
 * onStartCommand, the notification's PendingIntents and a registered broadcast receiver, and all
 * of them go to handleCommandIntent. Callers can also call methods directly through the binder
 * stub or the static getInstance. Engine callbacks become messages for MusicPlayerHandler on a
 * worker thread, which decides after each finished chapter whether to continue or stop, then posts
 * next() or setnextstate() back to the main thread. Which chapter plays comes from
 * ChapterQueueManager, and a downloaded file with a matching stored name is preferred over the
 * chapter's own path. The resume point is kept in SharedPreferences and PlayStateDAO, and the UI
 * hears about changes through EventBus string events such as "playerstart", "playerstop" and
 * "startload".
 */
package com.belvodex.fqtsa.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import com.belvodex.fqtsa.Music;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.db.EndChapterPlayStateDao;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.player.listener.ijklistener;
import com.belvodex.fqtsa.player.playback.PlayProgressListener;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueItem;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.player.playqueue.IjkPlayerEngine;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.CoverLoader;
import com.belvodex.fqtsa.utils.LogUtil;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.SystemUtils;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements ijklistener so the ijk engine created in initMediaPlayer reports buffering,
 * completion, errors, info and preparation straight back to this service, which turns most of them
 * into worker-thread messages.
 */
public class MusicPlayerService extends Service implements ijklistener {
    private static final String TAG = "MusicPlayerService";
    public static final String EVNET_TAG = "EventService";


    public static final String SCHEDULE_CHANGED = "com.cyl.music_lake.schedule";

    /**
     * Intents with the SERVICE_CMD action carry the real command in the CMD_NAME extra;
     * handleCommandIntent reads that extra only when the action equals SERVICE_CMD, so the CMD_*
     * values do nothing when sent as plain actions.
     */
    public static final String SERVICE_CMD = "cmd_service";
    public static final String CMD_NAME = "name";
    public static final String CMD_PLAY = "play";
    public static final String CMD_PAUSE = "pause";
    public static final String CMD_STOP = "stop";
    public static final String CMD_TOGGLE_PAUSE = "toggle_pause";
    public static final String CMD_NEXT = "next";
    public static final String CMD_PREVIOUS = "previous";
    public static final String CMD_REWIND = "reward";
    public static final String CMD_FORWARD = "forward";

    public static final String FROM_MEDIA_BUTTON = "media";
    public static final String META_CHANGED = "com.cyl.music_lake.metachanged";
    public static final String DURATION_CHANGED = "com.cyl.music_lake.duration";


    public static final String PLAY_QUEUE_CLEAR = "com.cyl.music_lake.play_queue_clear";

    public static final String SHUTDOWN = "com.cyl.music_lake.shutdown";
    public static final String REFRESH = "com.cyl.music_lake.refresh";
    public static final String ACTION_SERVICE = "com.cyl.music_lake.service";
    /**
     * ACTION_PREV, ACTION_NEXT, ACTION_PLAY_PAUSE and ACTION_CLOSE are the notification button
     * actions built in initNotify and sent straight to this service by retrievePlaybackAction; the
     * first three are also in the broadcast filter set up in initReceiver.
     */
    public static final String ACTION_PREV = "com.cyl.music_lake.notify.prev";
    public static final String ACTION_NEXT = "com.cyl.music_lake.notify.next";
    public static final String ACTION_PLAY_PAUSE = "com.cyl.music_lake.notify.play_state";
    public static final String ACTION_LYRIC = "com.cyl.music_lake.notify.lyric";
    public static final String ACTION_CLOSE = "com.cyl.music_lake.notify.close";
    /**
     * 播放状态改变
     */
    public static final String PLAY_STATE_CHANGED = "com.cyl.music_lake.play_state";
    public static final String PLAY_STATE_LOADING_CHANGED = "com.cyl.music_lake.play_state_loading";
    public static final String TRACK_ERROR = "com.cyl.music_lake.error";
    public static final String UNLOCK_DESKTOP_LYRIC = "unlock_lyric";
    private static final boolean DEBUG = true;//LOG FLAG
    /**
     * Boolean extra name; ServiceReceiver drops any broadcast that sets it to true instead of
     * dispatching it.
     */
    public static final String ACTION_IS_WIDGET = "ACTION_IS_WIDGET";
    /*播放队列改变*/
    public static final String PLAY_QUEUE_CHANGE = "com.cyl.music_lake.play_queue_change";
    /**
     * Message codes switched on by MusicPlayerHandler; together with 2, 3, 4, 5, 7 and 8 below
     * they share one switch, so each value has to stay distinct.
     */
    public static final int AUDIO_FOCUS_CHANGE = 12;
    public static final int VOLUME_FADE_DOWN = 13;
    public static final int VOLUME_FADE_UP = 14;
    /*
     * 释放WakeLock
     */
    public static final int RELEASE_WAKELOCK = 3;
    /**
     * TRACK_WENT_TO_NEXT is sent by onCompletion; TRACK_PLAY_ENDED is only checked, by
     * releaseServiceUiAndStop, as a reason to keep the service alive.
     */
    public static final int TRACK_WENT_TO_NEXT = 2;
    public static final int TRACK_PLAY_ENDED = 4;
    public static final int TRACK_PLAY_ERROR = 5;
    /**
     * Assigned at the start of onCreate, so getInstance returns null until the service has been
     * created.
     */
    private static  MusicPlayerService instance;
    /**
     * 更新准备加载进度
     */
    public final static int PREPARE_ASYNC_UPDATE = 7;
    /**
     * 准备完成
     */
    public final static int PLAYER_PREPARED = 8;
    /**
     * Static, so the registered listeners are shared across service instances; removal goes
     * through List.remove, which matches by equals, so callers must pass the same listener they
     * added.
     */
    private static List<PlayProgressListener> listenerList = new ArrayList<>();
    /**
     * One id for every notify and startForeground call, so each update replaces the same
     * notification instead of adding another.
     */
    private final int NOTIFICATION_ID = 0x123;
    HeadsetReceiver mHeadsetReceiver;
    HeadsetPlugInReceiver mHeadsetPlugInReceiver;
    ServiceReceiver mServiceReceiver;
    IntentFilter intentFilter;
    private Notification mNotification;
    /**
     * Set once, in initNotify, so the notification timestamp stays the same across every rebuild.
     */
    private long mNotificationPostTime = 0;
    /**
     * Latest startId from onStartCommand; stopSelf(int) with it stops the service only if no newer
     * start request has arrived since.
     */
    private int mServiceStartId = -1;
    private boolean showLyric;
    /**
     * Scratch value for the download-name lookups; each loop resets it to null before every lookup
     * so a failed lookup cannot match the previous entry's name.
     */
    private String name;
    private int mposition;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;
    private PowerManager powerManager;
    public PowerManager.WakeLock mWakeLock;
    /**
     * Incremented by the TRACK_PLAY_ERROR message.
     */
    private int playErrorTimes = 0;
    private int MAX_ERROR_TIMES = 1;
    /**
     * Selects the engine in every branch below: 0 uses mPlayer, any other value uses mijkPlayer.
     * initMediaPlayer creates only the selected engine, so the other one stays null.
     */
    private int playertype = 1;//0为原生 1为ijk
    private MusicPlayerEngine mPlayer = null;
    private IjkPlayerEngine mijkPlayer = null;
    private ServicePhoneStateListener mPhoneStateListener;

    public Music mPlayingMusic = null;

    private List<Music> mPlayQueue = new ArrayList<>();
    private List<Integer> mHistoryPos = new ArrayList<>();
    private int mPlayingPos = -1;
    private int mNextPlayPos = -1;
    private String mPlaylistId = "queue";
    /**
     * The worker handler uses this to run next() and setnextstate() on the main thread instead of
     * on the worker.
     */
    private Handler mMainHandler;//主线程handler
    private MusicPlayerHandler mHandler;//工作线程handler
    private HandlerThread mWorkThread;
    private MediaSessionManager mediaSessionManager;
    private AudioAndFocusManager audioAndFocusManager;

    private long autoStopTime = 0;
    /**
     * Chapters left before the chapter-count timer stops playback; -1 means the timer is off (see
     * check_chapterNumStop).
     */
    private int autoStopChapterNum = -1;
    /**
     * Volatile because the delayedStop thread polls it while other threads set it to end that
     * loop.
     */
    public volatile boolean exit = false;
    /**
     * Returned from onBind and also handed to MediaSessionManager in initConfig.
     */
    private IMusicServiceStub mBindStub = new IMusicServiceStub(this);
    private DownloadManager downloadManager;

    public String getCurrentChapterName() {
        return currentChapterName;
    }

    /**
     * Set to true in initNotify on Lollipop and later; HeadsetReceiver ignores every broadcast
     * while it is false.
     */
    private boolean isRunningForeground = false; // service 是否运行在前台(显示通知栏)
    /**
     * The value isPlaying() reports. The service tracks playback itself instead of asking the
     * engine, so every start, pause, stop and load path sets this flag by hand.
     */
    private boolean isMusicPlaying = false;
    private boolean mPausedByTransientLossOfFocus = false;
    /**
     * Last buffering percentage, written by the PREPARE_ASYNC_UPDATE message on the worker thread.
     */
    private int percent = 0; // 音频缓冲进度
    /*
     * 	防止应用程序界面消失时
     * 	服务会暂停停止
     */
    boolean mServiceInUse = false;
    /**
     * The cover URL, title and description that updateNotification shows; they are set through the
     * setters or by playNewRes with four arguments.
     */
    private String cur_bookpic = "";
    private String cur_bookname = "";
    private String cur_bookinfo = "";
    /**
     * Book id that keys the PlayStateDAO and EndChapterPlayStateDao rows and is passed to the
     * AddSpot, AddFrequency and addLately calls.
     */
    private String mBookId = "";
    private String currentChapterName = "";
    //标记本次暂停是否是通过播放到一章末尾暂停的
    private boolean isLoginStopState = false;
    //标记第一次播放二级页面书籍的章节用于代替seektopos
    private long initseektopos = 0;
    //标记本次播放章节名防止名字重复显示问题
    private String currentChapterName_wan = "";

    public void showDesktopLyric(boolean show) {

    }

    /**
     * Only stores the offset for the next chapter load; the track that is playing now is not
     * moved.
     */
    public void setSeekToPos(long initseektopos) {
        this.initseektopos = initseektopos;
    }

    public void setmBookId(String mBookId) {
        this.mBookId = mBookId;
    }

    public String getmBookId() {
        return mBookId;
    }

    public void setCur_bookpic(String cur_bookpic) {
        this.cur_bookpic = cur_bookpic;
    }

    public void setCur_bookname(String cur_bookname) {
        this.cur_bookname = cur_bookname;
    }

    public void setCur_bookinfo(String cur_bookinfo) {
        this.cur_bookinfo = cur_bookinfo;
    }

    public static MusicPlayerService getInstance() {
        return instance;
    }

    /**
     * 添加播放进度监听
     *
     * @param listener
     */
    public static void addProgressListener(PlayProgressListener listener) {
        listenerList.add(listener);
    }

    /**
     * 删除播放进度监听
     *
     * @param listener
     */
    public static void removeProgressListener(PlayProgressListener listener) {
        listenerList.remove(listener);
    }

    public void clearQueue() {

    }

    public void removeFromQueue(int position) {

    }

    /**
     * The order of setup matters: initConfig creates mHandler and the worker thread before
     * initMediaPlayer gives that handler to the native engine, and initNotify needs no player.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "onCreate");
        // Set before the rest of setup, so getInstance can return a service whose engine is not
        // created yet.
        instance = this;
        initReceiver();
        initConfig();
        initTelephony();
        initNotify();
        initMediaPlayer();
        // Every play path uses this download manager to look for a downloaded copy of the chapter.
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    /**
     * Builds the notification once with its fixed actions; the title and text set here are
     * replaced by the book fields the first time updateNotification runs.
     */
    private void initNotify() {//初始化通知栏
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String albumName = getAlbumName();
        String artistName = getArtistName();
        // When the album is null or empty the artist text is used alone; otherwise the text
        // becomes "artist - album".
        if (!TextUtils.isEmpty(albumName)) {
            artistName = artistName + " - " + albumName;
        }
        int playButtonResId = isMusicPlaying
                ? R.drawable.ic_pause
                : R.drawable.ic_play;
        Intent nowPlayingIntent = new Intent(this, PlayerActivity.class);
        nowPlayingIntent.setAction("notification");
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for PlayerActivity and refreshes it
        // each time the notification is built.
        PendingIntent clickIntent = PendingIntent.getActivity(this, 0, nowPlayingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }
        // Action order is fixed: index 0 is play/pause, whose icon updateNotification swaps by
        // index, then previous, next and close. Swiping the notification away sends a media-button
        // STOP.
        mNotificationBuilder = new NotificationCompat.Builder(this, initChannelId())
                .setSmallIcon(R.drawable.ic_music)
                .setContentIntent(clickIntent)
                .setContentTitle(getTitle())
                .setContentText(artistName)
                .setWhen(mNotificationPostTime)
                .addAction(playButtonResId, "", retrievePlaybackAction(ACTION_PLAY_PAUSE))
                .addAction(R.drawable.ic_skip_previous, "", retrievePlaybackAction(ACTION_PREV))
                .addAction(R.drawable.ic_skip_next, "", retrievePlaybackAction(ACTION_NEXT))
                .addAction(R.drawable.ic_clear, "", retrievePlaybackAction(ACTION_CLOSE))
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this,
                        PlaybackStateCompat.ACTION_STOP));
        // Hides the time set by setWhen on the versions SystemUtils.isJellyBeanMR1() accepts.
        if (SystemUtils.isJellyBeanMR1()) {
            mNotificationBuilder.setShowWhen(false);
        }
        if (SystemUtils.isLollipop()) {
            isRunningForeground = true; // 默认在前台运行
            mNotificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        mNotification = mNotificationBuilder.build();
    }

    /**
     * Builds an explicit service intent with the given action, which arrives in onStartCommand and
     * then handleCommandIntent. All buttons share request code 0, but their actions differ, and
     * intent matching compares actions, so each PendingIntent stays separate.
     */
    private PendingIntent retrievePlaybackAction(String action) {
        final ComponentName serviceName = new ComponentName(this, MusicPlayerService.class);
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        return PendingIntent.getService(this, 0, intent, 0);
    }

    /**
     * Returns 0 until the selected engine is ready: the native engine must be initialized, the ijk
     * engine prepared.
     */
    public long getCurrentPosition() {
        if (playertype == 0) {
            if (mPlayer != null && mPlayer.isInitialized()) {
                return mPlayer.position();
            }
        } else {
            if (mijkPlayer != null && mijkPlayer.isPrepared()) {
                return mijkPlayer.getCurrentPosition();
            }
        }

        return 0;
    }

    /**
     * The native engine must be both initialized and prepared here, while getCurrentPosition only
     * needs it initialized.
     */
    public long getDuration() {
        if (playertype == 0) {
            if (mPlayer != null && mPlayer.isInitialized() && mPlayer.isPrepared()) {
                return mPlayer.duration();
            }
        } else {
            if (mijkPlayer != null && mijkPlayer.isPrepared()) {
                return mijkPlayer.getDuration();
            }
        }

        return 0;
    }

    public boolean isPrepared() {
        if (playertype == 0) {
            if (mPlayer != null) {
                return mPlayer.isPrepared();
            }
        } else {
            if (mijkPlayer != null) {
                return mijkPlayer.isPrepared();
            }
        }

        return false;
    }

    /**
     * The loading state comes from the ijk engine; with the native engine this always returns
     * false.
     */
    public boolean getIsLoadIng() {
        if (playertype == 0) {

        } else {
            if (mijkPlayer != null) {
                return mijkPlayer.getIsLoadIng();
            }
        }

        return false;
    }

    public void setIsLoadIng(boolean isloading) {
        if (mijkPlayer != null) {
            mijkPlayer.setLoadIng(isloading);
        }
    }

    /**
     * On Android O and later this creates a low-importance channel with no lights or vibration and
     * returns its id; earlier versions have no notification channels, so the returned id has no
     * effect there.
     */
    private String initChannelId() {
        @SuppressLint("WrongConstant") NotificationChannel notificationChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("", "免费听书王", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("通知栏播放控制");
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(notificationChannel);

            return notificationChannel.getId();
        }
        return "";
    }

    private void initReceiver() {
        // The HeadsetReceiver and HeadsetPlugInReceiver constructors add their own actions to this
        // shared filter. They must therefore be built after it and before the register calls, and
        // all three receivers end up registered with the same full list of actions.
        intentFilter = new IntentFilter(ACTION_SERVICE);
        mServiceReceiver = new ServiceReceiver();
        mHeadsetReceiver = new HeadsetReceiver();
        mHeadsetPlugInReceiver = new HeadsetPlugInReceiver();
        intentFilter.addAction(ACTION_NEXT);
        intentFilter.addAction(ACTION_PREV);
        intentFilter.addAction(META_CHANGED);
        intentFilter.addAction(SHUTDOWN);
        intentFilter.addAction(ACTION_PLAY_PAUSE);
        // The service receiver is registered as not exported; the two headset receivers use plain
        // registerReceiver.
        ContextCompat.registerReceiver(this, mServiceReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        registerReceiver(mHeadsetReceiver, intentFilter);
        registerReceiver(mHeadsetPlugInReceiver, intentFilter);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void initConfig() {
        // Engine callbacks and focus messages are handled on the MusicPlayerThread looper, while
        // chapter changes are posted back to the main thread through this main-looper handler.
        mMainHandler = new Handler(Looper.getMainLooper());
        mWorkThread = new HandlerThread("MusicPlayerThread");
        mWorkThread.start();
        mHandler = new MusicPlayerHandler(this, mWorkThread.getLooper());
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock is only created here, not acquired; onDestroy releases it only if
        // it is held, and the RELEASE_WAKELOCK message releases it directly.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PlayerWakelockTag");
        mediaSessionManager = new MediaSessionManager(mBindStub, this, mMainHandler);
        // AudioAndFocusManager gets the worker handler; the AUDIO_FOCUS_CHANGE case in
        // MusicPlayerHandler reads the focus change from arg1.
        audioAndFocusManager = new AudioAndFocusManager(this, mHandler);
    }

    /**
     * Rebuilds the notification from the cur_book fields and isMusicPlaying, reposts it and calls
     * startForeground, so every call keeps the service in the foreground.
     */
    @SuppressLint("RestrictedApi")
    private void updateNotification(boolean refresh) {
        // The cover loads asynchronously; its callback rebuilds and reposts the notification with
        // the bitmap as large icon, which can happen after the text update below has already been
        // shown.
        if (cur_bookpic != "") {
            CoverLoader.INSTANCE.loadImageByUrl(this, cur_bookpic, bitmap -> {
                mNotificationBuilder.setLargeIcon(bitmap);
                mNotification = mNotificationBuilder.build();
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                return null;
            });
        }

        mNotificationBuilder.setContentTitle(cur_bookname);
        mNotificationBuilder.setContentText(cur_bookinfo);
        mNotificationBuilder.setTicker(cur_bookname);
        LogUtil.d("播放状态 = " + isPlaying());
        // Swaps the icon of action 0, the play/pause button: pause icon while playing, play icon
        // while paused.
        if (isMusicPlaying) {
            mNotificationBuilder.mActions.get(0).icon = R.drawable.ic_pause;
        } else {
            mNotificationBuilder.mActions.get(0).icon = R.drawable.ic_play;
        }
        mNotification = mNotificationBuilder.build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        startForeground(NOTIFICATION_ID, mNotification);
    }

    /*
     * 	处理客户端通过startService()请求发送的命令
     * */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marks the service as in use so releaseServiceUiAndStop will not stop it. SHUTDOWN
        // releases the service and returns START_NOT_STICKY so the system does not recreate it for
        // that request; every other non-null intent goes to handleCommandIntent.
        LogUtil.d(TAG, "Got new intent " + intent + ", startId = " + startId);
        mServiceStartId = startId;
        mServiceInUse = true;
        // A null intent, as on a system restart, skips command handling and only records the start
        // id.
        if (intent != null) {
            String action = intent.getAction();
            if (SHUTDOWN.equals(action)) {
                //释放服务
                LogUtil.e("即将关闭音乐播放器");
                releaseServiceUiAndStop();
                return START_NOT_STICKY;
            }

            handleCommandIntent(intent);

        }
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, mServiceStartId);
    }

    // 返回进行通信的Binder
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Registers with EventBus on each bind; onUnbind unregisters again.
        EventBus.getDefault().register(this);
        return mBindStub;
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void setAndRecordPlayPos(int nextPos) {
        mPlayingPos = nextPos;
    }




    /**
     * 播放
     */
    public void play() {
        // A ready engine is resumed: "playerstart" is posted and isPlay=true is saved in Sp_Play.
        // An engine that is not ready instead loads a chapter through playCurrentAndNext.
        if (playertype == 0) {//如果是原生播放器
            if (mPlayer.isInitialized()) {
                mPlayer.start();
                EventBus.getDefault().post("playerstart");
                SharedPreferences playstate = getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = playstate.edit();
                editor.putBoolean("isPlay", true);
                editor.apply();
                isMusicPlaying = true;
            } else {
                playCurrentAndNext();
            }
            // Audio focus is requested on the native-engine path whichever branch ran above; the
            // ijk branch below requests none here.
            audioAndFocusManager.requestAudioFocus();
        } else {//如果是ijk播放器
            if (mijkPlayer.isPrepared()) {
                mijkPlayer.start(true);
                EventBus.getDefault().post("playerstart");
                SharedPreferences playstate = getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = playstate.edit();
                editor.putBoolean("isPlay", true);
                editor.apply();
                isMusicPlaying = true;
            } else {
                playCurrentAndNext();
            }
        }
    }

    /**
     * Loads any URL or path without looking at the chapter queue or the downloads, and stores the
     * book fields that the notification shows. Playback starts from position 0 and initseektopos
     * is left as it is.
     */
    public void playNewRes(String newres, String bookpic, String bookname, String bookinfo) {
        if (playertype == 0) {//如果是原生播放器
            mPlayer.setDataSource(newres, 0);
        } else {//如果是ijk播放器
            try {
                mijkPlayer.load(newres, true);
            } catch (IOException e) {

            }
        }
        cur_bookpic = bookpic;
        cur_bookinfo = bookinfo;
        cur_bookname = bookname;
        EventBus.getDefault().post("playerstart");
        if (playertype == 0) {//如果是原生播放器
            audioAndFocusManager.requestAudioFocus();
        }
    }

    /**
     * Plays the named chapter, preferring a downloaded file whose stored name equals chaptername
     * over chapterfilepath, and applies the pending initseektopos to whichever one loads.
     */
    public void playNewRes(String chaptername, String chapterfilepath) {
        List<DownloadInfo> downloadInfos = downloadManager.findAllDownloaded();
        String path = "";
        if (downloadInfos != null && downloadInfos.size() > 0) {
            // Linear scan with one database lookup per downloaded file, stopping at the first name
            // match; an SQLException only skips that entry.
            for (DownloadInfo downloadInfo : downloadInfos) {
                name = null;
                try {
                    MyBusinessInfLocal myDownloadInfo = DBController.getInstance(getApplicationContext()).findMyDownloadInfoById(downloadInfo.getUri());
                    if (myDownloadInfo != null) {
                        name = myDownloadInfo.getName();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (name != null && name.equals(chaptername)) {
                    path = downloadInfo.getPath();
                    break;
                }
            }
        }
        // A non-empty path means a download matched; otherwise chapterfilepath itself is loaded.
        if (path.length() > 0) {
            if (playertype == 0) {//如果是原生播放器
                mPlayer.setDataSource(path, initseektopos);
            } else {//如果是ijk播放器
                try {
                    mijkPlayer.load(path, true);
                    mijkPlayer.setSeekToPos(initseektopos);
                    isMusicPlaying = true;
                } catch (IOException e) {

                }
            }
            initseektopos = 0;
            // The chapter name is the text after the last '/': for "/a/b/ch1.mp3" start is 4, so
            // currentChapterName is "ch1.mp3" and currentChapterName_wan is "/ch1.mp3".
            int start = path.lastIndexOf("/");
            currentChapterName = path.substring(start + 1, path.length());
            currentChapterName_wan = path.substring(start, path.length());
        } else {
            if (playertype == 0) {//如果是原生播放器
                mPlayer.setDataSource(chapterfilepath, initseektopos);
            } else {//如果是ijk播放器
                try {
                    mijkPlayer.load(chapterfilepath, true);
                    mijkPlayer.setSeekToPos(initseektopos);
                    isMusicPlaying = true;
                } catch (IOException e) {

                }
            }
            initseektopos = 0;
            int start = chapterfilepath.lastIndexOf("/");
            currentChapterName = chapterfilepath.substring(start + 1, chapterfilepath.length());
            currentChapterName_wan = chapterfilepath.substring(start, chapterfilepath.length());
        }
        // Reports the book and chapter to AddSpot and posts "startload" only after the load call
        // has returned.
        AppUtils.AddSpot("2", mBookId + "/" + currentChapterName);
        EventBus.getDefault().post("startload");
        if (playertype == 0) {//如果是原生播放器
            audioAndFocusManager.requestAudioFocus();
        }
        AppUtils.AddFrequency(mBookId);
    }


    public void play(List<Music> list, int pos, String playlistId) {

    }

    public void play(Music music) {

    }

    public void playMusic(int position) {

    }

    public void nextPlay(Music music) {

    }

    /**
     * Starts or resumes playback and does not pause. A ready engine goes through play(). On the
     * ijk path a stop at a chapter end or locked chapter (isLoginStopState) reloads the current
     * chapter once; otherwise playCurrentAndNext loads a chapter.
     */
    public void playPause() {
        if (playertype == 0) {
            if (mPlayer.isInitialized()) {
                play();
            } else {//最好是SP读取
                playCurrentAndNext();
            }
        } else {
            if (mijkPlayer.isPrepared()) {
                play();
            } else {//最好是SP读取
                if (isLoginStopState) {
                    playCurrentPos(true);
                    isLoginStopState = false;
                } else {
                    playCurrentAndNext();
                }
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // The flag is cleared before the engine pauses; then "playerstop" is posted and the
        // notification is rebuilt so its button shows the play icon again.
        if (isPlaying()) {
            isMusicPlaying = false;
        }
        if (playertype == 0) {
            if (mPlayer != null && mPlayer.isInitialized()) {
                mPlayer.pause();
            }
        } else {
            if (mijkPlayer != null) {
                mijkPlayer.pause();
            }
        }
        EventBus.getDefault().post("playerstop");
        LogUtil.e(TAG, "stop_cuowu 1");
        updateNotification(true);
    }

    public boolean isPlaying() {
        return isMusicPlaying;//这里要和原生的区分开来
    }

    /**
     * With the native engine the seek happens only when the engine is initialized, and force only
     * adds a log line. The ijk engine gets the seek whenever it exists, prepared or not.
     */
    public void seekTo(long progress, boolean force) {
        LogUtil.e(TAG, "seekTo " + progress);
        if (playertype == 0) {
            if (mPlayer != null && mPlayer.isInitialized()) {
                mPlayer.seek(progress);
                LogUtil.e(TAG, "seekTo 成功");
            } else if (force) {//如果强制执行
                LogUtil.e(TAG, "seekTo 失败");
            }
        } else {
            if (mijkPlayer != null) {
                mijkPlayer.seekTo(progress);
            }
        }
    }

    public String getAudioId() {
        return null;
    }

    public String getArtistName() {
        return null;
    }

    private String getAlbumName() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public Music getPlayingMusic() {
        return null;
    }

    public int getPlayPosition() {
        return 0;
    }

    public List<Music> getPlayQueue() {
        return null;
    }

    public void setPlayQueue(List<Music> queue) {

    }

    /**
     * 获取本次是否因章节末尾或锁定章节而停止
     */
    public boolean getLoginStopState() {
        return isLoginStopState;
    }

    /**
     * Native path: after setting the speed, on Android P and later from one specific manufacturer
     * neither the playing flag nor "selectspeed" is set or posted; on other devices both happen.
     * Exceptions from the native engine are logged.
     */
    public void setPlaySpeed(int speed) {
        if (playertype == 0) {
            try {
                mPlayer.setPlaySpeed(speed);
                String manufacturer = Build.MANUFACTURER;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && manufacturer.equals("HUAWEI")) {

                } else {
                    isMusicPlaying = true;
                    EventBus.getDefault().post("selectspeed");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        } else {
            // The ijk path marks playback as running and posts "selectspeed" even when no engine
            // exists.
            if (mijkPlayer != null) {
                mijkPlayer.setSpeed(speed);
            }
            isMusicPlaying = true;
            EventBus.getDefault().post("selectspeed");
        }
    }

    /*
     * 	停止播放并记录下一章的状态
     * */
    public void setnextstate() {
        // Called from MusicPlayerHandler when the chapter-count timer runs out: the engine stops
        // and the next chapter is saved as the resume point but not loaded. The lock on this
        // service serializes it with the other chapter-change methods.
        synchronized (this) {
            stop(true);
            setNextPlayState();
        }
    }

    /**
     * The havenet flag in Sp_Net picks the path. Online, the engine stops and playCurrentAndNext
     * loads the following chapter. Offline, playCurrentPos(false) reloads the downloaded chapter
     * named in the bookcccname preferences with isplay false.
     */
    public void next() {
        synchronized (this) {
            SharedPreferences netstate = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE);
            boolean havenet = netstate.getBoolean("havenet", false);
            if (havenet) {
                stop(true);
                playCurrentAndNext();
            } else {
                playCurrentPos(false);
            }
        }
        // Unlike the load paths, this report uses currentChapterName_wan, the form with the
        // leading slash, and it runs outside the lock once the new chapter has been set.
        AppUtils.AddSpot("3", mBookId + "/" + currentChapterName_wan);
    }

    /**
     * Reloads a chapter instead of advancing. Online it takes ChapterQueueManager's current
     * chapter and prefers a matching download. Offline it plays a download whose stored name
     * equals the mbookcccname preference and does nothing if none matches. isplay only reaches the
     * engine on the offline path.
     */
    public void playCurrentPos(boolean isplay) {
        synchronized (this) {
            SharedPreferences netstate = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE);
            boolean havenet = netstate.getBoolean("havenet", false);
            if (havenet) {
                ChapterQueueItem currentitem = ChapterQueueManager.getInstance().getCurrentChapter();
                // No current chapter: the engine is stopped, the name and flag are cleared, and
                // the method returns without posting any event.
                if (currentitem == null) {
                    if (playertype == 0) {
                        mPlayer.stop();
                        mPlayer.setDataSource("", 0);
                    } else {
                        mijkPlayer.stop();
                    }
                    currentChapterName = "";
                    isMusicPlaying = false;
                    return;
                }
                // Same download-name scan as playNewRes, matched against the current queue item's
                // chapter name; entries with a null stored name are skipped.
                List<DownloadInfo> downloadInfos = downloadManager.findAllDownloaded();
                String path = "";
                if (downloadInfos != null && downloadInfos.size() > 0) {
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        name = null;
                        try {
                            MyBusinessInfLocal myDownloadInfo = DBController.getInstance(getApplicationContext()).findMyDownloadInfoById(downloadInfo.getUri());
                            if (myDownloadInfo != null && myDownloadInfo.getName() != null) {
                                name = myDownloadInfo.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (name != null && name.equals(currentitem.getChapterName())) {
                            path = downloadInfo.getPath();
                            break;
                        }
                    }
                }
                if (path.length() > 0) {
                    if (playertype == 0) {//如果是原生播放器
                        mPlayer.setDataSource(path, initseektopos);
                    } else {//如果是ijk播放器
                        if (mijkPlayer != null) {
                            try {
                                mijkPlayer.load(path, true);
                                mijkPlayer.setSeekToPos(initseektopos);
                                isMusicPlaying = true;
                            } catch (IOException e) {

                            }
                        }
                    }
                    initseektopos = 0;
                    int start = path.lastIndexOf("/");
                    currentChapterName = path.substring(start + 1, path.length());
                    currentChapterName_wan = path.substring(start, path.length());
                    EventBus.getDefault().post("startload");
                    isMusicPlaying = true;
                } else {
                    if (currentitem != null) {
                        if (playertype == 0) {//如果是原生播放器
                            mPlayer.setDataSource(currentitem.getChapterFilePath(), initseektopos);
                        } else {//如果是ijk播放器
                            if (mijkPlayer != null) {
                                try {
                                    mijkPlayer.load(currentitem.getChapterFilePath(), true);
                                    mijkPlayer.setSeekToPos(initseektopos);
                                    isMusicPlaying = true;
                                } catch (IOException e) {

                                }
                            }
                        }
                        initseektopos = 0;
                        int start = currentitem.getChapterFilePath().lastIndexOf("/");
                        currentChapterName = currentitem.getChapterFilePath().substring(start + 1, currentitem.getChapterFilePath().length());
                        currentChapterName_wan = currentitem.getChapterFilePath().substring(start, currentitem.getChapterFilePath().length());
                        isMusicPlaying = true;
                        EventBus.getDefault().post("startload");
                        // Only this remote-path branch also saves isPlay=true to Sp_Play.
                        SharedPreferences playstate = getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = playstate.edit();
                        editor.putBoolean("isPlay", true);
                        editor.apply();
                    }
                }
                if (playertype == 0) {//如果是原生播放器
                    audioAndFocusManager.requestAudioFocus();
                }
                AppUtils.AddSpot("2", mBookId + "/" + currentChapterName);
            } else {
                // Offline the match is against the chapter name saved under mbookcccname, not
                // against the queue's current chapter, and the preference is read again for each
                // download entry.
                List<DownloadInfo> downloadInfos = downloadManager.findAllDownloaded();
                String path = "";
                if (downloadInfos != null && downloadInfos.size() > 0) {
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        name = null;
                        try {
                            MyBusinessInfLocal myDownloadInfo = DBController.getInstance(getApplicationContext()).findMyDownloadInfoById(downloadInfo.getUri());
                            if (myDownloadInfo != null && myDownloadInfo.getName() != null) {
                                name = myDownloadInfo.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        SharedPreferences bookcccname = getSharedPreferences("bookcccname", Context.MODE_PRIVATE);
                        String mbookcccname = bookcccname.getString("mbookcccname", "");
                        if (name != null && name.equals(mbookcccname)) {
                            path = downloadInfo.getPath();
                            break;
                        }
                    }
                }
                // Offline with no matching download, nothing is loaded and no state, event or
                // notification changes.
                if (path.length() > 0) {
                    if (playertype == 0) {//如果是原生播放器
                        mPlayer.setDataSource(path, initseektopos);
                    } else {//如果是ijk播放器
                        if (mijkPlayer != null) {
                            try {
                                // isplay goes to the engine's load call and then becomes the
                                // playing flag, so playCurrentPos(false) leaves isMusicPlaying
                                // false.
                                mijkPlayer.load(path, isplay);
                                mijkPlayer.setSeekToPos(initseektopos);
                                isMusicPlaying = isplay;
                            } catch (IOException e) {

                            }
                        }

                    }
                    initseektopos = 0;
                    int start = path.lastIndexOf("/");
                    currentChapterName = path.substring(start + 1, path.length());
                    currentChapterName_wan = path.substring(start, path.length());
                    EventBus.getDefault().post("startload");
                    isMusicPlaying = isplay;
                    if (playertype == 0) {//如果是原生播放器
                        audioAndFocusManager.requestAudioFocus();
                    }
                    AppUtils.AddSpot("2", mBookId + "/" + currentChapterName);
                }
            }
        }
    }

    /**
     * 上一首
     */
    public void prev() {
        // Stops the engine and loads through playCurrentAndNext, the same path next() takes
        // online, so the chapter that plays is whatever getNextItem returns at that moment.
        synchronized (this) {
            stop(false);
            playCurrentAndNext();
        }
    }

    /**
     * 记录本次播放结束的章节状态(确定播放结束，使断点续播等功能正常)
     */
    private void setNextPlayState() {
        // Saves the item from getNextItem as the resume point without loading it. The book id and
        // queue position go to sp_name, and a PlayStateDAO row is deleted and then inserted again,
        // keeping one row per book with the item's path, position and name.
        ChapterQueueItem item = ChapterQueueManager.getInstance().getNextItem();
        // Set so that the next playPause on an unprepared ijk engine goes through
        // playCurrentPos(true).
        isLoginStopState = true;
        int pos = ChapterQueueManager.getInstance().getCurrentPosition();
        SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // sp_name takes the book id from ChapterQueueManager, while the DAO rows below are keyed
        // by mBookId.
        edit.putString("mBookId", ChapterQueueManager.getInstance().getBookId());
        edit.putString("mChapterPos", String.valueOf(pos));
        edit.apply();
        if (item != null) {
            PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
            PlayStateDAO.INSTANCE.insertPlayState(this, mBookId, cur_bookname, item.getChapterFilePath(), String.valueOf(pos), item.getChapterName());
        }
        EventBus.getDefault().post("playerstop");
        LogUtil.e(TAG, "stop_cuowu 2");
    }

    /**
     * 播放列表中下一章目录
     */
    private void playCurrentAndNext() {
        synchronized (this) {
            // getNextItem supplies the chapter; a null result stops the engine, clears the name
            // and flag, posts "playerstop" and returns.
            ChapterQueueItem item = ChapterQueueManager.getInstance().getNextItem();
            if (item == null) {
                if (playertype == 0) {//如果是原生播放器
                    mPlayer.stop();
                    mPlayer.setDataSource("", 0);
                } else {//如果是ijk播放器
                    if (mijkPlayer != null) {
                        mijkPlayer.stop();
                    }
                }
                currentChapterName = "";
                isMusicPlaying = false;
                EventBus.getDefault().post("playerstop");
                return;
            }
            // The book id and queue position are saved to sp_name before any other decision, so
            // even the exits below that play nothing leave this position recorded.
            int pos = ChapterQueueManager.getInstance().getCurrentPosition();
            SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("mBookId", ChapterQueueManager.getInstance().getBookId());
            edit.putString("mChapterPos", String.valueOf(pos));
            edit.apply();
            String path = "";
            List<DownloadInfo> downloadInfos = downloadManager.findAllDownloaded();
            if (downloadInfos != null && downloadInfos.size() > 0) {
                for (DownloadInfo downloadInfo : downloadInfos) {
                    name = null;
                    try {
                        MyBusinessInfLocal myDownloadInfo = DBController.getInstance(getApplicationContext()).findMyDownloadInfoById(downloadInfo.getUri());
                        if (myDownloadInfo != null) {
                            name = myDownloadInfo.getName();
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // TextUtils.isEmpty skips entries with a null or empty stored name before the
                    // equality check.
                    if (!TextUtils.isEmpty(name) && name.equals(item.getChapterName())) {
                        path = downloadInfo.getPath();
                        break;
                    }
                }
            }
            SharedPreferences netstate = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE);
            boolean havenet = netstate.getBoolean("havenet", false);
            // Offline with no download: playback stops, but the chapter is still recorded as the
            // play state, and isPlay=true is saved so a later resume goes to it.
            if (!havenet && path.length() <= 0) {
                if (playertype == 0) {//如果是原生播放器
                    mPlayer.stop();
                    mPlayer.setDataSource("", 0);
                } else {//如果是ijk播放器
                    if (mijkPlayer != null) {
                        mijkPlayer.stop();
                    }
                }
                currentChapterName = "";
                isMusicPlaying = false;
                PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                PlayStateDAO.INSTANCE.insertPlayState(this, mBookId, cur_bookname, item.getChapterFilePath(), String.valueOf(pos), item.getChapterName());
                SharedPreferences playstate = getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = playstate.edit();
                editor.putBoolean("isPlay", true);
                editor.apply();
                //不播放,但是存储播放状态
                return;
            }
            if (item != null) {
                // Logged-in users pass PrefUtilsData.getUser(). Anonymous users get one id from
                // RandomUntil.getRandom(11), which is saved under Ls_Name in Sp_Ls_Name so later
                // calls pass the same id.
                String userid;
                boolean isLogin = PrefUtilsData.getIsLogin();
                if (!isLogin) {//如果是没登录状态 获取上次没有登录并且听过书的用户ID
                    SharedPreferences lsname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                    userid = lsname.getString("Ls_Name", "");
                    if (TextUtils.isEmpty(userid)) {
                        userid = RandomUntil.getRandom(11);
                        SharedPreferences lsname2 = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit2 = lsname2.edit();
                        edit2.putString("Ls_Name", userid);
                        edit2.apply();
                    }
                } else {
                    userid = PrefUtilsData.getUser();
                }
                // addLately gets PlayManager's current chapter name, read before this method loads
                // the new chapter.
                if (PlayManager.getCurrentChapter() != null) {
                    AppUtils.addLately(mBookId, userid, PlayManager.getCurrentChapter().getChapterName(), "0");
                }

                // A locked chapter (getIslock() equal to "1") for a user who is not logged in and
                // has no download: the engine stops (the ijk engine is also given an empty path),
                // isLoginStopState is set, and the chapter is stored as the resume point.
                if (!PrefUtilsData.getIsLogin() && item.getIslock().equals("1") && path.length() <= 0) {
                    if (playertype == 0) {//如果是原生播放器
                        mPlayer.stop();
                        mPlayer.setDataSource("", 0);
                    } else {//如果是ijk播放器
                        if (mijkPlayer != null) {
                            mijkPlayer.stop();
                            try {
                                mijkPlayer.load("", true);
                            } catch (IOException e) {

                            }
                        }
                    }
                    currentChapterName = "";
                    isMusicPlaying = false;
                    isLoginStopState = true;
                    PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                    PlayStateDAO.INSTANCE.insertPlayState(this, mBookId, cur_bookname, item.getChapterFilePath(), String.valueOf(pos), item.getChapterName());
                    SharedPreferences playstate = getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = playstate.edit();
                    editor.putBoolean("isPlay", true);
                    editor.apply();
                    //不播放锁住的章节,但是更新数据库到此章节，连续播放到达此处时停止播放，突然断网无完整章节本地则该处也停止播放
                } else {
                    // Playable chapter: the state row is rewritten first, then the download path
                    // or the item's own path is loaded with the pending seek offset.
                    PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                    PlayStateDAO.INSTANCE.insertPlayState(this, mBookId, cur_bookname, item.getChapterFilePath(), String.valueOf(pos), item.getChapterName());
                    if (path.length() > 0) {
                        if (playertype == 0) {//如果是原生播放器
                            mPlayer.setDataSource(path, initseektopos);
                        } else {//如果是ijk播放器
                            if (mijkPlayer != null) {
                                try {
                                    mijkPlayer.load(path, true);
                                    mijkPlayer.setSeekToPos(initseektopos);
                                    isMusicPlaying = true;
                                } catch (IOException e) {

                                }
                            }
                        }
                        initseektopos = 0;
                        int start = path.lastIndexOf("/");
                        currentChapterName = path.substring(start + 1, path.length());
                        currentChapterName_wan = path.substring(start, path.length());
                    } else {
                        if (playertype == 0) {//如果是原生播放器
                            mPlayer.setDataSource(item.getChapterFilePath(), initseektopos);
                        } else {//如果是ijk播放器
                            if (mijkPlayer != null) {
                                try {
                                    mijkPlayer.load(item.getChapterFilePath(), true);
                                    mijkPlayer.setSeekToPos(initseektopos);
                                    isMusicPlaying = true;
                                } catch (IOException e) {

                                }
                            }
                        }
                        initseektopos = 0;
                        int start = item.getChapterFilePath().lastIndexOf("/");
                        currentChapterName = item.getChapterFilePath().substring(start + 1, item.getChapterFilePath().length());
                        currentChapterName_wan = item.getChapterFilePath().substring(start, item.getChapterFilePath().length());
                    }
                    AppUtils.AddSpot("2", mBookId + "/" + currentChapterName);
                    // "startload" and "playernext" are posted after the load call, and isPlay=true
                    // is saved in Sp_Play.
                    EventBus.getDefault().post("startload");
                    EventBus.getDefault().post("playernext");
                    SharedPreferences playstate = getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = playstate.edit();
                    editor.putBoolean("isPlay", true);
                    editor.apply();
                }
            }
        }
    }

    private int getNextPosition(Boolean isAuto) {
        return 0;
    }

    private int getPreviousPosition() {
        return 0;
    }

    private void checkPlayErrorTimes() {

    }

    /*
     * 	取消定时
     * */
    public void cancelAutoStop() {
        // Ends any running delayedStop loop through exit, disarms the chapter-count timer (-1) and
        // writes 0 to both saved timer values, DINGSHI and JISHU.
        exit = true;
        setChapterNumStop(-1);

        // setChapterNumStop above has just posted "timing_start", so this "timing_end" has to come
        // after it to leave listeners in the ended state.
        EventBus.getDefault().post("timing_end");
        SharedPreferences ds = getSharedPreferences("Sp_DS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ds.edit();
        editor.putInt("DINGSHI", 0);
        editor.apply();
        SharedPreferences cs = getSharedPreferences("Sp_DJ", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = cs.edit();
        editor2.putInt("JISHU", 0);
        editor2.apply();
    }

    /**
     * Starts a sleep timer. It sets exit to end any earlier timer loop, blocks the calling thread
     * for 300 ms, clears exit and starts a thread that counts in 500 ms steps. For example, millis
     * 1200 pauses after the third tick at 1500 ms, because the count is only compared after each
     * sleep, and millis 0 still waits one tick.
     */
    public void delayedStop(final int millis) {
        exit = true;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exit = false;
        EventBus.getDefault().post("timing_start");
        new Thread(new Runnable() {
            int delayed_millis = 0;

            @Override
            public void run() {
                // cancelAutoStop or a newer delayedStop ends this loop by setting exit; the flag
                // is only checked between the 500 ms sleeps.
                while (!exit) {
                    try {
                        Thread.sleep(500);
                        delayed_millis += 500;
                        if (delayed_millis >= millis) {
                            // pause() runs on this timer thread, not the main thread; both saved
                            // timer values are then set to 0, as cancelAutoStop does.
                            pause();
                            EventBus.getDefault().post("timing_end");
                            SharedPreferences ds = getSharedPreferences("Sp_DS", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = ds.edit();
                            editor.putInt("DINGSHI", 0);
                            editor.apply();
                            SharedPreferences cs = getSharedPreferences("Sp_DJ", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = cs.edit();
                            editor2.putInt("JISHU", 0);
                            editor2.apply();
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Called once for each finished chapter; returning true lets playback continue to the next
     * one. -1 means no timer. Otherwise the count drops by one and playback stops at 0 or below:
     * with 2 set, the first completion leaves 1 and continues, and the second leaves 0, pauses,
     * clears the saved timer values, resets to -1 and returns false.
     */
    private boolean check_chapterNumStop() {
        if (autoStopChapterNum == -1) {
            return true;
        } else {
            // "timing_start" is posted on every completion while the timer is armed, including the
            // one that ends it.
            EventBus.getDefault().post("timing_start");
            autoStopChapterNum--;
            if (autoStopChapterNum <= 0) {
                pause();

                EventBus.getDefault().post("timing_end");
                SharedPreferences ds = getSharedPreferences("Sp_DS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = ds.edit();
                editor.putInt("DINGSHI", 0);
                editor.apply();
                SharedPreferences cs = getSharedPreferences("Sp_DJ", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = cs.edit();
                editor2.putInt("JISHU", 0);
                editor2.apply();
                autoStopChapterNum = -1;
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Any value other than -1 arms the chapter timer, and a value of 0 stops after the first
     * completion; "timing_start" is posted even when -1 turns the timer off.
     */
    public void setChapterNumStop(int chapterNum) {
        autoStopChapterNum = chapterNum;

        EventBus.getDefault().post("timing_start");

    }

    /**
     * Stops the selected engine if it exists (the native one only when initialized) and posts
     * "playerstop" in that case; isMusicPlaying ends false whatever reset is.
     */
    public void stop(boolean reset) {
        if (playertype == 0) {//如果是原生播放器
            if (mPlayer != null && mPlayer.isInitialized()) {
                mPlayer.stop();
                EventBus.getDefault().post("playerstop");
                LogUtil.e(TAG, "stop_cuowu 3");
            }
        } else {//如果是ijk播放器
            if (mijkPlayer != null) {
                mijkPlayer.stop();
                EventBus.getDefault().post("playerstop");
                LogUtil.e(TAG, "stop_cuowu 4");
            }
        }
        if (reset) {
            isMusicPlaying = false;
        }
        isMusicPlaying = false;
    }

    /*
     * 	取消绑定时被调用
     * */
    @Override
    public boolean onUnbind(Intent intent) {
        // Clears mServiceInUse so releaseServiceUiAndStop may stop the service, and calls stopSelf
        // with the last start id even if that method returned early because of playback. Returning
        // true asks the system to call onRebind on a later bind.
        LogUtil.e(TAG, "onUnbind");
        mServiceInUse = false;
        releaseServiceUiAndStop();
        stopSelf(mServiceStartId);
        EventBus.getDefault().unregister(this);
        return true;

    }

    /**
     * Creates the engine that playertype selects: the native engine reports through mHandler, and
     * the ijk engine calls back into this service as its ijklistener.
     */
    private void initMediaPlayer() {//初始化播放器
        if (playertype == 0) {//如果是原生播放器
            mPlayer = new MusicPlayerEngine(this);
            mPlayer.setHandler(mHandler);
        } else {//如果是ijk播放器

            mijkPlayer = new IjkPlayerEngine(this);
            mijkPlayer.setIjkListener(this);
        }
    }

    /**
     * Pauses when the phone rings or a call is active; nothing here resumes when the call ends.
     * onDestroy stops the listening.
     */
    private void initTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new ServicePhoneStateListener();
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /*
     * 	处理通知栏、广播及startService发来的播放命令
     * */
    private void handleCommandIntent(Intent intent) {
        // A single dispatcher for onStartCommand and ServiceReceiver. Actions are tested directly,
        // a command name is read from CMD_NAME only for SERVICE_CMD intents, and the first
        // matching branch wins.
        String action = intent.getAction();
        String command = SERVICE_CMD.equals(action) ? intent.getStringExtra(CMD_NAME) : null;
        LogUtil.d(TAG, "handleCommandIntent: action = " + action + ", command = " + command);
        // Next: the item from getNextItem is played through playNewRes(name, path), then
        // addLately, a PlayStateDAO row and sp_name are updated. Without a next item nothing
        // loads, but the bookkeeping still runs for the current position.
        if (CMD_NEXT.equals(command) || ACTION_NEXT.equals(action)) {


            ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getNextItem();

            if (chapterQueueItem != null) {
                playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());

            }
            int pos = ChapterQueueManager.getInstance().getCurrentPlayPosInDbPos();
            String userid;
            boolean isLogin = PrefUtilsData.getIsLogin();
            if (!isLogin) {//如果是没登录状态 获取上次没有登录并且听过书的用户ID
                SharedPreferences lsname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                userid = lsname.getString("Ls_Name", "");
                if (TextUtils.isEmpty(userid)) {
                    userid = RandomUntil.getRandom(11);
                    SharedPreferences lsname2 = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit2 = lsname2.edit();
                    edit2.putString("Ls_Name", userid);
                    edit2.apply();
                }
            } else {
                userid = PrefUtilsData.getUser();
            }
            if (PlayManager.getCurrentChapter() != null) {
                AppUtils.addLately(mBookId, userid, PlayManager.getCurrentChapter().getChapterName(), "0");
            }
            if (PlayManager.getCurrentChapter() != null) {
                PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                // Unlike playCurrentAndNext, this row leaves the book name and path blank and
                // takes its position from getCurrentPlayPosInDbPos.
                PlayStateDAO.INSTANCE.insertPlayState(this, mBookId, "", "", String.valueOf(pos), PlayManager.getCurrentChapter().getChapterName());
            }
            int orgPos = ChapterQueueManager.getInstance().getCurrentPosition();
            SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // sp_name gets mBookId here, while playCurrentAndNext writes ChapterQueueManager's
            // book id.
            edit.putString("mBookId", mBookId);
            edit.putString("mChapterPos", String.valueOf(orgPos));
            edit.apply();
        } else if (CMD_PREVIOUS.equals(command) || ACTION_PREV.equals(action)) {
            // Previous works like next, with getPrevItem supplying the chapter and the same
            // bookkeeping afterwards.
            ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getPrevItem();
            if (chapterQueueItem != null) {
                playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
            }
            int pos = ChapterQueueManager.getInstance().getCurrentPlayPosInDbPos();
            String userid;
            boolean isLogin = PrefUtilsData.getIsLogin();
            if (!isLogin) {//如果是没登录状态 获取上次没有登录并且听过书的用户ID
                SharedPreferences lsname = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                userid = lsname.getString("Ls_Name", "");
                if (TextUtils.isEmpty(userid)) {
                    userid = RandomUntil.getRandom(11);
                    SharedPreferences lsname2 = getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit2 = lsname2.edit();
                    edit2.putString("Ls_Name", userid);
                    edit2.apply();
                }
            } else {
                userid = PrefUtilsData.getUser();
            }
            if (PlayManager.getCurrentChapter() != null) {
                AppUtils.addLately(mBookId, userid, PlayManager.getCurrentChapter().getChapterName(), "0");
            }
            if (PlayManager.getCurrentChapter() != null) {
                PlayStateDAO.INSTANCE.deletePlayState(this, mBookId);
                PlayStateDAO.INSTANCE.insertPlayState(this, mBookId, "", "", String.valueOf(pos), PlayManager.getCurrentChapter().getChapterName());
            }
            int orgPos = ChapterQueueManager.getInstance().getCurrentPosition();
            SharedPreferences sp = getSharedPreferences("sp_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("mBookId", mBookId);
            edit.putString("mChapterPos", String.valueOf(orgPos));
            edit.apply();
        } else if (CMD_TOGGLE_PAUSE.equals(command) || PLAY_STATE_CHANGED.equals(action)
                || ACTION_PLAY_PAUSE.equals(action)) {
            // The toggle reads the service flag: either pause and refresh, or set the flag before
            // play() and refresh. When play() has to load a chapter, the notification therefore
            // shows the pause icon before the engine is ready.
            if (isPlaying()) {
                pause();
                mPausedByTransientLossOfFocus = false;
                isMusicPlaying = false;
                updateNotification(false);
            } else {
                isMusicPlaying = true;
                play();
                updateNotification(false);
            }
        } else if (ACTION_LYRIC.equals(action)) {
            // 歌词命令不处理
        } else if (UNLOCK_DESKTOP_LYRIC.equals(command)) {
            // 歌词命令不处理
        } else if (CMD_PAUSE.equals(command)) {
            pause();
            mPausedByTransientLossOfFocus = false;
        } else if (CMD_PLAY.equals(command)) {
            play();
        } else if (CMD_STOP.equals(command)) {
            // Stop pauses, rewinds to 0 and releases the service; releaseServiceUiAndStop then
            // finds isPlaying false.
            pause();
            mPausedByTransientLossOfFocus = false;
            seekTo(0, false);
            releaseServiceUiAndStop();
        } else if (ACTION_CLOSE.equals(action)) {
            // The notification's close button stops playback and the service, then ends the whole
            // process with System.exit(0), so later teardown such as onDestroy may not run.
            stop(true);
            stopSelf();
            releaseServiceUiAndStop();
            System.exit(0);
        }
    }

    /**
     * Does nothing while playing or while a TRACK_PLAY_ENDED message is queued. Otherwise it
     * releases the media session on Lollipop and later, and stops the service only when no client
     * has marked it in use.
     */
    private void releaseServiceUiAndStop() {
        if (isPlaying()
                || mHandler.hasMessages(TRACK_PLAY_ENDED)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSessionManager.release();
        }
        // 没有播放、也没有发出下一首的消息
        // 我们应该停止service
        // 先检查看是否有其他正在等待的客户端调用onStart()
        // 来告诉我们不要关闭。
        if (!mServiceInUse) {
            stopSelf(mServiceStartId);
        }
    }

    /**
     * Tears down what onCreate set up: the audio-effect session, the engine, the worker thread,
     * audio focus, the receivers, call-state listening and the wake lock.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onDestroy() {

        super.onDestroy();
        LogUtil.e(TAG, "onDestroy");


        // Tells audio-effect apps to close the control session for the id from getAudioSessionId
        // and this package.
        final Intent audioEffectsIntent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        audioEffectsIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        audioEffectsIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(audioEffectsIntent);

        if (playertype == 0) {//如果是原生播放器
            if (mPlayer != null) {
                mPlayer.stop();
            }
        } else {//如果是ijk播放器
            if (mijkPlayer != null) {
                mijkPlayer.stop();
                mijkPlayer.release();
                mijkPlayer = null;
            }
        }
        EventBus.getDefault().post("playerstop");
        LogUtil.e(TAG, "stop_cuowu 5");
        isMusicPlaying = false;
        // Pending worker messages are dropped before the thread quits, so a queued
        // TRACK_WENT_TO_NEXT or PLAYER_PREPARED is not handled.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mWorkThread != null && mWorkThread.isAlive()) {
            // quitSafely lets the looper finish messages already due before stopping; interrupt
            // then wakes the thread if it is blocked.
            mWorkThread.quitSafely();
            mWorkThread.interrupt();
            mWorkThread = null;
        }
        audioAndFocusManager.abandonAudioFocus();
        unregisterReceiver(mServiceReceiver);
        unregisterReceiver(mHeadsetReceiver);
        unregisterReceiver(mHeadsetPlugInReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);


        // Released only if held, since releasing a wake lock that is not held throws.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num,
                                   int sar_den) {

    }

    /**
     * Forwards the percentage twice: as a PREPARE_ASYNC_UPDATE message that stores it in percent
     * on the worker thread, and as an EventBus string such as "onBufferingUpdate_45" for 45%.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        LogUtil.e(TAG, "onBufferingUpdate" + percent);
        mHandler.sendMessage(mHandler.obtainMessage(PREPARE_ASYNC_UPDATE, percent));
        EventBus.getDefault().post("onBufferingUpdate_" + percent);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.e(TAG, "onCompletion");
        mijkPlayer.getCurrentPosition();
        mijkPlayer.getDuration();
        // The advance-or-stop decision for the finished chapter runs on the worker thread in the
        // TRACK_WENT_TO_NEXT case.
        mHandler.sendEmptyMessage(TRACK_WENT_TO_NEXT);
        EventBus.getDefault().post("onCompletion");
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Schedules TRACK_PLAY_ERROR two seconds later, which only logs and counts; returning true
        // reports the error to the player as handled.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(TRACK_PLAY_ERROR, ""), 2000);
        LogUtil.e("onError", String.valueOf(what));
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        LogUtil.e("onInfo", String.valueOf(what));
        if (what == IMediaPlayer.MEDIA_INFO_AUDIO_SEEK_RENDERING_START) {
            EventBus.getDefault().post("RENDERING_START");
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

        // Preparation is reported through PLAYER_PREPARED, so the playing flag and the
        // notification are updated on the worker thread.
        mHandler.sendMessage(mHandler.obtainMessage(PLAYER_PREPARED));
    }


    /**
     * Runs on the MusicPlayerThread looper and holds the service through a weak reference;
     * handling is serialized by locking on that reference object.
     */
    public class MusicPlayerHandler extends Handler {
        /**
         * Fade level between 0.2 and 1.0, changed by the VOLUME_FADE messages.
         */
        private float mCurrentVolume = 1.0f;//当前音量
        private final WeakReference<MusicPlayerService> mService;// 弱引用

        public MusicPlayerHandler(final MusicPlayerService service, final Looper looper) {
            super(looper);
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final MusicPlayerService service = mService.get();
            synchronized (mService) {
                switch (msg.what) {
                    case TRACK_WENT_TO_NEXT:
                        // At the book's last chapter an end-of-book row is stored (deleted and
                        // then inserted again, keyed by mBookId) before the timer check decides
                        // what follows.
                        if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
                            EndChapterPlayStateDao.INSTANCE.deletePlayEndState(BaseApplication.getApp(), mBookId);
                            EndChapterPlayStateDao.INSTANCE.insertPlayEndState(BaseApplication.getApp(), mBookId, "", ChapterQueueManager.getInstance().getCurrentChaptername(), "", "1");
                        }
                        // check_chapterNumStop decides whether to continue. next() or
                        // setnextstate() is posted to the main thread, so the chapter change and
                        // its lock run there instead of on this worker thread.
                        if (check_chapterNumStop()) {
                            mMainHandler.post(() -> {
                                service.next();
                            });
                        } else {
                            mMainHandler.post(() -> {
                                service.setnextstate();
                            });
                        }
                        AppUtils.AddFrequency(mBookId);
                        break;
                    case TRACK_PLAY_ERROR:
                        LogUtil.e(TAG, "TRACK_PLAY_ERROR " + msg.obj + "---");
                        playErrorTimes++;

                        break;
                    case RELEASE_WAKELOCK:
                        service.mWakeLock.release();
                        break;

                    case AUDIO_FOCUS_CHANGE:
                        switch (msg.arg1) {
                            // Only a duckable transient loss is handled: any pending fade-up is
                            // cancelled and a fade-down starts. Every other focus change is
                            // ignored.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                // 短暂失去焦点时降低音量
                                removeMessages(VOLUME_FADE_UP);
                                sendEmptyMessage(VOLUME_FADE_DOWN);
                                break;
                            default:
                                // not handled
                                break;
                        }
                        break;
                    case VOLUME_FADE_DOWN:
                        // Fades down by 0.05 every 10 ms: from 1.0 it takes about 16 steps,
                        // roughly 160 ms, to reach the 0.2 floor, where the value is clamped.
                        mCurrentVolume -= .05f;
                        if (mCurrentVolume > .2f) {
                            sendEmptyMessageDelayed(VOLUME_FADE_DOWN, 10);
                        } else {
                            mCurrentVolume = .2f;
                        }
                        break;
                    case VOLUME_FADE_UP:
                        // Fades up by 0.01 every 10 ms: from 0.2 it takes about 80 steps, roughly
                        // 800 ms, to reach 1.0, where the value is clamped.
                        mCurrentVolume += .01f;
                        if (mCurrentVolume < 1.0f) {
                            sendEmptyMessageDelayed(VOLUME_FADE_UP, 10);
                        } else {
                            mCurrentVolume = 1.0f;
                        }
                        break;
                    case PREPARE_ASYNC_UPDATE:
                        // msg.obj is the boxed int from onBufferingUpdate; the cast unboxes it.
                        percent = (int) msg.obj;
                        LogUtil.e(TAG, "PREPARE_ASYNC_UPDATE Loading ... " + percent);
                        break;
                    case PLAYER_PREPARED:
                        LogUtil.e(TAG, "PLAYER_PREPARED");
                        // The flag is set before the refresh so the pause icon shows;
                        // updateNotification also calls startForeground from this worker thread.
                        isMusicPlaying = true;
                        updateNotification(true);
                        break;

                }

            }
        }

    }

    /**
     * 监听电话状态
     */
    private class ServicePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            //通过Log日志来查看TelephonyManager的state值
            LogUtil.d(TAG, "TelephonyManager state=" + state + ",incomingNumber = " + incomingNumber);
            // Both ringing and an active call pause playback; the idle state does nothing.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                pause();
            }
        }
    }

    /*
     * 	播放广播服务 接收外界的广播
     * */
    private class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, intent.getAction());
            // Broadcasts with ACTION_IS_WIDGET set to true are dropped; all others go to
            // handleCommandIntent, the same dispatcher used for startService commands.
            if (intent.getBooleanExtra(ACTION_IS_WIDGET, false)) {

            } else {
                handleCommandIntent(intent);
            }
        }
    }

    /**
     * 有线耳机插拔广播
     */
    public class HeadsetPlugInReceiver extends BroadcastReceiver {

        /**
         * Adds ACTION_HEADSET_PLUG to the shared filter, and both version branches add the same
         * action. This has to run before initReceiver registers the filter.
         */
        public HeadsetPlugInReceiver() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            } else {
                intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs: a state extra of 1 is logged as plugged in, and playback is not changed.
            if (null != intent && intent.hasExtra("state")) {
                LogUtil.e(TAG, "耳机插入状态 ：" + (intent.getExtras().getInt("state") == 1));
            }
        }
    }

    /**
     * 此处无法实时监测有线耳机插拔
     *
     * @see {HeadsetPlugInReceiver}
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        final BluetoothAdapter bluetoothAdapter;

        /**
         * Adds the becoming-noisy and Bluetooth headset connection actions to the shared filter
         * before registration, and caches the default adapter, which is null on devices without
         * Bluetooth.
         */
        public HeadsetReceiver() {
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            intentFilter.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果service没有运行在前台，不处理耳机广播
            if (!isRunningForeground) {
                return;
            }
            switch (intent.getAction()) {
                case android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    LogUtil.e("蓝牙耳机插拔状态改变");

                    // Pauses only when the headset profile as a whole reports disconnected and
                    // something is playing; a connect event, or another headset that is still
                    // connected, leaves playback alone.
                    if (bluetoothAdapter != null && bluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothHeadset.HEADSET) == android.bluetooth.BluetoothHeadset.STATE_DISCONNECTED) {
                        if (isPlaying()) {
                            // 蓝牙耳机已断开，暂停
                            pause();
                        }
                    }
                    break;
                // Audio becoming noisy means output is about to move to the speaker, so playback
                // pauses and the notification is refreshed.
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    LogUtil.e("有线耳机插拔状态改变");

                    if (isPlaying()) {
                        pause();
                        updateNotification(false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
