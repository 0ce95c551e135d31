/*
 * Callback interface reporting a playback position together with the total duration.
 */
package com.belvodex.fqtsa.player.playback;

public interface PlayProgressListener {
    void onProgressUpdate(long pos, long duration);
}
