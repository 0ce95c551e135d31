/*
 * Shows a detail-page header followed by comment rows, and adjusts like state and count locally
 * without reloading the comments. The header is optional; when set it takes position 0, and each
 * comment's data index is its adapter position minus one. Local like results are kept per comment
 * object. On bind, a row compares that local state with the server's issupport flag and shifts the
 * server count by the difference. setPages drops local states for objects the new list doesn't
 * contain, so fresh objects fall back to server values.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.DetailCommentBean;
import com.belvodex.fqtsa.utils.clicklistener.PinglunClickListener;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页：第一行是详情头布局，后面是评论行（头像、昵称、时间、内容、点赞数）。
 * 点赞回调 onPinglunClick(v, 评论在列表中的下标, 当前是否已赞, 评论id)，
 * 服务器成功后调用方用 setnotifyposition(同一下标, "1"已赞/"0"未赞) 改这一行。
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types that separate the header container from comment rows.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private final LayoutInflater layoutInflater;
    private PinglunClickListener listener;
    private View mHeaderView;
    private List<DetailCommentBean.DataBean.BookdetailsBean.CommentBean.CommentArrBean> pages;
    /**
     * 本地点赞/取消后的状态，按评论对象记，列表重新加载后的新对象用服务器的状态。
     */
    private final Map<DetailCommentBean.DataBean.BookdetailsBean.CommentBean.CommentArrBean, String> likeStates = new IdentityHashMap<>();

    public CommentAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 每次详情加载都会用同一个 View 再调用，所以头布局只在绑定时挂到当前的容器里。
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setPages(List<DetailCommentBean.DataBean.BookdetailsBean.CommentBean.CommentArrBean> pages) {
        this.pages = pages;
        // Entries for comment objects the new list doesn't contain are dropped, so stale local
        // likes stop applying and the map doesn't keep growing across reloads.
        likeStates.keySet().retainAll(pages);
        notifyDataSetChanged();
    }

    public void setnotifyposition(int position, String state) {
        // Indices outside the current list are ignored, e.g. after a reload has shortened it.
        if (pages == null || position < 0 || position >= pages.size()) {
            return;
        }
        // Keyed by the object now at that index, so the state follows that comment object.
        likeStates.put(pages.get(position), state);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and 1 onward are comments; without one, every
        // position is a comment.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (pages == null ? 0 : pages.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header holder is an empty FrameLayout; the shared header view is added on bind,
            // because one View can have only one parent.
            FrameLayout container = new FrameLayout(context);
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(container);
        }
        return new ViewHolderMore(layoutInflater.inflate(R.layout.comment_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            FrameLayout container = (FrameLayout) viewHolder.itemView;
            // If the header already sits in this container, nothing is done; otherwise it is
            // detached from its old parent first, because addView rejects a view that still has a
            // parent.
            if (mHeaderView.getParent() != container) {
                if (mHeaderView.getParent() != null) {
                    ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
                }
                container.removeAllViews();
                container.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        ViewHolderMore holder = (ViewHolderMore) viewHolder;
        // With a header, adapter position 3 is comment index 2, and that index is what the like
        // callback reports.
        final int index = position - headerCount();
        final DetailCommentBean.DataBean.BookdetailsBean.CommentBean.CommentArrBean bean = pages.get(index);
        Glide.with(context).load(bean.getHeadimgurl()).into(holder.img_head);
        holder.tv_name.setText(bean.getNickname());
        holder.tv_time.setText(bean.getTime());
        holder.tv_context.setText(bean.getComment());

        boolean serverLiked = "1".equals(bean.getIssupport());
        String local = likeStates.get(bean);
        // A local state overrides the server flag; with none, the server flag stands.
        final boolean liked = local == null ? serverLiked : "1".equals(local);
        int count;
        // A missing or non-numeric supportcount shows as 0.
        try {
            count = Integer.parseInt(bean.getSupportcount());
        } catch (NumberFormatException e) {
            count = 0;
        }
        // Only the difference between local and server state is applied: count 10 not liked on the
        // server but liked locally shows 11; liked on the server and unliked locally shows 9;
        // matching states leave 10.
        count += (liked ? 1 : 0) - (serverLiked ? 1 : 0);
        holder.tv_dianzan.setText((liked ? "已赞 " : "赞 ") + count);
        holder.tv_dianzan.setTextColor(context.getResources().getColor(liked ? R.color.color_FF663C : R.color.color_999));
        holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // liked is captured at this bind, so the callback reports the state the row
                    // currently shows.
                    listener.onPinglunClick(v, index, liked, bean.getId());
                }
            }
        });
    }

    public void setOnItemClickListener(PinglunClickListener listener) {
        this.listener = listener;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolderMore extends RecyclerView.ViewHolder {
        ImageView img_head;
        TextView tv_name, tv_time, tv_context, tv_dianzan;

        public ViewHolderMore(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_context = itemView.findViewById(R.id.tv_context);
            tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
        }
    }
}
