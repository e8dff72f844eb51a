/*
 * Holds a session as parsed by Gson, with token, role and timeout matched by field name; an absent
 * timeout reads as 0.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

public class SessionResource {

    private String token;

    private String role;

    private float timeout;

    public String getToken() {
        return token;
    }

    public String getRole() {
        return role;
    }

    public float getTimeout() {
        return timeout;
    }
}
