/*
 * Answers IMusicService calls by forwarding each one to a MusicPlayerService method and returning
 * its result unchanged, except where a long is narrowed to int. Several calls are renamed along
 * the way or gain a fixed argument, so the interface name and the service method it reaches can
 * differ. The only methods with logic of their own are isPause, which combines two service
 * queries, and setLoopMode, which does nothing.
 */
package com.belvodex.fqtsa.player;

import android.os.RemoteException;

import com.belvodex.fqtsa.IMusicService;
import com.belvodex.fqtsa.Music;

import java.util.List;

/**
 * 绑定接口的服务端: 每个调用交给 MusicPlayerService. 在服务的字段初始化时创建, 所以构造时只保存引用.
 */
public class IMusicServiceStub extends IMusicService.Stub {
    /**
     * Service that receives every forwarded call.
     */
    private final MusicPlayerService mService;

    public IMusicServiceStub(MusicPlayerService service) {
        mService = service;
    }

    @Override
    public void nextPlay(Music music) throws RemoteException {
        mService.nextPlay(music);
    }

    @Override
    public boolean isPrepared() throws RemoteException {
        return mService.isPrepared();
    }

    @Override
    public boolean getIsLoadIng() throws RemoteException {
        return mService.getIsLoadIng();
    }

    @Override
    public void setIsLoadIng(boolean isLoadIng) throws RemoteException {
        mService.setIsLoadIng(isLoadIng);
    }

    @Override
    public void playMusic(Music music) throws RemoteException {
        // playMusic(Music) maps to the service's play(Music), while play(int) below maps to
        // playMusic(int): the names are crossed.
        mService.play(music);
    }

    @Override
    public void play(int position) throws RemoteException {
        mService.playMusic(position);
    }

    @Override
    public void playPlaylist(List<Music> playlist, int position, String playlistId) throws RemoteException {
        // The playlist, start position and playlist id go through to play in that order.
        mService.play(playlist, position, playlistId);
    }

    @Override
    public int AudioSessionId() throws RemoteException {
        return mService.getAudioSessionId();
    }

    @Override
    public void playPause() throws RemoteException {
        mService.playPause();
    }

    @Override
    public void stop() throws RemoteException {
        // The interface's stop passes a fixed true to the service.
        mService.stop(true);
    }

    @Override
    public void cancelAutoStop() throws RemoteException {
        mService.cancelAutoStop();
    }

    @Override
    public void delayedStop(int millis) throws RemoteException {
        mService.delayedStop(millis);
    }

    @Override
    public void setChapterNumStop(int chapterNum) throws RemoteException {
        mService.setChapterNumStop(chapterNum);
    }

    @Override
    public void setAndRecordPlayPos(int position) throws RemoteException {
        mService.setAndRecordPlayPos(position);
    }

    @Override
    public void playCurrentPos() throws RemoteException {
        // Passes a fixed true to playCurrentPos.
        mService.playCurrentPos(true);
    }

    /**
     * 已准备好但没有在播放, 即暂停中
     */
    @Override
    public boolean isPause() throws RemoteException {
        return mService.isPrepared() && !mService.isPlaying();
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        return mService.isPlaying();
    }

    @Override
    public void pause() throws RemoteException {
        mService.pause();
    }

    @Override
    public void playNewRes(String chapterName, String chapterFilePath) throws RemoteException {
        mService.playNewRes(chapterName, chapterFilePath);
    }

    /**
     * The four setters for book id, cover, name and info each hand one string to the service.
     */
    @Override
    public void setmBookId(String mBookId) throws RemoteException {
        mService.setmBookId(mBookId);
    }

    @Override
    public void setCur_bookpic(String cur_bookpic) throws RemoteException {
        mService.setCur_bookpic(cur_bookpic);
    }

    @Override
    public void setCur_bookname(String cur_bookname) throws RemoteException {
        mService.setCur_bookname(cur_bookname);
    }

    @Override
    public void setCur_bookinfo(String cur_bookinfo) throws RemoteException {
        mService.setCur_bookinfo(cur_bookinfo);
    }

    /**
     * 服务没有循环模式, 有声书按章节顺序播放
     */
    @Override
    public void setLoopMode(int loopMode) throws RemoteException {
    }

    @Override
    public void seekTo(int ms) throws RemoteException {
        // seekTo fixes the second argument at false; setSeekToPos below forwards a long instead.
        mService.seekTo(ms, false);
    }

    @Override
    public void setSeekToPos(long ms) throws RemoteException {
        mService.setSeekToPos(ms);
    }

    @Override
    public void setPlaySpeed(int speed) throws RemoteException {
        mService.setPlaySpeed(speed);
    }

    @Override
    public int position() throws RemoteException {
        // Forwards to getPlayPosition, which is separate from getCurrentPosition below.
        return mService.getPlayPosition();
    }

    @Override
    public int getCurrentPosition() throws RemoteException {
        // The long is narrowed to int, which keeps its low 32 bits. Values up to 2,147,483,647 ms,
        // about 24.8 days, pass through unchanged.
        return (int) mService.getCurrentPosition();
    }

    @Override
    public int getDuration() throws RemoteException {
        // Same narrowing as getCurrentPosition.
        return (int) mService.getDuration();
    }

    @Override
    public String getmBookId() throws RemoteException {
        return mService.getmBookId();
    }

    @Override
    public String getCurrentChapterName() throws RemoteException {
        return mService.getCurrentChapterName();
    }

    @Override
    public String getSongName() throws RemoteException {
        // getSongName and getSongArtist read the service's title and artist name.
        return mService.getTitle();
    }

    @Override
    public String getSongArtist() throws RemoteException {
        return mService.getArtistName();
    }

    @Override
    public Music getPlayingMusic() throws RemoteException {
        return mService.getPlayingMusic();
    }

    @Override
    public List<Music> getPlayList() throws RemoteException {
        // Returns whatever getPlayQueue returns; whether that is the live queue or a copy is
        // decided in the service.
        return mService.getPlayQueue();
    }

    @Override
    public void clearQueue() throws RemoteException {
        mService.clearQueue();
    }

    @Override
    public void removeFromQueue(int position) throws RemoteException {
        // position is passed on unchecked, so range handling is left to the service.
        mService.removeFromQueue(position);
    }

    @Override
    public void showDesktopLyric(boolean show) throws RemoteException {
        mService.showDesktopLyric(show);
    }
}
