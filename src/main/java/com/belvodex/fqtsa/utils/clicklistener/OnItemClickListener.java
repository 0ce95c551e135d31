/*
 * Declares one callback taking the clicked view and an integer position.
 */
package com.belvodex.fqtsa.utils.clicklistener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v,int pos);
}
