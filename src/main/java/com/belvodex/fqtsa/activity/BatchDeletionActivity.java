/*
 * Lets the user pick downloaded episodes of one book and delete them through the downloader's
 * DownloadManager. onLoadData2Remote reads the book, the display beans (downloadBeans) and the
 * matching DownloadInfo list (charData2) from the Intent, then wires the adapter's item callback.
 * Item taps and the two select-all controls keep three pieces of state in step: the selection list
 * delect_list, the running megabyte total mSize, and mFlag, which records whether everything is
 * selected. The delete button asks for confirmation, removes every selected DownloadInfo, then
 * closes the screen.
 */
package com.belvodex.fqtsa.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.BatchDeletionAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.DownloadBean;
import com.belvodex.fqtsa.bean.DownloadDetailsBean;
import com.belvodex.fqtsa.utils.AppUtils;
import com.belvodex.fqtsa.utils.DialogUtils;
import com.belvodex.fqtsa.utils.clicklistener.ItemClickListener;
import com.belvodex.fqtsa.utils.toast.ToastUtils;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class BatchDeletionActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox totalCheck;
    /**
     * Scratch result of the item-click scan: true when at least one bean is still unchecked.
     */
    private boolean mFlag_dg = false;
    /**
     * Selected downloads that the delete action passes to DownloadManager.remove.
     */
    private List<DownloadInfo> delect_list=new ArrayList<>();
    private BatchDeletionAdapter batchDeletionAdapter;
    private TextView tv_name, tv_juds, tv_author, tv_bfl, tv_js;
    private List<DownloadBean> downloadBeans;
    private ImageView home_jp_img;
    /**
     * Whether the header state is "all selected"; the select-all handlers flip it, so it must
     * match the real selection.
     */
    private boolean mFlag = false;//是否选中
    /**
     * Sum in MB of the selected chapters' sizes, shown in tv_juds.
     */
    private double mSize = 0.00;

    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted delete tap, used to drop taps within FAST_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;
    private TextView tv_delect;
    private DownloadManager downloadManager;
    /**
     * DownloadInfo list taken from the Intent; index i is assumed to be the same chapter as
     * downloadBeans index i.
     */
    private List<DownloadInfo> charData2;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onInitView() {
        // Portrait is forced only on API levels below O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        home_jp_img = (ImageView) bindView(R.id.home_jp_img);
        tv_name = (TextView) bindView(R.id.tv_name);
        tv_juds = (TextView) bindView(R.id.tv_juds);
        tv_author = (TextView) bindView(R.id.tv_author);
        TextView storeText = (TextView) bindView(R.id.storeText);
        tv_bfl = (TextView) bindView(R.id.tv_bfl);
        tv_js = (TextView) bindView(R.id.tv_js);
        tv_delect = (TextView) bindView(R.id.tv_delect);
        totalCheck = (CheckBox) bindView(R.id.totalCheck);
        RecyclerView recyclerView = (RecyclerView) bindView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        batchDeletionAdapter = new BatchDeletionAdapter(this);
        recyclerView.setAdapter(batchDeletionAdapter);
        totalCheck.setOnClickListener(this);
        tv_delect.setOnClickListener(this);
        storeText.setOnClickListener(this);
        bindView(R.id.iv_left_back).setOnClickListener(this);

    }

    @Override
    protected void onLoadData2Remote() {
        initInAnim();
        downloadManager = DownloadService.getDownloadManager(this);
        // Null extras are not handled here, so the caller must supply bookData, data and
        // charData2.
        DownloadDetailsBean bookData = (DownloadDetailsBean) getIntent().getSerializableExtra("bookData");
        downloadBeans = (List<DownloadBean>) getIntent().getSerializableExtra("data");
        charData2 = (List<DownloadInfo>) getIntent().getSerializableExtra("charData2");
        String url = bookData.getUrl();
        Glide.with(this).load(url).into(home_jp_img);
        tv_name.setText(bookData.getName());
        tv_author.setText(bookData.getAuthor());
        tv_bfl.setText(downloadBeans.size() + "集");
        tv_js.setText("共" + downloadBeans.size() + "集");
        batchDeletionAdapter.setPages(downloadBeans);
        batchDeletionAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean flag) {
               // The select-all box is ticked only if every bean's flag is set; the loop stops at
               // the first unchecked bean.
               for (int i=0;i<downloadBeans.size();i++){
                   if (!downloadBeans.get(i).isFlag()){
                       mFlag_dg=true;
                       break;
                   }else {
                       mFlag_dg=false;
                   }
               }
                if (mFlag_dg){
                    totalCheck.setChecked(false);
                }else {
                    totalCheck.setChecked(true);
                }
                // Syncs mFlag with the scan so the next select-all tap goes the right way (clears
                // when all are checked, selects all otherwise).
                mFlag = !mFlag_dg;
                if (flag) {
                    // The tapped position indexes charData2 directly, which relies on the two
                    // lists sharing order.
                    delect_list.add(charData2.get(position));
                    // Drops the last two characters of the size text before parsing; for example
                    // "3.20MB" gives 3.20, which is added to mSize.
                    String substring = downloadBeans.get(position).getChar_size().substring(0, downloadBeans.get(position).getChar_size().length() - 2);
                    mSize = AppUtils.add(mSize,Double.valueOf(substring));
                } else {
                    // Finds selected entries whose uri equals the bean's url, removes them and
                    // subtracts the bean's size once per removal.
                    for (int i=0;i<delect_list.size();i++){
                        if (downloadBeans.get(position).getUrl().equals(delect_list.get(i).getUri())){
                            delect_list.remove(i);
                            mSize = AppUtils.sub(mSize,Double.valueOf(downloadBeans.get(position).getChar_size().substring(0, downloadBeans.get(position).getChar_size().length() - 2)));
                        }
                    }
                }
                batchDeletionAdapter.notifyDataSetChanged();
                tv_juds.setText("已选" + delect_list.size() + "条" + ", 共" + mSize + "MB");
            }
        });
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.totalCheck) {
            // The total is rebuilt from zero on each toggle instead of being adjusted.
            mSize = 0.00;
            if (mFlag) {
                mFlag = false;
                delect_list.clear();
            } else {
                mFlag = true;
                delect_list.clear();
                // Selecting all copies the whole charData2 list, so the count shown equals
                // charData2.size().
                delect_list.addAll(charData2);
            }
            totalCheck.setChecked(mFlag ? true : false);
            // Every bean's flag is set to the new state so the adapter redraws all check marks,
            // and each size is summed; with sizes 1.5 and 2.0 this gives 3.5.
            for (int j = 0; j < downloadBeans.size(); j++) {
                downloadBeans.get(j).setFlag(mFlag);
                String substring = downloadBeans.get(j).getChar_size().substring(0, downloadBeans.get(j).getChar_size().length() - 2);
                mSize = AppUtils.add(mSize,Double.valueOf(substring));
            }
            batchDeletionAdapter.notifyDataSetChanged();
            if (mFlag) {
                tv_juds.setText("已选" + delect_list.size() + "条" + ", 共" + mSize + "MB");
            } else {
                // When deselecting, the sum from the loop is discarded and the total resets to
                // zero.
                mSize = 0.00;
                tv_juds.setText("已选" + "0条" + ", 共" + "0MB");
            }
        } else if (i == R.id.storeText) {
            // The storeText label runs the same toggle as the checkbox, so a tap on either one
            // flips the selection.
            mSize = 0.00;
            if (mFlag) {
                mFlag = false;
                delect_list.clear();
            } else {
                mFlag = true;
                delect_list.clear();
                delect_list.addAll(charData2);
            }
            totalCheck.setChecked(mFlag ? true : false);
            for (int j = 0; j < downloadBeans.size(); j++) {
                downloadBeans.get(j).setFlag(mFlag);
                String substring = downloadBeans.get(j).getChar_size().substring(0, downloadBeans.get(j).getChar_size().length() - 2);
                mSize = AppUtils.add(mSize,Double.valueOf(substring));
            }
            batchDeletionAdapter.notifyDataSetChanged();
            if (mFlag) {
                tv_juds.setText("已选" + delect_list.size() + "条" + ", 共" + mSize + "MB");
            } else {
                mSize = 0.00;
                tv_juds.setText("已选" + "0条" + ", 共" + "0MB");
            }
        } else if (i == R.id.tv_delect) {
            // Ignores a delete tap less than 1000 ms after the last accepted one, so the dialog
            // cannot open twice.
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (delect_list != null && delect_list.size() > 0) {
                DialogUtils.showDownloadedDialog(this, "是否要删除所选章节", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each selected download is removed through DownloadManager before the
                        // screen closes.
                        for (int i = 0; i < delect_list.size(); i++) {
                            downloadManager.remove(delect_list.get(i));
                        }
                        finish();
                    }
                }, true);
            } else {
                ToastUtils.popUpToast("请选择需要删除的章节");
            }
        } else if (i == R.id.iv_left_back) {
            finish();

        }
    }


    @Override
    public int setLayoutResource() {
        return R.layout.activity_batch_deletion;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initOutAnim();
    }
}
