/*
 * Binds home-page column items of type CollectsarrayBean to the shared BookListAdapter row. The
 * only per-type logic here is choosing which four strings each row shows, and in what order.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;

import com.belvodex.fqtsa.bean.HomeBean;

/**
 * 首页其他栏目（showtype 非"0"）的竖向列表：封面、书名、主播和简介。
 */
public class HomeMoreAdapter extends BookListAdapter<HomeBean.DataBean.CommendsBean.CollectsarrayBean> {

    public HomeMoreAdapter(Context context) {
        super(context);
    }

    @Override
    protected String[] show(HomeBean.DataBean.CommendsBean.CollectsarrayBean bean) {
        return new String[]{bean.getBookpic(), bean.getBookname(), bean.getAnnouncer(), bean.getProfile()};
    }
}
