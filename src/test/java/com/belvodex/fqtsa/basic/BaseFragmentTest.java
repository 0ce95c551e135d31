/*
 * Checks the lifecycle hooks of BaseFragment. onInitView and onLoadData2Remote must each run once
 * per fragment instance, with the presenter bound to the fragment and the activity and context
 * set, and before onResume. This must hold even after the fragment's view is destroyed and
 * rebuilt. Page records each hook it receives in one string, so the order and the counts are
 * checked together.
 */
package com.belvodex.fqtsa.basic;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.belvodex.fqtsa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment<PagePresenter> {
        /**
         * Each hook appends one token here, so a single string comparison checks both the order
         * and the number of calls.
         */
        final StringBuilder calls = new StringBuilder();

        @Override
        protected int getLayoutResource() {
            // Borrows an existing app layout; the fragment only needs some view to inflate.
            return R.layout.refresh_dialog;
        }

        @Override
        protected void onInitView(Bundle savedInstanceState) {
            // Writes "init-unbound;" if the presenter's view is not this page or if activity or
            // mContext is still null when init runs.
            calls.append(mPresenter.getView() == this && activity != null && mContext != null ? "init;" : "init-unbound;");
        }

        @Override
        protected void onLoadData2Remote() {
            calls.append("load;");
        }

        @Override
        public void onResume() {
            super.onResume();
            calls.append("resume;");
        }
    }

    public static class PagePresenter extends BasePresenter<Page> {
    }

    @Test
    public void initAndFirstLoadRunOncePerInstanceBeforeResume() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The id lets the transaction add the fragment into this container.
        container.setId(1234);
        host.setContentView(container);
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(1234, page).commitNow();
        // Detach and attach destroy and recreate the view, as a ViewPager does.
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // Two attachments give two resumes, but init and load must appear only once, both ahead of
        // the first resume.
        assertEquals("init;load;resume;resume;", page.calls.toString());
    }
}
