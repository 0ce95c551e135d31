/*
 * Shows one book's detail screen: a comment list whose header holds the book's cover, credits,
 * play count, synopsis and a grid of recommended books, plus play, share, subscribe and comment
 * controls. Each onResume reads the saved chapter position for the book and asks the presenter for
 * chapters from there. getListSuc keeps that chapter page in mChap and requests the details, and
 * getDataSuc binds them, resets the comment paging state and starts the first comment load.
 * pingluhnSuc merges comment pages according to refresh, while onLoadMore advances startpos. The
 * play button coordinates ChapterQueueManager, PlayManager, the play-state and recent-play tables
 * and the sp_name preferences, and EventBus string events carry login, playback and dialog
 * signals.
 */
package com.belvodex.fqtsa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.adapter.CommentAdapter;
import com.belvodex.fqtsa.adapter.ReadDetailAdapter;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DetailCommentBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.PlayLastBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.bean.playStateBean;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.db.PlayerLastDAO;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.presenter.detail.ReadDetailFragmentConstact;
import com.belvodex.fqtsa.presenter.detail.ReadDetailFragmentPresenter;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.RecyclerViewNoBugLinearLayoutManager;
import com.belvodex.fqtsa.utils.StringUtils;
import com.belvodex.fqtsa.utils.clicklistener.PinglunClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;
import com.belvodex.fqtsa.utils.share.ShareDialog;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.belvodex.fqtsa.view.InputTextDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the presenter's view and as the pull list's listener; every clickable view registered in
 * onInitView is routed to the onClick switch below.
 */
public class ReadDetailFragment extends BaseFragment<ReadDetailFragmentPresenter> implements ReadDetailFragmentConstact.View, PullListener {
    private PullRecyclerView recyclerView_pl;

