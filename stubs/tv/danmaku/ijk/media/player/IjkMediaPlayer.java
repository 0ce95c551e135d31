/*
 * Wraps one android.media.MediaPlayer, forwarding each call and turning its callbacks into the
 * IMediaPlayer listeners. The prepared flag is set in onPrepared and cleared by prepareAsync,
 * stop, reset, release and errors. It decides only whether setSpeed applies the speed at once or
 * waits for onPrepared.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (a native player, not served by any package registry here).
 * It hands all the real work to android.media.MediaPlayer and reports through the IMediaPlayer
 * listeners. After a seek it also reports the two ijk info codes the app waits for
 * (accurate seek complete, and audio rendering again when playing).
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared = false;
    private float speed = 1.0f;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (speed != 1.0f) {
                    applySpeed();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE, 0);
                    if (mp.isPlaying()) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_AUDIO_SEEK_RENDERING_START, 0);
                    }
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                // false lets MediaPlayer go on to call onCompletion, as ijk does.
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        prepared = false;
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        prepared = false;
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        prepared = false;
        mediaPlayer.reset();
    }

    @Override
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void seekTo(long msec) {
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /** Kept and applied once prepared; MediaPlayer takes a speed only from API 23 on. */
    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Below API 23 the speed is dropped here, unlike ijkplayer, which sets the playback rate
        // in its native code on any API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean wasPlaying = mediaPlayer.isPlaying();
        PlaybackParams params = new PlaybackParams().setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
        // Setting a speed on a paused MediaPlayer starts it; keep it paused.
        if (!wasPlaying && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
