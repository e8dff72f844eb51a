/*
 * Carries the history payload of an API response, read from the JSON key "data" and exposed
 * through one getter.
 */
package com.telmeria.vitalityapp.api.history;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.History;

public class HistoryResponse extends ApiResponse {

    @SerializedName("data")
    private History history = null;

    public History getHistory() {
        return history;
    }
}
