/*
 * Shows a two-level expandable list for bulk purchase, built from AppUtils.getListNum(100, 20) as
 * groups and 20 generated label strings as children. The group click listener keeps the first
 * group from expanding.
 */
package com.belvodex.fqtsa.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.MyExpandableListViewAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.SelectJsBean;
import com.belvodex.fqtsa.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BulkPurchaseActivity extends BaseActivity {

    private ExpandableListView expandableListView;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_bulk_purchase;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("批量购买");
        List<SelectJsBean> selectJsBeanList = AppUtils.getListNum(100, 20);
        List<String> list = new ArrayList<>();
        // Builds 20 child labels, indexes 0 through 19.
        for (int i = 0; i <= 19; i++) {
            list.add("地我去恶趣味请问" + i);
        }
        expandableListView = findViewById(R.id.expandableListView);
        // Removing the indicator hides the default expand arrow on each group.
        expandableListView.setGroupIndicator(null);
        MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(this, selectJsBeanList, list);
        expandableListView.setAdapter(adapter);
        //第一个group不让其打开
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (groupPosition == 0) {
                    // Returning true marks the click as handled, so the list skips its default
                    // expand or collapse for group 0.
                    return true;
                }
                return false;
            }

        });

    }

    @Override
    protected void onLoadData2Remote() {

    }
}
