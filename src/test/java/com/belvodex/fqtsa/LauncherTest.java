package com.belvodex.fqtsa;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The app from its launcher: MainActivity, with the replacement backend running, fills the home
 * tab with the categories and the home sections' books the backend holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = AppHost.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppHost.stopBackend(server);
    }

    @Test
    public void launcherShowsHomeCategoriesAndBooks() throws Exception {
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data.json")).getAsJsonObject();
        List<String> categories = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            categories.add(c.getAsJsonObject().get("title").getAsString());
        }
        // the first home section's first book
        String firstBookId = data.getAsJsonObject("home").getAsJsonArray("commends").get(0).getAsJsonObject()
                .getAsJsonArray("books").get(0).getAsString();
        String firstBook = null;
        for (JsonElement b : data.getAsJsonArray("books")) {
            if (b.getAsJsonObject().get("bookid").getAsString().equals(firstBookId)) {
                firstBook = b.getAsJsonObject().get("bookname").getAsString();
            }
        }

        AppHost.mediaPlayerKnowsDurations();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        AppHost.networkConnected(controller.get());
        MainActivity activity = controller.start().resume().visible().get();
        View root = activity.getWindow().getDecorView();

        final String book = firstBook;
        assertTrue("home tab shows the categories " + categories + " and the book " + book,
                AppHost.idleUntil(() -> texts(root).containsAll(categories) && texts(root).contains(book), 30000));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
