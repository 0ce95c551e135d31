package com.ixuea.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Part of the stand-in for the ixuea downloader (not served by any package registry here).
 * A small working downloader: each task fetches its URL with HttpURLConnection on a background
 * thread and writes it to its path. Status and progress change on the main thread, just before the
 * task's listener is told (3 waiting, 1 preparing, 2 downloading, 4 paused, 5 completed, 6 error,
 * 7 removed). A paused download keeps its file; resuming asks the server for the rest (Range).
 * Finished downloads are kept in a JSON file in the app's files folder, so they outlive a restart.
 */
class DefaultDownloadManager implements DownloadManager {

    private static final int THREADS = 3;
    private static final long PROGRESS_EVERY_NS = 300_000_000L;
    /**
     * Only finished downloads are written to this JSON file, so in this stub an unfinished
     * download is gone after a restart. The ixuea library keeps its download records, unfinished
     * ones included, in an SQLite database.
     */
    private static final String STORE = "downloaded.json";

    final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final File store;
    private final Map<String, DownloadInfo> downloading = new LinkedHashMap<>();
    private final List<DownloadInfo> downloaded = new ArrayList<>();
    private final Map<String, Task> tasks = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "downloader");
            t.setDaemon(true);
            return t;
        }
    });

    DefaultDownloadManager(Context context) {
        this.context = context;
        this.store = new File(context.getFilesDir(), STORE);
        load();
    }

    private static String keyOf(DownloadInfo info) {
        return info.getId() != null ? info.getId() : info.getUri();
    }

    @Override
    public void download(DownloadInfo info) {
        String key = keyOf(info);
        Task task;
        synchronized (this) {
            DownloadInfo running = downloading.get(key);
            if (running != null && running.getStatus() != DownloadInfo.STATUS_ERROR) {
                return;
            }
            if (indexOfDownloaded(key) >= 0) {
                return;
            }
            info.setProgress(0);
            downloading.put(key, info);
            task = queue(key, info, false);
        }
        start(task);
    }

    /** Caller holds the lock. */
    private Task queue(String key, DownloadInfo info, boolean resume) {
        info.setStatus(DownloadInfo.STATUS_WAIT);
        Task task = new Task(info, resume);
        tasks.put(key, task);
        return task;
    }

    private void start(final Task task) {
        // Posted: the caller sets the listener right after download().
        main.post(new Runnable() {
            @Override
            public void run() {
                tell(task, DownloadInfo.STATUS_WAIT, null);
            }
        });
        executor.execute(task);
    }

    @Override
    public void pause(DownloadInfo info) {
        Task task;
        synchronized (this) {
            task = tasks.remove(keyOf(info));
            if (task == null) {
                return;
            }
            task.paused = true;
            task.info.setStatus(DownloadInfo.STATUS_PAUSED);
        }
        HttpURLConnection conn = task.conn;
        if (conn != null) {
            conn.disconnect();
        }
        DownloadListener listener = task.info.getDownloadListener();
        if (listener != null) {
            listener.onPaused();
        }
    }

    @Override
    public void resume(DownloadInfo info) {
        Task task;
        synchronized (this) {
            String key = keyOf(info);
            DownloadInfo stored = downloading.get(key);
            if (stored == null || (stored.getStatus() != DownloadInfo.STATUS_PAUSED
                    && stored.getStatus() != DownloadInfo.STATUS_ERROR)) {
                return;
            }
            task = queue(key, stored, true);
        }
        start(task);
    }

    @Override
    public void remove(DownloadInfo info) {
        String key = keyOf(info);
        DownloadInfo stored;
        synchronized (this) {
            Task task = tasks.remove(key);
            if (task != null) {
                task.cancelled = true;
            }
            stored = downloading.remove(key);
            if (stored == null) {
                int i = indexOfDownloaded(key);
                if (i >= 0) {
                    stored = downloaded.remove(i);
                    save();
                }
            }
        }
        String path = stored != null ? stored.getPath() : info.getPath();
        if (path != null) {
            new File(path).delete();
        }
        info.setStatus(DownloadInfo.STATUS_REMOVED);
        if (stored != null) {
            stored.setStatus(DownloadInfo.STATUS_REMOVED);
            final DownloadListener listener = stored.getDownloadListener();
            if (listener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRemoved();
                    }
                });
            }
        }
    }

    @Override
    public synchronized List<DownloadInfo> findAllDownloaded() {
        return new ArrayList<>(downloaded);
    }

    @Override
    public synchronized List<DownloadInfo> findAllDownloading() {
        return new ArrayList<>(downloading.values());
    }

    private int indexOfDownloaded(String key) {
        for (int i = 0; i < downloaded.size(); i++) {
            if (key.equals(keyOf(downloaded.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Runs on the main thread: sets the status, then tells the listener. */
    private void update(Task task, int status, long progress, long size, DownloadException e) {
        DownloadInfo info = task.info;
        synchronized (this) {
            if (task.cancelled || task.paused) {
                return;
            }
            info.setStatus(status);
            info.setProgress(progress);
            info.setSize(size);
            if (status == DownloadInfo.STATUS_COMPLETED) {
                String key = keyOf(info);
                downloading.remove(key);
                tasks.remove(key);
                downloaded.add(info);
                save();
            }
        }
        tell(task, status, e);
    }

    /** Tells the listener about a status already set. Main thread only. */
    private void tell(Task task, int status, DownloadException e) {
        DownloadListener listener = task.info.getDownloadListener();
        if (listener == null || task.cancelled || task.paused) {
            return;
        }
        switch (status) {
            case DownloadInfo.STATUS_WAIT:
                listener.onWaited();
                break;
            case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                listener.onStart();
                break;
            case DownloadInfo.STATUS_DOWNLOADING:
                listener.onDownloading(task.info.getProgress(), task.info.getSize());
                break;
            case DownloadInfo.STATUS_COMPLETED:
                listener.onDownloadSuccess();
                break;
            case DownloadInfo.STATUS_ERROR:
                listener.onDownloadFailed(e);
                break;
            default:
                break;
        }
    }

    private void post(final Task task, final int status, final long progress, final long size, final DownloadException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                update(task, status, progress, size, e);
            }
        });
    }

    private void load() {
        if (!store.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(store), StandardCharsets.UTF_8)) {
            DownloadInfo[] saved = gson.fromJson(reader, DownloadInfo[].class);
            if (saved != null) {
                downloaded.addAll(Arrays.asList(saved));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(store), StandardCharsets.UTF_8)) {
            gson.toJson(downloaded.toArray(new DownloadInfo[0]), writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each task fetches its whole file over one connection. The ixuea library can split a single
     * download across several threads, as set by its Config's per-download thread count.
     */
    private class Task implements Runnable {
        final DownloadInfo info;
        // Resuming: fetch from the end of the file already there
        final boolean resume;
        volatile boolean cancelled;
        volatile boolean paused;
        volatile HttpURLConnection conn;

        Task(DownloadInfo info, boolean resume) {
            this.info = info;
            this.resume = resume;
        }

        @Override
        public void run() {
            if (cancelled || paused) {
                return;
            }
            File file = new File(info.getPath());
            long done = resume && file.isFile() ? file.length() : 0;
            post(this, DownloadInfo.STATUS_PREPARE_DOWNLOAD, done, info.getSize(), null);
            long size = -1;
            try {
                conn = (HttpURLConnection) new URL(info.getUri()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // Paused after the last byte came: the file already holds the whole download
                if (code == 416 && ("bytes */" + done).equals(conn.getHeaderField("Content-Range"))) {
                    post(this, DownloadInfo.STATUS_COMPLETED, done, done, null);
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                size = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                long lastPost = System.nanoTime() - PROGRESS_EVERY_NS;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while (!cancelled && !paused && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.nanoTime();
                        if (now - lastPost >= PROGRESS_EVERY_NS) {
                            lastPost = now;
                            post(this, DownloadInfo.STATUS_DOWNLOADING, done, Math.max(size, done), null);
                        }
                    }
                }
                if (cancelled) {
                    file.delete();
                    return;
                }
                if (paused) {
                    return;
                }
                if (size >= 0 && done != size) {
                    throw new IOException("got " + done + " of " + size + " bytes");
                }
                post(this, DownloadInfo.STATUS_COMPLETED, done, done, null);
            } catch (IOException | RuntimeException e) {
                if (paused) {
                    return;
                }
                file.delete();
                post(this, DownloadInfo.STATUS_ERROR, done, Math.max(size, done),
                        new DownloadException("download failed: " + info.getUri(), e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
