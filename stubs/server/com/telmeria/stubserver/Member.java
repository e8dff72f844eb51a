/*
 * Stand-in replacement of the app's server, for tests and local runs: one member of the programme,
 * seeded from an entry of "users" in the data file, with what the server records for them.
 */
package com.telmeria.stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed fields carry the names of data.json. A member without a username is eligible but not yet
 * registered (Registration/Register gives them one).
 */
public class Member {

    /** Points credited on a day: an activity claim, a completed assessment, a milestone... */
    public static class Credit {
        /** Seed only: how many days before today (never before 1 January of this year). */
        int daysAgo;
        public String detail;
        public int points;
        public transient LocalDate date;
    }

    /** A health assessment answer, in the shape the app sends and reads (HAAnsweredQuestion). */
    public static class Answer {
        public Integer questionId;
        public Integer answerId;
        public String answerValue;
        public String answerType;
    }

    public static class Notification {
        public transient int id;
        public String title;
        public String message;
        public String link;
        /** Listed by Notifications/Get since it came (the new-count counts the unseen ones). */
        public boolean seen;
    }

    public String username;
    public String password;
    public String firstName;
    public String lastName;
    public String email;
    public String memberId;
    public String ssn;
    /** yyyy-M-d, as the app's registration form sends it. */
    public String dateOfBirth;
    public Integer securityQuestionId;
    public String securityAnswer;
    public boolean onboarded;
    public boolean isASOMember;
    public boolean isCASMember;
    public boolean isH1Member;
    public boolean isLimitedNimMember;
    public boolean medicare;
    public boolean callACoachEligible;
    public boolean healthyFoodsEligible;
    public boolean healthyFoodsEnrolled;
    /** yyyy-M-d; the consent of an ASO group member runs out after this day. */
    public String consentExpires;
    public boolean canUpdateConsent;
    public String addressLine1;
    public String addressLine2;
    /** The bucks balance before any credit of the ledger. */
    public int bucks;
    public String pathName;
    public String motivatorName;
    public List<Answer> haAnswers = new ArrayList<>();
    private List<Credit> credits = new ArrayList<>();
    private List<Notification> notifications = new ArrayList<>();

    public transient String encryptedUsername;
    public transient String encryptedMemberGenKey;
    public transient int bucksSpent;
    /** The member's entry in data.json, for areas that seed their own state from it. */
    public transient JsonObject seed;
    private transient State state;
    private transient Map<Class<?>, Object> areas;

    void init(State state, JsonObject seed) {
        this.state = state;
        this.seed = seed;
        areas = new HashMap<>();
        encryptedUsername = State.token();
        encryptedMemberGenKey = State.token();
        LocalDate today = state.today();
        LocalDate yearStart = today.withDayOfYear(1);
        for (Credit credit : credits) {
            LocalDate date = today.minusDays(credit.daysAgo);
            credit.date = date.isBefore(yearStart) ? yearStart : date;
        }
        for (Notification notification : notifications) {
            notification.id = state.nextId();
        }
    }

    public String name() {
        return firstName + " " + lastName;
    }

    /** The state an area keeps for this member, made on first use (the class needs a no-arg constructor). */
    public <T> T area(Class<T> type) {
        Object value = areas.get(type);
        if (value == null) {
            try {
                value = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            areas.put(type, value);
        }
        return type.cast(value);
    }

    // Points and bucks.

    public List<Credit> credits() {
        return credits;
    }

    /** Status points: the credits of this calendar year. */
    public int points() {
        int year = state.today().getYear();
        int points = 0;
        for (Credit credit : credits) {
            if (credit.date.getYear() == year) points += credit.points;
        }
        return points;
    }

    public int bucks() {
        int earned = 0;
        for (Credit credit : credits) {
            earned += state.bucksFor(credit.points);
        }
        return bucks + earned - bucksSpent;
    }

    /** Records points; a new status level brings a notification. */
    public Credit credit(LocalDate date, String detail, int points) {
        State.Level before = state.level(points());
        Credit credit = new Credit();
        credit.date = date;
        credit.detail = detail;
        credit.points = points;
        credits.add(credit);
        State.Level after = state.level(points());
        if (after != before) {
            State.Level next = state.nextLevel(after);
            notify("You reached " + after.name + " Status!",
                    next == null ? "You are at the top status of the programme."
                            : "Earn " + (next.minPoints - points()) + " more points to reach " + next.name + " Status.",
                    "humana-vitality://activities");
        }
        return credit;
    }

    // Notifications, newest first.

    public List<Notification> notifications() {
        return notifications;
    }

    public Notification notify(String title, String message, String link) {
        Notification notification = new Notification();
        notification.id = state.nextId();
        notification.title = title;
        notification.message = message;
        notification.link = link;
        notifications.add(0, notification);
        return notification;
    }
}
