/*
 * Base for API responses: success starts false and errors starts as an empty list, and both are
 * read through their getters.
 */
package com.telmeria.vitalityapp.api;

import com.telmeria.vitalityapp.model.ResponseError;

import java.util.ArrayList;
import java.util.List;

public abstract class ApiResponse {

    protected boolean success;
    protected List<ResponseError> errors = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public List<ResponseError> getErrors() {
        return errors;
    }

}
