/*
 * Gson-mapped model of a coupon-list response, in which an envelope with code and msg wraps a
 * DataBean holding a total count and a list of DiamondTicketBean entries. Each level has static
 * helpers that parse either one object or a JSON array of that type, and otherwise only plain
 * getters and setters. Every value, counts and amounts included, is kept as a String, so callers
 * parse numbers themselves.
 */
package com.zenvatec.coveer.withstone;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CouponsData {

    private String code;
    private String msg;
    private DataBean data;

    /**
     * Creates a new Gson instance on each call; malformed JSON makes fromJson throw
     * JsonSyntaxException, which the caller must handle.
     */
    public static CouponsData objectFromData(String str) {

        return new Gson().fromJson(str, CouponsData.class);
    }

    public static List<CouponsData> arrayCouponsDataFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic ArrayList element type that erasure
        // would otherwise drop, so Gson builds CouponsData elements rather than untyped maps.
        Type listType = new TypeToken<ArrayList<CouponsData>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds one page of results; the fragment compares TotalCount with the running sum of all
     * loaded pages, so it reads TotalCount as an overall total rather than as the size of this
     * page's list.
     */
    public static class DataBean {

        /**
         * The field names start with a capital letter because, with no naming policy or
         * annotation, Gson matches JSON keys to field names exactly; renaming a field would leave
         * it null after parsing.
         */
        private String TotalCount;
        private List<DiamondTicketBean> DiamondTicket;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public static List<DataBean> arrayDataBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(String TotalCount) {
            this.TotalCount = TotalCount;
        }

        public List<DiamondTicketBean> getDiamondTicket() {
            return DiamondTicket;
        }

        public void setDiamondTicket(List<DiamondTicketBean> DiamondTicket) {
            this.DiamondTicket = DiamondTicket;
        }

        /**
         * One coupon entry; its amounts, status and expiry arrive as raw strings and are neither
         * parsed nor checked here.
         */
        public static class DiamondTicketBean {

            private String Id;
            private String UserId;
            private String TotalAmount;
            private String AvailableAmount;
            private String Body;
            private String Status;
            private String ExpireTime;
            private String Subject;

            public static DiamondTicketBean objectFromData(String str) {

                return new Gson().fromJson(str, DiamondTicketBean.class);
            }

            public static List<DiamondTicketBean> arrayDiamondTicketBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<DiamondTicketBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public String getUserId() {
                return UserId;
            }

            public void setUserId(String UserId) {
                this.UserId = UserId;
            }

            public String getTotalAmount() {
                return TotalAmount;
            }

            public void setTotalAmount(String TotalAmount) {
                this.TotalAmount = TotalAmount;
            }

            public String getAvailableAmount() {
                return AvailableAmount;
            }

            public void setAvailableAmount(String AvailableAmount) {
                this.AvailableAmount = AvailableAmount;
            }

            public String getBody() {
                return Body;
            }

            public void setBody(String Body) {
                this.Body = Body;
            }

            public String getStatus() {
                return Status;
            }

            public void setStatus(String Status) {
                this.Status = Status;
            }

            public String getExpireTime() {
                return ExpireTime;
            }

            public void setExpireTime(String ExpireTime) {
                this.ExpireTime = ExpireTime;
            }

            public String getSubject() {
                return Subject;
            }

            public void setSubject(String Subject) {
                this.Subject = Subject;
            }
        }
    }
}
