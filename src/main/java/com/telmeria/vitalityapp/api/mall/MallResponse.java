/*
 * Holds a parsed API reply whose "data" member is read into one Mall, returned as is by getMall.
 */
package com.telmeria.vitalityapp.api.mall;

import com.google.gson.annotations.SerializedName;
import com.telmeria.vitalityapp.api.ApiResponse;
import com.telmeria.vitalityapp.model.Mall;

public class MallResponse extends ApiResponse {

    @SerializedName("data")
    private Mall mall;

    public Mall getMall() {
        return mall;
    }

}
