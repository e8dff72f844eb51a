/*
 * Screen whose single button sends the user to the app with package NEW_APP_PACKAGE: it opens that
 * app if it is installed, or its Play Store page if not.
 */
package com.telmeria.vitalityapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.util.ApplicationsUtil;

public class ForceUpdateActivity extends BaseVitalityActivity {

    /**
     * One package name serves both the install check and the store lookup, so both branches always
     * target the same app.
     */
    public final static String NEW_APP_PACKAGE ="com.telmeria.vitality.app";

    @Inject
    ApplicationsUtil applicationsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update);
        final Button btnLink = (Button) findViewById(R.id.btn_get_new_app);

        // Without this null check, a layout that has no btn_get_new_app view would crash on the
        // listener call.
        if(btnLink != null) {
            btnLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(applicationsUtil.isInstalled(NEW_APP_PACKAGE)){
                        applicationsUtil.openApplication(NEW_APP_PACKAGE, null);
                    }else{
                        applicationsUtil.openPlayStore(NEW_APP_PACKAGE);
                    }
                }
            });
        }
    }
}
