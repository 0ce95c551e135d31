/*
 * Base for several book lists that share one row layout: a subclass turns its own bean type into
 * four strings, and this class does the inflating, binding and click wiring. setData swaps the
 * list and redraws everything. On each bind, show() supplies the strings, Glide loads the cover
 * and the three texts are set. A click reports only the bound position, so the caller looks the
 * item up in its own list.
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
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 书单列表（首页栏目和"猜你喜欢"、搜索推荐、"更多"页、分类页、排行页共用）：封面、书名、主播、简介。
 * 各处的条目是不同的 bean，由子类在 show() 里取出这四项。点击回调的 position 是数据下标。
 */
public abstract class BookListAdapter<T> extends RecyclerView.Adapter<BookListAdapter.ViewHolderMore> {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private List<T> dataList;
    private OnItemClickListener listener;

    public BookListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @return {封面地址, 书名, 主播, 简介}
     */
    protected abstract String[] show(T item);

    @NonNull
    @Override
    public ViewHolderMore onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return new ViewHolderMore(layoutInflater.inflate(R.layout.book_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMore holder, final int position) {
        // show() runs on every bind and must return at least four entries, or the indexing below
        // throws.
        String[] item = show(dataList.get(position));
        // Glide is tied to the adapter's context and loads the first entry into the cover view.
        Glide.with(context).load(item[0]).into(holder.home_jp_img);
        holder.tv_name.setText(item[1]);
        holder.tv_author.setText(item[2]);
        holder.tv_context.setText(item[3]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time, an index into dataList.
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list (before setData) counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public static class ViewHolderMore extends RecyclerView.ViewHolder {
        ImageView home_jp_img;
        TextView tv_name, tv_author, tv_context;

        public ViewHolderMore(View itemView) {
            super(itemView);
            home_jp_img = itemView.findViewById(R.id.home_jp_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_author = itemView.findViewById(R.id.tv_author);
            tv_context = itemView.findViewById(R.id.tv_context);
        }
    }
}
