/*
 * Shows the user's collected books in a two-column grid and starts playing one of them. On each
 * resume, a logged-in user triggers a presenter request. Its reply arrives in getCollectionSuc,
 * which stores the list in Mcollectsarray and switches between the grid, the empty layout and the
 * no-network layout. Tapping a card opens the book's detail page. The second tap target reads the
 * saved chapter position and asks for a 20-chapter catalog page from there. getListSuc then uses
 * that page and mBposition to open PlayerActivity, drive PlayManager, and record recent-listening
 * and saved-position data. EventBus string events, registered in onLoadData2Remote and released in
 * onDestroy, update the guest name and the network flag.
 */
package com.belvodex.fqtsa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.LatelyActivity;
import com.belvodex.fqtsa.activity.PlayerActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.adapter.CollectionAdapter;
import com.belvodex.fqtsa.basic.BaseFragment;
import com.belvodex.fqtsa.basic.BaseTitleView;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.bean.CollectionListBean;
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.bean.PlayLastBean;
import com.belvodex.fqtsa.bean.playStateBean;
import com.belvodex.fqtsa.db.PlayStateDAO;
import com.belvodex.fqtsa.db.PlayerLastDAO;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;
import com.belvodex.fqtsa.presenter.mine.CollectionActivityConstact;
import com.belvodex.fqtsa.presenter.mine.CollectionActivityPresenter;
import com.belvodex.fqtsa.simple.activity.DownloadManagerActivity;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.belvodex.fqtsa.utils.WindowUtils;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.belvodex.fqtsa.utils.pull.PullRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @title: 我的界面
 */

public class MineFragment extends BaseFragment<CollectionActivityPresenter> implements CollectionActivityConstact.View {
    /**
     * Set by the "net_ok" and "net_no" events and read only in setUserVisibleHint; it starts
     * false, so the placeholder is not forced there until a "net_ok" event has arrived.
     */
    private boolean have_Net;
    /**
     * Guest name that the login_state event reads from, or creates in, the Sp_Ls_Name preferences.
     */
    private String usertempname;
    private String mUserId;
    /**
     * At -1, noNet hides the grid behind the no-network layout; any other value leaves the grid
     * visible under it.
     */
    private int refresh = -1;
    /**
     * mBposition is the collection index whose play target was tapped; getListSuc reads it only
     * when the catalog reply arrives, so a second tap before then changes which book is played.
     * mPositions indexes the bookPlays row whose curpos becomes the player's progress extra.
     */
    private int mPosition, mPositions, mBposition;
    private RelativeLayout no_data_layout;
    private RelativeLayout no_net_layout;
    /**
     * startpos2 holds the chapter position from the book's first play-state row, or 0; it is both
     * the catalog request offset and the fallback chapter index saved at the end of getListSuc.
     */
    private Integer startpos2,listenpos;
    /**
     * Latest list from getCollectionSuc; both click listeners and getListSuc index into it by
     * adapter position, so it must be set before any tap.
     */
    private List<CollectionListBean.DataBean.CollectsarrayBean> Mcollectsarray;
    private LatelyBean latelyBean;
    private PullRecyclerView recyclerView;
    private CollectionAdapter collectionAdapter;
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    private long lastClickTime = 0;
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(activity, true);//设置顶部状态栏为白色
        recyclerView = bindView(R.id.recyclerView);
        BaseTitleView baseTitleView = setDefaultTitle("");

