/*
 * Holds a reply whose "data" array Gson parses into a list of tiles; the list is null if the key
 * is absent.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import com.telmeria.vitalityapp.api.ApiResponse;

import java.util.List;

public class GameTilesResponse extends ApiResponse {

    private List<GameTileResource> data;

    public List<GameTileResource> getData() {
        return this.data;
    }
}
