/*
 * Declares one callback taking a view, a position and a boolean flag.
 */
package com.belvodex.fqtsa.utils.clicklistener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position, boolean onPraise);
}
