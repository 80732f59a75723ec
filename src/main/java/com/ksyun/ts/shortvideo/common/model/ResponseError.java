/*
 * Error object from a response, holding Type, Code and Message as strings, with getErrorCode
 * turning the Code string into an int.
 */
package com.ksyun.ts.shortvideo.common.model;

import com.ksyun.ts.shortvideo.KSVSError;

public class ResponseError {

    private static final String TAG = ResponseError.class.getName();
    private String Type;
    private String Code;
    private String Message;

    /**
     * Builds a new KSVSError on every call and asks it for the int matching the code string; what
     * it returns for null or unknown codes is decided by KSVSError.
     */
    private int parseResponseError(String code) {
        KSVSError error = new KSVSError();
        return error.getErrorCode(code);
    }


    public String getCode() {
        return Code;
    }

    public int getErrorCode() {
        return parseResponseError(getCode());
    }

    public String getMessage() {
        return Message;
    }

    public String getType() {
        return Type;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public String toString() {
        return "ResponseError{" +
                "Type='" + Type + '\'' +
                ", Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                '}';
    }
}
