/*
 * Lists search results with the search word coloured inside each book title. setPages supplies the
 * results and setTextColer the word, and each redraws everything. On bind, the title is wrapped in
 * a SpannableString, every non-overlapping occurrence of the word gets a colour span, and then the
 * title, announcer and profile are set. Clicks report the row position to the optional listener.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.HomeSearchBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

/**
 * 搜索结果列表：封面、书名、主播和简介，书名里的搜索词用 setTextColer 给的关键字标色。
 */
public class ClassificationFragmentAdapter extends RecyclerView.Adapter<ClassificationFragmentAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    private List<HomeSearchBean.DataBean.BookarrayBean> pages;
    /**
     * Null or empty means no highlighting.
     */
    private String keyword;

    public ClassificationFragmentAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setPages(List<HomeSearchBean.DataBean.BookarrayBean> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    /**
     * 记下搜索词，书名中每处出现都标成橙色。
     */
    public void setTextColer(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.book_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        HomeSearchBean.DataBean.BookarrayBean bean = pages.get(position);
        Glide.with(context).load(bean.getBookpic()).into(holder.home_jp_img);
        // A missing title becomes an empty string, so SpannableString and indexOf always get a
        // value.
        String name = bean.getBookname() == null ? "" : bean.getBookname();
        SpannableString span = new SpannableString(name);
        // An empty keyword must be skipped: indexOf("") matches at the same index again and the
        // loop would never advance.
        if (!TextUtils.isEmpty(keyword)) {
            int color = context.getResources().getColor(R.color.color_FF663C);
            // The match is exact and case-sensitive. Title "abcabc" with keyword "bc" gives spans
            // 1–3 and 4–6, then -1 ends the loop.
            int start = name.indexOf(keyword);
            while (start >= 0) {
                // A new span object is made per match, because setting the same span instance
                // again would move it rather than add a second range.
                span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resuming after the end of the match prevents overlaps: "aaa" with "aa" marks
                // only 0–2.
                start = name.indexOf(keyword, start + keyword.length());
            }
        }
        holder.tv_name.setText(span);
        holder.tv_author.setText(bean.getAnnouncer());
        holder.tv_context.setText(bean.getProfile());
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
        return pages == null ? 0 : pages.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class HomeActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView home_jp_img;
        TextView tv_name, tv_author, tv_context;

        public HomeActivityViewHolder(View itemView) {
            super(itemView);
            home_jp_img = itemView.findViewById(R.id.home_jp_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_author = itemView.findViewById(R.id.tv_author);
            tv_context = itemView.findViewById(R.id.tv_context);
        }
    }
}
