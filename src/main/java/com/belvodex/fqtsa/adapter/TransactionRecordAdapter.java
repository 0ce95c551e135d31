/*
 * Lists transaction records in a RecyclerView, with a row count taken from the list given to
 * setPages. Each bound row sets only its status text and color, chosen by its position rather than
 * by the record's data, and forwards taps with that position to the listener.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.MaximumCollectionBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

public class TransactionRecordAdapter extends RecyclerView.Adapter<TransactionRecordAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    /**
     * Held by reference; this adapter reads only its size.
     */
    private List<MaximumCollectionBean.DataBean.CollectsarrayBean> pages;

    public void setPages(List<MaximumCollectionBean.DataBean.CollectsarrayBean> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    public TransactionRecordAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TransactionRecordAdapter.HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.transactionrecordadapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TransactionRecordAdapter.HomeActivityViewHolder holder, final int position) {
        // Status depends on the row index alone: row 0 is shown green as a success, row 1 grey as
        // cancelled, and every later row in the orange-red color as failed, so with four rows,
        // rows 2 and 3 both read as failed.
        if (position==0){
            holder.tv_type.setText("交易成功");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_4FC771));
        }else if (position==1){
            holder.tv_type.setText("交易取消");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_999));
        }else {
            holder.tv_type.setText("交易失败");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_FF663C));
        }
        // Taps pass the bound position and no record object, so the listener has to look the entry
        // up itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // When pages is null or empty the adapter still reports four rows, showing success,
        // cancelled, failed and failed; otherwise there is one row per entry.
        if(pages!=null&&pages.size()!=0){
            return pages.size();
        }else {
            return 4;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up all five TextViews once per holder, though binding writes only tv_type.
     */
    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        TextView tv_name,tv_num,tv_context,tv_time,tv_type;
        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_context = itemView.findViewById(R.id.tv_context);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }
}
