/*
 * Callbacks for loading a user-created challenge's details: on success the challenge and its
 * member list are read from the response and delivered together in one delegate call.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Challenge;
import com.telmeria.vitalityapp.model.ChallengeMember;

import java.util.List;

public class UserCreatedChallengeDetailsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<UserCreatedChallengeDetailsResponse> {
    public interface Delegate {
        void challengeDetailsLoaded(Challenge challenge, List<ChallengeMember> members);
    }

    private final Delegate delegate;

    public UserCreatedChallengeDetailsResponseCallbacks(Context context, ViewSwitcher viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(UserCreatedChallengeDetailsResponse response) {
        // Both come from the same response, so the delegate receives a challenge and member list
        // that match.
        delegate.challengeDetailsLoaded(
                response.getChallenge(), response.getMembers());
    }
}
