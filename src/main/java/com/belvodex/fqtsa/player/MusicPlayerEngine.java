/*
 * Wraps one android.media.MediaPlayer, set up for speech with a partial wake lock, and loads one
 * source at a time asynchronously. setDataSource resets the player, records a resume position and
 * calls prepareAsync; onPrepared then applies that position and the chosen speed, starts playback
 * and posts PLAYER_PREPARED. Completion, buffering and errors also become messages on the service
 * handler, so setHandler must be called before the first source is loaded. Two flags guard every
 * player call: mIsInitialized once a source is set, and mIsPrepared once preparation has finished.
 */
package com.belvodex.fqtsa.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.belvodex.fqtsa.utils.LogUtil;

import java.io.IOException;

/**
 * 原生播放器 (playertype == 0), 基于 android.media.MediaPlayer. 准备完成、播完、缓冲和出错都以消息交给
 * 服务的 MusicPlayerHandler.
 */
public class MusicPlayerEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "MusicPlayerEngine";
    /**
     * Indexed by setPlaySpeed; an index outside 0-5 throws ArrayIndexOutOfBoundsException.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private Handler mHandler;
    //已设置数据源(准备中或已准备)
    private boolean mIsInitialized = false;
    private boolean mIsPrepared = false;
    /**
     * Resume position in ms, used once by onPrepared and then cleared; a value of 0 or less starts
     * at the beginning.
     */
    private long mSeekToMs = 0;
    /**
     * Last chosen speed, kept across sources and applied again on each preparation.
     */
    private float mSpeed = 1.0f;

    public MusicPlayerEngine(MusicPlayerService service) {
        // 熄屏播放时保持 CPU 运行
        mMediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 重置并异步准备新的数据源, 准备好后跳到 seekToMs 并开始播放. 空路径只重置.
     */
    public void setDataSource(String path, long seekToMs) {
        // reset() returns the player to idle, so setDataSource is legal even while an earlier
        // source plays or prepares. Both flags are cleared before anything can fail.
        mMediaPlayer.reset();
        mIsInitialized = false;
        mIsPrepared = false;
        mSeekToMs = seekToMs;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            mIsInitialized = true;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LogUtil.e(TAG, e.toString());
            // The failure goes out as TRACK_PLAY_ERROR with the exception text, and the engine
            // stays uninitialized.
            mHandler.obtainMessage(MusicPlayerService.TRACK_PLAY_ERROR, e.toString()).sendToTarget();
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    public void start() {
        if (mIsPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        if (mIsInitialized) {
            mMediaPlayer.reset();
        }
        mIsInitialized = false;
        mIsPrepared = false;
    }

    /**
     * Position and duration read as 0 until preparation completes, because MediaPlayer does not
     * allow these queries while idle or preparing.
     */
    public long position() {
        return mIsPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long duration() {
        return mIsPrepared ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * A seek made before preparation is dropped; only the position given to setDataSource survives
     * until onPrepared.
     */
    public void seek(long ms) {
        if (mIsPrepared) {
            mMediaPlayer.seekTo((int) ms);
        }
    }

    /**
     * 下标 0-5 对应 0.5/0.75/1.0/1.25/1.5/2.0 倍速
     */
    public void setPlaySpeed(int index) {
        mSpeed = SPEEDS[index];
        // PlaybackParams needs API 23 (M), so on older devices the speed is stored but not
        // applied.
        if (mIsPrepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(mSpeed));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        if (mSeekToMs > 0) {
            mp.seekTo((int) mSeekToMs);
            mSeekToMs = 0;
        }
        // 1.0 is the player default, so the params are changed only for other speeds.
        if (mSpeed != 1.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(mSpeed));
        }
        mp.start();
        mHandler.sendEmptyMessage(MusicPlayerService.PLAYER_PREPARED);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.sendEmptyMessage(MusicPlayerService.TRACK_WENT_TO_NEXT);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mHandler.obtainMessage(MusicPlayerService.PREPARE_ASYNC_UPDATE, percent).sendToTarget();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e(TAG, "onError " + what + " " + extra);
        mIsInitialized = false;
        mIsPrepared = false;
        mMediaPlayer.reset();
        // The error is reported 2000 ms later with empty text. Returning true marks it as handled,
        // so MediaPlayer does not also call onCompletion.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MusicPlayerService.TRACK_PLAY_ERROR, ""), 2000);
        return true;
    }
}
