/*
 * Lists one book's chapters in pages of 20 so the user can pick several and send them all to the
 * download manager. Intent extras give the book id and details, and loadData asks the presenter
 * for a page off the main thread; the callbacks getDataSuc, getDataErr and noNet then merge the
 * page into allChapter_array or show the no-network layout, depending on refresh. Ticking rows or
 * the select-all box fills downLoad_list and the running size mSize. The download button first
 * asks for today's quota, and getLoadNumSuc either shows a limit dialog or passes each selected
 * chapter to startD, which queues it, stores a record through DBController and attaches a
 * completion listener. EventBus brings network state in and carries "download_suc" out, so the
 * registration in onLoadData2Remote is paired with the unregistration in onDestroy.
 */
package com.belvodex.fqtsa.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.BatchDownloadAdapter;
import com.belvodex.fqtsa.adapter.XuanJiListAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.basic.BaseApplication;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.DownloadBean;
import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.db.DownLoadDAO;
import com.belvodex.fqtsa.bean.SelectJsBean;
import com.belvodex.fqtsa.presenter.mine.BatchDownLoadPresenter;
import com.belvodex.fqtsa.presenter.mine.BatchDownloadConstact;
import com.belvodex.fqtsa.simple.activity.DownloadManagerActivity;
import com.belvodex.fqtsa.simple.callback.MyDownloadListener;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfo;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RecyclerViewNoBugLinearLayoutManager;
import com.belvodex.fqtsa.utils.clicklistener.ItemClickListener;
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <pre>
 *  File name : BatchDownloadActivity.java<br/>
 *  Description : 批量下载列表
 * </pre>
 */

