/*
 * Binds the user's saved books to a grid of cover-and-title cells, each with two separate click
 * targets. setData replaces the list and redraws. Each bind loads the cover with Glide, sets the
 * title and installs two listeners that report the bound position: one on the whole cell and one
 * on the play label. The two listeners are set independently and either may stay null, in which
 * case that tap does nothing.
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
import com.belvodex.fqtsa.bean.CollectionListBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

/**
 * 书架（我的订阅）两列网格：封面、书名和播放按钮。
 * 点封面/格子回调 listener（进详情），点播放回调 listener2。
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    private OnItemClickListener listener2;
    /**
     * Null until setData, during which getItemCount reports zero.
     */
    private List<CollectionListBean.DataBean.CollectsarrayBean> dataList;

    public CollectionAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<CollectionListBean.DataBean.CollectsarrayBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.collection_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        CollectionListBean.DataBean.CollectsarrayBean bean = dataList.get(position);
        Glide.with(context).load(bean.getBookpic()).into(holder.home_jp_img);
        holder.tv_name.setText(bean.getBookname());
        // Covers the whole cell, but tv_play has its own listener, so a tap on it goes only to
        // listener2.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener2(OnItemClickListener listener) {
        this.listener2 = listener;
    }

    /**
     * Looks up the three views once per inflated cell so binding doesn't search the hierarchy
     * again.
     */
    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView home_jp_img;
        TextView tv_name, tv_play;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            home_jp_img = itemView.findViewById(R.id.home_jp_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_play = itemView.findViewById(R.id.tv_play);
        }
    }
}
