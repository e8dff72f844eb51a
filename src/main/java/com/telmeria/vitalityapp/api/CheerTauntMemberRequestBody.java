/*
 * Request body holding a member key, a challenge name and a challenge id, with value-based
 * equality: two bodies with the same three field values are equal.
 */
package com.telmeria.vitalityapp.api;

public class CheerTauntMemberRequestBody {

    private String memberGenKey;
    private String challengeName;
    private String challengeId;

    public CheerTauntMemberRequestBody(String memberGenKey, String challengeName, String challengeId) {
        this.memberGenKey = memberGenKey;
        this.challengeName = challengeName;
        this.challengeId = challengeId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheerTauntMemberRequestBody)) return false;

        CheerTauntMemberRequestBody that = (CheerTauntMemberRequestBody) o;

        // Each field is compared null-safely: two nulls match, and null against non-null does not.
        if (challengeId != null ? !challengeId.equals(that.challengeId) : that.challengeId != null)
            return false;
        if (challengeName != null ? !challengeName.equals(that.challengeName) : that.challengeName != null)
            return false;
        if (memberGenKey != null ? !memberGenKey.equals(that.memberGenKey) : that.memberGenKey != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes in declaration order with multiplier 31, counting null
        // as 0, so equal bodies hash alike; for example, all-null fields give 0.
        int result = memberGenKey != null ? memberGenKey.hashCode() : 0;
        result = 31 * result + (challengeName != null ? challengeName.hashCode() : 0);
        result = 31 * result + (challengeId != null ? challengeId.hashCode() : 0);
        return result;
    }
}
