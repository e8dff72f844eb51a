/*
 * Gson fills the motivators field from the JSON data member, and getMotivators returns that list
 * unchanged, or null if the member was absent.
 */
package com.telmeria.vitalityapp.api.motivators;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Motivator;

import java.util.List;

public class MotivatorsResponse extends ApiResponse {
    @SerializedName("data")
    private List<Motivator> motivators;

    public List<Motivator> getMotivators() {
        return this.motivators;
    }
}
