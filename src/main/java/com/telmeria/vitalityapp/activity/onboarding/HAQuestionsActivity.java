/*
 * Shows the health-assessment questions for the path id it received. It fetches them behind a
 * spinner and lists them in a ListView with a page indicator, a prompt header and a Next footer.
 * The adapter reports answer changes through updateQuestions. Next is enabled only while the
 * adapter says every question has an answer. Pressing Next submits the path id with the answered
 * questions. answersSubmitted then opens the main screen, starts the onboarding-completion service
 * and shows any prompt the server returned.
 */
package com.telmeria.vitalityapp.activity.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.AuthorizedActivity;
import com.telmeria.vitalityapp.activity.VitalityActivity;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.health_assessment.HAQuestionsResponseCallbacks;
import com.telmeria.vitalityapp.api.health_assessment.SubmitHAAnswersRequestBody;
import com.telmeria.vitalityapp.api.health_assessment.SubmitHAAnswersResponseCallbacks;
import com.telmeria.vitalityapp.model.HAAnsweredQuestion;
import com.telmeria.vitalityapp.model.HAQuestion;
import com.telmeria.vitalityapp.service.CompleteOnboardingService;

import java.util.List;

import roboguice.inject.InjectView;

public class HAQuestionsActivity extends AuthorizedActivity implements QuestionsAdapter.Delegate, HAQuestionsResponseCallbacks.QuestionsDidLoadDelegate, SubmitHAAnswersResponseCallbacks.SubmittedDelegate {
	@InjectView(R.id.content) ListView listView;
	@InjectView(R.id.switcher) ViewSwitcher switcher;
	@Inject ApiClient apiClient;
	@Inject LayoutInflater inflater;
	
	private QuestionsAdapter questionsAdapter;
	private String pathId;
	private View nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.onboarding_health_assessment_questions);
		this.switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
		// Set by ChoosePathActivity. It is used both to fetch the questions and to submit the
		// answers.
		this.pathId = this.getIntent().getStringExtra("selected_path");
		this.apiClient.getHealthAssessmentQuestions(
		    this.pathId,
				new HAQuestionsResponseCallbacks(this, this.switcher, this));
	}

	@Override
	public void questionsDidLoad(List<HAQuestion> questions, List<HAAnsweredQuestion> answeredQuestions) {
		this.switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);

		// The two headers are added only on the first load, so a repeated load does not stack
		// duplicates. The footer is created in the same block, which is also where nextButton is
		// assigned.
		if (this.listView.getHeaderViewsCount() < 2) {
			// Passing false makes the headers and footer non-selectable list rows.
			this.listView.addHeaderView(this.getPageIndicator(), null, false);
			this.listView.addHeaderView(this.getHeaderListView(), null, false);
			this.listView.addFooterView(this.getFooterListView(), null, false);
		}

		// Existing answers are passed in, so questions answered before start out filled.
		this.questionsAdapter = new QuestionsAdapter(this, this, questions, answeredQuestions);
		this.listView.setAdapter(this.questionsAdapter);
		// Runs after the adapter is set, because the check asks this adapter whether all questions
		// are answered.
		this.tryToEnableNextButton();
	}

	@Override
	public void answersSubmitted(String prompt) {
		Intent intent = new Intent(this, VitalityActivity.class);
        String uri = getIntent().getStringExtra("selected_motivator_image");
        intent.putExtra("selected_motivator_image", uri);
        startActivity(intent);
        startService(new Intent(this, CompleteOnboardingService.class));

		// A toast is shown only for a non-null, non-empty prompt.
		if (prompt != null && !prompt.isEmpty()) {
			Toast.makeText(this, prompt, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void updateQuestions() {
		this.tryToEnableNextButton();
	}

	private void tryToEnableNextButton() {
		boolean allQuestionsAnswered = this.questionsAdapter.areAllQuestionsAnswered();
		this.nextButton.setEnabled(allQuestionsAnswered);
	}

	private View getPageIndicator() {
		return this.inflater.inflate(
				R.layout.page_indicator_full,
				this.listView,
				false);
	}

	private View getHeaderListView() {
		View topLeafsHeader = this.inflater.inflate(R.layout.top_leafs_header, this.listView, false);
		TextView leafsHeaderText = (TextView) topLeafsHeader.findViewById(R.id.leafs_header_text);
		leafsHeaderText.setText(this.getResources().getText(R.string.health_assessment_prompt));

		return topLeafsHeader;
	}

	private View getFooterListView() {
		this.nextButton = this.inflater.inflate(R.layout.next_button, this.listView, false);

		this.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner hides the list while the submission is in flight.
				// SubmitHAAnswersResponseCallbacks then calls answersSubmitted on this activity.
				HAQuestionsActivity.this.switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
				HAQuestionsActivity.this.apiClient.submitHAAnswers(
						new SubmitHAAnswersRequestBody(HAQuestionsActivity.this.pathId, HAQuestionsActivity.this.questionsAdapter.getAnsweredQuestions()),
						new SubmitHAAnswersResponseCallbacks(HAQuestionsActivity.this, HAQuestionsActivity.this.switcher, HAQuestionsActivity.this));
			}
		});

		return this.nextButton;
	}

}
