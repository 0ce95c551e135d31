/*
 * Adapts the recommended books returned with a search to the shared book row, mapping each bean to
 * cover, title, announcer and profile in that order.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;

import com.belvodex.fqtsa.bean.HomeSearchBean;

import java.util.List;

/**
 * 搜索无结果时显示的推荐书列表。
 */
public class ClassificationTjAdapter extends BookListAdapter<HomeSearchBean.RecommendDataBean.BookarrayBean> {

    public ClassificationTjAdapter(Context context) {
        super(context);
    }

    /**
     * Forwards to setData, which replaces the list and redraws.
     */
    public void setPages(List<HomeSearchBean.RecommendDataBean.BookarrayBean> dataList) {
        setData(dataList);
    }

    @Override
    protected String[] show(HomeSearchBean.RecommendDataBean.BookarrayBean bean) {
        return new String[]{bean.getBookpic(), bean.getBookname(), bean.getAnnouncer(), bean.getProfile()};
    }
}
