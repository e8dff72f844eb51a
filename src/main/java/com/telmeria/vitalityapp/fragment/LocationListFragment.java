/*
 * Shows a fixed in-memory list of 26 locations in a ListFragment: when the activity is created,
 * getLocationList builds the BeaconLocationsModel entries and a ThreeLinesAdapter presents them.
 * Nothing is loaded from storage or the network, so changing the locations means editing
 * getLocationList.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.telmeria.vitalityapp.adapter.ThreeLinesAdapter;
import com.telmeria.vitalityapp.model.BeaconLocationsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that displays a list of available locations
 */
public class LocationListFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new list and adapter are built each time this runs, for example after the activity is
        // recreated.
        setListAdapter(new ThreeLinesAdapter(getActivity(), getLocationList()));
    }

    /**
     * Gets list of locations.
     *
     * @return the location list
     */
    private List<BeaconLocationsModel> getLocationList() {
        // The capacity of 26 matches the number of addModel calls below; more entries would only
        // make the list grow past it.
        List<BeaconLocationsModel> locations = new ArrayList<>(26);
        // Arguments go in as title, description, address: the street is passed as the description
        // and the city line as the address. Entries keep this order, and each string is stored
        // exactly as written, trailing spaces included.
        addModel(locations,"Northwind Cabling", "100 Example Rd", "Anytown IL 00001");
        addModel(locations,"Northwind Cabling", "200 Sample Dr ", "Anytown TX 00002");
        addModel(locations,"Northwind Cabling", "100 Example Rd", "Anytown NC 00003");
        addModel(locations,"Example Academy", "300 Sample Ave", "Anytown WI 00004");
        addModel(locations,"Contoso Plant 1", "400 Example Way", "Anytown AL 00005");
        addModel(locations,"Contoso Plant 2", "500 Example Way", "Anytown IN 00006");
        addModel(locations,"Contoso Plant 3 ", "600 Example Way", "Anytown KY 00007");
        addModel(locations,"Contoso Plant 4 ", "700 Example Way", "Anytown MS 00008");
        addModel(locations,"Contoso Plant 5 ", "800 Example Way", "Anytown TX 00009");
        addModel(locations,"Contoso Plant 6 ", "900 Example Way", "Anytown WV 00010");
        addModel(locations,"Contoso Lab 1", "1000 Sample St", "Anytown MI 00011");
        addModel(locations,"Contoso Lab 2", "1100 Sample St", "Anytown MI 00012");
        addModel(locations,"Contoso Lab 3", "1200 Sample St", "Anytown MI 00013");
        addModel(locations,"Contoso Lab 4", "1300 Sample St", "Anytown MI 00014");
        addModel(locations,"Contoso Lab 5 ", "1400 Sample St", "Anytown CA 00015");
        addModel(locations,"Contoso Lab 6 ", "1500 Sample St ", "Anytown AZ 00016");
        addModel(locations,"Fabrikam Services", "1600 Demo Ave", "Anytown MO 00017");
        addModel(locations,"Tailspin", "1700 Demo Ave", "Anytown TN 00018");
        addModel(locations,"Example School District", "1800 Demo Ave", "Anytown WI 00019");
        addModel(locations,"Wellness Site 1", "1900 Demo Blvd", "Anytown KY 00020");
        addModel(locations,"Wellness Site 2", "2000 Demo Blvd", "Anytown AZ 00021");
        addModel(locations,"Wellness Site 3", "2100 Demo Blvd", "Anytown TX 00022");
        addModel(locations,"Wellness Site 4", "2200 Demo Blvd", "Anytown OH 00023");
        addModel(locations,"Wellness Site 5", "2300 Demo Blvd", "Anytown, KY 00024");
        addModel(locations,"Wellness Site 6", "2400 Demo Blvd", "Anytown, KY 00024");
        addModel(locations,"Wellness Site 7", "2500 Demo Blvd", "Anytown KY 00025");

        return locations;
    }

    /**
     * Shortens each entry to one call; the three strings pass straight to the BeaconLocationsModel
     * constructor in the same order.
     */
    private void addModel(List<BeaconLocationsModel> locationsList, String title, String description, String address) {
        locationsList.add(new BeaconLocationsModel(title, description, address));
    }

    /**
     * New instance of the location list fragment.
     *
     * @return the fragment
     */
    public static LocationListFragment newInstance() {
        // Takes no arguments, since every entry is built in code.
        return new LocationListFragment();
    }
}
