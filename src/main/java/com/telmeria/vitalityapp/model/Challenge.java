/*
 * Describes one challenge as a list row of item type 1, with display text, identifiers and flags
 * exposed through getters only. Public constants are declared for two category values and two type
 * values. Enrollment can be read two ways: from the stored enrolled flag, or derived from whether
 * a team id is present.
 */
package com.telmeria.vitalityapp.model;

public class Challenge extends BaseListItem {
    public static final String CATEGORY_USER_CREATED = "userCreated";
    public static final String CATEGORY_SPONSORED = "sponsored";
    public static final String TYPE_WEIGHT = "weight";
    public static final String TYPE_STEPS = "steps";
    private String creator;
    private String creatorMemberGenKey;
    private String name;
    private String description;
    private String countdown;
    private String startDateText;
    private String endDateText;
    private String id;
    private String teamId;
    private String status;
    private String teamSizeRequirements;
    private String participantCountText;
    private boolean competingAsIndividual;
    private String category;
    private String type;
    private boolean enrolled;
    private boolean isCreator;

    /**
     * Item type 1 is used only by challenges here; 0 is shared by ChallengeSection and
     * GenericSectionItem, 2 by Device and PhotoProof, and 3 by ChallengeMember and the initial
     * state of HVActivity.Parameter.
     */
    public Challenge() {
        super(1);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCountdown() {
        return countdown;
    }

    public String getId() {
        return id;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getStatus() {
        return status;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorMemberGenKey() {
        return creatorMemberGenKey;
    }

    /**
     * True whenever teamId is non-null, even if it is empty. It never consults the enrolled flag,
     * so this result and isEnrolled can disagree.
     */
    public boolean hasCurrentUserEnrolled() {
        return teamId != null;
    }

    public boolean isCompetingAsIndividual() {
        return competingAsIndividual;
    }

    public String getTeamSizeRequirements() {
        return teamSizeRequirements;
    }

    public String getParticipantCountText() {
        return participantCountText;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public String getType() {
        return type;
    }

    public String getStartDateText() {
        return startDateText;
    }

    public String getEndDateText() {
        return endDateText;
    }
}
