/*
 * Holds one column entry, filled by Gson from the JSON keys "Column" and "Id", and Serializable so
 * it can travel through Java serialization.
 */
package com.ksyun.ts.shortvideo.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColumnInfo implements Serializable {
    @SerializedName("Column")
    private String column;
    @SerializedName("Id")
    private int id;

    public String getColumn() {
        return column;
    }

    public int getId() {
        return id;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setId(int id) {
        this.id = id;
    }
}
