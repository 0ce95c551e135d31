/*
 * Draws a RecyclerView of top-up price choices from a list of PricearrBean. Each cell shows the
 * coin count and the price with unit suffixes, and the cell at selectorPosition is highlighted. A
 * tap only reports its position to the listener; the highlight moves when the page calls
 * changeState, which redraws every cell. setData replaces the list but keeps the selection index.
 * If the new list is shorter than that index, no cell is highlighted.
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
import com.belvodex.fqtsa.bean.PayActivityBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

/**
 * 充值价格网格（三列），格子同 SelectPriceAdapter：听豆数和价钱，选中的一格换底色。
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    /**
     * Defaults to 0, so the first price is marked before any tap.
     */
    private int selectorPosition;
    private List<PayActivityBean.DataBean.PricearrBean> dataList;

    public RechargeAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<PayActivityBean.DataBean.PricearrBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.selectprice_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        PayActivityBean.DataBean.PricearrBean bean = dataList.get(position);
        // Appends the units to the values; for example, goldnum 600 and price 6 show "600听豆" and
        // "6元".
        holder.tv_tingdou.setText(bean.getGoldnum() + "听豆");
        holder.tv_qian.setText(bean.getPrice() + "元");
        // Each branch sets the background and both colors, so a recycled cell that was selected is
        // reset. Unselected prices use a lighter gray than the coin count.
        if (position == selectorPosition) {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.yellow_kuang));
            holder.tv_tingdou.setTextColor(context.getResources().getColor(R.color.color_FF663C));
            holder.tv_qian.setTextColor(context.getResources().getColor(R.color.color_FF663C));
        } else {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.gray_kuang12));
            holder.tv_tingdou.setTextColor(context.getResources().getColor(R.color.color_333));
            holder.tv_qian.setTextColor(context.getResources().getColor(R.color.color_999));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not move the selection itself. For the mark to follow a tap,
                // the listener must call changeState.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is null until setData is called, which gives an empty grid.
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tingdou, tv_qian;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            tv_tingdou = itemView.findViewById(R.id.tv_tingdou);
            tv_qian = itemView.findViewById(R.id.tv_qian);
        }
    }
}
