/*
 * Sends the app's playback commands to a bound IMusicService and its chapter requests to the
 * ChapterQueueManager singleton, all through static methods. bindToService starts and binds the
 * service and records a ServiceBinder for each ContextWrapper in a weak map. When the connection
 * arrives, ServiceBinder stores the proxy in the shared static mService, and unbindFromService
 * clears it once the map holds no more bindings. Each method that calls mService checks it for
 * null first; until then, commands are dropped and getters return fixed defaults, while
 * RemoteExceptions are printed and swallowed. The chapter-fetch methods send the static version
 * counter as a string, and playCurrentPos, playCurrentPos0, prev and next read two stored network
 * flags, then either act at once or pass the action to DialogActivity as a click listener.
 */
package com.belvodex.fqtsa.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.belvodex.fqtsa.IMusicService;
import com.belvodex.fqtsa.Music;
import com.belvodex.fqtsa.activity.DialogActivity;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.player.listener.ijklistener;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueItem;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayManager implements ijklistener {
    /**
     * Proxy to the bound service. It is set in ServiceBinder.onServiceConnected and cleared on
     * disconnect or when the last binding is removed. It is public and static, so any code can
     * read or overwrite it, and its null check is the only test of whether a command will reach
     * the service.
     */
    public static IMusicService mService;
    /**
     * Maps each ContextWrapper created by bindToService to its ServiceBinder, so unbindFromService
     * can find the connection to release. Keys are held weakly, so an entry can vanish once
     * nothing else references its wrapper; a ServiceToken keeps the wrapper reachable while the
     * caller holds the token.
     */
    private static final WeakHashMap<Context, ServiceBinder> mConnectionMap = new WeakHashMap<Context, ServiceBinder>();

    /**
     * A value of "1" lets the next playCurrentPos call skip the mobile-network check. That call
     * then resets the value to "0", so the skip covers one call, provided the service is connected
     * when it runs. Only playCurrentPos reads this field.
     */
    private static String isnoshowmobile = "0";
    /**
     * Returns a token for unbindFromService, or null when binding fails or throws. The context is
     * cast to Activity before the try block, so any other kind of Context throws
     * ClassCastException out of this method instead of returning null.
     */
    public static final ServiceToken bindToService(final Context context, final ServiceConnection callback, String PackageName) {
        // A child activity is replaced by its parent, so the binding belongs to the outer
        // activity.
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
        // A fresh wrapper is created on each call, and ContextWrapper uses identity equality, so
        // two binds from the same activity get separate map entries and separate tokens.
        final ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        try {
            // The service is started before the bind because bindService below passes flags 0
            // rather than BIND_AUTO_CREATE, and with those flags a bind alone would not create the
            // service.
            contextWrapper.startService(new Intent(contextWrapper, MusicPlayerService.class));
            final ServiceBinder binder = new ServiceBinder(callback, contextWrapper.getApplicationContext());
            if (contextWrapper.bindService(
                    new Intent().setClass(contextWrapper, MusicPlayerService.class), binder, 0)) {
                // The entry is recorded only when bindService returns true, so tokens exist only
                // for connections that unbindFromService can release.
                mConnectionMap.put(contextWrapper, binder);
                return new ServiceToken(contextWrapper);
            }
        } catch (Exception e) {
        }
        // Reached when bindService returns false or when any exception is swallowed above;
        // unbindFromService ignores the resulting null token.
        return null;
    }
    /**
     * Each call changes the version string that later chapter fetches send; for example, the first
     * call changes it from "0" to "1".
     */
    public static void version_add() {
        PlayManager.version++;
    }

     /**
      * The version is sent as text and the fifth argument is always empty; the range bounds pass
      * through unchanged as strings.
      */
     public static void getPreChapterArray(String bookid, String startpos, String endpos) {
        ChapterQueueManager.getInstance().getPreChapterArray(bookid, startpos, String.valueOf(PlayManager.version), endpos, "");
    }

     /**
      * Calls the manager's getNetworkChapterInfo, not a method specific to the next range, with an
      * empty fifth argument and isLoadMore passed through.
      */
     public static void getNextChapterArray(String bookid, String startpos, String endpos, String isLoadMore) {
        ChapterQueueManager.getInstance().getNetworkChapterInfo(bookid, startpos, String.valueOf(PlayManager.version), endpos, "", isLoadMore);
    }
    /**
     * Passes no play position, unlike getNetworkChapterInfo and getNetworkChapterInfo1.
     */
    public static void getNetworkChapterInfo0(String bookid, String startpos, String endpos) {
        ChapterQueueManager.getInstance().getNewBookChapterArray0(bookid, startpos, String.valueOf(PlayManager.version), endpos);

    }
    /**
     * This overload takes a play position and calls the five-argument getNewBookChapterArray; the
     * three-argument overload below calls the four-argument form.
     */
    public static void getNetworkChapterInfo(String bookid, String startpos, String endpos, String playPos) {
        ChapterQueueManager.getInstance().getNewBookChapterArray(bookid, startpos, String.valueOf(PlayManager.version), endpos, playPos);
    }
    /**
     * Same arguments as the overload above, but it calls getNewBookChapterArray1.
     */
    public static void getNetworkChapterInfo1(String bookid, String startpos, String endpos, String playPos) {
        ChapterQueueManager.getInstance().getNewBookChapterArray1(bookid, startpos, String.valueOf(PlayManager.version), endpos, playPos);
    }
    public static void getNetworkChapterInfo(String bookid, String startpos, String endpos) {
        ChapterQueueManager.getInstance().getNewBookChapterArray(bookid, startpos, String.valueOf(PlayManager.version), endpos);

    }

    /**
     * Selects the chapter to play by its name instead of by a position.
     */
    public static void getNetworkChapterInfoToPlayFromChapterName(String bookid, String startpos, String endpos, String playChapterName) {
        ChapterQueueManager.getInstance().getNewBookChapterArrayToPlayFromChapterName(bookid, startpos, String.valueOf(PlayManager.version), endpos, playChapterName);
    }

    public static void setisContentSucess_Play(final boolean isContentSucess_Play) {
        ChapterQueueManager.getInstance().setisContentSucess_Play(isContentSucess_Play);
    }

    /**
     * Releases the connection recorded for the token's wrapper. A null token, or one whose entry
     * is already gone, returns without calling unbindService.
     */
    public static void unbindFromService(final ServiceToken token) {
        if (token == null) {
            return;
        }
        final ContextWrapper contextWrapper = token.mWrappedContext;
        // remove both finds and deletes the entry, so a second call with the same token stops at
        // the null check below.
        final ServiceBinder serviceBinder = PlayManager.mConnectionMap.remove(contextWrapper);
        if (serviceBinder == null) {
            return;
        }
        contextWrapper.unbindService(serviceBinder);
        // unbindService does not deliver onServiceDisconnected, so the proxy is dropped here
        // instead. This happens only after the last recorded binding goes: with two bound
        // activities, unbinding one leaves the proxy in place for the other.
        if (PlayManager.mConnectionMap.isEmpty()) {
            PlayManager.mService = null;
        }
    }

    /**
     * True from the first onServiceConnected until a disconnect or the final unbind; it does not
     * check whether the remote process is still alive.
     */
    public static final boolean isPlaybackServiceConnected() {
        return PlayManager.mService != null;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

    }

    /**
     * Wraps the caller's ServiceConnection. The shared proxy is set before the caller's connect
     * callback runs, so that callback can already use PlayManager methods. The proxy is cleared
     * only after the caller's disconnect callback returns.
     */
    public static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;
        private final Context mContext;

        public ServiceBinder(final ServiceConnection mCallback, final Context mContext) {
            this.mCallback = mCallback;
            this.mContext = mContext;
        }

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            // Every binding writes to the same static field, so with several bindings the proxy
            // from the most recent connection is the one in use.
            PlayManager.mService = IMusicService.Stub.asInterface(binder);
            if (this.mCallback != null) {
                this.mCallback.onServiceConnected(componentName, binder);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            if (this.mCallback != null) {
                this.mCallback.onServiceDisconnected(componentName);
            }
            // Cleared after the callback, so the caller's onServiceDisconnected still sees the old
            // proxy. The map entry is kept, so a later unbindFromService still finds it and
            // unbinds.
            PlayManager.mService = null;
        }
    }
    /**
     * Starts at 0 and changes only through version_add or direct writes, since it is public.
     */
    public static int version = 0;

    /**
     * Returned by bindToService. Holding it keeps the wrapper strongly reachable, which keeps its
     * weak-map entry alive until unbindFromService.
     */
    public static final class ServiceToken {
        public ContextWrapper mWrappedContext;

        public ServiceToken(final ContextWrapper mWrappedContext) {
            this.mWrappedContext = mWrappedContext;
        }
    }
    /**
     * Like the other forwarders below, this does nothing when unbound and prints and drops a
     * RemoteException, so callers cannot tell whether the command reached the service.
     */
    public static void nextPlay(Music mplayinginfo) {
        try {
            if (mService != null)
                mService.nextPlay(mplayinginfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Catches Exception rather than only RemoteException, so any runtime failure of the proxy also
     * returns false, the same as when unbound.
     */
    public static boolean isPrepared() {
        try {
            if (mService != null)
                return mService.isPrepared();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false both when unbound and on failure, the same as a real "not loading" answer.
     */
    public static boolean getIsLoadIng() {
        try {
            if (mService != null)
                return mService.getIsLoadIng();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like isPrepared, this catches all exceptions, not only remote ones.
     */
    public static void setIsLoadIng(boolean isLoadIng) {
        try {
            if (mService != null)
                mService.setIsLoadIng(isLoadIng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the service's playMusic for a single track.
     */
    public static void playOnline(Music music) {
        try {
            if (mService != null)
                mService.playMusic(music);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void play(int position) {
        try {
            if (mService != null)
                mService.play(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * The service call takes the list first and the position second, the reverse of this method's
     * order.
     */
    public static void play(int position, List<Music> musicList, String isshelf) {
        try {
            if (mService != null)
                mService.playPlaylist(musicList, position, isshelf);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns 0 when unbound or on failure, so callers cannot tell these apart from a real session
     * id of 0.
     */
    public static int getAudioSessionId() {
        try {
            if (mService != null) {
                return mService.AudioSessionId();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static void playPause() {
        try {
            if (mService != null)
                mService.playPause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void stop() {
        try {
            if (mService != null)
                mService.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void cancelAutoStop() {
        try {
            if (mService != null)
                mService.cancelAutoStop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void delayedStop(int delayedtime) {
        try {
            if (mService != null)
                mService.delayedStop(delayedtime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void setChapterNumStop(int chapterNum) {
        try {
            if (mService != null)
                mService.setChapterNumStop(chapterNum);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void setAndRecordPlayPos(int position) {
        try {
            if (mService != null)
                mService.setAndRecordPlayPos(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    private static String nextchaptername = "";
    public static void setCurrentChapterName(String currentchaptername) {
        nextchaptername = currentchaptername;
    }
    /**
     * Setting "1" lets the next playCurrentPos skip its mobile-network check; see the field for
     * how long the setting lasts.
     */
    public static void setIsNoShowMobile(String isnoshowmobile) {
        PlayManager.isnoshowmobile = isnoshowmobile;
    }
    /**
     * Moves the queue's current position before checking the service, so the position changes even
     * when unbound. When bound, with Net_YIDONG true and the flag not "1", Net_Use false defers
     * playback to a dialog, and Net_Use true plays now. In every other case the flag is reset and
     * playback starts at once. Example: Net_YIDONG true, Net_Use true and flag "0" play directly
     * and leave the flag at "0".
     */
    public static void playCurrentPos(int postion_id) {
        ChapterQueueManager.getInstance().setCurrentPosition(postion_id);
        if (mService != null) {
            // Net_Use defaults to true and Net_YIDONG to false, so
            // with neither key stored, playback starts with no dialog.
            SharedPreferences Net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE);
            boolean Net_Use_Value = Net_Use.getBoolean("Net_Use", true);  //是否流量延时提示
            SharedPreferences Net_YIDONG = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE);
            boolean Net_YIDONG_Value = Net_YIDONG.getBoolean("Net_YIDONG", false);//移动网络提示
            // A flag of "1" falls through to the else branch, skipping the check even when
            // Net_YIDONG is true.
            if (Net_YIDONG_Value && !isnoshowmobile.equals("1")) {
                if (!Net_Use_Value) {
                    // The first listener starts playback and the second does nothing. mService is
                    // read when the button is clicked, not when this method runs, and nothing
                    // plays if the service has been unbound by then.
                    DialogActivity.start(BaseApplication.getApp(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (mService != null)
                                    mService.playCurrentPos();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    try {
                        mService.playCurrentPos();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reset on every pass through this branch, including when Net_YIDONG is false, so
                // a "1" set earlier applies to one call only.
                isnoshowmobile = "0";
                try {
                    mService.playCurrentPos();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike playCurrentPos, this resumes a prepared, paused track with playPause instead of
     * restarting it, and does nothing while a track is playing. It ignores isnoshowmobile and
     * never resets it. Example: prepared and paused calls playPause; not paused and not playing
     * calls playCurrentPos; playing makes no call.
     */
    public static void playCurrentPos0(int postion_id) {
        ChapterQueueManager.getInstance().setCurrentPosition(postion_id);
        if (mService != null) {
            // Reads the same two preferences, with the same defaults, as playCurrentPos.
            SharedPreferences Net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE);
            boolean Net_Use_Value = Net_Use.getBoolean("Net_Use", true);  //是否流量延时提示
            SharedPreferences Net_YIDONG = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE);
            boolean Net_YIDONG_Value = Net_YIDONG.getBoolean("Net_YIDONG", false);//移动网络提示
            // With Net_YIDONG false no dialog is shown, whatever Net_Use holds; the dialog appears
            // only when Net_YIDONG is true and Net_Use is false.
            if (!Net_YIDONG_Value) {
                try {
                    // These are separate remote calls, each of which can throw RemoteException;
                    // the catch below ends the attempt without retrying.
                    if (mService.isPrepared() && mService.isPause()) {
                        mService.playPause();
                    } else if (!mService.isPlaying()) {
                        mService.playCurrentPos();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                if (!Net_Use_Value) {
                    DialogActivity.start(BaseApplication.getApp(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // mService is read at click time, when unbindFromService may
                                // already have cleared it.
                                if (mService == null) {
                                    return;
                                }
                                if (mService.isPrepared() && mService.isPause()) {
                                    mService.playPause();
                                } else if (!mService.isPlaying()) {
                                    mService.playCurrentPos();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    try {
                        if (mService.isPrepared() && mService.isPause()) {
                            mService.playPause();
                        } else if (!mService.isPlaying()) {
                            mService.playCurrentPos();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sets the position, then plays the queue's next item by name and file path through
     * playNewRes, with no network check or dialog. getNextItem is called only while bound, so an
     * unbound call changes the position and nothing else. A null item plays nothing.
     */
    public static void playCurrentPos1(int postion_id) {
        ChapterQueueManager.getInstance().setCurrentPosition(postion_id);
        try {
            if (mService != null) {
                ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getNextItem();
                if (chapterQueueItem != null) {
                    mService.playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Plays the queue's previous item through playNewRes, and a null item from getPrevItem plays
     * nothing. In the dialog case getPrevItem runs only on click, so the queue is consulted at the
     * moment playback is attempted. Every branch catches Exception, so runtime errors are
     * swallowed as well as remote ones.
     */
    public static void prev() {
        SharedPreferences Net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE);
        boolean Net_Use_Value = Net_Use.getBoolean("Net_Use", true);  //是否流量延时提示
        SharedPreferences Net_YIDONG = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE);
        boolean Net_YIDONG_Value = Net_YIDONG.getBoolean("Net_YIDONG", false);//移动网络提示

        // The dialog appears only when Net_YIDONG is true and
        // Net_Use is false; every other combination plays directly.
        if (Net_YIDONG_Value) {
            if (!Net_Use_Value) {
                DialogActivity.start(BaseApplication.getApp(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mService != null) {
                                ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getPrevItem();
                                if (chapterQueueItem != null) {
                                    mService.playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                try {
                    if (mService != null) {
                        ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getPrevItem();
                        if (chapterQueueItem != null) {
                            mService.playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (mService != null) {
                    ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getPrevItem();
                    if (chapterQueueItem != null) {
                        mService.playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * These three read from the queue manager directly, so they work whether or not the service is
     * bound.
     */
    public static ChapterQueueItem getCurrentChapter() {
        return ChapterQueueManager.getInstance().getCurrentChapter();
    }
    public static ChapterQueueItem getCurrentPrevChapter() {
        return ChapterQueueManager.getInstance().getCurrentPrevChapter();
    }
    public static ChapterQueueItem getCurrentNextChapter() {
        return ChapterQueueManager.getInstance().getCurrentNextChapter();
    }
    /**
     * Returns false with no other effect when the queue reports that the current chapter is the
     * last. Otherwise it returns true once playback is started or handed to the dialog, even when
     * unbound or when getNextItem yields null, so true does not guarantee that anything played.
     */
    public static boolean next() {
        if (ChapterQueueManager.getInstance().currentChapterIsEnd()) {
            return false;
        }
        // The dialog appears only when Net_YIDONG is true and
        // Net_Use is false; every other combination plays directly.
        SharedPreferences Net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE);
        boolean Net_Use_Value = Net_Use.getBoolean("Net_Use", true);  //是否流量延时提示
        SharedPreferences Net_YIDONG = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE);
        boolean Net_YIDONG_Value = Net_YIDONG.getBoolean("Net_YIDONG", false);//移动网络提示
        if (Net_YIDONG_Value) {
            if (!Net_Use_Value) {
                DialogActivity.start(BaseApplication.getApp(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mService != null) {
                                // Fetched at click time, so the item reflects the queue as it
                                // stands when the user confirms.
                                ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getNextItem();
                                if (chapterQueueItem != null) {
                                    mService.playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new View.OnClickListener() {
                    // Declining the dialog pauses playback, whereas in prev the second listener
                    // does nothing.
                    @Override
                    public void onClick(View v) {
                        try {
                            if (mService != null) {
                                mService.pause();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    if (mService != null) {
                        ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getNextItem();
                        if (chapterQueueItem != null) {
                            mService.playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (mService != null) {
                    ChapterQueueItem chapterQueueItem = ChapterQueueManager.getInstance().getNextItem();
                    if (chapterQueueItem != null) {
                        mService.playNewRes(chapterQueueItem.getChapterName(), chapterQueueItem.getChapterFilePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    /**
     * These setters pass book details to the service. Calls made while unbound are dropped, and
     * nothing here stores the values for a later connection.
     */
    public static void setmBookId(String mBookId) {
        try {
            if (mService != null)
                mService.setmBookId(mBookId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setCur_bookpic(String cur_bookpic) {
        try {
            if (mService != null)
                mService.setCur_bookpic(cur_bookpic);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setCur_bookname(String cur_bookname) {
        try {
            if (mService != null)
                mService.setCur_bookname(cur_bookname);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setCur_bookinfo(String cur_bookinfo) {
        try {
            if (mService != null)
                mService.setCur_bookinfo(cur_bookinfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void setLoopMode(int loopMode) {
        try {
            if (mService != null)
                mService.setLoopMode(loopMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes an int, while setSeekToPos takes a long; both values are passed to the service
     * unconverted.
     */
    public static void seekTo(int position) {
        try {
            if (mService != null)
                mService.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void setSeekToPos(long seekToPos) {
        try {
            if (mService != null)
                mService.setSeekToPos(seekToPos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setPlaySpeed(int currentspeed) {
        try {
            if (mService != null)
                mService.setPlaySpeed(currentspeed);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns 0 both when unbound and on failure, the same as a real position of 0;
     * getCurrentPosition below behaves the same way.
     */
    public static int position() {
        try {
            if (mService != null)
                return mService.position();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static int getCurrentPosition() {
        try {
            if (mService != null)
                return mService.getCurrentPosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Returns an empty string when unbound or on failure, which callers can check for instead of
     * null.
     */
    public static String getmBookId() {
        try {
            if (mService != null)
                return mService.getmBookId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getCurrentChapterName() {
        try {
            if (mService != null)
                return mService.getCurrentChapterName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static int getDuration() {
        try {
            if (mService != null)
                return mService.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Falls back to a fixed, non-empty display string when unbound or on failure; getSongArtist
     * uses the same string.
     */
    public static String getSongName() {
        try {
            if (mService != null)
                return mService.getSongName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "番茄听书";
    }
    public static void setPlayList(List<Music> musicList) {
    }
    public static String getSongArtist() {
        try {
            if (mService != null)
                return mService.getSongArtist();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "番茄听书";
    }
    public static boolean isPlaying() {
        try {
            if (mService != null)
                return mService.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static void pause() {
        try {
            if (mService != null)
                mService.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static boolean isPause() {
        try {
            if (mService != null)
                return mService.isPause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns null when unbound or on failure, so callers must check the result before use.
     */
    public static Music getPlayingMusic() {
        try {
            if (mService != null)
                return mService.getPlayingMusic();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns "-1" when unbound, when no track is playing, or on RemoteException; otherwise it
     * returns the playing track's mid.
     */
    public static String getPlayingId() {
        try {
            if (mService != null && mService.getPlayingMusic() != null) {
                return mService.getPlayingMusic().getMid();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "-1";
    }
    /**
     * Returns a new empty list instead of null when unbound or on failure, so callers can iterate
     * without a check.
     */
    public static List<Music> getPlayList() {
        try {
            if (mService != null)
                return mService.getPlayList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    public static void clearQueue() {
        try {
            if (mService != null)
                mService.clearQueue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void removeFromQueue(int postion) {
        try {
            if (mService != null)
                mService.removeFromQueue(postion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public static void showDesktopLyric(boolean show) {
        try {
            if (mService != null)
                mService.showDesktopLyric(show);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
