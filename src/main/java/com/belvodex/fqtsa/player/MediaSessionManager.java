/*
 * Bridges system media buttons from headsets, Bluetooth and the lock screen to the player service
 * through a MediaSessionCompat that the constructor creates and activates. Each callback runs on
 * the given main-thread Handler and forwards to the IMusicServiceStub binder. Skip next and skip
 * previous first ask the ChapterQueueManager singleton for the neighbouring chapter, then start it
 * by name and file path. release() ends the session, after which no more button events arrive.
 */
package com.belvodex.fqtsa.player;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.belvodex.fqtsa.player.playqueue.ChapterQueueItem;
import com.belvodex.fqtsa.player.playqueue.ChapterQueueManager;

/**
 * 媒体会话: 耳机、蓝牙和锁屏的媒体按键经 MediaSessionCompat 交给服务的绑定接口, 回调在主线程.
 */
public class MediaSessionManager {
    /**
     * Actions advertised to media controllers in the playback state; each callback below answers
     * one of these flags.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO;

    private final IMusicServiceStub control;
    private MediaSessionCompat mMediaSession;

    public MediaSessionManager(IMusicServiceStub control, Context context, Handler mainHandler) {
        this.control = control;
        mMediaSession = new MediaSessionCompat(context, "MusicPlayerService");
        mMediaSession.setCallback(callback, mainHandler);
        // Initial state is STATE_NONE at position 0 and speed 1.0, carrying the supported actions.
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f)
                .build());
        mMediaSession.setActive(true);
    }

    /**
     * Each binder call can throw RemoteException, which is only printed, so a failed command is
     * dropped and the session stays active.
     */
    private final MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            try {
                control.playPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPause() {
            try {
                control.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSkipToNext() {
            playItem(ChapterQueueManager.getInstance().getNextItem());
        }

        @Override
        public void onSkipToPrevious() {
            playItem(ChapterQueueManager.getInstance().getPrevItem());
        }

        @Override
        public void onStop() {
            try {
                control.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            try {
                // The session gives a long position in milliseconds, and it is narrowed to int for
                // the binder method.
                control.seekTo((int) pos);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a queue item on the service by chapter name and file path. A null item from the queue
     * is ignored, so that button press has no effect.
     */
    private void playItem(ChapterQueueItem item) {
        if (item == null) {
            return;
        }
        try {
            control.playNewRes(item.getChapterName(), item.getChapterFilePath());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is detached before the session is deactivated and released, so no button event
     * reaches the stub during teardown. The null check makes repeated calls harmless.
     */
    public void release() {
        if (mMediaSession != null) {
            mMediaSession.setCallback(null);
            mMediaSession.setActive(false);
            mMediaSession.release();
            mMediaSession = null;
        }
    }
}
