/*
 * Click listener that toggles playback by calling the static PlayManager.playPause on each click,
 * whichever view was tapped.
 */
package com.belvodex.fqtsa.activity;

import android.view.View;

import com.belvodex.fqtsa.player.PlayManager;

class PlayerPlayPauseListener implements View.OnClickListener {
    final PlayerActivity playerActivity;

    PlayerPlayPauseListener(PlayerActivity activity) {
        playerActivity = activity;
    }

    @Override
    public void onClick(View v) {
        PlayManager.playPause();
    }
}
