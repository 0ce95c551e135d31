/*
 * Tests OtherAdvertisementsActivity started with a KpBean under the extra key mKp, which splashAd
 * fetches from the backend through RestApi and parses with Gson. One test leaves with back and
 * waits out the countdown to check that nothing is started afterwards. The other waits for the
 * image, uses skip, then on a second instance taps the image and returns a cancelled result from
 * the web page.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.MainActivity;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.bean.KpBean;
import com.belvodex.fqtsa.utils.netapi.OnRequestResultForCommon;
import com.belvodex.fqtsa.utils.netapi.RestApi;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/**
 * The splash ad, started by intent with the KpBean the replacement backend serves: it shows the
 * image; skip opens MainActivity; a tap opens AdDetailsWebActivity with the ad's link, and coming
 * back from it opens MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAdvertisementsActivityTest {
    /**
     * Shared by every test in the class, from startBackend to stopBackend.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    /** The splash ad the backend serves, as MainActivity hands it on */
    private static KpBean splashAd() throws InterruptedException {
        // A one-slot array lets the anonymous callback, which may capture only effectively final
        // locals, hand the parsed bean out.
        KpBean[] kp = new KpBean[1];
        RestApi.getInstance().post("/belvodex/getSplashAd.php", "{}", new OnRequestResultForCommon() {
            @Override
            public void onSuccess(String json) {
                kp[0] = new Gson().fromJson(json, KpBean.class);
            }
        });
        // The reply arrives asynchronously; idleUntil keeps running until the slot is filled or
        // 10000 ms pass.
        assertTrue(AppHost.idleUntil(() -> kp[0] != null, 10000));
        return kp[0];
    }

    @Test
    public void backBeforeTheCountdownEndsOpensNothingLater() throws Exception {
        ActivityController<OtherAdvertisementsActivity> ad = Robolectric.buildActivity(OtherAdvertisementsActivity.class,
                new Intent().putExtra("mKp", splashAd())).setup();
        ad.get().onBackPressed();
        assertTrue(ad.get().isFinishing());
        // Driving the activity to destroy gives it the chance to stop its countdown; a start found
        // after the sleep would mean the timer still fired.
        ad.pause().stop().destroy();
        // the five seconds of the countdown pass
        Thread.sleep(5500);
        // Runs whatever the countdown posted while the thread slept.
        AppHost.idle();
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }

    @Test
    public void showsTheAdThenSkipOrTap() throws Exception {
        KpBean kp = splashAd();
        Intent intent = new Intent().putExtra("mKp", kp);

        OtherAdvertisementsActivity ad = Robolectric.buildActivity(OtherAdvertisementsActivity.class, intent).setup().get();
        ImageView image = ad.findViewById(R.id.img_start);
        // The image loads asynchronously, so the test waits for a drawable before going on.
        assertTrue(AppHost.idleUntil(() -> image.getDrawable() != null, 10000));
        ad.findViewById(R.id.tv_tg).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        // A new instance, because the first one is already finishing.
        OtherAdvertisementsActivity tapped = Robolectric.buildActivity(OtherAdvertisementsActivity.class, intent).setup().get();
        tapped.findViewById(R.id.img_start).performClick();
        Intent web = shadowOf(tapped).getNextStartedActivity();
        assertEquals(AdDetailsWebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra carries the ad's first jump link exactly as served.
        assertEquals(kp.getSplashjumpurl0(), web.getStringExtra("url"));
        // A cancelled result with no data, as from backing out of the web page, is enough to
        // finish and open MainActivity.
        shadowOf(tapped).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertTrue(tapped.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
    }
}
