/*
 * Shows a fixed list: the RecyclerView gets a linear layout and a TransactionRecordAdapter built
 * from the context alone. Nothing is loaded or passed to the adapter afterwards. onLoadData2Remote
 * and the presenter callback getDataSuc are both empty, so the screen does not change after
 * onInitView.
 */
package com.belvodex.fqtsa.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.adapter.TransactionRecordAdapter;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.presenter.pay.TransactionConstact;
import com.belvodex.fqtsa.presenter.pay.TransactionPresenter;

/**
 * 交易记录（钱包页标题栏右侧按钮）。服务端没有交易记录接口，列表用 TransactionRecordAdapter 的默认行。
 */
public class TransactionRecordActivity extends BaseActivity<TransactionPresenter> implements TransactionConstact.View {

    @Override
    public int setLayoutResource() {
        return R.layout.activity_transaction_record;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("交易记录");
        RecyclerView recyclerView = bindView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TransactionRecordAdapter(this));
    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void getDataSuc() {

    }
}
