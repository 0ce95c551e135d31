/*
 * Loads a cover image through Glide as a bitmap and hands it to a caller's callback. The enum's
 * single constant is the shared instance. Each request is posted to the main looper before Glide
 * starts, so Glide delivers the result there and the callback runs on the main thread.
 */
package com.belvodex.fqtsa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 封面加载：用 Glide 异步取图，取到后把 Bitmap 交给回调（在主线程）。
 */
public enum CoverLoader {
    INSTANCE;

    /** 封面边长上限（像素），通知栏大图标用不到更大的。 */
    private static final int SIZE = 256;

    public interface BitmapCallback {
        Object onBitmap(Bitmap bitmap);
    }

    /**
     * Glide.with on the application context ties the request to the application lifecycle, so it
     * is not cancelled when an activity stops.
     */
    public void loadImageByUrl(Context context, final String url, final BitmapCallback callback) {
        final Context app = context.getApplicationContext();
        // Glide 只能在主线程 into()，调用方可能在别的线程。
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The target size asks Glide to decode at SIZE by SIZE pixels; the callback's
                // return value is ignored.
                Glide.with(app).asBitmap().load(url).into(new CustomTarget<Bitmap>(SIZE, SIZE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onBitmap(resource);
                    }

                    // Nothing to release here, since the bitmap has already been handed to the
                    // callback and this target keeps no reference to it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        });
    }
}
