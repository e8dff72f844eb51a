/*
 * Holds a server reply whose JSON "data" object Gson maps into a GameSummaryModel, read back
 * through the single getter.
 */
package com.telmeria.vitalityapp.api.healthy_foods;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.GameSummaryModel;

public class GameSummaryResponse extends ApiResponse {

    @SerializedName("data")
    private GameSummaryModel gameSummaryModel;

    public GameSummaryModel getGameSummaryModel() {
        return gameSummaryModel;
    }
}
