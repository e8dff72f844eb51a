/*
 * Builds the navigation drawer's entries from eligibility flags in default SharedPreferences and
 * answers position, name, icon and fragment-builder lookups over them. init must run before any
 * other method, since every lookup reads the map it creates. Entries sit in an insertion-ordered
 * map keyed by title, so insertion order is drawer order.
 */
package com.telmeria.vitalityapp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.fragment.builder.ActivitiesFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.CallACoachFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.ChallengesFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.CommunityFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.ConnectFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.DashboardFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.FragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.HACategoriesFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.HealthReportFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.HealthyFoodsFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.HistoryFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.MallFragmentBuilder;
import com.telmeria.vitalityapp.fragment.builder.MilestonesFragmentBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DrawerItemPresenter {
    /**
     * Title to icon and fragment builder; null until init and replaced on each init call.
     */
    Map<String, DrawerItem> topLevelFragments;

    public void init(Context context) {
        boolean eligibleForHealthyFoods;
        boolean eligibleForCallACoach;
        boolean eligibleForMall;
        boolean healthyFoodsEnrolled;
        boolean isH1CasMember;
        boolean isLimitedNimMember;

        // Each flag defaults to false when its key is absent, which leaves out the HealthyFood and
        // Coaching entries.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        eligibleForHealthyFoods = preferences.getBoolean("ELIGIBLE_HEALTHYFOODS", false);
        healthyFoodsEnrolled = preferences.getBoolean("HEALTHY_FOODS_ENROLLED", false);
        eligibleForCallACoach = preferences.getBoolean("ELIGIBLE_CALL_A_COACH", false);
        // H1 CAS needs both the H1 and CAS flags; the result also goes to the HealthyFood builder.
        isH1CasMember = (preferences.getBoolean("is_H1_member", false)
                && preferences.getBoolean("is_CAS_member", false));
        isLimitedNimMember = preferences.getBoolean("is_Limited_NIM_member", false);
        // Mall eligibility only reaches MallFragmentBuilder; the Mall entry is added either way.
        eligibleForMall = isH1CasMember || isLimitedNimMember;

        // Double-brace initialisation creates an anonymous LinkedHashMap subclass holding the
        // seven fixed entries at positions 0 to 6; as an inner class it keeps a reference to this
        // presenter.
        topLevelFragments = new LinkedHashMap<String, DrawerItem>() {{
            put("Dashboard", new DrawerItem(R.drawable.ic_drawer_dashboard, new DashboardFragmentBuilder()));
            put("Challenges", new DrawerItem(R.drawable.ic_drawer_challenges, new ChallengesFragmentBuilder()));
            put("Activities", new DrawerItem(R.drawable.ic_drawer_activities, new ActivitiesFragmentBuilder()));
            put("Milestones", new DrawerItem(R.drawable.ic_drawer_milestones, new MilestonesFragmentBuilder()));
            put("Connect", new DrawerItem(R.drawable.ic_drawer_connect, new ConnectFragmentBuilder()));
            put("Health Assessment", new DrawerItem(R.drawable.ic_drawer_health_assessment, new HACategoriesFragmentBuilder()));
            put("Health Report", new DrawerItem(R.drawable.ic_drawer_health_report, new HealthReportFragmentBuilder()));
        }};

        // HealthyFood appears when the user is eligible or already enrolled, at position 7 if
        // present.
        if (eligibleForHealthyFoods || healthyFoodsEnrolled) {
            topLevelFragments.put("Vitality HealthyFood", new DrawerItem(R.drawable.ic_drawer_healthyfood, new HealthyFoodsFragmentBuilder(healthyFoodsEnrolled, isH1CasMember)));
        }

        // Example: with no optional entries Points Earned is 7, Community 8 and Mall 9 for ten
        // items; with both optional entries Mall is 11 of twelve.
        topLevelFragments.put("Points Earned", new DrawerItem(R.drawable.ic_drawer_points_history, new HistoryFragmentBuilder()));
        topLevelFragments.put("Community", new DrawerItem(R.drawable.ic_dashboardcommunityicon, new CommunityFragmentBuilder()));
        if (eligibleForCallACoach) {
            topLevelFragments.put("Coaching", new DrawerItem(R.drawable.ic_drawer_call_a_coach, new CallACoachFragmentBuilder()));
        }

        topLevelFragments.put("Mall", new DrawerItem(R.drawable.ic_drawer_mall, new MallFragmentBuilder(eligibleForMall)));
    }


    public int getIconResourceFor(int pos) {
        return topLevelFragments.get(getStringFor(pos)).icon;
    }

    /**
     * Copies the keys into a list on each call; a position outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public String getStringFor(int pos) {
        List<String> keys = new ArrayList<>(topLevelFragments.keySet());
        return keys.get(pos);
    }

    public int getCount() {
        return topLevelFragments.size();
    }

    /**
     * Returns the position of a title in drawer order, or -1 when it is not a key.
     */
    public int indexOf(String topLevelName) {
        int result = -1;
        Object[] keys = topLevelFragments.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(topLevelName)) {
                result = i;
                break;
            }
        }
        return result;
    }

    public List<String> getAllStrings() {
        return new ArrayList<>(topLevelFragments.keySet());
    }

    /**
     * The name must be one of the keys, as get returns null for any other.
     */
    public FragmentBuilder getFragmentBuilderFor(String topLevelFragment) {
        return topLevelFragments.get(topLevelFragment).fragmentBuilder;
    }

    public FragmentBuilder getDefaultFragmentBuilder() {
        return getFragmentBuilderFor("Dashboard");
    }

    /**
     * Non-static inner class pairing a drawer icon resource with the builder for that entry's
     * screen.
     */
    private class DrawerItem {
        private int icon;
        private FragmentBuilder fragmentBuilder;

        public DrawerItem(int icon, FragmentBuilder fragmentBuilder) {
            this.icon = icon;
            this.fragmentBuilder = fragmentBuilder;
        }
    }
}
