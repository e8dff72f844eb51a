/*
 * Shows the questions of one health assessment category, tracks how many are still unanswered, and
 * submits the answers once every question has one. The category arrives through the fragment
 * arguments and is read in onCreate, before onViewCreated uses its id to request the questions.
 * questionsDidLoad builds the QuestionsAdapter, and updateQuestions recomputes the progress and
 * turns the submit button on or off. After a submit, answersSubmitted logs an analytics event,
 * shows the server's alert and a one-time web notice, and then pops back to the categories screen.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.health_assessment.Category;
import com.telmeria.vitalityapp.api.health_assessment.HAQuestionsResponseCallbacks;
import com.telmeria.vitalityapp.api.health_assessment.SubmitHAAnswersRequestBody;
import com.telmeria.vitalityapp.api.health_assessment.SubmitHAAnswersResponseCallbacks;
import com.telmeria.vitalityapp.model.HAAnsweredQuestion;
import com.telmeria.vitalityapp.model.HAQuestion;
import com.telmeria.vitalityapp.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

import roboguice.inject.InjectView;

public class HAQuestionsFragment extends NavigationFragment implements  QuestionsAdapter.Delegate,
                                                                        HAQuestionsResponseCallbacks.QuestionsDidLoadDelegate,
                                                                        SubmitHAAnswersResponseCallbacks.SubmittedDelegate {

    /**
     * Set in onCreate from the arguments; the action bar title, the requests and the analytics
     * path all read it.
     */
    private Category category;

    @Inject ApiClient client;
    @Inject ImageLoader imageLoader;
    @Inject SharedPreferences sharedPreferences;

    @InjectView(R.id.switcher) ViewSwitcher switcher;
    @InjectView(R.id.ha_questions_list) ListView haQuestionsList;
    @InjectView(R.id.progress_bar) ProgressBar progressBar;
    @InjectView(R.id.progress_text) TextView progressText;
    @InjectView(R.id.submit) TextView submitView;

    private static final String CATEGORY_ARGUMENT = "category";

    /**
     * Null until questionsDidLoad runs; updateQuestions and submitAnswers both read it.
     */
    private QuestionsAdapter questionAdapter;

    public static HAQuestionsFragment newInstance(Category category) {
        Bundle args = new Bundle();
        // Stored as Serializable in the arguments, so it is restored when the fragment is
        // re-created.
        args.putSerializable(CATEGORY_ARGUMENT, category);
        HAQuestionsFragment fragment = new HAQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before onViewCreated, which reads category.id.
        category = (Category) getArguments().getSerializable(CATEGORY_ARGUMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ha_questions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        client.getHealthAssessmentQuestions(category.id, new HAQuestionsResponseCallbacks(getActivity(), switcher, this));
        // Submitting stays off until the questions load and updateQuestions finds none left
        // unanswered.
        submitView.setEnabled(false);
    }

    @Override
    public String getActionBarTitle() {
        return category.name;
    }

    @Override
    public String getDrawerSelection() {
        return HACategoriesFragment.DRAWER_SELECTION;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        // Returning false turns the drawer indicator off for this screen.
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return HACategoriesFragment.class;
    }

    @Override
    public void questionsDidLoad(List<HAQuestion> questions, List<HAAnsweredQuestion> answeredQuestions) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        questionAdapter = new QuestionsAdapter(getActivity(), this, questions, answeredQuestions);
        haQuestionsList.setAdapter(questionAdapter);
        // Sets the initial progress and button state from the answers that came back with the
        // questions.
        updateQuestions();
    }

    @Override
    public void answersSubmitted(String alert) {
        logAnalytics();
        if (alert != null && !alert.isEmpty()) {
            Toast.makeText(getActivity(), alert, Toast.LENGTH_LONG).show();
        }
        // The key is absent on first use, so the notice shows only once; commit writes the flag
        // synchronously.
        if (!sharedPreferences.getBoolean("online_ha_alert_shown", false)) {
            showInformativeDialog();
            sharedPreferences.edit().putBoolean("online_ha_alert_shown", true).commit();
        }
        // Pops back to the categories screen, which is named by its DRAWER_SELECTION.
        navigator.popBackStack(HACategoriesFragment.DRAWER_SELECTION);
    }

    @Override
    public void updateQuestions() {
        int unansweredQuestions = updateQuestionsRemaining();
        if (unansweredQuestions == 0) {
            submitView.setEnabled(true);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner covers the list while the request is in flight.
                    switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
                    submitAnswers();
                }
            });
        } else {
            submitView.setEnabled(false);
            // Clearing the listener as well as disabling the view means no stale submit handler
            // remains when an answer is cleared.
            submitView.setOnClickListener(null);
        }
    }

    private void showInformativeDialog() {
        new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.health_assessment_web_alert)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
    }

    private void submitAnswers() {
        // Sends the adapter's current answers for this category, with this fragment as the
        // delegate that receives answersSubmitted.
        client.submitHAAnswers(new SubmitHAAnswersRequestBody(category.id, questionAdapter.getAnsweredQuestions()),
                               new SubmitHAAnswersResponseCallbacks(getActivity(), switcher, this));
    }

    private int updateQuestionsRemaining() {
        int answeredQuestions = questionAdapter.answeredQuestionsCount();
        int remaining = questionAdapter.remainingQuestionsCount();
        // The count is passed twice: once to pick the plural form and once as the format argument.
        progressText.setText(getResources().getQuantityString(R.plurals.questions_remaining, remaining, remaining));
        progressBar.setProgress(calculateProgress(questionAdapter.getCount(), answeredQuestions));
        return remaining;
    }

    private int calculateProgress(int total, int answered) {
        // Integer division truncates; for example, 2 of 3 answered gives 200 / 3 = 66.
        return (answered * 100) / total;
    }

    private void logAnalytics() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("path", category.name);
        analytics.logEvent("HA_Answers_Submitted", data);
    }
}
