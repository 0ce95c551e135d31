/*
 * Binds a list of DownloadBean rows, each with a checkbox for choosing what to delete. The
 * selection lives in each bean's flag rather than in the adapter, so the page that owns the list
 * can read it directly. The ItemClickListener is told the new state on every toggle, and setPages
 * replaces the list and redraws every row.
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
import com.belvodex.fqtsa.bean.DownloadBean;
import com.belvodex.fqtsa.utils.clicklistener.ItemClickListener;

import java.util.List;

/**
 * 批量删除的已下载章节列表：勾选框、章节名、时长、大小。
 * 点行先翻转 flag，再把新状态回调给页面。
 */
public class BatchDeletionAdapter extends RecyclerView.Adapter<BatchDeletionAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private ItemClickListener listener;
    private List<DownloadBean> pages;

    public BatchDeletionAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, so the caller's later changes appear after the next notify
     * call.
     */
    public void setPages(List<DownloadBean> pages) {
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
        final DownloadBean bean = pages.get(position);
        // The checkbox is set from the bean on every bind, so a recycled row never keeps another
        // item's state.
        holder.checkbox.setChecked(bean.isFlag());
        holder.tv_name.setText(bean.getName());
        holder.tv_time.setText(bean.getChar_time());
        holder.tv_size.setText(bean.getChar_size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the callback, so the listener receives the new state.
                // For example, a row bound unchecked reports true on its first tap.
                bean.setFlag(!bean.isFlag());
                if (listener != null) {
                    listener.onItemClick(v, position, bean.isFlag());
                }
                // The box is updated directly rather than by notifying the adapter, so the row is
                // not rebound.
                holder.checkbox.setChecked(bean.isFlag());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setPages is called the list is null, and the adapter shows no rows.
        return pages == null ? 0 : pages.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        TextView tv_name, tv_time, tv_size;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_size = itemView.findViewById(R.id.tv_size);
        }
    }
}
