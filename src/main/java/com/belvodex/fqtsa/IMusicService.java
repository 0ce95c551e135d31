/*
 * The binder interface of MusicPlayerService, written by hand in the form the aidl tool generates
 * for IMusicService.aidl (no aidl tool in this build). The service runs in the app's own process,
 * so asInterface hands back the local stub and the Proxy is used only across processes.
 */
package com.belvodex.fqtsa;
public interface IMusicService extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.belvodex.fqtsa.IMusicService
  {
    private static final java.lang.String DESCRIPTOR = "com.belvodex.fqtsa.IMusicService";
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.belvodex.fqtsa.IMusicService interface,
     * generating a proxy if needed.
     */
    public static com.belvodex.fqtsa.IMusicService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.belvodex.fqtsa.IMusicService))) {
        return ((com.belvodex.fqtsa.IMusicService)iin);
      }
      return new com.belvodex.fqtsa.IMusicService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_nextPlay:
        {
          data.enforceInterface(descriptor);
          com.belvodex.fqtsa.Music _arg0;
          if ((0 != data.readInt())) {
            _arg0 = com.belvodex.fqtsa.Music.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.nextPlay(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isPrepared:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPrepared();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getIsLoadIng:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.getIsLoadIng();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setIsLoadIng:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0 != data.readInt());
          this.setIsLoadIng(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playMusic:
        {
          data.enforceInterface(descriptor);
          com.belvodex.fqtsa.Music _arg0;
          if ((0 != data.readInt())) {
            _arg0 = com.belvodex.fqtsa.Music.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.playMusic(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_play:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.play(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playPlaylist:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.belvodex.fqtsa.Music> _arg0;
          _arg0 = data.createTypedArrayList(com.belvodex.fqtsa.Music.CREATOR);
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.playPlaylist(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_AudioSessionId:
        {
          data.enforceInterface(descriptor);
          int _result = this.AudioSessionId();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_playPause:
        {
          data.enforceInterface(descriptor);
          this.playPause();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stop:
        {
          data.enforceInterface(descriptor);
          this.stop();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_cancelAutoStop:
        {
          data.enforceInterface(descriptor);
          this.cancelAutoStop();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_delayedStop:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.delayedStop(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setChapterNumStop:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setChapterNumStop(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setAndRecordPlayPos:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setAndRecordPlayPos(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playCurrentPos:
        {
          data.enforceInterface(descriptor);
          this.playCurrentPos();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isPause:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPause();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isPlaying:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPlaying();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_pause:
        {
          data.enforceInterface(descriptor);
          this.pause();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playNewRes:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.playNewRes(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setmBookId:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setmBookId(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCur_bookpic:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setCur_bookpic(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCur_bookname:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setCur_bookname(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCur_bookinfo:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setCur_bookinfo(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setLoopMode:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setLoopMode(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_seekTo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.seekTo(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setSeekToPos:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          this.setSeekToPos(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPlaySpeed:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setPlaySpeed(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_position:
        {
          data.enforceInterface(descriptor);
          int _result = this.position();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurrentPosition:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCurrentPosition();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getDuration:
        {
          data.enforceInterface(descriptor);
          int _result = this.getDuration();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getmBookId:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getmBookId();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getCurrentChapterName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getCurrentChapterName();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getSongName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getSongName();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getSongArtist:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getSongArtist();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getPlayingMusic:
        {
          data.enforceInterface(descriptor);
          com.belvodex.fqtsa.Music _result = this.getPlayingMusic();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getPlayList:
        {
          data.enforceInterface(descriptor);
          java.util.List<com.belvodex.fqtsa.Music> _result = this.getPlayList();
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_clearQueue:
        {
          data.enforceInterface(descriptor);
          this.clearQueue();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeFromQueue:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.removeFromQueue(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_showDesktopLyric:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0 != data.readInt());
          this.showDesktopLyric(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.belvodex.fqtsa.IMusicService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void nextPlay(com.belvodex.fqtsa.Music music) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((music!=null)) {
            _data.writeInt(1);
            music.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_nextPlay, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isPrepared() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isPrepared, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean getIsLoadIng() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getIsLoadIng, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setIsLoadIng(boolean isLoadIng) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isLoadIng)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setIsLoadIng, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playMusic(com.belvodex.fqtsa.Music music) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((music!=null)) {
            _data.writeInt(1);
            music.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_playMusic, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void play(int position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(position);
          mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playPlaylist(java.util.List<com.belvodex.fqtsa.Music> playlist, int position, java.lang.String playlistId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedList(playlist);
          _data.writeInt(position);
          _data.writeString(playlistId);
          mRemote.transact(Stub.TRANSACTION_playPlaylist, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int AudioSessionId() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_AudioSessionId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void playPause() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_playPause, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void cancelAutoStop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_cancelAutoStop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void delayedStop(int millis) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(millis);
          mRemote.transact(Stub.TRANSACTION_delayedStop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setChapterNumStop(int chapterNum) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(chapterNum);
          mRemote.transact(Stub.TRANSACTION_setChapterNumStop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setAndRecordPlayPos(int position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(position);
          mRemote.transact(Stub.TRANSACTION_setAndRecordPlayPos, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playCurrentPos() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_playCurrentPos, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isPause() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isPause, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isPlaying() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void pause() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playNewRes(java.lang.String chapterName, java.lang.String chapterFilePath) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(chapterName);
          _data.writeString(chapterFilePath);
          mRemote.transact(Stub.TRANSACTION_playNewRes, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setmBookId(java.lang.String mBookId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(mBookId);
          mRemote.transact(Stub.TRANSACTION_setmBookId, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCur_bookpic(java.lang.String cur_bookpic) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cur_bookpic);
          mRemote.transact(Stub.TRANSACTION_setCur_bookpic, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCur_bookname(java.lang.String cur_bookname) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cur_bookname);
          mRemote.transact(Stub.TRANSACTION_setCur_bookname, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCur_bookinfo(java.lang.String cur_bookinfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cur_bookinfo);
          mRemote.transact(Stub.TRANSACTION_setCur_bookinfo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setLoopMode(int loopMode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(loopMode);
          mRemote.transact(Stub.TRANSACTION_setLoopMode, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void seekTo(int ms) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(ms);
          mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setSeekToPos(long ms) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(ms);
          mRemote.transact(Stub.TRANSACTION_setSeekToPos, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPlaySpeed(int speed) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(speed);
          mRemote.transact(Stub.TRANSACTION_setPlaySpeed, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int position() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_position, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getCurrentPosition() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getDuration() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getmBookId() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getmBookId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getCurrentChapterName() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getCurrentChapterName, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getSongName() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getSongName, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getSongArtist() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getSongArtist, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.belvodex.fqtsa.Music getPlayingMusic() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.belvodex.fqtsa.Music _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPlayingMusic, _data, _reply, 0);
          _reply.readException();
          if ((0 != _reply.readInt())) {
            _result = com.belvodex.fqtsa.Music.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.util.List<com.belvodex.fqtsa.Music> getPlayList() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.List<com.belvodex.fqtsa.Music> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPlayList, _data, _reply, 0);
          _reply.readException();
          _result = _reply.createTypedArrayList(com.belvodex.fqtsa.Music.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void clearQueue() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_clearQueue, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeFromQueue(int position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(position);
          mRemote.transact(Stub.TRANSACTION_removeFromQueue, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void showDesktopLyric(boolean show) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((show)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_showDesktopLyric, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_nextPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_isPrepared = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getIsLoadIng = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_setIsLoadIng = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_playMusic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_playPlaylist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_AudioSessionId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_playPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_cancelAutoStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_delayedStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setChapterNumStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_setAndRecordPlayPos = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_playCurrentPos = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_isPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_playNewRes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_setmBookId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_setCur_bookpic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_setCur_bookname = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_setCur_bookinfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_setLoopMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_seekTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_setSeekToPos = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_setPlaySpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_position = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_getCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_getDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_getmBookId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_getCurrentChapterName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_getSongName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_getSongArtist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_getPlayingMusic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_getPlayList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_clearQueue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_removeFromQueue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_showDesktopLyric = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
  }
  public void nextPlay(com.belvodex.fqtsa.Music music) throws android.os.RemoteException;
  public boolean isPrepared() throws android.os.RemoteException;
  public boolean getIsLoadIng() throws android.os.RemoteException;
  public void setIsLoadIng(boolean isLoadIng) throws android.os.RemoteException;
  public void playMusic(com.belvodex.fqtsa.Music music) throws android.os.RemoteException;
  public void play(int position) throws android.os.RemoteException;
  public void playPlaylist(java.util.List<com.belvodex.fqtsa.Music> playlist, int position, java.lang.String playlistId) throws android.os.RemoteException;
  public int AudioSessionId() throws android.os.RemoteException;
  public void playPause() throws android.os.RemoteException;
  public void stop() throws android.os.RemoteException;
  public void cancelAutoStop() throws android.os.RemoteException;
  public void delayedStop(int millis) throws android.os.RemoteException;
  public void setChapterNumStop(int chapterNum) throws android.os.RemoteException;
  public void setAndRecordPlayPos(int position) throws android.os.RemoteException;
  public void playCurrentPos() throws android.os.RemoteException;
  public boolean isPause() throws android.os.RemoteException;
  public boolean isPlaying() throws android.os.RemoteException;
  public void pause() throws android.os.RemoteException;
  public void playNewRes(java.lang.String chapterName, java.lang.String chapterFilePath) throws android.os.RemoteException;
  public void setmBookId(java.lang.String mBookId) throws android.os.RemoteException;
  public void setCur_bookpic(java.lang.String cur_bookpic) throws android.os.RemoteException;
  public void setCur_bookname(java.lang.String cur_bookname) throws android.os.RemoteException;
  public void setCur_bookinfo(java.lang.String cur_bookinfo) throws android.os.RemoteException;
  public void setLoopMode(int loopMode) throws android.os.RemoteException;
  public void seekTo(int ms) throws android.os.RemoteException;
  public void setSeekToPos(long ms) throws android.os.RemoteException;
  public void setPlaySpeed(int speed) throws android.os.RemoteException;
  public int position() throws android.os.RemoteException;
  public int getCurrentPosition() throws android.os.RemoteException;
  public int getDuration() throws android.os.RemoteException;
  public java.lang.String getmBookId() throws android.os.RemoteException;
  public java.lang.String getCurrentChapterName() throws android.os.RemoteException;
  public java.lang.String getSongName() throws android.os.RemoteException;
  public java.lang.String getSongArtist() throws android.os.RemoteException;
  public com.belvodex.fqtsa.Music getPlayingMusic() throws android.os.RemoteException;
  public java.util.List<com.belvodex.fqtsa.Music> getPlayList() throws android.os.RemoteException;
  public void clearQueue() throws android.os.RemoteException;
  public void removeFromQueue(int position) throws android.os.RemoteException;
  public void showDesktopLyric(boolean show) throws android.os.RemoteException;
}
