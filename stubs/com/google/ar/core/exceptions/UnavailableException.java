// Stand-in for ARCore's UnavailableException (the ARCore SDK is not served by any registry): the
// base of the reasons an AR session cannot be made.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() {
    }

    public UnavailableException(String message) {
        super(message);
    }
}
