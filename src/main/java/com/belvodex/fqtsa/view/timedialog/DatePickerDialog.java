/*
 * Shows a bottom-anchored dialog with year, month and day NumberPickers, set up from a Builder
 * that holds zero-based initial selections, a latest allowed date and a listener. onCreate fixes
 * the year range, then alternates picking a value and recomputing the next column's upper bound,
 * so each column is clamped against what the column before it allows. Changing year or month
 * recomputes both later bounds. OK reports the picker values as one-based year, month and day;
 * both buttons dismiss before calling the listener.
 */
package com.belvodex.fqtsa.view.timedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.belvodex.fqtsa.R;

import java.util.Calendar;

/**
 * 年 / 月 / 日三列选择的日期对话框，从底部弹出。
 * Builder 的 setSelectYear / setSelectMonth / setSelectDay 取从 0 起的值（传 1989、2、6 选中 1990-03-07），
 * setMax* 给出能选的最晚日期。确定时回调 {年, 月(1-12), 日}。
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    /**
     * Fixed lower bound of the year column; no Builder setter changes it.
     */
    private static final int MIN_YEAR = 1900;

    private final Builder mBuilder;
    private NumberPicker mYear, mMonth, mDay;

    private DatePickerDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mYear = findViewById(R.id.date_picker_year);
        mMonth = findViewById(R.id.date_picker_month);
        mDay = findViewById(R.id.date_picker_day);
        mYear.setWrapSelectorWheel(false);
        mYear.setMinValue(MIN_YEAR);
        // Math.max keeps the range non-empty: a maxYear below 1900 still gives the single year
        // 1900.
        mYear.setMaxValue(Math.max(MIN_YEAR, mBuilder.maxYear));
        mMonth.setMinValue(1);
        mDay.setMinValue(1);

        // The order matters: the month bound depends on the shown year and the day bound on year
        // and month, so each value is set only after its range is recomputed. With default Builder
        // values the +1 turns the stored zero-based fields back into today's date.
        select(mYear, mBuilder.selectYear + 1);
        updateMonthRange();
        select(mMonth, mBuilder.selectMonth + 1);
        updateDayRange();
        select(mDay, mBuilder.selectDay + 1);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Both bounds are recomputed on either change because NumberPicker.setMaxValue
                // lowers a value above the new maximum. A lowered month then changes the day
                // count, e.g. 31 in one month becoming 30 in the next.
                updateMonthRange();
                updateDayRange();
            }
        };
        mYear.setOnValueChangedListener(onChange);
        mMonth.setOnValueChangedListener(onChange);

        findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBuilder.listener != null) {
                    mBuilder.listener.onCancel();
                }
            }
        });
        findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBuilder.listener != null) {
                    // These are the one-based values shown in the pickers, unlike the zero-based
                    // Builder setters.
                    mBuilder.listener.onDateSelected(new int[]{mYear.getValue(), mMonth.getValue(), mDay.getValue()});
                }
            }
        });
    }

    /** 超出范围的值取最近的一端（NumberPicker 自己会绕回另一端） */
    private static void select(NumberPicker picker, int value) {
        // Clamps into the picker's range, e.g. 13 with a range of 1..12 becomes 12.
        picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value)));
    }

    /** 最晚那一年只能选到 maxMonth 月 */
    private void updateMonthRange() {
        // Only the latest allowed year is limited: with maxMonth 3 that year offers 1..3, other
        // years 1..12. The outer clamp keeps an out-of-range maxMonth within 1..12.
        int max = mYear.getValue() == mBuilder.maxYear ? mBuilder.maxMonth : 12;
        mMonth.setMaxValue(Math.max(1, Math.min(12, max)));
    }

    /** 当月天数，最晚那个月只能选到 maxDay 日 */
    private void updateDayRange() {
        // clear() drops the current time fields so only the set year, month and day count;
        // Calendar months start at 0, hence the -1. getActualMaximum then gives that month's
        // length, e.g. 29 for February 2000.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mYear.getValue() == mBuilder.maxYear && mMonth.getValue() == mBuilder.maxMonth) {
            max = Math.min(max, mBuilder.maxDay);
        }
        // Math.max keeps the day range non-empty when maxDay is zero or negative.
        mDay.setMaxValue(Math.max(1, max));
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear, selectMonth, selectDay;
        private int maxYear, maxMonth, maxDay;

        /**
         * By default the latest allowed date is today, and the selection is today in zero-based
         * form, so each select field is one less than its max field.
         */
        public Builder(Context context) {
            this.context = context;
            Calendar today = Calendar.getInstance();
            maxYear = today.get(Calendar.YEAR);
            maxMonth = today.get(Calendar.MONTH) + 1;
            maxDay = today.get(Calendar.DAY_OF_MONTH);
            selectYear = maxYear - 1;
            selectMonth = maxMonth - 1;
            selectDay = maxDay - 1;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /** 从 0 起：year - 1 */
        public Builder setSelectYear(int year) {
            selectYear = year;
            return this;
        }

        /** 从 0 起：month - 1 */
        public Builder setSelectMonth(int month) {
            selectMonth = month;
            return this;
        }

        /** 从 0 起：day - 1 */
        public Builder setSelectDay(int day) {
            selectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        public DatePickerDialog create() {
            return new DatePickerDialog(this);
        }
    }
}
