// Stand-in for ARCore's UnavailableSdkTooOldException (the ARCore SDK is not served by any registry): this app's ARCore SDK is too old.
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
    public UnavailableSdkTooOldException() {
        super("this app's ARCore SDK is too old");
    }
}
