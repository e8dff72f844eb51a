/*
 * Builds an ActionBarDrawerToggle that ties an activity to its drawer layout, using two string
 * resources as the open and close accessibility descriptions.
 */
package com.telmeria.vitalityapp.listener.builder;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

import com.telmeria.vitalityapp.R;

public class ActionBarDrawerToggleBuilder {
    public ActionBarDrawerToggle build(Activity activity, DrawerLayout drawerLayout) {
        return new ActionBarDrawerToggle(activity, drawerLayout, R.string.open_drawer, R.string.close_drawer);
    }
}
