/*
 * Turns a link string into the ordered list of fragments to show for it, with parent screens
 * first. getFragments tests the URL against a fixed chain of app-scheme routes and the platform
 * web-URL pattern, and one private builder fills the list for the first match. Builders that need
 * a value read it from the query string through getIdFromUrl. A URL that matches nothing yields an
 * empty list, never null.
 */
package com.telmeria.vitalityapp.fragment;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

public class FragmentRouter {
    /**
     * Every app route is this scheme prefix followed by a path, joined once when the class loads.
     */
    private static final String ROUTE_PREFIX = "humana-vitality://";
    private static final String URL_MILESTONES = String.format("%smilestones", ROUTE_PREFIX);
    /**
     * The prefix routes end in "challenge_id=", so they match only links that carry that
     * parameter; the exact "challenges" index route below cannot take them.
     */
    private static final String URL_CHALLENGE_ENROLLING = String.format("%schallenges?challenge_id=", ROUTE_PREFIX);
    private static final String URL_SPONSORED_CHALLENGE_ENROLLING = String.format("%ssponsored_challenges?challenge_id=", ROUTE_PREFIX);
    private static final String URL_COMMUNITY_CHALLENGE_ENROLLING = String.format("%scommunity_challenges?challenge_id=", ROUTE_PREFIX);
    private static final String URL_CHALLENGE_INDEX = String.format("%schallenges", ROUTE_PREFIX);
    private static final String URL_ADDMILESTONE_INDEX = String.format("%saddMilestone", ROUTE_PREFIX);
    private static final String URL_MALL = String.format("%small", ROUTE_PREFIX);
    private static final String URL_BEACON_CHECK_IN = String.format("%sbeacon_check_in", ROUTE_PREFIX);
    private static final String URL_HEALTHY_FOODS = String.format("%shealthy_foods", ROUTE_PREFIX);
    private static final String URL_CONNECT = String.format("%sconnect", ROUTE_PREFIX);
    private static final String URL_ACTIVITIES = String.format("%sactivities", ROUTE_PREFIX);
    private static final String URL_CALL_A_COACH = String.format("%scall_a_coach", ROUTE_PREFIX);
    private static final String URL_HEALTH_ASSESSMENT = String.format("%shealth_assessment", ROUTE_PREFIX);
    private static final String URL_ADD_ACTIVITY = String.format("%sadd_activity?activity_type=", ROUTE_PREFIX);
    private static final String URL_HEALTH_REPORT = String.format("%shealth_report", ROUTE_PREFIX);

    /**
     * The order of tests matters: prefix routes come first, and routes tested after the web-URL
     * pattern are reached only when that pattern does not match. Example: the prefix followed by
     * "challenges?challenge_id=42" builds ChallengesFragment, JoinChallengeFragment and
     * ChallengeEnrollingFragment("42").
     */
    public List getFragments(@NonNull String url) {
        List fragments = new ArrayList();

        // Sponsored and plain challenge links build the same list.
        if (url.startsWith(URL_SPONSORED_CHALLENGE_ENROLLING) || url.startsWith(URL_CHALLENGE_ENROLLING)) {
            buildSponsoredChallengeEnrollingFragmentList(url, fragments);
        } else if (url.startsWith(URL_COMMUNITY_CHALLENGE_ENROLLING)) {
            buildCommunityChallengeEnrollingFragmentList(url, fragments);
        } else if (url.startsWith(URL_MALL)) {
            buildMallFragmentList(fragments);
        } else if (url.startsWith(URL_ADD_ACTIVITY)) {
            buildAddActivityFragmentList(url, fragments);
        } else if (url.equals(URL_MILESTONES)) {
            buildMilestonesIndexFragmentList(fragments);
        } else if (url.equals(URL_ADDMILESTONE_INDEX)) {
            buildAddMilestoneFragmentList(fragments);
        } else if (url.equals(URL_CHALLENGE_INDEX)) {
            buildAddChallengesIndexFragmentList(fragments);
        } else if (url.equals(URL_BEACON_CHECK_IN)) {
            buildBeaconCheckinFragmentList(fragments);
        } else if (Patterns.WEB_URL.matcher(url).matches()) {
            buildWebViewFragmentList(url, fragments);
        } else if (url.equals(URL_HEALTHY_FOODS)) {
            buildHealthyFoodIndexFragmentList(fragments);
        } else if (url.equals(URL_CONNECT)) {
            buildConnectFragmentList(fragments);
        } else if (url.equals(URL_ACTIVITIES)) {
            buildActivitiesFragmentList(fragments);
        } else if (url.equals(URL_CALL_A_COACH)) {
            buildCallACoachFragmentList(fragments);
        } else if (url.equals(URL_HEALTH_ASSESSMENT)) {
            buildHAFragmentList(fragments);
        } else if (url.equals(URL_HEALTH_REPORT)) {
            buildHealthReportFragmentList(fragments);
        }
        return fragments;
    }

