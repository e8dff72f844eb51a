/*
 * Wraps a flip result in the JSON "data" object. The nested Data type reads the same keys as
 * FlipTileResource, and callers reach the values through getData().
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;

import java.util.List;

public class FlipTileResponse extends ApiResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Declared static, so it needs no enclosing response instance to be created. Its getters
     * return the parsed values, and tiles is null if that key is missing.
     */
    public static class Data {
        @SerializedName("savings_won")
        private float savingsWon;

        private List<GameTileResource> tiles;

        @SerializedName("game_finished")
        private boolean gameFinished;

        public boolean isGameFinished() {
            return gameFinished;
        }

        public float getSavingsWon() {
            return savingsWon;
        }

        public List<GameTileResource> getTiles() {
            return tiles;
        }
    }


}
