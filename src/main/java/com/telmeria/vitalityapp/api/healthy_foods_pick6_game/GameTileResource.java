/*
 * Holds one game tile as parsed from JSON, plus client-side state. Gson fills healthyFood and
 * foodIdentifier from snake_case keys, and index and opened by field name, while the setters let
 * the app update tiles or build them itself.
 */
package com.telmeria.vitalityapp.api.healthy_foods_pick6_game;

import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;

public class GameTileResource {

    @SerializedName("healthy_food")
    private boolean healthyFood;

    @SerializedName("food_identifier")
    private String foodIdentifier;

    private int index;


    private boolean opened;

    /**
     * Marked transient so Gson neither reads nor writes it. It ties the tile to an on-screen view
     * and stays null until setImageView is called.
     */
    private transient ImageView imageView;



    public int getIndex() {
        return index;
    }

    public boolean isHealthyFood() {
        return healthyFood;
    }

    public String getFoodIdentifier() {
        return foodIdentifier;
    }

    public boolean isOpened() {
        return opened;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHealthyFood(boolean healthyFood) {
        this.healthyFood = healthyFood;
    }

    public void setFoodIdentifier(String foodIdentifier) {
        this.foodIdentifier = foodIdentifier;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

}
