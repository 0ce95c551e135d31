/*
 * Reuses CatalogFragmentAdapter unchanged for the player's playlist; only the class name differs.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;

/**
 * 播放页播放列表：行和规则都与目录页的 CatalogFragmentAdapter 相同。
 */
public class PlayerCatalogAdapter extends CatalogFragmentAdapter {

    public PlayerCatalogAdapter(Context context) {
        super(context);
    }
}
