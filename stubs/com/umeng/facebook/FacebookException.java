// Stand-in for the Facebook share SDK bundled by Umeng (not served by any registry): the error
// reported to a FacebookCallback.
package com.umeng.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
