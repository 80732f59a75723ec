/*
 * Gson data model for a comment list response: a total count and a list of comments, each with its
 * author and attached images. Field names are capitalized to match the JSON keys. A default Gson,
 * as used here, maps fields by their declared names, so renaming a field leaves it null after
 * parsing. Each class has static helpers that parse one object or a JSON array from a string. Ids,
 * counts and flags are held as strings, and the adapters in this package convert some of them with
 * Integer.parseInt when binding rows.
 */
package com.zenvatec.coveer.depcomment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class User_comment {

    /**
     * Stays 0 when the key is absent, since Gson leaves unmatched fields at their Java default.
     */
    private int total;
    /**
     * Null when the response has no comments key. The top-level adapter calls size on the list it
     * is given, so callers must pass a non-null list.
     */
    private List<CommentsBean> comments;

    /**
     * Builds a new Gson instance on each call. Malformed JSON throws JsonSyntaxException.
     */
    public static User_comment objectFromData(String str) {

        return new Gson().fromJson(str, User_comment.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
     * User_comment objects for each array entry instead of generic maps.
     */
    public static List<User_comment> arrayUser_commentFromData(String str) {

        Type listType = new TypeToken<ArrayList<User_comment>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * One comment or reply. A reply is nested under the top-level comment whose CommentId equals
     * the reply's AncestorId.
     */
    public static class CommentsBean {

        /**
         * Parsed as an integer when replies are matched to their top-level comment, so it must
         * hold a numeric string.
         */
        private String CommentId;
        private String Body;
        private String ParentId;
        private String MediaExtId;
        private String MediaUrl;
        /**
         * Compared numerically with a top-level CommentId to place this reply; a null or
         * non-numeric value throws NumberFormatException during binding.
         */
        private String AncestorId;
        /**
         * The row shows the filled like icon only when this value parses to 1.
         */
        private String IsLiked;
        /**
         * Null, empty or "0" hides the count in the row. Any other value is parsed for the zero
         * check and then shown as the original string.
         */
        private String LikeCount;
        private String TipAmount;
        private String SharedCount;
        private String ChildCommentCount;
        /**
         * Top-level rows parse this with a year-month-day hour:minute pattern, and replies use the
         * same pattern with seconds. SimpleDateFormat reads only the leading text it needs, so a
         * value with seconds still parses with the shorter pattern, but a value without seconds
         * fails the longer one.
         */
        private String CreatedDate;
        /**
         * Author; both adapters read its nickname and user id for every row they bind.
         */
        private UserBean User;
        /**
         * Attached images, each with full-size and thumbnail URLs and sizes.
         */
        private List<ImagesBean> Images;

        /**
         * Parses a single comment with its own Gson instance, as the outer helper does.
         */
        public static CommentsBean objectFromData(String str) {

            return new Gson().fromJson(str, CommentsBean.class);
        }

        public static List<CommentsBean> arrayCommentsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CommentsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String CommentId) {
            this.CommentId = CommentId;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
        }

        public String getMediaExtId() {
            return MediaExtId;
        }

        public void setMediaExtId(String MediaExtId) {
            this.MediaExtId = MediaExtId;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String MediaUrl) {
            this.MediaUrl = MediaUrl;
        }

        public String getAncestorId() {
            return AncestorId;
        }

        public void setAncestorId(String AncestorId) {
            this.AncestorId = AncestorId;
        }

        public String getIsLiked() {
            return IsLiked;
        }

        public void setIsLiked(String IsLiked) {
            this.IsLiked = IsLiked;
        }

        public String getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(String LikeCount) {
            this.LikeCount = LikeCount;
        }

        public String getTipAmount() {
            return TipAmount;
        }

        public void setTipAmount(String TipAmount) {
            this.TipAmount = TipAmount;
        }

        public String getSharedCount() {
            return SharedCount;
        }

        public void setSharedCount(String SharedCount) {
            this.SharedCount = SharedCount;
        }

        public String getChildCommentCount() {
            return ChildCommentCount;
        }

        public void setChildCommentCount(String ChildCommentCount) {
            this.ChildCommentCount = ChildCommentCount;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public UserBean getUser() {
            return User;
        }

        public void setUser(UserBean User) {
            this.User = User;
        }

        public List<ImagesBean> getImages() {
            return Images;
        }

        public void setImages(List<ImagesBean> Images) {
            this.Images = Images;
        }

        /**
         * Author of a comment. An empty Nickname makes both adapters show UserId instead, and an
         * empty AvatarUrl shows a bundled default image.
         */
        public static class UserBean {

            private String UserId;
            private String Username;
            private String Nickname;
            private String AvatarUrl;
            private String UserTitles;

            public static UserBean objectFromData(String str) {

                return new Gson().fromJson(str, UserBean.class);
            }

            /**
             * Parses a JSON array of authors, using a TypeToken to keep the element type.
             */
            public static List<UserBean> arrayUserBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<UserBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public String getUserId() {
                return UserId;
            }

            public void setUserId(String UserId) {
                this.UserId = UserId;
            }

            public String getUsername() {
                return Username;
            }

            public void setUsername(String Username) {
                this.Username = Username;
            }

            public String getNickname() {
                return Nickname;
            }

            public void setNickname(String Nickname) {
                this.Nickname = Nickname;
            }

            public String getAvatarUrl() {
                return AvatarUrl;
            }

            public void setAvatarUrl(String AvatarUrl) {
                this.AvatarUrl = AvatarUrl;
            }

            public String getUserTitles() {
                return UserTitles;
            }

            public void setUserTitles(String UserTitles) {
                this.UserTitles = UserTitles;
            }
        }

        /**
         * Image attachment. Width and height are strings, so any arithmetic on them needs a parse
         * first.
         */
        public static class ImagesBean {

            private String ImageUrl;
            private String Width;
            private String Height;
            private String ThumbUrl;
            private String ThumbWidth;
            private String ThumbHeight;

            public static ImagesBean objectFromData(String str) {

                return new Gson().fromJson(str, ImagesBean.class);
            }

            /**
             * Parses a JSON array of images, using the same TypeToken approach to keep the element
             * type.
             */
            public static List<ImagesBean> arrayImagesBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<ImagesBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public void setImageUrl(String ImageUrl) {
                this.ImageUrl = ImageUrl;
            }

            public String getWidth() {
                return Width;
            }

            public void setWidth(String Width) {
                this.Width = Width;
            }

            public String getHeight() {
                return Height;
            }

            public void setHeight(String Height) {
                this.Height = Height;
            }

            public String getThumbUrl() {
                return ThumbUrl;
            }

            public void setThumbUrl(String ThumbUrl) {
                this.ThumbUrl = ThumbUrl;
            }

            public String getThumbWidth() {
                return ThumbWidth;
            }

            public void setThumbWidth(String ThumbWidth) {
                this.ThumbWidth = ThumbWidth;
            }

            public String getThumbHeight() {
                return ThumbHeight;
            }

            public void setThumbHeight(String ThumbHeight) {
                this.ThumbHeight = ThumbHeight;
            }
        }
    }
}
