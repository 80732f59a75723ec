package com.zenvatec.coveer.contacts;

/**
 * A contact of the phone book: name, phone number and the letter it is listed under.
 */
public class Contact {

    private String name;
    private String phonenumber;
    /**
     * "A" to "Z", or "#".
     */
    private String firstA;
    private boolean check;

    public Contact(String name, String phonenumber, String firstA) {
        this.name = name;
        this.phonenumber = phonenumber;
        this.firstA = firstA;
    }

    public String getName() {
        return name;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getFirstA() {
        return firstA;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
