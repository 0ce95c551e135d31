/*
 * Backs an ExpandableListView for batch buying. Each group header shows its SelectJsBean as
 * "start-end", and every group lists the same children strings, because the child count and child
 * lookup ignore groupPosition. Both lists are held by reference, so after changing them the caller
 * must notify the adapter itself.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.SelectJsBean;

import java.util.List;

/**
 * 批量购买的分组列表：组名是集数范围 "start-end"，每组下面列同一份子项。
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<SelectJsBean> groups;
    private final List<String> children;

    public MyExpandableListViewAdapter(Context context, List<SelectJsBean> groups, List<String> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition is not used: every group has as many rows as the shared list. For example,
        // three child strings give three rows under each group.
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Reporting stable ids only holds while the groups and children
        // are not reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header view is reused when one is given; a view is inflated only when
        // convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_item, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // Concatenates the two getters; for example, start 1 and end 50 show "1-50".
        tv_name.setText(groups.get(groupPosition).getStart() + "-" + groups.get(groupPosition).getEnd());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expandable_child_item, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // A given childPosition shows the same text in every group.
        tv_name.setText(children.get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
