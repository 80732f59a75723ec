/*
 * Parcelable record of one edit operation: a video cut range, audio clip timing and placement, a
 * filter type and a list of VideoData. The private constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through it.
 */
package com.zenvatec.coveer.cut;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvatec.coveer.fliterandcut.VideoData;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordOpreation  implements Parcelable {

    /**
     * Defaults to 0; it is written first and read first.
     */
    public int type_op = 0;
    //cut
    public String videoPath;
    public long videoTimeL;
    public long videoTimeR;
    public long controll_max;
    //audio cut
    public String audioPath;
    public String audioName;
    public String audioMp3Path;
    public int audioTimeL;
    public int audioTimeR;

    public int audioPos ;
    public int audioMillisecs_L;
    public int audioMillisecs_R;
    public String mVideowidth;
    public String mVideoheight;
    public int audioTimeLastL;
    public int audioTimeLastR;
    public int audioRow;
    public int audioClown;
    public float audioTimeLastDelay;
    public float audioTimeDelay;

    public int filterType;
    /**
     * Owned by this object; setVideoData copies into it rather than keeping the caller's list.
     */
    private List<VideoData> mVideoData=new ArrayList<>();

    public RecordOpreation() {
    }

    /**
     * The read order must mirror writeToParcel field by field. audioPos comes before audioTimeL on
     * both sides, unlike the declaration order; a field added in only one method, or out of step,
     * corrupts every value after it.
     */
    private RecordOpreation(Parcel in) {
        type_op = in.readInt();
        videoPath  = in.readString();
        videoTimeL = in.readLong();
        videoTimeR = in.readLong();
        controll_max =in.readLong();
        audioPath= in.readString();
        audioName = in.readString();
        audioMp3Path= in.readString();
        audioPos    = in.readInt();
        audioTimeL = in.readInt();
        audioTimeR  = in.readInt();
        audioMillisecs_L = in.readInt();
        audioMillisecs_R = in.readInt();
        mVideowidth = in.readString();
        mVideoheight = in.readString();
        audioTimeLastL = in.readInt();
        audioTimeLastR = in.readInt();
        audioRow = in.readInt();
        audioClown = in.readInt();
        audioTimeLastDelay = in.readFloat();
        audioTimeDelay  = in.readFloat();
        filterType  = in.readInt();
        // Replaces the initial empty list with the list read from the parcel.
        mVideoData = in.createTypedArrayList(VideoData.CREATOR);
        LogUtils.e("tagvideoData1857",mVideoData.size()+"=-===");

    }

    public static final Parcelable.Creator<RecordOpreation> CREATOR = new Creator<RecordOpreation>() {
        @Override
        public RecordOpreation createFromParcel(Parcel in) {
            return new RecordOpreation(in);
        }

        @Override
        public RecordOpreation[] newArray(int size) {
            return new RecordOpreation[size];
        }
    };

    public List<VideoData> getVideoData() {
        return mVideoData;
    }

    /**
     * clear() then addAll() keeps the same list instance, so a list obtained earlier from
     * getVideoData sees the new contents.
     */
    public void setVideoData(ArrayList<VideoData> videoData) {
        this.mVideoData.clear();
        this.mVideoData.addAll(videoData);
        LogUtils.e("tagvideoData66",mVideoData.size()+"=-===");

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type_op);
        dest.writeString(videoPath);
        dest.writeLong(videoTimeL);
        dest.writeLong(videoTimeR);
        dest.writeLong(controll_max);
        dest.writeString(audioPath);
        dest.writeString(audioName);
        dest.writeString(audioMp3Path);
        dest.writeInt(audioPos);
        dest.writeInt(audioTimeL);
        dest.writeInt(audioTimeR);
        dest.writeInt(audioMillisecs_L);
        dest.writeInt(audioMillisecs_R);
        dest.writeString(mVideowidth);
        dest.writeString(mVideoheight);
        dest.writeInt(audioTimeLastL);
        dest.writeInt(audioTimeLastR);
        dest.writeInt(audioRow);
        dest.writeInt(audioClown);
        dest.writeFloat(audioTimeLastDelay);
        dest.writeFloat(audioTimeDelay);
        dest.writeInt(filterType);
        // Written last so it matches the final createTypedArrayList read.
        dest.writeTypedList(mVideoData);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
