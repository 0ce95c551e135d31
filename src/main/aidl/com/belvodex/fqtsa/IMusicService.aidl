package com.belvodex.fqtsa;

import com.belvodex.fqtsa.Music;

interface IMusicService {
    void nextPlay(in Music music);
    boolean isPrepared();
    boolean getIsLoadIng();
    void setIsLoadIng(boolean isLoadIng);
    void playMusic(in Music music);
    void play(int position);
    void playPlaylist(in List<Music> playlist, int position, String playlistId);
    int AudioSessionId();
    void playPause();
    void stop();
    void cancelAutoStop();
    void delayedStop(int millis);
    void setChapterNumStop(int chapterNum);
    void setAndRecordPlayPos(int position);
    void playCurrentPos();
    boolean isPause();
    boolean isPlaying();
    void pause();
    void playNewRes(String chapterName, String chapterFilePath);
    void setmBookId(String mBookId);
    void setCur_bookpic(String cur_bookpic);
    void setCur_bookname(String cur_bookname);
    void setCur_bookinfo(String cur_bookinfo);
    void setLoopMode(int loopMode);
    void seekTo(int ms);
    void setSeekToPos(long ms);
    void setPlaySpeed(int speed);
    int position();
    int getCurrentPosition();
    int getDuration();
    String getmBookId();
    String getCurrentChapterName();
    String getSongName();
    String getSongArtist();
    Music getPlayingMusic();
    List<Music> getPlayList();
    void clearQueue();
    void removeFromQueue(int position);
    void showDesktopLyric(boolean show);
}
