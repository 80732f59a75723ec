/*
 * Generic response envelope: T is the type Gson fills into Data, and Error carries the failure
 * details.
 */
package com.ksyun.ts.shortvideo.common.model;

public class RequestData<T> {

    /**
     * message and result have no accessors here, so callers read only Error and Data.
     */
    private String message;
    private boolean result;
    private ResponseError Error;
    private T Data;

    public T getData() {
        return Data;
    }

    public ResponseError getError() {
        return Error;
    }

    public void setData(T data) {
        Data = data;
    }

    public void setError(ResponseError error) {
        Error = error;
    }
}
