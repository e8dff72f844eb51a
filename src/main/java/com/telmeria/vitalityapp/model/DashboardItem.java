/*
 * Immutable description of one dashboard tile: a drawable id for the icon, string resource ids for
 * the title and subtitle, and the name of a view to navigate to. The support annotations let lint
 * flag callers that pass an id of the wrong resource kind.
 */
package com.telmeria.vitalityapp.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class DashboardItem {

    @DrawableRes
    private final int icon;
    @StringRes
    private final int title;
    @StringRes
    private final int subtitle;
    private final String navigateViewName;

    public DashboardItem(@DrawableRes int icon, @StringRes int title, @StringRes int subtitle, String navigateViewName) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.navigateViewName = navigateViewName;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getNavigateViewName() {
        return navigateViewName;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    @StringRes
    public int getSubtitle() {
        return subtitle;
    }

}
