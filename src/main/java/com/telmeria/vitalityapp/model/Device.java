/*
 * Describes a device entry that can appear as a list row, defaulting to item type 2. Gson fills
 * some fields, and setters let code fill others. Equality and hashing use the same eight fields,
 * so equal devices always hash alike. The sHealth flag, package name and item type take no part in
 * either.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Device extends BaseListItem implements Serializable {

    private String name;
    /**
     * Gson fills this from the JSON key image_url.
     */
    @SerializedName(value = "image_url")
    private String iconUrl;
    private int id;
    /**
     * Gson fills this from the JSON key achievemint.
     */
    @SerializedName(value = "achievemint")
    private boolean isAchievemint;
    private String description;
    private String registrationUrl;
    private int iconResourceId;
    private boolean sHealth;
    private String packageName;
    private String appStoreURL;

    public Device() {
        super(2);
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public boolean isAchievemint() {
        return isAchievemint;
    }

    public String getDescription() {
        return description;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public boolean isSHealth() {
        return sHealth;
    }

    public void setsHealth(boolean sHealth) {
        this.sHealth = sHealth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass can compare equal to a Device; a null
        // argument fails this check and returns false.
        if (!(o instanceof Device)) return false;

        Device device = (Device) o;

        if (iconResourceId != device.iconResourceId) return false;
        if (id != device.id) return false;
        if (isAchievemint != device.isAchievemint) return false;
        // Each string field is compared null-safely: two nulls match, and a null against a
        // non-null does not.
        if (description != null ? !description.equals(device.description) : device.description != null)
            return false;
        if (iconUrl != null ? !iconUrl.equals(device.iconUrl) : device.iconUrl != null)
            return false;
        if (name != null ? !name.equals(device.name) : device.name != null) return false;
        if (registrationUrl != null ? !registrationUrl.equals(device.registrationUrl) : device.registrationUrl != null)
            return false;
        return appStoreURL != null ? appStoreURL.equals(device.appStoreURL) : device.appStoreURL == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiply-by-31 scheme, with null strings contributing 0.
        // For example, with all strings null, id 5, isAchievemint false and iconResourceId 0, the
        // result is 5 times 31 to the fifth power, 143145755. Larger values wrap silently on int
        // overflow.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + id;
        result = 31 * result + (isAchievemint ? 1 : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (registrationUrl != null ? registrationUrl.hashCode() : 0);
        result = 31 * result + (appStoreURL != null ? appStoreURL.hashCode() : 0);
        result = 31 * result + iconResourceId;
        return result;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppStoreURL() {
        return appStoreURL;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Replaces the item type 2 set by the constructor; equals and hashCode ignore this value.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
