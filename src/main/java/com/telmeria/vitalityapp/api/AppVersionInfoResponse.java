/*
 * Carries whether an app update is required and where to get it, alongside the common ApiResponse
 * fields.
 */
package com.telmeria.vitalityapp.api;

public class AppVersionInfoResponse extends ApiResponse {

    private boolean updateRequired;
    private String updateUrl;

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

}
