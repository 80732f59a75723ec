/*
 * A LitePal model: DataSupport maps each field to a column of a table for this class and supplies
 * the save and query methods, while the class itself only carries comment fields through plain
 * getters and setters.
 */
package com.zenvatec.coveer.friendme.datadapter;

import org.litepal.crud.DataSupport;

public class Commentstable extends DataSupport {
    /**
     * LitePal assigns id as the row key on save; it is separate from CommentId, which only a
     * caller sets.
     */
    private int id;
    private int CommentId;
    private String StoryId;
    private String Body;
    private int UserId;
    private String Nickname;
    private String UserTitles;
    private String AncestorId;
    private String mark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    public String getStoryId() {
        return StoryId;
    }

    public void setStoryId(String storyId) {
        StoryId = storyId;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getUserTitles() {
        return UserTitles;
    }

    public void setUserTitles(String userTitles) {
        UserTitles = userTitles;
    }

    public String getAncestorId() {
        return AncestorId;
    }

    public void setAncestorId(String ancestorId) {
        AncestorId = ancestorId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
