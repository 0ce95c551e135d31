/*
 * Runs a book search screen that switches between hot searches, saved search history shown as
 * tags, a paged result list, and a no-results panel with recommendations. A search from the
 * keyboard or from a history tag first records the term through HistoryExpertSeekDAO, dropping the
 * first stored entry once five are held. It then resets the paging fields and calls loadData,
 * which asks HomeSearchPresenter for results on an io thread. Results arrive through the
 * HomeSearchConstact.View callbacks, where getSearchSuc merges each page into AllBookarray
 * according to refresh. Pull-down and load-more on the list come back through onRefresh and
 * onLoadMore, which compute new offsets from lastStartPosition and the number of items already
 * loaded.
 */
package com.belvodex.fqtsa.activity;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.ClassificationFragmentAdapter;
import com.belvodex.fqtsa.adapter.ClassificationTjAdapter;
import com.belvodex.fqtsa.adapter.SearchAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.HomeSearchBean;
import com.belvodex.fqtsa.bean.PopularBean;
import com.belvodex.fqtsa.db.HistoryExpertSeekDAO;
import com.belvodex.fqtsa.presenter.home.HomeSearchConstact;
import com.belvodex.fqtsa.presenter.home.HomeSearchPresenter;
import com.belvodex.fqtsa.utils.StringUtils;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.netapi.NetUtils;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.view.ClearEditText;
import com.belvodex.fqtsa.view.GridViewToScrollView;
import com.belvodex.fqtsa.view.tagview.TagCloudView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeSearchActivity extends BaseActivity<HomeSearchPresenter> implements HomeSearchConstact.View, View.OnClickListener, TextView.OnEditorActionListener, PullListener {

    private TagCloudView tagCloudView;
    private GridViewToScrollView listView;
    private RecyclerView recyclerView_tj;
    private PullRecyclerView recyclerView_zh;
    private ClassificationFragmentAdapter adapter;
    private ClassificationTjAdapter adapter_tj;
    private RelativeLayout re_tj, re_rm, re_histroy, rl_title;
    private LinearLayout remen, lishi, wujieguo;
    private TextView tv_nosearch;
    private View tv_nosearch_line;
    private ClearEditText tv_search;
    private String strSearch;// 搜索框提示文字
    private SearchAdapter searchAdapter;// 热门搜索
    private List<HomeSearchBean.DataBean.BookarrayBean> AllBookarray = new ArrayList<>();// 搜索结果集合
    private List<HomeSearchBean.RecommendDataBean.BookarrayBean> rmtj_list;//推荐集合
    private List<PopularBean.DataBean.HotsearchitemarrayBean> hotsearchitemarray;//热门搜索结果集合
    /**
     * History terms in the order they are shown; tag positions from the cloud index straight into
     * this list, so it must be rebuilt whenever the tags are redrawn.
     */
    private List<String> hisData;
    private ImageView img_qingchu;
    private RelativeLayout no_net_layout;
    private ScrollView scroollView;

    /**
     * Start offset and page length, sent as strings with every search request; a new search always
     * uses 0 and 20, while onRefresh may shrink endpos to the number of items still missing before
     * the current first page.
     */
    private int startpos = 0, endpos = 20;
    /**
     * onRefresh sets 0 and onLoadMore sets 1; onLoadMore assigns it after calling loadData, and
     * the 1000 ms delay there means the request is sent only after the value is in place.
     */
    private int refresh = -1;
    /**
     * Offset of the first item currently held in AllBookarray; onLoadMore adds the list size to it
     * to find the next page, and onRefresh steps it back toward 0.
     */
    private int lastStartPosition;
    /**
     * Chooses in onLoadMore between repeating the current offsets and advancing past the loaded
     * items.
     */
    private boolean have_data = true;
    /**
     * Cleared by getDataErr on a failed non-pull-down load, after which load-more only reports no
     * data; each new search sets it back to true.
     */
    private boolean isLoadResh = true;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void onInitView() {
        tagCloudView = bindView(R.id.cll_tag_list);
        rl_title = bindView(R.id.rl_title);
        img_qingchu = bindView(R.id.img_qingchu);
        img_qingchu.setOnClickListener(this);
        no_net_layout = bindView(R.id.no_net_layout);
        lishi = bindView(R.id.lishi);
        remen = bindView(R.id.remen);
        wujieguo = bindView(R.id.wujieguo);
        no_net_layout.findViewById(R.id.tv_btn).setOnClickListener(this);
        scroollView = bindView(R.id.scroollView);
        listView = bindView(R.id.listView_rm);
        recyclerView_zh = bindView(R.id.recyclerView_zh);
        recyclerView_tj = bindView(R.id.recyclerView_tj);
        tv_nosearch = bindView(R.id.tv_nosearch);
        tv_nosearch_line = bindView(R.id.tv_nosearch_line);
        re_tj = bindView(R.id.re_tj);
        re_rm = bindView(R.id.re_rm);
        re_histroy = bindView(R.id.re_histroy);
        tv_search = bindView(R.id.tv_search);
        // The editor's own clear icon is hidden because img_qingchu takes its place, shown by the
        // watcher below only while the box has text.
        tv_search.setVisibleClearIcon(false);
        tv_search.setOnEditorActionListener(this);
        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //判断输入框是否为空
                if (!StringUtils.isEmpty(charSequence.toString())) {
                    img_qingchu.setVisibility(View.VISIBLE);
                } else {
                    img_qingchu.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bindView(R.id.tv_back).setOnClickListener(this);
        bindView(R.id.tv_del).setOnClickListener(this);
        searchAdapter = new SearchAdapter(this);
        listView.setAdapter(searchAdapter);
        adapter = new ClassificationFragmentAdapter(this);
        // The list is built with both pull-down and load-more enabled, and with this activity as
        // the listener, so those gestures land in onRefresh and onLoadMore; the built list shows
        // the same adapter that getSearchSuc fills.
        recyclerView_zh.setHeadRefreshView(new SimpleRefreshHeadView(this)).setMoreRefreshView(new SimpleRefreshMoreView(this)).setUseLoadMore(true).setUseRefresh(true).setPullLayoutManager(new LinearLayoutManager(this)).setPullListener(this).setPullItemAnimator(null)
                .build(adapter);
        recyclerView_tj.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter_tj = new ClassificationTjAdapter(this);
        recyclerView_tj.setAdapter(adapter_tj);
        adapter_tj.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The item position indexes rmtj_list, the list last handed to adapter_tj, so both
                // must stay in the same order.
                ReadDetailActivity.jumpTo(HomeSearchActivity.this, rmtj_list.get(postion).getBookid(), "0");
            }
        });
        // 热门搜索item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ReadDetailActivity.jumpTo(HomeSearchActivity.this, hotsearchitemarray.get(position).getBookId(), "0");
            }
        });
        // 作品集合点击
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // AllBookarray is the same list given to adapter.setPages, so positions in the
                // adapter map directly onto it.
                ReadDetailActivity.jumpTo(HomeSearchActivity.this, AllBookarray.get(postion).getBookid(), "0");
            }
        });

    }

    @Override
    protected void onLoadData2Remote() {
        // Hot searches are requested first, and their result arrives later in PopularDataSuc; the
        // history is read locally at once.
        mPresenter.getPopularData();
        hisData = HistoryExpertSeekDAO.INSTANCE.queryHistoryData(this);
        // 倒序搜索历史
        Collections.reverse(hisData);
        // A term passed by the caller under "searchContent" becomes the hint only, so an empty box
        // still searches nothing until the user types.
        strSearch = getIntent().getStringExtra("searchContent");
        if (TextUtils.isEmpty(strSearch)) {
            tv_search.setHint("搜索");
        } else {
            tv_search.setHint(strSearch);
        }
        if (hisData.size() == 0) {
            lishi.setVisibility(View.GONE);
        } else {
            lishi.setVisibility(View.VISIBLE);
        }
        setAdapter();
    }

    @Override
    protected HomeSearchPresenter onInitLogicImpl() {
        return new HomeSearchPresenter();
    }

    /**
     * Redraws the whole cloud from scratch, passing each index i so that a tag click can look the
     * term up in hisData. Only the last tag loses every "、" it holds, so for example "A、B" becomes
     * "AB" there, while earlier tags are shown unchanged.
     */
    public void showTagListExpand(List<String> tags, TagCloudView tagCloudView) {

        tagCloudView.removeAllViews();
        tagCloudView.singleLine(false);

        for (int i = 0; i < tags.size(); i++) {
            if (i == tags.size() - 1) {
                if (tags.get(i).toString().contains("、")) {
                    String substring = tags.get(i).toString().replace("、", "");
                    tagCloudView.setTag(substring, i);
                } else {
                    tagCloudView.setTag(tags.get(i), i);
                }
            } else {
                tagCloudView.setTag(tags.get(i), i);
            }
        }
        tagCloudView.postInvalidate();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.img_qingchu:
                tv_search.setText("");
                break;
            case R.id.tv_del:
                // 清除所有历史
                HistoryExpertSeekDAO.INSTANCE.deleteHistory(this);
                hisData.clear();
                setAdapter();
                re_histroy.setVisibility(View.GONE);
                tagCloudView.setVisibility(View.GONE);
                break;
            case R.id.tv_btn:
                // Retry from the no-network panel only requests hot searches again; it does not
                // repeat the last search.
                mPresenter.getPopularData();
                break;
        }
    }

    // 搜索按钮点击
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is handled. Any other action just hides the keyboard
        // and is consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!NetUtils.isNetworkconnected(this)) {
                ToastUtils.popUpToast(R.string.app_connection_failed);
                // Returning false before the keyboard-hiding code leaves the keyboard open, so the
                // user can retry once the network is back.
                return false;
            }
            String content = tv_search.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                // 存入数据库
                List<String> list = HistoryExpertSeekDAO.INSTANCE.queryHistoryData(this);
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(content)) {
                        HistoryExpertSeekDAO.INSTANCE.removePosition(this, list.get(j));
                    }
                }
                if (list.size() >= 5 && !list.contains(content)) {
                    HistoryExpertSeekDAO.INSTANCE.removePosition(this, list.get(0));
                }
                HistoryExpertSeekDAO.INSTANCE.insertHistory(HomeSearchActivity.this, content);
                // A new search starts again from the first 20 results with an empty list, in
                // replace mode and with load-more on again.
                startpos = 0;
                endpos = 20;
                have_data = true;
                isLoadResh = true;
                refresh = -1;
                AllBookarray.clear();
                // A zero delay is used here, unlike the one-second delay for pull gestures, so a
                // typed search is sent at once.
                loadData(0);
            } else {
                ToastUtils.popUpToast("请输入搜索内容");
            }
            // Until getSearchSuc runs, a non-empty search shows the no-results panel with the
            // result list hidden. An empty box returns to hot searches and reloads the history
            // instead.
            if (!TextUtils.isEmpty(content.toString())) {
                lishi.setVisibility(View.GONE);
                remen.setVisibility(View.GONE);
                scroollView.setVisibility(View.VISIBLE);
                wujieguo.setVisibility(View.VISIBLE);
                recyclerView_zh.setVisibility(View.GONE);
            } else {
                scroollView.setVisibility(View.VISIBLE);
                remen.setVisibility(View.VISIBLE);
                recyclerView_zh.setVisibility(View.GONE);
                wujieguo.setVisibility(View.GONE);
                hisData = HistoryExpertSeekDAO.INSTANCE.queryHistoryData(this);
                // 倒序搜索历史
                Collections.reverse(hisData);
                if (hisData.size() == 0) {
                    lishi.setVisibility(View.GONE);
                } else {
                    showTagListExpand(hisData, tagCloudView);
                    re_histroy.setVisibility(View.VISIBLE);
                    tagCloudView.setVisibility(View.VISIBLE);
                    lishi.setVisibility(View.VISIBLE);
                }
            }
        }
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for every action that reaches this point, and returning true
        // consumes the action.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return true;
    }

    // 设置历史记录
    private void setAdapter() {
        showTagListExpand(hisData, tagCloudView);
        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                lishi.setVisibility(View.GONE);
                remen.setVisibility(View.GONE);
                scroollView.setVisibility(View.GONE);
                recyclerView_zh.setVisibility(View.GONE);
                // The text must be in the box before loadData runs, because the request reads
                // tv_search at send time.
                tv_search.setText(hisData.get(position));
                tv_search.setSelection(hisData.get(position).length());
                // A new search, as from the box.
                startpos = 0;
                endpos = 20;
                have_data = true;
                isLoadResh = true;
                refresh = -1;
                AllBookarray.clear();
                loadData(0);
                // 存入数据库
                List<String> list = HistoryExpertSeekDAO.INSTANCE.queryHistoryData(HomeSearchActivity.this);
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(hisData.get(position))) {
                        HistoryExpertSeekDAO.INSTANCE.removePosition(HomeSearchActivity.this, list.get(j));
                    }
                }
                if (list.size() >= 5 && !list.contains(hisData.get(position))) {
                    HistoryExpertSeekDAO.INSTANCE.removePosition(HomeSearchActivity.this, list.get(0));
                }
                HistoryExpertSeekDAO.INSTANCE.insertHistory(HomeSearchActivity.this, hisData.get(position));
            }
        });

    }

    /**
     * refresh picks how a page is merged: -1 replaces the list, 0 prepends it for pull-down, and
     * anything else appends it for load-more. A new search sets it back to -1 and also clears
     * AllBookarray itself before loading.
     */
    @Override
    public void getSearchSuc(HomeSearchBean bean) {
        no_net_layout.setVisibility(View.GONE);
        scroollView.setVisibility(View.VISIBLE);
        if (refresh == -1) {
            AllBookarray.clear();
            AllBookarray.addAll(0, bean.getData().getBookarray());
        } else if (refresh == 0) {
            AllBookarray.addAll(0, bean.getData().getBookarray());
        } else
            AllBookarray.addAll(bean.getData().getBookarray());

        // The recommendations are kept from every response, but adapter_tj only shows them when
        // the merged result list is empty.
        rmtj_list = bean.getRecommend_data().getBookarray();
        if (AllBookarray != null && AllBookarray.size() > 0) {
            recyclerView_zh.setVisibility(View.VISIBLE);
            scroollView.setVisibility(View.GONE);
            lishi.setVisibility(View.GONE);
            remen.setVisibility(View.GONE);
            wujieguo.setVisibility(View.GONE);
            adapter.setPages(AllBookarray);
            // The current box text is passed to the adapter along with the pages.
            adapter.setTextColer(tv_search.getText().toString());
            // A new search or a pull-down scrolls back to the top of the list; an appended page
            // keeps the place.
            if (refresh != 1) {
                recyclerView_zh.scrollToPosition(0);
            }
        } else {
            adapter_tj.setPages(rmtj_list);
            scroollView.setVisibility(View.VISIBLE);
            recyclerView_zh.setVisibility(View.GONE);
            lishi.setVisibility(View.GONE);
            remen.setVisibility(View.GONE);
            wujieguo.setVisibility(View.VISIBLE);
        }
        // If the box was cleared while the request was in flight, the screen falls back to hot
        // searches and fresh history, whatever the response held.
        if (TextUtils.isEmpty(tv_search.getText().toString())) {
            remen.setVisibility(View.VISIBLE);
            recyclerView_zh.setVisibility(View.GONE);
            wujieguo.setVisibility(View.GONE);
            lishi.setVisibility(View.GONE);
            hisData = HistoryExpertSeekDAO.INSTANCE.queryHistoryData(this);
            // 倒序搜索历史
            Collections.reverse(hisData);
            if (hisData.size() == 0) {
                lishi.setVisibility(View.GONE);
            } else {
                showTagListExpand(hisData, tagCloudView);
                re_histroy.setVisibility(View.VISIBLE);
                tagCloudView.setVisibility(View.VISIBLE);
                lishi.setVisibility(View.VISIBLE);
            }
        }
        // Ends the pull-down or load-more indicator on every success, including an empty page.
        recyclerView_zh.onComplete(true);
    }

    @Override
    public void getDataErr() {
        // A failed pull-down only stops its indicator. Any other failure marks the list as having
        // no more data, and isLoadResh then blocks further load-more until the next new search.
        if (refresh == 0) {
            recyclerView_zh.onComplete(true);
        } else {
            have_data = true;
            recyclerView_zh.onCompleteNodata(true);
            isLoadResh = false;

        }
    }

    // 热门搜索
    @Override
    public void PopularDataSuc(List<PopularBean.DataBean.HotsearchitemarrayBean> hotsearchitemarray) {
        no_net_layout.setVisibility(View.GONE);
        scroollView.setVisibility(View.VISIBLE);
        remen.setVisibility(View.VISIBLE);
        wujieguo.setVisibility(View.GONE);
        // Kept so that a click on a hot-search row can look up the book by the same position the
        // adapter shows.
        this.hotsearchitemarray = hotsearchitemarray;
        searchAdapter.setData(hotsearchitemarray);
    }

    @Override
    public void onRefresh() {
        // Works out the page that lies before the current first item. Example: with
        // lastStartPosition 45, startpos drops by 20 and endpos is 20. With 12, endpos becomes 20
        // - 8 = 12 and startpos 0, fetching just the 12 missing items. With 0, both are 0. A
        // negative value leaves both unchanged.
        if (lastStartPosition > 20) {
            startpos = startpos - 20;
            endpos = 20;
        } else if (lastStartPosition <= 20 && lastStartPosition > 0) {
            endpos = 20 - (20 - lastStartPosition);
            startpos = 0;
        } else if (lastStartPosition == 0) {
            startpos = 0;
            endpos = 0;
        }
        // Prepend mode, so getSearchSuc puts the earlier page in front of the current items;
        // lastStartPosition then moves to the new first offset.
        refresh = 0;
        loadData(1000);
        lastStartPosition = startpos;
    }


    @Override
    public void onLoadMore() {
        if (isLoadResh) {
            if (!have_data) {
                startpos = startpos;
                endpos = endpos;
                loadData(1000);
                recyclerView_zh.onComplete(false);
            } else {
                // The next page starts right after the items already held. Example:
                // lastStartPosition 0 with 20 loaded gives startpos 20 and endpos 20.
                startpos = lastStartPosition + AllBookarray.size();
                endpos = 20;
                loadData(1000);
            }
        } else {
            // After a failed load the indicator is closed as no-data at once, and no request is
            // sent.
            recyclerView_zh.onCompleteNodata(true);
        }

        refresh = 1;
    }

    private void loadData(final long sleep) {
        // 异步加载数据
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                SystemClock.sleep(sleep);
                mPresenter.getSearchData(tv_search.getText().toString(), String.valueOf(startpos), String.valueOf(endpos));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String[] strings) {
                        recyclerView_zh.onComplete(strings.length > 0);
                    }
                });
    }


    @Override
    public void noNet() {
        // The panel switch is posted to the UI thread; in both branches the list indicator then
        // ends with false.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                no_net_layout.setVisibility(View.VISIBLE);
                scroollView.setVisibility(View.GONE);
            }
        });
        if (refresh == 0) {
            recyclerView_zh.onComplete(false);
        } else {
            have_data = true;
            recyclerView_zh.onComplete(false);
        }

    }

}
