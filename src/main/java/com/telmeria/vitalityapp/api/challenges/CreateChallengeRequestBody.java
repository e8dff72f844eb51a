/*
 * Request body for creating a challenge, with value equality over all five fields.
 */
package com.telmeria.vitalityapp.api.challenges;

import com.google.gson.annotations.SerializedName;

/**
 * Body that represents creating a challenge
 */
public class CreateChallengeRequestBody {
    /**
     * Set from the constructor's challengeType argument, which comes fourth, not first.
     */
    public final String type;
    public final String name;
    public final String starts;
    public final String duration;
    /**
     * Note that the JSON tag is "is_private".
     */
    @SerializedName("is_private")
    public boolean isPrivate;

    public CreateChallengeRequestBody(String name, String starts, String duration, String challengeType, boolean isPrivate) {
        this.name = name;
        this.starts = starts;
        this.duration = duration;
        this.type = challengeType;
        this.isPrivate = isPrivate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison makes an instance of a subclass unequal to this class even when
        // all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        CreateChallengeRequestBody that = (CreateChallengeRequestBody) o;

        // There are no null checks here: a null type, name, starts or duration in this object
        // throws NullPointerException, while a null in the other object just yields false.
        return isPrivate == that.isPrivate
                && type.equals(that.type)
                && name.equals(that.name)
                && starts.equals(that.starts)
                && duration.equals(that.duration);

    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + starts.hashCode();
        result = 31 * result + duration.hashCode();
        // The flag adds 1 when private and 0 otherwise, after the four string hashes are folded
        // with factor 31.
        result = 31 * result + (isPrivate ? 1 : 0);
        return result;
    }
}
