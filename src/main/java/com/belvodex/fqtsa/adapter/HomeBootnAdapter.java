/*
 * Maps the home page recommendation beans onto the shared book row, returning cover, title,
 * announcer and profile in the order show() requires.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;

import com.belvodex.fqtsa.bean.HomeBtnBean;

/**
 * 首页底部“猜你喜欢”列表，行和HomeMoreAdapter一样；分页时调用方每次把同一个列表再传进来。
 */
public class HomeBootnAdapter extends BookListAdapter<HomeBtnBean.DataBean.CommendarrayBean> {

    public HomeBootnAdapter(Context context) {
        super(context);
    }

    @Override
    protected String[] show(HomeBtnBean.DataBean.CommendarrayBean bean) {
        return new String[]{bean.getBookpic(), bean.getBookname(), bean.getAnnouncer(), bean.getProfile()};
    }
}
