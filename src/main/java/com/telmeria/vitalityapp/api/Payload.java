/*
 * Pairs an HTTP status with the parsed body so the dispatcher can choose which callback to run.
 */
package com.telmeria.vitalityapp.api;

public class Payload<T extends ApiResponse> {
    public static int ERROR = -1;

    private int httpResponseCode;
    private T responseObject;

    public Payload(int httpResponseCode, T responseObject) {
        this.httpResponseCode = httpResponseCode;
        this.responseObject = responseObject;
    }

    public T getResponseObject() {
        return responseObject;
    }

    /**
     * Both conditions must hold. For example, 204 with a null body, or 200 with a body that
     * reports failure, is not a success.
     */
    public boolean isSuccess() {
        return (httpResponseCode >= 200 && httpResponseCode < 300) &&
                (responseObject != null && responseObject.isSuccess());
    }

    public boolean isUnauthorized() {
        return httpResponseCode == 401;
    }
}
