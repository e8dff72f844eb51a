/*
 * Holds a reply whose numeric "data" key Gson reads as a double; it is 0.0 when the key is absent.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import com.telmeria.vitalityapp.api.ApiResponse;

public class DiscountResponse extends ApiResponse {

    private double data;

    public double getData() {
        return this.data;
    }
}
