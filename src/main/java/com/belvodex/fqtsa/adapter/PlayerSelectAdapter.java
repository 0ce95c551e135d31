/*
 * Drives a GridView of timer options from a list of SelectDsBean. Each cell shows its name, and
 * the cell at selectorPosition is highlighted. The page calls setData to supply the options and
 * changeState to move the highlight; both redraw every cell.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.SelectDsBean;

import java.util.List;

/**
 * 定时关闭选项网格，选中的一项标色。点击由 GridView 的 OnItemClickListener 处理。
 */
public class PlayerSelectAdapter extends BaseAdapter {

    /**
     * Holds the text view in the cell's tag, so a recycled cell skips findViewById.
     */
    class ViewHodler {
        TextView tv_name;
    }

    private final Context context;
    private List<SelectDsBean> dataList;
    /**
     * Starts at 0, so the first option is highlighted until changeState is called.
     */
    private int selectorPosition;

    public PlayerSelectAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SelectDsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid instead of a crash.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.option_adapter_item, parent, false);
            hodler.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.tv_name.setText(dataList.get(position).getName());
        // Both branches set the text color and the background. A recycled cell that was
        // highlighted can be reused for another position, so it must be reset to the gray style.
        if (position == selectorPosition) {
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_FF663C));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.yellow_kuang));
        } else {
            hodler.tv_name.setTextColor(context.getResources().getColor(R.color.color_333));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.gray_kuang12));
        }
        return convertView;
    }
}
