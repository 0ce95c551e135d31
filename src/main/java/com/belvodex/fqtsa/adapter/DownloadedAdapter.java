/*
 * Shows downloaded titles, one row per entry, with a cover image loaded by Glide from the entry's
 * URL, a name, an author and an episode-count label. Whole-row taps and taps on the tv_del image
 * are passed, with the row position, to two separate listeners. setData replaces the list and
 * redraws every row. getItemId returns the row position.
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

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;

import java.util.List;

public class DownloadedAdapter extends RecyclerView.Adapter<DownloadedAdapter.ViewHolderMore> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private int js;
    private List<DownloadDetailsBean> dataList;
    private OnItemClickListener listener;
    private OnItemClickListener listener2;

    public DownloadedAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Stores the caller's list as given and refreshes every row, with no diffing.
     */
    public void setData(List<DownloadDetailsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty list. This means onBindViewHolder, which has no null check
        // of its own, only runs with items present.
        return (dataList != null && dataList.size()>0) ? dataList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolderMore onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.downloaded_adapter_item,parent,false);
        return new ViewHolderMore(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadedAdapter.ViewHolderMore holder, int position) {
        String url=dataList.get(position).getUrl();
        // Glide fetches the image from the entry's URL asynchronously and places it in
        // home_jp_img. The request is bound to this adapter's context.
        Glide.with(context).load(url).into(holder.home_jp_img);
        holder.tv_name.setText(dataList.get(position).getName());
        holder.tv_author.setText(dataList.get(position).getAuthor());
        // Appends a single-character label to the count from getJs. For example, a count of 12
        // shows "12" followed by that character.
        holder.tv_bfl.setText(dataList.get(position).getJs()+"集");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured at bind time.
                    listener.onItemClick(v, position);
                }
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete tap goes to listener2 with the same bind-time position.
                if (listener2 != null) {
                    listener2.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }

    public void setOnItemClickListener2(OnItemClickListener listener) {
        this.listener2 = listener;
    }

    /**
     * tv_del is looked up as an ImageView, so the delete target is an image.
     */
    public class ViewHolderMore extends RecyclerView.ViewHolder {

        private View itemView;
        ImageView tv_del;
        ImageView home_jp_img;
        TextView tv_name;
        TextView tv_author;
        TextView tv_bfl;

        public ViewHolderMore(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_del = itemView.findViewById(R.id.tv_del);
            home_jp_img = itemView.findViewById(R.id.home_jp_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_author = itemView.findViewById(R.id.tv_author);
            tv_bfl = itemView.findViewById(R.id.tv_bfl);
        }
    }

    /**
     * The id is the position itself, so row 4 has id 4. An id therefore belongs to a slot, not to
     * a particular entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
