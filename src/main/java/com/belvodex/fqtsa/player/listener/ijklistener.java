package com.belvodex.fqtsa.player.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * ijk 播放器的全部回调. IjkPlayerEngine 把播放器的回调转给它, MusicPlayerService 实现它.
 */
public interface ijklistener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
}
