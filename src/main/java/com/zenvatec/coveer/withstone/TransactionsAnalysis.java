/*
 * Holds the reply of the transaction-history request after Gson parsing: an integer success flag,
 * the total row count as a string, and a list of TransactionsBean rows, one per transaction. Gson
 * fills the private fields by reflection and matches JSON keys to field names exactly, since no
 * naming policy or annotation is set, so renaming a field leaves it unfilled. The static factories
 * wrap new Gson().fromJson for a single object or for a JSON array. TransactionFragment reads
 * getSuccess, getTotal and getTransactions to decide what to show.
 */
package com.zenvatec.coveer.withstone;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TransactionsAnalysis {


    /**
     * TransactionFragment treats only 1 as a usable reply; a missing key leaves the default 0,
     * which counts as failure there.
     */
    private int success;
    /**
     * Kept as a string; TransactionFragment converts it with Integer.parseInt, so a non-numeric
     * value throws there rather than here.
     */
    private String total;
    /**
     * Null when the reply has no transactions key, which is why the caller checks for null before
     * appending.
     */
    private List<TransactionsBean> transactions;

    /**
     * Builds a new Gson on every call and maps one JSON object onto this class.
     */
    public static TransactionsAnalysis objectFromData(String str) {

        return new Gson().fromJson(str, TransactionsAnalysis.class);
    }

    public static List<TransactionsAnalysis> arrayTransactionsAnalysisFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type at runtime, which a plain
        // ArrayList class literal cannot do because of type erasure; without it Gson would not
        // know to build TransactionsAnalysis elements.
        Type listType = new TypeToken<ArrayList<TransactionsAnalysis>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<TransactionsBean> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionsBean> transactions) {
        this.transactions = transactions;
    }

    /**
     * One transaction row; its capitalised field names mirror the JSON keys, since Gson matches
     * them as written.
     */
    public static class TransactionsBean {

        /**
         * Every field is a string, including amounts, balances and dates, so any arithmetic,
         * comparison or date handling needs parsing by the caller; a key absent from the reply
         * leaves its field null.
         */
        private String TransactionId;
        private String GiverUserId;
        private String GiverUserNickname;
        private String ReceiverUserId;
        private String ReceiverUserNickname;
        private String Amount;
        private String Subject;
        private String Body;
        private String Type;
        private String BeforeBalance;
        private String AfterBalance;
        private String ParentId;
        private String StoryId;
        private String StoryTitle;
        private String InviteeUserId;
        private String InviteeNickname;
        private String CommentId;
        private String CommentBody;
        private String CreatedDate;
        private String TicketType;
        private String TicketStatus;
        private String TicketExpireDate;
        private String Status;
        private String StatusNote;

        /**
         * Parses a single transaction object, for callers that hold one row of JSON on its own.
         */
        public static TransactionsBean objectFromData(String str) {

            return new Gson().fromJson(str, TransactionsBean.class);
        }

        public static List<TransactionsBean> arrayTransactionsBeanFromData(String str) {

            // Type here names java.lang.reflect.Type and not the field of the same name, because
            // the declared type of a variable can only be a type.
            Type listType = new TypeToken<ArrayList<TransactionsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public String getTransactionId() {
            return TransactionId;
        }

        public void setTransactionId(String TransactionId) {
            this.TransactionId = TransactionId;
        }

        public String getGiverUserId() {
            return GiverUserId;
        }

        public void setGiverUserId(String GiverUserId) {
            this.GiverUserId = GiverUserId;
        }

        public String getGiverUserNickname() {
            return GiverUserNickname;
        }

        public void setGiverUserNickname(String GiverUserNickname) {
            this.GiverUserNickname = GiverUserNickname;
        }

        public String getReceiverUserId() {
            return ReceiverUserId;
        }

        public void setReceiverUserId(String ReceiverUserId) {
            this.ReceiverUserId = ReceiverUserId;
        }

        public String getReceiverUserNickname() {
            return ReceiverUserNickname;
        }

        public void setReceiverUserNickname(String ReceiverUserNickname) {
            this.ReceiverUserNickname = ReceiverUserNickname;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String Amount) {
            this.Amount = Amount;
        }

        public String getSubject() {
            return Subject;
        }

        public void setSubject(String Subject) {
            this.Subject = Subject;
        }

        public String getBody() {
            return Body;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        /**
         * Returns the Type field's string value; it has nothing to do with java.lang.reflect.Type.
         */
        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getBeforeBalance() {
            return BeforeBalance;
        }

        public void setBeforeBalance(String BeforeBalance) {
            this.BeforeBalance = BeforeBalance;
        }

        public String getAfterBalance() {
            return AfterBalance;
        }

        public void setAfterBalance(String AfterBalance) {
            this.AfterBalance = AfterBalance;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
        }

        public String getStoryId() {
            return StoryId;
        }

        public void setStoryId(String StoryId) {
            this.StoryId = StoryId;
        }

        public String getStoryTitle() {
            return StoryTitle;
        }

        public void setStoryTitle(String StoryTitle) {
            this.StoryTitle = StoryTitle;
        }

        public String getInviteeUserId() {
            return InviteeUserId;
        }

        public void setInviteeUserId(String InviteeUserId) {
            this.InviteeUserId = InviteeUserId;
        }

        public String getInviteeNickname() {
            return InviteeNickname;
        }

        public void setInviteeNickname(String InviteeNickname) {
            this.InviteeNickname = InviteeNickname;
        }

        public String getCommentId() {
            return CommentId;
        }

        public void setCommentId(String CommentId) {
            this.CommentId = CommentId;
        }

        public String getCommentBody() {
            return CommentBody;
        }

        public void setCommentBody(String CommentBody) {
            this.CommentBody = CommentBody;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public String getTicketType() {
            return TicketType;
        }

        public void setTicketType(String TicketType) {
            this.TicketType = TicketType;
        }

        public String getTicketStatus() {
            return TicketStatus;
        }

        public void setTicketStatus(String TicketStatus) {
            this.TicketStatus = TicketStatus;
        }

        public String getTicketExpireDate() {
            return TicketExpireDate;
        }

        public void setTicketExpireDate(String TicketExpireDate) {
            this.TicketExpireDate = TicketExpireDate;
        }

        /**
         * Status and StatusNote hold whatever strings the reply carries; this class validates none
         * of its fields.
         */
        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getStatusNote() {
            return StatusNote;
        }

        public void setStatusNote(String StatusNote) {
            this.StatusNote = StatusNote;
        }
    }
}