    private void buildHealthReportFragmentList(List fragments) {
        fragments.add(HealthReportFragment.newInstance());
    }

    private void buildMallFragmentList(List fragments) {
        fragments.add(MallFragment.newInstance());
    }

    private void buildAddChallengesIndexFragmentList(List fragments) {
        fragments.add(ChallengesFragment.newInstance());
    }

    private void buildAddMilestoneFragmentList(List fragments) {
        // The milestones index goes first, so the add screen has it as the screen beneath.
        fragments.add(MilestonesFragment.newInstance());
        fragments.add(AddMilestoneIndexFragment.newInstance());
    }

    private void buildCommunityChallengeEnrollingFragmentList(String candidateUrl, List fragments) {
        fragments.add(ChallengesFragment.newInstance());
        fragments.add(JoinChallengeFragment.newInstance());
        String challengeId = getIdFromUrl(candidateUrl, "challenge_id");
        // When getIdFromUrl returns null, the list stops at the join screen and has no detail
        // screen.
        if (challengeId != null) {
            fragments.add(UserCreatedChallengeDetailsFragment.newInstance(challengeId));
        }
    }

    private void buildHealthyFoodIndexFragmentList(List fragments) {
        fragments.add(HealthyFoodsIndexFragment.newInstance());
    }

    private void buildSponsoredChallengeEnrollingFragmentList(String candidateUrl, List fragments) {
        fragments.add(ChallengesFragment.newInstance());
        fragments.add(JoinChallengeFragment.newInstance());
        String challengeId = getIdFromUrl(candidateUrl, "challenge_id");
        if (challengeId != null) {
            fragments.add(ChallengeEnrollingFragment.newInstance(challengeId));
        }
    }

    private void buildMilestonesIndexFragmentList(List fragments) {
        fragments.add(MilestonesFragment.newInstance());
    }

    private void buildBeaconCheckinFragmentList(List fragments) {
        fragments.add(BeaconSettingsFragment.newInstance());
    }

    private void buildWebViewFragmentList(String candidateUrl, List fragments) {
        fragments.add(HumanaWebViewFragment.newInstance((candidateUrl.startsWith("http://")) || candidateUrl.startsWith("https://") ? candidateUrl : ("http://" + candidateUrl)));
    }

    private void buildConnectFragmentList(List fragments) { fragments.add(ConnectFragment.newInstance()); }

    private void buildCallACoachFragmentList(List fragments) { fragments.add(CallACoachFragment.newInstance()); }

    private void buildHAFragmentList(List fragments) { fragments.add(HACategoriesFragment.newInstance()); }

    private void buildActivitiesFragmentList(List fragments) {
        fragments.add(ActivitiesFragment.newInstance());
    }

    private void buildAddActivityFragmentList(String candidateUrl, List fragments) {
        ActivitiesFragment activitiesFragment = ActivitiesFragment.newInstance();
        // The activity_type value, or null when the parameter is absent, tells the activities
        // screen which screen to open next.
        activitiesFragment.setNextFragmentFromLink(getIdFromUrl(candidateUrl, "activity_type"));
        fragments.add(activitiesFragment);
    }

    @Nullable
    private String getIdFromUrl(String url, String key) {
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(key);
    }
}
