package com.belvodex.fqtsa.presenter.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvodex.fqtsa.bean.HomeSearchBean;
import com.belvodex.fqtsa.bean.PopularBean;
import com.belvodex.fqtsa.utils.netapi.RestApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * HomeSearchPresenter against the replacement backend, started on a free loopback port (other
 * test runs on this machine may hold server_url's port) that RestApi is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchPresenterTest {
    private BackendServer server;
    private final List<Object> calls = new ArrayList<>();
    private final HomeSearchPresenter presenter = new HomeSearchPresenter();

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        server = BackendServer.start(port);
        baseUrl().set(null, server.baseUrl());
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
        baseUrl().set(null, null);
        server.stop();
    }

    private static Field baseUrl() throws NoSuchFieldException {
        Field f = RestApi.class.getDeclaredField("sBaseUrl");
        f.setAccessible(true);
        return f;
    }

    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, calls.size());
        return calls.remove(0);
    }

    @Test
    public void firstPageGoesToTheViewAndAnEmptyLaterPageIsTheEnd() throws Exception {
        presenter.getSearchData("星河", "0", "20");
        HomeSearchBean bean = (HomeSearchBean) await();
        assertEquals(1, bean.getData().getBookarray().size());
        assertEquals("200026", bean.getData().getBookarray().get(0).getBookid());
        assertFalse(bean.getRecommend_data().getBookarray().isEmpty());

        presenter.getSearchData("星河", "20", "20");
        assertEquals("getDataErr", await());
    }
}
