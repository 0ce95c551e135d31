/*
 * Shows the outcome of a recharge chosen by the "type" Intent extra, "0" for success and anything
 * else for failure, and closes when the result text is tapped.
 */
package com.belvodex.fqtsa.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;

public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public int setLayoutResource() {
        return R.layout.activity_recharge_result;
    }

    @Override
    protected void onInitView() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");

        ImageView data_img = (ImageView) bindView(R.id.data_img);
        TextView data_text = (TextView) bindView(R.id.data_text);
        TextView tv_zt = (TextView) bindView(R.id.tv_zt);
        setDefaultTitle("充值");
        // "0" sets the success image, green text and green border; every other value sets the
        // failure image and #FF663C-coloured text and border.
        if (type.equals("0")) {
            data_img.setBackground(getResources().getDrawable(R.mipmap.img_czcg));
            tv_zt.setText("充值成功");
            data_text.setTextColor(getResources().getColor(R.color.color_4FC771));
            data_text.setBackground(getResources().getDrawable(R.drawable.green_line90));
        } else {
            data_img.setBackground(getResources().getDrawable(R.mipmap.img_czsb));
            data_text.setBackground(getResources().getDrawable(R.drawable.yellow_line90));
            data_text.setTextColor(getResources().getColor(R.color.color_FF663C));
            tv_zt.setText("充值失败");
        }
        // data_text is the only view given this listener, so onClick handles just that id.
        data_text.setOnClickListener(this);


    }

    @Override
    protected void onLoadData2Remote() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_text:
                // Finishing returns to the activity underneath; nothing is passed back.
                finish();
                break;
        }
    }
}
