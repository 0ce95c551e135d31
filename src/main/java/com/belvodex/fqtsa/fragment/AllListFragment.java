/*
 * Shows one ranking list in a pull-to-refresh RecyclerView and pages through it 20 books at a
 * time, asking the presenter for rankingId's books from an offset. startpos records the offset of
 * the request in flight. The presenter's callbacks use it to tell a refresh, whose result replaces
 * the list, from a load-more, whose result is appended. Tapping a row opens the book's detail
 * page, and the no-data and no-network layouts cover the empty cases.
 */
package com.belvodex.fqtsa.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.adapter.BookListAdapter;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.bean.ListBean;
import com.belvodex.fqtsa.presenter.list.AllListConstact;
import com.belvodex.fqtsa.presenter.list.AllListPresenter;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行页的一个榜单：按 rankingId 取书，下拉刷新、上拉加载。
 */
public class AllListFragment extends BaseFragment<AllListPresenter> implements AllListConstact.View, PullListener {

    /**
     * Page size sent with each request.
     */
    private static final int PAGE = 20;
    private String rankingId;
    private PullRecyclerView recyclerView;
    private RelativeLayout no_data_layout, no_net_layout;
    private final List<ListBean.DataBean.RankarrayBean> list = new ArrayList<>();
    private BookListAdapter<ListBean.DataBean.RankarrayBean> adapter;
    /**
     * A value of 0 marks a refresh; any other value is the size the list had when a load-more
     * began.
     */
    private int startpos;

    /**
     * Only rankingId is read by this class; the id argument is stored but not read here.
     */
    public static AllListFragment newInstanceByMonitorEntity(String id, String rankingId) {
        AllListFragment fragment = new AllListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("rankingId", rankingId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.book_pull_list;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        recyclerView = bindView(R.id.recyclerView);
        no_data_layout = bindView(R.id.no_data_layout);
        no_net_layout = bindView(R.id.no_net_layout);
        // The retry button inside the no-network layout routes to onClick, which refreshes.
        no_net_layout.findViewById(R.id.tv_btn).setOnClickListener(this);
        adapter = new BookListAdapter<ListBean.DataBean.RankarrayBean>(activity) {
            @Override
            protected String[] show(ListBean.DataBean.RankarrayBean item) {
                return new String[]{item.getBookpic(), item.getBookname(), item.getAnnouncer(), item.getProfile()};
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes list, the same list that is passed to the adapter on each
                // success.
                ReadDetailActivity.jumpTo(activity, list.get(position).getBookid(), "0");
            }
        });
        recyclerView.setHeadRefreshView(new SimpleRefreshHeadView(activity))
                .setMoreRefreshView(new SimpleRefreshMoreView(activity))
                .setUseLoadMore(true)
                .setUseRefresh(true)
                .setPullLayoutManager(new LinearLayoutManager(activity))
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(adapter);
    }

    @Override
    protected void onLoadData2Remote() {
        // The id is read here, before the first request, rather than in onInitView.
        rankingId = getArguments().getString("rankingId");
        onRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_btn) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        startpos = 0;
        mPresenter.getListData(rankingId, "0", String.valueOf(PAGE));
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of books already shown: with 40 loaded, the request asks for 20
        // books from "40".
        startpos = list.size();
        mPresenter.getListData(rankingId, String.valueOf(startpos), String.valueOf(PAGE));
    }

    @Override
    public void getListDataSuc(List<ListBean.DataBean.RankarrayBean> rankArray) {
        if (startpos == 0) {
            // Dropping old rows only on a refresh keeps the earlier pages during load-more.
            list.clear();
        }
        list.addAll(rankArray);
        adapter.setData(list);
        recyclerView.onComplete(true);
        no_net_layout.setVisibility(View.GONE);
        // The empty-state view shows only when even the first page brought no books.
        no_data_layout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getDataErr() {
        // 后续页为空即到底
        if (startpos > 0) {
            recyclerView.onCompleteNodata(true);
        } else {
            // An error on the first page just stops the refresh indicator without marking the end.
            recyclerView.onComplete(false);
        }
    }

    @Override
    public void noNet() {
        recyclerView.onComplete(false);
        // With books already on screen, a network failure keeps them and shows no overlay.
        if (list.isEmpty()) {
            no_net_layout.setVisibility(View.VISIBLE);
        }
    }
}
