/*
 * Parses a friend-list response with Gson into a total, a friend-request count and a list of
 * users. The users reuse DataAnalysis.UserBean, so each one also carries that bean's isCheck,
 * isSelect and localAvatarUrl fields.
 */
package com.zenvatec.coveer.friendme.moded;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendAnalysis {

    /**
     * Both counts are strings. A JSON number such as 5 arrives as "5", and a missing key leaves
     * null.
     */
    private String total;
    private String friendRequestCount;
    private List<DataAnalysis.UserBean> users;

    public static FriendAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, FriendAnalysis.class);
    }

    public static List<FriendAnalysis> arrayFriendAnalysisFromData(String str) {

        // The TypeToken keeps FriendAnalysis as the list element type across erasure.
        Type listType = new TypeToken<ArrayList<FriendAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFriendRequestCount() {
        return friendRequestCount;
    }

    public void setFriendRequestCount(String friendRequestCount) {
        this.friendRequestCount = friendRequestCount;
    }

    public List<DataAnalysis.UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<DataAnalysis.UserBean> users) {
        this.users = users;
    }
}
