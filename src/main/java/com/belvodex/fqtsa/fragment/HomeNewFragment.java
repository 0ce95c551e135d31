/*
 * Shows a home feed in a pull-to-refresh list whose colored header fades as the list scrolls, with
 * a second, non-paging list of recommended books embedded in it as a view. loadData and loadData2
 * call the presenter on an io thread, and the results come back through getDataSuc, getbtnSuc,
 * getDataErr and noNet. getDataSuc resets the paging window and then starts loadData2, so the
 * recommended list is reloaded after each successful main load. The refresh field, set by
 * onRefresh and onLoadMore, decides whether getbtnSuc replaces or appends to allCollectsarray.
 * EventBus carries the scroll offset and header color out of this fragment and player state
 * strings into it.
 */
package com.belvodex.fqtsa.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.HomeSearchActivity;
import com.belvodex.fqtsa.activity.MaximumCollectionActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.adapter.HomeAdapter;
import com.belvodex.fqtsa.adapter.HomeBootnAdapter;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.bean.ColorBean;
import com.belvodex.fqtsa.bean.ColorBean2;
import com.belvodex.fqtsa.bean.HomeBean;
import com.belvodex.fqtsa.bean.HomeBtnBean;
import com.belvodex.fqtsa.presenter.home.HomeFragmentConstact;
import com.belvodex.fqtsa.presenter.home.HomeFragmentPresenter;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.clicklistener.PinglunClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView_White;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView2;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.view.PerfectArcView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeNewFragment extends BaseFragment<HomeFragmentPresenter> implements HomeFragmentConstact.View, PullListener {
    /**
     * Running vertical scroll offset of the main list in pixels, summed from each onScrolled dy;
     * onRefresh resets it to zero, and the "huadong1" event uses it to scroll back to the top.
     */
    public int sY = 0;
    private int lastStartPosition;
    private HomeAdapter homeAdapter;
    private HomeBootnAdapter moreAdapter;
    private String bookclassifyid;
    private PullRecyclerView recyclerView_shu;
    /**
     * Window passed as strings to getHomeBtnData; getDataSuc sets it to 0 and 6, and onLoadMore
     * advances startpos while endpos stays 6.
     */
    private int startpos, endpos;
    private TextView tv_title, tv_search;
    private ImageView img_more2, img_search, last_play;
    private PerfectArcView imageView;
    private LinearLayout home_btn_layout;
    private HomeBean mHomeBean;
    /**
     * isPlay is not reassigned in this class and selects which icon set the last-play button uses;
     * isPlay2 follows the start and stop events.
     */
    private boolean sIsScrolling, isPlay = true, isPlay2 = false;
    private int rgb;
    private String mBookId;//播放获取第一集的追书id
    private RelativeLayout no_net_layout;
    private PullRecyclerView recyclerView;
    private View view_line;
    /**
     * Accumulated recommended items backing moreAdapter; item clicks index into this same list, so
     * it must match what the adapter shows.
     */
    private List<HomeBtnBean.DataBean.CommendarrayBean> allCollectsarray = new ArrayList<>();
    private int refresh = -1;//0刷新；1加载;-1默认不操作
    boolean isSlidingToLast = false;
    /**
     * 列表是否一开始默认就有数据，如果有数据就上拉加载，没有就不能上拉加载
     */
    private boolean have_data = true, isLoadResh = true;

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // Binds the views and builds the embedded recommended list; data loading waits for
        // onLoadData2Remote.
        imageView = bindView(R.id.img);
        recyclerView = bindView(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(true);
        tv_search = bindView(R.id.tv_search);
        img_search = bindView(R.id.img_search);
        last_play = bindView(R.id.last_play);
        view_line = bindView(R.id.view_line);
        no_net_layout = bindView(R.id.no_net_layout);
        no_net_layout.setOnClickListener(this);
        bindView(R.id.tv_btn).setOnClickListener(this);
        //btnRecyclerView
        home_btn_layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.home_btn_layout, null);
        img_more2 = home_btn_layout.findViewById(R.id.img_more2);
        tv_title = home_btn_layout.findViewById(R.id.tv_title2);
        recyclerView_shu = home_btn_layout.findViewById(R.id.recyclerView_shu);
        moreAdapter = new HomeBootnAdapter(mContext);
        recyclerView_shu.setHeadRefreshView(null)  //设置头部刷新view
                .setMoreRefreshView(null) //设置底部刷新view
                .setUseLoadMore(false) //关闭上拉加载
                .setUseRefresh(false) //关闭下拉刷新
                .setPullLayoutManager(new LinearLayoutManager(activity)) //设置布局管理器  默认线性布局LinearLayoutManager
                .setPullListener(null)  //设置事件监听
                .setPullItemAnimator(null) //设置recyclerview的动画
                .build(moreAdapter); // 通过此方法传入自己的 adapter extend RecyclerView.Adapter<RecyclerView.ViewHolder>

        last_play.setOnClickListener(this);
        // The last-play button appears only if the "Sp_Play" preference records that something was
        // played before.
        SharedPreferences playPreferences = activity.getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
        boolean isPlayed = playPreferences.getBoolean("isPlay", false);
        if (isPlayed) {
            last_play.setVisibility(View.VISIBLE);
        } else {
            last_play.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadData2Remote() {
        // Registers for events before any load starts, so player state strings arriving during the
        // first request already reach onEventMainThread.
        setThreeDefaultView();
        selectView(155563);
        EventBus.getDefault().register(this);
        SharedPreferences sp_name = activity.getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        mBookId = sp_name.getString("mBookId", "");
        // An empty stored id falls back to the fixed id, so the last-play button always has a
        // bookId to send.
        if (mBookId.length() <= 0) {
            mBookId = "200026";
        }
        // The category id comes from the argument that newInstance stores; if the fragment is
        // built another way, getArguments() returns null and this line throws.
        bookclassifyid = getArguments().getString("id");
        loadData(0);
        homeAdapter = new HomeAdapter(activity);
        recyclerView.setHeadRefreshView(new SimpleRefreshHeadView_White(activity))  //设置头部刷新view
                .setMoreRefreshView(new SimpleRefreshMoreView2(activity)) //设置底部刷新view
                .setUseLoadMore(true) //启用上拉加载
                .setUseRefresh(true) //启用下拉刷新
                .setPullLayoutManager(new LinearLayoutManager(activity)) //设置布局管理器  默认线性布局LinearLayoutManager
                .setPullListener(this)  //设置事件监听
                .setPullItemAnimator(null) //设置recyclerview的动画
                .build(homeAdapter); // 通过此方法传入自己的 adapter extend RecyclerView.Adapter<RecyclerView.ViewHolder>
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fades the header over the first x110 pixels of scroll; for example, with x110 at
                // 220 px and sY at 110, scaleY is 0.5 and the alpha is 0.5.
                sY = sY + dy;
                ColorBean colorBean = new ColorBean();
                colorBean.setsY(sY);
                EventBus.getDefault().post(colorBean);
                // Three bands: partly scrolled fades the header and hides the divider, at or above
                // the top shows it fully, and past x110 hides it and shows the divider.
                if (sY > 0 && sY < getResources().getDimension(R.dimen.x110)) {
                    float scaleY = (float) sY / 1.0f / getResources().getDimensionPixelSize(R.dimen.x110);
                    imageView.setAlpha(1.0f - scaleY);
                    view_line.setVisibility(View.GONE);
                } else if (sY <= 0) {
                    imageView.setAlpha(1.0f);
                    view_line.setVisibility(View.GONE);
                } else {
                    imageView.setAlpha(0.0f);
                    view_line.setVisibility(View.VISIBLE);
                }
                // Scrolls the arc view's content by the same offset, so it moves up with the list
                // as it fades.
                imageView.scrollTo(0, sY);
            }
        });
    }

    /**
     * Stores the category id under "id", which onLoadData2Remote reads back to request the feed.
     */
    public static HomeNewFragment newInstance(String param) {
        HomeNewFragment fragment = new HomeNewFragment();
        Bundle args = new Bundle();
        args.putString("id", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.home_fragment_layout;
    }

    @Override
    public void getDataSuc(HomeBean homeBean) {
        // Resets the window to the first page and refresh to -1, so the getbtnSuc that follows
        // replaces the recommended list rather than appending to it.
        mHomeBean = homeBean;
        startpos = 0;
        endpos = 6;
        refresh = -1;
        loadData2(0);
        recyclerView.removeAllViews();
        recyclerView_shu.removeAllViews();
        no_net_layout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        List<HomeBean.DataBean.BannersBean.BannerarrayBean> bannerarray = homeBean.getData().getBanners().getBannerarray();
        // The first banner's back color sets the header; the banner list must hold at least one
        // entry, and Color.parseColor throws on a string it cannot parse.
        rgb = Color.parseColor(bannerarray.get(0).getBackcolor());
        imageView.setColor(rgb, rgb);
        // The color is saved under "sp_bh" and posted as a ColorBean2, whose setsY field carries
        // the color value rather than an offset.
        SharedPreferences.Editor edit = activity.getSharedPreferences("sp_bh", Context.MODE_PRIVATE).edit();
        edit.putString("sp_bhcolor", bannerarray.get(0).getBackcolor());
        edit.apply();
        ColorBean2 colorBean2 = new ColorBean2();
        colorBean2.setsY(rgb);
        EventBus.getDefault().post(colorBean2);
        homeAdapter.setData(homeBean);
        // When the adapter reports a banner color change, the header, the saved color and the
        // posted ColorBean2 are updated the same way as on load.
        homeAdapter.setOnItemClickListener(new PinglunClickListener() {
            @Override
            public void onPinglunClick(View view, int position, boolean isChecked, String color) {
                rgb = Color.parseColor(color);
                imageView.setColor(rgb, rgb);
                ColorBean2 colorBean2 = new ColorBean2();
                colorBean2.setsY(rgb);
                EventBus.getDefault().post(colorBean2);
                SharedPreferences.Editor edit = activity.getSharedPreferences("sp_bh", Context.MODE_PRIVATE).edit();
                edit.putString("sp_bhcolor", color);
                edit.apply();
            }
        });
        homeAdapter.setBtnView(home_btn_layout);
        selectView(155567);
    }

    @Override
    public void getbtnSuc(HomeBtnBean homeBean) {
        tv_title.setText("" + homeBean.getData().getNotename());
        img_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MaximumCollectionActivity.class);
                intent.putExtra("type", homeBean.getData().getNotename());
                startActivity(intent);
            }
        });
        // refresh -1 means a fresh load, so the list is replaced; for example, 6 items after a
        // load-more that returns 6 more become 12.
        if (refresh == -1) {
            allCollectsarray.clear();
            allCollectsarray.addAll(0, homeBean.getData().getCommendarray());
        } else {
            allCollectsarray.addAll(homeBean.getData().getCommendarray());
        }
        // Ends the spinner of the main list, which also covers a load-more of the recommended
        // items that the main list triggered.
        recyclerView.onComplete(true);
        moreAdapter.setData(allCollectsarray);
        moreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HomeBtnBean.DataBean.CommendarrayBean bean = allCollectsarray.get(position);
                ReadDetailActivity.jumpTo(mContext, bean.getBookid(), "0");
            }
        });
    }

    @Override
    public void noNet() {
        // Switches to the UI thread because the presenter may report this from the io thread it
        // runs on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                no_net_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The scroll offset and paging flags are reset, so the header fade and load more start
        // over. refresh 0 lets a failed refresh only end the spinner.
        sY = 0;
        have_data = true;
        isLoadResh = true;
        refresh = 0;
        // Waits 1000 ms on the io thread before requesting, so the refresh header stays visible
        // for at least that long.
        loadData(1000);
    }

    @Override
    public void getDataErr() {
        // A failed refresh only stops the spinner; any other failure marks load-more as finished
        // and shows the no-data footer.
        if (refresh == 0) {//刷新数据 请求失败
            recyclerView.onComplete(true);
        } else {
            have_data = true;
            isLoadResh = false;
            recyclerView.onCompleteNodata(true);
        }
    }

    private void loadData(long delayMillis) {
        // The observable never emits. It only runs the presenter call on an io thread after a
        // delay of delayMillis. Results come back through getDataSuc, noNet and getDataErr, so
        // the empty subscriber callbacks are expected.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                SystemClock.sleep(delayMillis);
                //获取数据（获取数据或者其他操作）
                mPresenter.getHomeData(bookclassifyid);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String[] s) {

            }
        });

    }

    @Override
    public void onLoadMore() {
        // Example: with 6 items loaded and lastStartPosition 0, the next request uses startpos 6
        // and endpos 6.
        if (isLoadResh) {
            if (!have_data) {//一开始没有数据
                startpos = startpos;
                endpos = endpos;
                loadData2(1000);
                recyclerView.onComplete(false);
            } else {
                startpos = lastStartPosition + allCollectsarray.size();
                endpos = 6;
                loadData2(1000);
            }
        } else {
            recyclerView.onCompleteNodata(true);
        }
        // Set after the request is scheduled, but the request runs later on the io thread, so
        // getbtnSuc sees 1 and appends.
        refresh = 1;
    }

    /**
     * Same delayed io pattern as loadData; startpos and endpos are read when the io thread runs,
     * not when this is called.
     */
    private void loadData2(long delayMillis) {
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                SystemClock.sleep(delayMillis);
                //获取数据（获取数据或者其他操作）
                mPresenter.getHomeBtnData(String.valueOf(startpos), String.valueOf(endpos));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String[] s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn:
                loadData(0);
                break;
            case R.id.no_net_layout:
                loadData(0);
                break;
            case R.id.rl_search:
                Intent intent = new Intent();
                intent.putExtra("searchContent", tv_search.getText());
                intent.setClass(activity, HomeSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.last_play:
                // Opens the player only when the "Sp_Net" preference reports a connection;
                // otherwise it shows a network error toast.
                SharedPreferences sp_net = activity.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE);
                boolean haveNet = sp_net.getBoolean("havenet", false);
                if (!haveNet) {
                    ToastUtils.popUpToast("网络错误");
                } else {
                    Intent playerIntent = new Intent(activity, PlayerActivity.class);
                    playerIntent.putExtra("bookId", mBookId);
                    playerIntent.putExtra("startPlay", "startplay");
                    startActivity(playerIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives player and scroll commands as plain strings on the main thread, because it changes
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (msg.equals("startload") || msg.equals("playerstart")) {
            isPlay2 = true;
            SharedPreferences sp_play = activity.getSharedPreferences("Sp_Play", Context.MODE_PRIVATE);
            // This local isPlay shadows the field and only sets visibility; the check below uses
            // this.isPlay to pick the animation set.
            boolean isPlay = sp_play.getBoolean("isPlay", false);
            if (isPlay) {
                last_play.setVisibility(View.VISIBLE);
            } else {
                last_play.setVisibility(View.GONE);
            }
            if (!this.isPlay) {
                last_play.setBackgroundResource(R.drawable.paly_img_animation);
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) last_play.getBackground();
                mAnimationDrawable.start();
            } else {
                last_play.setBackgroundResource(R.drawable.paly_img_animation2);
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) last_play.getBackground();
                mAnimationDrawable.start();
            }
        } else if (msg.equals("playerstop")) {
            isPlay2 = false;
            if (!isPlay) {
                last_play.setBackground(getResources().getDrawable(R.drawable.title_play_b1));
            } else {
                last_play.setBackground(getResources().getDrawable(R.drawable.title_play_w1));
            }
        } else if (msg.equals("huadong1")) {
            if (this.sY == 0) {
                recyclerView.smoothScrollBy(0, 0);
            } else {
                recyclerView.smoothScrollBy(0, -(this.sY + 10));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onLoadData2Remote, so no events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
