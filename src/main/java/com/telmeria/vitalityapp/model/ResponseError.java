package com.telmeria.vitalityapp.model;

/**
 * An entry of a response's "errors" list. The name identifies the error, for example
 * LOGIN_MEMBER_IS_MEDICARE; the description is the text shown to the user.
 */
public class ResponseError {
    private String name;
    private String description;

    public ResponseError() {
    }

    /**
     * An error made by the app itself, with a description only.
     */
    public ResponseError(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return name + ": " + description;
    }
}
