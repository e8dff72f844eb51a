/*
 * Downloads the user's health report as Base64 PDF data, saves it in the app cache, and opens it
 * in an external PDF viewer. The request starts in onViewCreated, and
 * healthReportPdfDownloadComplete saves the file and then opens it. The reportSaved flag is shared
 * between these steps and the button: once a save has worked, a tap opens the cached file, and
 * otherwise it shows the progress and requests the report again. If no app can view the PDF, a
 * dialog offers to open the Play Store listing of a reader app, and a failed download or save
 * shows an error alert.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.health_report.HealthReportResponse;
import com.telmeria.vitalityapp.api.health_report.HealthReportResponseCallback;
import com.telmeria.vitalityapp.util.ApplicationsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import roboguice.inject.InjectView;

public class HealthReportFragment extends NavigationFragment implements HealthReportResponseCallback.HealthReportCallbackListener {

    @InjectView(R.id.healthy_report_loading_text) TextView healthyReportLoadingText;
    @InjectView(R.id.healthy_report_loading_open_button) Button healthyReportOpen;
    @InjectView(R.id.healthy_report_loading_progressbar)ProgressBar healthyReportProgressBar;
    /**
     * Becomes true only after a complete decode and write; the button and openReport both read it.
     */
    private boolean reportSaved;
    @Inject ApiClient apiClient;
    @Inject ApplicationsUtil applicationsUtil;

    public static final String HEALTHREPORT_DIR = "healthreport";
    public static final String REPORT_PDF = "report.pdf";
    public static final String PLAY_STORE_PDF_PACKAGE_NAME = "com.adobe.reader";
    /**
     * Has to match the authority of the FileProvider declared for the app, or getUriForFile fails.
     */
    public static final String AUTHORITY = "com.telmeria.vitalityapp.healthreportprovider";

    public static HealthReportFragment newInstance() {
        return new HealthReportFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.health_report);
    }

    @Override
    public String getDrawerSelection() {
        return "Health Report";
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
        return inflater.inflate(R.layout.health_report_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        healthyReportOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reportSaved) {
                    openReport();
                } else {
                    showProgressBar(true);
                    // HealthReportFragment.this is needed because a bare this here would be the
                    // click listener.
                    apiClient.getHealthReport(new HealthReportResponseCallback(getContext(), HealthReportFragment.this));
                }
            }
        });
        // The automatic first request; it does not call showProgressBar, so the loading views keep
        // their layout state.
        apiClient.getHealthReport(new HealthReportResponseCallback(getContext(), this));
    }

    @Override
    public void healthReportPdfDownloadComplete(HealthReportResponse healthReportResponse) {
        // Open is attempted even when saving fails, and openReport then shows the error alert.
        reportSaved = saveReportToFile(healthReportResponse);
        showProgressBar(false);
        openReport();
    }

    private void openReport() {
        if (reportSaved) {
            // These paths must match the ones saveReportToFile writes to.
            File reportDir = new File(getContext().getCacheDir(), HEALTHREPORT_DIR);
            final File reportFile = new File(reportDir, REPORT_PDF);
            // A content URI gives the viewer access to the cache file through the provider instead
            // of a raw file path.
            Uri contentUri = FileProvider.getUriForFile(getContext(), AUTHORITY, reportFile);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // setFlags replaces any flags; the read grant lets the receiving app open the content
            // URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(contentUri, "application/pdf");
            // Checking first avoids starting an intent that no installed app can handle.
            if (applicationsUtil.isActivityForIntentAvailable(getContext(), intent)) {
                startActivity(intent);
            } else {
                new AlertDialog.Builder(getContext())
                    .setMessage(R.string.prompt_pdf_reader_install)
                    .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applicationsUtil.openPlayStore(PLAY_STORE_PDF_PACKAGE_NAME);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            }
        } else {
            showHealthReportPdfDownloadErrorAlert();
        }
    }

    private void showProgressBar(boolean show) {
        healthyReportLoadingText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        healthyReportProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        healthyReportOpen.setVisibility(show ? View.INVISIBLE: View.VISIBLE);
    }

    private boolean saveReportToFile(HealthReportResponse healthReportResponse) {
        boolean result = false;
        String pdfDataString = healthReportResponse.getPdfDataString();
        try {
            // Decoding throws IllegalArgumentException on bad Base64, which is caught below and
            // leaves result false.
            byte[] pdfByteArray = Base64.decode(pdfDataString, Base64.DEFAULT);
            File reportDir = new File(getContext().getCacheDir(), HEALTHREPORT_DIR);
            // The return value is ignored, since the directory may already exist from an earlier
            // save.
            reportDir.mkdirs();
            File reportFile = new File(reportDir, REPORT_PDF);

            // The stream is closed also when the write fails, e.g. with the storage full.
            try (FileOutputStream fos = new FileOutputStream(reportFile)) {
                fos.write(pdfByteArray);
            }
            // Reached only when the decode, the write and the close all succeed.
            result = true;
        } catch (IllegalArgumentException | IOException e) {
            Log.e("HVITALITY", e.getMessage(), e);
        }
        return result;
    }

    @Override
    public void healthReportPdfDownloadError() {
        showProgressBar(false);
        showHealthReportPdfDownloadErrorAlert();
    }

    private void showHealthReportPdfDownloadErrorAlert() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sorry)
                .setMessage(R.string.error_load_health_report)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
