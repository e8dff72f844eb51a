/*
 * Holds the event-name strings for the analytics service, grouped by app area in the comments.
 * When a constant is passed to Analytics.logEvent, its string value, not the constant's name, is
 * what goes to Flurry. Renaming a constant leaves reported data unchanged, while editing a value
 * starts a new event series.
 */
package com.telmeria.vitalityapp.analytics;

public class Event {

    // app loaded
    public static final String APP_LAUNCHED_FROM_PUSH_NOTIFICATION = "App_Launched_From_Push_Notification";

    // app experience survey
    public static final String APP_EXPERIENCE_GREAT_RATE_NOW = "App_Experience_Great_Rate_Now";
    /**
     * The four survey events split on the rating (great or poor) and on the choice made after it,
     * giving one event per pair.
     */
    public static final String APP_EXPERIENCE_GREAT_NO_THANKS = "App_Experience_Great_No_Thanks";
    public static final String APP_EXPERIENCE_POOR_SEND_FEEDBACK = "App_Experience_Poor_Send_Feedback";
    public static final String APP_EXPERIENCE_POOR_NO_THANKS = "App_Experience_Poor_No_Thanks";


    // dashboard
    public static final String VIEW_DASHBOARD = "View_Dashboard";
    public static final String VIEW_NOTIFICATIONS = "View_Notifications";
    public static final String IN_APP_NOTIFICATION_TAPPED = "In_App_Notification_Tapped";

    public static final String DASHBOARD_HERO_IMAGE_UPDATED = "Dashboard_Hero_Image_Updated";

    public static final String VIEW_REGISTRATION_TERMS_OF_SERVICE = "View_Registration_Terms_of_Service";
    public static final String VIEW_NEW_MEMBER_REGISTRATION = "View_New_Member_Registration";

    // healthy foods
    public static final String VIEW_HEALTHY_FOODS = "View_Healthy_Foods";
    public static final String HEALTHY_FOODS_ENROLL_TOS_ACCEPTED = "Healthy_Foods_Enroll_TOS_Accepted";

    // activity orchestrator
    public static final String VIEW_ACTIVITIES = "View_Activities";
    public static final String HA_ANSWERS_SUBMITTED = "HA_Answers_Submitted";


    // motivators
    public static final String VIEW_MILESTONES = "View_Milestones";
    public static final String VIEW_ADD_MILESTONE = "View_Add_Milestone";
    public static final String MILESTONE_CREATED = "Milestone_Created";

    // resources
    public static final String VIEW_RESOURCES = "View_Resources";
    public static final String CALL_A_COACH_TAPPED = "Call_A_Coach_Tapped";

    // challenges

    public static final String VIEW_CHALLENGES = "View_Challenges";
    public static final String VIEW_JOIN_CHALLENGE = "View_Join_Challenge";
    public static final String VIEW_CREATE_CHALLENGE = "View_Create_Challenge";
    public static final String CHALLENGE_CREATED = "Challenge_Created";
    public static final String CHALLENGE_JOINED = "Challenge_Joined";

    /**
     * The value is spelled Cancelled, while the constant is spelled CANCELED, so reports must be
     * searched by the value.
     */
    public static final String COMMUNITY_CHALLENGE_CANCELED = "Community_Challenge_Cancelled";
    public static final String TEAM_LEADERBOARD_SEARCHED = "Team_Leaderboard_Searched";
    public static final String VIEW_CREATE_CHALLENGE_TEAM = "View_Create_Challenge_Team";
    public static final String VIEW_CHALLENGE_TEAM_DETAILS = "View_Challenge_Team_Details";
    public static final String CHALLENGE_TEAM_CREATED = "Challenge_Team_Created";
    public static final String CHALLENGE_TEAM_JOINED = "Challenge_Team_Joined";
    /**
     * The reported value does not match the constant's name, so data for this screen appears under
     * the string shown here, not under View_Community.
     */
    public static final String VIEW_COMMUNITY = "Go_Humana_Vitality_Community";
    public static final String COMMUNITY_INVITE_BUTTON_TAPPED = "Community_Invite_Button_Tapped";

    public static final String INDIVIDUAL_LEADERBOARD_SEARCHED = "Individual_Leaderboard_Searched";

    public static final String VIEW_SPONSORED_CHALLENGE_DETAILS_VIEW = "View_Sponsored_Challenge_Details_View";
    public static final String VIEW_SPONSORED_LEADERBOARD = "View_Sponsored_Leaderboard";

    /**
     * Reported as View_Community_Leaderboard even though the constant names user-created
     * challenges. No other constant here shares that string.
     */
    public static final String VIEW_USER_CREATED_CHALLENGE_LEADERBOARD = "View_Community_Leaderboard";


    // connect
    public static final String VIEW_CONNECT = "View_Connect";

}
