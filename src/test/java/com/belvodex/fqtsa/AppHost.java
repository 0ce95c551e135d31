package com.belvodex.fqtsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.fqtsa.player.MusicPlayerService;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.belvodex.fqtsa.utils.netapi.RestApi;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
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

    /**
     * Starts the replacement backend on server_url's port. When another test run on this machine
     * holds that port, it starts on a free loopback port and points the app's RestApi there;
     * stopBackend undoes that.
     * The app also gets a new default EventBus, as a new process would: Robolectric empties the
     * main looper after each test, and an event left there would keep the old bus's main-thread
     * poster waiting for it, so that it delivered nothing more. Likewise an empty chapter queue:
     * one left by an earlier test holds audio URLs of that test's backend, gone by now when it ran
     * on a free port.
     */
    public static BackendServer startBackend() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ChapterQueueManager.class, "mSingleton", null);
        try {
            return BackendServer.start(BackendServer.DEFAULT_PORT);
        } catch (BindException e) {
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
            BackendServer server = BackendServer.start(port);
            restApiBase().set(null, server.baseUrl());
            return server;
        }
    }

    public static void stopBackend(BackendServer server) throws Exception {
        restApiBase().set(null, null);
        if (server != null) {
            server.stop();
        }
    }

    private static Field restApiBase() throws NoSuchFieldException {
        Field f = RestApi.class.getDeclaredField("sBaseUrl");
        f.setAccessible(true);
        return f;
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

    /** The system's part in binding: creates MusicPlayerService and hands its binder to every bindService. */
    public static MusicPlayerService playerService(Application app) {
        Intent intent = new Intent(app, MusicPlayerService.class);
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), binder);
        return service;
    }

    /** A connected mobile network with wifi off, and the broadcast. */
    public static void mobileNetworkConnected(Context context) {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile);
        context.sendBroadcast(intent);
        idle();
    }

    /** Every data source the app plays is a WAV; its duration comes from its header. */
    public static void mediaPlayerKnowsDurations() {
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
    }

    /** The URI or path of the source the media player opened last. */
    public static volatile String lastSource;

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        // DataSource has no toString; the URI or path it was made from is its field dataSource
        String uri = ReflectionHelpers.getField(source, "dataSource");
        lastSource = uri;
        return new ShadowMediaPlayer.MediaInfo(wavDurationMs(uri), 0);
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

    /** The first shown TextView under root whose text begins with text (a chapter row: its name's start), or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * A user's tap on the text, once the screen has settled: the nearest view that takes clicks,
     * from the text up. What the tap sets going runs when the test next idles, so that a screen it
     * starts can be brought up first (follow), as on a device, before a network reply arrives.
     */
    public static void tap(View root, String text) {
        idle();
        View v = text(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** The activity the last one started, as the system would bring it up. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts the user sees under a view (a screen's or a dialog's decor view). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
