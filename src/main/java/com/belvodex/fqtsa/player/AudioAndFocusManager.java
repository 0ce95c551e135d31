/*
 * The same listener object is passed to both requestAudioFocus and abandonAudioFocus, which lets
 * the system match the abandon to the earlier request.
 */
package com.belvodex.fqtsa.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

/**
 * 音频焦点: 申请与放弃, 焦点变化以 AUDIO_FOCUS_CHANGE (arg1 = 变化值) 交给服务的工作线程 handler.
 */
public class AudioAndFocusManager {
    private final AudioManager mAudioManager;
    private final Handler mHandler;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // arg1 carries the focus change value and arg2 is fixed at 0. The service handles the
            // message on the handler's thread, not on the listener's.
            mHandler.obtainMessage(MusicPlayerService.AUDIO_FOCUS_CHANGE, focusChange, 0).sendToTarget();
        }
    };

    public AudioAndFocusManager(Context context, Handler handler) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mHandler = handler;
    }

    public void requestAudioFocus() {
        // Asks for lasting focus (AUDIOFOCUS_GAIN) on STREAM_MUSIC.
        mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(focusListener);
    }
}
