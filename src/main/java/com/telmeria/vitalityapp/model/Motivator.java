package com.telmeria.vitalityapp.model;

import java.util.List;

/**
 * A motivator category with its icons and the stock photos offered for it. The JSON keys are the
 * field names.
 */
public class Motivator {
    private int id;
    private String name;
    private String iconUrl;
    private String selectedIconUrl;
    private List<String> stockPhotoUrls;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public List<String> getStockPhotoUrls() {
        return stockPhotoUrls;
    }
}
