/*
 * Pages through hero notifications with one HeroFragment per notification, each given the same
 * click listener.
 */
package com.telmeria.vitalityapp.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telmeria.vitalityapp.fragment.HeroFragment;
import com.telmeria.vitalityapp.model.HeroNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Notification implementations and creates HeroFragments to display the
 * data.
 */

public class HeroPagerAdapter extends FragmentPagerAdapter {
    private final List<HeroNotification> notifications;
    private HeroFragment.NotificationOnClickListener notificationOnClickListener;

    public HeroPagerAdapter(FragmentManager fm, List<HeroNotification> notifications, @Nullable HeroFragment.NotificationOnClickListener notificationOnClickListener) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 and equals and hashCode still
        // have a list to work with.
        this.notifications = notifications == null ? new ArrayList<HeroNotification>() : notifications;
        this.notificationOnClickListener = notificationOnClickListener;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // the listener is set on each new fragment here, and it may be null.
        HeroFragment frag = HeroFragment.newInstance(notifications.get(i));
        frag.setNotificationOnClickListener(notificationOnClickListener);
        return frag;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeroPagerAdapter)) return false;

        HeroPagerAdapter that = (HeroPagerAdapter) o;

        // Two adapters are equal when their notification lists are equal. The listener is not
        // compared, and hashCode follows the same list.
        return !(notifications != null ? !notifications.equals(that.notifications) : that.notifications != null);

    }

    @Override
    public int hashCode() {
        return notifications != null ? notifications.hashCode() : 0;
    }
}
