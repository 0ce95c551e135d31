/*
 * Keeps one book's chapters as a list plus a cursor, gives the player methods that move or peek
 * around that cursor, and rebuilds the list from chapter-list requests. A load starts from a
 * getNewBook* method, getNextChapterArray or getPreChapterArray, and each sends bookid, startpos,
 * endpos and version as JSON. The success callback writes total and the items, then schedules its
 * completion event on a 1 ms RxJava timer. getNetworkChapterInfo replaces the queue on an accepted
 * reply, getNetworkChapterInfo1 and the chapter-name loader append to it, and getPreChapterArray
 * prepends. The queue, cursor, bookId and total are plain instance fields changed both by these
 * callbacks and by direct calls.
 */
package com.belvodex.fqtsa.player.playqueue;

import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.player.PlayManager;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared queue of one book's chapters, filled from /belvodex/bookchapterlist.php responses.
 * currentPosition indexes chapterQueue directly, and -1 means no chapter is selected. Loaders
 * report that they have finished by posting a string event on EventBus, not by a return value.
 */
public class ChapterQueueManager {
    /**
     * Each loader sets this when the request is sent, before any reply, and the getNewBook* guards
     * compare against it to decide whether to skip a reload.
     */
    private String bookId = "";
    private boolean isContentSucess_Play = false;
    /**
     * Parsed with Integer.valueOf from the reply's allchapternum field, so a non-numeric value
     * throws inside the callback.
     */
    private int total = 0;
    /**
     * getNextItem clamps this to size-1 and getPrevItem to 0, but setCurrentPosition and the
     * prepend in getPreChapterArray change it without any range check.
     */
    private int currentPosition = -1;
    private String chaptername = "";
    private int dbStartPos = -1;
    /**
     * Only the newBook loaders store this. Replies are checked against PlayManager's current
     * version, not against this field.
     */
    private String version = "";
    /**
     * This is a raw list holding only ChapterQueueItem objects. Every reader casts, so any other
     * type would fail with ClassCastException when it is read.
     */
    private ArrayList chapterQueue = new ArrayList();

    /**
     * getInstance creates it lazily. The public constructor still allows separate instances that
     * share none of this state.
     */
    private static ChapterQueueManager mSingleton;

