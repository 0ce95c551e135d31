package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.belvodex.fqtsa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RechargeResultActivityTest {

    private String statusFor(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeResultActivity.class).putExtra("type", type);
        RechargeResultActivity activity = Robolectric.buildActivity(RechargeResultActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.tv_zt)).getText().toString();
    }

    @Test
    public void typeZeroIsSuccessAndOneIsFailure() {
        assertEquals("充值成功", statusFor("0"));
        assertEquals("充值失败", statusFor("1"));
    }
}
