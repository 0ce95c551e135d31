/*
 * Click listener holding a PlayerActivity whose onClick does nothing, so taps on its view have no
 * effect.
 */
package com.belvodex.fqtsa.activity;

import android.view.View;

class PlayerEmptyClickListener implements View.OnClickListener {
    final PlayerActivity playerActivity;

    PlayerEmptyClickListener(PlayerActivity activity) {
        playerActivity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
