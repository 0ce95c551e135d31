package tv.danmaku.ijk.media.player;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's IMediaPlayer (a native player, not served by any package registry here).
 * Only the members the app and its player engine use; IjkMediaPlayer implements it over
 * android.media.MediaPlayer.
 */
public interface IMediaPlayer {

    /** Info code: audio rendering resumed after a seek. */
    int MEDIA_INFO_AUDIO_SEEK_RENDERING_START = 10009;
    /** Info code: a seek has completed at the exact position asked for. */
    int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void setSpeed(float speed);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
