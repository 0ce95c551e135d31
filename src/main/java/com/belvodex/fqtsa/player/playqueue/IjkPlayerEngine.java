/*
 * Owns one IjkMediaPlayer, created on the first load, reused through reset for later chapters, and
 * dropped only by release. The player callbacks share state through a few fields. isPrepared
 * guards position, duration, start, pause and immediate seeks; seekToPos holds a position until
 * onPrepared applies it; autoPlay decides whether onPrepared starts playback; speed carries over
 * to any new player. Every callback goes on to the ijklistener when one is set, and an error first
 * clears the prepared and loading flags.
 */
package com.belvodex.fqtsa.player.playqueue;

import android.content.Context;
import android.text.TextUtils;

import com.belvodex.fqtsa.player.listener.ijklistener;
import com.belvodex.fqtsa.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * MusicPlayerService 实际使用的播放器 (playertype == 1). 每章 load 一次: 重置、设置数据源(本地文件或章节的
 * http 地址)并异步准备, 准备好后跳到续播位置, autoPlay 时开始播放. 播放器的回调经 ijklistener 交给服务;
 * 准备完成另发 "onprepared", 精确跳转完成 (info 10100) 发 "ACCURATESEEKCOMPLETE", 供播放页恢复按钮和去掉转圈.
 */
public class IjkPlayerEngine {
    private static final String TAG = "IjkPlayerEngine";
    /**
     * Indexed by setSpeed; an index outside 0-5 throws ArrayIndexOutOfBoundsException.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private IjkMediaPlayer mPlayer;
    private ijklistener mListener;
    private boolean isPrepared = false;
    /**
     * True from a successful setDataSource until an error, stop() or an empty load clears it;
     * onPrepared does not clear it, and setLoadIng lets callers do so.
     */
    private boolean isLoadIng = false;
    private boolean autoPlay = true;
    //准备好后要跳到的位置(续播)
    private long seekToPos = 0;
    private float speed = 1.0f;

    public IjkPlayerEngine(Context context) {
    }

    public void setIjkListener(ijklistener listener) {
        mListener = listener;
    }

    /**
     * 空路径(未登录用户遇到锁定章节)只重置, 播放器保持未准备状态.
     */
    public void load(String path, boolean autoPlay) throws IOException {
        // The first load builds the player and its listeners. Later loads reset the same instance,
        // which also drops any preparation still pending.
        if (mPlayer == null) {
            mPlayer = createPlayer();
        } else {
            mPlayer.reset();
        }
        isPrepared = false;
        // Because seekToPos is cleared here, a position set before load is lost.
        seekToPos = 0;
        this.autoPlay = autoPlay;
        if (TextUtils.isEmpty(path)) {
            isLoadIng = false;
            return;
        }
        // setDataSource can throw IOException, which reaches the caller before isLoadIng is set.
        mPlayer.setDataSource(path);
        isLoadIng = true;
        mPlayer.prepareAsync();
    }

    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Applies a speed chosen before the player existed. For example, setSpeed(4) before the
        // first load plays at 1.5x from the start.
        player.setSpeed(speed);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                isPrepared = true;
                // The seek comes before the start, so playback begins at the resume position and
                // not at 0.
                if (seekToPos > 0) {
                    mp.seekTo(seekToPos);
                    seekToPos = 0;
                }
                if (autoPlay) {
                    mp.start();
                }
                // The service is told first, then "onprepared" is posted on the default EventBus.
                if (mListener != null) {
                    mListener.onPrepared(mp);
                }
                EventBus.getDefault().post("onprepared");
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompletion(mp);
                }
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (mListener != null) {
                    mListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (mListener != null) {
                    mListener.onSeekComplete(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG, "onError " + what + " " + extra);
                isPrepared = false;
                isLoadIng = false;
                // With no listener set, the error is reported as not handled (false).
                return mListener != null && mListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE) {
                    EventBus.getDefault().post("ACCURATESEEKCOMPLETE");
                }
                // Every info code still reaches the listener; the accurate-seek code also posts an
                // event.
                return mListener != null && mListener.onInfo(mp, what, extra);
            }
        });
        return player;
    }

    /**
     * 紧跟在 load 之后调用; 已准备好时立即跳转.
     */
    public void setSeekToPos(long ms) {
        // Once prepared, the seek goes straight to the player. Before that the value waits in
        // seekToPos and replaces any earlier one.
        if (isPrepared) {
            mPlayer.seekTo(ms);
        } else {
            seekToPos = ms;
        }
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public long getCurrentPosition() {
        return isPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isPrepared ? mPlayer.getDuration() : 0;
    }

    public boolean getIsLoadIng() {
        return isLoadIng;
    }

    public void setLoadIng(boolean loadIng) {
        isLoadIng = loadIng;
    }

    public void start(boolean start) {
        if (isPrepared && start) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * 准备中的数据源也一并丢弃, 之后不会再回调 onPrepared.
     */
    public void stop() {
        // The player instance is kept, so the next load reuses it instead of creating a new one.
        if (mPlayer != null) {
            mPlayer.reset();
        }
        isPrepared = false;
        isLoadIng = false;
    }

    /**
     * After release, the next load builds a new player through createPlayer.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPrepared = false;
    }

    /**
     * 未准备好时记下位置, 准备好后再跳.
     */
    public void seekTo(long ms) {
        if (isPrepared) {
            mPlayer.seekTo(ms);
        } else {
            seekToPos = ms;
        }
    }

    /**
     * 下标 0-5 对应 0.5/0.75/1.0/1.25/1.5/2.0 倍速
     */
    public void setSpeed(int index) {
        speed = SPEEDS[index];
        // With no player yet, the speed is only stored, and createPlayer applies it later.
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }
}
