/*
 * Drives the search screen end to end under Robolectric, against a local backend that is started
 * once for the whole class. It covers opening search from the main screen, hot searches, the empty
 * keyword, matching results, the no-result page with its recommendations, and the history tags.
 * Every search goes through the private helper, which types into the box, fires the keyboard's
 * search action and settles briefly so the request and its screen update can run. Each test sets
 * the shared search field before it calls that helper.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.db.HistoryExpertSeekDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Search from the home tab: hot searches, results, no result with recommendations, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static BackendServer server;
    /**
     * The screen that the helper search() types into; each test must assign it before its first
     * search.
     */
    private HomeSearchActivity search;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    @Test
    public void searchShowsHotResultsNoResultAndFiveHistoryTags() throws Exception {
        // Only create runs here, so the network is marked connected before start, resume and
        // visible run their lifecycle steps.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        AppHost.networkConnected(controller.get());
        MainActivity main = controller.start().resume().visible().get();
        // Home content arrives asynchronously, so this polls for up to 20 s until the search icon
        // exists before clicking it.
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.img_search2) != null, 20000));
        main.findViewById(R.id.img_search2).performClick();
        // Takes the search screen that the icon click started from the main activity.
        search = AppHost.follow(main, HomeSearchActivity.class);
        View hot = search.findViewById(R.id.listView_rm);
        assertTrue("hot searches show", AppHost.idleUntil(() -> AppHost.text(hot, "古墓回声") != null, 10000));

        // An empty keyword starts no search and is answered with a toast instead.
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        View results = search.findViewById(R.id.recyclerView_zh);
        // The keyword "长" appears in both 长街夜话 and 星河长歌 but not in 万古天帝, so exactly the first two
        // are expected.
        search("长");
        assertTrue(AppHost.idleUntil(() -> AppHost.text(results, "长街夜话") != null, 10000));
        assertNotNull(AppHost.text(results, "星河长歌"));
        assertNull(AppHost.text(results, "万古天帝"));

        View none = search.findViewById(R.id.wujieguo);
        search("无此书");
        assertTrue("no result, with recommendations", AppHost.idleUntil(() ->
                AppHost.text(none, "迷雾之城") != null, 10000));
        // When nothing matches, the results list is hidden and the no-result view with
        // recommendations takes its place.
        assertEquals(View.GONE, results.getVisibility());

        // The non-empty keywords are now 长, 无此书, 星, 城, 古 and 江, which makes six, so a five-entry
        // history has to drop the oldest one, 长.
        for (String k : new String[]{"星", "城", "古", "江"}) search(k);
        View history = search.findViewById(R.id.cll_tag_list);
        // An empty keyword adds nothing to the history, as the count of five below shows.
        search("");
        assertEquals("the history keeps the five newest", 5, HistoryExpertSeekDAO.INSTANCE.queryHistoryData(search).size());
        assertNull(AppHost.text(history, "长"));
        // a history tag searches again and stays one of the five
        AppHost.tap(history, "古");
        // Tapping the 古 tag runs that search again, which matches both 古墓回声 and 万古天帝.
        assertTrue(AppHost.idleUntil(() -> AppHost.text(results, "古墓回声") != null
                && AppHost.text(results, "万古天帝") != null, 10000));
        // Searching a keyword that is already in the history keeps the count at five, so no
        // duplicate entry is added.
        assertEquals(5, HistoryExpertSeekDAO.INSTANCE.queryHistoryData(search).size());
    }

    @Test
    public void aHistoryTagAfterPagingShowsItsOwnResults() throws Exception {
        // Starts the search screen directly, without going through the main activity.
        ActivityController<HomeSearchActivity> controller = Robolectric.buildActivity(HomeSearchActivity.class).create();
        AppHost.networkConnected(controller.get());
        search = controller.start().resume().visible().get();
        RecyclerView results = search.findViewById(R.id.recyclerView_zh);
        // Searching 古 first puts it in the history, so its tag is there to tap later.
        search("古");
        search("长");
        assertTrue(AppHost.idleUntil(() -> AppHost.text(results, "长街夜话") != null, 10000));
        // dragged up at its end, the list asks for more (there is none)
        float x = results.getWidth() / 2f, y = results.getHeight() / 2f;
        // The drag goes up 200 px from the list's centre, spread over 150 ms of event time, to
        // reach the list's load-more at its end.
        results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        results.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, x, y - 200, 0));
        // Gives the load-more request, which has nothing more to return, time to finish before the
        // tag is used.
        AppHost.pass(1000);
        AppHost.settle(2000);

        // Searches with an empty keyword before the history tag is tapped.
        search("");
        AppHost.tap(search.findViewById(R.id.cll_tag_list), "古");
        assertTrue(AppHost.idleUntil(() -> AppHost.text(results, "古墓回声") != null
                && AppHost.text(results, "万古天帝") != null, 10000));
        // No row from the earlier 长 search may remain after the tag's own results arrive.
        assertNull(AppHost.text(results, "长街夜话"));
    }

    /**
     * Sets the keyword, fires IME_ACTION_SEARCH as the keyboard's search key would, then lets 300
     * ms of work settle.
     */
    private void search(String keyword) throws InterruptedException {
        TextView box = search.findViewById(R.id.tv_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(300);
    }
}
