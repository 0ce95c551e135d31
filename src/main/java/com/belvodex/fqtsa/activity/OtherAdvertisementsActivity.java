/*
 * Full-screen splash advert built from the KpBean passed in the "mKp" extra. onLoadData2Remote
 * records a "DisplayNum" Umeng event, loads the ad image and starts a 5-second timer that opens
 * MainActivity. Tapping the image records "DisplayClickNum", opens the ad's jump URL in
 * AdDetailsWebActivity with request code 7 and stops the timer; the return from that page then
 * leads to MainActivity. Tapping tv_tg skips straight to MainActivity. usertempname is set in
 * onLoadData2Remote and reused by the click event.
 */
package com.belvodex.fqtsa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.basic.BaseActivity;
import com.belvodex.fqtsa.bean.KpBean;
import com.belvodex.fqtsa.utils.PrefUtilsData;
import com.belvodex.fqtsa.utils.RandomUntil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：启动页
 */

public class OtherAdvertisementsActivity extends BaseActivity implements View.OnClickListener {


    private ImageView img_start;

    private Timer timer;

    private KpBean kpBean;
    private TextView tv_tg;
    /**
     * Identifier sent with both analytics events: the logged-in user, or a stored random id for a
     * guest.
     */
    private  String usertempname;

    @Override
    protected void onInitView() {
        tv_tg = (TextView) bindView(R.id.tv_tg);

        img_start = (ImageView) bindView(R.id.img_start);
        img_start.setOnClickListener(this);
        tv_tg.setOnClickListener(this);


    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onLoadData2Remote() {
        // Both events send the time in this pattern: year, month and day with Chinese unit
        // characters, then 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // A guest gets an 11-character random id once; it is saved under "Ls_Name", so later
        // launches report the same id.
        if (!PrefUtilsData.getIsLogin()) {
            SharedPreferences sp = getSharedPreferences("Sp_Ls_Name", MODE_PRIVATE);
            usertempname = sp.getString("Ls_Name", "");
            if (TextUtils.isEmpty(usertempname)) {
                usertempname = RandomUntil.getRandom(11);
                SharedPreferences.Editor editor = getSharedPreferences("Sp_Ls_Name", MODE_PRIVATE).edit();
                editor.putString("Ls_Name", usertempname);
                editor.apply();
            }
        } else {
            usertempname = PrefUtilsData.getUser();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", usertempname);
        map.put("time", sdf.format(date));
        MobclickAgent.onEvent(this, "DisplayNum", map);

        // Callers must put a KpBean under "mKp"; getSerializableExtra returns null when the extra
        // is absent, and the next line would dereference it.
        kpBean= (KpBean) getIntent().getSerializableExtra("mKp");
        Glide.with(this).load(kpBean.getSplashimage0()).into(img_start);



        // After 5000 ms this opens MainActivity unless a click or onDestroy has cancelled the
        // timer first. The task runs on the Timer thread, not the UI thread.
        timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                startActivity(new Intent(OtherAdvertisementsActivity.this, MainActivity.class));
                finish();
                timer.cancel();

            }
        };
        timer.schedule(timerTask, 5000);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_other_advertisements;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_start:

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());

                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", usertempname);
                map.put("time", sdf.format(date));
                MobclickAgent.onEvent(this, "DisplayClickNum", map);
                Intent intent=new Intent(this,AdDetailsWebActivity.class);
                intent.putExtra("url",kpBean.getSplashjumpurl0());
                // The countdown is stopped after the ad page opens, so MainActivity is reached
                // only through onActivityResult.
                startActivityForResult(intent,7);
                timer.cancel();
                break;

            case R.id.tv_tg:

                // Skipping finishes the splash and cancels the timer, so MainActivity opens only
                // once.
                startActivity(new Intent(OtherAdvertisementsActivity.this, MainActivity.class));
                finish();
                timer.cancel();

                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed before the countdown ends (back) must not open MainActivity later.
        timer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 7, including a back press from the ad page, continues to
        // MainActivity.
        if (requestCode==7){
            startActivity(new Intent(OtherAdvertisementsActivity.this, MainActivity.class));
            finish();
        }
    }
}
