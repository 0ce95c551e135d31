/*
 * Starts PraiseDialogActivity through its static start with two listeners, builds it from the
 * intent recorded on the application, and checks that each button runs its own listener and
 * finishes the activity.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belvodex.fqtsa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PraiseDialogActivityTest {

    @Test
    public void eachButtonRunsItsListenerAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        int[] buttons = {R.id.tv_cancel, R.id.go_hp};
        String[] expected = {"cancel", "go"};
        // Each round starts a new activity, so the buttons are tested apart from each other.
        for (int i = 0; i < buttons.length; i++) {
            // A new builder each round, so it holds only this round's click.
            StringBuilder clicks = new StringBuilder();
            PraiseDialogActivity.start(app, v -> clicks.append("cancel"), v -> clicks.append("go"));
            // start is given the Application, so the started intent is recorded on the
            // application's shadow.
            Intent started = shadowOf(app).getNextStartedActivity();
            PraiseDialogActivity activity = Robolectric.buildActivity(PraiseDialogActivity.class, started).setup().get();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // The buttons are looked up inside the view with id dialog.
            activity.findViewById(R.id.dialog).findViewById(buttons[i]).performClick();
            assertEquals(expected[i], clicks.toString());
            assertTrue(activity.isFinishing());
        }
    }
}
