/*
 * Shows today's download counts and lets the user share a book to earn more. onLoadData2Remote
 * fetches the details of the last book id stored under sp_name, and those details are used only to
 * fill the share content. onResume queries the counts every time the page comes to the front,
 * which also covers the return from a share. Sharing is blocked until the book details arrive, and
 * activity results are passed on to the share dialog.
 */
package com.belvodex.fqtsa.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.DownLoadNumBean;
import com.belvodex.fqtsa.bean.ReadDetailBean;
import com.belvodex.fqtsa.presenter.mine.ShareLoadNumConstact;
import com.belvodex.fqtsa.presenter.mine.ShareLoadNumPresenter;
import com.belvodex.fqtsa.utils.share.ShareDialog2;
import com.belvodex.fqtsa.utils.toast.ToastUtils;

/**
 * 今日可下载次数：剩余、默认、已分享和每日可分享次数；"分享到群"分享最近播放的书（sp_name.mBookId），
 * 分享可增加下载机会，回到本页时重新查询。
 */
public class ShareLoadNumActivity extends BaseActivity<ShareLoadNumPresenter> implements ShareLoadNumConstact.View, View.OnClickListener {

    private TextView tv_surplus_num, tv_default_num, tv_share_num, tv_max_share_num;
    /**
     * Stays null until getDataSuc runs. getDataErr leaves it null, so the share button keeps
     * showing the network toast.
     */
    private ReadDetailBean.DataBean.BookdetailsBean bookdetails;
    private ShareDialog2 mShareDialog;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_share_load_num;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("今日可下载次数");
        tv_surplus_num = bindView(R.id.tv_surplus_num);
        tv_default_num = bindView(R.id.tv_default_num);
        tv_share_num = bindView(R.id.tv_share_num);
        tv_max_share_num = bindView(R.id.tv_max_share_num);
        bindView(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    protected void onLoadData2Remote() {
        // An empty stored id, which is the default when nothing was saved, falls back to a fixed
        // book id so there is always a book to share.
        String bookId = getSharedPreferences("sp_name", Context.MODE_PRIVATE).getString("mBookId", "");
        if (bookId.length() <= 0) {
            bookId = "200026";
        }
        mPresenter.getHomeData(bookId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so counts that changed while the page was in the
        // background are reloaded on return.
        mPresenter.getLoadNum();
    }

    @Override
    public void onClick(View v) {
        if (bookdetails == null) {
            ToastUtils.popUpToast("网络连接失败，请检查网络");
            return;
        }
        // Created on the first share and then reused; tapping outside the dialog dismisses it.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog2(this);
            mShareDialog.setCanceledOnTouchOutside(true);
        }
        String share_url = getSharedPreferences("Sp_share_url", Context.MODE_PRIVATE).getString("share_url", "");
        // The link is the stored share_url prefix with the book id appended, so an empty prefix
        // leaves only the id.
        mShareDialog.show(share_url + bookdetails.getBookid(), bookdetails.getBookpic(), bookdetails.getProfile(), bookdetails.getBookname());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDialog != null) {
            mShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void getDataErr() {

    }

    @Override
    public void getDataSuc(ReadDetailBean readDetailBean) {
        bookdetails = readDetailBean.getData().getBookdetails();
    }

    @Override
    public void noNet() {
        ToastUtils.popUpToast("网络连接失败，请检查网络");
    }

    @Override
    public void getLoadNumSuc(DownLoadNumBean downLoadNumBean) {
        tv_surplus_num.setText(downLoadNumBean.getSurplusnum());
        tv_default_num.setText(downLoadNumBean.getDefaultnum());
        tv_share_num.setText(downLoadNumBean.getSharenum());
        tv_max_share_num.setText(downLoadNumBean.getOnedaymaxsharenum());
    }
}
