/*
 * A Gson data model that holds a count string and a list of DataAnalysis.UserBean entries. The
 * static helpers parse a single JSON object or a JSON array of them, with field names matched
 * directly to JSON keys.
 */
package com.zenvatec.coveer;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MemeberAnalysis {

    private String count;
    private List<DataAnalysis.UserBean> users;

    public static MemeberAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, MemeberAnalysis.class);
    }

    public static List<MemeberAnalysis> arrayMemeberAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // MemeberAnalysis items instead of maps.
        Type listType = new TypeToken<ArrayList<MemeberAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<DataAnalysis.UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<DataAnalysis.UserBean> users) {
        this.users = users;
    }


}
