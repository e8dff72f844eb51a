/*
 * Shows the member's stored address with an enroll button for the healthy food program, and runs
 * the enrollment flow. The enroll button opens a terms screen that is handed clickListener; when
 * that listener runs, it pops the stack and shows a dialog the user can only close with OK. OK
 * reads the enrollment and membership flags from preferences, pops the stack again, and pushes the
 * fragment built by HealthyFoodsFragmentBuilder from those flags. The screen makes no web request,
 * so it shows its content straight away.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.fragment.builder.HealthyFoodsFragmentBuilder;

import roboguice.inject.InjectView;

public class HealthyFoodsFragment extends NavigationFragment {

    @Inject SharedPreferences sharedPreferences;
    @Inject ApiClient apiClient;

    @InjectView(R.id.address_line_1) TextView addressLineOne;
    @InjectView(R.id.address_line_2) TextView addressLineTwo;
    @InjectView(R.id.switcher) ViewSwitcher switcher;
    @InjectView(R.id.healthy_food_enroll_button) Button enrollButton;

    /**
     * A field rather than a local, so the terms screen can be given this one instance and reach it
     * again through its target fragment.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the terms screen before the confirmation dialog appears.
            navigator.popBackStack();
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.healthy_foods_enrolled_message_title)
                    .setMessage(R.string.healthy_foods_enrolled_message_body)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            boolean healthyFoodsEnrolled = sharedPreferences.getBoolean("HEALTHY_FOODS_ENROLLED", false);
                            boolean isCASMember = sharedPreferences.getBoolean("is_CAS_member", false);
                            boolean isH1Member = sharedPreferences.getBoolean("is_H1_member", false);
                            FragmentManager fragmentManager = getFragmentManager();

                            // The bitwise & gives the same result as && here, since both values
                            // have already been read; the builder gets true only when both flags
                            // are set.
                            HealthyFoodsFragmentBuilder healthyFoodsFragmentBuilder = new HealthyFoodsFragmentBuilder(healthyFoodsEnrolled, isCASMember & isH1Member);
                            // popBackStackImmediate runs the pop synchronously, so it has finished
                            // before the new fragment is swapped in.
                            fragmentManager.popBackStackImmediate();
                            navigator.swapToSubFragment(healthyFoodsFragmentBuilder.build());

                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    };

    public static HealthyFoodsFragment newInstance() {
        return new HealthyFoodsFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged each time the screen resumes, not only when it is first created.
        analytics.logEvent("View_Healthy_Foods");
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.vitality_healthy_food);
    }

    @Override
    public String getDrawerSelection() {
        return "Vitality HealthyFood";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.healthy_foods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX); // There is no web requests made here, so we set the view to displayed.
        // Missing keys show as empty lines.
        addressLineOne.setText(sharedPreferences.getString("ADDRESS_LINE1", ""));
        addressLineTwo.setText(sharedPreferences.getString("ADDRESS_LINE2", ""));
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthyFoodsTACsFragment terms = HealthyFoodsTACsFragment.newInstance(clickListener);
                // Kept by the fragment manager, so a re-created terms screen finds clickListener.
                terms.setTargetFragment(HealthyFoodsFragment.this, 0);
                navigator.swapToSubFragment(terms);
            }
        });
    }
}
