/*
 * Draws a book's chapter list with a current-chapter highlight, a lock tag and a per-chapter
 * download status. Download state and progress live in two maps keyed by chapter name. changeState
 * records a status for the chapter at a list position, and for "2" also remembers the name, so
 * later changeState2 progress lands on it. On bind, both maps decide between a status text and the
 * download button. changeColor, setData and both state setters redraw the whole list.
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
import com.belvodex.fqtsa.bean.CatalogBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章节列表：章节名（正在播放的标色）、时长、未登录时的锁标记和下载状态。
 * 下载状态按章节名记住，所以列表前插或重排后仍跟着原来的章节：
 * "0"/"7" 可下载，"1"/"3" 等待，"2" 下载中（进度来自 changeState2），"4" 暂停，"5" 已下载，"6" 失败。
 * 点行回调 listener，点下载回调 listener2。
 */
public class CatalogFragmentAdapter extends RecyclerView.Adapter<CatalogFragmentAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    private OnItemClickListener listener2;
    private List<CatalogBean.DataBean.ChapterArrayBean> dataList;
    /**
     * Compared with each chapter name on bind; while null it matches no row.
     */
    private String selectName;
    /**
     * Chapter name to status code; names with no entry show the download button, and chapters
     * sharing a name share one entry.
     */
    private final Map<String, String> states = new HashMap<>();
    /**
     * Chapter name to percent, written only for loadingName.
     */
    private final Map<String, Integer> progresses = new HashMap<>();
    /**
     * 最近一次标成 "2" 的章节，changeState2 的进度记到它上面。
     */
    private String loadingName;

    public CatalogFragmentAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<CatalogBean.DataBean.ChapterArrayBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 标出正在播放（或上次选中）的章节。
     */
    public void changeColor(String chapterName) {
        selectName = chapterName;
        notifyDataSetChanged();
    }

    public void changeState(String state, int position) {
        // Out-of-range positions and calls before setData are ignored instead of throwing.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        String name = dataList.get(position).getChaptername();
        states.put(name, state);
        // Only "2" moves the progress target; other codes leave loadingName as it was.
        if ("2".equals(state)) {
            loadingName = name;
        }
        notifyDataSetChanged();
    }

    public void changeState2(long size, long progress) {
        if (loadingName == null) {
            return;
        }
        // The product is computed in long before the cast, so large byte counts don't overflow:
        // progress 3,000,000 of size 12,000,000 gives 25. A size of zero or less yields 0 instead
        // of a division by zero.
        progresses.put(loadingName, size > 0 ? (int) (progress * 100 / size) : 0);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.chapter_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        CatalogBean.DataBean.ChapterArrayBean bean = dataList.get(position);
        String name = bean.getChaptername();
        holder.tv_name.setText(name);
        // A chapter without a name is never highlighted.
        if (name != null && name.equals(selectName)) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_FF663C));
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_333));
        }
        holder.tv_time.setText(bean.getDuration());
        // The lock shows only when nobody is logged in and islock is "1".
        holder.tv_lock.setVisibility(!PrefUtilsData.getIsLogin() && "1".equals(bean.getIslock()) ? View.VISIBLE : View.GONE);

        String state = states.get(name);
        String text = null;
        // Codes not handled in this chain, including no entry at all, leave text null and fall
        // through to the download button.
        if ("1".equals(state) || "3".equals(state)) {
            text = "等待下载";
        } else if ("2".equals(state)) {
            Integer p = progresses.get(name);
            // Before the first progress report the row shows a plain downloading label; afterwards
            // it shows a percentage such as 25%.
            text = p == null ? "下载中" : p + "%";
        } else if ("4".equals(state)) {
            text = "已暂停";
        } else if ("5".equals(state)) {
            text = "已下载";
        } else if ("6".equals(state)) {
            text = "下载失败";
        }
        // Status text and download button are exclusive: exactly one of them is visible.
        if (text == null) {
            holder.tv_state.setVisibility(View.GONE);
            holder.tv_download.setVisibility(View.VISIBLE);
        } else {
            holder.tv_state.setText(text);
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_download.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index into dataList captured at bind time.
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.tv_download.setOnClickListener(new View.OnClickListener() {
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
        TextView tv_name, tv_time, tv_lock, tv_state, tv_download;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_lock = itemView.findViewById(R.id.tv_lock);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_download = itemView.findViewById(R.id.tv_download);
        }
    }
}
