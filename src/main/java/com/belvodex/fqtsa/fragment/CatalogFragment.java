/*
 * Shows one book's chapter list, starts playback of a tapped chapter, and queues single-chapter
 * downloads. Chapters load in pages of 20: loadData waits on an io thread and then asks the
 * presenter for the range in startpos, endpos and asc. The presenter answers through getDataSuc,
 * getDataErr or noNet, and getDataSuc merges the page into allChapter_array according to refresh.
 * Playback goes through the static PlayManager and the ChapterQueueManager singleton, and
 * downloads go through the ixuea DownloadManager plus a local DBController record per chapter URL.
 * String events on EventBus, some posted by this fragment's own download listener, refresh the
 * download marks and drive playback. onInitView must run first because it reads bookId, and
 * onLoadData2Remote must run before any page arrives because it sets the download manager and
 * database that getDataSuc reads.
 */
package com.belvodex.fqtsa.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.IMusicService;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.AccountLoginActivity;
import com.belvodex.fqtsa.activity.BatchDownloadActivity;
import com.belvodex.fqtsa.activity.BulkPurchaseActivity;
import com.belvodex.fqtsa.activity.DialogActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.activity.ShareLoadNumActivity;
import com.belvodex.fqtsa.adapter.CatalogFragmentAdapter;
import com.belvodex.fqtsa.adapter.SelectPriceAdapter;
import com.belvodex.fqtsa.adapter.XuanJiListAdapter;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.PlayLastBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.bean.SelectJsBean;
import com.belvodex.fqtsa.bean.endchapterplaystateBean;
import com.belvodex.fqtsa.bean.playStateBean;
import com.belvodex.fqtsa.db.DownLoadDAO;
import com.belvodex.fqtsa.db.EndChapterPlayStateDao;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.db.PlayerLastDAO;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.presenter.detail.CatalogFragmentPresenter;
import com.belvodex.fqtsa.presenter.detail.CataloglFragmentConstact;
import com.belvodex.fqtsa.simple.callback.MyDownloadListener;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfo;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.RecyclerViewNoBugLinearLayoutManager;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pull.PullListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshHeadView;
import com.belvodex.fqtsa.utils.pull.SimpleRefreshMoreView;
import com.belvodex.fqtsa.utils.share.ShareDialog2;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CatalogFragment extends BaseFragment<CatalogFragmentPresenter> implements CataloglFragmentConstact.View, AdapterView.OnItemClickListener, ServiceConnection
        , PullListener {

    /**
     * Chapters currently loaded, in the order the adapter shows them. Adapter positions index
     * straight into this list, and getDataSuc replaces, prepends or appends pages here.
     */
    private List<CatalogBean.DataBean.ChapterArrayBean> allChapter_array = new ArrayList<>();
    /**
     * Taken from the "bookId" argument in onInitView. It is compared with ChapterQueueManager's
     * book id to decide whether the play queue already holds this book.
     */
    String bookId = "";
    /**
     * Count or end value sent as the second range argument to getListData. New loads reset it to
     * 20, and onRefresh shrinks it near the top, e.g. lastStartPosition 7 gives 7.
     */
    private int endpos = 20;//结束位置
    /**
     * Sent as the third argument to getListData. onLoadData2Remote sets "0" when a play state
     * exists, and the lin_px click switches it between "1" and "0". It stays null until one of
     * these runs.
     */
    private String asc;//正序1 倒叙0
    private RelativeLayout no_net_layout;
    private ImageView img_px;
    /**
     * Set while startD scans the download lists: true when the chapter's URL matched an entry,
     * false otherwise.
     */
    private boolean flag_ml = false;
    /**
     * Cleared by the "no_data" event. While it is false, onLoadMore requests the same range again
     * instead of the next page.
     */
    private boolean have_data = true;
    /**
     * True after a range is picked in the sheet, and cleared by pull-down and load-more. When it
     * is set, noNet hides the list entirely instead of only showing the overlay.
     */
    private boolean isXj = false;
    /**
     * Cleared by getDataErr on a failed non-prepend load. From then on onLoadMore only shows the
     * no-more-data footer, until a range pick or an order switch sets it again.
     */
    private boolean isLoadResh = true;
    /**
     * Ranges of 20 chapters built from the total count. getStart is treated as 1-based, because a
     * pick subtracts one to get the zero-based startpos.
     */
    private List<SelectJsBean> listNum;
    /**
     * 0 after a "net_wifi" event and 1 after "net_yidong". Only 1 makes getLoadNumSuc check the
     * mobile-data download preference.
     */
    private int net_type = 0;
    private CatalogFragmentAdapter catalogFragmentAdapter;
    private XuanJiListAdapter xuanjiAdapter;
    private TextView tv_num;
    /**
     * Range-picker sheet, inflated once in onInitView and handed to DialogUtils each time tv_xj is
     * clicked.
     */
    private RelativeLayout bottomView;
    private RelativeLayout bottomView_price;
    private Dialog bottomDialog;
    private Dialog bottomDialog_price;
    private DownloadInfo downloadInfo;
    private RelativeLayout re_title;
    /**
     * Zero-based offset of the first chapter to request. Pull-down, load-more, range picks and
     * play history set it before each loadData.
     */
    private int startpos;
    /**
     * Tells getDataSuc how to merge a page: -1 replaces the list, 0 prepends, and any other value
     * (1 from load-more) appends. getDataErr and noNet also branch on it.
     */
    private int refresh = -1;
    private DownloadManager downloadManager;
    private DBController dbController;
    /**
     * Copied from startpos on each "json_ok" event. The "play_one" handler saves it as the chapter
     * position when it records the first loaded chapter.
     */
    private int firstChapterPos = 0;
    protected String TAG = "----下载";
    private TextView tv_load;
    /**
     * Offset of the first chapter held in allChapter_array. onLoadMore adds the list size to it to
     * find the next page, and onRefresh steps 20 back from it.
     */
    private int lastStartPosition;
    private int listenpos;// 听书历史 当前
    /**
     * Recently played books from getDataSuc2. goplay uses it to pick the resume progress passed to
     * the player.
     */
    private LatelyBean lately;
    private String usertempname;
    private List<playStateBean> l_bean;
    /**
     * Index into lately's book list of the entry whose id matches a saved play state. If nothing
     * matches, it keeps its value from the previous goplay call.
     */
    private int mPositions;
    /**
     * Index of the last tapped chapter in allChapter_array, -1 until a tap. The
     * "jsonoknewInstance_" handler falls back to the queue's current chapter while it is -1.
     */
    private int onItemClick_position = -1;
    private ShareDialog2 mShareDialog;
    private ReadDetailBean.DataBean.BookdetailsBean detailDta;
    private PullRecyclerView recyclerView;
    /**
     * "1" when the presenter count request came from a chapter's download button, "0" from the
     * batch button. getLoadNumSuc branches on it.
     */
    private String type_download = "";
    /**
     * Row whose download button was pressed. getLoadNumSuc starts the download for this row once
     * the day's count allows it.
     */
    private int downloadPosition;
    private boolean isSee;
    private boolean have_Net;
    /**
     * Chapter name last resolved from the download database. When a lookup finds no record, the
     * previous value stays in place for the next comparison.
     */
    private String name;
    private String name2;

    /**
     * True means the next lin_px click switches to asc "1" and shows the ascending label. It
     * starts true.
     */
    private boolean iszx = true;
    /**
     * Set in the download-complete branch when the downloaded book already has a row in
     * DownLoadDAO.
     */
    private boolean flag_Cf = false;


    /**
     * Chapter name from the completed download's local record, used in the AddSpot report. It
     * keeps its previous value when no record is found.
     */
    private String chartName;
    /**
     * Returned by bindToService in onInitView and released in onDestroy.
     */
    private PlayManager.ServiceToken mToken;
    private boolean isPlayReady;

    /**
     * Publishes the bound player interface through PlayManager's static mService. The "json_ok"
     * handler checks this field before it starts playback.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        PlayManager.mService = IMusicService.Stub.asInterface(service);
    }

    /**
     * Clears the shared interface so later null checks see that the service is gone.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        PlayManager.mService = null;
    }

    /**
     * 跳转播放 goplay
     */
    private void goplay(int j) {

        //判断是否已是最后一章
        int oldCurrentpostion = ChapterQueueManager.getInstance().getCurrentPosition();
        // Moves the queue's current position to the tapped chapter so that currentChapterIsEnd
        // tests that chapter. Both the early return and the normal path put back the old position
        // afterwards.
        int currentpostion = ChapterQueueManager.getInstance().getChapterPosForName(allChapter_array.get(j).getChaptername());
        ChapterQueueManager.getInstance().setCurrentPosition(currentpostion);
        //1.判断队列大于0   2.且当前章节是最后一章
        if (ChapterQueueManager.getInstance().getChapterQueueSize() > 0 && ChapterQueueManager.getInstance().currentChapterIsEnd()) {
            // End-of-book state for this book. If the first record's flag is "1", the last chapter
            // has finished, so the tap is refused and the queue position is restored.
            List<endchapterplaystateBean> endstate = EndChapterPlayStateDao.INSTANCE.queryPlayState(getActivity(), bookId, "");
            if (endstate.size() > 0) {
                if (endstate.get(0).getIsPlayEnd().equals("1")) {
                    ToastUtils.popUpToast("已经是最后一章");
                    ChapterQueueManager.getInstance().setCurrentPosition(oldCurrentpostion);
                    return;
                }
            }

        } else {
            // A chapter other than the last one (or an empty queue) clears the stored end state,
            // so a later tap on the last chapter is allowed again.
            EndChapterPlayStateDao.INSTANCE.deletePlayEndState(BaseApplication.getApp(), bookId);
        }
        ChapterQueueManager.getInstance().setCurrentPosition(oldCurrentpostion);


        //记录位置
        onItemClick_position = j;
        // Highlights the tapped row by chapter name, not by index.
        catalogFragmentAdapter.changeColor(allChapter_array.get(onItemClick_position).getChaptername());
        // Without book details the player launch and all history records are skipped, but the
        // sp_name write at the end of this method still runs.
        detailDta = ReadDetailFragment.getDetailDta(activity);
        if (detailDta != null) {
            // Saved play states choose the player intent. With a state, the player opens with a
            // resume progress; without one, it opens with startPlay "is".
            List<playStateBean> playStates = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), detailDta.getBookid());
            //设置播放器 书籍信息
            PlayManager.setCur_bookpic(detailDta.getBookpic());
            PlayManager.setCur_bookname(detailDta.getBookname());
            PlayManager.setCur_bookinfo(detailDta.getProfile());
            PlayManager.setmBookId(detailDta.getBookid());
            if (playStates.size() > 0) {
                if (!(lately == null || lately.getData().getBookinfoarray().size() == 0)) {
                    // For each play state, finds the lately entry with the same book id. The outer
                    // loop continues after a match, so the last play state that matches wins.
                    for (playStateBean playState : playStates) {
                        for (int i = 0; i < lately.getData().getBookinfoarray().size(); i++) {
                            if (playState.getBookId().equals(lately.getData().getBookinfoarray().get(i).getId())) {
                                mPositions = i;
                                break;
                            }
                        }
                    }
                } else {
                    mPositions = 0;
                }
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("isnoshowmobile", "1");
                if (!(lately == null || lately.getData().getBookinfoarray().size() == 0)) {
                    // Resume progress is passed only when the lately entry's note contains the
                    // tapped chapter's name; any other chapter starts at "0".
                    if (lately.getData().getBookinfoarray().get(mPositions).getNote().contains(allChapter_array.get(onItemClick_position).getChaptername())) {

                        intent.putExtra("progress", lately.getData().getBookinfoarray().get(mPositions).getProgress());
                    } else {
                        intent.putExtra("progress", "0");
                    }

                } else {

                    intent.putExtra("progress", "0");
                }
                intent.putExtra("bookId", detailDta.getBookid());
                intent.putExtra("playchaptername", allChapter_array.get(onItemClick_position).getChaptername());

                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("bookId", detailDta.getBookid());
                intent.putExtra("startPlay", "is");
                startActivity(intent);
            }
            //增加频次
            AppUtils.AddFrequency(detailDta.getBookid());


            Log.i(TAG, "goplay: " + bookId + "//////////" + ChapterQueueManager.getInstance().getBookId());
            // This book is already in a non-empty queue, so playback switches inside the queue.
            // Otherwise the else branch stops the player and loads this book's chapters from the
            // network.
            if (bookId.equals(ChapterQueueManager.getInstance().getBookId()) && ChapterQueueManager.getInstance().getChapterQueueSize() > 0) {
                //id相同
                if (!(ChapterQueueManager.getInstance().getCurrentChaptername().equals(allChapter_array.get(onItemClick_position).getChaptername()))) {
                    int posi = ChapterQueueManager.getInstance().getChapterPosForName(allChapter_array.get(onItemClick_position).getChaptername());

                    PlayManager.setIsNoShowMobile("1");
                    PlayManager.playCurrentPos(posi);
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE).edit();
                    editor.putString("mBookId", bookId);
                    editor.putString("mChapterPos", String.valueOf(posi));
                    editor.apply();
                    String loginName = "";
                    if (!PrefUtilsData.getIsLogin()) {
                        SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                        loginName = sp_Ls_Name.getString("Ls_Name", "");

                    } else {
                        loginName = PrefUtilsData.getUser();

                    }
                    // Before recording this chapter, the book at the end of the local play history
                    // is reported again with its own last chapter and position. Then this book is
                    // reported.
                    List<PlayLastBean> history = PlayerLastDAO.INSTANCE.queryBooksChapter(activity);
                    if (!(history == null || history.size() == 0)) {
                        List<PlayLastBean> lastBookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, history.get(history.size() - 1).getBookid());
                        String lastBookPos = "";
                        if (lastBookPlays == null || lastBookPlays.size() == 0) {
                            lastBookPos = "0";
                        } else {
                            lastBookPos = lastBookPlays.get(lastBookPlays.size() - 1).getCurpos();
                        }
                        mPresenter.addLately(lastBookPlays.get(lastBookPlays.size() - 1).getBookid(), loginName, lastBookPlays.get(lastBookPlays.size() - 1).getChaptername(), lastBookPos);
                    }
                    CatalogBean.DataBean.ChapterArrayBean chapter = allChapter_array.get(onItemClick_position);

                    List<PlayLastBean> bookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, detailDta.getBookid());
                    String latestPlayPos = "";
                    // Position reported with the chapter: the curpos of this book's last local
                    // record, or "0" when there is none.
                    if (bookPlays == null || bookPlays.size() == 0) {
                        latestPlayPos = "0";
                    } else {
                        latestPlayPos = bookPlays.get(bookPlays.size() - 1).getCurpos();
                    }

                    mPresenter.addLately(detailDta.getBookid(), loginName, chapter.getChaptername(), latestPlayPos);


                    // Delete then insert replaces the book's play-state row with the tapped
                    // chapter and its queue position.
                    PlayStateDAO.INSTANCE.deletePlayState(getActivity(), detailDta.getBookid());
                    PlayStateDAO.INSTANCE.insertPlayState(getActivity(), detailDta.getBookid(), detailDta.getBookname(), chapter.getMp3Filepath(), String.valueOf(posi), allChapter_array.get(onItemClick_position).getChaptername());
                } else {
                    // id相同，章节相同
                    //判断播放张台
                    if (!PlayManager.isPlaying()) {
                        //不是正在播放
                        int posi = ChapterQueueManager.getInstance().getChapterPosForName(allChapter_array.get(onItemClick_position).getChaptername());
                        PlayManager.playCurrentPos(posi);
                    }
                }

            } else {
                //id不同
                String loginName = "";
                if (!PrefUtilsData.getIsLogin()) {
                    SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                    loginName = sp_Ls_Name.getString("Ls_Name", "");

                } else {
                    loginName = PrefUtilsData.getUser();

                }
                // Different book: stop playback, call version_add, then ask PlayManager to fetch
                // this book's chapters and play the tapped one by name.
                PlayManager.stop();
                PlayManager.setIsNoShowMobile("1");
                PlayManager.version_add();
                PlayManager.getNetworkChapterInfoToPlayFromChapterName(bookId, "", "", allChapter_array.get(onItemClick_position).getChaptername());
                List<PlayLastBean> history = PlayerLastDAO.INSTANCE.queryBooksChapter(activity);
                if (!(history == null || history.size() == 0)) {
                    List<PlayLastBean> lastBookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, history.get(history.size() - 1).getBookid());
                    String lastBookPos = "";
                    if (lastBookPlays == null || lastBookPlays.size() == 0) {
                        lastBookPos = "0";
                    } else {
                        lastBookPos = lastBookPlays.get(lastBookPlays.size() - 1).getCurpos();
                    }
                    mPresenter.addLately(lastBookPlays.get(lastBookPlays.size() - 1).getBookid(), loginName, lastBookPlays.get(lastBookPlays.size() - 1).getChaptername(), lastBookPos);
                }
                CatalogBean.DataBean.ChapterArrayBean chapter = allChapter_array.get(onItemClick_position);

                List<PlayLastBean> bookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, detailDta.getBookid());
                String latestPlayPos = "";
                if (bookPlays == null || bookPlays.size() == 0) {
                    latestPlayPos = "0";
                } else {
                    latestPlayPos = bookPlays.get(bookPlays.size() - 1).getCurpos();
                }

                mPresenter.addLately(detailDta.getBookid(), loginName, chapter.getChaptername(), latestPlayPos);

            }
        }

        // Runs on every path that gets this far. It stores this book and the queue position found
        // for the tapped name in sp_name.
        int posi = ChapterQueueManager.getInstance().getChapterPosForName(allChapter_array.get(onItemClick_position).getChaptername());
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE).edit();
        editor.putString("mBookId", bookId);
        editor.putString("mChapterPos", String.valueOf(posi));
        editor.apply();


    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        // The three header controls are routed to this fragment's onClick.
        bindView(R.id.tv_xj).setOnClickListener(this);
        bindView(R.id.lin_px).setOnClickListener(this);
        bindView(R.id.lin_load).setOnClickListener(this);

        re_title = bindView(R.id.re_title);
        img_px = bindView(R.id.img_px);
        tv_load = bindView(R.id.tv_load);
        no_net_layout = bindView(R.id.no_net_layout);
        no_net_layout.setOnClickListener(this);
        tv_num = bindView(R.id.tv_num);
        recyclerView = bindView(R.id.recyclerView);
        catalogFragmentAdapter = new CatalogFragmentAdapter(activity);
        // Pull-down and load-more both call back into this fragment as the PullListener, through
        // onRefresh and onLoadMore.
        recyclerView.setHeadRefreshView(new SimpleRefreshHeadView(mContext))
                .setMoreRefreshView(new SimpleRefreshMoreView(mContext))
                .setUseLoadMore(true)//加载更多
                .setUseRefresh(true)//是否需要刷新
                .setPullLayoutManager(new RecyclerViewNoBugLinearLayoutManager(activity))
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(catalogFragmentAdapter);


        // Price sheet with a three-column grid of SelectPriceAdapter items. It is built here
        // together with its click handling.
        bottomView_price = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.select_price, null);
        TextView tv_start_zj = bottomView_price.findViewById(R.id.tv_start_zj);
        RecyclerView recyclerView2 = bottomView_price.findViewById(R.id.recyclerView);
        TextView tv_num2 = bottomView_price.findViewById(R.id.tv_num);
        TextView submitBtn = bottomView_price.findViewById(R.id.submitBtn);
        GridLayoutManager g2 = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        g2.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(g2);
        SelectPriceAdapter selectPriceAdapter = new SelectPriceAdapter(activity);
        recyclerView2.setAdapter(selectPriceAdapter);
        recyclerView2.setFocusable(false);
        selectPriceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectPriceAdapter.changeState(position);
                // Item 5 opens bulk purchase in addition to marking the item selected.
                if (position == 5) {
                    startActivity(new Intent(activity, BulkPurchaseActivity.class));
                }

            }
        });

        // Range sheet built once. tv_guanbi2 closes it through onClick, and the grid lists one
        // item per 20-chapter range.
        bottomView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_select_catalog, null);
        bottomView.findViewById(R.id.tv_guanbi2).setOnClickListener(this);
        RecyclerView recyclerView = bottomView.findViewById(R.id.recyclerView);
        GridLayoutManager g = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        g.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(g);
        xuanjiAdapter = new XuanJiListAdapter(activity);
        recyclerView.setAdapter(xuanjiAdapter);
        xuanjiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a range restarts the list at that range. Example: a range starting at 21
                // gives startpos 20 and endpos 20. refresh 0 prepends into the emptied list, so
                // the effect is a replacement.
                isXj = true;
                have_data = true;
                startpos = listNum.get(position).getStart() - 1;
                endpos = 20;

                xuanjiAdapter.changeState(position);
                allChapter_array.clear();

                refresh = 0;
                isLoadResh = true;
                lastStartPosition = startpos;
                loadData(0);
                bottomDialog.dismiss();
            }
        });

        // A chapter tap passes three gates before goplay: the Sp_Net flag (false when unset), a
        // guest tapping a locked chapter ("1") is sent to login and playback pauses, and the
        // mobile-data preference.
        catalogFragmentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    SharedPreferences s_net = activity.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE);
                    boolean havenet = s_net.getBoolean("havenet", false);
                    if (!havenet) {

                        ToastUtils.popUpToast("网络错误");
                    } else {
                        if (!PrefUtilsData.getIsLogin()) {
                            if (!(allChapter_array == null || allChapter_array.size() <= 0)) {
                                if (allChapter_array.get(position).getIslock().equals("1")) {
                                    startActivity(new Intent(activity, AccountLoginActivity.class));
                                    PlayManager.pause();
                                    return;
                                }

                            }
                        }

                        // 判断是否允许用流量听书
                     boolean flagNet =  BaseApplication.getApp().getSharedPreferences("Sp_Net_Use", Context.MODE_PRIVATE).getBoolean("Net_Use", true);
                     boolean flagNetYiDong = BaseApplication.getApp().getSharedPreferences("Sp_Net_YIDONG", Context.MODE_PRIVATE).getBoolean("Net_YIDONG", false);
                     if (!flagNetYiDong){
                         if (allChapter_array == null || allChapter_array.size() <= 0) {
                             return;
                         }

                         goplay(position);
                     }else{
                         //流量听书 同意
                         if (flagNet==false){

                             DialogActivity.start(BaseApplication.getApp(), new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     if (allChapter_array == null || allChapter_array.size() == 0) {
                                         return;
                                     }
                                     goplay(position);
                                 }
                             }, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {

                                 }
                             });


                         }else{
                             goplay(position);
                         }
                     }

                    }


                }

            }
        });

        // A row's download button: guests get a login prompt. Everyone else stores the row and
        // asks the presenter for the day's remaining count, and getLoadNumSuc continues with type
        // "1".
        catalogFragmentAdapter.setOnItemClickListener2(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                if (!PrefUtilsData.getIsLogin()) {
                    DialogUtils.showCatalogDialog(activity, "请登录后下载", "去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), AccountLoginActivity.class));
                        }
                    }, true);
                } else {
                    downloadPosition = position;
                    type_download = "1";
                    mPresenter.getLoadNum();

                }

            }
        });

        //引入ServiceToken
        bookId = getArguments().getString("bookId");
        isPlayReady = false;
        // Binds the player service with this fragment as the connection. onServiceConnected then
        // fills PlayManager.mService, and the token is kept for unbinding in onDestroy.
        mToken = PlayManager.bindToService(getActivity(), this,bookId);
        // The static flag and the static context and book id are shared with newInstance and the
        // event handler.
        isContentSucess_Play = false;
        mStaticContext = getActivity();
        mStaticBookid = bookId;

    }

    private void startD(final CatalogBean.DataBean.ChapterArrayBean bean) {


        // Book details supply the name, cover, announcer and number stored with the download.
        detailDta = ReadDetailFragment.getDetailDta(activity);
        // Downloads go into a "d" folder under the external storage root, which is created if
        // missing.
        String download_path = Environment.getExternalStorageDirectory().getAbsolutePath();

        File mparentFile = new File(download_path, "d");
        if (!mparentFile.exists()) {
            mparentFile.mkdirs();
        }
        // The chapter name becomes the file name. isInsideFolder rejects a name that resolves
        // outside the folder, e.g. one starting with "../", and then nothing is downloaded.
        String filePath = mparentFile.getAbsolutePath().concat("/").concat(bean.getChaptername());
        if (!isInsideFolder(mparentFile, new File(filePath))) {
            return;
        }
        // Three cases follow: finished downloads exist (check both lists), only active downloads
        // exist (check those), or neither (start at once). A URL match in either list returns
        // without starting a second download.
        List<DownloadInfo> downloadInfos = downloadManager.findAllDownloaded();
        List<DownloadInfo> downloadInfos2 = downloadManager.findAllDownloading();

        // Chapters match downloads by their MP3 URL compared with the DownloadInfo URI. A match on
        // a finished download also shows a toast.
        if (!(downloadInfos == null || downloadInfos.size() <= 0)) {
            for (int i = 0; i < downloadInfos.size(); i++) {
                if (bean.getMp3Filepath().equals(downloadInfos.get(i).getUri())) {
                    //表示已下载
                    ToastUtils.popUpToast("已下载");
                    flag_ml = true;
                    return;
                } else {
                    flag_ml = false;
                }
            }
            if (!(downloadInfos2 == null || downloadInfos2.size() <= 0)) {
                for (int i = 0; i < downloadInfos2.size(); i++) {
                    if (bean.getMp3Filepath().equals(downloadInfos2.get(i).getUri())) {
                        //表示正在下载
                        flag_ml = true;
                        return;
                    } else {
                        flag_ml = false;
                    }
                }


            }
            if (!flag_ml) {
                // Starts the download, reports one more download to the presenter, and stores a
                // local record keyed by the URL. That record is how names are later resolved from
                // download URIs.
                final MyBusinessInfo mbInfo = new MyBusinessInfo(bean.getChaptername(), bookId, bean.getMp3Filepath());
                downloadInfo = new DownloadInfo.Builder().setUrl(bean.getMp3Filepath()).setPath(filePath)
                        .setBookId(bookId).setTime(bean.getDuration()).setBookName(detailDta.getBookname()).setBookpic(detailDta.getBookpic())
                        .setAnnouncer(detailDta.getAnnouncer()).setBooknumber(detailDta.getBooknumber()).build();
                downloadManager.download(downloadInfo);

                MyBusinessInfLocal myBusinessInfLocal = new MyBusinessInfLocal(mbInfo.getUrl(), mbInfo.getName(), mbInfo.getIcon(), mbInfo.getUrl());
                mPresenter.getAddLoadNum(PrefUtilsData.getUser(), "1");
                try {
                    dbController.createOrUpdateMyDownloadInfo(myBusinessInfLocal);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }


        } else if (!(downloadInfos2 == null || downloadInfos2.size() <= 0)) {
            for (int i = 0; i < downloadInfos2.size(); i++) {
                if (bean.getMp3Filepath().equals(downloadInfos2.get(i).getUri())) {
                    //表示正在下载
                    flag_ml = true;
                    return;
                } else {
                    flag_ml = false;
                }
            }
            if (!flag_ml) {
                final MyBusinessInfo mbInfo = new MyBusinessInfo(bean.getChaptername(), bookId, bean.getMp3Filepath());
                downloadInfo = new DownloadInfo.Builder().setUrl(bean.getMp3Filepath()).setPath(filePath).setBookId(bookId).setTime(bean.getDuration())
                        .setBookName(detailDta.getBookname()).setBookpic(detailDta.getBookpic()).setAnnouncer(detailDta.getAnnouncer()).setBooknumber(detailDta.getBooknumber()).build();
                downloadManager.download(downloadInfo);

                MyBusinessInfLocal myBusinessInfLocal = new MyBusinessInfLocal(mbInfo.getUrl(), mbInfo.getName(), mbInfo.getIcon(), mbInfo.getUrl());
                mPresenter.getAddLoadNum(PrefUtilsData.getUser(), "1");
                try {
                    dbController.createOrUpdateMyDownloadInfo(myBusinessInfLocal);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }


        } else {

            //表示未下载
            final MyBusinessInfo mbInfo = new MyBusinessInfo(bean.getChaptername(), bookId, bean.getMp3Filepath());
            downloadInfo = new DownloadInfo.Builder().setUrl(bean.getMp3Filepath()).setPath(filePath)
                    .setBookId(bookId).setTime(bean.getDuration()).setBookName(detailDta.getBookname()).setBookpic(detailDta.getBookpic())
                    .setAnnouncer(detailDta.getAnnouncer()).setBooknumber(detailDta.getBooknumber()).build();
            downloadManager.download(downloadInfo);

            MyBusinessInfLocal myBusinessInfLocal = new MyBusinessInfLocal(mbInfo.getUrl(), mbInfo.getName(), mbInfo.getIcon(), mbInfo.getUrl());
            mPresenter.getAddLoadNum(PrefUtilsData.getUser(), "1");
            try {
                dbController.createOrUpdateMyDownloadInfo(myBusinessInfLocal);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The listener holds the fragment only through a SoftReference and does nothing once it is
        // cleared. It keeps its own download: the field is replaced by the next chapter's.
        final DownloadInfo info = downloadInfo;
        info.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {


                if (getUserTag() == null || getUserTag().get() == null) {
                    return;
                }


                // Maps the library status to the string events that onEventMainThread handles:
                // prepare or wait posts "Pause", downloading posts "Loding", completed posts
                // "download_suc" after the database updates.
                switch (info.getStatus()) {
                    case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                    case DownloadInfo.STATUS_WAIT:
                        EventBus.getDefault().post("Pause");
                        break;
                    case DownloadInfo.STATUS_DOWNLOADING:
                        EventBus.getDefault().post("Loding");
                        break;
                    case DownloadInfo.STATUS_COMPLETED:
                        ContentValues values = new ContentValues();
                        // On completion, a book row is inserted with state "0" unless one with
                        // this book id already exists. Then h_state is set to "2" for that book.
                        List<DownloadDetailsBean> list = DownLoadDAO.INSTANCE.queryBookData(activity);
                        if (!(list == null || list.size() <= 0)) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getId().equals(info.getBookId())) {
                                    flag_Cf = true;
                                    break;
                                } else {
                                    flag_Cf = false;
                                }

                            }
                            if (!flag_Cf) {
                                DownLoadDAO.INSTANCE.insertBookData(activity, info.getBookId(), info.getBookName(), info.getBookPic(), info.getAnnouncer(), info.getBookNumber(), "0");
                            }

                        } else {
                            DownLoadDAO.INSTANCE.insertBookData(activity, info.getBookId(), info.getBookName(), info.getBookPic(), info.getAnnouncer(), info.getBookNumber(), "0");
                        }
                        values.put("h_state", "2");
                        DownLoadDAO.INSTANCE.updateBookData(activity, String.valueOf(info.getBookId()), values);
                        // Blocks the calling thread for 500 ms before the local record lookup.
                        SystemClock.sleep(500);

                        try {
                            MyBusinessInfLocal myBusinessInfLocal = dbController.findMyDownloadInfoById(info.getUri());
                            if (myBusinessInfLocal!=null){
                                chartName= myBusinessInfLocal.getName();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // Reports event "4" with "bookId/chapterName" as its value.
                        AppUtils.AddSpot("4", info.getBookId() + "/" + chartName);
                        //表示下载ok
                        EventBus.getDefault().post("download_suc");
                        break;
                    default:
                        break;
                }

            }
        });


    }

    /**
     * Canonical paths resolve ".." segments, so the check uses real locations. The target must
     * start with the base path plus a separator. Example: base /sdcard/d and target /sdcard/d2/x
     * fail, because "/sdcard/d2/x" does not start with "/sdcard/d/". Any IOException also returns
     * false.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onLoadData2Remote() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // once for repeated calls.
        if (EventBus.getDefault().isRegistered(this)) {
            Log.e("testuser666", "已注册");
        } else {
            EventBus.getDefault().register(this);
            Log.e("testuser666", "未注册");
        }


        // startD and getDataSuc need the download manager and database, so this must run before
        // the first page arrives.
        downloadManager = DownloadService.getDownloadManager(activity);
        try {
            dbController = DBController.getInstance(activity);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // With a saved play state, loading starts at that chapter in order "0". Example:
        // chapterPos "57" makes startpos, lastStartPosition and sta_pos all 57. A non-numeric
        // value makes Integer.valueOf throw.
        l_bean = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), bookId);
        if (l_bean.size() > 0) {
            for (playStateBean playstatebean : l_bean) {
                listenpos = Integer.valueOf(playstatebean.getChapterPos());
                break;
            }
            asc = "0";//播放历史 倒序加载章节
            startpos = listenpos;
            lastStartPosition = startpos;
            sta_pos = lastStartPosition;
        }
        String bookId2 = ChapterQueueManager.getInstance().getBookId();

        if (PlayManager.isPlaying() || PlayManager.isPause()) {
            bookId2.equals(bookId);
        }
        // Passes the start offset to the queue, which is still 0 when there is no play history.
        ChapterQueueManager.getInstance().setDbStartPos(lastStartPosition);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guests get a generated name of length argument 11, stored once in Sp_Ls_Name and reused
        // afterwards. For logged-in users usertempname is not assigned here.
        if (!PrefUtilsData.getIsLogin()) {
            SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
            usertempname = sp_Ls_Name.getString("Ls_Name", "");
            if (TextUtils.isEmpty(usertempname)) {
                usertempname = RandomUntil.getRandom(11);
                SharedPreferences.Editor editor = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).edit();
                editor.putString("Ls_Name", usertempname);
                editor.apply();
            }

        }
        SharedPreferences sp_UserName = activity.getSharedPreferences("Sp_UserName", Context.MODE_PRIVATE);
        String sharename = sp_UserName.getString("UserName", "");
        // Requests the share URL on every resume with the guest name and the stored user name.
        mPresenter.getFxUrl(usertempname, sharename);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.catalog_fragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Retry from the no-network layout reloads the current range right away.
        if (i == R.id.no_net_layout) {
            loadData(0);

        } else if (i == R.id.lin_px) {


            // Switching order restarts at offset 0 with a page of 20 and refresh -1, so the list
            // is replaced. iszx true selects "1" and the ascending label and icon; false selects
            // "0".
            if (iszx) {
                have_data = true;
                isLoadResh = true;
                refresh = -1;
                lastStartPosition = 0;
                startpos = 0;
                endpos = 20;
                asc = "1";
                iszx = false;
                loadData(0);
                tv_load.setText("正序");
                img_px.setBackground(getResources().getDrawable(R.mipmap.img_zx));
            } else {
                have_data = true;
                isLoadResh = true;
                refresh = -1;
                lastStartPosition = 0;
                startpos = 0;
                endpos = 20;
                asc = "0";
                iszx = true;
                loadData(0);
                tv_load.setText("倒序");
                img_px.setBackground(getResources().getDrawable(R.mipmap.img_daoxu));
            }


        } else if (i == R.id.tv_xj) {
            // The helper receives the previous dialog instance and returns the one kept for
            // tv_guanbi2 to dismiss.
            bottomDialog = DialogUtils.showExpertInterrogationDialog(activity, 0, bottomDialog, bottomView);
        } else if (i == R.id.tv_guanbi2) {
            bottomDialog.dismiss();
        } else if (i == R.id.lin_load) {
            // Batch download: guests get a login prompt. Otherwise type "0" is set and
            // getLoadNumSuc decides between opening BatchDownloadActivity and a limit dialog.
            if (!PrefUtilsData.getIsLogin()) {
                DialogUtils.showCatalogDialog(activity, "请登录后下载", "去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AccountLoginActivity.class));
                    }
                }, true);
            } else {
                //批量下载
                type_download = "0";
                mPresenter.getLoadNum();

            }


        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.getId();
    }

    @Override
    public void getDataSuc(List<CatalogBean.DataBean.ChapterArrayBean> array, String charptercount) {
        // Example: the list holds chapters 40–59 from lastStartPosition 40. A pull-down loads
        // 20–39 with refresh 0, which is prepended, so the list becomes 20–59.
        if (refresh == -1) {
            allChapter_array.clear();
            allChapter_array.addAll(0, array);
        } else {
            if (refresh == 0) {
                allChapter_array.addAll(0, array);
            } else {
                allChapter_array.addAll(array);
            }
        }
        re_title.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        no_net_layout.setVisibility(View.GONE);
        tv_num.setText("共" + charptercount + "集");
        // The total count must be numeric text, or parseInt throws. The range list is rebuilt on
        // every page.
        listNum = AppUtils.getListNum(Integer.parseInt(charptercount), 20);
        xuanjiAdapter.setData(listNum);
        int x = 0;

        // Selects the range containing startpos+1 (1-based); the last matching range wins and 0 is
        // the fallback. Example: startpos 45 selects the range whose start ≤ 46 ≤ end.
        for (int j = 0; j < listNum.size(); j++) {
            if (startpos + 1 >= listNum.get(j).getStart() && startpos + 1 <= listNum.get(j).getEnd()) {
                x = j;

            }
        }
        xuanjiAdapter.changeState(x);

        // The adapter receives this same list object, so later merges are what it shows.
        catalogFragmentAdapter.setData(allChapter_array);
        List<playStateBean> clickState = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), bookId);
        if (clickState.size() > 0) {
            // Re-highlights the saved play chapter by name after each load.
            catalogFragmentAdapter.changeColor(clickState.get(0).getSelectcharname());
        }

        recyclerView.onComplete(true);
        // Download marks: each loaded chapter is compared with the names of finished downloads and
        // marked "5" on the first match or "0" otherwise. The active-download pass below runs
        // after it and sets a matching row to that download's numeric status.
        List<DownloadInfo> list = downloadManager.findAllDownloaded();
        for (int i = 0; i < allChapter_array.size(); i++) {
            if (!(list == null || list.size() <= 0)) {

                for (int j = 0; j < list.size(); j++) {
                    try {
                        MyBusinessInfLocal myBusinessInfLocal = DBController.getInstance(activity).findMyDownloadInfoById(list.get(j).getUri());
                        if (myBusinessInfLocal != null) {
                            name = myBusinessInfLocal.getName();

                        }


                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (allChapter_array.get(i).getChaptername().equals(name)) {
                        //表示已下载
                        catalogFragmentAdapter.changeState("5", i);

                        break;
                    } else {
                        catalogFragmentAdapter.changeState("0", i);
                    }
                }
            }

        }
        List<DownloadInfo> list2 = downloadManager.findAllDownloading();
        for (int i = 0; i < allChapter_array.size(); i++) {
            if (!(list2 == null || list2.size() <= 0)) {
                for (int j = 0; j < list2.size(); j++) {
                    try {
                        MyBusinessInfLocal myBusinessInfLocal = DBController.getInstance(activity).findMyDownloadInfoById(list2.get(j).getUri());
                        if (myBusinessInfLocal != null) {
                            name2 = myBusinessInfLocal.getName();
                        }


                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (allChapter_array.get(i).getChaptername().equals(name2)) {
                        int status = list2.get(j).getStatus();
                        catalogFragmentAdapter.changeState("" + status, i);

                        break;
                    } else {
                        catalogFragmentAdapter.changeState("0", i);
                    }
                }
            }

        }
        // Player metadata is refreshed only when the play queue belongs to this book.
        detailDta = ReadDetailFragment.getDetailDta(activity);
        if (detailDta!=null){
            String bookId2 = ChapterQueueManager.getInstance().getBookId();

            if (bookId.equals(bookId2)) {
                PlayManager.setCur_bookpic(detailDta.getBookpic());
                PlayManager.setCur_bookname(detailDta.getBookname());
                PlayManager.setCur_bookinfo(detailDta.getProfile());
                PlayManager.setmBookId(detailDta.getBookid());
            }
        }

    }

    @Override
    public void getDataErr() {
        // A failed prepend only closes the header. Other failures set isLoadResh false, so later
        // load-more calls show the no-more-data footer.
        if (refresh == 0) {
            recyclerView.onComplete(true);
        } else {
            have_data = true;
            isLoadResh = false;
            recyclerView.onCompleteNodata(true);
        }
    }

    @Override
    public void noNet() {
        // The first load and loads after a range pick hide the list and show the no-network
        // layout. A pull-down or load-more failure keeps the list visible under the layout.
        // runOnUiThread lets this be called from any thread.
        if (refresh == -1) {
            //不刷新
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //断网  不行
                    re_title.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    no_net_layout.setVisibility(View.VISIBLE);
                }
            });

        } else {
            //刷新
            if (isXj) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //断网  不行
                        re_title.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_net_layout.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        re_title.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        no_net_layout.setVisibility(View.VISIBLE);
                    }
                });
            }


        }
        if (refresh == 0) {
            recyclerView.onComplete(false);
        } else {
            have_data = true;
            recyclerView.onComplete(false);
        }
    }

    @Override
    public void getLoadNumSuc(DownLoadNumBean bean) {
        // The share count from every response is saved to Sp_sharenum.
        SharedPreferences.Editor editor = activity.getSharedPreferences("Sp_sharenum", Context.MODE_PRIVATE).edit();
        editor.putString("sharenum", bean.getSharenum());
        editor.apply();
        detailDta = ReadDetailFragment.getDetailDta(activity);
        if (type_download.equals("1")) {
            // Limit dialogs on this path need a count that is not empty and not "0" but parses
            // below 1, e.g. "-1". Any count of 1 or more goes to the network checks and startD.
            if (!TextUtils.isEmpty(bean.getSurplusnum()) && !bean.getSurplusnum().equals("0")) {
                int surplusnum = TextUtils.isEmpty(bean.getSurplusnum()) ? 0 : Integer.valueOf(bean.getSurplusnum());
                if (1 > surplusnum) {
                    // When shares equal the daily maximum, only a reselect dialog is shown;
                    // otherwise the dialog also offers sharing.
                    if (!TextUtils.isEmpty(bean.getSharenum()) && bean.getSharenum().equals(bean.getOnedaymaxsharenum())) {
                        String content = "当前所选章节已超出今日可下载(" + surplusnum + "集)请重新选择";
                        DialogUtils.showVersDialog(activity, content, "重新选择", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true);
                    } else {
                        DialogUtils.showCatalogDialog_play(activity, "当前所选章节已超出今日上限(集)", "请重新选择或分享到群增加下载机会", "确定", "分享到群", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // The share dialog is created on first use and reused. Its link is
                                // the saved share_url followed by the book id.
                                if (mShareDialog == null) {
                                    mShareDialog = new ShareDialog2(activity);
                                }


                                SharedPreferences sharedPreferences = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE);
                                String address = sharedPreferences.getString("share_url", "");

                                mShareDialog.show(address + detailDta.getBookid(), detailDta.getBookpic(), detailDta.getProfile(), detailDta.getBookname());
                                mShareDialog.setCanceledOnTouchOutside(true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true);
                    }
                } else {
                    // Sp_Net counts as online when unset here. On mobile data (net_type 1) with
                    // Net_Use2 false, a confirm dialog runs startD; otherwise startD runs
                    // directly.
                    SharedPreferences s_net = activity.getSharedPreferences("Sp_Net", Context.MODE_PRIVATE);
                    boolean havenet = s_net.getBoolean("havenet", true);
                    if (havenet) {
                        SharedPreferences sp_Net_Use2 = activity.getSharedPreferences("Sp_Net_Use2", Context.MODE_PRIVATE);
                        boolean net_use2 = sp_Net_Use2.getBoolean("Net_Use2", true);
                        if (net_type == 1) {
                            if (!net_use2) {
                                DialogUtils.showCatalogDialog(activity, "正在使用移动网络，下载会消耗流量", "继续下载", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        startD(allChapter_array.get(downloadPosition));

                                    }
                                }, true);
                            } else {

                                startD(allChapter_array.get(downloadPosition));
                            }
                        } else {

                            startD(allChapter_array.get(downloadPosition));
                        }

                    } else {
                        ToastUtils.popUpToast("没有网络");
                    }
                }


            } else {
                // An empty or "0" count: with shares used up the dialog links to
                // ShareLoadNumActivity; otherwise it offers sharing and shows the default daily
                // number.
                if (!TextUtils.isEmpty(bean.getSharenum()) && bean.getSharenum().equals(bean.getOnedaymaxsharenum())) {
                    DialogUtils.showCatalogDialog_play(activity, "今日下载机会已用尽,请明日再来", "详情可到“我的-今日可下载次数”查看", "取消", "去查看", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            startActivity(new Intent(activity, ShareLoadNumActivity.class));

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, true);
                } else {
                    DialogUtils.showCatalogDialog_play(activity, "今日下载已达上限(" + bean.getDefaultnum() + "集)", "分享到群可增加下载机会", "取消", "分享到群", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (mShareDialog == null) {
                                mShareDialog = new ShareDialog2(activity);
                            }


                            SharedPreferences sharedPreferences = BaseApplication.getApp().getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE);
                            String address = sharedPreferences.getString("share_url", "");

                            mShareDialog.show(address + detailDta.getBookid(), detailDta.getBookpic(), detailDta.getProfile(), detailDta.getBookname());
                            mShareDialog.setCanceledOnTouchOutside(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, true);
                }

            }




        } else {
            // Batch download is blocked only when both the count is "0" and shares are at the
            // maximum. Example: count "0" with sharenum "2" and maximum "3" still opens
            // BatchDownloadActivity with the book extras.
            if (!(bean.getSurplusnum().equals("0") && bean.getSharenum().equals(bean.getOnedaymaxsharenum()))) {
                detailDta = ReadDetailFragment.getDetailDta(activity);
                Intent intent = new Intent(activity, BatchDownloadActivity.class);
                intent.putExtra("bookId", detailDta.getBookid());
                intent.putExtra("bookName", detailDta.getBookname());
                intent.putExtra("bookPic", detailDta.getBookpic());
                intent.putExtra("bookAuthor", detailDta.getAnnouncer());
                intent.putExtra("bookNumber", detailDta.getBooknumber());
                intent.putExtra("bookProfile", detailDta.getProfile());
                startActivity(intent);
            } else {
                //跳转
                DialogUtils.showCatalogDialog_play(activity, "今日下载机会已用尽,请明日再来", "详情可到“我的-今日可下载次数”查看", "取消", "去查看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(activity, ShareLoadNumActivity.class));

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true);
            }
        }

    }

    @Override
    public void getDataSuc2(LatelyBean bean) {
        // The page is requested only after lately is stored, so goplay can read resume progress
        // from it.
        lately = bean;
        loadData(0);
    }

    @Override
    public void addLatelySuc() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters from EventBus and releases the service binding. The token is nulled so a
        // repeated call does not unbind again.
        EventBus.getDefault().unregister(this);
        if (mToken != null) {
            PlayManager.unbindFromService(mToken);
            mToken = null;
        }
    }
    /**
     * Static copies of the activity and book id set in onInitView. newInstance reads them, and
     * they outlive this instance until the next onInitView.
     */
    private static Context mStaticContext;
    private static String mStaticBookid;

    /**
     * Delivered on the main thread whatever thread posted: the download listener, the queue
     * loader's timer thread or the player service's worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventdata) {

        // "json_ok" starts position 0 and then calls playPause, but only when the service is
        // connected and isContentSucess_Play is set. In every case it records startpos as
        // firstChapterPos.
        if (eventdata.equals("json_ok")) {
            //准备数据
            if (PlayManager.mService!=null && isContentSucess_Play){
                //服务连接
                isContentSucess_Play = false;

                PlayManager.playCurrentPos(0);
                PlayManager.playPause();
            }
            firstChapterPos = startpos;

        } else if (eventdata.equals("net_wifi")) {
            net_type = 0;
        } else if (eventdata.equals("net_yidong")) {
            net_type = 1;
        } else if (eventdata.equals("no_data")) {
            // Makes the next load-more request the same range again.
            have_data = false;
        } else if (eventdata.equals("playernext")) {
            PlayStateDAO.INSTANCE.queryPlayState(getActivity(), bookId).size();
        } else if (eventdata.equals("Loding")) {
            // "Loding" marks rows in two passes. First finished downloads give "5" or "0". Then a
            // matching active download gives "2" with its size and progress, or "1" when preparing
            // or waiting. Rows without an active match keep the first pass's mark.
            List<DownloadInfo> list = downloadManager.findAllDownloaded();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (!(list == null || list.size() <= 0)) {
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            MyBusinessInfLocal myBusinessInfLocal = DBController.getInstance(activity).findMyDownloadInfoById(list.get(j).getUri());
                            if (myBusinessInfLocal != null) {
                                name = myBusinessInfLocal.getName();
                            }


                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (allChapter_array.get(i).getChaptername().equals(name)) {
                            //表示已下载
                            catalogFragmentAdapter.changeState("5", i);

                            break;
                        } else {
                            catalogFragmentAdapter.changeState("0", i);
                        }
                    }
                }

            }
            List<DownloadInfo> list2 = downloadManager.findAllDownloading();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (!(list2 == null || list2.size() <= 0)) {
                    for (int j = 0; j < list2.size(); j++) {
                        try {
                            MyBusinessInfLocal myBusinessInfLocal = DBController.getInstance(activity).findMyDownloadInfoById(list2.get(j).getUri());
                            if (myBusinessInfLocal != null) {
                                name2 = myBusinessInfLocal.getName();
                            }


                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        int status = list2.get(j).getStatus();

                        if (status == DownloadInfo.STATUS_DOWNLOADING && allChapter_array.get(i).getChaptername().equals(name2)) {
                            catalogFragmentAdapter.changeState("2", i);
                            catalogFragmentAdapter.changeState2(list2.get(j).getSize(), list2.get(j).getProgress());
                            break;
                        } else if ((status == DownloadInfo.STATUS_PREPARE_DOWNLOAD || status == DownloadInfo.STATUS_WAIT) && allChapter_array.get(i).getChaptername().equals(name2)) {
                            catalogFragmentAdapter.changeState("1", i);
                            break;
                        }
                    }
                }

            }
        } else if (eventdata.equals("Pause")) {
            // "Pause" runs the same two-pass refresh as "Loding".
            List<DownloadInfo> list = downloadManager.findAllDownloaded();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (!(list == null || list.size() <= 0)) {

                    for (int j = 0; j < list.size(); j++) {
                        try {
                            MyBusinessInfLocal myBusinessInfLocal = DBController.getInstance(activity).findMyDownloadInfoById(list.get(j).getUri());
                            if (myBusinessInfLocal != null) {
                                name = myBusinessInfLocal.getName();
                            }


                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (allChapter_array.get(i).getChaptername().equals(name)) {
                            //表示已下载
                            catalogFragmentAdapter.changeState("5", i);

                            break;
                        } else {
                            catalogFragmentAdapter.changeState("0", i);
                        }
                    }
                }

            }
            List<DownloadInfo> list2 = downloadManager.findAllDownloading();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (!(list2 == null || list2.size() <= 0)) {
                    for (int j = 0; j < list2.size(); j++) {
                        try {
                            MyBusinessInfLocal myBusinessInfLocal = DBController.getInstance(activity).findMyDownloadInfoById(list2.get(j).getUri());
                            if (myBusinessInfLocal != null) {
                                name2 = myBusinessInfLocal.getName();
                            }


                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        int status = list2.get(j).getStatus();

                        if (status == DownloadInfo.STATUS_DOWNLOADING && allChapter_array.get(i).getChaptername().equals(name2)) {
                            catalogFragmentAdapter.changeState("2", i);
                            catalogFragmentAdapter.changeState2(list2.get(j).getSize(), list2.get(j).getProgress());
                            break;
                        } else if ((status == DownloadInfo.STATUS_PREPARE_DOWNLOAD || status == DownloadInfo.STATUS_WAIT) && allChapter_array.get(i).getChaptername().equals(name2)) {
                            catalogFragmentAdapter.changeState("1", i);
                            break;
                        }
                    }
                }

            }
        } else if (eventdata.equals("download_suc")) {
            // "download_suc" only re-runs the finished-download pass.
            List<DownloadInfo> list = downloadManager.findAllDownloaded();
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (!(list == null || list.size() <= 0)) {

                    for (int j = 0; j < list.size(); j++) {
                        try {
                            MyBusinessInfLocal myBusinessInfLocal = DBController.getInstance(activity).findMyDownloadInfoById(list.get(j).getUri());
                            if (myBusinessInfLocal != null) {
                                name = myBusinessInfLocal.getName();
                            }


                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (allChapter_array.get(i).getChaptername().equals(name)) {
                            //表示已下载
                            catalogFragmentAdapter.changeState("5", i);

                            break;
                        } else {
                            catalogFragmentAdapter.changeState("0", i);
                        }
                    }
                }

            }

        } else if (eventdata.equals("play_one")) {
            // "play_one" pauses playback and highlights the saved chapter. Without a saved state,
            // it highlights the first loaded chapter and saves it at position firstChapterPos,
            // then newInstance starts playback.
            if (PlayManager.isPlaying()) {
                PlayManager.pause();
            }
            detailDta = ReadDetailFragment.getDetailDta(activity);
            List<playStateBean> playstatebeans = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), detailDta.getBookid());

            if (playstatebeans != null && playstatebeans.size() > 0) {
                playStateBean entity = playstatebeans.get(0);
                catalogFragmentAdapter.changeColor(entity.getSelectcharname());
            } else {
                //删
                catalogFragmentAdapter.changeColor(allChapter_array.get(0).getChaptername());
                PlayStateDAO.INSTANCE.deletePlayState(getActivity(), detailDta.getBookid());
                PlayStateDAO.INSTANCE.insertPlayState(getActivity(), detailDta.getBookid(), detailDta.getBookname(), allChapter_array.get(0).getMp3Filepath(), String.valueOf((firstChapterPos + 0)), allChapter_array.get(0).getChaptername());

            }
            newInstance();
            Log.i(TAG, "onEventMainThread: " + allChapter_array.size());
        } else if (eventdata.equals("logsuc")) {
            //刷新增加收听记录
            catalogFragmentAdapter.notifyDataSetChanged();
        } else if (eventdata.indexOf("jsonoknewInstance_") == 0) {

            // The event carries the queue position after the prefix, e.g. "jsonoknewInstance_12"
            // gives "12". For guests the queue is moved there first, and a locked current chapter
            // ("1") opens login instead of playing.
            String jsonPos = eventdata.substring("jsonoknewInstance_".length());
            //是否登录 未登录 当前播放item 是否可试听
            if (!(PrefUtilsData.getIsLogin())) {
                ChapterQueueManager.getInstance().setCurrentPosition(Integer.valueOf(jsonPos));
                if (PlayManager.getCurrentChapter() != null && PlayManager.getCurrentChapter().getIslock().equals("1")) {
                    startActivity(new Intent(getActivity(), AccountLoginActivity.class));
                    return;
                }
            }

            // Plays that position and stores it with this book in sp_name.
            PlayManager.playCurrentPos(Integer.valueOf(jsonPos));
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE).edit();
            editor.putString("mBookId", bookId);
            editor.putString("mChapterPos", String.valueOf(jsonPos));
            editor.apply();

            String loginName = "";
            if (!PrefUtilsData.getIsLogin()) {
                SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                loginName = sp_Ls_Name.getString("Ls_Name", "");

            } else {
                loginName = PrefUtilsData.getUser();

            }
            String chapterName;
            String mp3Filepath;
            // Without a tapped chapter, jsonPos is a queue position, not an index into the loaded
            // page, so the chapter is the queue's at jsonPos, where playCurrentPos has just moved.
            if (onItemClick_position == -1) {
                chapterName = PlayManager.getCurrentChapter().getChapterName();
                mp3Filepath = PlayManager.getCurrentChapter().getChapterFilePath();
            } else {
                chapterName = allChapter_array.get(onItemClick_position).getChaptername();
                mp3Filepath = allChapter_array.get(onItemClick_position).getMp3Filepath();
            }

            // Unlike goplay, an empty local history reports "" as the position here, not "0".
            List<PlayLastBean> bookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, detailDta.getBookid());

            String latestPlayPos = "";

            if (bookPlays != null && bookPlays.size() > 0) {
                latestPlayPos = bookPlays.get(bookPlays.size() - 1).getCurpos();
            } else {
                latestPlayPos = "";
            }


            mPresenter.addLately(detailDta.getBookid(), loginName, chapterName, latestPlayPos);

            // Replaces the book's play state with the chapter just started and the position from
            // the event.
            PlayStateDAO.INSTANCE.deletePlayState(getActivity(), detailDta.getBookid());
            if (onItemClick_position == -1) {
                PlayStateDAO.INSTANCE.insertPlayState(getActivity(), detailDta.getBookid(), detailDta.getBookname(), mp3Filepath, String.valueOf(jsonPos), chapterName);
            } else {
                PlayStateDAO.INSTANCE.insertPlayState(getActivity(), detailDta.getBookid(), detailDta.getBookname(), mp3Filepath, String.valueOf(jsonPos), allChapter_array.get(onItemClick_position).getChaptername());
            }


        }

    }
/**
 * 听书页面播放 跳解析
 * */
    private static int sta_pos = 0;
    /**
     * Static, so it is shared across instances. onInitView and the "json_ok" handler clear it.
     */
    private static boolean isContentSucess_Play ;
    private void newInstance() {
        //调用方法 跳入页面  及时更新ui
        //默认第一集
        int chapterPos = 0;
        // Starts at the first saved play-state position, or 0 when the book has none or the static
        // context is unset.
        if (mStaticContext!=null&&mStaticBookid!=null){
            List<playStateBean> list = PlayStateDAO.INSTANCE.queryPlayState(mStaticContext,mStaticBookid);
            for (playStateBean playStateBean : list) {
                //有最新播放记录 直接跳到播放集数
                chapterPos = Integer.valueOf(playStateBean.getChapterPos());
                break;
            }
        }
        // If the queue already holds this book, it plays in place with playCurrentPos0, after the
        // guest lock check. Otherwise version_add runs and the chapters are fetched from the
        // network starting at chapterPos.
        if (mStaticBookid.equals(ChapterQueueManager.getInstance().getBookId()) && ChapterQueueManager.getInstance().getChapterQueueSize() > 0){
            //在view中点击切换数据加载
            //未登录禁止
            if (!(PrefUtilsData.getIsLogin())) {
                ChapterQueueManager.getInstance().setCurrentPosition(chapterPos);
                if (PlayManager.getCurrentChapter() != null && PlayManager.getCurrentChapter().getIslock().equals("1")) {
                    startActivity(new Intent(activity, AccountLoginActivity.class));
                    return;
                }
            }
            PlayManager.playCurrentPos0(chapterPos);
        }else{
            PlayManager.version_add();
            PlayManager.getNetworkChapterInfo1(mStaticBookid,"","",String.valueOf(chapterPos));
        }
    }


    @Override
    public void onRefresh() {
        if (lastStartPosition > 20) {//距离顶部大于20章 20章 =》 加载历史20章
            startpos = lastStartPosition - 20;
            endpos = 20;
        } else if (lastStartPosition <= 20 && lastStartPosition > 0) {
            // The expression equals lastStartPosition. Example: 7 gives startpos 0 and endpos 7,
            // and 45 (previous branch) gives startpos 25 and endpos 20.
            endpos = (20 - (20 - lastStartPosition));
            startpos = 0;
        } else if (lastStartPosition == 0) {
            startpos = 0;
            endpos = 0;
        }
        // Pull-down prepends after a 1000 ms delay. lastStartPosition moves to the new start right
        // away, before the page arrives.
        refresh = 0;

        loadData(1000);
        lastStartPosition = startpos;
        isXj = false;
    }

    @Override
    public void onLoadMore() {
        // The next page starts just after the loaded chapters. Example: lastStartPosition 40 and
        // 60 loaded give startpos 100 with endpos 20.
        if (isLoadResh) {
            if (!have_data) {
                startpos = startpos;
                endpos = endpos;
                loadData(1000);
                recyclerView.onComplete(false);
            } else {
                startpos = lastStartPosition + allChapter_array.size();
                endpos = 20;
                loadData(1000);
            }
        } else {
            recyclerView.onCompleteNodata(true);
        }

        // Set after loadData has only scheduled the request, which waits 1000 ms before reading
        // the fields and calling the presenter.
        refresh = 1;
        isXj = false;

    }


    private void loadData(final long delayMillis) {

        // Work runs on an io thread. It sleeps, then reads startpos, endpos and asc at that
        // moment, not at scheduling time. The source never emits, so results reach this fragment
        // only through the presenter's view callbacks.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                SystemClock.sleep(delayMillis);
                mPresenter.getListData(bookId, String.valueOf(startpos), String.valueOf(endpos), asc);

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String[] strings) {
                        recyclerView.onComplete(strings.length > 0);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isSee = true;
        }else{
            isSee = false;
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(Intent intent) {
        // Only an already created share dialog receives the forwarded Intent.
        if (mShareDialog != null) {

            // Forwards the result intent to the share dialog as an OK result.
            mShareDialog.onActivityResult(10103, Activity.RESULT_OK, intent);
        }
    }


}
