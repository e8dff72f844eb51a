package com.telmeria.vitalityapp.model;

import java.io.Serializable;

/**
 * A reward on offer in the mall. The JSON keys are the field names.
 */
public class MallProduct implements Serializable {

    private String productId;
    private String productNameText;
    /**
     * Price of one item, in Vitality Bucks.
     */
    private int productPrice;
    /**
     * Picks the gift card artwork and the disclaimer (see MallProductPresenter).
     */
    private int productCategoryId;

    public String getProductId() {
        return productId;
    }

    public String getProductNameText() {
        return productNameText;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }
}
