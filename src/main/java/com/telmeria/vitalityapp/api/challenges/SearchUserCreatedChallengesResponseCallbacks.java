/*
 * Callbacks for searching user-created challenges: only success does anything, passing the found
 * challenges to the delegate, while the completion, unauthorized and failure hooks have empty
 * bodies.
 */
package com.telmeria.vitalityapp.api.challenges;

import android.content.Context;
import android.widget.ViewAnimator;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Challenge;

import java.util.List;

public class SearchUserCreatedChallengesResponseCallbacks extends ViewSwitchingCallbacksWithFailure<SearchUserCreatedChallengesResponse> {

    public interface Delegate {
        void searchResultsLoaded(List<Challenge> challenges);
    }

    private Delegate delegate;

    public SearchUserCreatedChallengesResponseCallbacks(Context context, ViewAnimator viewSwitcher, Delegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(SearchUserCreatedChallengesResponse response) {
        // Success is the one path that reaches the delegate; a failed search calls nothing.
        delegate.searchResultsLoaded(response.getChallenges());
    }

    // Search runs quietly: completion, auth and failure events are ignored.
    @Override
    public void onComplete() {}

    @Override
    public void onUnauthorized() {}

    @Override
    public void onFailure(SearchUserCreatedChallengesResponse response) {}

}
