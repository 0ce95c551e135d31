/*
 * Attaches a recording view to HomeSearchPresenter in which each result or error callback appends
 * its data or its own name to calls. A search for a later page must produce exactly one callback,
 * the error one. A backend is started before each test and stopped after it.
 */
package com.belvodex.fqtsa.presenter.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.bean.HomeSearchBean;
import com.belvodex.fqtsa.bean.PopularBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** HomeSearchPresenter's paging rule against the replacement backend (the search itself: SearchTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchPresenterTest {
    private BackendServer server;
    /**
     * Written by the view callbacks and read by await; the loading callbacks record nothing, so
     * they never count as a result.
     */
    private final List<Object> calls = new ArrayList<>();
    private final HomeSearchPresenter presenter = new HomeSearchPresenter();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startBackend();
        presenter.attachView(new HomeSearchConstact.View() {
            public void getSearchSuc(HomeSearchBean data) {
                calls.add(data);
            }

            public void PopularDataSuc(List<PopularBean.DataBean.HotsearchitemarrayBean> data) {
                calls.add(data);
            }

            public void getDataErr() {
                calls.add("getDataErr");
            }

            public void noNet() {
                calls.add("noNet");
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stopBackend(server);
    }

    /**
     * Polls up to 500 times, running the main looper and then sleeping 10 ms, which is about 5 s,
     * until a callback arrives. It then requires exactly one, so both no callback and two
     * callbacks fail, and it removes that one for the caller.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, calls.size());
        return calls.remove(0);
    }

    @Test
    public void anEmptyLaterPageIsTheEnd() throws Exception {
        // The last two arguments ask for a page past the first; the empty reply there counts as
        // the end and must come back as getDataErr, not as an empty success.
        presenter.getSearchData("星河", "20", "20");
        assertEquals("getDataErr", await());
    }
}
