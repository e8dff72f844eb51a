/*
 * Wraps the list of game-history entries read from the JSON key "data". The setter lets code
 * replace that list after the response is built.
 */
package com.telmeria.vitalityapp.api;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.model.GameHistoryModel;

import java.util.List;

public class GameHistoryResponse extends ApiResponse {
    @SerializedName("data")
    private List<GameHistoryModel> data;

    public List<GameHistoryModel> getData() {
        return data;
    }

    public void setData(List<GameHistoryModel> data) {
        this.data = data;
    }
}
