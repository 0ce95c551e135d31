/*
 * Feeds a RecyclerView grid from a list of CommendarrayBeanX. Each cell loads the cover URL
 * through Glide and shows the book name, and a tap passes the bound position to the listener. The
 * page calls setData to swap in the list, which redraws every cell. The listener can be set at any
 * time, because the click handler reads the field only when a cell is tapped.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.HomeBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

/**
 * 首页精品推荐（showtype "0"）的三列网格：封面和书名。
 */
public class JingpinListAdapter extends RecyclerView.Adapter<JingpinListAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    private List<HomeBean.DataBean.CommendsBean.CommendarrayBeanX> dataList;

    public JingpinListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference rather than a copy. A null list is allowed and gives zero
     * cells.
     */
    public void setData(List<HomeBean.DataBean.CommendsBean.CommendarrayBeanX> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.book_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        // RecyclerView only binds positions below getItemCount, so dataList is non-null and the
        // index is in range here.
        HomeBean.DataBean.CommendsBean.CommendarrayBeanX bean = dataList.get(position);
        Glide.with(context).load(bean.getBookpic()).into(holder.home_jp_img);
        holder.tv_name.setText(bean.getBookname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is null until setData is called, so this reports zero cells instead of
        // dereferencing it.
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView home_jp_img;
        TextView tv_name;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            home_jp_img = itemView.findViewById(R.id.home_jp_img);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
