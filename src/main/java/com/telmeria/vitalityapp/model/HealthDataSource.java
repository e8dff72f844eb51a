/*
 * Identifies where a health reading came from by package name, device id and an optional name.
 * equals and hashCode both use all three fields and treat null as a value, so instances can serve
 * as map keys or set members.
 */
package com.telmeria.vitalityapp.model;

/**
 * The app package and device that produced a health reading. Readings are grouped by source, so
 * two sources with the same fields are equal.
 */
public class HealthDataSource {
    private String packageName;
    private String deviceId;
    private String name;

    /**
     * name stays null here, so this source equals only sources whose name is also null.
     */
    public HealthDataSource(String packageName, String deviceId) {
        this.packageName = packageName;
        this.deviceId = deviceId;
    }

    public HealthDataSource(String packageName, String deviceId, String name) {
        this(packageName, deviceId);
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class check means an instance of a subclass never equals a HealthDataSource.
        if (o == null || getClass() != o.getClass()) return false;

        HealthDataSource that = (HealthDataSource) o;

        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
            return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;
        // Same package and device with different names are still different sources.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Each null field adds 0; with all three null the hash is 0.
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
