package com.telmeria.vitalityapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * The member's mall: balance, status and the products on offer, as read from the mall response.
 * The JSON keys are the field names.
 */
public class Mall implements Serializable {

    /**
     * One of "Blue", "Bronze", "Silver", "Gold" or "Platinum", case included.
     */
    private String status;
    private int vitalityBucks;
    private String discountText;
    private String expiringBucks;
    /**
     * Empty or absent when no bucks are about to expire.
     */
    private String expiringBucksDate;
    private String firstName;
    private String lastName;
    private String sessionId;
    private List<MallProduct> products;

    public String getStatus() {
        return status;
    }

    public int getVitalityBucks() {
        return vitalityBucks;
    }

    public String getDiscountText() {
        return discountText;
    }

    public String getExpiringBucks() {
        return expiringBucks;
    }

    public String getExpiringBucksDate() {
        return expiringBucksDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<MallProduct> getProducts() {
        return products;
    }
}
