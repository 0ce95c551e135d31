/*
 * Callbacks for player events: an error, preparation, buffering percentage and two kinds of
 * completion.
 */
package com.belvodex.fqtsa.player.playback;

import android.media.MediaPlayer;

public interface PlaybackListener {
    void onError();
    void onCompletionNext();
    void onCompletionEnd();
    void onPrepared();
    void onBufferingUpdate(MediaPlayer mp, int percent);
}
