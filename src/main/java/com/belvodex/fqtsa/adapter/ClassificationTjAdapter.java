package com.belvodex.fqtsa.adapter;

import android.content.Context;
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
 * 搜索无结果时显示的推荐书列表。
 */
public class ClassificationTjAdapter extends RecyclerView.Adapter<ClassificationTjAdapter.HomeActivityViewHolder> {
    private Context context;
    private final LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    private List<HomeSearchBean.RecommendDataBean.BookarrayBean> dataList;

    public ClassificationTjAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setPages(List<HomeSearchBean.RecommendDataBean.BookarrayBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeActivityViewHolder(layoutInflater.inflate(R.layout.book_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeActivityViewHolder holder, final int position) {
        HomeSearchBean.RecommendDataBean.BookarrayBean bean = dataList.get(position);
        Glide.with(context).load(bean.getBookpic()).into(holder.home_jp_img);
        holder.tv_name.setText(bean.getBookname());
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
        return dataList == null ? 0 : dataList.size();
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
