/*
 * Forwards a cheer or taunt tap on a leaderboard row to the adapter's delegate, tagged with the
 * member key captured at construction.
 */
package com.telmeria.vitalityapp.listener;

import android.view.View;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ChallengeLeaderboardAdapter;

public class CheerTauntClickListener implements View.OnClickListener {

    private String memberGenKey;
    private ChallengeLeaderboardAdapter.Delegate delegate;

    public CheerTauntClickListener(String memberGenKey, ChallengeLeaderboardAdapter.Delegate delegate){
        this.memberGenKey = memberGenKey;
        this.delegate = delegate;
    }

    /**
     * Equality and hashing use only the delegate, so listeners for different members that share a
     * delegate compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheerTauntClickListener)) return false;

        CheerTauntClickListener that = (CheerTauntClickListener) o;

        return delegate != null ? delegate.equals(that.delegate) : that.delegate == null;

    }

    @Override
    public int hashCode() {
        return delegate != null ? delegate.hashCode() : 0;
    }

    @Override
    public void onClick(View v) {
        // Only the cheer button id is checked; a click from any other view is treated as a taunt.
        if (v.getId() == R.id.cheer_button) {
            delegate.didClickCheer(memberGenKey);
        } else {
            delegate.didClickTaunt(memberGenKey);
        }
    }

}
