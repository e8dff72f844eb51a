/*
 * Shows the health assessment categories after loading them from the API, with a privacy-notice
 * header row, an overall progress bar and text, and a one-time informative dialog. onViewCreated
 * shows the spinner and starts the request with this fragment as delegate; categoriesLoaded then
 * fills the list and wires the clicks. A header click opens the privacy notice in a browser, and a
 * category click opens its questions screen. When the reward manager allows it, a reward dialog is
 * shown whose claim button sets a preference flag and moves to the dashboard.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.HACategoriesAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.health_assessment.Category;
import com.telmeria.vitalityapp.api.health_assessment.HACategoriesResponseCallbacks;
import com.telmeria.vitalityapp.util.CardBuilderProvider;
import com.telmeria.vitalityapp.util.HARewardManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectView;

public class HACategoriesFragment extends NavigationFragment implements HACategoriesResponseCallbacks.Delegate {

    @Inject ApiClient apiClient;
    @Inject CardBuilderProvider provider;
    @Inject HARewardManager haRewardManager;
    @Inject SharedPreferences sharedPreferences;

    @InjectView(R.id.switcher) ViewSwitcher switcher;
    @InjectView(R.id.ha_category_list) ListView categoryList;
    @InjectView(R.id.progress_bar) ProgressBar progressBar;
    @InjectView(R.id.progress_text) TextView progressTextView;

    /**
     * Serves as both the action bar title and the drawer selection, and HAQuestionsFragment uses
     * it as its drawer entry and as the back-stack name it pops to after submitting.
     */
    public static final String DRAWER_SELECTION = "Health Assessment";

    public static NavigationFragment newInstance() {
        return new HACategoriesFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until categoriesLoaded switches the switcher to the content child.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // This fragment implements the callbacks' Delegate, which is how categoriesLoaded is
        // reached.
        apiClient.getHealthAssessmentCategories(new HACategoriesResponseCallbacks(getActivity(), switcher, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ha_categories, container, false);
    }

    @Override
    public String getActionBarTitle() {
        return DRAWER_SELECTION;
    }

    @Override
    public String getDrawerSelection() {
        return DRAWER_SELECTION;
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
    public void categoriesLoaded(final List<Category> categories, final String progressText, final float progressValue) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // The header takes list position 0, so every category row sits one position after its
        // index in categories.
        categoryList.addHeaderView(buildPrivacyHeader());
        categoryList.setAdapter(new HACategoriesAdapter(getActivity(), categories, provider));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the privacy header; for example, position 3 maps to
                // categories.get(2) below.
                if (position == 0) {
                    launchUrl("https://www.healthplan.example/legal-and-privacy/notice-of-privacy-practices");
                } else {
                    navigator.swapToSubFragment(HAQuestionsFragment.newInstance(categories.get(position - 1)));
                }
            }
        });

        // The manager decides from the reported progress whether the first-reward dialog is due;
        // its claim button runs the listener built here.
        if (haRewardManager.shouldShowFirstRewardDialog(progressValue)) {
            final DashboardFragment dashboardFragment = DashboardFragment.newInstance();
            DialogInterface.OnClickListener showDashboardClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is written before the swap, so the dashboard can already read it
                    // when it opens.
                    sharedPreferences.edit().putBoolean("ha_mall_webview_requested", true).apply();
                    navigator.swapToSubFragment(dashboardFragment);
                }
            };
            haRewardManager.setClaimRewardClickListener(showDashboardClickListener);
            haRewardManager.showYesNoRewardDialog();
        }
        // progressValue is a fraction, so 0.375 becomes 37 after the cast truncates the decimal
        // part.
        progressBar.setProgress((int) (progressValue * 100));
        progressTextView.setText(progressText);
        // Runs after the list and progress are set up, so the dialog appears over a filled screen.
        if (firstVisit()) {
            showInformativeDialog();
        }
    }

    /**
     * ACTION_VIEW with an http(s) URI lets any installed browser handle the page.
     */
    private void launchUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        getActivity().startActivity(browserIntent);
    }

    private View buildPrivacyHeader() {
        TextView view = new TextView(getActivity());
        view.setText(getFormattedConsentText(getResources().getString(R.string.health_assessment_privacy)));
        // The left padding is given in pixels, not dp.
        view.setPadding(15, 0, 0, 0);
        return view;
    }

    private SpannableString getFormattedConsentText(String privacyText) {
        SpannableString spannableString = new SpannableString(privacyText);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.green));
        Pattern pattern = Pattern.compile("Notice of Privacy Practices");
        Matcher matcher = pattern.matcher(privacyText);
        // Only the first occurrence of the phrase is coloured; start and end come from that match.
        matcher.find();
        spannableString.setSpan(greenSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private boolean firstVisit() {
        // True until showInformativeDialog has stored the flag, including on a fresh install where
        // the key is absent.
        return !sharedPreferences.getBoolean("questions_section_visited", false);
    }

    private void showInformativeDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.question_informative_dialog)
                .setPositiveButton(android.R.string.yes, null)
                .show();
        // show() returns at once, so the flag is stored as soon as the dialog opens, and it is
        // never shown again even if it is dismissed unread.
        sharedPreferences.edit().putBoolean("questions_section_visited", true).apply();
    }
}
