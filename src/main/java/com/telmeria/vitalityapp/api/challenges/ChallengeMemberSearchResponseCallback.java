/*
 * Forwards challenge member search results to the delegate. It accepts any ViewAnimator rather
 * than only a ViewSwitcher, and failures are handled by the parent, which shows the content child
 * first.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.ChallengeMember;

import java.util.List;

public class ChallengeMemberSearchResponseCallback extends ViewSwitchingCallbacksWithFailure<ChallengeMemberSearchResponse> {

    public interface Delegate {
        void challengeMembersSearchLoaded(List<ChallengeMember> challengeMembers);
    }

    private final Delegate delegate;

    public ChallengeMemberSearchResponseCallback(Context context, ViewAnimator switcher, Delegate delegate) {
        super(context, switcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(ChallengeMemberSearchResponse challengeMemberSearchResponse) {
        // The member list is passed unchanged and may be null when the response's data has no
        // members field.
        delegate.challengeMembersSearchLoaded(challengeMemberSearchResponse.getChallengeMembers());
    }
}
