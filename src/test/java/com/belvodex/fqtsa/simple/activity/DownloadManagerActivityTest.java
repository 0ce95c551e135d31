/*
 * Runs DownloadManagerActivity against real downloads made by the library's DownloadManager. Files
 * come from the local backend, or, for the pause test, from an HTTP server inside the test that
 * sends half a file and then stalls. Each test downloads, records the book with DownLoadDAO where
 * the list needs it, opens the activity with an intent_type, forces the RecyclerView through a
 * layout with row, and checks what a tap shows or starts. Downloads, database rows and files all
 * live in the Robolectric application's storage.
 */
package com.belvodex.fqtsa.simple.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.BatchDeletionActivity;
import com.belvodex.fqtsa.bean.DownloadBean;
import com.belvodex.fqtsa.db.DownLoadDAO;
import com.belvodex.fqtsa.simple.db.DBController;
import com.belvodex.fqtsa.simple.domain.MyBusinessInfLocal;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * The download manager lists a downloaded book, opens its chapters and hands them to
 * BatchDeletionActivity with the extras it reads: "data" index-aligned with "charData2", each size
 * with the two-character unit that screen strips. On the downloading tab a row shows its progress,
 * and a tap pauses it or goes on from where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @Test
    public void batchDeletionGetsTheBooksChapters() throws Exception {
        BackendServer server = AppHost.startBackend();
        try {
            Context app = RuntimeEnvironment.getApplication();
            final DownloadManager manager = DownloadService.getDownloadManager(app);
            manager.download(new DownloadInfo.Builder().setUrl(server.baseUrl() + "/audio/200026/1.wav")
                    .setPath(new File(app.getFilesDir(), "1.wav").getPath()).setBookId("200026").setTime("1:00")
                    .setBookName("星河长歌").setBookpic("").setAnnouncer("沐晨").setBooknumber("32").build());
            // Waits up to 30 s for the download to finish before the book row is inserted, so the
            // activity has a downloaded chapter to list under it.
            assertTrue(AppHost.idleUntil(() -> !manager.findAllDownloaded().isEmpty(), 30000));
            DownLoadDAO.INSTANCE.insertBookData(app, "200026", "星河长歌", "", "沐晨", "32", "0");

            Intent start = new Intent(app, DownloadManagerActivity.class).putExtra("intent_type", "0");
            DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, start).setup().get();
            // Tapping the book row opens its chapters; batch delete then hands those chapters to
            // the next screen.
            row(activity.findViewById(R.id.recyclerView), 0).performClick();
            activity.findViewById(R.id.tv_batch_delete).performClick();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BatchDeletionActivity.class.getName(), next.getComponent().getClassName());
            // Unchecked casts: the extras are read back as the list types the deletion screen
            // expects.
            List<DownloadBean> data = (List<DownloadBean>) next.getSerializableExtra("data");
            List<DownloadInfo> infos = (List<DownloadInfo>) next.getSerializableExtra("charData2");
            assertEquals(1, data.size());
            // The lists must be index-aligned: entry 0 of data is the same chapter as entry 0 of
            // charData2, matched by URL.
            assertEquals(infos.get(0).getUri(), data.get(0).getUrl());
            String size = data.get(0).getChar_size();
            // Drops the two-character unit and parses the rest, so "0.06MB" gives 0.06, which must
            // be positive; on failure the message shows the raw size.
            assertTrue(size, Double.valueOf(size.substring(0, size.length() - 2)) > 0);
            // Opening BatchDeletionActivity with the same intent checks that its setup accepts
            // these extras.
            Robolectric.buildActivity(BatchDeletionActivity.class, next).setup();
        } finally {
            AppHost.stopBackend(server);
        }
    }

    @Test
    public void eachDownloadedChapterShowsItsOwnName() throws Exception {
        BackendServer server = AppHost.startBackend();
        try {
            Context app = RuntimeEnvironment.getApplication();
            final DownloadManager manager = DownloadService.getDownloadManager(app);
            // chapter 1 is downloaded with its name recorded, as the catalog records it; chapter 2 has no record
            String first = server.baseUrl() + "/audio/200011/1.wav";
            // Only chapter 1's URL gets a recorded name.
            DBController.getInstance(app).createOrUpdateMyDownloadInfo(new MyBusinessInfLocal(first, "长街夜话001", "", first));
            // Downloads one chapter at a time and waits for the count to reach n each round, so
            // the two finish in order.
            for (int n = 1; n <= 2; n++) {
                final int count = n;
                manager.download(new DownloadInfo.Builder().setUrl(server.baseUrl() + "/audio/200011/" + n + ".wav")
                        .setPath(new File(app.getFilesDir(), "200011-" + n + ".wav").getPath()).setBookId("200011").setTime("1:00")
                        .setBookName("长街夜话").setBookpic("").setAnnouncer("").setBooknumber("27").build());
                // Counts only this book's downloads, so entries of other books in the manager do
                // not satisfy the wait.
                assertTrue(AppHost.idleUntil(() -> manager.findAllDownloaded().stream().filter(d -> "200011".equals(d.getBookId())).count() == count, 30000));
            }
            DownLoadDAO.INSTANCE.insertBookData(app, "200011", "长街夜话", "", "", "27", "0");

            Intent start = new Intent(app, DownloadManagerActivity.class).putExtra("intent_type", "0");
            DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, start).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // This first layout creates the book row, so the tap by text below can find it.
            row(list, 0);
            AppHost.tap(list, "长街夜话");
            assertEquals("长街夜话001", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
            // Chapter 2 has no recorded name, so its row is expected to show the last part of its
            // URL.
            assertEquals("2.wav", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        } finally {
            AppHost.stopBackend(server);
        }
    }

    /**
     * Measures and lays out the list at a fixed 1080×1920 so the adapter binds its rows; it is
     * called again after every change that rebinds them. A position that was not laid out has no
     * view holder, and .itemView then throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void downloadingRowShowsProgressAndPausesAndResumes() throws Exception {
        // The network's part: a slow link that sends half the file, then stalls until released.
        byte[] body = new byte[64 * 1024];
        // A fixed byte pattern, so the comparison at the end catches missing or misplaced parts of
        // the file.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        CountDownLatch released = new CountDownLatch(1);
        // One-element array so the handler lambda can store the last Range header and the test can
        // read it.
        String[] range = new String[1];
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", ex -> {
            range[0] = ex.getRequestHeaders().getFirst("Range");
            // Removes every non-digit, so a header like "bytes=32768-" gives 32768; this suits the
            // open-ended range the client sends here.
            int from = range[0] == null ? 0 : Integer.parseInt(range[0].replaceAll("\\D", ""));
            // Content length is always the bytes from the offset to the end; the first request
            // gets 200 and a resumed one gets 206.
            ex.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // A first request gets half the file (32768 bytes) and then blocks on the latch
                // for up to 30 s before the rest; a resumed request gets everything from its
                // offset at once.
                out.write(body, from, from == 0 ? body.length / 2 : body.length - from);
                out.flush();
                if (from == 0) {
                    released.await(30, TimeUnit.SECONDS);
                    out.write(body, body.length / 2, body.length / 2);
                }
            } catch (Exception stopped) {
                // the client hung up
            }
        });
        // A cached pool lets the resumed request be served while the first one is still stalled on
        // the latch.
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            DownloadManager manager = DownloadService.getDownloadManager(app);
            File file = new File(app.getFilesDir(), "slow.wav");
            DownloadInfo info = new DownloadInfo.Builder().setUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.wav")
                    .setPath(file.getPath()).setBookId("200026").setTime("1:00").setBookName("星河长歌").build();
            manager.download(info);
            // Waits until the download is running, that is, while the first half is coming in.
            assertTrue(AppHost.idleUntil(() -> info.getStatus() == DownloadInfo.STATUS_DOWNLOADING, 20000));

            Intent start = new Intent(app, DownloadManagerActivity.class).putExtra("intent_type", "1");
            DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, start).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // The row for this download is located by its place in the downloading list.
            int position = manager.findAllDownloading().indexOf(info);
            View item = row(list, position);
            // The percent is integer progress*100/65536, so 32768 received bytes show "50%".
            assertEquals(info.getProgress() * 100 / body.length + "%", ((TextView) item.findViewById(R.id.tv_progress)).getText().toString());
            assertEquals(View.VISIBLE, item.findViewById(R.id.load_line).getVisibility());

            // Tapping the row must pause the download, and after a new layout the row shows the
            // pause view.
            item.findViewById(R.id.rel_xz).performClick();
            assertEquals(DownloadInfo.STATUS_PAUSED, info.getStatus());
            assertEquals(View.VISIBLE, row(list, position).findViewById(R.id.pause).getVisibility());
            // The stalled server is released only after the pause; the settle checks that the
            // paused download kept a partial file and stayed paused.
            released.countDown();
            AppHost.settle(500);
            long kept = file.length();
            assertTrue(kept > 0 && kept < body.length);
            assertEquals(DownloadInfo.STATUS_PAUSED, info.getStatus());

            // The second tap resumes the download: its Range header must start at the kept length,
            // and the finished file must match the body byte for byte.
            row(list, position).findViewById(R.id.rel_xz).performClick();
            assertTrue(AppHost.idleUntil(() -> manager.findAllDownloaded().contains(info), 20000));
            assertEquals("bytes=" + kept + "-", range[0]);
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            // After a further second the finished download must have left the downloading list.
            AppHost.pass(1000);
            assertTrue(manager.findAllDownloading().indexOf(info) < 0);
        } finally {
            slow.stop(0);
        }
    }
}
