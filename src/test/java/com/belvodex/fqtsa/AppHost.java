package com.belvodex.fqtsa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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

    /** Starts the backend on the app's port; waits while another test run on this machine holds the port. */
    public static BackendServer startBackend() throws Exception {
        long end = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                return BackendServer.start(BackendServer.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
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

    /** The texts the user sees under a view (a screen's or a dialog's decor view). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(view)) out.add(t.getText().toString());
        return out;
    }

    /** Taps the shown view whose text is the given one, as the user would; false if none shows. */
    public static boolean tap(View root, String text) {
        for (TextView t : textViews(root)) {
            if (t.getText().toString().equals(text)) return t.performClick();
        }
        return false;
    }

    private static List<TextView> textViews(View view) {
        List<TextView> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(textViews(group.getChildAt(i)));
        }
        return out;
    }
}
