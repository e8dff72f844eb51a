/*
 * Fixed request body for the update check, naming the application, platform and version sent to
 * the server.
 */
package com.telmeria.vitalityapp.api.app_version_info;

public class AppVersionInfoRequestBody {
    public String applicationName = "Humana Vitality";
    public String applicationPlatform = "android";
    public String applicationVersion = "1.6.6";
}
