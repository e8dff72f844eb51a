/*
 * Lists three fixed partner apps in a ListView, each built from a description string resource, a
 * name string resource and an Android package name. Tapping a row looks up its item through the
 * adapter. If the package is installed, applicationsUtil opens it and is passed the stored session
 * id; otherwise the package name goes to applicationsUtil.openPlayStore.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.HumanaAppAdapter;
import com.telmeria.vitalityapp.model.HumanaApp;
import com.telmeria.vitalityapp.presenter.HumanaAppsPresenter;
import com.telmeria.vitalityapp.util.ApplicationsUtil;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class HumanaAppsFragment extends NavigationFragment {

    /**
     * Hard-coded, unlike the app descriptions and names, which come from string resources.
     */
    private static final String HUMANA_APPS_ACTION_BAR_TITLE = "Partner apps";

    @InjectView(R.id.content)
    ListView content;

    @Inject
    ApplicationsUtil applicationsUtil;

    @Inject
    HumanaAppsPresenter humanaAppsPresenter;

    public static HumanaAppsFragment newInstance() {
        return new HumanaAppsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.humana_apps,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Insertion order is display order; each constructor takes the description resource first,
        // then the name resource, then the package name.
        ArrayList<HumanaApp> humanaApps = new ArrayList<>();
        HumanaApp myHumana = new HumanaApp(R.string.txt_humana_apps_myhumana_description, R.string.txt_humana_apps_myhumana_name, "com.rhomobile.myhumana");
        HumanaApp rightSource = new HumanaApp(R.string.txt_humana_apps_rightsource_description, R.string.txt_humana_apps_rightsource_name, "com.telmeria.rightsource");
        HumanaApp myHealth = new HumanaApp(R.string.txt_humana_apps_myhealth_description, R.string.txt_humana_apps_myhealth_name, "com.telmeria.myhealth");

        humanaApps.add(myHumana);
        humanaApps.add(rightSource);
        humanaApps.add(myHealth);
        // The injected presenter is handed to the adapter, and the click listener later reads
        // items back from that adapter.
        HumanaAppAdapter humanaAppAdapter = new HumanaAppAdapter(getActivity(), humanaAppsPresenter);
        humanaAppAdapter.addAll(humanaApps);
        content.setAdapter(humanaAppAdapter);

        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the list's current adapter by the tapped position, not
                // from the local humanaApps list.
                onHumanaAppClicked((HumanaApp) content.getAdapter().getItem(position));
            }
        });

    }

    @Override
    public String getActionBarTitle() {
        return HUMANA_APPS_ACTION_BAR_TITLE;
    }

    @Override
    public String getDrawerSelection() {
        return null;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    private void onHumanaAppClicked(HumanaApp humanaApp) {
        // The installed check picks the path: an installed package is opened with the session id
        // from default shared preferences, which is null when none is stored.
        if (applicationsUtil.isInstalled(humanaApp.getPackageName())) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            applicationsUtil.openApplication(humanaApp.getPackageName(), sharedPreferences.getString("session_id", null));
        } else {
            applicationsUtil.openPlayStore(humanaApp.getPackageName());
        }
    }
}
