/*
 * Holds a user profile parsed by Gson, with the snake_case keys mapped through annotations.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import com.google.gson.annotations.SerializedName;

public class UserProfileResource {

    private String gender;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("partic_stat")
    private String particStat;

    @SerializedName("is_engaged")
    private boolean isEngaged;

    @SerializedName("is_hra_ever_taken")
    private boolean isHraEverTaken;

    /**
     * role and hraEverTaken have no annotation, so by default Gson matches the keys role and
     * hraEverTaken by field name.
     */
    private String role;


    private boolean hraEverTaken;


    public String getGender() {
        return gender;
    }

    public String getRole() {
        return role;
    }

    /**
     * Reads the unannotated hraEverTaken field, whereas is_hra_ever_taken reads the value from the
     * is_hra_ever_taken key, so the two can differ.
     */
    public boolean isHraEverTaken() {
        return hraEverTaken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getParticStat() {
        return particStat;
    }

    public boolean is_engaged() {
        return isEngaged;
    }

    public boolean is_hra_ever_taken() {
        return isHraEverTaken;
    }
}
