/*
 * Turns a loaded user-created challenge leaderboard into a call on a delegate. The context and
 * animator go to the base view-switching callbacks. onSuccess splits the response into its stats
 * object and member list and passes both to the delegate's single method. Two instances count as
 * equal when their delegates are equal.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.ChallengeMember;
import com.telmeria.vitalityapp.model.LeaderboardStats;

import java.util.List;

/**
 * Callbacks for loading a user-created challenge leaderboard
 */
public class UserCreatedChallengeLeaderboardResponseCallbacks extends ViewSwitchingCallbacksWithFailure<UserCreatedChallengeLeaderboardResponse> {

    // Interface for delegate callback on success
    public interface Delegate {
        public void challengeLeaderboardLoaded(LeaderboardStats stats, List<ChallengeMember> members);
    }
    private Delegate delegate;

    /**
     * Constructor
     *
     * @param context    Current context
     * @param viewSwitcher View switcher passed to the base callbacks
     */
    public UserCreatedChallengeLeaderboardResponseCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(UserCreatedChallengeLeaderboardResponse response) {
        // getStats builds a fresh LeaderboardStats here, so the delegate receives a new object on
        // every success.
        delegate.challengeLeaderboardLoaded(response.getStats(), response.getMembers());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserCreatedChallengeLeaderboardResponseCallbacks)) return false;

        UserCreatedChallengeLeaderboardResponseCallbacks that = (UserCreatedChallengeLeaderboardResponseCallbacks) o;

        // Only the delegate takes part in equality: two null delegates match, and the context and
        // animator are not compared.
        if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }
}
