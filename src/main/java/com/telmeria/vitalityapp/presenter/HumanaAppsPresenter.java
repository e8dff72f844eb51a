/*
 * Maps the package names of three companion apps to icon drawables, and picks a button label based
 * on whether that app is installed. getIconResource is a pure lookup. getTextButton needs the
 * injected applicationsUtil to be set before it is called.
 */
package com.telmeria.vitalityapp.presenter;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.util.ApplicationsUtil;

public class HumanaAppsPresenter {

    public static final String HUMANA_RIGHTSOURCE = "com.telmeria.rightsource";
    public static final String HUMANA_MYHUMANA = "com.rhomobile.myhumana";
    public static final String HUMANA_MYHEALTH = "com.telmeria.myhealth";
    public static final String GET_THE_APP = "Get the app";
    public static final String OPEN_THE_APP = "Open the app";

    @Inject
    ApplicationsUtil applicationsUtil;

    public int getIconResource(String packageName) {
       // -1 is returned when packageName matches none of the three constants. A null packageName
       // throws NullPointerException at the first equals.
       int res = -1;
        if (packageName.equals(HUMANA_RIGHTSOURCE)){
            res = R.drawable.ic_humana_apps_humanapharmacy;
        }
        if (packageName.equals(HUMANA_MYHUMANA)) {
            res = R.drawable.ic_humana_apps_myhumana;
        }
        if (packageName.equals(HUMANA_MYHEALTH)) {
            res = R.drawable.ic_humana_apps_myhealth;
        }
        return res;
    }

    public String getTextButton(String packageName) {
        // The label stays "Get the app" unless isInstalled reports the package as present.
        String res = GET_THE_APP;
        if (applicationsUtil.isInstalled(packageName)) {
            res = OPEN_THE_APP;
        }
        return res;
    }

}
