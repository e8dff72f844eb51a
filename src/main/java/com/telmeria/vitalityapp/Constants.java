/*
 * Gathers the app's fixed values in one place: storage and extra keys, action and permission
 * names, web addresses, status and membership labels, timing values and byte arrays for matching
 * beacon data. Nested classes group the beacon scanning, milestone type, health app and sync
 * values. Nothing here has a method or mutable state apart from the arrays' contents, and every
 * field is public static final. The int, long and String fields are compile-time constants that
 * get copied into the code that reads them, so each reader must be rebuilt after a value changes.
 */
package com.telmeria.vitalityapp;

import java.util.concurrent.TimeUnit;

public class Constants {

    /**
     * YOU_TUBE_HTTP_PREFIX ends at the v= query parameter, so an id such as
     * COACHING_YOU_TUBE_VIDEO_ID appended to it completes a watch address. YOU_TUBE_FEATURE_CODE
     * has no leading separator, so an & must go before it when it is appended.
     */
    public static final String YOU_TUBE_APP_PREFIX = "vnd.youtube:";

    public static final String YOU_TUBE_HTTP_PREFIX = "https://www.youtube.com/watch?v=";

    public static final String YOU_TUBE_FEATURE_CODE = "feature=youtu.be";

    /** Package name of the YouTube app */
    public static final String YOU_TUBE_PACKAGE_NAME = "com.google.android.youtube";

    /** The PUSH notification id */
    public static final int NOTIFICATION_ID = 1;

    /** The check-in notification id */
    public static final int CHECK_IN_NOTIFICATION_ID = 2;

    /**
     * Content and spinner use different child positions, 0 and 1. They must stay distinct for the
     * two views to be told apart by index.
     */
    public static final int SPINNER_CHILD_INDEX = 1;
    public static final int CONTENT_CHILD_INDEX = 0;

    public static final String COACHING_YOU_TUBE_VIDEO_ID = "iHDE4iscJRQ";

    /**
     * For these string keys, renaming the constant is harmless, but changing its string value
     * changes what it matches, including values already stored under the old string.
     */
    public static final String ADDRESS_LINE1 = "ADDRESS_LINE1";
    public static final String ADDRESS_LINE2 = "ADDRESS_LINE2";

    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_ID_VALUE = "device_id_value";
    public static final String UUID_VALUE = "uuid_value";
    public static final String MAJOR_VALUE = "major_value";
    public static final String ENCRYPTED_USERNAME = "encrypted_username";
    public static final String REDACTED_USERNAME = "redacted_username";
    public static final String USER_STATUS = "user_status";
    public static final String ACCEPTED_TERMS_OF_SERVICE= "accepted_terms_of_service";
    public static final String ACCEPTED_2016_TERMS_OF_SERVICE= "accepted_2016_terms_of_service";
    public static final String PUSH_NOTIFICATION_PREFERENCE = "push_notification_preference";
    public static final String CONSENT_EXPIRED = "consent_expired";
    public static final String PENDING_START = "pendingStart";

    public static final String FRAGMENT_URL = "fragment_url";

    public static final String HUMANA_SESSION = "humanaSessionId";

    public static final String URL_PRIVACY_POLICY = "https://www.health-portal.example/vitality/legal-and-privacy/";
    public static final String URL_PRIVACY_PRACTICES= "https://www.health-portal.example/vitality/legal-and-privacy/notice-of-privacy-practices";
    public static final String URL_FEEDBACK_EMAIL= "mailto:feedback@health-portal.example";

    /** Member Status values */
    public static final String ENROLLING = "enrolling";
    public static final String TALLYING = "tallying";
    public static final String TALLIED = "tallied";

    /** Membership values */
    public static final String BRONZE = "Bronze";
    /**
     * Unlike the lower-case status values above, the membership labels start with a capital
     * letter, so an exact, case-sensitive comparison needs this spelling.
     */
    public static final String SILVER = "Silver";
    public static final String GOLD = "Gold";
    public static final String BLUE = "Blue";
    public static final String PLATINUM = "Platinum";

    /**
     * TAG in this class is "BeaconService", separate from the outer Constants.TAG, which is
     * "HVITALITY".
     */
    public static class Beacon {
        public static final long SCAN_RESULTS_DELAY = 3000;

        public static final String EXTRA_BEACON_CONTENT = "com.telmeria.vitalityapp.beacon_content";

        /**
         * Both values are written as seconds times 1000: the period is 8 * 1000 = 8000 ms and the
         * interval is 15 * 1000 = 15000 ms, so the period is the shorter of the two.
         */
        public static final long DEFAULT_BLE_SCAN_PERIOD_MS = 8 * 1000;
        public static final long DEFAULT_BLE_SCAN_INTERVAL_MS = 15 * 1000;
        public static final String NEXT_BEACON_SCAN_TIMESTAMP = "next_beacon_scan_timestamp";

        public static final String TAG = "BeaconService";

