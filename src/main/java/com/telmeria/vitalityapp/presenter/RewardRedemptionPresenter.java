/*
 * Builds the text, color and image values for a reward redemption screen from a Mall, a
 * MallProduct and an order calculator. Status text and color are delegated to MallStatsPresenter,
 * and icon and disclaimer to MallProductPresenter. initialize must run before any getter: it
 * stores the three inputs and also initializes the shared MallStatsPresenter with the same mall.
 */
package com.telmeria.vitalityapp.presenter;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Mall;
import com.telmeria.vitalityapp.model.MallProduct;
import com.telmeria.vitalityapp.util.MallProductOrderCalculator;
import com.telmeria.vitalityapp.util.NumberFormatter;

import javax.inject.Inject;

public class RewardRedemptionPresenter {
    private MallStatsPresenter mallStatsPresenter;
    private MallProductPresenter mallProductPresenter;

    private Mall mall;
    private MallProduct product;
    private MallProductOrderCalculator calculator;

    @Inject
    public RewardRedemptionPresenter(MallStatsPresenter mallStatsPresenter, MallProductPresenter mallProductPresenter) {
        this.mallStatsPresenter = mallStatsPresenter;
        this.mallProductPresenter = mallProductPresenter;
    }

    public void initialize(Mall mall, MallProduct product, MallProductOrderCalculator calculator) {
        this.mall = mall;
        this.product = product;
        this.calculator = calculator;

        // Without this call, the delegated status getters would dereference a null mall.
        mallStatsPresenter.initialize(mall);
    }

    public String getStatusText() {
        return mallStatsPresenter.getStatusText();
    }

    public int getStatusColorId() {
        return mallStatsPresenter.getStatusColorId();
    }

    public String getAvailableBalanceText() {
        return formatBucks(mall.getVitalityBucks());
    }

    public String getCostText() {
        return formatBucks(product.getProductPrice());
    }

    public String getTotalCostText() {
        return formatBucks(calculator.getTotalCost());
    }

    public String getRemainingBalanceText() {
        return formatBucks(calculator.getRemainingBalance());
    }

    public int getRemainingBalanceTextColorId() {
        // Red marks a balance the calculator reports as overdrawn; otherwise dark gray is used.
        return calculator.isBalanceOverdrawn() ? R.color.red : R.color.extra_dark_gray;
    }

    public String getProductNameText() {
        // A nonzero disclaimer id appends an asterisk. For example, a product in category 49 shows
        // "Name*".
        return getProductDisclaimer() != 0 ? String.format("%s*", product.getProductNameText()) : product.getProductNameText();
    }

    private String formatBucks(int bucks) {
        // Appends " bucks" to the NumberFormatter output for the amount.
        return String.format("%s bucks", NumberFormatter.format(bucks));
    }

    @DrawableRes
    public int getProductIcon() {
        // Both the icon and the disclaimer are keyed by the product's category id.
        return mallProductPresenter.getIcon(product.getProductCategoryId());
    }

    @StringRes
    public int getProductDisclaimer() {
        return mallProductPresenter.getDisclaimer(product.getProductCategoryId());
    }
}
