/*
 * Shows the list of books returned by the presenter's getLatelyData, each with a saved progress,
 * in a pull-to-refresh list; tapping a row opens it in PlayerActivity and a second click target
 * deletes it after a confirm dialog. loadData sleeps on an io thread, then asks the presenter for
 * data using usertempname and mUserId. The presenter answers through getDataSuc, delSuc or noNet,
 * which swap between the list, the empty layout and the offline layout. Those two ids must be read
 * from SharedPreferences before a request; onLoadData2Remote, setUserVisibleHint and the
 * login_state event do this. latelyBean keeps the last response, and the click handlers index it
 * by adapter position.
 */
package com.belvodex.fqtsa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.DialogActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.adapter.HomeLatelyAdapter;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.presenter.lately.LatelyFragmentConstact;
import com.belvodex.fqtsa.presenter.lately.LatelyFragmentPresenter;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.WindowUtils;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LatelyFragment extends BaseFragment<LatelyFragmentPresenter> implements LatelyFragmentConstact.View, PullListener {
    private HomeLatelyAdapter homeLatelyAdapter;
    private PullRecyclerView recyclerView;
    /**
     * -1 until the user first pulls to refresh, then 0; onLoadMore sets 1. noNet reads it to
     * decide whether the list stays visible behind the offline layout.
     */
    private int refresh = -1;
    /**
     * Row picked for deletion, kept so delSuc can remove that row from the adapter once the
     * presenter confirms the delete.
     */
    private int mPosition;
    /**
     * Last response passed to getDataSuc; both click handlers read rows from it by adapter
     * position, so it has to hold data before a row can be clicked.
     */
    private LatelyBean latelyBean;
    private RelativeLayout no_data_layout;
    private RelativeLayout no_net_layout;
    /**
     * Cached network flag, read from the "Sp_Net" preference and changed by the net_ok and net_no
     * events.
     */
    private boolean have_Net;
    /**
     * Value of "UserName" in Sp_UserName; it is sent with every list request.
     */
    private String mUserId;
    /**
     * Name for guests: an 11-character value from RandomUntil, made once and then reused from the
     * "Ls_Name" preference.
     */
    private String usertempname;
    /**
     * Time of the last delete click that was accepted; it is compared against
     * FAST_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;
    private final static int FAST_CLICK_DELAY_TIME = 1500;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // true selects the light status bar flag, which gives dark status bar icons over this
        // screen.
        setAndroidNativeLightStatusBar(activity, true);
        recyclerView = bindView(R.id.recyclerView);

        homeLatelyAdapter = new HomeLatelyAdapter(getActivity());

        // Only pull-to-refresh is enabled and load-more is off, so onRefresh is the only pull
        // callback that fetches data.
        recyclerView
                .setHeadRefreshView(new SimpleRefreshHeadView(activity))
                .setMoreRefreshView(new SimpleRefreshMoreView(activity))
                .setUseLoadMore(false)
                .setUseRefresh(true)
                .setPullLayoutManager(new LinearLayoutManager(activity))
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(homeLatelyAdapter);

        // Click on a row: the network flag is re-read from Sp_Net on every tap, which overwrites
        // have_Net. Guests are then checked against the row's lock flag, and both guests and
        // logged-in users go through the same mobile-data gate before the player opens.
        homeLatelyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                //读取网络状态
                SharedPreferences preferences = activity.getSharedPreferences("Sp_Net", Activity.MODE_PRIVATE);
                have_Net = preferences.getBoolean("havenet", false);
                if (have_Net) {
                    if (!PrefUtilsData.getIsLogin()) {
                        // A guest who taps a row whose islock is "1" goes to login with request
                        // code 7 and does not reach the player.
                        if (latelyBean.getData().getBookinfoarray().get(position).getIslock().equals("1")) {
                            startActivityForResult(new Intent(activity, AccountLoginActivity.class), 7);
                        } else {
                            // Net_Use defaults to true and Net_YIDONG to false. The confirm dialog
                            // appears only for the pair Net_YIDONG true and Net_Use false; for
                            // example, (true, false) shows the dialog and any other pair opens the
                            // player at once.
                            SharedPreferences sp_Net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Activity.MODE_PRIVATE);
                            boolean Net_Use = sp_Net_Use.getBoolean("Net_Use", true);
                            SharedPreferences sp_Net_YIDONG = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Activity.MODE_PRIVATE);
                            boolean Net_YIDONG = sp_Net_YIDONG.getBoolean("Net_YIDONG", false);
                            if (Net_YIDONG) {
                                if (!Net_Use) {
                                    // The first listener opens the player for this row; the second
                                    // one only closes the choice and does nothing else.
                                    DialogActivity.start(BaseApplication.getApp(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    gotoPlayActivity(position);
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                }
                                            });
                                } else {
                                    gotoPlayActivity(position);
                                }
                            } else {
                                gotoPlayActivity(position);
                            }
                        }
                    } else {
                        // A logged-in user skips the lock check but goes through the same
                        // Net_YIDONG and Net_Use gate as a guest.
                        SharedPreferences sp_Net_Use = BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Activity.MODE_PRIVATE);
                        boolean Net_Use = sp_Net_Use.getBoolean("Net_Use", true);
                        SharedPreferences sp_Net_YIDONG = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Activity.MODE_PRIVATE);
                        boolean Net_YIDONG = sp_Net_YIDONG.getBoolean("Net_YIDONG", false);
                        if (Net_YIDONG) {
                            if (!Net_Use) {
                                DialogActivity.start(BaseApplication.getApp(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                gotoPlayActivity(position);

                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });
                            } else {
                                gotoPlayActivity(position);
                            }
                        } else {
                            gotoPlayActivity(position);
                        }

                    }
                } else {
                    // The row is not opened when the stored flag says there is no network.
                    ToastUtils.popUpToast("网络错误");
                }

            }
        });

        // Delete click: throttled, then a confirm dialog whose button sends the row's id, login
        // name and note to the presenter; the result comes back through delSuc.
        homeLatelyAdapter.setOnItemClickListener2(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mPosition is set before the throttle check, so it is updated even when the click
                // is then ignored.
                mPosition = position;
                // 屏蔽多次点击事件
                if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                String title = "确认删除《" + latelyBean.getData().getBookinfoarray().get(position).getBookname() + "》吗?";
                DialogUtils.showCatalogDialog(activity, title, "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.DeleLatelyData(latelyBean.getData().getBookinfoarray().get(position).getId(), latelyBean.getData().getBookinfoarray().get(position).getUserloginname(), latelyBean.getData().getBookinfoarray().get(position).getNote());
                    }
                }, true);
            }
        });

        // The top padding is the status bar height plus 100 px, so the empty message sits below
        // the status bar, which overlaps the content because of the fullscreen layout flag.
        no_data_layout = bindView(R.id.no_data_layout);
        no_data_layout.setPadding(0, WindowUtils.getStatusHeight(getContext()) + 100, 0, 0);
        no_net_layout = bindView(R.id.no_net_layout);
        TextView noDataText = bindView(R.id.no_data_text1);
        TextView tv_btn = no_net_layout.findViewById(R.id.tv_btn);
        noDataText.setText("无最近听书");
        ImageView no_data_img = bindView(R.id.no_data_img);
        no_data_img.setBackground(getResources().getDrawable(R.mipmap.img_wzj));
        // The offline retry button reloads at once, with no delay.
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(0);
            }
        });
    }

    /**
     * Sets the decor view flags. Both paths keep the layout fullscreen. dark adds the light status
     * bar flag, which gives dark icons, and otherwise uses the stable layout flag. Every call in
     * this class passes true.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onLoadData2Remote() {
        // The register here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        SharedPreferences preferences = activity.getSharedPreferences("Sp_Net", Activity.MODE_PRIVATE);
        have_Net = preferences.getBoolean("havenet", false);
        // When online, both ids are filled in but no request is sent from here. Requests come from
        // onResume, setUserVisibleHint, a pull to refresh, the retry button and delSuc.
        if (have_Net) {
            setThreeDefaultView();
            selectView(155563);
            // A guest gets a random temporary name the first time, and it is saved so that later
            // requests use the same name.
            if (!PrefUtilsData.getIsLogin()) {
                SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Activity.MODE_PRIVATE);
                usertempname = sp_Ls_Name.getString("Ls_Name", "");
                if (TextUtils.isEmpty(usertempname)) {
                    usertempname = RandomUntil.getRandom(11);
                    SharedPreferences.Editor edit = activity.getSharedPreferences("Sp_Ls_Name", Activity.MODE_PRIVATE).edit();
                    edit.putString("Ls_Name", usertempname);
                    edit.apply();
                }
            }
            SharedPreferences Sp_userName = activity.getSharedPreferences("Sp_UserName", Activity.MODE_PRIVATE);
            mUserId = Sp_userName.getString("UserName", "");
            no_net_layout.setVisibility(View.GONE);
        } else {
            no_net_layout.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDataSuc(LatelyBean bean) {
        latelyBean = bean;
        homeLatelyAdapter.setData(bean == null || bean.getData() == null ? null : bean.getData().getBookinfoarray());
        recyclerView.onComplete(true);

        if (bean == null || bean.getData() == null || bean.getData().getBookinfoarray().size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);

        }
        recyclerView.onComplete(true);
        selectView(155567);
    }

    @Override
    public void delSuc() {
        // The row is removed from the adapter at once, and then the list is fetched again so that
        // latelyBean, which the click handlers index by position, matches the rows shown again.
        homeLatelyAdapter.removePosition(mPosition);
        homeLatelyAdapter.notifyDataSetChanged();
        loadData(0);
    }

    @Override
    public void noNet() {
        if (refresh == -1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    no_net_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    no_net_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }


        // Both branches end the refresh indicator with false.
        if (refresh == 0) {
            recyclerView.onComplete(false);
        } else {
            recyclerView.onComplete(false);
        }
    }

    @Override
    public void onResume() {
        // Fetches the list each time the fragment resumes, so coming back from the player or the
        // login screen reloads the rows.
        super.onResume();
        loadData(0);
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms on the io thread before the request. refresh is set to 0 right after
        // scheduling, while the request is still pending.
        loadData(1000);
        refresh = 0;
    }

    @Override
    public void onLoadMore() {
        // Only records the state; load-more is switched off in the builder and no request is made
        // here.
        refresh = 1;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.late_fragmentlayout;
    }

    //在后台线程延迟后请求最近听书数据
    private void loadData(final long sleep) {
        //创建被观察者
        Observable.create(new Observable.OnSubscribe<String[]>() {

            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                // subscribeOn(Schedulers.io()) runs this on an io thread, so the sleep does not
                // hold up the UI; the presenter call also starts from that thread.
                SystemClock.sleep(sleep);
                mPresenter.getLatelyData(usertempname, mUserId);
            }
            //注册订阅者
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
                        // A non-empty array ends the refresh as successful; an empty one ends it
                        // with false.
                        recyclerView.onComplete(strings.length > 0);

                    }
                });
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // login_state reloads both ids for the next request but does not fetch the list itself.
        // net_ok and net_no only update have_Net. Any other message is ignored.
        if (msg.equals("login_state")) {
            if (!PrefUtilsData.getIsLogin()) {
                SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Activity.MODE_PRIVATE);
                usertempname = sp_Ls_Name.getString("Ls_Name", "");
                if (TextUtils.isEmpty(usertempname)) {
                    usertempname = RandomUntil.getRandom(11);
                    SharedPreferences.Editor edit = activity.getSharedPreferences("Sp_Ls_Name", Activity.MODE_PRIVATE).edit();
                    edit.putString("Ls_Name", usertempname);
                    edit.apply();
                }
            }
            SharedPreferences Sp_userName = activity.getSharedPreferences("Sp_UserName", Activity.MODE_PRIVATE);
            mUserId = Sp_userName.getString("UserName", "");

        } else if (msg.equals("net_ok")) {
            have_Net = true;
        } else if (msg.equals("net_no")) {
            have_Net = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onLoadData2Remote.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, the status bar style is applied again. If have_Net is
        // true, both ids are refreshed and the list is reloaded; otherwise only the offline layout
        // is shown. This uses the cached have_Net field, not the preference.
        if (isVisibleToUser) {
            setAndroidNativeLightStatusBar(activity, true);

            if (have_Net) {
                if (!PrefUtilsData.getIsLogin()) {
                    SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Activity.MODE_PRIVATE);
                    usertempname = sp_Ls_Name.getString("Ls_Name", "");
                    if (TextUtils.isEmpty(usertempname)) {
                        usertempname = RandomUntil.getRandom(11);
                        SharedPreferences.Editor edit = activity.getSharedPreferences("Sp_Ls_Name", Activity.MODE_PRIVATE).edit();
                        edit.putString("Ls_Name", usertempname);
                        edit.apply();
                    }
                }
                SharedPreferences Sp_userName = activity.getSharedPreferences("Sp_UserName", Activity.MODE_PRIVATE);
                mUserId = Sp_userName.getString("UserName", "");
                loadData(0);
                no_net_layout.setVisibility(View.GONE);
            } else {
                no_net_layout.setVisibility(View.VISIBLE);
                no_data_layout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void gotoPlayActivity(int position) {
        // Opens the player for a row. The extras are the row's progress and id, "isnoshowmobile"
        // set to "1", and the note with its first 7 characters removed. For example, a
        // 10-character note gives its last 3 characters. A note shorter than 7 characters makes
        // substring throw.
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("isnoshowmobile", "1");
        intent.putExtra("progress", latelyBean.getData().getBookinfoarray().get(position).getProgress());
        intent.putExtra("bookId", latelyBean.getData().getBookinfoarray().get(position).getId());
        intent.putExtra("playchaptername", latelyBean.getData().getBookinfoarray().get(position).getNote().substring(7));
        startActivity(intent);
    }
}
