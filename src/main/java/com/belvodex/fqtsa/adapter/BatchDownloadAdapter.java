/*
 * Shows chapters for batch download as checkbox rows, and keeps each chapter's selection in the
 * chapter object's own flag rather than in the adapter. Because of that, the page that passed the
 * list reads those same objects to see what is picked. setPages replaces the list and redraws
 * everything. A row click flips the flag, reports it through the optional ItemClickListener, then
 * refreshes only that row's checkbox.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.utils.clicklistener.ItemClickListener;

import java.util.List;

/**
 * 批量下载的章节列表：勾选框、章节名、时长、大小，已下载/下载中的章节带“已下载”标记。
 * 点行先翻转章节的 flag，再把新状态回调给页面（页面据此统计全选，
 * 已下载的章节会被页面改回未选），回调后勾选框按章节当时的 flag 显示。
 */
public class BatchDownloadAdapter extends RecyclerView.Adapter<BatchDownloadAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private ItemClickListener listener;
    /**
     * Held by reference, so flag changes made by clicks land in the caller's chapter objects; a
     * null list shows as empty.
     */
    private List<CatalogBean.DataBean.ChapterArrayBean> pages;

    public BatchDownloadAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setPages(List<CatalogBean.DataBean.ChapterArrayBean> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.batch_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeActivityViewHolder holder, final int position) {
        final CatalogBean.DataBean.ChapterArrayBean bean = pages.get(position);
        // Set from the flag on every bind, so a recycled row never keeps another chapter's tick.
        holder.checkbox.setChecked(bean.isFlag());
        holder.tv_name.setText(bean.getChaptername());
        holder.tv_time.setText(bean.getDuration());
        holder.tv_size.setText(bean.getFilesize());
        holder.tv_state.setVisibility(bean.isIsdownload() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before the callback so the listener gets the new value, e.g. tapping an
                // unticked row passes true.
                bean.setFlag(!bean.isFlag());
                if (listener != null) {
                    listener.onItemClick(v, position, bean.isFlag());
                }
                // Only this holder's checkbox is touched, with no adapter notification, so other
                // rows stay as drawn until they are rebound.
                holder.checkbox.setChecked(bean.isFlag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages == null ? 0 : pages.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        TextView tv_name, tv_time, tv_size, tv_state;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }
}
