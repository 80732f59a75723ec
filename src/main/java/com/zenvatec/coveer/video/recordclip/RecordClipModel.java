/*
 * Plain holder for a recording's state and its time interval.
 */
package com.zenvatec.coveer.video.recordclip;

public class RecordClipModel{
    /*0:stop1:录制中2:暂停*/
    public int state;
    public long timeInterval;
}
