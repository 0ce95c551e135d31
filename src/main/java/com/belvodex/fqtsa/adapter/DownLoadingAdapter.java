/*
 * Binds in-progress download records into rows that show the file path, a percentage, a progress
 * bar and status-dependent widgets. Each bind computes the percentage from progress and size. It
 * then uses the record's status to choose which of the progress text, bar, size label, waiting
 * label (tv_dxz) and pause label are visible. Taps on the row's rel_xz container and on the delete
 * icon go, with the row position, to two listeners set through the two setters.
 */
package com.belvodex.fqtsa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.clicklistener.OnItemClickListener;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadingAdapter extends RecyclerView.Adapter<DownLoadingAdapter.ViewHolderMore> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private List<DownloadInfo> dataList;
    private OnItemClickListener listener;
    private Map<String, Integer> mPositions = new ConcurrentHashMap<>();
    private OnItemClickListener listener2;

    public DownLoadingAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    /**
     * A null list is stored without calling notifyDataSetChanged. getItemCount then reports 0, but
     * the RecyclerView is not told until the next notify.
     */
    public void setData(List<DownloadInfo> dataList) {
        this.dataList = dataList;
        if (dataList != null){
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolderMore onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = layoutInflater.inflate(R.layout.download_adapter_item,parent,false);
        return new ViewHolderMore(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMore holder, int position) {
        if (dataList != null && dataList.size() > 0) {
            // The row click is attached to the rel_xz container rather than to the whole itemView.
            holder.rel_xz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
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
            DownloadInfo download = dataList.get(position);
            // The amounts come from the record. getProgress is the amount done and getSize is the
            // total, and both are used as the same unit.
            long currentLength = dataList.get(position).getProgress();
            long totalLength = dataList.get(position).getSize();
            int progress;
            // A zero total is checked first, which avoids integer division by zero and shows 0%.
            if (totalLength == 0) {
                progress = 0;
            } else {
                // Multiplies before dividing so the long math keeps precision. For example, 512 of
                // 2048 gives 51200 / 2048 = 25. Multiplying after dividing would give 512 / 2048 =
                // 0.
                progress = (int) (currentLength * 100 / totalLength);
            }
            holder.tv_progress.setText(progress + "%");
            // With a maximum of 100, the bar takes the percentage directly.
            holder.load_line.setMax(100);
            String name=  dataList.get(position).getPath();
            holder.tv_name.setText(name);
            // tv_size always shows the fixed text "size", not a real size.
            holder.tv_size.setText("size");
            try {
                // Recomputes the percentage in double arithmetic and truncates it. For example,
                // 100.0 * 768 / 1024 = 75.0 becomes 75.
                holder.load_line.setProgress((int) (100.0*download.getProgress()/download.getSize()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each status case sets visibility explicitly because holders are recycled. A row
            // reused from another status would otherwise keep that status's widgets.
            switch (download.getStatus()) {
                // While preparing, only the waiting label shows, and the progress widgets and
                // pause label are hidden.
                case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                    holder.tv_progress.setVisibility(View.GONE);
                    holder.load_line.setVisibility(View.GONE);
                    holder.tv_size.setVisibility(View.GONE);
                    holder.pause.setVisibility(View.GONE);
                    holder.tv_dxz.setVisibility(View.VISIBLE);
                    break;
                // While downloading, the percentage, bar and size label show, and the waiting and
                // pause labels are hidden.
                case DownloadInfo.STATUS_DOWNLOADING:
                    holder.tv_progress.setVisibility(View.VISIBLE);
                    holder.load_line.setVisibility(View.VISIBLE);
                    holder.tv_size.setVisibility(View.VISIBLE);
                    holder.tv_dxz.setVisibility(View.GONE);
                    holder.pause.setVisibility(View.GONE);
                    break;
                // Waiting and removed share the preparing layout. Only removed also calls
                // publishDownloadSuccessStatus.
                case DownloadInfo.STATUS_WAIT:
                case DownloadInfo.STATUS_REMOVED:
                    if (download.getStatus() == DownloadInfo.STATUS_REMOVED) {
                        publishDownloadSuccessStatus(download);
                    }
                    holder.tv_progress.setVisibility(View.GONE);
                    holder.load_line.setVisibility(View.GONE);
                    holder.tv_size.setVisibility(View.GONE);
                    holder.pause.setVisibility(View.GONE);
                    holder.tv_dxz.setVisibility(View.VISIBLE);
                    break;
                // Paused and error share one layout that shows only the pause label.
                case DownloadInfo.STATUS_PAUSED:
                case DownloadInfo.STATUS_ERROR:
                    holder.tv_progress.setVisibility(View.GONE);
                    holder.load_line.setVisibility(View.GONE);
                    holder.tv_size.setVisibility(View.GONE);
                    holder.tv_dxz.setVisibility(View.GONE);
                    holder.pause.setVisibility(View.VISIBLE);
                    break;
                // Completed sets no visibility, so the row keeps whatever visibility its holder
                // had from its previous bind. The default case does the same.
                case DownloadInfo.STATUS_COMPLETED:
                    publishDownloadSuccessStatus(download);
                    break;
                default:
                    break;
            }
        }
    }

    private void publishDownloadSuccessStatus(DownloadInfo downloadInfo) {

    }

    @Override
    public int getItemCount() {
        // Reports 0 rows for a null or empty list.
        return (dataList != null && dataList.size()>0) ? dataList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * listener2 receives only delete-icon taps.
     */
    public void setOnItemClickListener2(OnItemClickListener listener) {
        this.listener2 = listener;
    }

    /**
     * Looks up every child view once per inflated layout. tv_dc is looked up but not written by
     * onBindViewHolder.
     */
    public class ViewHolderMore extends RecyclerView.ViewHolder {

        RelativeLayout rel_xz;
        TextView tv_name;
        TextView tv_size;
        TextView tv_dc;
        TextView tv_progress;
        TextView tv_dxz;
        ImageView img_delete;
        TextView pause;
        ProgressBar load_line;
        public ViewHolderMore(View itemView) {
            super(itemView);
            rel_xz = itemView.findViewById(R.id.rel_xz);
            img_delete = itemView.findViewById(R.id.img_delete);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_dc = itemView.findViewById(R.id.tv_dc);
            tv_progress = itemView.findViewById(R.id.tv_progress);
            tv_dxz = itemView.findViewById(R.id.tv_dxz);
            pause = itemView.findViewById(R.id.pause);
            load_line = itemView.findViewById(R.id.load_line);
        }
    }


}
