/*
 * Shows one of three lists in a single RecyclerView: books that still have finished downloads, the
 * finished chapters of one book, or the downloads in progress. Two fields choose the view:
 * showLoading picks the tab and openBook the book being browsed. refresh() rebuilds the chosen
 * list each time from the downloader's DownloadManager and the DownLoadDAO book table, and swaps
 * the adapter when needed. Click handlers look up rows by position in the lists refresh() filled,
 * act through DownloadManager, and call refresh() again. On the in-progress tab, a Runnable on the
 * main Handler refreshes every second; onPause and onDestroy cancel it and onResume posts it
 * again.
 */
package com.belvodex.fqtsa.simple.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.BatchDeletionActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.adapter.DownDetailLoadedAdapter;
import com.belvodex.fqtsa.adapter.DownLoadingAdapter;
import com.belvodex.fqtsa.adapter.DownloadedAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.DownloadBean;
import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.db.DownLoadDAO;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理。extra "intent_type"："0" 打开"已下载"，"1" 打开"下载中"。
 * 已下载：按书列出（DownloadedAdapter），点书看它已下载的章节（DownDetailLoadedAdapter），可逐集删除或进批量删除；
 * 下载中：DownLoadingAdapter，每秒刷新一次进度，点一行暂停或继续。
 */
