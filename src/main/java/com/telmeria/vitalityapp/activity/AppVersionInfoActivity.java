/*
 * Checks with the app-version API on every resume whether this build must be updated, handing
 * itself to AppVersionInfoResponseCallbacks as the delegate that gets the answer. If an update is
 * required, a dialog's only button opens the returned URL in a viewing activity and closes this
 * screen. Otherwise control moves on to ForceUpdateActivity, carrying over whatever extras
 * launched this activity.
 */
package com.telmeria.vitalityapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.app_version_info.AppVersionInfoApiClient;
import com.telmeria.vitalityapp.api.app_version_info.AppVersionInfoRequestBody;
import com.telmeria.vitalityapp.api.app_version_info.AppVersionInfoResponseCallbacks;

public class AppVersionInfoActivity extends BaseVitalityActivity implements AppVersionInfoResponseCallbacks.Delegate {

    @Inject
    AppVersionInfoApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_version_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs in onResume rather than onCreate, so returning to this screen from the
        // background repeats the check.
        apiClient.isUpdateRequired(new AppVersionInfoRequestBody(), new AppVersionInfoResponseCallbacks(this));
    }

    @Override
    public void updateRequired(final String updateUrl) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_required_title)
                .setMessage(getString(R.string.update_required_text))
                .setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(updateUrl));
                        startActivity(i);
                        // Finishing after the URL is opened keeps this screen off the back stack.
                        finish();
                    }
                });
        builder.show();
    }

    @Override
    public void updateNotRequired() {
        Intent startActivityIntent = new Intent(
                AppVersionInfoActivity.this, ForceUpdateActivity.class);
        // Extras are null when the launching intent carried none, so they are copied only when
        // present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startActivityIntent.putExtras(extras);
        }
        startActivity(startActivityIntent);
        finish();
    }
}
