/*
 * Builds a PullRecyclerView the way the screens do: head and more views, refresh and load-more on,
 * and a 30-row adapter in a 400x800 activity. The tests drive it with scroll-state calls and
 * synthetic touches. Listener counters record how often refresh and load-more fire, and bound
 * records each data position the inner adapter binds. One test checks that reaching the end loads
 * once until onComplete and that onCompleteNodata stops further loads; the other checks that a
 * long pull refreshes once and that onComplete folds the head away.
 */
package com.belvodex.fqtsa.utils.pull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRecyclerViewTest {

    private int refreshCalls;
    private int loadMoreCalls;
    /**
     * Positions the inner adapter is asked to bind, used to check that data indexes are not
     * shifted by the head.
     */
    private final List<Integer> bound = new ArrayList<>();
    private SimpleRefreshHeadView head;

    /** 和各页面一样搭起来：头部、底部、刷新和加载更多都开，30 行数据 */
    private PullRecyclerView buildList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                // Rows are 100 px high, so only about 8 of the 30 fit in the 800 px list, and
                // reaching the end needs a scroll.
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bound.add(position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        };
        head = new SimpleRefreshHeadView(activity);
        PullRecyclerView list = new PullRecyclerView(activity);
        list.setHeadRefreshView(head)
                .setMoreRefreshView(new SimpleRefreshMoreView(activity))
                .setUseLoadMore(true)
                .setUseRefresh(true)
                .setPullLayoutManager(new LinearLayoutManager(activity))
                .setPullListener(new PullListener() {
                    @Override
                    public void onRefresh() {
                        refreshCalls++;
                    }

                    @Override
                    public void onLoadMore() {
                        loadMoreCalls++;
                    }
                })
                .setPullItemAnimator(null)
                .build(rows);
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        // Runs pending layout so rows are bound before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void reachingTheEndLoadsMoreOnceUntilComplete_andNodataStopsIt() {
        PullRecyclerView list = buildList();

        // at the top nothing is loaded; the inner adapter sees data indexes from 0
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loadMoreCalls);
        assertEquals(0, (int) bound.get(0));

        // Scrolls to the last position of the list's own adapter; the next assert expects this to
        // bind data row 29, the last of 30.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(29, (int) Collections.max(bound));
        // Two idle calls at the end give one load: the second comes while the first load is still
        // pending.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loadMoreCalls);

        // Ending the pending load lets the next idle at the end load again, so the count goes to
        // 2.
        list.onComplete(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loadMoreCalls);

        // After the no-data completion the end no longer triggers loads, and the count stays 2.
        list.onCompleteNodata(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loadMoreCalls);
    }

    @Test
    public void pullingDownPastTheHeadRefreshesOnce_andCompleteFoldsTheHeadAway() {
        PullRecyclerView list = buildList();
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The finger goes down at y=100 and then moves to 400 in
        // 20 px steps, a 300 px drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshCalls);
        // After release the head is expected to stay open at its main height while the refresh is
        // pending.
        assertEquals(head.getMainHeight(), head.getHeight());

        list.onComplete(true);
        // Advancing the paused looper by a second runs the frames of the head's closing, after
        // which its height must be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, head.getHeight());
    }
}
