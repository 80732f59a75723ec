// Stand-in for ARCore's UnavailableArcoreNotInstalledException (the ARCore SDK is not served by any registry): ARCore is not installed.
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
    public UnavailableArcoreNotInstalledException() {
        super("ARCore is not installed");
    }
}
