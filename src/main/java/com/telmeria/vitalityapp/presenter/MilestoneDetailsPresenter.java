/*
 * Chooses the string resource for an app button: "open" when the injected applicationsUtil finds
 * the package installed, "get" otherwise.
 */
package com.telmeria.vitalityapp.presenter;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.util.ApplicationsUtil;

public class MilestoneDetailsPresenter {
    @Inject
    ApplicationsUtil applicationsUtil;

    public int getTextButton(String packageName) {
        int res = R.string.get_the_app;
        if (applicationsUtil.isInstalled(packageName)) {
            res = R.string.open_the_app;
        }
        return res;
    }
}
