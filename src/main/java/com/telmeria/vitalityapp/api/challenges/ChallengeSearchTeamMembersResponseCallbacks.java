/*
 * On success, hands the TeamMember list from a team-member search to the delegate's
 * challengeSearchIndividualsLoaded. Unauthorized and failed responses are left to the
 * view-switching parent.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.TeamMember;

import java.util.List;

public class ChallengeSearchTeamMembersResponseCallbacks extends ViewSwitchingCallbacksWithFailure<ChallengeSearchTeamMembersResponse> {

    public interface Delegate {
        void challengeSearchIndividualsLoaded(List<TeamMember> members);
    }

    private final Delegate delegate;

    public ChallengeSearchTeamMembersResponseCallbacks(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeSearchTeamMembersResponse challengeSearchIndividualsResponse) {
        // Nothing is filtered or copied here; the delegate gets the exact list from the response,
        // which may be null.
        delegate.challengeSearchIndividualsLoaded(challengeSearchIndividualsResponse.getMembers());
    }
}
