/*
 * About screen for members who do not hold both the H1 and CAS flags. It inflates the about layout
 * and writes a version label built from a localized prefix and a fixed version string. It is a
 * top-level drawer destination, with no parent fragment, the drawer indicator shown and "About" as
 * the drawer selection.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;

public class AboutFragment extends NavigationFragment {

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

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);

        TextView appVersionNumberTextView = (TextView) view.findViewById(R.id.txt_version);
        appVersionNumberTextView.setText(getString(R.string.about_version_prefix) + " 1.6.6");


        return view;
    }
}
