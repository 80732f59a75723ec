/*
 * One thumbnail entry holding an image path and a time; it is Serializable and tells the
 * multi-type adapter helper to inflate video_item for it.
 */
package com.zenvatec.coveer.cut;

import com.zenvatec.coveer.R;
import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper;

import java.io.Serializable;

public class VideoEditInfo implements  IMulTypeHelper ,Serializable{
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }


    @Override
    public int getItemLayoutId() {
        return  R.layout.video_item ;

    }
}
