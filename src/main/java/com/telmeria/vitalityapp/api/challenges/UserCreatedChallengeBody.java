/*
 * Request body carrying only a challenge id, compared and hashed by that id.
 */
package com.telmeria.vitalityapp.api.challenges;

public class UserCreatedChallengeBody {
    public String challengeId;

    public UserCreatedChallengeBody(String challengeId) {
        this.challengeId = challengeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserCreatedChallengeBody)) return false;

        UserCreatedChallengeBody that = (UserCreatedChallengeBody) o;

        // Two bodies with null ids are equal; a null id hashes to 0, and the id "a" hashes to 97.
        return !(challengeId != null ? !challengeId.equals(that.challengeId) : that.challengeId != null);

    }

    @Override
    public int hashCode() {
        return challengeId != null ? challengeId.hashCode() : 0;
    }
}