    public ChapterQueueManager() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating one.
     */
    public static ChapterQueueManager getInstance() {
        if (mSingleton == null) {
            synchronized (ChapterQueueManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ChapterQueueManager();
                }
            }
        }
        return mSingleton;
    }

    public void setisContentSucess_Play(boolean isContentSucess_Play) {
        this.isContentSucess_Play = isContentSucess_Play;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return this.bookId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getChapterQueueSize() {
        return chapterQueue.size();
    }

    public void setDbStartPos(int dbStartPos) {
        this.dbStartPos = dbStartPos;
    }

    public int getDbStartPos() {
        return dbStartPos;
    }

    /**
     * There is no range check here. The getCurrent* readers answer out-of-range values with null
     * or "", but getPrevItem indexes without checking the upper bound.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * On an empty queue this sets -1, the same as having no selection.
     */
    public void setCurrentPositionToEnd() {
        this.currentPosition = chapterQueue.size() - 1;
    }

    /**
     * getCurrentChaptername does not read this value, since it takes the name from the item at
     * currentPosition.
     */
    public void setCurrentChapterName(String chaptername) {
        this.chaptername = chaptername;
    }

    /**
     * Returns the name at positions 0 through size-1. Anything past the last item and -1 give "".
     */
    public String getCurrentChaptername() {
        if (this.currentPosition >= 0) {
            if (currentPosition >= chapterQueue.size())
                return "";
            return ((ChapterQueueItem) chapterQueue.get(currentPosition)).getChapterName();
        } else
            return "";
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 获取后续章节播放时长
     */
    public int getDurationTime(int countNum) {
        // The result is in milliseconds: the current chapter's duration plus up to countNum
        // following ones, each parsed from an "m:s" string.
        int time = 0;
        // With no current chapter the result is 0.
        if (currentPosition >= chapterQueue.size()) {
            return time;
        }
        if (currentPosition < 0) {
            return time;
        }
        for (int i = 0; i < countNum; i++) {
            // When fewer than countNum chapters follow, only those are counted. Example: current
            // "3:20", one next "2:05", countNum 2 gives 325000.
            if (currentPosition + i + 1 >= chapterQueue.size()) {
                break;
            }
            String duratime = ((ChapterQueueItem) chapterQueue.get(currentPosition + i + 1)).getDuration();//他是否为空，数据联动有可能为空
            // A string without a colon splits into one part and is skipped. Non-numeric parts make
            // Integer.parseInt throw NumberFormatException, and a null duration makes split throw
            // NullPointerException.
            String parts[] = duratime.split(":");
            if (parts != null && parts.length >= 2) {
                int min = Integer.parseInt(parts[0]);
                int sec = Integer.parseInt(parts[1]);
                time += (min * 60 * 1000);
                time += (sec * 1000);
            }
        }
        // The current chapter's own duration is added after the loop, so countNum 0 returns only
        // that value; for example, "3:20" gives 200000.
        String duratime = ((ChapterQueueItem) chapterQueue.get(currentPosition)).getDuration();//他是否为空，数据联动有可能为空
        String parts[] = duratime.split(":");
        if (parts != null && parts.length >= 2) {
            int min = Integer.parseInt(parts[0]);
            int sec = Integer.parseInt(parts[1]);
            time += (min * 60 * 1000);
            time += (sec * 1000);
        }
        return time;
    }

    /**
     * Appends at the end, with no check for duplicates.
     */
    public void addChapterItem(ChapterQueueItem data) {
        chapterQueue.add(data);
    }

    /**
     * Prepending shifts every index up by one, so a caller must also advance currentPosition to
     * stay on the same chapter, as getPreChapterArray does.
     */
    public void insertChapterItem(ChapterQueueItem data) {
        chapterQueue.add(0, data);
    }

    /**
     * ChapterQueueItem does not override equals, so only that same object is removed.
     * currentPosition is not adjusted, so the cursor can now point one chapter further on.
     */
    public void delChapterItem(ChapterQueueItem data) {
        chapterQueue.remove(data);
    }

    /**
     * currentPosition is left unchanged, so it may point past the now-empty queue until it is
     * reset.
     */
    public void removeAllItem() {
        chapterQueue.clear();
    }

    /**
     * 当前位置超出最后一个章节
     */
    public boolean currentChapterGreaterThanEnd() {
        // An empty queue gives false even when currentPosition is positive.
        if (chapterQueue.size() > 0 && this.currentPosition > chapterQueue.size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * 章节为最后一个章节或大于
     */
    public boolean currentChapterIsEnd() {
        // Example: with size 5, a currentPosition of 4 or 7 gives true and 3 gives false.
        if (chapterQueue.size() > 0 && this.currentPosition >= chapterQueue.size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * 章节为第一章
     */
    public boolean currentChapterIsFirst() {
        // True only at index 0 of a non-empty queue; a position of -1 gives false.
        if (chapterQueue.size() > 0 && this.currentPosition == 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the last item without moving currentPosition.
     */
    public ChapterQueueItem getEndItem() {
        if (this.chapterQueue.size() > 0) {
            return (ChapterQueueItem) this.chapterQueue.get(this.chapterQueue.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * The cursor moves first. If it runs past the end it is pulled back to the last index, and
     * null signals that there is no next chapter. Example: with size 3, position 2 stays 2 and
     * returns null, while position -1 goes to 0 and returns the first item.
     */
    public ChapterQueueItem getNextItem() {
        if (chapterQueue.size() == 0) {
            return null;
        }
        currentPosition++;
        if (currentPosition >= chapterQueue.size()) {
            currentPosition = chapterQueue.size() - 1;
            return null;
        }
        return (ChapterQueueItem) chapterQueue.get(currentPosition);
    }

    /**
     * Returns exactly getCurrentPosition's value, with no translation to any other offset here.
     */
    public int getCurrentPlayPosInDbPos() {
        return currentPosition;
    }

    /**
     * Steps back but is clamped at 0, so at the first chapter, or from -1, it returns item 0 again
     * rather than null. If currentPosition is more than one past the end, the get throws
     * IndexOutOfBoundsException.
     */
    public ChapterQueueItem getPrevItem() {
        if (chapterQueue.size() == 0) {
            return null;
        }
        currentPosition--;
        if (currentPosition <= 0) {
            currentPosition = 0;
        }
        if (currentPosition >= 0)
            return (ChapterQueueItem) chapterQueue.get(currentPosition);
        else
            return null;
    }

    /**
     * Index of the first chapter whose name equals chapterName exactly, or -1 if none. Stored names
     * must be non-null.
     */
    public int getChapterPosForName(String chapterName) {
        int pos = 0;
        for (int j = 0; j < this.chapterQueue.size(); j++) {
            if (((ChapterQueueItem) this.chapterQueue.get(j)).getChapterName().equals(chapterName)) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    /**
     * Searches from the end, so with duplicate names the last match wins, unlike
     * getChapterPosForName. It also moves currentPosition to that index, and with no match it
     * returns null and leaves the position as it was.
     */
    public ChapterQueueItem getCurrentChapterforChapterName(String chapterName) {
        int pos = 0;
        for (int i = chapterQueue.size() - 1; i >= 0; i--) {
            ChapterQueueItem item = (ChapterQueueItem) chapterQueue.get(i);
            if (item.getChapterName().equals(chapterName)) {
                currentPosition = i;
                return item;
            }
            pos++;
        }
        return null;
    }

    /**
     * Read-only: unlike getNextItem and getPrevItem, this never moves currentPosition.
     */
    public ChapterQueueItem getCurrentChapter() {
        if (currentPosition < 0 || currentPosition >= chapterQueue.size())
            return null;
        return (ChapterQueueItem) chapterQueue.get(currentPosition);
    }

    /**
     * Peeks without moving the cursor, so it gives null at the first chapter or when nothing is
     * selected.
     */
    public ChapterQueueItem getCurrentPrevChapter() {
        if (currentPosition - 1 >= 0 && (currentPosition - 1) < chapterQueue.size())
            return (ChapterQueueItem) chapterQueue.get(currentPosition - 1);
        else
            return null;
    }

    /**
     * With currentPosition at -1 this returns the first item, since index 0 passes both checks.
     */
    public ChapterQueueItem getCurrentNextChapter() {
        if (currentPosition + 1 >= 0 && (currentPosition + 1) < chapterQueue.size())
            return (ChapterQueueItem) chapterQueue.get(currentPosition + 1);
        else
            return null;
    }

    /**
     * Passes an empty isLoadMore, so the event is json_ok or jsonokplay_<playPos>, never
     * json_ok_loadmore. getNetworkChapterInfo clears the queue on an accepted reply, so this
     * replaces the queue with the fetched range rather than adding to it.
     */
    public void getNextChapterArray(String bookid, String startpos, String version, String endpos, String playPos) {
        getNetworkChapterInfo(bookid, startpos, version, endpos, playPos, "");
    }

    public void getNextChapterArray(String bookid, String startpos, String version, String endpos) {
    }

    /**
     * Fetches a range and prepends only the chapters whose id is lower than the first item's
     * arrId, keeping currentPosition on the same chapter. A reply that finds the queue empty is
     * dropped. Unlike the other loaders, this one makes no version check.
     */
    public void getPreChapterArray(String bookid, String startpos, String version, String endpos, String playPos) {
        this.bookId = bookid;
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookid);
        param.addProperty("startpos", startpos);
        param.addProperty("endpos", endpos);
        param.addProperty("version", version);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CatalogBean catalog = new Gson().fromJson(data, CatalogBean.class);
                total = Integer.valueOf(catalog.getData().getAllchapternum());
                List<CatalogBean.DataBean.ChapterArrayBean> chapterArray = catalog.getData().getChapter_array();

                int _startpos = Integer.valueOf(startpos);

                // total has already been overwritten by this point, even when the reply is then
                // dropped here.
                if (chapterQueue.size() == 0) {
                    return;
                }
                // The head is read once before the loop, so every fetched chapter is compared with
                // the original head, not with chapters inserted during this loop.
                ChapterQueueItem queueItem = (ChapterQueueItem) chapterQueue.get(0);
                // Walking the reply backwards while prepending keeps the server's order. Example:
                // reply ids 3,4,5 against head 6 give a queue starting 3,4,5,6, with
                // currentPosition raised by 3.
                for (int i = chapterArray.size() - 1; i >= 0; i--) {
                    CatalogBean.DataBean.ChapterArrayBean chapter = chapterArray.get(i);
                    // Both ids are compared as integers, so a non-numeric id throws
                    // NumberFormatException inside the callback.
                    if (Integer.valueOf(chapter.getId()) < Integer.valueOf(queueItem.getArrId())) {
                        // islock and chapter_num are not copied here, so these items keep islock
                        // "" and chapter_num null.
                        ChapterQueueItem item = new ChapterQueueItem();
                        item.setArrId(chapter.getId());
                        item.setBookId(bookid);
                        item.setChapterName(chapter.getChaptername());
                        item.setChapterFilePath(chapter.getMp3Filepath());
                        item.setDuration(chapter.getDuration());
                        insertChapterItem(item);
                        currentPosition++;
                    }
                }

                String rxBusevent = "";
                Observable<Long> timer = null;

                // playPos must be non-null. An empty string selects json_ok, and any other value
                // is appended to jsonokplay_, so "5" gives jsonokplay_5.
                if (playPos.equals("")) {
                    rxBusevent = "json_ok";
                    // The event is posted in doOnNext, which sits before observeOn, so the post
                    // runs on the timer's thread (RxJava's computation scheduler by default), not
                    // the main thread. The 1 ms delay also means it arrives after onSuccess has
                    // returned.
                    Observable<Long> finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                    String finalRxBusevent = rxBusevent;
                    timer = finalTimer.doOnNext(i -> {
                        EventBus.getDefault().post(finalRxBusevent);
                    });
                    timer.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                } else {
                    rxBusevent = "jsonokplay_" + playPos;
                    Observable<Long> finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                    String finalRxBusevent = rxBusevent;
                    timer = finalTimer.doOnNext(i -> {
                        EventBus.getDefault().post(finalRxBusevent);
                    });
                    timer.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
            }

            // Failures post no event, so a listener waiting for json_ok or jsonokplay_ hears
            // nothing.
            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    /**
     * Ignores its startpos and endpos and always requests startpos "0" with endpos "-1". Unlike
     * the guarded variants it neither checks bookId nor clears first, but an accepted reply still
     * replaces the queue inside getNetworkChapterInfo.
     */
    public void getNewBookChapterArray0(String bookid, String startpos, String version, String endpos) {
        this.version = version;
        getNetworkChapterInfo(bookid, "0", version, "-1", "", "");
    }

    /**
     * When bookid equals the loaded book and its chapters are queued, this does nothing and posts
     * no event. Otherwise the queue is emptied at once and reads empty until the response arrives.
     */
    public void getNewBookChapterArray(String bookid, String startpos, String version, String endpos, String playPos) {
        // The queue is cleared before the request, and getNetworkChapterInfo clears it again only
        // for a current reply. A stale reply therefore leaves the queue empty.
        if (!this.bookId.equals(bookid) || chapterQueue.size() == 0) {
            this.version = version;
            removeAllItem();

            getNetworkChapterInfo(bookid, "0", version, "-1", playPos, "");
        }
    }

    /**
     * Uses the same guard as getNewBookChapterArray, but the reply goes through
     * getNetworkChapterInfo1, which appends without clearing and posts
     * jsonoknewInstance_<playPos>.
     */
    public void getNewBookChapterArray1(String bookid, String startpos, String version, String endpos, String playPos) {
        if (!this.bookId.equals(bookid) || chapterQueue.size() == 0) {
            this.version = version;
            removeAllItem();

            getNetworkChapterInfo1(bookid, "0", version, "-1", playPos, "");
        }
    }


    /**
     * The variant without playPos, so an accepted reply posts json_ok.
     */
    public void getNewBookChapterArray(String bookid, String startpos, String version, String endpos) {
        if (!this.bookId.equals(bookid) || chapterQueue.size() == 0) {
            this.version = version;
            removeAllItem();

            getNetworkChapterInfo(bookid, "0", version, "-1", "", "");
        }
    }

    /**
     * There is no same-book guard, so the queue is cleared and reloaded on every call, even for
     * the book already loaded.
     */
    public void getNewBookChapterArrayToPlayFromChapterName(String bookid, String startpos, String version,
                                                            String endpos, String playChapterName) {
        this.version = version;
        removeAllItem();

        getNetworkChapterInfoToPlayFromChapterName(bookid, "0", version, "-1", playChapterName);
    }

    public void getNetworkChapterInfoToPlayFromChapterName(String bookid, String startpos, String version, String endpos, String playchaptername) {
        this.bookId = bookid;
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookid);
        param.addProperty("startpos", startpos);
        param.addProperty("endpos", endpos);
        param.addProperty("version", version);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CatalogBean catalog = new Gson().fromJson(data, CatalogBean.class);
                // A reply whose version is no longer PlayManager's current one (a newer load has
                // started since) is dropped and no event is posted.
                if (catalog.getVersion().equals(String.valueOf(PlayManager.version))) {
                    total = Integer.valueOf(catalog.getData().getAllchapternum());
                    List<CatalogBean.DataBean.ChapterArrayBean> chapterArray = catalog.getData().getChapter_array();

                    int _startpos = Integer.valueOf(startpos);

                    // Items are appended without clearing;
                    // getNewBookChapterArrayToPlayFromChapterName empties the queue beforehand.
                    for (CatalogBean.DataBean.ChapterArrayBean chapter : chapterArray) {
                        ChapterQueueItem item = new ChapterQueueItem();
                        item.setArrId(String.valueOf(chapter.getId()));
                        item.setBookId(bookid);
                        item.setChapterName(chapter.getChaptername());
                        item.setChapterFilePath(chapter.getMp3Filepath());
                        item.setIslock(chapter.getIslock());
                        item.setChapter_num(chapter.getChapter_num());
                        item.setDuration(chapter.getDuration());
                        addChapterItem(item);
                        _startpos++;
                    }

                    // pos becomes the index of the first exact name match, and with no match it
                    // ends equal to the queue size. Example: for names A,B,C, looking for B gives
                    // jsonokplay_1 and looking for Z gives jsonokplay_3. currentPosition itself is
                    // not set here.
                    int pos = 0;
                    for (int i = 0; i < chapterQueue.size(); i++) {
                        if (((ChapterQueueItem) chapterQueue.get(i)).getChapterName().equals(playchaptername)) {
                            break;
                        }
                        pos++;
                    }
                    String rxBusevent = "jsonokplay_" + pos;
                    Observable<Long> finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                    String finalRxBusevent = rxBusevent;
                    Observable<Long> timer = finalTimer.doOnNext(i -> {
                        EventBus.getDefault().post(finalRxBusevent);
                    });
                    timer.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
            }

            // Unlike onFail, a lost connection still posts jsonokplay_0. When this is reached
            // through getNewBookChapterArrayToPlayFromChapterName, the queue was cleared
            // beforehand, so index 0 refers to an empty queue.
            @Override
            public void netUnlink() {
                super.netUnlink();
                Observable<Long> finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                String finalRxBusevent = "jsonokplay_0";
                Observable<Long> timer = finalTimer.doOnNext(i -> {
                    EventBus.getDefault().post(finalRxBusevent);
                });
                timer.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }
        });
    }

    /**
     * Sets bookId at once, before any response. A reply is used only while its version is still
     * PlayManager's current one; this.version is not read.
     */
    public void getNetworkChapterInfo(String bookid, String startpos, String version, String endpos, String playPos, String isLoadMore) {
        this.bookId = bookid;
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookid);
        param.addProperty("startpos", startpos);
        param.addProperty("endpos", endpos);
        param.addProperty("version", version);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CatalogBean catalog = new Gson().fromJson(data, CatalogBean.class);
                // A stale reply leaves the queue as it is and posts no event.
                if (catalog.getVersion().equals(String.valueOf(PlayManager.version))) {
                    // Clearing inside the accepted branch means the queue is replaced only once
                    // the reply is known to be current. currentPosition is not reset, so it keeps
                    // its old index into the new list.
                    removeAllItem();
                    total = Integer.valueOf(catalog.getData().getAllchapternum());
                    List<CatalogBean.DataBean.ChapterArrayBean> chapterArray = catalog.getData().getChapter_array();

                    int _startpos = Integer.valueOf(startpos);

                    for (CatalogBean.DataBean.ChapterArrayBean chapter : chapterArray) {
                        ChapterQueueItem item = new ChapterQueueItem();
                        item.setArrId(String.valueOf(chapter.getId()));
                        item.setBookId(bookid);
                        item.setChapterName(chapter.getChaptername());
                        item.setChapterFilePath(chapter.getMp3Filepath());
                        item.setIslock(chapter.getIslock());
                        item.setChapter_num(chapter.getChapter_num());
                        item.setDuration(chapter.getDuration());
                        addChapterItem(item);
                        _startpos++;
                    }
                    String rxBusevent = "";
                    Observable<Long> finalTimer = null;
                    // isLoadMore is compared with the literal "true" and must be non-null. It
                    // takes precedence over playPos, so a load-more reply never posts a
                    // jsonokplay_ event.
                    if (isLoadMore.equals("true")) {
                        rxBusevent = "json_ok_loadmore";
                        finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                        final String[] finalRxBusevent = {rxBusevent};
                        Observable<Long> timer = finalTimer.doOnNext(i -> {
                            EventBus.getDefault().post(finalRxBusevent[0]);
                        });
                        timer.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe();
                    } else {
                        if (playPos.equals("")) {
                            rxBusevent = "json_ok";
                            finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                            String finalRxBusevent = rxBusevent;
                            Observable<Long> timer = finalTimer.doOnNext(i -> {
                                EventBus.getDefault().post(finalRxBusevent);
                            });
                            timer.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        } else {
                            rxBusevent = "jsonokplay_" + playPos;
                            finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                            String finalRxBusevent = rxBusevent;
                            Observable<Long> timer = finalTimer.doOnNext(i -> {
                                EventBus.getDefault().post(finalRxBusevent);
                            });
                            timer.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                // A failure posts no event and leaves the queue as it was.
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }

    public void getNetworkChapterInfo1(String bookid, String startpos, String version, String endpos,
                                      String playPos, String isLoadMore) {
        this.bookId = bookid;
        JsonObject param = new JsonObject();
        param.addProperty("bookid", bookid);
        param.addProperty("startpos", startpos);
        param.addProperty("endpos", endpos);
        param.addProperty("version", version);
        RestApi.getInstance().post("/belvodex/bookchapterlist.php", param.toString(), new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CatalogBean catalog = new Gson().fromJson(data, CatalogBean.class);
                // An accepted reply adds the fetched range after whatever is already queued,
                // without clearing it first.
                if (catalog.getVersion().equals(String.valueOf(PlayManager.version))) {
                    total = Integer.valueOf(catalog.getData().getAllchapternum());
                    List<CatalogBean.DataBean.ChapterArrayBean> chapterArray = catalog.getData().getChapter_array();

                    int _startpos = Integer.valueOf(startpos);

                    for (CatalogBean.DataBean.ChapterArrayBean chapter : chapterArray) {
                        ChapterQueueItem item = new ChapterQueueItem();
                        item.setArrId(String.valueOf(chapter.getId()));
                        item.setBookId(bookid);
                        item.setChapterName(chapter.getChaptername());
                        item.setChapterFilePath(chapter.getMp3Filepath());
                        item.setIslock(chapter.getIslock());
                        item.setChapter_num(chapter.getChapter_num());
                        item.setDuration(chapter.getDuration());
                        addChapterItem(item);
                        _startpos++;
                    }
                    // The event is posted even when playPos is empty, in which case it is just
                    // "jsonoknewInstance_".
                    String rxBusevent = "jsonoknewInstance_" + playPos;
                    Observable<Long> finalTimer = Observable.timer(1, TimeUnit.MILLISECONDS);
                    String finalRxBusevent = rxBusevent;
                    Observable<Long> timer = finalTimer.doOnNext(i -> {
                        EventBus.getDefault().post(finalRxBusevent);
                    });
                    timer.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
            }

            // As with a lost connection, nothing is posted here, so listeners get no
            // jsonoknewInstance_ event.
            @Override
            public void onFail() {
                super.onFail();
            }

            @Override
            public void netUnlink() {
                super.netUnlink();
            }
        });
    }
}
