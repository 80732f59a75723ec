/*
 * Describes one music track from the configuration plus local download state. Id, Name, Download,
 * Audition and Path have no SerializedName, so their JSON keys must match these capitalized names
 * exactly. status and progress are set by callers through the setters and follow the STATUS
 * constants.
 */
package com.ksyun.ts.shortvideo.common.model;

import java.io.Serializable;

public class MusicInfo implements Serializable {

    /**
     * Status values 0 to 3 written into status; a new object starts at STATUS_NORMAL.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_PREPARE = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_DOWN = 3;

    private int Id;
    private String Name;
    private String Download;
    private String Audition;
    private String Path;

    private int status = STATUS_NORMAL;
    private float progress;

    /**
     * Equal when Id matches and Download strings match, with two null Downloads counting as a
     * match: Id 3 with Download null equals another Id 3 with null. A non-MusicInfo returns false
     * directly, and null falls to Object.equals, also false. status, progress and Path never take
     * part.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof MusicInfo) {
                MusicInfo info = (MusicInfo) o;
                if (info.Id == this.Id && (info.getDownload() == null ? this.Download == null : info.getDownload().equals(this.Download))) {
                    return true;
                }
            }else {
                return false;
            }

        }
        return super.equals(o);
    }

    public String getAudition() {
        return Audition;
    }

    public String getDownload() {
        return Download;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPath() {
        return Path;
    }

    public float getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public void setAudition(String audition) {
        Audition = audition;
    }

    public void setDownload(String download) {
        Download = download;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPath(String path) {
        Path = path;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Leaves out status and progress, so logged values do not show download state.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Download='" + Download + '\'' +
                ", Audition='" + Audition + '\'' +
                ", Path='" + Path + '\'' +
                '}';
    }
}
