/*
 * Backs a GridView of recommended books from a list of RecommendArrayBean. Each cell loads the
 * cover through Glide and shows the book name. setData swaps in the list and redraws. The cell
 * layout is the same book_grid_item that JingpinListAdapter inflates.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.ReadDetailBean;

import java.util.List;

/**
 * 详情页“猜你喜欢”网格：封面和书名。点击由 GridView 的 OnItemClickListener 处理。
 */
public class ReadDetailAdapter extends BaseAdapter {

    /**
     * Holds the two child views in the cell's tag, so a recycled cell skips the view lookups.
     */
    class ViewHodler {
        ImageView home_jp_img;
        TextView tv_name;
    }

    private final Context context;
    private List<ReadDetailBean.DataBean.RecommendBean.RecommendArrayBean> dataList;

    public ReadDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ReadDetailBean.DataBean.RecommendBean.RecommendArrayBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero cells until setData supplies a non-null list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.book_grid_item, parent, false);
            hodler.home_jp_img = convertView.findViewById(R.id.home_jp_img);
            hodler.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        ReadDetailBean.DataBean.RecommendBean.RecommendArrayBean bean = dataList.get(position);
        // Glide is called on every bind, so a recycled cell gets the new cover in place of the one
        // it showed before.
        Glide.with(context).load(bean.getBookpic()).into(hodler.home_jp_img);
        hodler.tv_name.setText(bean.getBookname());
        return convertView;
    }
}
