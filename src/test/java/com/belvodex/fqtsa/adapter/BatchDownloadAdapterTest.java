/*
 * Checks the order of work in the batch-download adapter when a row is tapped. The chapter's flag
 * is flipped before the click listener runs, and the checkbox shows the flag as it stands after
 * the listener returns. That order lets a listener that refuses a chapter uncheck it. The test
 * uses one chapter and a real holder inflated into a FrameLayout parent.
 */
package com.belvodex.fqtsa.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.utils.clicklistener.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchDownloadAdapterTest {

    @Test
    public void rowTapFlipsFlagBeforeCallbackAndShowsFlagAfterIt() {
        final CatalogBean.DataBean.ChapterArrayBean chapter = new CatalogBean.DataBean.ChapterArrayBean();
        List<CatalogBean.DataBean.ChapterArrayBean> list = new ArrayList<>();
        list.add(chapter);
        BatchDownloadAdapter adapter = new BatchDownloadAdapter(RuntimeEnvironment.getApplication());
        adapter.setPages(list);
        // seen[0] records the isChecked value the listener receives and seen[1] records the
        // chapter's flag at that moment; arrays let the anonymous listener write them.
        final boolean[] seen = new boolean[2];
        final int[] calls = {0};
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, boolean isChecked) {
                calls[0]++;
                seen[0] = isChecked;
                seen[1] = chapter.isFlag();
                if (calls[0] == 2) {
                    // the screen refuses the chapter (already downloaded) and unchecks it
                    chapter.setFlag(false);
                }
            }
        });
        BatchDownloadAdapter.HomeActivityViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        CheckBox checkbox = holder.itemView.findViewById(R.id.checkbox);

        // On the first tap the listener sees true both as its argument and in the flag, so the
        // flip has already happened when it runs.
        holder.itemView.performClick();
        assertTrue(seen[0]);
        assertTrue(seen[1]);
        assertTrue(checkbox.isChecked());

        // Sets the flag to true, so the second tap flips it to false before the listener runs, and
        // the checkbox must follow the false value.
        chapter.setFlag(true);
        holder.itemView.performClick();
        assertEquals(2, calls[0]);
        assertFalse(seen[0]);
        assertFalse(checkbox.isChecked());
    }
}
