/*
 * Builds the ordered list of dashboard shortcut tiles, adding the HealthyFood and Coaching tiles
 * only when eligible and choosing the Mall description from H1 CAS status.
 */
package com.telmeria.vitalityapp.presenter;

import android.support.annotation.NonNull;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.DashboardItem;

import java.util.LinkedList;
import java.util.List;

public class DashboardItemsPresenter {

  @NonNull
  public static List<DashboardItem> getItems(boolean eligibleForHealthyfoods,
      boolean eligibleForCallACoach, boolean isH1CAS) {
    List<DashboardItem> dashboardItems = new LinkedList<>();

    // Each tile's last argument is one of the drawer key strings used in DrawerItemPresenter, such
    // as "Challenges" or "Mall".
    dashboardItems.add(
        new DashboardItem(R.drawable.ic_challenges_badge, R.string.challenges_drawer_item,
            R.string.challenge_shortcut_description, "Challenges"));
    dashboardItems.add(
        new DashboardItem(R.drawable.ic_milestone_badge, R.string.milestones,
            R.string.dashboard_milestones_description, "Milestones"));
    dashboardItems.add(new DashboardItem(R.drawable.ic_activities_badge, R.string.activities,
        R.string.activity_shortcut_description, "Activities"));
    // With both eligibility flags false the list has five tiles; with both true it has seven,
    // HealthyFood after Activities and Coaching after Connect.
    if (eligibleForHealthyfoods) {
      dashboardItems.add(
          new DashboardItem(R.drawable.ic_healthyfooddashboard, R.string.vitality_healthy_food,
              R.string.dashboard_vitality_healthy_foods_description, "Vitality HealthyFood"));
    }
    dashboardItems.add(new DashboardItem(R.drawable.ic_connect, R.string.connect_shortcut_title,
        R.string.connect_shortcut_description, "Connect"));

    if (eligibleForCallACoach) {
      dashboardItems.add(
          new DashboardItem(R.drawable.ic_call_a_coachdashboard, R.string.call_a_coach_title,
              R.string.dashboard_call_a_coach_description,"Coaching"));
    }

    // Mall is always added last; only its description changes for H1 CAS members.
    int mallDescription = R.string.mall_shortcut_description;
    if (isH1CAS) {
      mallDescription = R.string.mall_shortcut_description_h1_cas;
    }
    dashboardItems.add(
        new DashboardItem(R.drawable.ic_mall, R.string.mall_shortcut_title,
            mallDescription, "Mall"));

    return dashboardItems;
  }
}
