/*
 * Resolves a gift-card icon and a disclaimer string for a numeric id through two static
 * SparseIntArray tables filled once at class load. getIcon and getDisclaimer are independent
 * lookups with different fallbacks for missing ids.
 */
package com.telmeria.vitalityapp.presenter;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.SparseIntArray;

import com.telmeria.vitalityapp.R;

public class MallProductPresenter {
    private static final SparseIntArray IMAGE_MAP = new SparseIntArray();

    static {
        // Several ids share one drawable. A later put with an existing key replaces the stored
        // value, so each key keeps only its last assignment.
        IMAGE_MAP.put(49, R.drawable.ic_amazongiftcard);
        IMAGE_MAP.put(6, R.drawable.ic_itunesgiftcard);
        IMAGE_MAP.put(67, R.drawable.ic_macysgiftcard);
        IMAGE_MAP.put(22, R.drawable.ic_fandangogiftcard);
        IMAGE_MAP.put(71, R.drawable.ic_targetgiftcard);
        IMAGE_MAP.put(1, R.drawable.ic_amazongiftcard);
        IMAGE_MAP.put(4, R.drawable.ic_itunesgiftcard);
        IMAGE_MAP.put(2, R.drawable.ic_macysgiftcard);
        IMAGE_MAP.put(5, R.drawable.ic_fandangogiftcard);
        IMAGE_MAP.put(3, R.drawable.ic_targetgiftcard);

        IMAGE_MAP.put(49, R.drawable.ic_amazongiftcard);
        IMAGE_MAP.put(6, R.drawable.ic_itunesgiftcard);
        IMAGE_MAP.put(65, R.drawable.ic_macysgiftcard);
        IMAGE_MAP.put(22, R.drawable.ic_fandangogiftcard);
        IMAGE_MAP.put(70, R.drawable.ic_targetgiftcard);
    }

    private static final SparseIntArray DISCLAIMER_MAP = new SparseIntArray();

    static {
        // Ids 22 and 5 appear in the icon table but not here, so they get an icon but no
        // disclaimer.
        DISCLAIMER_MAP.put(49, R.string.mall_amazon_disclaimer);
        DISCLAIMER_MAP.put(6, R.string.mall_itunes_disclaimer);
        DISCLAIMER_MAP.put(67, R.string.mall_macys_disclaimer);
        DISCLAIMER_MAP.put(71, R.string.mall_target_disclaimer);
        DISCLAIMER_MAP.put(1, R.string.mall_amazon_disclaimer);
        DISCLAIMER_MAP.put(4, R.string.mall_itunes_disclaimer);
        DISCLAIMER_MAP.put(2, R.string.mall_macys_disclaimer);
        DISCLAIMER_MAP.put(3, R.string.mall_target_disclaimer);

        DISCLAIMER_MAP.put(49, R.string.mall_amazon_disclaimer);
        DISCLAIMER_MAP.put(6, R.string.mall_itunes_disclaimer);
        DISCLAIMER_MAP.put(65, R.string.mall_macys_disclaimer);
        DISCLAIMER_MAP.put(70, R.string.mall_target_disclaimer);
    }

    @DrawableRes
    public int getIcon(Integer categoryId) {
        // categoryId is unboxed, so null throws NullPointerException. An id without an entry, for
        // example 99, returns ic_blankgiftcard.
        return IMAGE_MAP.get(categoryId, R.drawable.ic_blankgiftcard);
    }

    @StringRes
    public int getDisclaimer(Integer productId) {
        // Ids without an entry return 0, which RewardRedemptionPresenter treats as having no
        // disclaimer.
        return DISCLAIMER_MAP.get(productId, 0);
    }
}