        /* Intents */
        public static final String ACTION_BEACON_FOUND = "com.telmeria.vitalityapp.BEACON_FOUND";
        /**
         * Each action string is the package name com.telmeria.vitalityapp plus an upper-case
         * suffix, so it does not collide with another app's actions.
         */
        public static final String ACTION_SCAN_STARTED = "com.telmeria.vitalityapp.SCAN_STARTED";
        public static final String ACTION_SCAN_ENDED = "com.telmeria.vitalityapp.SCAN_ENDED";
        public static final String ACTION_SCAN_FAILED = "com.telmeria.vitalityapp.SCAN_FAILED";

        // Bytes 2 to 17 hold the beacon UUID; the mask leaves all other bytes unmatched.
        public static final byte[] UUID_FILTER_DATA_QA = new byte[]{
                (byte)0x00,(byte)0x00,
                (byte)0x32,(byte)0x95,(byte)0x5a,(byte)0x4e,        // uuid starts here
                (byte)0x56,(byte)0x08,(byte)0x47,(byte)0xb3,
                (byte)0xaa,(byte)0x46,(byte)0xdd,(byte)0x8a,
                (byte)0x77,(byte)0x4a,(byte)0xde,(byte)0xc7,       // uuid ends here
                (byte)0x00,(byte)0x00,
                (byte)0x00,(byte)0x00,
                (byte)0x00
        };

