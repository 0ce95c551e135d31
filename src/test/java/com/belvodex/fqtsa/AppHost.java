package com.belvodex.fqtsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Plays the device's part for the app under Robolectric, and nothing of the app's own: starts the
 * replacement backend, reports a connected wifi network the way the system does (the connectivity
 * broadcast BaseActivity listens for), and tells the shadow media player each source's duration,
 * read from the WAV header the backend (or a downloaded file) holds.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Starts the replacement backend on server_url's port. When another process already serves
     * that port (a backend started on its own with exec:java), that one is used and null returned.
     */
    public static BackendServer startBackend() throws Exception {
        try {
            return BackendServer.start(BackendServer.DEFAULT_PORT);
        } catch (BindException e) {
            return null;
        }
    }

    public static void stopBackend(BackendServer server) {
        if (server != null) {
            server.stop();
        }
    }

    /** A connected wifi network: the active network, wifi on with an address, and the broadcast. */
    public static void networkConnected(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        shadowOf(wm.getConnectionInfo()).setInetAddress(InetAddress.getLoopbackAddress());
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        context.sendBroadcast(intent);
        idle();
    }

    /** Every data source the app plays is a WAV; its duration comes from its header. */
    public static void mediaPlayerKnowsDurations() {
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        return new ShadowMediaPlayer.MediaInfo(wavDurationMs(source.toString()), 0);
    }

    static int wavDurationMs(String uri) {
        byte[] head = new byte[44];
        try {
            if (uri.startsWith("http")) {
                HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
                c.setRequestProperty("Range", "bytes=0-43");
                try (InputStream in = c.getInputStream()) {
                    int n = 0;
                    while (n < 44) {
                        int r = in.read(head, n, 44 - n);
                        if (r < 0) break;
                        n += r;
                    }
                }
            } else {
                try (RandomAccessFile f = new RandomAccessFile(new File(uri.replaceFirst("^file://", "")), "r")) {
                    f.readFully(head);
                }
            }
        } catch (Exception e) {
            return 0;
        }
        long byteRate = le(head, 28);
        long dataSize = le(head, 40);
        return byteRate == 0 ? 0 : (int) (dataSize * 1000 / byteRate);
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (network replies arrive on it) until the condition holds or time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        idle();
        return condition.getAsBoolean();
    }

    /** Settles the screen: idles the main looper for a while so late replies and images land. */
    public static void settle(long ms) throws InterruptedException {
        idleUntil(() -> false, ms);
    }

    /** Lets time pass on the main looper (animations, smooth scrolls, delayed posts run). */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A user's tap on the text: the nearest view that takes clicks, from the text up. */
    public static void tap(View root, String text) {
        View v = text(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The activity the last one started, as the system would bring it up. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
