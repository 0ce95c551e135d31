/*
 * A bottom dialog with three NumberPicker columns for province, city and district, read from a
 * JSON asset. onCreate loads the whole array once, then fills the columns top-down. Each lower
 * column is derived from the current values of the columns above through cities and areas, so the
 * order of the fill calls matters. Changing the province refills city and district, and changing
 * the city refills district, each time selecting the first entry. The builder carries the
 * preselected names and the listener, and both buttons dismiss the dialog before calling back.
 */
package com.belvodex.fqtsa.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.belvodex.fqtsa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省 / 市 / 区三列选择的对话框，从底部弹出。地区数据在 assets/city_data.json：
 * [{"name": 省, "city": [{"name": 市, "area": [区, ...]}, ...]}, ...]。
 * setSelectloopSheng / Shi / Qu 按名字预选，找不到的名字选第一项。确定时回调 {省, 市, 区}。
 */
public class CityPickerDialog extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(String[] data);

        void onCancel();
    }

    private final Builder mBuilder;
    private JSONArray mProvinces;
    private NumberPicker mSheng, mShi, mQu;

    private CityPickerDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_picker_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Any read or parse failure yields an empty array, which leaves each column with one blank
        // entry.
        mProvinces = loadProvinces(getContext());
        mSheng = findViewById(R.id.city_picker_sheng);
        mShi = findViewById(R.id.city_picker_shi);
        mQu = findViewById(R.id.city_picker_qu);

        fill(mSheng, names(mProvinces), mBuilder.sheng);
        // cities() reads mSheng's value, so the province picker must be filled and preselected
        // before this line, and the city picker before areas().
        fill(mShi, names(cities()), mBuilder.shi);
        fill(mQu, areas(), mBuilder.qu);
        mSheng.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Passing null selects the first entry, since no value equals null.
                fill(mShi, names(cities()), null);
                fill(mQu, areas(), null);
            }
        });
        mShi.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(mQu, areas(), null);
            }
        });

        findViewById(R.id.city_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBuilder.listener != null) {
                    mBuilder.listener.onCancel();
                }
            }
        });
        findViewById(R.id.city_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBuilder.listener != null) {
                    // These are the displayed strings, so a column holding only the blank
                    // placeholder reports an empty string.
                    mBuilder.listener.onDateSelected(new String[]{selected(mSheng), selected(mShi), selected(mQu)});
                }
            }
        });
    }

    private static JSONArray loadProvinces(Context context) {
        try {
            InputStream in = context.getAssets().open("city_data.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the asset in 4 KB chunks until read stops returning bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }

    private JSONArray cities() {
        // opt accessors return null for an out-of-range index instead of throwing, which covers
        // empty data.
        JSONObject province = mProvinces.optJSONObject(mSheng.getValue());
        return province == null ? new JSONArray() : province.optJSONArray("city");
    }

    private String[] areas() {
        JSONObject city = cities().optJSONObject(mShi.getValue());
        JSONArray list = city == null ? null : city.optJSONArray("area");
        String[] result = new String[list == null ? 0 : list.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.optString(i);
        }
        return result;
    }

    private static String[] names(JSONArray list) {
        // A null list gives an empty array; each element is read as an object with a name field.
        String[] result = new String[list == null ? 0 : list.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.optJSONObject(i).optString("name");
        }
        return result;
    }

    /** 换一组选项；能找到 select 就选中它，否则选第一项 */
    private static void fill(NumberPicker picker, String[] values, String select) {
        // An empty list is replaced by one blank entry, since otherwise setMaxValue would be given
        // -1.
        if (values.length == 0) {
            values = new String[]{""};
        }
        // Clearing the displayed values first means the previous, possibly shorter array is never
        // paired with the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        int index = 0;
        // Scans every entry, so with duplicate names the last match wins; with no match the index
        // stays 0.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(select)) {
                index = i;
            }
        }
        picker.setValue(index);
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    /**
     * Collects settings. create only constructs the dialog; the pickers are built in onCreate when
     * the dialog is first shown.
     */
    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private String sheng, shi, qu;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /** 预选的省名 */
        public Builder setSelectloopSheng(String sheng) {
            this.sheng = sheng;
            return this;
        }

        /** 预选的市名 */
        public Builder setSelectloopShi(String shi) {
            this.shi = shi;
            return this;
        }

        /** 预选的区名 */
        public Builder setSelectloopQu(String qu) {
            this.qu = qu;
            return this;
        }

        public CityPickerDialog create() {
            return new CityPickerDialog(this);
        }
    }
}
