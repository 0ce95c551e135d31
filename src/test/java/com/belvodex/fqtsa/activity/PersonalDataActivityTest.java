/*
 * Logs in, edits each field on PersonalDataActivity, and opens fresh instances to see the values
 * the backend returns. The nickname is sent by releasing Enter, while gender, birthday and city go
 * through dialogs found with ShadowDialog. The avatar comes through a pick intent whose result URI
 * is resolved by the Gallery provider, registered under MediaStore's authority. Settles between
 * the edits let each save reach the backend before the next one starts.
 */
package com.belvodex.fqtsa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.utils.PrefUtilsData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

/**
 * Personal data against the replacement backend: nickname, gender, birthday (DatePickerDialog),
 * city (CityPickerDialog) and an avatar picked from the gallery, compressed by Luban and uploaded;
 * each saved on the backend and shown again when the screen is reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {
    /**
     * Shared by every test in the class, from startBackend to stopBackend.
     */
    private static BackendServer server;

    /** The gallery's part: answers a picked image's file path (the DATA column). */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is created; static because Robolectric builds the
         * provider instance itself.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI and the selection: every query returns one row holding path, which is
         * how the picked URI ending in 7 resolves to the written file.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not used here: insert returns null, and delete and update return 0.
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    /**
     * Looked up on each call, so after every click it returns the dialog opened last.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachFieldIsSavedAndShownAgain() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText("13900000001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        // Login finishes once the backend accepts the account, which the profile load below
        // depends on.
        assertTrue(AppHost.idleUntil(login::isFinishing, 10000));

        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        TextView gender = activity.findViewById(R.id.tv_gender);
        // Waiting for the served gender shows the profile has loaded, and by then the nickname is
        // set too.
        assertTrue(AppHost.idleUntil(() -> "女".equals(gender.getText().toString()), 10000));
        TextView name = activity.findViewById(R.id.tv_name);
        assertEquals("夜读人", name.getText().toString());

        name.setText("夜航船");
        // Only the key-up of Enter is dispatched; it sends the edited name.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.settle(1000);
        // A new instance loads from the backend, showing that the name was saved and not just
        // displayed.
        PersonalDataActivity named = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> "夜航船".equals(((TextView) named.findViewById(R.id.tv_name)).getText().toString()), 10000));
        assertEquals("女", ((TextView) named.findViewById(R.id.tv_gender)).getText().toString());
        // The gender is changed on the first activity, which is still usable.
        activity.findViewById(R.id.re_gender).performClick();
        AppHost.tap(dialog().getWindow().getDecorView(), "男");
        AppHost.settle(1000);

        activity.findViewById(R.id.re_birth).performClick();
        ((NumberPicker) dialog().findViewById(R.id.date_picker_year)).setValue(1995);
        // Only the year is changed, and the result is 1995-01-01.
        dialog().findViewById(R.id.date_picker_ok).performClick();
        assertEquals("1995-01-01", ((TextView) activity.findViewById(R.id.tv_birth)).getText().toString());
        AppHost.settle(1000);

        activity.findViewById(R.id.re_city).performClick();
        // Confirmed without scrolling, the picker gives three parts joined by -, checked below.
        dialog().findViewById(R.id.city_picker_ok).performClick();
        String city = ((TextView) activity.findViewById(R.id.tv_city)).getText().toString();
        assertEquals(3, city.split("-").length);
        AppHost.settle(1000);

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a 400 by 400 PNG as a real image for the compress-and-upload step to read.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picked.getPath();
        // Registered under MediaStore.AUTHORITY, so queries on the external images URI reach
        // Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        activity.findViewById(R.id.leftmenu_MyRecord).performClick();
        AppHost.tap(dialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK with a content URI, which the activity resolves through Gallery to picked.png
        // before compressing and uploading it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The upload is done once the stored photo URL contains /img/head/.
        assertTrue(AppHost.idleUntil(() -> PrefUtilsData.getPhotoMiddle().contains("/img/head/"), 10000));

        // Clearing the stored URL means the final check shows the reopened screen fetched it
        // again.
        PrefUtilsData.setPhotoMiddle("");
        PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        TextView city2 = again.findViewById(R.id.tv_city);
        // The city is compared while waiting, as the signal that the profile has loaded.
        assertTrue(AppHost.idleUntil(() -> city.equals(city2.getText().toString()), 10000));
        assertEquals("夜航船", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("男", ((TextView) again.findViewById(R.id.tv_gender)).getText().toString());
        assertEquals("1995-01-01", ((TextView) again.findViewById(R.id.tv_birth)).getText().toString());
        assertTrue(PrefUtilsData.getPhotoMiddle().contains("/img/head/"));
    }
}
