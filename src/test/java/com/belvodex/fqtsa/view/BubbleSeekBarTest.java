/*
 * Drives a BubbleSeekBar in a 500x60 activity and records each listener call as text in events, so
 * whole call sequences are compared at once. First it checks that setProgress and onSectionChanged
 * report fromUser as false. Then a touch down and up at the middle, with a setProgress call in
 * between, must give start, a user progress and stop.
 */
package com.belvodex.fqtsa.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleSeekBarTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void programmaticProgressIsNotFromUser_dragIs_andTheDragOwnsTheThumb() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BubbleSeekBar bar = new BubbleSeekBar(activity);
        activity.setContentView(bar, new FrameLayout.LayoutParams(500, 60));
        shadowOf(Looper.getMainLooper()).idle();
        bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar b, float progress, boolean fromUser) {
                // Casting to int makes a float such as 75000.0 print as 75000, matching the
                // expected text.
                events.add("progress " + (int) progress + " " + fromUser);
            }

            @Override
            public void onSecondProress(BubbleSeekBar b, float progress, boolean fromUser) {
                events.add("second " + (int) progress + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(BubbleSeekBar b) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(BubbleSeekBar b) {
                events.add("stop");
            }
        });
        bar.setMax(600000);
        bar.setProgress(75000);
        // With max 600000, the expected second progress of 300000 is half the max.
        bar.onSectionChanged(50);
        assertEquals("[progress 75000 false, second 300000 false]", events.toString());

        events.clear();
        long t = SystemClock.uptimeMillis();
        // x=250 is the middle of the 500 px bar, and the expected user progress of 300000 is half
        // of 600000.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 30, 0));
        bar.setProgress(1000); // 拖动时播放进度的刷新不抢滑块
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 30, 0));
        // The expected list has no entry for 1000, and the final progress follows the touch point,
        // not the programmatic value.
        assertEquals("[start, progress 300000 true, stop]", events.toString());
    }
}