        /**
         * 23 entries, the same length as both UUID filter arrays. The nonzero entries sit exactly
         * at positions 2 to 17, the UUID span marked in the filter arrays, and the leading two and
         * trailing five entries are zero.
         */
        public static final byte[] MASK = new byte[]{
                (byte)0x00,(byte)0x00,
                (byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,
                (byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,
                (byte)0x00,(byte)0x00,
                (byte)0x00,(byte)0x00,
                (byte)0x00,
        };

        /**
         * Same 23-byte layout as the QA array: zeros in the first two and last five positions,
         * with only the sixteen UUID bytes differing.
         */
        public static final byte[] UUID_FILTER_DATA_PROD = new byte[]{
                (byte)0x00,(byte)0x00,
                (byte)0x1a,(byte)0x27,(byte)0x37,(byte)0x33,        // uuid starts here
                (byte)0x03,(byte)0x3f,(byte)0xfc,(byte)0x07,
                (byte)0xDd,(byte)0xb3,(byte)0x7e,(byte)0xFC,
                (byte)0x75,(byte)0xff,(byte)0xfe,(byte)0x35,       // uuid ends here
                (byte)0x00,(byte)0x00,
                (byte)0x00,(byte)0x00,
                (byte)0x00
        };
    }

    public static final String ENCRYPTED_MEMBER_GEN_KEY = "ENCRYPTED_MEMBER_GEN_KEY";
    public static final String HAS_SEEN_TOUR = "has_seen_tour";
    public static final String BEACON_PREFERENCE = "beacon_preference";
    public static final String LOCATION_PREFERENCE_BUTTON = "location_preference_button";
    public static final String SHOW_BEACON_PREFERENCE = "show_beacon_preference";
    public static final String MOTIVATOR_CATEGORY = "motivator_category";


    public static final String DATE_PERIOD_MILLIS = "DATE_PERIOD_MILLIS";

    public static final String IS_H1_MEMBER = "is_H1_member";
    public static final String IS_LIMITED_NIM_MEMBER = "is_Limited_NIM_member";
    public static final String IS_CAS_MEMBER = "is_CAS_member";
    public static final String ELIGIBLE_HEALTHYFOODS = "ELIGIBLE_HEALTHYFOODS";
    public static final String ELIGIBLE_CALL_A_COACH = "ELIGIBLE_CALL_A_COACH";
    public static final String QUESTIONS_SECTION_VISITED = "questions_section_visited";
    public static final String MILESTONES_VISITED = "milestones_visited";

    public static final String HEALTHY_FOODS_HEADER = "HEALTHY_FOODS_HEADER";
    public static final String HEALTHY_FOODS_ENROLLED = "HEALTHY_FOODS_ENROLLED";

    public static final String HAS_ONBOARDED = "has_onboarded";
    public static final String HAS_VITALITY_AGE = "has_vitality_age";

    /**
     * Seven lower-case string constants. The six besides MILESTONE_TYPE_ARGUMENT are all distinct,
     * so each one stands for its own type.
     */
    public static class MilestoneTypes {
        public static final String MILESTONE_TYPE_ARGUMENT = "milestone_type";
        public static final String DAILY_MOMENT = "daily_moment";
        public static final String FOOD_LOG = "food_log";
        public static final String WEEKLY_LOG = "weekly_log";
        public static final String FITNESS_HABIT = "fitness_habit";
        public static final String WEIGHT_LOG = "weight_log";
        public static final String SLEEP_DIARY = "sleep_diary";
        public static final String BRAIN_HEALTH = "brain_health";
    }

    public static final String SELECTED_PATH = "selected_path";
    /**
     * The string value ends in _id, not _name, so anything matched against it must use
     * selected_path_id.
     */
    public static final String SELECTED_PATH_NAME = "selected_path_id";

    public static final String SELECTED_MOTIVATOR_IMAGE = "selected_motivator_image";
    /**
     * Holds the same string as BuildConfig.MALL_URL. Changing one does not change the other.
     */
    public static final String PROD_MALL_URL ="https://www.health-portal.example/direct-connect-logon?dcURL=HJI/wmxeVnDoUiiS6vaRoGnGXgH7aE36RQdtu869OkfU18HO3HdbVbb4gZ8YmsGwnQw=&dcAKA=MqcA9ztAOBTe&dcPO=19&dcEA=1";

    /** Flag telling whether the push token has been sent to the server */
    public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";

    /** Session timeout in milliseconds */
    public static final long SESSION_TIMEOUT = 1000 * 60 * 20;

    /**
     * SESSION_TIMEOUT above works out to 1000 * 60 * 20 = 1,200,000 ms, which is 20 minutes.
     */
    public static final String SESSION_ID = "session_id";

    public static final String SESSION_EXPIRED_EXTRA = "session_expired_extra";
    public static final String ADD_SESSION_ID_FROM_HEADER = "ADD_SESSION_ID_FROM_HEADER";
    public static final String SESSION_EXPIRY_TIMESTAMP = "session_expiry_timestamp";

    public static final String HA_MALL_WEBVIEW_REQUESTED = "ha_mall_webview_requested";
    public static final String HA_REWARD_REMINDER_DATE = "ha_reward_reminder_date";
    public static final String HA_REWARD_VIEWED = "ha_reward_viewed";
    /**
     * Differs from PROD_MALL_URL in its host and in its dcURL and dcAKA values; the dcPO and dcEA
     * values are the same.
     */
    public static final String QA_MALL_URL = "https://qa-www.health-portal.example/direct-connect-logon?dcURL=HwF7bCEr5uFODsRf3Wgociu%2B3zc6Wah4Z/CZ/3BpglzjUsYRtYiPmR3E7tghHm5svOdtpLk=&dcAKA=MTREWXY1iIV%2B&dcPO=19&dcEA=1";
    public static final String DEEP_LINK_URL = "";
    public static final String CAN_UPDATE_CONSENT = "can_update_consent";
    /**
     * A relative path whose query ends with the name challenge_id and has no = or value, so a
     * value has to be appended before it is used.
     */
    public static final String DEEP_LINK_URL_COMMUNITY_CHALLENGE = "/pages/deeplink-redirect.html?community_challenges&challenge_id";
    public static final String ONLINE_HA_ALERT_SHOWN = "online_ha_alert_shown";

    public static final String NA_PERCENT = "---";
    public static final String MEMBER_ID_TYPE = "MemberId";
    public static final String SSN_ID_TYPE = "SSN";


    /**
     * Each action comes paired with a permission name built on the same package prefix: reset
     * session expiry, then logout.
     */
    public static final String ACTION_RESET_SESSION_EXPIRY = "com.telmeria.vitalityapp.RESET_SESSION_EXPIRY";
    public static final String RESET_SESSION_PERMISSION = "com.telmeria.vitalityapp.RESET_SESSION_PERMISSION";
    public static final String ACTION_LOGOUT = "com.telmeria.vitalityapp.LOGOUT_REQUESTED";
    public static final String LOGOUT_PERMISSION = "com.telmeria.vitalityapp.LOGOUT_PERMISSION";

    public static final String LIVE = "live";

    public static final String TAG = "HVITALITY";


    public static final String PICK6_GAME_STARTED = "PICK6_GAME_STARTED";

    /**
     * Unlike the package-prefixed actions above, these action names are plain lower-case words, so
     * they are unique only within this app.
     */
    public static final String ACTION_DISMISS = "action_dismiss";
    public static final String ACTION_CHECK_IN = "action_check_in";
    public static final String ACTION_CHECK_IN_SHOW_HVM = "action_check_in_show_hvm";
    public static final String PICK6_VIEW_ONLY_GAME = "PICK6_VIEW_ONLY_GAME";
    public static final String PLAYER_NAME = "PLAYER_NAME";

    public static final String LAST_SHEALTH_DAY_SYNCED = "last_shealth_day_synced";

    /**
     * The private constructor stops code outside this class from making an instance, so only the
     * two constants are read.
     */
    public static class HealthApplications {
        public static final String APP_NAME = "humanavitality";
        public static final String SHEALTH = "samsunghealth";

        private HealthApplications() {}
    }

    public static class SHealth {
        public static final String SHEALTH_LOG_TAG = "SHEALTH_LOG_TAG";

        /**
         * Sync timing: a 30-minute minimum gap, an end offset of 2 * 24 = 48 hours, and a day
         * count held as the negative number -10.
         */
        public static final int MIN_SYNC_TIME_DIFFERENCE_MIN = 30;
        public static final int SYNC_END_TIME_OFFSET_HRS = 2 * 24;
        public static final int DAYS_TO_SYNC_IF_NEVER_SYNC = -10;

        /**
         * TimeUnit.MINUTES.toMillis(60) gives 3,600,000 ms, which is one hour.
         */
        public static final long SYNC_ALARM_INTERVAL_IN_MILLIS = TimeUnit.MINUTES.toMillis(60);
    }

}
