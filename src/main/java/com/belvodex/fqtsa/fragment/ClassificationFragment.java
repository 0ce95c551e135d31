/*
 * Lists the books of one category in a pull-to-refresh RecyclerView, asking the presenter for 20
 * books at a time from an offset held in startpos. A startpos of 0 marks a refresh, so the
 * callbacks replace the list; any other value marks a load-more, so the results are appended. The
 * fragment subscribes to EventBus when its data first loads and unsubscribes in onDestroy, and it
 * reacts only to the scroll-to-top string.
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
import com.belvodex.fqtsa.bean.ClassifyListBean;
import com.belvodex.fqtsa.presenter.classification.ClassificationFragmentConstact;
import com.belvodex.fqtsa.presenter.classification.ClassificationFragmentPresenter;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的分类页（"推荐"以外的每个分类一页）：该分类的书，下拉刷新、上拉加载。
 * 首页 tab 在非推荐页时双击会发 "huadong2"，这时回到顶部。
 */
public class ClassificationFragment extends BaseFragment<ClassificationFragmentPresenter> implements ClassificationFragmentConstact.View, PullListener {

    /**
     * Number of books requested per page.
     */
    private static final int PAGE = 20;
    private String classifyid;
    private PullRecyclerView recyclerView;
    private RelativeLayout no_data_layout, no_net_layout;
    private final List<ClassifyListBean.DataBean.CollectsarrayBean> list = new ArrayList<>();
    private BookListAdapter<ClassifyListBean.DataBean.CollectsarrayBean> adapter;
    /**
     * Offset of the request in flight; getListDataSuc and getDataErr branch on whether it is 0.
     */
    private int startpos;

    public static ClassificationFragment newInstance(String classifyid) {
        ClassificationFragment fragment = new ClassificationFragment();
        Bundle bundle = new Bundle();
        // The category id is stored under "id" and read back in onLoadData2Remote.
        bundle.putString("id", classifyid);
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
        // Retry in the no-network layout comes back through onClick as a refresh.
        no_net_layout.findViewById(R.id.tv_btn).setOnClickListener(this);
        adapter = new BookListAdapter<ClassifyListBean.DataBean.CollectsarrayBean>(activity) {
            @Override
            protected String[] show(ClassifyListBean.DataBean.CollectsarrayBean item) {
                return new String[]{item.getBookpic(), item.getBookname(), item.getAnnouncer(), item.getProfile()};
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list that each success hands to the adapter.
                ReadDetailActivity.jumpTo(activity, list.get(position).getBookid(), "0");
            }
        });
        // Both pull directions are on, and this fragment is the PullListener, so pulling calls
        // onRefresh or onLoadMore.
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
        // Registration happens here, not in onInitView, so events arrive only once loading has
        // begun; onDestroy undoes it.
        EventBus.getDefault().register(this);
        classifyid = getArguments().getString("id");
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
        mPresenter.getListData(classifyid, "0", String.valueOf(PAGE));
    }

    @Override
    public void onLoadMore() {
        // Example: after two full pages list.size() is 40, so the next request asks for 20 books
        // from "40".
        startpos = list.size();
        mPresenter.getListData(classifyid, String.valueOf(startpos), String.valueOf(PAGE));
    }

    @Override
    public void getListDataSuc(List<ClassifyListBean.DataBean.CollectsarrayBean> collectsarray) {
        if (startpos == 0) {
            // Only a refresh discards the books already shown.
            list.clear();
        }
        list.addAll(collectsarray);
        adapter.setData(list);
        recyclerView.onComplete(true);
        no_net_layout.setVisibility(View.GONE);
        // no_data_layout follows the merged list, so an empty later page never shows it.
        no_data_layout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getDataErr() {
        // 后续页为空即到底
        if (startpos > 0) {
            recyclerView.onCompleteNodata(true);
        } else {
            // A first-page error only ends the refresh animation.
            recyclerView.onComplete(false);
        }
    }

    @Override
    public void noNet() {
        recyclerView.onComplete(false);
        // The no-network layout appears only when there is nothing to show; books already loaded
        // stay visible.
        if (list.isEmpty()) {
            no_net_layout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        if (msg.equals("huadong2")) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this destroyed fragment and delivering to its
        // views.
        EventBus.getDefault().unregister(this);
    }
}
