/*
 * Describes the outcome of a tile flip. Gson maps savings_won and game_finished through
 * annotations and tiles by field name, giving the amount won, whether the game ended, and the tile
 * states.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlipTileResource {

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
