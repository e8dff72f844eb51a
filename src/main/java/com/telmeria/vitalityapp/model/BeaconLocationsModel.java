package com.telmeria.vitalityapp.model;

/**
 * A location with beacon check-in: its name, street, and city, state and zip.
 */
public class BeaconLocationsModel {
    private String title;
    private String description;
    private String address;

    public BeaconLocationsModel(String title, String description, String address) {
        this.title = title;
        this.description = description;
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }
}
