package com.belvodex.fqtsa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

/**
 * Starts the app as a phone would (README "Start the app"): the replacement backend, then
 * MainActivity from the launcher under Robolectric, with AppHost playing the device's part. It
 * waits for the home tab to fill, then saves a picture of each of the four tabs under
 * target/screens/ (the first screen is tab0-home.png) and prints where.
 * Not a test (surefire's default pattern skips it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartApp {
    private static final String[] TABS = {"home", "bookshelf", "ranking", "mine"};
    private static final int[] TAB_IDS = {R.id.index_bottom_bar_home, R.id.index_bottom_bar_dynamic_state,
            R.id.index_bottom_bar_integral, R.id.index_bottom_bar_me};

    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.startBackend();
        System.out.println(server != null ? "Replacement backend on " + server.baseUrl()
                : "Using the backend that already listens on port " + BackendServer.DEFAULT_PORT);
        AppHost.mediaPlayerKnowsDurations();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        AppHost.networkConnected(controller.get());
        MainActivity activity = controller.start().resume().visible().get();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < TABS.length; i++) {
            activity.findViewById(TAB_IDS[i]).performClick();
            // replies and cover images land on the main looper
            AppHost.settle(4000);
            File png = new File(dir, "tab" + i + "-" + TABS[i] + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Saved " + png.getAbsolutePath());
        }
        System.out.println("The first screen is " + new File(dir, "tab0-home.png").getAbsolutePath());
        AppHost.stopBackend(server);
    }

    private static void save(View decor, File png) throws Exception {
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
