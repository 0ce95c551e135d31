/*
 * Shows six fixed playback speeds in a RecyclerView and marks the one at selectorPosition with
 * orange text and a yellow frame. A tap stores its position and reports it to the listener.
 * changeState sets the mark and redraws in one step. The list needs no outside data, so its size
 * comes from the label array.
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

/**
 * 倍速选项列表，下标与 PlayerActivity.speed 相同（下标即传给 setPlaySpeed 的值）。
 * 点击时先把标记移到这一项再回调，页面之后只调用 notifyDataSetChanged。
 */
public class PlayerSpeedAdapter extends RecyclerView.Adapter<PlayerSpeedAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    /**
     * Index 2 is "正常", so normal speed is marked before any change.
     */
    private int selectorPosition = 2;
    /**
     * Labels are in index order, from the slowest at position 0 to the fastest at position 5.
     */
    private String[] speed = {"0.5倍", "0.75倍", "正常", "1.25倍", "1.5倍", "2倍"};

    public PlayerSpeedAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.option_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        holder.tv_name.setText(speed[position]);
        if (position == selectorPosition) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_FF663C));
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.yellow_kuang));
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_333));
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.gray_kuang12));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field is updated here. The old and new cells keep their look until the
                // list is redrawn.
                selectorPosition = position;
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always six, the length of the label array.
        return speed.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
