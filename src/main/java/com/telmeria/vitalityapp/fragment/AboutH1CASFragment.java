/*
 * About screen variant for members flagged as both H1 and CAS, selected by AboutFragmentProvider.
 * It uses the same navigation settings as the plain about screen but is inflated from its own
 * layout.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;

public class AboutH1CASFragment extends NavigationFragment {

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.about_title);
    }

    @Override
    public String getDrawerSelection() {
        return "About";
    }

    public static AboutH1CASFragment newInstance() {
        return new AboutH1CASFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_h1_cas, container, false);
        TextView appVersionNumberTextView = (TextView) view.findViewById(R.id.txt_version);
        // The localized prefix from resources is joined by a space to the fixed version number.
        appVersionNumberTextView.setText(getString(R.string.about_version_prefix) + " 1.6.6");
        return view;
    }
}
