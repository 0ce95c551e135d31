/*
 * Lists the books of one category in pages of PAGE items, using PullRecyclerView's pull-to-refresh
 * and load-more. Each request goes through the presenter with the category, a start offset and a
 * count, all as strings. Results arrive in getDataSuc, getDataErr or noNet. startpos records which
 * kind of request is in flight: zero means a refresh that replaces the list, and a positive value
 * means a page appended to it.
 */
package com.belvodex.fqtsa.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.BookListAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.MaximumCollectionBean;
import com.belvodex.fqtsa.presenter.home.MaximumCollectionConstact;
import com.belvodex.fqtsa.presenter.home.MaximumCollectionPresenter;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页某一栏目的"更多"：extra "type" 是栏目名（也作标题），下拉刷新、上拉加载，点书进详情。
 */
public class MaximumCollectionActivity extends BaseActivity<MaximumCollectionPresenter> implements MaximumCollectionConstact.View, PullListener, View.OnClickListener {

    /**
     * Page size, sent as the count for every request.
     */
    private static final int PAGE = 20;
    private String type;
    private PullRecyclerView recyclerView;
    private RelativeLayout no_data_layout, no_net_layout;
    /**
     * The same list object is handed to the adapter on every success, so item clicks by position
     * index into exactly what is on screen.
     */
    private final List<MaximumCollectionBean.DataBean.CollectsarrayBean> list = new ArrayList<>();
    private BookListAdapter<MaximumCollectionBean.DataBean.CollectsarrayBean> adapter;
    /**
     * Offset of the last request: 0 for a refresh, otherwise the list size at the moment load-more
     * fired.
     */
    private int startpos;

    @Override
    public int setLayoutResource() {
        return R.layout.book_pull_list;
    }

    @Override
    protected void onInitView() {
        type = getIntent().getStringExtra("type");
        setDefaultTitle(type);
        recyclerView = bindView(R.id.recyclerView);
        no_data_layout = bindView(R.id.no_data_layout);
        no_net_layout = bindView(R.id.no_net_layout);
        no_net_layout.findViewById(R.id.tv_btn).setOnClickListener(this);
        // Maps each item to the four strings a row shows: cover, name, announcer and profile.
        adapter = new BookListAdapter<MaximumCollectionBean.DataBean.CollectsarrayBean>(this) {
            @Override
            protected String[] show(MaximumCollectionBean.DataBean.CollectsarrayBean item) {
                return new String[]{item.getBookpic(), item.getBookname(), item.getAnnouncer(), item.getProfile()};
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the book detail with the clicked book's id and a fixed second argument of
                // "0".
                ReadDetailActivity.jumpTo(MaximumCollectionActivity.this, list.get(position).getBookid(), "0");
            }
        });
        recyclerView.setHeadRefreshView(new SimpleRefreshHeadView(this))
                .setMoreRefreshView(new SimpleRefreshMoreView(this))
                .setUseLoadMore(true)
                .setUseRefresh(true)
                .setPullLayoutManager(new LinearLayoutManager(this))
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(adapter);
    }

    @Override
    protected void onLoadData2Remote() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        startpos = 0;
        mPresenter.getData(type, "0", String.valueOf(PAGE));
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items already held. For example, after two full pages of 20
        // the request asks for 20 items starting at 40.
        startpos = list.size();
        mPresenter.getData(type, String.valueOf(startpos), String.valueOf(PAGE));
    }

    /**
     * Only the retry button in the no-network layout is registered, so any click here means
     * refresh.
     */
    @Override
    public void onClick(View v) {
        onRefresh();
    }

    @Override
    public void getDataSuc(List<MaximumCollectionBean.DataBean.CollectsarrayBean> collectsarray) {
        // A refresh discards the old rows before adding the first page; a load-more appends.
        if (startpos == 0) {
            list.clear();
        }
        list.addAll(collectsarray);
        adapter.setData(list);
        recyclerView.onComplete(true);
        no_net_layout.setVisibility(View.GONE);
        // The no-data view appears only when the list is still empty after adding this result.
        no_data_layout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getDataErr() {
        // 后续页为空即到底
        if (startpos > 0) {
            recyclerView.onCompleteNodata(true);
        } else {
            recyclerView.onComplete(false);
        }
    }

    @Override
    public void noNet() {
        // Stops the pull indicator as failed. The no-network view covers the list only when
        // nothing has been loaded yet, so rows already shown stay visible.
        recyclerView.onComplete(false);
        if (list.isEmpty()) {
            no_net_layout.setVisibility(View.VISIBLE);
        }
    }
}
