/*
 * Checks how the hot-search adapter styles its rank numbers. Ranks 1 to 3 each get their own
 * colour and size and fake-bold text, while rank 4 gets the plain colour, the smaller size and no
 * bold. Each row is bound into the previous row's view, so any style set for an earlier rank must
 * be reset. The test runs in Robolectric's native graphics mode.
 */
package com.belvodex.fqtsa.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.PopularBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchAdapterTest {

    @Test
    public void firstThreeRanksGetTheirOwnColourSizeAndBold() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        List<PopularBean.DataBean.HotsearchitemarrayBean> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(new PopularBean.DataBean.HotsearchitemarrayBean());
        }
        SearchAdapter adapter = new SearchAdapter(context);
        adapter.setData(list);
        FrameLayout parent = new FrameLayout(context);
        // Both arrays are indexed by rank minus one; ranks 3 and 4 share the size x32 and differ
        // only in colour and bold.
        int[] colors = {R.color.color_FFFF1010, R.color.color_FFFF7D10, R.color.color_FFFFCC10, R.color.color_666};
        int[] sizes = {R.dimen.x40, R.dimen.x36, R.dimen.x32, R.dimen.x32};

        // each row is bound into the view of the row before, as a recycling list does
        View row = null;
        for (int i = 0; i < 4; i++) {
            // Passes the previous row as the view to convert, so rank 4 reuses the view that rank
            // 3 styled.
            row = adapter.getView(i, row, parent);
            TextView number = row.findViewById(R.id.tv_number);
            // Position i shows the number i + 1, so position 0 reads "1".
            assertEquals(String.valueOf(i + 1), number.getText().toString());
            assertEquals(res.getColor(colors[i]), number.getCurrentTextColor());
            // The text sizes are floats, so they are compared within 0.01.
            assertEquals(res.getDimension(sizes[i]), number.getTextSize(), 0.01f);
            if (i < 3) {
                assertTrue(number.getPaint().isFakeBoldText());
            } else {
                // Rank 4 reuses rank 3's bold view, so this fails unless the adapter turns fake
                // bold off again.
                assertFalse(number.getPaint().isFakeBoldText());
            }
        }
    }
}
