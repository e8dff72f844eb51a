/*
 * Computes cost, remaining balance and quantity limit for an order of one product. Quantity starts
 * at 1; initialize must set the balance and price before results mean anything.
 */
package com.telmeria.vitalityapp.util;

public class MallProductOrderCalculator {

    private int productPrice;
    private int productQuantity;
    private int availableBalance;

    public MallProductOrderCalculator() {
        productQuantity = 1;
    }

    public int getTotalCost() {
        return productPrice * productQuantity;
    }

    public int getRemainingBalance() {
        return availableBalance - getTotalCost();
    }

    public void initialize(int availableBalance, int productPrice) {
        this.availableBalance = availableBalance;
        this.productPrice = productPrice;
    }

    public boolean isBalanceOverdrawn() {
        return (getRemainingBalance() < 0);
    }

    /**
     * Returns the whole units the balance covers, floored and never below 1. Balance 250 at price
     * 100 gives 2; balance 50 gives 1 even though that order is overdrawn; a price of 0 gives 1.
     */
    public int getMaxOrderQuantity() {
        int quantity = 1;
        if (productPrice != 0) {
            quantity = (availableBalance / productPrice);
            quantity = Math.max(quantity, 1);
        }
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.productQuantity = quantity;
    }
}
