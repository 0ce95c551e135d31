/*
 * Feeds a ListView with a ranked list of hot search titles, one row per element of the list passed
 * to setData. getView inflates a row once, caches its two TextViews in a ViewHodler stored as the
 * row's tag, and on every call writes the title and a rank of position plus one. The first three
 * ranks each get their own number color, shrinking text sizes and a bold number, while every later
 * rank is drawn grey and plain. Calling setData replaces the list and makes the ListView redraw
 * all rows.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.PopularBean;

import java.text.DecimalFormat;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    /**
     * Holds the row's two TextViews so that a recycled row skips the findViewById lookups.
     */
    class ViewHodler {
        TextView tv_name;
        TextView tv_number;
    }

    private final Context context;
    private DecimalFormat df = new DecimalFormat("0.00");

    public SearchAdapter(Context context) {
        this.context = context;
    }

    private List<PopularBean.DataBean.HotsearchitemarrayBean> dataList;

    /**
     * Keeps the caller's list by reference; notifyDataSetChanged makes the ListView call getCount
     * and getView again.
     */
    public void setData(List<PopularBean.DataBean.HotsearchitemarrayBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list yields zero rows, so getView is never asked for a row and never reads
     * dataList while it is null.
     */
    @Override
    public int getCount() {
        if (dataList != null && dataList.size() > 0)
            return dataList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;

        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder attached as the tag; otherwise the holder comes back from the tag.
        if (convertView == null) {
            hodler = new SearchAdapter.ViewHodler();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.search_item, parent, false);

            hodler.tv_name = convertView.findViewById(R.id.tv_name);
            hodler.tv_number = convertView.findViewById(R.id.tv_number);
            convertView.setTag(hodler);
        } else {
            hodler = (SearchAdapter.ViewHodler) convertView.getTag();
        }
        hodler.tv_name.setText(dataList.get(position).getTitle());
        // Ranks are one-based: position 0 shows "1" and position 9 shows "10".
        hodler.tv_number.setText(String.valueOf(position + 1));
        // Every branch sets color, size and boldness for both views, because a recycled row keeps
        // whatever styling its previous position gave it; for example, a row that was rank 1 would
        // stay red and bold when reused at rank 5 if the last branch did not reset it.
        if (position == 0) {
            hodler.tv_number.setTextColor(context.getResources().getColor(R.color.color_FFFF1010));
            hodler.tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x40));
            hodler.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x40));
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_333));
            // Fake bold is set on the TextView's paint, so it stays on until a later bind turns it
            // off, which the last branch does for ranks below three.
            TextPaint tp1 = hodler.tv_number.getPaint();
            tp1.setFakeBoldText(true);

        } else if (position == 1) {
            hodler.tv_number.setTextColor(context.getResources().getColor(R.color.color_FFFF7D10));
            hodler.tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x36));
            hodler.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x36));
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_333));
            TextPaint tp1 = hodler.tv_number.getPaint();
            tp1.setFakeBoldText(true);

        } else if (position == 2) {
            hodler.tv_number.setTextColor(context.getResources().getColor(R.color.color_FFFFCC10));
            hodler.tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x32));
            hodler.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x32));
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_333));
            TextPaint tp1 = hodler.tv_number.getPaint();
            tp1.setFakeBoldText(true);
        } else {
            hodler.tv_number.setTextColor(context.getResources().getColor(R.color.color_666));
            hodler.tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x32));
            hodler.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x32));
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_666));
            TextPaint tp1 = hodler.tv_number.getPaint();
            tp1.setFakeBoldText(false);
        }

        return convertView;
    }
}
