/*
 * Login credentials and a remember-me flag sent as a request body, with value equality over all
 * three fields.
 */
package com.telmeria.vitalityapp.api.login;

public class LoginRequestBody {
    public String username;
    public String password;
    public boolean rememberMe;

    public LoginRequestBody(String username, String password, boolean rememberMe) {
        this.username = username;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoginRequestBody)) return false;

        LoginRequestBody that = (LoginRequestBody) o;

        if (rememberMe != that.rememberMe) return false;
        // Null-safe comparison: two null passwords count as equal, while one null and one non-null
        // do not; username is handled the same way.
        if (password != null ? !password.equals(that.password) : that.password != null)
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Fields are combined with multiplier 31 and a null counts as 0. For example, a null
        // username, password "x" and rememberMe true give 120, then 31*120+1 = 3721.
        int result = username != null ? username.hashCode() : 0;
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (rememberMe ? 1 : 0);
        return result;
    }
}
