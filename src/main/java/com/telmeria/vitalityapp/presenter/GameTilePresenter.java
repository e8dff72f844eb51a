/*
 * Helpers for a tile-picking game: picks the face image for each tile, counts opened and opened
 * healthy tiles, and converts a healthy count into a discount fraction.
 */
package com.telmeria.vitalityapp.presenter;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.GameTileResource;

import java.util.List;

public class GameTilePresenter {

    /**
     * Indexes into the two-element array returned by getOpenTilesAmount.
     */
    public static final int INDEX_OPEN_TOTAL = 0;
    public static final int INDEX_OPEN_HEALTHY_FOOD = 1;
    private static final float FIVE_PERCENT_DISCOUNT = 0.05f;
    private static final float TEN_PERCENT_DISCOUNT = 0.1f;
    private static final float TWENTY_FIVE_PERCENT_DISCOUNT = 0.25f;
    private static final float FIFTY_PERCENT_DISCOUNT = 0.5f;
    private static final int TEN_PERCENT_APPLES_THRESHOLD = 3;
    private static final int TWENTY_FIVE_PERCENT_APPLES_THRESHOLD = 5;
    private static final int FIFTY_PERCENT_APPLES_THRESHOLD = 6;


    public int getTileResource(GameTileResource resource) {
        int resourceId = R.drawable.healthy_foodsquare_back_selector;
        // Closed tiles show the back image; opened ones show apple or junk depending on
        // isHealthyFood.
        if (resource.isOpened()) {
            if (resource.isHealthyFood()) {
                resourceId = R.drawable.healthyfoodsquare_apple_selector;
            } else {
                resourceId = R.drawable.healthyfoodsquare_junk_selector;
            }
        }
        return resourceId;
    }

    /**
     * amounts[0] counts every opened tile and amounts[1] the opened healthy ones; an empty list
     * gives {0, 0}.
     */
    public int[] getOpenTilesAmount(List<GameTileResource> gameTiles) {
        int[] amounts = new int[2];
        for (GameTileResource gameTile : gameTiles) {
            if (gameTile.isOpened()) {
                amounts[INDEX_OPEN_TOTAL]++;
                if (gameTile.isHealthyFood()) {
                    amounts[INDEX_OPEN_HEALTHY_FOOD]++;
                }
            }
        }
        return amounts;
    }

    /**
     * Checks run from the top tier down: 6 or more gives 0.5, exactly 5 gives 0.25, 3 or 4 gives
     * 0.1, and anything lower, including 0, gives 0.05.
     */
    public float getPercentage(int healthyFood) {
        float percentage = FIVE_PERCENT_DISCOUNT;
        if (healthyFood >= FIFTY_PERCENT_APPLES_THRESHOLD) {
            percentage = FIFTY_PERCENT_DISCOUNT;
        } else if (healthyFood == TWENTY_FIVE_PERCENT_APPLES_THRESHOLD) {
            percentage = TWENTY_FIVE_PERCENT_DISCOUNT;
        } else if (healthyFood >= TEN_PERCENT_APPLES_THRESHOLD) {
            percentage = TEN_PERCENT_DISCOUNT;
        }
        return percentage;
    }
}
