package com.belvodex.fqtsa.simple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvodex.fqtsa.AppHost;
import com.belvodex.fqtsa.R;
import com.belvodex.fqtsa.activity.BatchDeletionActivity;
import com.belvodex.fqtsa.bean.DownloadBean;
import com.belvodex.fqtsa.db.DownLoadDAO;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import server.BackendServer;

/**
 * The download manager lists a downloaded book, opens its chapters and hands them to
 * BatchDeletionActivity with the extras it reads: "data" index-aligned with "charData2", each size
 * with the two-character unit that screen strips.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @Test
    public void batchDeletionGetsTheBooksChapters() throws Exception {
        BackendServer server = AppHost.startBackend();
        try {
            Context app = RuntimeEnvironment.getApplication();
            final DownloadManager manager = DownloadService.getDownloadManager(app);
            manager.download(new DownloadInfo.Builder().setUrl("http://127.0.0.1:8765/audio/200026/1.wav")
                    .setPath(new File(app.getFilesDir(), "1.wav").getPath()).setBookId("200026").setTime("1:00")
                    .setBookName("星河长歌").setBookpic("").setAnnouncer("沐晨").setBooknumber("32").build());
            assertTrue(AppHost.idleUntil(() -> !manager.findAllDownloaded().isEmpty(), 30000));
            DownLoadDAO.INSTANCE.insertBookData(app, "200026", "星河长歌", "", "沐晨", "32", "0");

            Intent start = new Intent(app, DownloadManagerActivity.class).putExtra("intent_type", "0");
            DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, start).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            activity.findViewById(R.id.tv_batch_delete).performClick();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BatchDeletionActivity.class.getName(), next.getComponent().getClassName());
            List<DownloadBean> data = (List<DownloadBean>) next.getSerializableExtra("data");
            List<DownloadInfo> infos = (List<DownloadInfo>) next.getSerializableExtra("charData2");
            assertEquals(1, data.size());
            assertEquals(infos.get(0).getUri(), data.get(0).getUrl());
            String size = data.get(0).getChar_size();
            assertTrue(size, Double.valueOf(size.substring(0, size.length() - 2)) > 0);
            Robolectric.buildActivity(BatchDeletionActivity.class, next).setup();
        } finally {
            AppHost.stopBackend(server);
        }
    }
}
