/*
 * A Parcelable record for one audio clip. It holds four path variants and a name, a max/start/end
 * position range, row and line placement, a time value and left and right limits. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order: five strings, then
 * five ints, then three floats. mIdList, isClickable and mSoundFile are not parceled. After
 * unparceling they hold their defaults: an empty list, false and null.
 */
package com.zenvatec.coveer.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvatec.coveer.audio.soundfile.SoundFile;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioData implements Parcelable {
    private String audiopath, audioName, originpath, Mp3path, cutPath;
    private int mMaxPos;
    private int mStartPos;
    private int mEndPos;
    public float audioTimeLeft = 0;
    public List<Long> mIdList=new ArrayList<>();
    public int row;
    public int line;
    /**
     * Both limits start at -1 unless set, and that value is carried through the parcel as is.
     */
    public float leftLimmit = -1;
    public float rightlimmit = -1;
    public boolean isClickable = false;
    public SoundFile mSoundFile;

    public String getMp3path() {
        return Mp3path;
    }

    public void setMp3path(String mp3path) {
        Mp3path = mp3path;
    }

    /**
     * The reads mirror writeToParcel one for one. Adding or reordering a field on only one side
     * shifts every later value.
     */
    protected AudioData(Parcel in) {
        audiopath = in.readString();
        audioName = in.readString();
        originpath = in.readString();
        Mp3path = in.readString();
        cutPath = in.readString();
        mMaxPos = in.readInt();
        mStartPos = in.readInt();
        mEndPos = in.readInt();
        row = in.readInt();
        line = in.readInt();
        audioTimeLeft = in.readFloat();
        leftLimmit = in.readFloat();
        rightlimmit = in.readFloat();
    }


    /**
     * The Parcelable contract needs this static field to rebuild instances, and newArray to create
     * typed arrays.
     */
    public static final Creator<AudioData> CREATOR = new Creator<AudioData>() {
        @Override
        public AudioData createFromParcel(Parcel in) {
            return new AudioData(in);
        }

        @Override
        public AudioData[] newArray(int size) {
            return new AudioData[size];
        }
    };

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getOriginpath() {
        return originpath;
    }

    public void setOriginpath(String originpath) {
        this.originpath = originpath;
    }

    /**
     * The current, original and cut paths all start out equal and only change through their
     * setters. The name and MP3 path stay null, and the positions stay 0.
     */
    public AudioData(String path) {
        audiopath = path;
        originpath = audiopath;
        cutPath = audiopath;
    }

    public int getStartPos() {
        return mStartPos;
    }

    public void setStartPos(int startPos) {
        LogUtils.e("setStartPos", "===>" + mStartPos);
        this.mStartPos = startPos;
    }

    public int getEndPos() {
        return mEndPos;
    }

    public void setEndPos(int endPos) {
        this.mEndPos = endPos;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public void setAudiopath(String audiopath) {
        this.audiopath = audiopath;
    }

    public String getaudioName() {
        return audioName;
    }

    public void setaudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getMaxPos() {
        return mMaxPos;
    }

    public void setMaxPos(int maxPos) {
        this.mMaxPos = maxPos;
    }


    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor above.
        dest.writeString(audiopath);
        dest.writeString(audioName);
        dest.writeString(originpath);
        dest.writeString(Mp3path);
        dest.writeString(cutPath);
        dest.writeInt(mMaxPos);
        dest.writeInt(mStartPos);
        dest.writeInt(mEndPos);
        dest.writeInt(row);
        dest.writeInt(line);
        dest.writeFloat(audioTimeLeft);
        dest.writeFloat(leftLimmit);
        dest.writeFloat(rightlimmit);
    }
}
