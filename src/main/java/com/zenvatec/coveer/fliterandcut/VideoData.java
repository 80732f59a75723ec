/*
 * Holds one clip's id, path, left and right trim progress and end position, and can be passed
 * between components as a Parcelable. writeToParcel and the Parcel constructor must use the same
 * field order (path, end position, left, right, id), or values end up in the wrong fields. clone
 * is a shallow field copy from Object.clone; because the class implements Cloneable, it does not
 * throw in practice.
 */
package com.zenvatec.coveer.fliterandcut;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoData implements Parcelable,Cloneable {
    private String id;
    public String path;
    private float leftProgress;
    private float rightProgress;
    private int mEndPosition;
    /**
     * Package-private, so only code in this package can create a clip directly; path and progress
     * are set afterwards.
     */
    VideoData(String id){
        this.id=id;
    }
    protected VideoData(Parcel in) {
        path = in.readString();
        mEndPosition = in.readInt();
        leftProgress = in.readFloat();
        rightProgress = in.readFloat();
        id = in.readString();
    }


    @Override
    protected VideoData clone() throws CloneNotSupportedException {
        VideoData videoClipBean=null;
        videoClipBean= (VideoData) super.clone();
        return videoClipBean;
    }
    public void setEndPosition(int mEndPosition) {
        this.mEndPosition = mEndPosition;
    }

    public int getmEndPosition() {
        return mEndPosition;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(float leftProgress) {
        this.leftProgress = leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(float rightProgress) {
        this.rightProgress = rightProgress;
    }

    public String getId() {
        return id;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(mEndPosition);
        dest.writeFloat(leftProgress);
        dest.writeFloat(rightProgress);
        dest.writeString(id);
    }
}
