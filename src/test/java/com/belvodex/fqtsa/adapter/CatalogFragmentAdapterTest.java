/*
 * Checks that the catalog adapter's download marks stay attached to chapters and not to row
 * positions. Two chapters are marked and given progress, then a chapter is inserted at the front
 * of the same list. Each check binds a fresh holder so that it reads that row's current state.
 */
package com.belvodex.fqtsa.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogFragmentAdapterTest {

    /**
     * Builds the chapter through Gson from JSON with a name, an unlocked flag of "0" and a
     * duration, so the fields the row binds are filled.
     */
    private static CatalogBean.DataBean.ChapterArrayBean chapter(String name) {
        return new Gson().fromJson("{\"chaptername\":\"" + name + "\",\"islock\":\"0\",\"duration\":\"1:00\"}",
                CatalogBean.DataBean.ChapterArrayBean.class);
    }

    private static View bind(CatalogFragmentAdapter adapter, int position) {
        CatalogFragmentAdapter.HomeActivityViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void downloadStateFollowsTheChapter() {
        List<CatalogBean.DataBean.ChapterArrayBean> list = new ArrayList<>();
        list.add(chapter("第1集"));
        list.add(chapter("第2集"));
        CatalogFragmentAdapter adapter = new CatalogFragmentAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(list);
        // Marks 第2集 (index 1) with state "5" and 第1集 (index 0) with state "2".
        adapter.changeState("5", 1);
        adapter.changeState("2", 0);
        // The progress pair 400 and 100 shows on the chapter in state "2" as 25%, since 100 is a
        // quarter of 400.
        adapter.changeState2(400, 100);

        View row0 = bind(adapter, 0);
        assertEquals("25%", ((TextView) row0.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.GONE, row0.findViewById(R.id.tv_download).getVisibility());

        // a pull-down puts an earlier page in front: the marks stay with their chapters
        list.add(0, chapter("第0集"));
        // The inserted chapter goes into the very list passed to setData, with no new setData
        // call; at position 0 it carries no mark, so its download button shows and its state text
        // is hidden.
        View first = bind(adapter, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_download).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_state).getVisibility());
        // 第2集 has moved from index 1 to index 2 and still shows the downloaded text for its "5"
        // mark.
        View done = bind(adapter, 2);
        assertEquals("已下载", ((TextView) done.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.GONE, done.findViewById(R.id.tv_download).getVisibility());
    }
}
