/*
 * Lists recently played books, each row showing cover, title, a note line and a delete control.
 * setData installs the list, and each bind wires the row and delete clicks so that both report the
 * bound position. removePosition changes the same list object the caller passed in, so the
 * caller's list and the adapter's list match. Redrawing after a removal is left to the caller.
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
import com.belvodex.fqtsa.bean.LatelyBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

/**
 * 最近收听列表：封面、书名、最后收听的章节（note）和删除按钮。
 * 点行回调 listener，点删除回调 listener2。
 */
public class HomeLatelyAdapter extends RecyclerView.Adapter<HomeLatelyAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    private OnItemClickListener listener2;
    /**
     * Null until setData, during which getItemCount reports zero.
     */
    private List<LatelyBean.DataBean.BookinfoarrayBean> dataList;

    public HomeLatelyAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<LatelyBean.DataBean.BookinfoarrayBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 删除成功后去掉这一行；刷新由调用方 notifyDataSetChanged。
     */
    public void removePosition(int position) {
        if (dataList != null && position >= 0 && position < dataList.size()) {
            // Out-of-range positions are ignored. Until the caller redraws, rows below keep the
            // positions they were bound with: after removing 2, the row showing the old item 3
            // still reports 3.
            dataList.remove(position);
        }
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.lately_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        LatelyBean.DataBean.BookinfoarrayBean bean = dataList.get(position);
        Glide.with(context).load(bean.getBookpic()).into(holder.home_jp_img);
        holder.tv_name.setText(bean.getBookname());
        // The note is shown as given, and a null note leaves the line empty.
        holder.tv_context.setText(bean.getNote());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        // The delete label has its own listener, so tapping it reaches only listener2 and not the
        // row listener.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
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

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView home_jp_img;
        TextView tv_name, tv_context, tv_del;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            home_jp_img = itemView.findViewById(R.id.home_jp_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_context = itemView.findViewById(R.id.tv_context);
            tv_del = itemView.findViewById(R.id.tv_del);
        }
    }
}
