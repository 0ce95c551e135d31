/*
 * Declares one callback taking a view, a position, a reply flag and text.
 */
package com.belvodex.fqtsa.utils.clicklistener;

import android.view.View;

public interface PinglunClickListener {
    void onPinglunClick(View v, int position, boolean isReply, String content);
}
