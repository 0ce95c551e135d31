/*
 * Opens DatePickerDialog as the profile page does and reads the date the listener receives when OK
 * is clicked. open passes each selection minus 1 and caps the latest date with the max year, month
 * and day setters. The test checks the round trip of a normal date and the clamping of a date past
 * the cap.
 */
package com.belvodex.fqtsa.view.timedialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;

import com.belvodex.fqtsa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerDialogTest {

    /**
     * Holds the last array the listener received; a click that calls no listener leaves the
     * previous value in place.
     */
    private int[] picked;

    private Dialog open(Activity activity, int year, int month, int day) {
        // 和个人资料页一样：选中值减 1 传入，最晚日期是“今天”
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(activity);
        // The select setters take zero-based values: 1990, 3, 7 are passed as 1989, 2, 6 and are
        // expected back as [1990, 3, 7].
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] data) {
                picked = data;
            }

            @Override
            public void onCancel() {
            }
        }).setSelectYear(year - 1).setSelectMonth(month - 1).setSelectDay(day - 1);
        builder.setMaxYear(2026);
        builder.setMaxMonth(6);
        builder.setMaxDay(15);
        Dialog dialog = builder.create();
        dialog.show();
        // Idling lets the dialog lay out before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void zeroBasedSelectionOpensOnTheGivenDate_andTheLatestDateBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = open(activity, 1990, 3, 7);
        dialog.findViewById(R.id.date_picker_ok).performClick();
        assertEquals("[1990, 3, 7]", Arrays.toString(picked));

        dialog = open(activity, 2026, 12, 31);
        // With the maximum year selected, the month picker is expected to stop at 6, so the
        // requested month 12 cannot be shown.
        assertEquals(6, ((NumberPicker) dialog.findViewById(R.id.date_picker_month)).getMaxValue());
        dialog.findViewById(R.id.date_picker_ok).performClick();
        // Both month 12 and day 31 lie past the cap, and they come back as the latest allowed
        // month 6 and day 15.
        assertEquals("[2026, 6, 15]", Arrays.toString(picked));
    }
}
