/*
 * Luban.with starts a builder, and its load, ignoreBy and setCompressListener calls feed one
 * launch. launch first posts onStart to the main thread. A new thread then runs compress and posts
 * either onSuccess with the returned file or onError with whatever it threw.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image compressor (not served by any package registry here).
 * A small working replacement: a file of ignoreBy KB or less is handed back as it is; a larger one is
 * decoded with a power-of-two sample size that brings its long side to MAX_SIDE pixels or less and
 * re-encoded as JPEG into the app's cache folder. The work runs on a background thread; the listener
 * is called on the main thread.
 */
public class Luban {

    static final int MAX_SIDE = 1280;
    static final int JPEG_QUALITY = 80;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }).start();
        }

        private File compress() throws IOException {
            if (file == null || !file.isFile()) {
                throw new IOException("no image file: " + file);
            }
            if (file.length() <= ignoreKb * 1024L) {
                return file;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not an image: " + file);
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (longSide / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                throw new IOException("cannot decode: " + file);
            }
            // Output goes to cache/luban under a name stamped in milliseconds, whereas Luban's own
            // default folder is luban_disk_cache.
            File dir = new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + ".jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                    throw new IOException("cannot encode " + out);
                }
            } finally {
                os.close();
                bitmap.recycle();
            }
            return out;
        }

        private Bitmap decode(BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
