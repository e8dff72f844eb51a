/*
 * Read-only healthy-food index screen that shows the two address lines stored in
 * SharedPreferences; it has no parent screen and enables the drawer indicator.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;

import roboguice.inject.InjectView;

public class H1CASHealthyFoodsIndexFragment extends NavigationFragment {

    /**
     * Fragments need a public no-argument constructor so the system can re-create them;
     * newInstance uses it too.
     */
    public H1CASHealthyFoodsIndexFragment() {

    }

    public static H1CASHealthyFoodsIndexFragment newInstance() {
        return new H1CASHealthyFoodsIndexFragment();
    }

    @InjectView(R.id.address_line_1)
    TextView addressLineOne;

    @InjectView(R.id.address_line_2)
    TextView addressLineTwo;

    @Inject
    SharedPreferences sharedPreferences;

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
        return inflater.inflate(R.layout.h1cas_hf_index_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing keys show as empty lines; the text is read each time the view is created.
        addressLineOne.setText(sharedPreferences.getString("ADDRESS_LINE1",""));
        addressLineTwo.setText(sharedPreferences.getString("ADDRESS_LINE2",""));
    }
}
