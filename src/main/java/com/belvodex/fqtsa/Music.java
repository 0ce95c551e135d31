/*
 * Carries one play-queue entry across processes as a Parcelable holding a single string id. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order, so
 * adding a field means changing both. Outside subclasses, CREATOR is the only way to build an
 * instance.
 */
package com.belvodex.fqtsa;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放条目, IMusicService 的 in 参数和返回类型. 只有 mid 被读取 (PlayManager.getPlayingId).
 */
public class Music implements Parcelable {
    private String mid;

    protected Music(Parcel in) {
        mid = in.readString();
    }

    public String getMid() {
        return mid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
