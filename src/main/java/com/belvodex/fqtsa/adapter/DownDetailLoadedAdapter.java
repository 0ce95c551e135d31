/*
 * Binds a list of download records into rows that show a display name, a formatted size and a
 * duration label. The name comes from a stored database record found by the record's URI; without
 * a record, it falls back to the last segment of that URI. Tapping the whole row and tapping the
 * delete icon are sent, with the row position, to two separate listeners registered through the
 * two setters. setData replaces the list and redraws every row.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;
import com.belvodex.fqtsa.simple.util.FileUtil;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.sql.SQLException;
import java.util.List;

public class DownDetailLoadedAdapter extends RecyclerView.Adapter<DownDetailLoadedAdapter.ViewHolderMore> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * The caller's list is stored as given, and setData does no copying. Positions passed to the
     * listeners index into this same list.
     */
    private List<DownloadInfo> dataList;
    private OnItemClickListener listener;
    /**
     * A single field shared across binds. It holds only the most recently bound row's name and is
     * meaningful only inside one onBindViewHolder call.
     */
    private String load_name;
    private OnItemClickListener listener2;

    public DownDetailLoadedAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    public void setData(List<DownloadInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderMore onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.downdetailload_adapter_item,parent,false);
        return new ViewHolderMore(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMore holder, int position) {
        // getItemCount reports 0 for a null or empty list, so this guard is normally already true
        // when a bind happens.
        if (dataList != null && dataList.size() > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the position captured when this row was last bound, not one
                        // looked up at click time.
                        listener.onItemClick(v, position);
                    }
                }
            });

            //点击删除
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        listener2.onItemClick(v, position);
                    }
                }
            });
            // This database lookup runs on every bind, including each time the row scrolls back
            // into view. A SQLException is only logged, and the row is still bound. Without a
            // record the row shows its own file name from the URI, as the manager's dialogs do.
            load_name = dataList.get(position).getUri().substring(dataList.get(position).getUri().lastIndexOf('/') + 1);
            try {
                MyBusinessInfLocal myBusinessInfLocal =DBController.getInstance(context).findMyDownloadInfoById(dataList.get(position).getUri());
                if (myBusinessInfLocal != null){
                    load_name = myBusinessInfLocal.getName();
                }
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }

            holder.tv_name.setText(load_name);
            // FileUtil turns the byte count from getSize into readable text. The "" prefix only
            // turns the result into a String for setText.
            holder.tv_size.setText(""+ FileUtil.formatFileSize(dataList.get(position).getSize()));
            holder.tv_dc.setText("时长"+ dataList.get(position).getTime());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty one, so no rows are created until setData
        // supplies items.
        return (dataList != null && dataList.size()>0) ? dataList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * listener2 receives only delete-icon taps, while the first listener receives whole-row taps.
     */
    public void setOnItemClickListener2(OnItemClickListener listener) {
        this.listener2 = listener;
    }

    /**
     * Caches the row's child views once per inflated layout so that binds do not repeat
     * findViewById. load_line is declared but not looked up here.
     */
    public class ViewHolderMore extends RecyclerView.ViewHolder {

        private View itemView;
        TextView tv_name;
        TextView tv_size;
        TextView tv_dc;
        ImageView img_delete;
        ProgressBar load_line;
        public ViewHolderMore(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img_delete = itemView.findViewById(R.id.img_delete);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_dc = itemView.findViewById(R.id.tv_dc);
        }
    }


}
