/*
 * Request body that carries a push registration id and a device GUID as public fields, with
 * null-safe value equality over both.
 */
package com.telmeria.vitalityapp.api;

public class RegisterPushNotificationsRequestBody {
    public String gcmRegistrationId;
    public String deviceGuid;

    public RegisterPushNotificationsRequestBody(String gcmRegistrationId, String deviceGuid) {
        this.gcmRegistrationId = gcmRegistrationId;
        this.deviceGuid = deviceGuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegisterPushNotificationsRequestBody)) return false;

        RegisterPushNotificationsRequestBody that = (RegisterPushNotificationsRequestBody) o;

        if (deviceGuid != null ? !deviceGuid.equals(that.deviceGuid) : that.deviceGuid != null)
            return false;
        if (gcmRegistrationId != null ? !gcmRegistrationId.equals(that.gcmRegistrationId) : that.gcmRegistrationId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the registration id hash and then the GUID hash with multiplier 31, counting
        // null as 0. It uses the same two fields as equals, so equal bodies hash alike.
        int result = gcmRegistrationId != null ? gcmRegistrationId.hashCode() : 0;
        result = 31 * result + (deviceGuid != null ? deviceGuid.hashCode() : 0);
        return result;
    }
}
