package com.ksyun.ts.shortvideo;

/**
 * The kit's error codes. The kit's server names its errors with a string Code (for example
 * "Unauthorized"); getErrorCode turns that into the int the listeners receive. A numeric Code is
 * taken as it is.
 */
public class KSVSError {
    public static final int ERROR_UNKNOWN = -1000;
    public static final int ERROR_NETWORK = -1001;
    public static final int ERROR_INVALID_PARAMETER = -1002;
    public static final int ERROR_UNAUTHORIZED = -1003;
    public static final int ERROR_NOT_FOUND = -1005;
    public static final int ERROR_SERVER = -1006;
    public static final int ERROR_SIGNATURE = -1007;

    public int getErrorCode(String code) {
        if (code == null) {
            return ERROR_UNKNOWN;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            // a named code, mapped below
        }
        switch (code) {
            case "NetworkError":
                return ERROR_NETWORK;
            case "InvalidParameter":
            case "MissingParameter":
                return ERROR_INVALID_PARAMETER;
            case "Unauthorized":
            case "InvalidAppKey":
                return ERROR_UNAUTHORIZED;
            case "NotFound":
                return ERROR_NOT_FOUND;
            case "SignatureDoesNotMatch":
                return ERROR_SIGNATURE;
            case "InternalError":
                return ERROR_SERVER;
            default:
                return ERROR_UNKNOWN;
        }
    }
}