    private CommentAdapter commentAdapter;
    private List<ReadDetailBean.DataBean.RecommendBean.RecommendArrayBean> cnxhList;
    private TextView tv_sc;
    private ImageView img_collect;
    private ImageView head_img;
    private TextView tv_name;
    private TextView tv_yz;
    private TextView tv_py;
    private TextView tv_pc;
    private TextView tv_pj;
    private TextView tv_context;
    private TextView text_pl;
    /**
     * Cleared in getAddSuc, so only the first addCollection result after a guest login triggers
     * the extra details reload.
     */
    private boolean state = false;
    /**
     * startpos and endpos are the two range values sent to getPinglunList; getDataSuc resets them
     * to 0 and 6, and onLoadMore moves startpos forward.
     */
    private int startpos = 0;
    private int endpos = 6;
    private RelativeLayout no_net_layout;
    private RelativeLayout rel_pl;
    private LinearLayout lin_pingjia;
    /**
     * Read by pingluhnSuc: -1 is the first page after details (prepend and scroll to top), 0 is a
     * reload after posting a comment (replace), 1 is load-more (append).
     */
    private int refresh = -1;
    /**
     * have_data picks the onLoadMore branch; isLoadResh turns false after getDataErr and back to
     * true in getDataSuc, and while false load-more only shows the no-data footer.
     */
    private boolean have_data = true;
    private boolean isLoadResh = true;
    private LinearLayout lin_play;
    private int playcount;
    /**
     * Current subscription state, taken from the details and flipped on each logged-in subscribe
     * tap before the server answers.
     */
    private boolean flag;
    private RelativeLayout rel_slj;
    /**
     * Static, so it holds the details last bound by any instance; getDetailDta hands it to other
     * code, and play and share do nothing while it is null.
     */
    public static ReadDetailBean.DataBean.BookdetailsBean bookdetails;
    /**
     * Every comment currently listed; the adapter receives this same list through setPages.
     */
    private List<DetailCommentBean.DataBean.BookdetailsBean.CommentBean.CommentArrBean> allCollectsarray = new ArrayList<>();
    /**
     * Adapter position of the comment most recently tapped for a like, so dianzanSuc updates that
     * row.
     */
    private int mPosition = 0;
    /**
     * Index into lately's bookinfoarray for this book, whose progress is passed to the player.
     */
    private int mPositions = 0;
    private ReadDetailAdapter readDetailAdapter;
    private String mBookId;
    private ShareDialog mShareDialog;
    private LatelyBean lately;
    /**
     * Chapter page starting at the saved chapter position; its first element is the chapter the
     * play button starts or jumps to.
     */
    private List<CatalogBean.DataBean.ChapterArrayBean> mChap;
    private FrameLayout mExpressContainer;
    /**
     * Guest name persisted in Sp_Ls_Name; it stays null in a session where the user was logged in
     * on every resume.
     */
    String usertempname;
    private RelativeLayout no_pinglin_layout;
    private LinearLayout readdetail_headitem;
    private InputTextDialog inputTextDialog;
    private static final int FAST_CLICK_DELAY_TIME = 1500;  // 快速点击的间隔
    /**
     * Shared by every debounced button and by likes, so a tap on one control also blocks taps on
     * another within the window.
     */
    private long lastClickTime = 0;
    private int firstChapterPos;
    /**
     * Measured height of the synopsis text, set after layout in getDataSuc and used to scroll to
     * the comments.
     */
    private int topHight;
    boolean ishide;
    /**
     * Base offset for onLoadMore; it keeps its initial 0 here, so the next start equals the number
     * of comments held.
     */
    private int lastStartPosition;
    /**
     * Chapter position read from the play-state table in onResume; it is also the fallback queue
     * position written to sp_name.
     */
    private int startpos2 = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.readdetail_fragment;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The header is inflated on its own and attached in getDataSuc through setHeaderView, so
        // its widgets can be bound and filled here before any data arrives.
        lin_play = bindView(R.id.lin_play);
        rel_pl = bindView(R.id.rel_pl);
        lin_pingjia = bindView(R.id.lin_pingjia);
        rel_pl.setOnClickListener(this);
        lin_pingjia.setOnClickListener(this);
        img_collect = bindView(R.id.img_collect);
        tv_sc = bindView(R.id.tv_sc);
        LinearLayout lin_share = bindView(R.id.lin_share);
        RelativeLayout re_paly = bindView(R.id.re_paly);
        no_net_layout = bindView(R.id.no_net_layout);
        TextView tv_btn = no_net_layout.findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(this);
        recyclerView_pl = bindView(R.id.recyclerView_pl);
        readdetail_headitem = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.readdetail_headitem, null);
        text_pl = readdetail_headitem.findViewById(R.id.text_pl);
        no_pinglin_layout = readdetail_headitem.findViewById(R.id.no_pinglin_layout);
        rel_slj = readdetail_headitem.findViewById(R.id.rel_slj);
        rel_slj.setOnClickListener(this);
        head_img = readdetail_headitem.findViewById(R.id.home_jp_img);
        tv_name = readdetail_headitem.findViewById(R.id.tv_name);
        tv_yz = readdetail_headitem.findViewById(R.id.tv_yz);
        tv_py = readdetail_headitem.findViewById(R.id.tv_py);
        tv_pc = readdetail_headitem.findViewById(R.id.tv_pc);
        tv_pj = readdetail_headitem.findViewById(R.id.tv_pj);
        tv_context = readdetail_headitem.findViewById(R.id.tv_context);
        mExpressContainer = readdetail_headitem.findViewById(R.id.banner_container);
        GridView gridView = readdetail_headitem.findViewById(R.id.gridView);
        gridView.setFocusable(false);
        commentAdapter = new CommentAdapter(activity);
        commentAdapter.setOnItemClickListener(new PinglunClickListener() {
            @Override
            public void onPinglunClick(View v, int position, boolean isDianZan, String mId) {
                // The position is stored before the login and debounce checks, so it always names
                // the last tapped row even when no request is sent.
                mPosition = position;
                if (!PrefUtilsData.getIsLogin()) {
                    DialogUtils.showCatalogDialog
                            (activity, "请登录后点赞", "去登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getActivity(), AccountLoginActivity.class));
                                }
                            }, true);
                    return;
                }
                // The like guard uses its own 700 ms window but shares lastClickTime with the
                // buttons; a guest tap returns before the timestamp is updated.
                if (System.currentTimeMillis() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (isDianZan) {
                    // The fourth argument is "1" when isDianZan is true and "0" otherwise; the
                    // result comes back through dianzanSuc.
                    mPresenter.AddDianZan(mId, PrefUtilsData.getUser(), "1");
                } else {
                    mPresenter.AddDianZan(mId, PrefUtilsData.getUser(), "0");
                }
            }
        });

        // Pull-to-refresh and load-more both start disabled; pingluhnSuc turns load-more on once
        // at least one comment exists.
        recyclerView_pl.setHeadRefreshView(new SimpleRefreshHeadView(activity)).
                setMoreRefreshView(new SimpleRefreshMoreView(activity)).
                setUseLoadMore(false).
                setUseRefresh(false).
                setPullLayoutManager(new RecyclerViewNoBugLinearLayoutManager(activity)).
                setPullListener(this).
                setPullItemAnimator(null).
                build(commentAdapter);


        readDetailAdapter = new ReadDetailAdapter(getActivity());
        gridView.setAdapter(readDetailAdapter);

        lin_share.setOnClickListener(this);
        bindView(R.id.lin_sc).setOnClickListener(this);
        re_paly.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cnxhList is indexed by grid position, so it must already have been set by
                // getDataSuc and match the adapter data.
                ReadDetailActivity.jumpTo(activity, cnxhList.get(position).getBookid(), "2");
                EventBus.getDefault().unregister(this);
            }
        });
    }


    @Override
    protected void onLoadData2Remote() {
        // Registering with EventBus here pairs with the unregister in onDestroy, so string and
        // Intent events reach this fragment only between the two.
        setThreeDefaultView();
        //决定显示哪个布局
        selectView(155563);
        //获取轮播广告的开关
        mPresenter.getGuanggao();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A guest gets a generated 11-argument random name once, and it is reused on every later
        // resume because it is stored in Sp_Ls_Name.
        if (!PrefUtilsData.getIsLogin()) {
            //随机的
            usertempname = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
            if (TextUtils.isEmpty(usertempname)) {
                usertempname = RandomUntil.getRandom(11);
                SharedPreferences.Editor edit = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).edit();
                edit.putString("Ls_Name", usertempname);
                edit.apply();
            }
        }
        String username = activity.getSharedPreferences("Sp_UserName", Context.MODE_PRIVATE).getString("UserName", "");
        // Read from the arguments on each resume; getDataSuc later replaces it with the id the
        // server returns.
        mBookId = getArguments().getString("bookId");
        List<playStateBean> playStateBeans = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), mBookId);
        if (playStateBeans != null && playStateBeans.size() > 0) {
            // Only the first play-state row counts, because of the break; Integer.valueOf throws
            // NumberFormatException if the stored position is not numeric.
            for (playStateBean playStateBean : playStateBeans) {
                String chapterPos = playStateBean.getChapterPos();
                startpos2 = Integer.valueOf(chapterPos);
                break;
            }
        } else {
            startpos2 = 0;
        }
        // Requests 20 chapters starting at the saved position, so after a resume mChap begins at
        // the chapter last played, or at 0 for a new book.
        mPresenter.getListData(mBookId, String.valueOf(startpos2), String.valueOf(20), "0");
        mPresenter.getFxUrl(usertempname, username);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_btn:
                // Retry on the no-network layout, debounced by 1500 ms, reloads the details.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                mPresenter.getHomeData(mBookId);
                break;
            case R.id.re_paly:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (bookdetails == null) {
                    return;
                }
                List<playStateBean> playStateBeans = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), mBookId);
                // PlayManager receives this book's cover, name, synopsis and id before any branch,
                // so the player screen shows this book whichever path follows.
                PlayManager.setCur_bookpic(bookdetails.getBookpic());
                PlayManager.setCur_bookname(bookdetails.getBookname());
                PlayManager.setCur_bookinfo(bookdetails.getProfile());
                PlayManager.setmBookId(mBookId);
                // Rows in the play-state table mean the book was played before, so the player
                // opens with saved progress instead of a fresh start.
                if (playStateBeans.size() > 0) {
                    if (lately == null || lately.getData().getBookinfoarray().size() == 0) {
                        mPositions = 0;
                    } else {
                        // The inner break only leaves the inner loop, so the last play-state row
                        // with a matching id decides mPositions; with no match it keeps its
                        // previous value.
                        for (playStateBean playStateBean : playStateBeans) {
                            for (int i = 0; i < lately.getData().getBookinfoarray().size(); i++) {
                                if (playStateBean.getBookId().equals(lately.getData().getBookinfoarray().get(i).getId())) {
                                    mPositions = i;
                                    break;
                                }
                            }
                        }
                    }
                    // A guest with recent data may not resume a locked chapter (mChap.get(0), islock "1"). The
                    // guest is sent to login and playback is paused instead.
                    if (!PrefUtilsData.getIsLogin() && lately != null&&mChap.size()>0) {
                        if(mChap.get(0).getIslock().equals("1")){
                            startActivity(new Intent(activity, AccountLoginActivity.class));
                            PlayManager.pause();
                            return;
                        }
                    }
                    // isnoshowmobile "1" goes both to the player screen here and to PlayManager in
                    // the queue branches below.
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("isnoshowmobile", "1");
                    if (lately == null || lately.getData().getBookinfoarray().size() == 0) {
                        //历史数据这里的position也需要避免空指针
                        intent.putExtra("progress", "0");
                    } else {
                        intent.putExtra("progress", lately.getData().getBookinfoarray().get(mPositions).getProgress());
                    }
                    intent.putExtra("bookId", mBookId);
                    // The chapter name shown comes from the first play-state row, the same row
                    // onResume used for startpos2.
                    intent.putExtra("playchaptername", playStateBeans.get(0).getSelectcharname());
                    startActivity(intent);
                } else {
                    // First play of this book: the player screen gets startPlay "is" and the
                    // book's play frequency is counted through AppUtils.AddFrequency.
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("bookId", bookdetails.getBookid());
                    intent.putExtra("startPlay", "is");
                    startActivity(intent);
                    AppUtils.AddFrequency(bookdetails.getBookid());
                }
                // The queue already holds this book, so the code only moves within it instead of
                // reloading chapters from the network.
                if (mBookId.equals(ChapterQueueManager.getInstance().getBookId()) && ChapterQueueManager.getInstance().getChapterQueueSize() > 0) {
                    String currentChaptername = ChapterQueueManager.getInstance().getCurrentChaptername();
                    if (mChap == null || mChap.size() == 0) return;
                    // Names decide the jump. For example, if the queue is on chapter 3 but mChap
                    // starts at chapter 5, the queue position of chapter 5 is played and saved.
                    if (!currentChaptername.equals(mChap.get(0).getChaptername())) {
                        int chapterPosForName = ChapterQueueManager.getInstance().getChapterPosForName(mChap.get(0).getChaptername());
                        PlayManager.setIsNoShowMobile("1");
                        PlayManager.playCurrentPos(chapterPosForName);
                        // sp_name keeps the book id and the queue position just chosen.
                        SharedPreferences.Editor edit = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE).edit();
                        edit.putString("mBookId", mBookId);
                        edit.putString("mChapterPos", String.valueOf(chapterPosForName));
                        edit.apply();
                        //最近播放
                        String username;
                        // Guests are recorded under their stored temporary name, logged-in users
                        // under their account.
                        if (!PrefUtilsData.getIsLogin()) {
                            username = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                        } else {
                            username = PrefUtilsData.getUser();
                        }

                        // The last entry of the recent-play table is treated as the most recent
                        // book, and its last chapter's curpos, or "0" if it has none, is sent
                        // through AppUtils.addLately.
                        List<PlayLastBean> playLastBeans = PlayerLastDAO.INSTANCE.queryBooksChapter(activity);
                        if (playLastBeans != null && playLastBeans.size() > 0) {
                            //最近播放数据
                            List<PlayLastBean> playLastBeans2 = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, playLastBeans.get(playLastBeans.size() - 1).getBookid());
                            String curpos;
                            if (playLastBeans2 != null && playLastBeans2.size() > 0) {
                                curpos = playLastBeans2.get(playLastBeans2.size() - 1).getCurpos();
                            } else {
                                curpos = "0";
                            }
                            AppUtils.addLately(playLastBeans2.get(playLastBeans2.size() - 1).getBookid(), username, playLastBeans2.get(playLastBeans2.size() - 1).getChaptername(), curpos);
                        }

                        // This book is then recorded with mChap's first chapter and its own last
                        // stored curpos, defaulting to "0".
                        CatalogBean.DataBean.ChapterArrayBean bean = mChap.get(0);
                        List<PlayLastBean> playLastBeans2 = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, mBookId);
                        String curpos;
                        if (playLastBeans2 != null && playLastBeans2.size() > 0) {
                            curpos = playLastBeans2.get(playLastBeans2.size() - 1).getCurpos();
                        } else {
                            curpos = "0";
                        }
                        AppUtils.addLately(mBookId, username, bean.getChaptername(), curpos);

                        // Delete then insert keeps one play-state row per book, and the stored
                        // chapterPos is what the next onResume reads into startpos2.
                        PlayStateDAO.INSTANCE.deletePlayState(getActivity(), mBookId);
                        PlayStateDAO.INSTANCE.insertPlayState(getActivity(), mBookId, bookdetails.getBookname(), bean.getMp3Filepath(), String.valueOf(chapterPosForName), mChap.get(0).getChaptername());
                    } else {
                        // When the queue is already on the wanted chapter, playback starts there
                        // only if nothing is playing, so a running chapter is not restarted.
                        if (!PlayManager.isPlaying()) {
                            PlayManager.playCurrentPos(ChapterQueueManager.getInstance().getChapterPosForName(mChap.get(0).getChaptername()));
                        }
                    }
                } else {
                    // The queue is empty or holds another book, so playback is stopped and
                    // chapters for this book are fetched from the network.
                    String username;
                    if (!PrefUtilsData.getIsLogin()) {
                        username = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).getString("Ls_Name", "");
                    } else {
                        username = PrefUtilsData.getUser();
                    }
                    PlayManager.stop();
                    PlayManager.setIsNoShowMobile("1");
                    PlayManager.version_add();//类变量的版本号
                    // Returning here skips the sp_name write at the end of this case.
                    if (mChap == null || mChap.size() == 0) return;
                    //播放指定第一条开始的位置
                    PlayManager.getNetworkChapterInfoToPlayFromChapterName(mBookId, "", "", mChap.get(0).getChaptername());
                    // The same recent-play bookkeeping as the same-book branch runs here, first
                    // for the most recent book and then for this one.
                    List<PlayLastBean> playLastBeans = PlayerLastDAO.INSTANCE.queryBooksChapter(activity);
                    if (playLastBeans != null && playLastBeans.size() > 0) {
                        //最近播放数据
                        List<PlayLastBean> playLastBeans2 = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, playLastBeans.get(playLastBeans.size() - 1).getBookid());
                        String curpos;
                        if (playLastBeans2 != null && playLastBeans2.size() > 0) {
                            curpos = playLastBeans2.get(playLastBeans2.size() - 1).getCurpos();
                        } else {
                            curpos = "0";
                        }
                        AppUtils.addLately(playLastBeans2.get(playLastBeans2.size() - 1).getBookid(), username, playLastBeans2.get(playLastBeans2.size() - 1).getChaptername(), curpos);
                    }
                    List<PlayLastBean> playLastBeans2 = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, mBookId);
                    String curpos;
                    if (playLastBeans2 != null && playLastBeans2.size() > 0) {
                        curpos = playLastBeans2.get(playLastBeans2.size() - 1).getCurpos();
                    } else {
                        curpos = "0";
                    }
                    AppUtils.addLately(mBookId, username, mChap.get(0).getChaptername(), curpos);
                }
                // This runs after either branch and stores the book id and queue position of the
                // first loaded chapter in sp_name. Another book's queue was emptied above and is
                // still loading; there that chapter's index in the book is where mChap started.
                int chapterPosForName = ChapterQueueManager.getInstance().getChapterPosForName(mChap.get(0).getChaptername());
                if (chapterPosForName < 0) {
                    chapterPosForName = startpos2;
                }
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE).edit();
                edit.putString("mBookId", mBookId);
                edit.putString("mChapterPos", String.valueOf(chapterPosForName));
                edit.apply();
                break;
            case R.id.lin_share:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (!PrefUtilsData.getIsLogin()) {
                    startActivity(new Intent(activity, AccountLoginActivity.class));
                    return;
                }
                // Like play, share is ignored until book details have loaded.
                if (bookdetails == null) {
                    return;
                }
                // Sharing needs the havenet flag in Sp_Net, which defaults to false when it was
                // never written.
                if (activity.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).getBoolean("havenet", false)) {
                    if (mShareDialog == null) {
                        mShareDialog = new ShareDialog(activity);
                    }
                    // The share link is the stored share_url prefix with the book id appended.
                    String share_url = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).getString("share_url", "");
                    mShareDialog.show(share_url + bookdetails.getBookid(), bookdetails.getBookpic(), bookdetails.getProfile(), bookdetails.getBookname());
                    mShareDialog.setCanceledOnTouchOutside(true);
                } else {
                    ToastUtils.popUpToast("网络错误");
                }
                break;
            case R.id.lin_pingjia:
                // Scrolls the list to the comment block: topHight plus a fixed dimension minus sY.
                // With topHight 300 and sY 0, the list scrolls by 300 plus the x1018 dimension in
                // pixels.
                if (ishide) {
                    // In the ishide layout, nothing happens until the synopsis height has been
                    // measured.
                    if (topHight == 0) {
                        return;
                    }
                    if (sY == 0) {
                        recyclerView_pl.smoothScrollBy(0, topHight + (int) getResources().getDimension(R.dimen.x1180));
                    } else {
                        recyclerView_pl.smoothScrollBy(0, topHight + (int) getResources().getDimension(R.dimen.x1180) - sY);
                    }
                } else {
                    if (sY == 0) {
                        recyclerView_pl.smoothScrollBy(0, topHight + (int) getResources().getDimension(R.dimen.x1018));
                    } else {
                        recyclerView_pl.smoothScrollBy(0, topHight + (int) getResources().getDimension(R.dimen.x1018) - sY);
                    }
                }
                break;
            case R.id.lin_sc:
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (!PrefUtilsData.getIsLogin()) {
                    // state marks a collect attempt made as a guest. The "logsuc" event then adds
                    // the collection, and getAddSuc then reloads details.
                    state = true;
                    startActivity(new Intent(activity, AccountLoginActivity.class));
                    return;
                } else {
                    // flag flips right away, so a second tap within one request sends the opposite
                    // call; the icon changes only in getAddSuc or getCancleSuc.
                    if (flag) {
                        mPresenter.cancelCollection(PrefUtilsData.getUser(), mBookId);
                        flag = false;
                    } else {
                        mPresenter.addCollection(PrefUtilsData.getUser(), mBookId);
                        flag = true;
                    }
                }
                break;
            case R.id.rel_slj:
                // Writing a comment needs login, and a guest is offered the login screen instead.
                if (!PrefUtilsData.getIsLogin()) {
                    DialogUtils.showCatalogDialog
                            (activity, "请登录后评论", "去登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getActivity(), AccountLoginActivity.class));
                                }
                            }, true);

                    return;
                } else {
                    showPopupCommnet();
                }
                break;
            case R.id.rel_pl:
                if (!PrefUtilsData.getIsLogin()) {
                    DialogUtils.showCatalogDialog
                            (activity, "请登录后评论", "去登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getActivity(), AccountLoginActivity.class));
                                }
                            }, true);

                    return;
                } else {
                    showPopupCommnet();
                }
                break;
        }

    }

    private void showPopupCommnet() {
        // Posts "vis" to every String subscriber; this fragment's own onEventMainThread also
        // receives it and matches no branch.
        EventBus.getDefault().post("vis");
        inputTextDialog = new InputTextDialog(getContext());
        inputTextDialog.setOnKeyboardDisplayListener(new InputTextDialog.OnKeyboardDisplayListener() {
            @Override
            public void onKeyboardDisplayListener(int keyboardHeight) {
            }
        });
        inputTextDialog.setPublishingDynamicsLister(new InputTextDialog.PublishingDynamics() {
            @Override
            public void Release(String data) {
                // A published comment is sent with the logged-in user; addpinglSuc then reloads
                // the first comment page.
                mPresenter.AddPinglun(PrefUtilsData.getUser(), mBookId, data);
            }
        });
        inputTextDialog.show();
    }

    @Override
    public void getDataSuc(ReadDetailBean readDetailBean) {
        // Attaching the header here means the header and comment list appear only after details
        // arrive; on noNet the retry layout shows instead.
        commentAdapter.setHeaderView(readdetail_headitem);
        no_net_layout.setVisibility(View.GONE);
        lin_play.setVisibility(View.VISIBLE);
        cnxhList = readDetailBean.getData().getRecommend().getRecommend_array();
        bookdetails = readDetailBean.getData().getBookdetails();
        // The server's id replaces the argument id, and later comment, collect and play calls use
        // it.
        mBookId = bookdetails.getBookid();
        //重置数据
        have_data = true;
        isLoadResh = true;
        refresh = -1;
        allCollectsarray.clear();
        startpos = 0;
        endpos = 6;
        // The comment request runs on the io scheduler, so it completes after the book details
        // below are bound. It starts after the reset, so it reads the first page.
        loadData(0);
        Glide.with(activity).load(bookdetails.getBookpic()).into(head_img);
        tv_name.setText(bookdetails.getBookname());
        tv_yz.setText("原著:  " + bookdetails.getBookauthor());
        tv_py.setText("播音:  " + bookdetails.getAnnouncer());

        // An empty play count counts as 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(bookdetails.getPlaycount())) {
            playcount = 0;
        } else {
            playcount = Integer.parseInt(bookdetails.getPlaycount());
        }
        // Counts above 10000 are shown in units of 10000: 123456 passes 12.3456 with 1 to
        // StringUtils.formatNumber before 万 is appended, while exactly 10000 prints as is.
        if (playcount > 10000) {
            String formatNumber = StringUtils.formatNumber(playcount / 10000f, 1);
            tv_pc.setText(formatNumber + "万");
        } else {
            tv_pc.setText(playcount + "");
        }

        tv_pj.setText(bookdetails.getBooknumber() + "集");
        tv_context.setText(bookdetails.getProfile());
        readDetailAdapter.setData(cnxhList);
        // flag is taken from the server here, so each details reload undoes any local toggle.
        flag = readDetailBean.getData().getBookdetails().isCollection();
        if (flag) {
            img_collect.setImageDrawable(getResources().getDrawable(R.mipmap.img_detail_collectionsnew));
            tv_sc.setText("已订阅");
        } else {
            img_collect.setImageDrawable(getResources().getDrawable(R.mipmap.img_detail_collectionnew));
            tv_sc.setText("订阅");
        }

        // The height is read in a posted runnable because it is 0 until the view has been laid out
        // with the new synopsis text.
        tv_context.post(new Runnable() {
            @Override
            public void run() {
                topHight = tv_context.getHeight();
                Log.i("Alex", "getMeasuredHeight=" + tv_context.getHeight());
            }
        });
        selectView(155567);
    }

    //存上拉加载的偏移量
    public int sY = 0;

    /**
     * 在后台下载评论列表
     */
    private void loadData(final long sleep) {
        // The request runs on an io thread after the given sleep and reads startpos and endpos
        // only then, so values set right after the call are the ones sent.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                //延时操作
                SystemClock.sleep(sleep);
                mPresenter.getPinglunList(mBookId, String.valueOf(startpos), String.valueOf(endpos), PrefUtilsData.getUser());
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
                //值获取成功
                recyclerView_pl.onComplete(s.length > 0);
            }


        });
    }

    @Override
    public void getAddSuc() {
        // 游客登录后的订阅：订阅成功后再重新取详情，详情里的订阅状态才是新的
        if (state) {
            state = false;
            mPresenter.getHomeData(mBookId);
        }
        // The subscribed look is set at once; for the guest case, the reload above also refreshes
        // flag.
        img_collect.setImageDrawable(getResources().getDrawable(R.mipmap.img_detail_collectionsnew));
        tv_sc.setText("已订阅");
        ToastUtils.popUpToast("订阅成功");
    }

    @Override
    public void getCancleSuc() {
        // Only the visuals change here; flag was already cleared when the tap was handled.
        img_collect.setImageDrawable(getResources().getDrawable(R.mipmap.img_detail_collectionnew));
        ToastUtils.popUpToast("取消订阅成功");
        tv_sc.setText("订阅");
    }

    @Override
    public void noNet() {
        // Swaps the play bar for the retry layout, whose button calls getHomeData again.
        no_net_layout.setVisibility(View.VISIBLE);
        lin_play.setVisibility(View.GONE);
        selectView(155567);
    }

    @Override
    public void ColnoNet() {
        ToastUtils.popUpToast("网络错误");
    }

    @Override
    public void guanggaoSuc(String s) {
        if (s.equals("true")) {
            ishide = true;
        } else {
            ishide = false;
        }
        ishide = false;
    }

    @Override
    public void pingluhnSuc(DetailCommentBean detailCommentBean) {
        //更新头布局中的评论数量等数据
        text_pl.setText("评论 （" + detailCommentBean.getData().getBookdetails().getCommentcount() + "）");
        // A refresh of -1 follows getDataSuc, which has just cleared the list, so inserting at 0
        // gives exactly the first page.
        if (refresh == -1) {
            allCollectsarray.addAll(0, detailCommentBean.getData().getBookdetails().getComment().getComment_arr());
        } else if (refresh == 0) {
            allCollectsarray.clear();
            allCollectsarray.addAll(detailCommentBean.getData().getBookdetails().getComment().getComment_arr());
        } else {
            allCollectsarray.addAll(detailCommentBean.getData().getBookdetails().getComment().getComment_arr());
        }
        commentAdapter.setPages(allCollectsarray);
        // Load-more is offered only when there is at least one comment, and the empty-comment
        // placeholder shows otherwise.
        if (allCollectsarray.size() > 0) {
            no_pinglin_layout.setVisibility(View.GONE);
            recyclerView_pl.setUseLoadMore(true);
        } else {
            no_pinglin_layout.setVisibility(View.VISIBLE);
            recyclerView_pl.setUseLoadMore(false);
        }
        // Only the first load after details jumps to the top and resets the stored offset sY.
        if (refresh == -1) {
            recyclerView_pl.scrollToPosition(0);
            sY = 0;
        }
        recyclerView_pl.onComplete(true);
    }

    @Override
    public void dianzanSuc(String c) {
        // c is passed to the adapter for the row stored in mPosition when the like was tapped.
        commentAdapter.setnotifyposition(mPosition, c);
    }

    @Override
    public void addpinglSuc() {
        //发布评论要刷新数据
        refresh = 0;
        // startpos returns to 0 so that the replace with refresh 0 starts from the first comment.
        startpos = 0;
        loadData(0);
    }

    @Override
    public void getDataErr() {
        // After an error, isLoadResh stays false until getDataSuc, so load-more keeps showing the
        // no-data footer.
        have_data = true;
        isLoadResh = false;
        recyclerView_pl.onCompleteNodata(true);
    }

    @Override
    public void getListSuc(List<CatalogBean.DataBean.ChapterArrayBean> list, String count) {
        // The chapter page is stored before the details request, so mChap is usually set by the
        // time details bind; the play button checks it anyway.
        mChap = list;
        mPresenter.getHomeData(mBookId);
    }


    @Override
    public void getDataSuc2(LatelyBean latelyBean) {
        lately = latelyBean;
    }

    public static ReadDetailBean.DataBean.BookdetailsBean getDetailDta(Context applicationContext) {
        // The context argument is not used; the static details are returned as they are.
        return bookdetails;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // On json_ok, if the player service exists, playback moves to queue position 0 and
        // playPause is called, and firstChapterPos takes the current comment start.
        if (msg.equals("json_ok")) {
            if (PlayManager.mService != null) {//控制播放(播放，暂停)
                PlayManager.playCurrentPos(0);
                PlayManager.playPause();
            }
            firstChapterPos = startpos;
        } else if (msg.equals("logsuc")) {
            if (state) {
                mPresenter.addCollection(PrefUtilsData.getUser(), mBookId);
            }
        } else if (msg.equals("aaa")) {
            // "aaa" closes the comment input dialog if one was opened.
            if (inputTextDialog != null) {
                inputTextDialog.dismiss();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(Intent intent) {
        // Any Intent posted on EventBus is passed to the share dialog as a RESULT_OK result with
        // the fixed request code 10103, and only after the dialog has been created.
        if (mShareDialog != null) {
            mShareDialog.onActivityResult(10103, Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is disabled at build, so this only closes the header.
        recyclerView_pl.onComplete(true);
    }

    //加载更多评论
    @Override
    public void onLoadMore() {
        // Load-more runs only while isLoadResh is true; with have_data false, the same window is
        // requested again and the footer closes with false.
        if (isLoadResh) {
            if (!have_data) {
                startpos = startpos;
                endpos = endpos;
                loadData(1000);
                recyclerView_pl.onComplete(false);
            } else {
                // The next start is the count already held. For example, with 6 comments listed,
                // the request asks for start 6 with endpos 6.
                startpos = lastStartPosition + allCollectsarray.size();
                endpos = 6;
                loadData(1000);
            }
        } else {
            recyclerView_pl.onCompleteNodata(true);
        }
        // refresh is set after loadData returns, but the request itself first sleeps 1000 ms on
        // the io thread, so pingluhnSuc appends.
        refresh = 1;
    }

}
