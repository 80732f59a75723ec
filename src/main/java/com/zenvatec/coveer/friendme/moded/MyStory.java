package com.zenvatec.coveer.friendme.moded;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a user's profile and stories. Fields are matched to JSON keys by name, so renaming
 * a field breaks parsing.
 */
public class MyStory {

    private String total;
    private String totalIncomeHigh;
    private String totalIncomeLow;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalIncomeHigh() {
        return totalIncomeHigh;
    }

    public void setTotalIncomeHigh(String totalIncomeHigh) {
        this.totalIncomeHigh = totalIncomeHigh;
    }

    private String isSubscribed;
    private String gender;
    private String loveStatus;
    private String address;
    private String introduce;
    /**
     * Primitive int, so a missing friendStatus key leaves it 0.
     */
    private int friendStatus;
    /**
     * Null when the JSON has no stories key.
     */
    private  List<DataAnalysis> stories;


    /**
     * Returns null for empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static MyStory objectFromData(String str) {

        return new Gson().fromJson(str, MyStory.class);
    }

    public static List<MyStory> arrayMyStoryFromData(String str) {

        // TypeToken keeps the element type so list items become MyStory objects rather than
        // generic maps.
        Type listType = new TypeToken<ArrayList<MyStory>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getTotalIncomeLow() {
        return totalIncomeLow;
    }

    public void setTotalIncomeLow(String totalIncomeLow) {
        this.totalIncomeLow = totalIncomeLow;
    }


    public String getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLoveStatus() {
        return loveStatus;
    }

    public void setLoveStatus(String loveStatus) {
        this.loveStatus = loveStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public List<DataAnalysis> getStories() {
        return stories;
    }

    public void setStories(List<DataAnalysis> stories) {
        this.stories = stories;
    }

}
