package com.zenvatec.coveer.contacts;

import com.google.gson.Gson;

import java.util.List;

/**
 * getNCFriends reply: which of the uploaded phone numbers belong to Coveer users.
 */
public class UserPhoneData {

    private List<CoveerUsersBean> CoveerUsers;

    public static UserPhoneData objectFromData(String str) {
        return new Gson().fromJson(str, UserPhoneData.class);
    }

    public List<CoveerUsersBean> getCoveerUsers() {
        return CoveerUsers;
    }

    public void setCoveerUsers(List<CoveerUsersBean> CoveerUsers) {
        this.CoveerUsers = CoveerUsers;
    }

    public static class CoveerUsersBean {
        /**
         * uid: user id; n: nickname; pn: phone number; relation: 1 request sent, 2 friends, else
         * not yet asked.
         */
        private String uid;
        private String n;
        private String pn;
        private int relation;
        private boolean check;
        private boolean select;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getPn() {
            return pn;
        }

        public void setPn(String pn) {
            this.pn = pn;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
