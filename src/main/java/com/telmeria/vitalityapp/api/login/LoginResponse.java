/*
 * Holds the session id and User from a login response's data object, and shields callers from a
 * missing payload.
 */
package com.telmeria.vitalityapp.api.login;

import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.User;

public class LoginResponse extends ApiResponse {

    private Data data = null;

    public String getSessionId() {
        return (data == null) ? null : data.getSessionId();
    }

    public User getUser() {
        // Never returns null: a missing data object or user yields a fresh empty User, while
        // getSessionId returns null in the same case.
        return (data == null || data.getUser() == null) ? new User() : data.getUser();
    }

    public static class Data {
        private String sessionId;
        private User user;

        public String getSessionId() {
            return sessionId;
        }

        public User getUser() {
            return user;
        }
    }
}
