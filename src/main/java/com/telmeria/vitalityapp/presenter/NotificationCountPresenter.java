/*
 * Holds a notification count and a badge TextView, and refreshes the badge whenever either one is
 * set, so they can be supplied in any order.
 */
package com.telmeria.vitalityapp.presenter;

import android.view.View;
import android.widget.TextView;

public class NotificationCountPresenter {
    private int newNotificationCount;
    private TextView badgeView;

    public void setBadgeView(TextView badgeView) {
        this.badgeView = badgeView;
        tryInitializeBadgeView();
    }

    public void setNotificationCount(int newNotificationCount) {
        this.newNotificationCount = newNotificationCount;
        tryInitializeBadgeView();
    }

    private void tryInitializeBadgeView() {
        // A count set before the view exists is kept until setBadgeView applies it.
        if (badgeView == null)
            return;

        // Zero or negative counts hide the badge with GONE. A count of 3 shows "3".
        if (newNotificationCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(Integer.toString(newNotificationCount));
        } else
            badgeView.setVisibility(View.GONE);
    }
}
