/*
 * Routes a Payload to exactly one of onSuccess, onUnauthorized or onFailure, then always calls
 * onComplete.
 */
package com.telmeria.vitalityapp.api;

class ResponseCallbackDispatcher<T extends ApiResponse> {

    private ApiResponseCallbacks<T> responseCallbacks;

    ResponseCallbackDispatcher(ApiResponseCallbacks<T> responseCallbacks) {
        this.responseCallbacks = responseCallbacks;
    }

    protected void dispatch(Payload<T> payload) {
        if (payload.isSuccess()) {
            responseCallbacks.onSuccess(payload.getResponseObject());
        } else if (payload.isUnauthorized()) {
            responseCallbacks.onUnauthorized();
        } else {
            responseCallbacks.onFailure(payload.getResponseObject());
        }

        responseCallbacks.onComplete();
    }
}
