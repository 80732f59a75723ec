// Stand-in for ARCore's UnavailableApkTooOldException (the ARCore SDK is not served by any registry): the installed ARCore is too old.
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
    public UnavailableApkTooOldException() {
        super("the installed ARCore is too old");
    }
}
