/*
 * Confirmation screen showing the bound phone number with its middle digits hidden, which also
 * saves the number through PrefUtilsData. The Intent's type extra chooses between the "already
 * bound" view, which offers a button to change the number, and the "bound now" view, where that
 * button is hidden.
 */
package com.belvodex.fqtsa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.utils.PrefUtilsData;

public class BindingMobileSucActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bd, bd_phone, tv_srue;
    private String newPhone, type;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_binding_mobile_suc;
    }

    @Override
    protected void onInitView() {
        setDefaultTitle("");
        tv_srue = (TextView) bindView(R.id.tv_srue);
        tv_srue.setOnClickListener(this);
        bd_phone = (TextView) bindView(R.id.bd_phone);
        tv_bd = (TextView) bindView(R.id.tv_bd);
    }

    @Override
    protected void onLoadData2Remote() {
        newPhone = getIntent().getStringExtra("newPhone");
        type = getIntent().getStringExtra("type");
        // type must be present; "0" selects the already-bound view and any other value the
        // just-bound view.
        if (type.equals("0")) {
            tv_bd.setText("已绑定");
            tv_srue.setVisibility(View.VISIBLE);
        } else {
            tv_bd.setText("绑定成功");
            tv_srue.setVisibility(View.GONE);
        }
        // Masks characters 3 to 6; "13812345678" becomes "138****5678". The number must have at
        // least 7 characters.
        bd_phone.setText("您已绑定手机号：" + newPhone.substring(0, 3) + "****" + newPhone.substring(7, newPhone.length()));
        PrefUtilsData.setMobile(newPhone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_srue:
                // Hands the current number to the replacement screen and closes this one.
                Intent intent_rme = new Intent(this, ReplacementMobileActivity.class);
                intent_rme.putExtra("iphone_num", newPhone);
                startActivity(intent_rme);
                finish();
                break;
            default:
                break;
        }
    }
}