        baseTitleView.setMiddleTitle("我的");
        baseTitleView.setPadding(0, WindowUtils.getStatusHeight(getContext()), 0,0);
        // Two equal spans per row, scrolling vertically.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        collectionAdapter = new CollectionAdapter(activity);
        // Pull-to-refresh and load-more are turned off, so the grid changes only through setData
        // in getCollectionSuc.
        recyclerView.setHeadRefreshView(null).setMoreRefreshView(null).setUseLoadMore(false).setUseRefresh(false).setPullLayoutManager(gridLayoutManager)
                .setPullListener(null).setPullItemAnimator(null).build(collectionAdapter);
        recyclerView.setFocusable(false);
        no_data_layout = bindView(R.id.no_data_layout);
        // Keeps the empty-state content below the status bar plus a further 100 pixels, because
        // the layout is drawn under the status bar.
        no_data_layout.setPadding(0, WindowUtils.getStatusHeight(getContext()) + 100, 0,0);
        no_net_layout = bindView(R.id.no_net_layout);
        TextView no_data_text1 = bindView(R.id.no_data_text1);
        TextView tv_btn_net = no_net_layout.findViewById(R.id.tv_btn);
        no_data_text1.setText("这里好像什么都没有呢");
        ImageView imageView = bindView(R.id.no_data_img);
        imageView.setBackground(getResources().getDrawable(R.mipmap.img_nosclist));
        collectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ReadDetailActivity.jumpTo(activity,Mcollectsarray.get(position).getBookid(),"");
            }
        });
        // Example: a stored chapter position of "37" gives startpos2 = 37 and a request with
        // offset "37", count "20" and flag "0". With no play state the request starts at "0". A
        // non-numeric stored position makes Integer.valueOf throw NumberFormatException.
        collectionAdapter.setOnItemClickListener2(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mBposition = position;
                List<playStateBean> listPlay = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), Mcollectsarray.get(position).getBookid());
                startpos2 = 0;
                if (listPlay != null && listPlay.size() > 0) {
                    // 只取第一条播放记录的章节位置
                    for (playStateBean bean : listPlay) {
                        startpos2 = Integer.valueOf(bean.getChapterPos());
                        break;
                    }
                }
                // The result comes back through getListSuc, which depends on mBposition and
                // startpos2 set just above.
                mPresenter.getListData(Mcollectsarray.get(position).getBookid(), String.valueOf(startpos2), String.valueOf(20),"0");
            }
        });
        tv_btn_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the no-network layout repeats the same request that onResume makes.
                loadMyCollection("0", "-1");
            }
        });
        bindView(R.id.re_zjst).setOnClickListener(this);
        bindView(R.id.re_xiazai).setOnClickListener(this);
    }

    /**
     * 设置状态栏为浅色模式（深色图标）或普通模式
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.latelyfragment_layout;
    }

    @Override
    protected void onLoadData2Remote() {
        // Paired with the unregister in onDestroy, so onEventMainThread receives posts only
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getCollectionSuc(final List<CollectionListBean.DataBean.CollectsarrayBean> collectsarray) {
        Mcollectsarray = collectsarray;
        if (collectsarray.size() > 0) {
            no_net_layout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            collectionAdapter.setData(collectsarray);
        } else {
            no_net_layout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDataErr() {

    }

    @Override
    public void getCollectionNodata() {

    }

    @Override
    public void getListSuc(List<CatalogBean.DataBean.ChapterArrayBean> chapterarray, String flag) {
        // Whether this book has play-state rows decides between opening the player to resume and
        // opening it to start fresh.
        List<playStateBean> listPlayState = PlayStateDAO.INSTANCE.queryPlayState(getActivity(), Mcollectsarray.get(mBposition).getBookid());
        // PlayManager receives the book's picture, name, profile and id before PlayerActivity
        // starts, so the player screen can show them.
        PlayManager.setCur_bookpic(Mcollectsarray.get(mBposition).getBookpic());
        PlayManager.setCur_bookname(Mcollectsarray.get(mBposition).getBookname());
        PlayManager.setCur_bookinfo(Mcollectsarray.get(mBposition).getProfile());
        PlayManager.setmBookId(Mcollectsarray.get(mBposition).getBookid());
        // Always 0, so every step below uses the first chapter of the returned page, which is the
        // chapter at offset startpos2.
        int bposta =0;
        if (listPlayState.size() > 0) {
            List<PlayLastBean> bookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, Mcollectsarray.get(mBposition).getBookid());
            if (bookPlays != null && bookPlays.size() != 0) {
                // For each play-state row, mPositions becomes the first bookPlays index with the
                // same book id; a later play-state row overwrites the index found for an earlier
                // one.
                for (playStateBean bean : listPlayState) {
                    for (int i = 0; i < bookPlays.size(); i++) {
                        if (bean.getBookId().equals(bookPlays.get(i).getBookid())) {
                            mPositions = i;
                            break;
                        }
                    }
                }
            } else {
                mPositions = 0;
            }
            Intent playerIntent = new Intent(activity, PlayerActivity.class);
            playerIntent.putExtra("isnoshowmobile", "1");
            if (bookPlays != null && bookPlays.size() != 0) {
                // Progress comes from that row's curpos, or "0" when the book has no play-last
                // rows.
                playerIntent.putExtra("progress", bookPlays.get(mPositions).getCurpos());
            } else playerIntent.putExtra("progress", "0");
            playerIntent.putExtra("bookId", Mcollectsarray.get(mBposition).getBookid());
            // The chapter name shown in the player is always taken from the first play-state row.
            playerIntent.putExtra("playchaptername", listPlayState.get(0).getSelectcharname());
            startActivity(playerIntent);
        } else {
            // No play state: the player is told to start playing ("startPlay" = "is") and the
            // book's play count is raised through AddFrequency.
            Intent playerIntent = new Intent(activity, PlayerActivity.class);
            playerIntent.putExtra("bookId", Mcollectsarray.get(mBposition).getBookid());
            playerIntent.putExtra("startPlay", "is");
            startActivity(playerIntent);
            AppUtils.AddFrequency(Mcollectsarray.get(mBposition).getBookid());
        }
        // If the queue already holds this book's chapters, playback is steered within that queue;
        // otherwise the chapter is fetched from the network below.
        if (Mcollectsarray.get(mBposition).getBookid().equals(ChapterQueueManager.getInstance().getBookId()) && ChapterQueueManager.getInstance().getChapterQueueSize() > 0) {
            // Same chapter already current: it is only restarted if paused, and no history or play
            // state is written.
            if (ChapterQueueManager.getInstance().getCurrentChaptername().equals(chapterarray.get(bposta).getChaptername())) {
                if (!PlayManager.isPlaying()) {
                    PlayManager.playCurrentPos(ChapterQueueManager.getInstance().getChapterPosForName(chapterarray.get(bposta).getChaptername()));
                }
            } else {
                // Different chapter of the same loaded book: jump to its queue index and persist
                // book, chapter and history for it.
                int mIndex = ChapterQueueManager.getInstance().getChapterPosForName(chapterarray.get(bposta).getChaptername());
                PlayManager.setIsNoShowMobile("1");
                PlayManager.playCurrentPos(mIndex);
                SharedPreferences state = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = state.edit();
                editor.putString("mBookId", Mcollectsarray.get(mBposition).getBookid());
                editor.putString("mChapterPos", String.valueOf(mIndex));
                editor.apply();
                // Logged out uses the stored guest name; logged in uses the account user from
                // PrefUtilsData.
                String userstr_name = "";
                if (!PrefUtilsData.getIsLogin()) {
                    SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                    userstr_name = sp_Ls_Name.getString("Ls_Name", "");
                } else {
                    userstr_name = PrefUtilsData.getUser();
                }
                // The newest history entry, the last in the list, is first re-saved with its
                // latest curpos. The chosen book is then added afterwards, so its entry comes
                // after the previous one.
                List<PlayLastBean> history = PlayerLastDAO.INSTANCE.queryBooksChapter(activity);
                if (history != null && history.size() > 0) {
                    String prosstr = "0";
                    List<PlayLastBean> lastBookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, history.get(history.size() - 1).getBookid());
                    if (lastBookPlays != null && lastBookPlays.size() > 0) {
                        prosstr = lastBookPlays.get(lastBookPlays.size() - 1).getCurpos();
                    }
                    AppUtils.addLately(history.get(history.size() - 1).getBookid(), userstr_name, history.get(history.size() - 1).getChaptername(), prosstr);
                }
                CatalogBean.DataBean.ChapterArrayBean chapterArrayBean = chapterarray.get(bposta);
                String latestPlayPos = "0";
                List<PlayLastBean> bookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, Mcollectsarray.get(mBposition).getBookid());
                if (bookPlays != null && bookPlays.size() > 0) {
                    latestPlayPos = bookPlays.get(bookPlays.size() - 1).getCurpos();
                }
                AppUtils.addLately(Mcollectsarray.get(mBposition).getBookid(), userstr_name, chapterArrayBean.getChaptername(), latestPlayPos);
                // Delete then insert leaves a single play-state row for the book, holding the new
                // chapter index and file path.
                PlayStateDAO.INSTANCE.deletePlayState(getActivity(), Mcollectsarray.get(mBposition).getBookid());
                PlayStateDAO.INSTANCE.insertPlayState(getActivity(), Mcollectsarray.get(mBposition).getBookid(), Mcollectsarray.get(mBposition).getBookname(), chapterArrayBean.getMp3Filepath(), String.valueOf(mIndex), chapterarray.get(bposta).getChaptername());
            }
        } else {
            String userstr_name = "";
            if (!PrefUtilsData.getIsLogin()) {
                SharedPreferences sp_Ls_Name = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                userstr_name = sp_Ls_Name.getString("Ls_Name", "");
            } else {
                userstr_name = PrefUtilsData.getUser();
            }
            // Different book: playback stops, the version counter is bumped and the chapter is
            // requested by name from the network. The same two history writes as above follow, but
            // the play-state rows are left unchanged.
            PlayManager.stop();
            PlayManager.setIsNoShowMobile("1");
            PlayManager.version_add();
            PlayManager.getNetworkChapterInfoToPlayFromChapterName(Mcollectsarray.get(mBposition).getBookid(), "", "", chapterarray.get(bposta).getChaptername());
            List<PlayLastBean> history = PlayerLastDAO.INSTANCE.queryBooksChapter(activity);
            if (history != null && history.size() > 0) {
                String prosstr = "0";
                List<PlayLastBean> lastBookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, history.get(history.size() - 1).getBookid());
                if (lastBookPlays != null && lastBookPlays.size() > 0) {
                    prosstr = lastBookPlays.get(lastBookPlays.size() - 1).getCurpos();
                }
                AppUtils.addLately(history.get(history.size() - 1).getBookid(), userstr_name, history.get(history.size() - 1).getChaptername(), prosstr);
            }
            String latestPlayPos = "0";
            List<PlayLastBean> bookPlays = PlayerLastDAO.INSTANCE.queryBooksChapter(activity, Mcollectsarray.get(mBposition).getBookid());
            if (bookPlays != null && bookPlays.size() > 0) {
                latestPlayPos = bookPlays.get(bookPlays.size() - 1).getCurpos();
            }
            AppUtils.addLately(Mcollectsarray.get(mBposition).getBookid(), userstr_name, chapterarray.get(bposta).getChaptername(), latestPlayPos);
        }
        // Runs for both branches, so the saved book id and chapter index always end up pointing at
        // the chosen book. Another book's queue was emptied above and is still loading, so there
        // the chapter's index in the book is where the catalog request started plus its index in
        // the reply.
        int mIndex = ChapterQueueManager.getInstance().getChapterPosForName(chapterarray.get(bposta).getChaptername());
        if (mIndex < 0) {
            mIndex = startpos2 + bposta;
        }
        // Example: queue lookup returns -1, startpos2 = 37 and bposta = 0, so "mChapterPos" is
        // saved as "37" with the chosen book's id.
        SharedPreferences state = getActivity().getSharedPreferences("sp_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = state.edit();
        editor.putString("mBookId", Mcollectsarray.get(mBposition).getBookid());
        editor.putString("mChapterPos", String.valueOf(mIndex));
        editor.apply();
    }

    @Override
    public void noNet() {
        // The view changes are posted with runOnUiThread because this callback may arrive off the
        // main thread.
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
        // Both branches end the list's pending pull state with false.
        if (refresh == 0) {
            recyclerView.onComplete(false);
        } else {
            recyclerView.onComplete(false);
        }
    }

    /**
     * activity里切换到前台更新UI
     */
    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users see the empty layout without any request. Logged-in users reload the
        // whole collection (latime "0", cnt "-1") on every resume, which refreshes it after
        // returning from the player or detail screens.
        if (!PrefUtilsData.getIsLogin()) {
            no_net_layout.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            loadMyCollection("0", "-1");
        }
    }

    @Subscribe
    public void onEventMainThread(String flag) {
        if (flag.equals("login_state")) {
            if (!PrefUtilsData.getIsLogin()) {
                SharedPreferences sp = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE);
                usertempname = sp.getString("Ls_Name", "");
                if (TextUtils.isEmpty(usertempname)) {
                    // An 11-character random guest name is created once and persisted, so later
                    // logged-out sessions reuse it.
                    usertempname = RandomUntil.getRandom(11);
                    SharedPreferences.Editor editor = activity.getSharedPreferences("Sp_Ls_Name", Context.MODE_PRIVATE).edit();
                    editor.putString("Ls_Name", usertempname);
                    editor.apply();
                }
            }
            SharedPreferences sharedPreferences = activity.getSharedPreferences("Sp_UserName", Context.MODE_PRIVATE);
            mUserId = sharedPreferences.getString("UserName", "");
        } else if (flag.equals("net_ok")) {
            have_Net = true;
        } else if (flag.equals("net_no")) {
            have_Net = false;
        }
    }

    private void loadMyCollection(final String latime, final String cnt) {
        // The account user name from PrefUtilsData is sent with the caller's latime and cnt; the
        // reply arrives in getCollectionSuc or one of the other view callbacks.
        mPresenter.getCollectionData(PrefUtilsData.getUser(), latime, cnt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setAndroidNativeLightStatusBar(activity, true);
            if (have_Net) {
                if (!PrefUtilsData.getIsLogin()) {
                    no_net_layout.setVisibility(View.GONE);
                    no_data_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The recent-listening entry opens LatelyActivity,
        // and the download entry opens the download manager with intent_type "0".
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_zjst:
                startActivity(new Intent(activity, LatelyActivity.class));
                break;
            case R.id.re_xiazai:
                Intent gotoDownload = new Intent(activity, DownloadManagerActivity.class);
                gotoDownload.putExtra("intent_type", "0");
                startActivity(gotoDownload);
                break;
        }
    }
}
