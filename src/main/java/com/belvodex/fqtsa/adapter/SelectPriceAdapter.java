/*
 * Shows a fixed set of six payment choices, each pairing a bean amount from dou with a span label
 * from yuan, the last being a custom-amount cell. The cell count comes from dou's length, so both
 * arrays must keep six entries in matching order. Selection lives in selectorPosition, which
 * starts at 0 so the first cell is highlighted; a tap only reports its position to the listener,
 * and the highlight moves when changeState is called.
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
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

public class SelectPriceAdapter extends RecyclerView.Adapter<SelectPriceAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Index of the highlighted cell; as an int field it starts at 0.
     */
    private int selectorPosition;
    private OnItemClickListener listener;
    private int playcount;
    /**
     * 元
     */
    private String[] yuan = {
            "本集", "后10集", "后20集","后30集", "后50集","自定义"
    };
    /**
     * 听豆
     */
    private String[] dou={
            "2听豆","20听豆","40听豆","60听豆","100听豆","自定义"
    };
    public SelectPriceAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SelectPriceAdapter.HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.selectprice_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectPriceAdapter.HomeActivityViewHolder holder, final int position) {
        // Position 5 is the custom choice: it hides the two amount texts, shows only tv_zdy and
        // never reads the arrays. Both branches set all three visibilities because a recycled
        // holder may come from the other kind of cell.
        if (position==5){
            holder.tv_tingdou.setVisibility(View.GONE);
            holder.tv_qian.setVisibility(View.GONE);
            holder.tv_zdy.setVisibility(View.VISIBLE);
        }else {
            holder.tv_tingdou.setVisibility(View.VISIBLE);
            holder.tv_qian.setVisibility(View.VISIBLE);
            holder.tv_zdy.setVisibility(View.GONE);
            // Positions 0 to 4 read the same index in both arrays, for example position 1 shows
            // "20听豆" with "后10集".
            holder.tv_tingdou.setText(dou[position]);
            holder.tv_qian.setText(yuan[position]);
        }
        // The selected cell gets the highlighted frame and one accent color on all three texts;
        // the others get the grey frame and default colors, and both branches are needed so
        // recycled holders lose an old highlight.
        if(position==selectorPosition){
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.yellow_kuang));
            holder.tv_tingdou.setTextColor(context.getResources().getColor(R.color.color_FF663C));
            holder.tv_qian.setTextColor(context.getResources().getColor(R.color.color_FF663C));
            holder.tv_zdy.setTextColor(context.getResources().getColor(R.color.color_FF663C));
        }else {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.gray_kuang12));
            holder.tv_tingdou.setTextColor(context.getResources().getColor(R.color.color_333));
            holder.tv_qian.setTextColor(context.getResources().getColor(R.color.color_999));
            holder.tv_zdy.setTextColor(context.getResources().getColor(R.color.color_333));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured at bind time is passed on; it stays correct because
                    // the cells never reorder and every change goes through notifyDataSetChanged,
                    // which rebinds every cell.
                    listener.onItemClick(v, position);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return dou.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the highlight and rebinds every cell, so the previously selected one is redrawn
     * unselected in the same pass.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        TextView tv_tingdou,tv_qian,tv_zdy;
        public HomeActivityViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            tv_tingdou = itemView.findViewById(R.id.tv_tingdou);
            tv_qian = itemView.findViewById(R.id.tv_qian);
            tv_zdy = itemView.findViewById(R.id.tv_zdy);

        }
    }
}
