/*
 * Holds two address lines, which Gson fills from the JSON keys line_1 and line_2; there are no
 * setters.
 */
package com.telmeria.vitalityapp.model;

import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("line_1")
    private String lineOne;
    @SerializedName("line_2")
    private String lineTwo;

    public String getLineOne() {
        return lineOne;
    }

    public String getLineTwo() {
        return lineTwo;
    }
}
