/*
 * Gson fills paths from the JSON data member, and getPaths returns that list unchanged, or null
 * when the member is absent.
 */
package com.telmeria.vitalityapp.api.paths;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Path;

import java.util.List;

public class PathsResponse extends ApiResponse {
    @SerializedName("data")
    private List<Path> paths;

    public List<Path> getPaths() {
        return this.paths;
    }
}