public class BatchDownloadActivity extends BaseActivity<BatchDownLoadPresenter> implements BatchDownloadConstact.View, View.OnClickListener, AdapterView.OnItemClickListener, PullListener {
    //view部分
    private LinearLayout re_all;
    /**
     * Summary line set after each single-row click, in the form "已选 N 条, 共 X MB", built from
     * downLoad_list.size() and mSize.
     */
    private TextView tv_juds;
    private RelativeLayout no_net_layout;
    private PullRecyclerView recyclerView;
    private BatchDownloadAdapter batchDownloadAdapter;
    private CheckBox totalCheck;
    private TextView storeText;
    private TextView downLoad;
    /**
     * Chapter ranges for the episode grid, built from the total count in groups of 20; a grid
     * position indexes this list, and each entry has a 1-based start and end.
     */
    private List<SelectJsBean> listNum;
    //下载工具
    private DownloadManager downloadManager;
    /**
     * Holds the most recent DownloadInfo built in startD; each queued chapter overwrites it.
     */
    private DownloadInfo downloadInfo;
    //数据部分
    private String mBookId, mBookPic, mBookProfile, mBookAuthor, mBookName, mBookNumber;
    /**
     * Set by the "net_ok" and "net_no" events, and read again from the "Sp_Net" preferences just
     * before downloads start.
     */
    private boolean have_Net;//是否有网
    /**
     * Select-all state toggled by getSelect; the "reselect" dialog handlers copy it onto every
     * row's flag.
     */
    private boolean mFlag = false;//全选、全不选标记
    /**
     * True when at least one row is unflagged after a single-row click; it decides whether
     * totalCheck is unticked.
     */
    private boolean mFlag_dg = false;//单个选择标记
    /**
     * Chapters chosen for download. Single-row unticking matches entries by URL, so two entries
     * with the same mp3 path are both removed.
     */
    private List<DownloadBean> downLoad_list = new ArrayList<>();//需要下载的数据
    /**
     * Scratch flag shared by startD and getSelect; each loop sets it on every pass, so after the
     * loop it holds the result for the last entry checked, or true if a match broke out of the
     * loop.
     */
    private boolean flag_ml = false;//是否已下载或正在下载
    /**
     * Zero-based index of the chapter at the top of allChapter_array; pull-down and load-more work
     * out their next request from it.
     */
    private int lastStartPosition;//上次加载起始位置
    /**
     * startpos is the zero-based offset sent to the server and endpos the number of chapters to
     * fetch, so 20 and 20 ask for chapters 21 to 40.
     */
    private int startpos = 0;
    private int endpos = 20;
    /**
     * How the next page is merged: -1 replaces the list, 0 prepends it (pull-down or episode
     * pick), and 1 appends it (load more).
     */
    private int refresh = -1;
    private boolean have_data = true;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_batch_download;
    }

    /**
     * Binds the views, builds the episode-range sheet and sets up the paged chapter list.
     * Select-all stays disabled until a page has arrived.
     */
    @Override
    protected void onInitView() {
        //竖屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        re_all = bindView(R.id.re_all);
        tv_juds = bindView(R.id.tv_juds);
        no_net_layout = bindView(R.id.no_net_layout);
        no_net_layout.findViewById(R.id.tv_btn).setOnClickListener(this);//网络重试
        bindView(R.id.re_xj).setOnClickListener(this);//选集
        //选集布局
        bottomView = (RelativeLayout) LayoutInflater.from(this).
                inflate(R.layout.layout_select_catalog, null);
        bottomView.findViewById(R.id.tv_guanbi2).setOnClickListener(this);//选集关闭
        RecyclerView mRecyclerView = bottomView.findViewById(R.id.recyclerView);
        // Three ranges per row in the episode grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        xuanjiAdapter = new XuanJiListAdapter(BatchDownloadActivity.this);
        mRecyclerView.setAdapter(xuanjiAdapter);
        xuanjiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An episode pick jumps straight to that range. The list is cleared and refresh is
                // set to 0, so the prepend in getDataSuc leaves only the new page. For a range
                // starting at chapter 21, startpos becomes 20 and the request asks for chapters 21
                // to 40.
                isXj = true;
                have_data = true;
                isLoadResh = true;
                startpos = listNum.get(position).getStart() - 1;
                endpos = 20;
                //更改目录颜色
                xuanjiAdapter.changeState(position);
                //将集合移除,在addAll
                allChapter_array.clear();
                refresh = 0;
                // Anchors later pull-downs to the picked range, so pulling down loads the 20
                // chapters before it.
                lastStartPosition = startpos;
                // No delay here, unlike the 1000 ms used by pull-down and load-more.
                loadData(0);
                bottomDialog.dismiss();
            }
        });
        //列表
        recyclerView = bindView(R.id.recyclerView);
        batchDownloadAdapter = new BatchDownloadAdapter(BatchDownloadActivity.this);
        // The list uses pull-to-refresh at the top and load-more at the bottom, both handled by
        // this activity as PullListener, with item animation turned off.
        recyclerView.setHeadRefreshView(new SimpleRefreshHeadView(BatchDownloadActivity.this))
                .setMoreRefreshView(new SimpleRefreshMoreView(BatchDownloadActivity.this))
                .setUseLoadMore(true).setUseRefresh(true)
                .setPullLayoutManager(new RecyclerViewNoBugLinearLayoutManager(BatchDownloadActivity.this,
                        RecyclerViewNoBugLinearLayoutManager.VERTICAL, false))
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(batchDownloadAdapter);
        totalCheck = bindView(R.id.totalCheck);
        storeText = bindView(R.id.storeText);
        downLoad = bindView(R.id.downLoad);
        re_dibu = bindView(R.id.re_dibu);
        xuanji = bindView(R.id.xuanji);
        tv_js = bindView(R.id.tv_js);
        // Select-all is disconnected and unclickable until getDataSuc attaches the listeners, so
        // it cannot act on an empty list.
        totalCheck.setOnClickListener(null);
        storeText.setOnClickListener(null);
        totalCheck.setClickable(false);
        downLoad.setOnClickListener(this);
        bindView(R.id.iv_left_back).setOnClickListener(this);
    }

    /**
     * Runs after onInitView: it sets up the default views and the download manager, registers for
     * events, reads the book from the intent and requests the first page.
     */
    @Override
    protected void onLoadData2Remote() {
        setThreeDefaultView();
        selectView(155563);
        initInAnim();
        // The same manager is queried in getDataSuc, the row click handler and getSelect to mark
        // chapters that are already downloaded or still in progress.
        downloadManager = DownloadService.getDownloadManager(this);
        EventBus.getDefault().register(this);
        lastStartPosition = startpos;
        //获取章节数据
        Intent intent = getIntent();
        mBookId = intent.getStringExtra("bookId");
        mBookName = intent.getStringExtra("bookName");
        mBookPic = intent.getStringExtra("bookPic");
        mBookAuthor = intent.getStringExtra("bookAuthor");
        mBookNumber = intent.getStringExtra("bookNumber");
        mBookProfile = intent.getStringExtra("bookProfile");
        // The first page starts at 0 with 20 chapters and refresh -1, so getDataSuc replaces the
        // list.
        loadData(0);
        try {
            // Created after the first request starts; only startD reads it, and startD runs only
            // after the quota reply. If getInstance throws, the error is only printed.
            dbController = DBController.getInstance(BatchDownloadActivity.this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted download-button click, used to ignore repeated taps.
     */
    private long lastClickTime = 0;
    private static final int FAST_CLICK_DELAY_TIME = 1500;  // 1.5s

    /**
     * Dispatches clicks for the back button, network retry, the episode sheet, select-all,
     * download and closing the sheet.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                this.finish();
                break;
            case R.id.tv_btn:
                // The retry starts again from the first page, which replaces the list.
                refresh = -1;
                lastStartPosition = 0;
                startpos = 0;
                endpos = 20;
                //目录
                loadData(0);
                break;
            case R.id.re_xj:
                //显示选集
                bottomDialog = DialogUtils.showExpertInterrogationDialog(BatchDownloadActivity.this, 0, bottomDialog, bottomView);
                break;
            case R.id.totalCheck:
                getSelect();
                break;
            case R.id.storeText:
                getSelect();
                break;
            case R.id.downLoad:
                long currentTime = System.currentTimeMillis();
                // Ignores taps within 1500 ms of the last accepted one: with an accepted tap at
                // t=1000, a tap at t=2000 is ignored and one at t=2600 goes through. Ignored taps
                // do not move lastClickTime.
                if ((currentTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                    break;
                }
                lastClickTime = System.currentTimeMillis();
                //未登录不允许批量下载
                if (!PrefUtilsData.getIsLogin()) {
                    DialogUtils.showCatalogDialog(BatchDownloadActivity.this, "请登录后下载", "去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(BatchDownloadActivity.this, AccountLoginActivity.class));
                        }
                    }, true);
                    return;
                }
                // The quota reply arrives in getLoadNumSuc, which decides whether the selection
                // may start.
                mPresenter.getLoadNum();
                break;
            case R.id.tv_guanbi2:
                bottomDialog.dismiss();
                break;
            default:
                break;
        }
    }

    //开始下载,解析出名称,下载地址,存储地址(BookId)
    private void startD(DownloadBean beans) {
        File music = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "d");
        if (!music.exists()) {
            music.mkdirs();
        }
        String downPath = music.getAbsolutePath().concat("/").concat(beans.getName());
        // A chapter name that resolves outside the "d" folder, such as one starting with "../", is
        // skipped without any message.
        if (!isInsideDir(music, downPath)) {
            return;
        }
        List<DownloadInfo> list_downloading = downloadManager.findAllDownloading();
        List<DownloadInfo> list_downloaded = downloadManager.findAllDownloaded();
        // Finished downloads are checked first. A URL match shows "已下载" and returns without
        // queueing anything.
        if (list_downloaded != null && list_downloaded.size() > 0) {
            for (int i = 0; i < list_downloaded.size(); i++) {
                //已下载
                if (beans.getUrl().equals(list_downloaded.get(i).getUri())) {
                    ToastUtils.popUpToast("已下载");
                    flag_ml = true;
                    return;
                } else {
                    flag_ml = false;
                }
            }
            //没下载
            if (list_downloading != null && list_downloading.size() > 0) {//正在下载
                for (int i = 0; i < list_downloading.size(); i++) {
                    //正在下载
                    if (beans.getUrl().equals(list_downloading.get(i).getUri())) {
                        Intent intent = new Intent(BatchDownloadActivity.this, DownloadManagerActivity.class);
                        intent.putExtra("intent_type", "1");
                        startActivity(intent);
                        flag_ml = true;
                        finish();
                        break;
                    } else {
                        flag_ml = false;
                    }
                }
            }
            if (!flag_ml) {
                // The info and local record carry the chapter name, book picture and URL. The
                // record is written after the download is queued, so an SQLException is only
                // printed and the download goes on.
                MyBusinessInfo info = new MyBusinessInfo(beans.getName(), mBookPic, beans.getUrl());
                // Book id, name, picture, announcer and number travel with the DownloadInfo so
                // listen() can register the book when the file completes.
                downloadInfo = new DownloadInfo.Builder()
                        .setUrl(beans.getUrl())
                        .setPath(downPath)
                        .setBookId(mBookId)
                        .setTime(beans.getChar_time())
                        .setBookName(mBookName)
                        .setBookpic(mBookPic)
                        .setAnnouncer(mBookAuthor)
                        .setBooknumber(mBookNumber)
                        .build();
                //开始下载
                downloadManager.download(downloadInfo);
                // The completion listener is attached right after download() on the same
                // DownloadInfo object.
                listen(downloadInfo);

                MyBusinessInfLocal classinglocal = new MyBusinessInfLocal(info.getUrl(), info.getName(),
                        info.getIcon(), info.getUrl());
                try {
                    dbController.createOrUpdateMyDownloadInfo(classinglocal);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (list_downloading != null && list_downloading.size() > 0) {//正在下载
            for (int i = 0; i < list_downloading.size(); i++) {
                //正在下载
                if (beans.getUrl().equals(list_downloading.get(i).getUri())) {
                    Intent intent = new Intent(BatchDownloadActivity.this, DownloadManagerActivity.class);
                    intent.putExtra("intent_type", "1");
                    startActivity(intent);
                    flag_ml = true;
                    finish();
                    break;
                } else {
                    flag_ml = false;
                }
            }
            if (!flag_ml) {
                MyBusinessInfo info = new MyBusinessInfo(beans.getName(), mBookPic, beans.getUrl());
                downloadInfo = new DownloadInfo.Builder()
                        .setUrl(beans.getUrl())
                        .setPath(downPath)
                        .setBookId(mBookId)
                        .setTime(beans.getChar_time())
                        .setBookName(mBookName)
                        .setBookpic(mBookPic)
                        .setAnnouncer(mBookAuthor)
                        .setBooknumber(mBookNumber)
                        .build();
                //开始下载
                downloadManager.download(downloadInfo);
                listen(downloadInfo);
                MyBusinessInfLocal classinglocal = new MyBusinessInfLocal(info.getUrl(), info.getName(),
                        info.getIcon(), info.getUrl());
                try {
                    dbController.createOrUpdateMyDownloadInfo(classinglocal);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MyBusinessInfo info = new MyBusinessInfo(beans.getName(), mBookPic, beans.getUrl());
            downloadInfo = new DownloadInfo.Builder()
                    .setUrl(beans.getUrl())
                    .setPath(downPath)
                    .setBookId(mBookId)
                    .setTime(beans.getChar_time())
                    .setBookName(mBookName)
                    .setBookpic(mBookPic)
                    .setAnnouncer(mBookAuthor)
                    .setBooknumber(mBookNumber)
                    .build();
            //开始下载
            downloadManager.download(downloadInfo);
            listen(downloadInfo);
            MyBusinessInfLocal classinglocal = new MyBusinessInfLocal(info.getUrl(), info.getName(),
                    info.getIcon(), info.getUrl());
            try {
                dbController.createOrUpdateMyDownloadInfo(classinglocal);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A finished chapter adds its book to the downloaded books (DownLoadDAO, h_state "2") as the
     * catalog's single download does, so batch downloads show in the download manager. This
     * screen has finished by then, so the application context is used.
     */
    private void listen(final DownloadInfo info) {
        // The listener gets a SoftReference to this activity rather than a strong one.
        info.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                // Progress and other status changes also call onRefresh; only a completed download
                // gets past this check.
                if (info.getStatus() != DownloadInfo.STATUS_COMPLETED) {
                    return;
                }
                Context app = BaseApplication.getApp();
                // If the book row already exists, for example when a second chapter of the same
                // book finishes, only the event is posted and no row is inserted.
                for (DownloadDetailsBean book : DownLoadDAO.INSTANCE.queryBookData(app)) {
                    if (book.getId().equals(info.getBookId())) {
                        EventBus.getDefault().post("download_suc");
                        return;
                    }
                }
                // The row is inserted with state "0", then h_state is set to "2" with a separate
                // update call.
                DownLoadDAO.INSTANCE.insertBookData(app, info.getBookId(), info.getBookName(), info.getBookPic(), info.getAnnouncer(), info.getBookNumber(), "0");
                ContentValues values = new ContentValues();
                values.put("h_state", "2");
                DownLoadDAO.INSTANCE.updateBookData(app, info.getBookId(), values);
                // Receivers subscribed to String events get "download_suc"; this activity's own
                // onEventMainThread ignores it.
                EventBus.getDefault().post("download_suc");
            }
        });
    }

    /**
     * Compares canonical paths, so "." and ".." parts are resolved before the check. The separator
     * is added to the base so a sibling such as "/storage/dx/file" does not pass as being inside
     * "/storage/d". An IOException counts as outside, so startD skips the chapter.
     */
    private static boolean isInsideDir(File dir, String path) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

        }
    }

    @Override
    protected BatchDownLoadPresenter onInitLogicImpl() {
        return new BatchDownLoadPresenter();
    }

    /**
     * Set by an episode pick and cleared by pull-down and load-more; noNet uses it to decide
     * whether to hide the whole list.
     */
    private boolean isXj = false;//点击选集
    /**
     * All loaded chapters in display order; the adapter's row positions index straight into it.
     */
    private List<CatalogBean.DataBean.ChapterArrayBean> allChapter_array = new ArrayList<>();//章节总列表
    /**
     * Cleared when a load-more request fails, so the next pull-up only shows "no more data"; an
     * episode pick sets it again.
     */
    private boolean isLoadResh = true;//是否可加载更多数据


    //章节数据成功
    @Override
    public void getDataSuc(List<CatalogBean.DataBean.ChapterArrayBean> chapter_array, String chaptersum) {
        re_all.setVisibility(View.VISIBLE);
        downLoad.setVisibility(View.VISIBLE);
        // An empty page only stops the pull indicator; the list and the counters stay as they
        // were.
        if (chapter_array.size() < 1) {
            recyclerView.onComplete(true);
            return;
        }
        // For example, with chapters 21 to 40 loaded, a pull-down fetches chapters 1 to 20 and
        // prepends them, giving 1 to 40. A load-more appends chapters 41 to 60 instead.
        if (refresh == -1) {
            //重新加载,将集合移除,在addAll
            allChapter_array.clear();
            allChapter_array.addAll(0, chapter_array);
        } else if (refresh == 0) {
            //下拉刷新
            allChapter_array.addAll(0, chapter_array);
            // Prepended rows arrive unselected, so the select-all tick is cleared.
            totalCheck.setChecked(false);
        } else {
            //上拉加载
            allChapter_array.addAll(chapter_array);
        }
        re_all.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        re_dibu.setVisibility(View.VISIBLE);
        downLoad.setVisibility(View.VISIBLE);
        no_net_layout.setVisibility(View.GONE);
        //下载去重
        List<DownloadInfo> downloadeds = downloadManager.findAllDownloaded();
        List<DownloadInfo> downloadings = downloadManager.findAllDownloading();
        List<DownloadInfo> data_dowd = new ArrayList<>();
        data_dowd.addAll(downloadeds);
        data_dowd.addAll(downloadings);
        for (int i = 0; i < allChapter_array.size(); i++) {
            if (downloadeds != null && downloadeds.size() > 0) {
                for (int j = 0; j < data_dowd.size(); j++) {
                    if (allChapter_array.get(i).getMp3Filepath().equals(data_dowd.get(j).getUri())) {
                        allChapter_array.get(i).setIsdownload(true);
                        break;
                    } else {
                        allChapter_array.get(i).setIsdownload(false);
                    }
                }
            } else if (downloadings != null && downloadings.size() > 0) {//正在下载
                for (int j = 0; j < downloadings.size(); j++) {
                    //正在下载
                    if (allChapter_array.get(i).getMp3Filepath().equals(downloadings.get(j).getUri())) {
                        allChapter_array.get(i).setIsdownload(true);
                        break;
                    } else {
                        allChapter_array.get(i).setIsdownload(false);
                    }
                }
            }
        }
        batchDownloadAdapter.setPages(allChapter_array);
        //选中
        batchDownloadAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isChecked) {
                //未登录不允许批量下载
                if (!PrefUtilsData.getIsLogin()) {
                    for (int i = 0; i < allChapter_array.size(); i++) {
                        if (allChapter_array.get(i).getIslock().equals("1")) {
                            DialogUtils.showCatalogDialog(BatchDownloadActivity.this, "请登录后下载", "去登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(BatchDownloadActivity.this, AccountLoginActivity.class));
                                }
                            }, true);
                            return;
                        }
                    }
                }
                //下载去重
                List<DownloadInfo> downloadeds = downloadManager.findAllDownloaded();
                List<DownloadInfo> downloadings = downloadManager.findAllDownloading();
                // A chapter that is already downloaded or still in progress is unflagged with
                // downstate "0" and not added to the selection. Only the already-downloaded case
                // shows a toast here.
                if (downloadeds != null && downloadeds.size() > 0) {
                    for (int j = 0; j < downloadeds.size(); j++) {
                        if (allChapter_array.get(position).getMp3Filepath().equals(downloadeds.get(j).getUri())) {
                            ToastUtils.popUpToast("已下载");
                            allChapter_array.get(position).setFlag(false);
                            allChapter_array.get(position).setDownstate("0");
                            //更改目录颜色
                            xuanjiAdapter.changeState(j);
                            return;
                        }
                    }
                    if (downloadings != null && downloadings.size() > 0) {//正在下载
                        for (int j = 0; j < downloadings.size(); j++) {
                            if (allChapter_array.get(position).getMp3Filepath().equals(downloadings.get(j).getUri())) {
                                allChapter_array.get(position).setFlag(false);
                                allChapter_array.get(position).setDownstate("0");
                                return;
                            }
                        }
                    }
                } else if (downloadings != null && downloadings.size() > 0) {//正在下载
                    for (int j = 0; j < downloadings.size(); j++) {
                        if (allChapter_array.get(position).getMp3Filepath().equals(downloadings.get(j).getUri())) {
                            ToastUtils.popUpToast("正在下载");
                            allChapter_array.get(position).setFlag(false);
                            allChapter_array.get(position).setDownstate("0");
                            return;
                        }
                    }
                }
                //全选按钮显示--遍历数据
                for (int i = 0; i < allChapter_array.size(); i++) {
                    if (!allChapter_array.get(i).isFlag()) {
                        mFlag_dg = true;
                        break;
                    } else {
                        mFlag_dg = false;
                    }
                }
                if (mFlag_dg) {
                    totalCheck.setChecked(false);
                } else {
                    totalCheck.setChecked(true);
                }
                DownloadBean bean = new DownloadBean();
                if (isChecked) {
                    bean.setId(allChapter_array.get(position).getId());
                    bean.setName(allChapter_array.get(position).getChaptername());
                    bean.setUrl(allChapter_array.get(position).getMp3Filepath());
                    bean.setPath(mBookId);
                    bean.setChar_size(allChapter_array.get(position).getFilesize());
                    bean.setChar_time(allChapter_array.get(position).getDuration());
                    bean.setCurChapterPos(String.valueOf(position));
                    bean.setProgress(0);
                    downLoad_list.add(bean);
                    // The size is parsed by dropping the last two characters of the file size, so
                    // "3.52MB" adds 3.52 to mSize through AppUtils.add.
                    String mChar_size = allChapter_array.get(position).getFilesize().substring(0, allChapter_array.get(position).getFilesize().length() - 2);
                    mSize = AppUtils.add(mSize, Double.valueOf(mChar_size));
                } else {
                    // Unticking removes every selected entry with this row's URL and subtracts its
                    // size through AppUtils.sub.
                    for (int i = 0; i < downLoad_list.size(); i++) {
                        if (allChapter_array.get(position).getMp3Filepath().equals(downLoad_list.get(i).getUrl())) {
                            downLoad_list.remove(i);
                            String mChar_size = allChapter_array.get(position).getFilesize().substring(0, allChapter_array.get(position).getFilesize().length() - 2);
                            mSize = AppUtils.sub(mSize, Double.valueOf(mChar_size));
                        }
                    }
                }
                batchDownloadAdapter.notifyDataSetChanged();
                tv_juds.setText("已选" + downLoad_list.size() + "条, 共" + mSize + "MB");
            }
        });
        // Integer.parseInt throws if the total count is not a plain integer.
        sumNum = chaptersum;
        tv_js.setText("共" + sumNum + "集");
        //集合
        listNum = AppUtils.getListNum(Integer.parseInt(sumNum), 20);
        xuanjiAdapter.setData(listNum);
        int pos = 0;
        // Highlights the range that contains chapter startpos + 1. With startpos 20, that is the
        // range covering chapter 21; if several ranges match, the last one wins.
        for (int i = 0; i < listNum.size(); i++) {
            if (startpos + 1 >= listNum.get(i).getStart() && startpos + 1 <= listNum.get(i).getEnd()) {
                pos = i;
            }
        }
        //更改目录颜色
        xuanjiAdapter.changeState(pos);
        // Select-all is wired only from here, once a non-empty page has been shown.
        totalCheck.setOnClickListener(this);//总选择
        storeText.setOnClickListener(this);//总选择
        recyclerView.onComplete(true);
        selectView(155567);
    }

    @Override
    public void getDataErr() {
        if (refresh == 0) {
            recyclerView.onComplete(true);
        } else {
            have_data = true;
            isLoadResh=false;
            recyclerView.onCompleteNodata(true);
        }
        selectView(155567);
    }


    @Override
    public void onRefresh() {
        //下拉刷新
        if (lastStartPosition > 20) {
            startpos = lastStartPosition - 20;
            endpos = 20;
        } else if (lastStartPosition <= 20 && lastStartPosition > 0) {
            endpos = 20 - (20 - lastStartPosition);
            startpos = 0;
        } else if (lastStartPosition == 0) {
            startpos = 0;
            endpos = 0;
        }
        refresh = 0;
        loadData(1000);
        // loadData reads startpos and endpos only after its 1000 ms sleep, so updating the anchor
        // here does not change the request already scheduled.
        lastStartPosition = startpos;
        isXj = false;
    }

    @Override
    public void onLoadMore() {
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
        refresh = 1;
        isXj = false;
    }

    /**
     * Sleeps on an io thread and then calls the presenter with the current values of startpos and
     * endpos. The fields are read when the request is sent, not when loadData is called.
     */
    private void loadData(final long sleep) {
        //延时后在子线程请求章节数据
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                SystemClock.sleep(sleep);
                mPresenter.getListData(mBookId, String.valueOf(startpos), String.valueOf(endpos));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String[]>() {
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

    /**
     * Runs the view changes through runOnUiThread because it may be called off the main thread. A
     * failed first load or episode pick hides the whole list; a failed page load keeps the list
     * and shows the retry layout with it.
     */
    @Override
    public void noNet() {
        if (refresh == -1) {//刷新列表
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_all.setVisibility(View.GONE);
                    downLoad.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    re_dibu.setVisibility(View.GONE);
                    no_net_layout.setVisibility(View.VISIBLE);
                    selectView(155567);
                }
            });
        } else if (isXj) {//选集
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_all.setVisibility(View.GONE);
                    downLoad.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    re_dibu.setVisibility(View.GONE);
                    no_net_layout.setVisibility(View.VISIBLE);
                    selectView(155567);
                }
            });
        } else {//加载
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_all.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    downLoad.setVisibility(View.GONE);
                    re_dibu.setVisibility(View.GONE);
                    no_net_layout.setVisibility(View.VISIBLE);
                    selectView(155567);
                }
            });
        }
        // Both branches stop the pull indicator without marking "no more data".
        if (refresh == 0) {
            recyclerView.onComplete(false);
        } else {
            //上拉加载
            have_data = true;
            recyclerView.onComplete(false);
        }
    }

    //可下载数量
    @Override
    public void getLoadNumSuc(DownLoadNumBean bean) {
        SharedPreferences sp = getSharedPreferences("Sp_sharenum", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sharenum", bean.getSharenum());
        editor.apply();
        //剩余可下载数量为空或0时不允许下载
        if (!TextUtils.isEmpty(bean.getSurplusnum()) && !bean.getSurplusnum().equals("0")) {
            int num = 0;
            if (TextUtils.isEmpty(bean.getSurplusnum())) {
                num = 0;
            } else {
                num = Integer.valueOf(bean.getSurplusnum());
            }
            // For example, with a quota of "5" and 8 chapters selected, the selection is over the
            // limit. If sharenum equals onedaymaxsharenum, only the reselect dialog is offered;
            // otherwise the dialog also offers sharing for more downloads.
            if (downLoad_list.size() > num) {
                //超出可下载集数不能下载
                if (!TextUtils.isEmpty(bean.getSharenum()) && bean.getSharenum().equals(bean.getOnedaymaxsharenum())) {
                    //分享次数已用完
                    DialogUtils.showVersDialog(BatchDownloadActivity.this, "当前所选章节已超出今日可下载(" + num + "集)请重新选择", "重新选择", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//重新选择
                            // Reselecting empties the selection and resets mSize, then gives every
                            // row the current select-all flag with downstate "1" or "2" to match.
                            downLoad_list.clear();
                            mSize = 0;
                            for (int i = 0; i < allChapter_array.size(); i++) {
                                allChapter_array.get(i).setFlag(mFlag);
                                if (mFlag) {
                                    allChapter_array.get(i).setDownstate("1");
                                } else {
                                    allChapter_array.get(i).setDownstate("2");
                                }
                            }
                            downLoad.setText("开始下载");
                            batchDownloadAdapter.notifyDataSetChanged();
                        }
                    }, true);
                } else {
                    //分享还有机会
                    DialogUtils.showCatalogDialog_play(BatchDownloadActivity.this, "当前所选章节已超出今日上限(集)", "请重新选择或分享到群增加下载机会",
                            "确定", "分享到群",
                            new View.OnClickListener() {//分享
                                @Override
                                public void onClick(View v) {
                                    if (mShareDialog == null) {
                                        mShareDialog = new ShareDialog2(BatchDownloadActivity.this);
                                    }
                                    SharedPreferences shareUrl = BaseApplication.getApp().
                                            getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE);
                                    // The share link is the stored "share_url" prefix followed by
                                    // the book id; with no stored prefix it is the bare id.
                                    String share_url = shareUrl.getString("share_url", "");
                                    mShareDialog.show(share_url+mBookId, mBookPic, mBookProfile, mBookName);
                                    mShareDialog.setCanceledOnTouchOutside(true);
                                }
                            }, new View.OnClickListener() {//确定
                                @Override
                                public void onClick(View v) {
                                    downLoad_list.clear();
                                    mSize = 0;
                                    for (int i = 0; i < allChapter_array.size(); i++) {
                                        if (mFlag) {
                                            allChapter_array.get(i).setDownstate("1");
                                        } else {
                                            allChapter_array.get(i).setDownstate("2");
                                        }
                                        allChapter_array.get(i).setFlag(mFlag);
                                    }
                                    downLoad.setText("开始下载");
                                    batchDownloadAdapter.notifyDataSetChanged();
                                }
                            }, true);
                }
            } else {
                // The saved network flag replaces the one set by events just before the check.
                have_Net = getSharedPreferences("Sp_Net", Context.MODE_PRIVATE).
                        getBoolean("havenet", false);
                //可以开始下载
                if (have_Net) {
                    if (downLoad_list.size() <= 0) {
                        ToastUtils.popUpToast("请选择要下载的章节");
                        return;
                    }
                    // startD may open the download manager and finish this screen partway through,
                    // but the loop still goes on through the remaining chapters.
                    for (int i = 0; i < downLoad_list.size(); i++) {
                        startD(downLoad_list.get(i));
                    }
                    //上报本次下载数量
                    mPresenter.getAddLoadNum(PrefUtilsData.getUser(), downLoad_list.size() + "");
                    Intent intent = new Intent(BatchDownloadActivity.this, DownloadManagerActivity.class);
                    intent.putExtra("intent_type", "1");
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.popUpToast("网络错误");
                }
            }
        } else {
            //分享次数已用完
            if (!TextUtils.isEmpty(bean.getSharenum()) && bean.getSharenum().equals(bean.getOnedaymaxsharenum())) {
                DialogUtils.showCatalogDialog_play(BatchDownloadActivity.this, "今日下载机会已用尽,请明日再来", "详情可到“我的-今日可下载次数”查看", "取消", "去查看",
                        new View.OnClickListener() {//去查看
                            @Override
                            public void onClick(View v) {//跳转查看我的分享
                                startActivity(new Intent(BatchDownloadActivity.this, ShareLoadNumActivity.class));
                            }
                        }, new View.OnClickListener() {//取消
                            @Override
                            public void onClick(View v) {

                            }
                        }, true);
            } else {
                //分享还有机会
                DialogUtils.showCatalogDialog_play(BatchDownloadActivity.this, "今日下载已达上限(" + bean.getDefaultnum() + "集)", "分享到群可增加下载机会", "确定", "分享到群",
                        new View.OnClickListener() {//分享
                            @Override
                            public void onClick(View v) {
                                if (mShareDialog == null) {
                                    mShareDialog = new ShareDialog2(BatchDownloadActivity.this);
                                }
                                SharedPreferences shareUrl = BaseApplication.getApp().
                                        getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE);
                                String share_url = shareUrl.getString("share_url", "");
                                mShareDialog.show(share_url+mBookId, mBookPic, mBookProfile, mBookName);
                                mShareDialog.setCanceledOnTouchOutside(true);
                            }
                        }, new View.OnClickListener() {//确定
                            @Override
                            public void onClick(View v) {

                            }
                        }, true);
            }
        }

    }

    @Override
    public void addLatelySuc() {

    }

    private Dialog bottomDialog;
    private double mSize = 0;
    private ShareDialog2 mShareDialog;

    //是否有网监听
    @Subscribe
    public void onEventMainThread(String event) {
        if (event.equals("net_ok")) {
            have_Net = true;
        } else if (event.equals("net_no")) {
            have_Net = false;
        }
    }

    /**
     * Dismisses the episode sheet and the share dialog so neither stays open while the screen is
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解注册
        EventBus.getDefault().unregister(this);
        //添加出场动画
        initOutAnim();
    }

    private XuanJiListAdapter xuanjiAdapter;
    private RelativeLayout bottomView;
    private RelativeLayout re_dibu;
    private TextView xuanji, tv_js;
    /**
     * Total chapter count as text from the last page reply; it feeds the "共 N 集" label and the
     * episode ranges.
     */
    private String sumNum;
    /**
     * Stays null if DBController.getInstance threw in onLoadData2Remote.
     */
    private DBController dbController;

    /**
     * Toggles select-all. Turning it off clears the selection and every row's flag. Turning it on
     * selects every loaded row that the manager does not already hold as finished or active.
     */
    public void getSelect() {
        if (!PrefUtilsData.getIsLogin()) {
            for (int i = 0; i < allChapter_array.size(); i++) {
                if (allChapter_array.get(i).getIslock().equals("1")) {
                    DialogUtils.showCatalogDialog(BatchDownloadActivity.this, "请登录后下载", "去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(BatchDownloadActivity.this, AccountLoginActivity.class));
                        }
                    }, true);
                    totalCheck.setChecked(false);
                    return;
                }
            }
        }
        // Inside this branch mFlag has just become false, so every row gets downstate "2" and an
        // unticked flag.
        if (mFlag) {
            mFlag = false;
            //取消全选,清空待下载列表
            downLoad_list.clear();
            mSize = 0;
            for (int j = 0; j < allChapter_array.size(); j++) {
                if (mFlag) {
                    allChapter_array.get(j).setDownstate("" + 1);
                } else {
                    allChapter_array.get(j).setDownstate("" + 2);
                }
                allChapter_array.get(j).setFlag(mFlag);
            }
            downLoad.setText("开始下载");
        } else {
            //下载去重
            List<DownloadInfo> downloadeds = downloadManager.findAllDownloaded();
            List<DownloadInfo> downloadings = downloadManager.findAllDownloading();
            List<DownloadInfo> data_dowd = new ArrayList<>();
            data_dowd.clear();
            // Each manager entry is removed once it matches, so it can match only one row. Rows
            // that match keep their current flag and downstate.
            data_dowd.addAll(downloadeds);
            data_dowd.addAll(downloadings);
            mFlag = true;
            downLoad_list.clear();
            for (int i = 0; i < allChapter_array.size(); i++) {
                // Once data_dowd has been emptied by these removals, the remaining rows take the
                // else branch and are all selected.
                if (data_dowd.size() > 0) {
                    for (int j = 0; j < data_dowd.size(); j++) {
                        if (allChapter_array.get(i).getMp3Filepath().equals(data_dowd.get(j).getUri())) {
                            flag_ml = true;
                            data_dowd.remove(j);
                            break;
                        } else {
                            flag_ml = false;
                        }
                    }
                    if (!flag_ml) {
                        DownloadBean bean = new DownloadBean();
                        bean.setId(allChapter_array.get(i).getId());
                        bean.setName(allChapter_array.get(i).getChaptername());
                        bean.setUrl(allChapter_array.get(i).getMp3Filepath());
                        bean.setPath(mBookId);
                        bean.setChar_size(allChapter_array.get(i).getFilesize());
                        bean.setChar_time(allChapter_array.get(i).getDuration());
                        bean.setCurChapterPos(String.valueOf(i));
                        bean.setProgress(0);
                        downLoad_list.add(bean);
                        if (mFlag) {
                            allChapter_array.get(i).setDownstate("" + 1);
                        } else {
                            allChapter_array.get(i).setDownstate("" + 2);
                        }
                        allChapter_array.get(i).setFlag(mFlag);
                    }
                } else {
                    DownloadBean bean = new DownloadBean();
                    bean.setId(allChapter_array.get(i).getId());
                    bean.setName(allChapter_array.get(i).getChaptername());
                    bean.setUrl(allChapter_array.get(i).getMp3Filepath());
                    bean.setPath(mBookId);
                    bean.setChar_size(allChapter_array.get(i).getFilesize());
                    bean.setChar_time(allChapter_array.get(i).getDuration());
                    bean.setCurChapterPos(String.valueOf(i));
                    bean.setProgress(0);
                    downLoad_list.add(bean);
                    if (mFlag) {
                        allChapter_array.get(i).setDownstate("" + 1);
                    } else {
                        allChapter_array.get(i).setDownstate("" + 2);
                    }
                    allChapter_array.get(i).setFlag(mFlag);
                }
            }
            // The button shows the count, e.g. 20 loaded rows with 3 already held gives
            // "开始下载(17)". mSize is not recalculated here.
            downLoad.setText("开始下载(" + downLoad_list.size() + ")");
        }
        // Keeps the checkbox in step with mFlag, including when it was tapped directly.
        totalCheck.setChecked(mFlag);
        batchDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Passes activity results on to the share dialog when one has been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDialog != null) {
            mShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

}
