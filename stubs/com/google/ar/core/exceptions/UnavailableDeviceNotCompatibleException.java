// Stand-in for ARCore's UnavailableDeviceNotCompatibleException (the ARCore SDK is not served by any registry): the device does not support AR.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
    public UnavailableDeviceNotCompatibleException() {
        super("the device does not support AR");
    }
}
