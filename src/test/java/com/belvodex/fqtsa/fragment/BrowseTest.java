/*
 * Drives browsing from the launcher against a local backend, with a fresh MainActivity for each
 * test that waits until home shows its sections. The tests cover the home tab's paged bottom list,
 * a category page leading to a book, HomeAdapter given its data before its footer, a section's
 * "more" page and the play disc, and the ranking tab with its titled pages. page() and shown()
 * find the fragment a pager currently shows by walking every fragment manager. collect() gathers
 * the ranking title views from the view tree.
 */
package com.belvodex.fqtsa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.MaximumCollectionActivity;
import com.belvodex.fqtsa.activity.ReadDetailActivity;
import com.belvodex.fqtsa.adapter.HomeAdapter;
import com.belvodex.fqtsa.bean.HomeBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.belvodex.fqtsa.view.tagview.ClipPagerTitleView;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Browsing from the launcher: the home tab, a section's "more" and the play disc, the ranking tab. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private static BackendServer server;
    private MainActivity main;
    private View root;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    @Before
    public void launch() throws Exception {
        // The network is marked connected between create and start, so the remaining lifecycle
        // steps run with it set.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        AppHost.networkConnected(controller.get());
        main = controller.start().resume().visible().get();
        // The decor view holds the whole window, so text lookups from root reach every part of the
        // screen.
        root = main.getWindow().getDecorView();
        assertTrue("home shows its sections", AppHost.idleUntil(() -> AppHost.text(root, "精品必听") != null, 20000));
    }

    @Test
    public void homeTabShowsCategoriesSectionsMorePagesAndOpensBooks() throws Exception {
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals("推荐 is the page shown first", HomeNewFragment.class, page(pager).getClass());
        // the bottom list (6 books a page) loads its next page once scrolled to the end
        RecyclerView list = page(pager).getView().findViewById(R.id.recyclerView);
        // Scrolling to the last item reaches the list's end, which is what loads the next page;
        // pass lets that scroll and request run.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.pass(3000);
        // The list holding the bottom books is found under the grandparent of the "猜你喜欢" title; 10
        // books means the first page of 6 plus 4 more.
        assertTrue("more bottom books load", AppHost.idleUntil(() -> AppHost.text(root, "猜你喜欢") != null
                && ((RecyclerView) ((View) AppHost.text(root, "猜你喜欢").getParent().getParent()).findViewById(R.id.recyclerView_shu))
                .getAdapter().getItemCount() == 10, 10000));

        // another category: its own books, paged
        AppHost.tap(root, "都市");
        // Tapping the category title switches the pager to a ClassificationFragment.
        assertEquals(ClassificationFragment.class, page(pager).getClass());
        View city = page(pager).getView();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(city, "长街夜话") != null, 10000));
        assertNotNull(AppHost.text(city, "青云路上"));
        // A book from outside the category must not be listed.
        assertEquals(null, AppHost.text(city, "万古天帝"));
        AppHost.tap(city, "长街夜话");
        ReadDetailActivity detail = AppHost.follow(main, ReadDetailActivity.class);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue("the detail page of that book", AppHost.idleUntil(() -> AppHost.text(detailRoot, "长街夜话") != null, 10000));
    }

    @Test
    public void homeListGivenItsDataBeforeItsFooterShowsTheSectionsOnceTheFooterComes() throws Exception {
        // A one-element array lets the callback hand its parsed result back to the test.
        HomeBean[] home = new HomeBean[1];
        // Fetches the home data straight from the backend through RestApi, so the adapter can be
        // fed without the home screen.
        RestApi.getInstance().post("/belvodex/classifylist.php", "{}", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                home[0] = new Gson().fromJson(json, HomeBean.class);
            }
        });
        assertTrue(AppHost.idleUntil(() -> home[0] != null, 10000));
        // A RecyclerView that is never attached to a window, so it gets rows only when layOut
        // measures and lays it out by hand.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        HomeAdapter adapter = new HomeAdapter(main);
        list.setAdapter(adapter);
        adapter.setData(home[0]);
        // The first layout happens with the data present but no footer; the sections must appear
        // after the footer arrives and a second layout runs.
        layOut(list);
        adapter.setBtnView(new View(main));
        layOut(list);
        assertNotNull(AppHost.text(list, "精品必听"));
    }

    /**
     * Measures the view to exactly 1080 by 4000 px and lays it out at that size, which makes a
     * RecyclerView with no window bind its rows.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    @Test
    public void sectionMoreAndPlayDiscOpenThatCollection() throws Exception {
        // The section is the parent of its title text, and its "more" button sits inside it.
        View section = (View) AppHost.text(root, "精品必听").getParent();
        section.findViewById(R.id.img_more).performClick();
        MaximumCollectionActivity more = AppHost.follow(main, MaximumCollectionActivity.class);
        View moreRoot = more.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(moreRoot, "迷雾之城") != null, 10000));
        assertNotNull("titled with the section", AppHost.text(moreRoot, "精品必听"));

        // nothing played yet: the play disc opens 听书神作
        main.findViewById(R.id.index_bottom_bar_scan).performClick();
        // The follow after the disc click takes the newly started collection screen, not the one
        // opened earlier.
        more = AppHost.follow(main, MaximumCollectionActivity.class);
        View discRoot = more.getWindow().getDecorView();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(discRoot, "大唐风华录") != null, 10000));
        assertNotNull(AppHost.text(discRoot, "听书神作"));
    }

    @Test
    public void rankingTabShowsOnePagedListPerRanking() throws Exception {
        // Opens the ranking tab from the bottom bar.
        main.findViewById(R.id.index_bottom_bar_integral).performClick();
        List<ClipPagerTitleView> titles = new ArrayList<>();
        // Each poll collects into a fresh list, so it does not pile up, and waits until three
        // title views exist; titles is then filled once.
        assertTrue(AppHost.idleUntil(() -> collect(root, new ArrayList<>()).size() == 3, 10000));
        titles.clear();
        collect(root, titles);
        ViewPager pager = main.findViewById(R.id.index_vp_fragment_list_top);
        // ranking pages: 新书榜 first (page 1), then 完结榜
        titles.get(2).performClick();
        AppHost.idle();
        // The ranking tab's current page is a ListFragment that holds its own inner pager.
        ListFragment ranking = (ListFragment) page(pager);
        ViewPager pages = ranking.getView().findViewById(R.id.view_pager);
        // Tapping the third title selects inner page index 2.
        assertEquals(2, pages.getCurrentItem());
        View end = page(pages).getView();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(end, "大唐风华录") != null, 10000));
        // The selected ranking must not list that book.
        assertEquals(null, AppHost.text(end, "万古天帝"));
        // The first title leads back to inner page 0.
        titles.get(0).performClick();
        AppHost.idle();
        View hot = page(pages).getView();
        assertTrue(AppHost.idleUntil(() -> AppHost.text(hot, "星河长歌") != null, 10000));

        // a titles reply without its list shows the empty page
        ranking.getDataSuc(null);
        // The reply is fed directly with null to stand for a reply without its list, and the
        // empty-state text must show.
        assertNotNull(AppHost.text(ranking.getView(), "这里好像什么都没有呢"));
    }

    /** The fragment the pager shows now. */
    private Fragment page(ViewPager pager) {
        // Starts the search from the activity's fragment manager, so fragments nested in other
        // fragments are found too.
        return shown(main.getSupportFragmentManager(), pager);
    }

    /**
     * Searches depth first, going into each fragment's child manager. Among fragments whose view
     * sits directly in the pager, it takes the one whose user-visible hint is set as the current
     * page, and returns null if none matches.
     */
    private static Fragment shown(FragmentManager fm, ViewPager pager) {
        for (Fragment f : fm.getFragments()) {
            if (f.getView() != null && f.getView().getParent() == pager && f.getUserVisibleHint()) return f;
            Fragment inner = shown(f.getChildFragmentManager(), pager);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Walks the view tree depth first, adding every ClipPagerTitleView in tree order, and returns
     * out so calls can be chained.
     */
    private static List<ClipPagerTitleView> collect(View v, List<ClipPagerTitleView> out) {
        if (v instanceof ClipPagerTitleView) out.add((ClipPagerTitleView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
