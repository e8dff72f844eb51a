/*
 * Shows the healthy foods enrollment terms. Decline pops the back stack. Accept shows the spinner
 * and posts the enrollment; on success it logs an analytics event, saves the enrolled flag in
 * shared preferences and then runs the click listener that the opening screen supplied.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.CallbacksWithFailure;
import com.telmeria.vitalityapp.api.PostResponse;

import roboguice.inject.InjectView;

public class HealthyFoodsTACsFragment extends NavigationFragment {
    @InjectView(R.id.healthy_food_tac_decline)
    Button decline;
    @InjectView(R.id.healthy_food_tac_accept)
    Button accept;
    @InjectView(R.id.switcher)
    ViewSwitcher switcher;
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    ApiClient apiClient;

    /**
     * Set through newInstance or setClickListener; not stored in any Bundle.
     */
    private View.OnClickListener clickListener;

    /**
     * The listener is kept only in this field, not in the arguments Bundle; the opening screen is
     * also set as the target fragment, which the fragment manager keeps across re-creation.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public String getActionBarTitle() {
        return "Vitality HealthyFood";
    }

    @Override
    public String getDrawerSelection() {
        // Selects no drawer entry.
        return null;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return HealthyFoodsFragment.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.healty_food_enroll_tac, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.popBackStack();
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The spinner covers the screen while the request runs, and the success branch
                // switches back to content.
                switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
                apiClient.enrollInHealthyFoods(new CallbacksWithFailure<PostResponse>(getActivity()) {
                    @Override
                    public void onSuccess(PostResponse response) {
                        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
                        // The event is logged only after the server confirms the enrollment.
                        analytics.logEvent("Healthy_Foods_Enroll_TOS_Accepted");
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("HEALTHY_FOODS_ENROLLED", true);
                        // apply writes the change to disk in the background and does not block the
                        // UI thread.
                        edit.apply();
                        // newInstance sets clickListener. A screen that the system re-created has
                        // none, and takes it from the screen that opened it, its target fragment.
                        if (clickListener == null) {
                            Fragment opener = getTargetFragment();
                            clickListener = opener instanceof HealthyFoodsFragment ? ((HealthyFoodsFragment) opener).clickListener
                                    : ((H1CASHealthyFoodsFragment) opener).clickListener;
                        }
                        // It receives the accept button as its view.
                        clickListener.onClick(v);
                    }
                });
            }
        });
    }

    /**
     * No arguments are set, so the listener exists only in the field and is lost when the system
     * re-creates the fragment.
     */
    public static HealthyFoodsTACsFragment newInstance(View.OnClickListener clickListener) {
        HealthyFoodsTACsFragment res = new HealthyFoodsTACsFragment();
        res.setClickListener(clickListener);
        return res;
    }
}
