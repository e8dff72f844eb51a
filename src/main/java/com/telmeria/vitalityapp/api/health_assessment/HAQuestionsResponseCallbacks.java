/*
 * Passes the loaded health assessment questions and prior answers to a delegate once the request
 * succeeds. onSuccess is the only hook overridden, so view switching stays with the base
 * callbacks.
 */
package com.telmeria.vitalityapp.api.health_assessment;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.HAAnsweredQuestion;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.List;

public class HAQuestionsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<HAQuestionsResponse> {

	public interface QuestionsDidLoadDelegate {
		public void questionsDidLoad(List<HAQuestion> questions, List<HAAnsweredQuestion> answeredQuestions);
	}
	/**
	 * Package-private and set only in the constructor; onSuccess calls it without a null check.
	 */
	QuestionsDidLoadDelegate delegate;

	public HAQuestionsResponseCallbacks(Context context, ViewSwitcher viewSwitcher, QuestionsDidLoadDelegate delegate) {
		super(context, viewSwitcher);
		this.delegate = delegate;
	}

	@Override
	public void onSuccess(HAQuestionsResponse response) {
		delegate.questionsDidLoad(response.getQuestions(), response.getAnsweredQuestions());
	}
}
