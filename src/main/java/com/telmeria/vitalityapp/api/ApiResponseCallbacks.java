/*
 * Four abstract hooks that a subclass implements to handle completion, failure, success and
 * unauthorized outcomes for an ApiResponse subtype.
 */
package com.telmeria.vitalityapp.api;

public abstract class ApiResponseCallbacks<T extends ApiResponse> {

    public abstract void onComplete();

    public abstract void onFailure(final T response);

    public abstract void onSuccess(final T response);

    public abstract void onUnauthorized();

}
