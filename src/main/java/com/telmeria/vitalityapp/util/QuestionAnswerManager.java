/*
 * Tracks the selected answers of a questionnaire in which a question can depend on one answer of
 * another question. Selections live in a multimap keyed by question; the constructor seeds it from
 * previously answered questions, and setSelectedAnswers changes it. getAnswerableQuestions walks
 * each question's chain of parent answers to decide visibility, then drops stored selections for
 * questions that are no longer visible. That call therefore also changes what getAnsweredQuestions
 * and getAnsweredQuestionsCount report. Answers with no id are free-text answers that carry only
 * their text.
 */
package com.telmeria.vitalityapp.util;

import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAAnsweredQuestion;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.roboguice.shaded.goole.common.base.Predicate;
import org.roboguice.shaded.goole.common.collect.HashMultimap;
import org.roboguice.shaded.goole.common.collect.Iterables;
import org.roboguice.shaded.goole.common.collect.Multimap;

public class QuestionAnswerManager {

	/**
	 * Under the HashMultimap contract, equal answers for one question are kept only once, so
	 * duplicate selections collapse.
	 */
	private Multimap<HAQuestion, HAAnswer> questionAnswerMultiMap;
	private List<HAQuestion> questions;

	/**
	 * Every answered question id must match a question in the list; otherwise questionFor returns
	 * null and question.getAnswers() throws. An answer id that is absent from that question's
	 * answers is stored as a null value.
	 */
	public QuestionAnswerManager(List<HAQuestion> questions, List<HAAnsweredQuestion> answeredQuestions) {
		this.questions = questions;
		questionAnswerMultiMap = HashMultimap.create();

		for (HAAnsweredQuestion answeredQuestion : answeredQuestions) {
			HAQuestion question = questionFor(questions, answeredQuestion.getQuestionId());
			questionAnswerMultiMap.put(question, answerForAnsweredQuestion(question.getAnswers(), answeredQuestion));
		}
	}

	/**
	 * Answers without an id become text entries and the rest become id pairs. The order follows
	 * the multimap, not the question list.
	 */
	public List<HAAnsweredQuestion> getAnsweredQuestions() {
		List<HAAnsweredQuestion> answers = new ArrayList<HAAnsweredQuestion>();

		for (Map.Entry<HAQuestion, HAAnswer> entry : questionAnswerMultiMap.entries()) {
			HAQuestion question = entry.getKey();
			HAAnswer answer = entry.getValue();

			answers.add(answer.getId() == null ? new HAAnsweredQuestion(question.getId(), answer.getText())
					: new HAAnsweredQuestion(question.getId().intValue(), answer.getId().intValue()));

		}

		return answers;
	}

	public void setSelectedAnswers(HAQuestion answeredQuestion, Collection<HAAnswer> selectedAnswers) {
		questionAnswerMultiMap.replaceValues(answeredQuestion, selectedAnswers);
	}

	/**
	 * Returns the multimap's live view for the question, which is empty when nothing is selected.
	 */
	public Collection<HAAnswer> getSelectedAnswers(HAQuestion question) {
		return questionAnswerMultiMap.get(question);
	}

	/**
	 * Counts distinct questions with at least one selection, not the number of answers.
	 */
	public int getAnsweredQuestionsCount() {
		return questionAnswerMultiMap.keySet().size();
	}

	/**
	 * Keeps the original question order. Example: if Q2's parent answer 7 belongs to Q1, Q2
	 * appears only while Q1 is visible and has answer 7 selected. If answer 7 is deselected, the
	 * next call omits Q2 and discards Q2's selections.
	 */
	public List<HAQuestion> getAnswerableQuestions() {
		List<HAQuestion> answerableQuestions = new ArrayList<HAQuestion>();
		for (HAQuestion question : questions) {
			if (shouldQuestionBeShown(question))
				answerableQuestions.add(question);
		}
		removeInvalidAnswers(answerableQuestions);
		return answerableQuestions;
	}

	private void removeInvalidAnswers(List<HAQuestion> answerableQuestions) {
		// Removing a key through the key set deletes every answer stored under it.
		Iterator<HAQuestion> questionIterator = questionAnswerMultiMap.keySet().iterator();
		while (questionIterator.hasNext()) {
			HAQuestion questionToRemove = questionIterator.next();
			if (!answerableQuestions.contains(questionToRemove)) {
				questionIterator.remove();
			}
		}
	}

	private HAQuestion questionFor(List<HAQuestion> questions, final int questionId) {
		return Iterables.find(questions, new Predicate<HAQuestion>() {
			@Override
			public boolean apply(HAQuestion q) {
				return q.getId().intValue() == questionId;
			}
		}, null);
	}

	private HAAnswer answerForAnsweredQuestion(List<HAAnswer> answers, HAAnsweredQuestion answeredQuestion) {
		return answeredQuestion.getAnswerId() == null ? new HAAnswer(answeredQuestion.getAnswerValue()) : answerForId(
				answers, answeredQuestion.getAnswerId());
	}

	/**
	 * A question whose parent answer id matches no question's answers is also shown, because
	 * getParentQuestion then returns null.
	 */
	private boolean shouldQuestionBeShown(HAQuestion question) {
		HAQuestion parentQuestion = getParentQuestion(question);
		return parentQuestion == null || isParentAnswerSelected(parentQuestion, question.getParentAnswerId());
	}

	private HAAnswer answerForId(List<HAAnswer> answers, final Integer answerId) {
		return answerId != null ? Iterables.find(answers, new Predicate<HAAnswer>() {
			@Override
			public boolean apply(HAAnswer a) {
				return answerId.equals(a.getId());
			}
		}, null) : null;
	}

	/**
	 * Recurses through shouldQuestionBeShown, so a hidden ancestor hides the whole chain below it.
	 */
	private boolean isParentAnswerSelected(HAQuestion parentQuestion, Integer answerId) {
		HAAnswer parentAnswer = answerForId(parentQuestion.getAnswers(), answerId);
		return answerSelected(parentQuestion, parentAnswer) && shouldQuestionBeShown(parentQuestion);

	}

	private HAQuestion getParentQuestion(HAQuestion childQuestion) {
		Integer parentAnswerId = childQuestion.getParentAnswerId();
		return parentAnswerId == null ? null : getQuestionForAnswerId(parentAnswerId);
	}

	private boolean answerSelected(HAQuestion parentQuestion, HAAnswer parentAnswer) {
		return questionAnswerMultiMap.get(parentQuestion).contains(parentAnswer);
	}

	/**
	 * Returns the first question, in list order, that owns an answer with this id, or null if none
	 * does.
	 */
	private HAQuestion getQuestionForAnswerId(final Integer answerId) {
		return Iterables.find(questions, new Predicate<HAQuestion>() {
			@Override
			public boolean apply(HAQuestion question) {
				return answerForId(question.getAnswers(), answerId) != null;
			}
		}, null);
	}

}
