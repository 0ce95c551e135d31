/*
 * Shows episode ranges as a selectable list, one row per SelectJsBean given to setData, each
 * labeled with its start and end joined by a hyphen. The selected row, held in selectorPosition
 * and changed through changeState, is drawn in an accent color while the rest use the default text
 * color. Taps only report their position to the listener; the highlight moves once changeState is
 * called.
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

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.SelectJsBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

public class XuanJiListAdapter extends RecyclerView.Adapter<XuanJiListAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    /**
     * Highlighted row index; as an int field it starts at 0, so the first range is highlighted
     * until changeState runs.
     */
    private int selectorPosition;
    private List<SelectJsBean> dataList;

    public void setData(List<SelectJsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public XuanJiListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public XuanJiListAdapter.HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.catalogselect_adapter_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final XuanJiListAdapter.HomeActivityViewHolder holder, final int position) {
        // getItemCount returns 0 for a null or empty list, so this check holds whenever a row is
        // actually bound.
        if (dataList!=null&&dataList.size()>0){
            holder.img_select.setVisibility(View.GONE);
            // A bean with start 1 and end 50 is labeled "1-50".
            holder.tv_name.setText(dataList.get(position).getStart()+"-"+dataList.get(position).getEnd());
            // Both colors are set explicitly because a recycled holder may still carry the
            // highlight from an earlier row.
            if(selectorPosition==position){
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_FFFF5C1F));
            }else {
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_333));
            }
        }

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
        if(dataList!=null&&dataList.size()!=0){
            return dataList.size();
        }else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinding all rows repaints both the old and the new selection in one pass.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        TextView tv_name;
        ImageView img_select;
        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }
}