public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_downloaded, tv_downloading, tv_detail_name, tv_empty;
    private RelativeLayout rel_detail;
    private RecyclerView recyclerView;
    private DownloadManager downloadManager;
    private DownloadedAdapter downloadedAdapter;
    private DownDetailLoadedAdapter detailAdapter;
    private DownLoadingAdapter loadingAdapter;
    /**
     * These lists back the adapters. Click handlers index them by row position, so positions hold
     * only while the lists match what refresh() last showed.
     */
    private final List<DownloadDetailsBean> books = new ArrayList<>();
    private final List<DownloadInfo> chapters = new ArrayList<>();
    private final List<DownloadInfo> loading = new ArrayList<>();
    // 正在查看章节的书；null 时显示书列表
    private DownloadDetailsBean openBook;
    private boolean showLoading;
    private final Handler handler = new Handler();
    /**
     * Posts itself again while showLoading is true. Once the downloaded tab is chosen, the next
     * tick sees false and the chain ends.
     */
    private final Runnable refreshLoading = new Runnable() {
        @Override
        public void run() {
            if (showLoading) {
                refresh();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int setLayoutResource() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("下载管理");
        tv_downloaded = (TextView) bindView(R.id.tv_downloaded);
        tv_downloading = (TextView) bindView(R.id.tv_downloading);
        tv_detail_name = (TextView) bindView(R.id.tv_detail_name);
        tv_empty = (TextView) bindView(R.id.tv_empty);
        rel_detail = (RelativeLayout) bindView(R.id.rel_detail);
        recyclerView = (RecyclerView) bindView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_downloaded.setOnClickListener(this);
        tv_downloading.setOnClickListener(this);
        bindView(R.id.tv_detail_back).setOnClickListener(this);
        bindView(R.id.tv_batch_delete).setOnClickListener(this);

        downloadedAdapter = new DownloadedAdapter(this);
        downloadedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped book's chapters. refresh() falls back to the book list if the
                // book has no finished chapters left.
                openBook = books.get(position);
                refresh();
            }
        });
        downloadedAdapter.setOnItemClickListener2(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final DownloadDetailsBean book = books.get(position);
                DialogUtils.showDownloadedDialog(DownloadManagerActivity.this, "确认删除《" + book.getName() + "》的全部下载？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every finished download of the book. The next refresh() then
                        // drops the book, since only books with downloads are listed.
                        for (DownloadInfo info : downloadedOf(book.getId())) {
                            downloadManager.remove(info);
                        }
                        refresh();
                    }
                }, true);
            }
        });
        detailAdapter = new DownDetailLoadedAdapter(this);
        detailAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any chapter row opens the detail page of the open book with "0"; the row
                // position is not used.
                ReadDetailActivity.jumpTo(DownloadManagerActivity.this, openBook.getId(), "0");
            }
        });
        detailAdapter.setOnItemClickListener2(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final DownloadInfo info = chapters.get(position);
                DialogUtils.showDownloadedDialog(DownloadManagerActivity.this, "确认删除《" + chapterName(info) + "》？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a book's last chapter makes the next refresh() go back to the
                        // book list.
                        downloadManager.remove(info);
                        refresh();
                    }
                }, true);
            }
        });
        loadingAdapter = new DownLoadingAdapter(this);
        // 点一行：暂停，已暂停或失败的继续下载
        loadingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownloadInfo info = loading.get(position);
                // Waiting and downloading entries both take the pause branch.
                if (info.getStatus() == DownloadInfo.STATUS_PAUSED || info.getStatus() == DownloadInfo.STATUS_ERROR) {
                    downloadManager.resume(info);
                } else {
                    downloadManager.pause(info);
                }
                refresh();
            }
        });
        loadingAdapter.setOnItemClickListener2(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removes the entry outright, whatever its state.
                downloadManager.remove(loading.get(position));
                refresh();
            }
        });
    }

    @Override
    protected void onLoadData2Remote() {
        // refresh() dereferences downloadManager, so it has to be set before the first onResume.
        // Any intent_type other than "1", including a missing extra, opens the downloaded tab.
        downloadManager = DownloadService.getDownloadManager(this);
        showLoading = "1".equals(getIntent().getStringExtra("intent_type"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从批量删除回来时也重新读取
        refresh();
        // Removing first keeps a second one-second chain from starting.
        if (showLoading) {
            handler.removeCallbacks(refreshLoading);
            handler.postDelayed(refreshLoading, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic refresh while the activity is not in front.
        handler.removeCallbacks(refreshLoading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_downloaded:
                // The timer need not be cancelled here, because refreshLoading stops itself when
                // it next sees false. openBook is kept, so this tab reopens the same book.
                showLoading = false;
                refresh();
                break;
            case R.id.tv_downloading:
                showLoading = true;
                refresh();
                // Cancel before posting so only one refresh chain runs.
                handler.removeCallbacks(refreshLoading);
                handler.postDelayed(refreshLoading, 1000);
                break;
            case R.id.tv_detail_back:
                openBook = null;
                refresh();
                break;
            case R.id.tv_batch_delete:
                // Turns each shown chapter into a DownloadBean for the batch page, with the book
                // id stored as its path and the size in megabytes. For example, 3145728 bytes
                // gives 3145728 / 1048576 = 3.00, so "3.00MB".
                ArrayList<DownloadBean> data = new ArrayList<>();
                for (DownloadInfo info : chapters) {
                    DownloadBean bean = new DownloadBean();
                    bean.setUrl(info.getUri());
                    bean.setPath(info.getBookId());
                    bean.setName(chapterName(info));
                    // 批量删除页去掉末尾两个字符的单位再求和
                    bean.setChar_size(String.format("%.2fMB", info.getSize() / 1048576.0));
                    bean.setChar_time(info.getTime());
                    data.add(bean);
                }
                Intent intent = new Intent(this, BatchDeletionActivity.class);
                intent.putExtra("bookData", openBook);
                intent.putExtra("data", data);
                intent.putExtra("charData2", new ArrayList<>(chapters));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a book's chapters for the book list. Only from the book list or the
        // in-progress tab does it close the activity.
        if (!showLoading && openBook != null) {
            openBook = null;
            refresh();
        } else {
            super.onBackPressed();
        }
    }

    private void refresh() {
        tv_downloaded.setSelected(!showLoading);
        tv_downloading.setSelected(showLoading);
        boolean empty;
        if (showLoading) {
            rel_detail.setVisibility(View.GONE);
            loading.clear();
            loading.addAll(downloadManager.findAllDownloading());
            loadingAdapter.setData(loading);
            setAdapter(loadingAdapter);
            empty = loading.isEmpty();
        } else {
            if (openBook != null) {
                chapters.clear();
                chapters.addAll(downloadedOf(openBook.getId()));
                // A book whose chapters have all been removed is closed here, so the same call
                // goes on to show the book list.
                if (chapters.isEmpty()) {
                    openBook = null;
                }
            }
            if (openBook != null) {
                rel_detail.setVisibility(View.VISIBLE);
                tv_detail_name.setText(openBook.getName());
                detailAdapter.setData(chapters);
                setAdapter(detailAdapter);
                // The chapter view is never empty, because an empty chapter list closed the book
                // above.
                empty = false;
            } else {
                rel_detail.setVisibility(View.GONE);
                // 只列出还有已下载章节的书
                books.clear();
                // A null result from the DAO leaves the list empty. Each book costs one full
                // findAllDownloaded() pass through downloadedOf.
                List<DownloadDetailsBean> all = DownLoadDAO.INSTANCE.queryBookData(this);
                if (all != null) {
                    for (DownloadDetailsBean book : all) {
                        if (!downloadedOf(book.getId()).isEmpty()) {
                            books.add(book);
                        }
                    }
                }
                downloadedAdapter.setData(books);
                setAdapter(downloadedAdapter);
                empty = books.isEmpty();
            }
        }
        // The empty hint shows for an empty in-progress tab or an empty book list.
        tv_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips setAdapter when this adapter is already attached, so the one-second refresh does not
     * reattach it and reset the scroll position.
     */
    private void setAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Filters all finished downloads by exact book id; a null id matches none and gives an empty
     * list.
     */
    private List<DownloadInfo> downloadedOf(String bookId) {
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : downloadManager.findAllDownloaded()) {
            if (bookId != null && bookId.equals(info.getBookId())) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Prefers the chapter name stored in DBController under the download URI. With no record or a
     * failed lookup, it uses the text after the last '/'; for example, "a/b/12.mp3" gives
     * "12.mp3".
     */
    private String chapterName(DownloadInfo info) {
        try {
            MyBusinessInfLocal local = DBController.getInstance(this).findMyDownloadInfoById(info.getUri());
            if (local != null) {
                return local.getName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info.getUri().substring(info.getUri().lastIndexOf('/') + 1);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending callback on this Handler, including the refresh chain.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
