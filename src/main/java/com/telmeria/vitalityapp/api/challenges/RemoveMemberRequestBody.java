/*
 * Request body naming a challenge and a member id to remove; its fields are private and set only
 * in the constructor, with equality over both.
 */
package com.telmeria.vitalityapp.api.challenges;

public class RemoveMemberRequestBody {
    private String challengeId;
    private String id;

    public RemoveMemberRequestBody(String challengeId, String id) {
        this.challengeId = challengeId;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoveMemberRequestBody)) return false;

        RemoveMemberRequestBody that = (RemoveMemberRequestBody) o;

        if (challengeId != null ? !challengeId.equals(that.challengeId) : that.challengeId != null)
            return false;
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        int result = challengeId != null ? challengeId.hashCode() : 0;
        // With challengeId "a" and id null, the hash is 31 * 97 + 0 = 3007.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
