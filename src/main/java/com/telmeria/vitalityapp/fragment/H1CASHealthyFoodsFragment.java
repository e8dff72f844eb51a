/*
 * Shows the healthy-food enrollment screen with the two address lines saved in SharedPreferences.
 * The enroll button opens a terms screen and hands it clickListener. When that listener runs, it
 * pops the terms screen and shows a confirmation dialog that cannot be cancelled. Pressing OK pops
 * once more at once and swaps in the fragment that HealthyFoodsFragmentBuilder picks from the
 * stored enrolled flag and H1CAS membership. Each resume logs a view event.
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
import com.telmeria.vitalityapp.util.SharedPreferencesUtil;

import roboguice.inject.InjectView;

public class H1CASHealthyFoodsFragment extends NavigationFragment {

    public static H1CASHealthyFoodsFragment newInstance() {
        return new H1CASHealthyFoodsFragment();
    }

    @Inject
    SharedPreferences sharedPreferences;

    @InjectView(R.id.address_line_1)
    TextView addressLineOne;

    @InjectView(R.id.address_line_2)
    TextView addressLineTwo;

    @InjectView(R.id.healthy_food_enroll_button)
    Button enrollButton;

    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @Inject
    ApiClient apiClient;

    @Inject
    SharedPreferencesUtil sharedPreferencesUtil;

    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning from the terms screen counts as another view.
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
        // No parent screen; together with the drawer indicator being enabled, this marks the
        // screen as top-level.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h1cas_healthy_foods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows content straight away, since nothing here waits on a network call.
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // A missing address key shows as an empty line rather than failing.
        addressLineOne.setText(sharedPreferences.getString("ADDRESS_LINE1",""));
        addressLineTwo.setText(sharedPreferences.getString("ADDRESS_LINE2",""));
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms fragment gets clickListener to run when the user accepts the terms.
                HealthyFoodsTACsFragment terms = HealthyFoodsTACsFragment.newInstance(clickListener);
                // Kept by the fragment manager, so a re-created terms screen finds clickListener.
                terms.setTargetFragment(H1CASHealthyFoodsFragment.this, 0);
                navigator.swapToSubFragment(terms);
            }
        });
    }

    /**
     * A field rather than a local, so the same listener object is handed to every terms screen
     * opened from here.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Removes the terms screen before the dialog appears over this screen.
            navigator.popBackStack();
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.h1cas_healthy_foods_enrolled_message_title)
                    .setMessage(R.string.h1cas_healthy_foods_enrolled_message_body)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isH1CASMember = sharedPreferencesUtil.isH1CASMember();
                            final FragmentManager fragmentManager = getFragmentManager();
                            // The enrolled flag is read when OK is pressed and is false when
                            // unset; with membership, it decides which fragment the builder
                            // returns.
                            HealthyFoodsFragmentBuilder healthyFoodsFragmentBuilder = new HealthyFoodsFragmentBuilder(sharedPreferences.getBoolean("HEALTHY_FOODS_ENROLLED", false), isH1CASMember);
                            // popBackStackImmediate finishes its pop before swapToSubFragment adds
                            // the built fragment.
                            fragmentManager.popBackStackImmediate();
                            navigator.swapToSubFragment(healthyFoodsFragmentBuilder.build());
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    };
}
