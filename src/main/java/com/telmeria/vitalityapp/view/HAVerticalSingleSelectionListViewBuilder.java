/*
 * Shows a single-choice question's current answer and, on tap, opens a dialog with a NumberPicker
 * wheel over the question's answer texts. The picker starts on the one selected answer or, with
 * none, on the middle entry. Done maps the picker value straight to an index into
 * question.getAnswers(), updates the text and passes a one-answer list to the listener.
 */
package com.telmeria.vitalityapp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.roboguice.shaded.goole.common.collect.Iterables;

public class HAVerticalSingleSelectionListViewBuilder extends HAAbstractQuestionViewBuilder {
    /**
     * Expected to hold at most one answer when the picker opens, since initializePicker reads it
     * with getOnlyElement.
     */
    private final Collection<HAAnswer> selectedAnswers;
    private HAAbstractQuestionViewBuilder.OnAnswersSelectedListener onAnswersSelectedListener;

    /**
     * HAAbstractQuestionViewBuilder can be used to hold a question and its answers in mind while it populates its layout according to its
     * expected style. Subclasses of the builder can then be used to provide the intended look and feel for their style.
     */
    public HAVerticalSingleSelectionListViewBuilder(ViewGroup parent, HAQuestion question, final Collection<HAAnswer> selectedAnswers,
            HAAbstractQuestionViewBuilder.OnAnswersSelectedListener onAnswersSelectedListener) {
        super(parent, question);
        this.selectedAnswers = selectedAnswers;
        this.onAnswersSelectedListener = onAnswersSelectedListener;
    }

    @Override public View build(QuestionsAdapter.Holder holder, View convertView) {
        holder.prompt.setText(question.getPrompt());
        setupAnswerTextView(holder);
        // Only the holder's views are filled; the given view is returned unchanged.
        return convertView;
    }

    @Override protected int getLayoutId() {
        return R.layout.vertical_single_selection_question;
    }

    private void setupAnswerTextView(QuestionsAdapter.Holder holder) {
        // The holder must be the vertical single holder, otherwise this cast throws
        // ClassCastException.
        QuestionsAdapter.HolderVerticalSingle holderVertical = (QuestionsAdapter.HolderVerticalSingle) holder;
        // With several selected answers, the last one's text wins. With none, the view is cleared,
        // since a recycled holder may show another question's answer.
        holderVertical.answer.setText("");
        for (HAAnswer haAnswer : selectedAnswers) {
            holderVertical.answer.setText(haAnswer.getText());
        }
        setClickListener(holderVertical.answer);
    }

    private void setClickListener(final TextView answerTextView) {
        answerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated without a root on every tap, so each dialog gets a fresh picker.
                View answerPickerLayout = inflater.inflate(R.layout.single_selection_question_dialog, null);
                NumberPicker answerPicker = (NumberPicker) answerPickerLayout.findViewById(R.id.answer_picker);

                initializePicker(answerPicker);
                AlertDialog.Builder numberBuilder = new AlertDialog.Builder(inflater.getContext());
                numberBuilder.setView(answerPicker);
                numberBuilder.setTitle(question.getPrompt());

                numberBuilder.setNegativeButton("Cancel", null);
                numberBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberPicker pickAnswer = (NumberPicker) ((AlertDialog) dialog).findViewById(R.id.answer_picker);
                        // The picker's range runs from 0 to size minus 1 over answers in list
                        // order, so its value is the chosen answer's index.
                        int selectedIndex = pickAnswer.getValue();
                        HAAnswer answer = question.getAnswers().get(selectedIndex);
                        answerTextView.setText(answer.getText());

                        // The listener always receives a one-element list for this question.
                        onAnswersSelectedListener.selectAnswers(question, Arrays.asList(answer));
                    }
                });

                numberBuilder.show();
            }
        });
    }

    private void initializePicker(NumberPicker pickAnswer) {
        List<HAAnswer> answers = question.getAnswers();
        String[] answerValues;

        int prefilledAnswerIndex = -1;
        // Guava returns the default null when the collection is empty and throws
        // IllegalArgumentException when it holds more than one element.
        HAAnswer prefilledAnswer = Iterables.getOnlyElement(selectedAnswers, null);
        List<String> values = new ArrayList<>();
        for (HAAnswer answer : answers) {
            values.add(answer.getText());
            if (prefilledAnswer != null && prefilledAnswer.equals(answer)) {
                // indexOf gives the first position equal to the prefilled answer.
                prefilledAnswerIndex = answers.indexOf(prefilledAnswer);
            }
        }
        if (prefilledAnswerIndex == -1) {
            // With no match the wheel starts mid-list: 5 answers give (5-1)/2 = 2, the third
            // entry, and 4 answers give 1.
            prefilledAnswerIndex = (answers.size() - 1) / 2;
        }
        answerValues = values.toArray(new String[values.size()]);

        pickAnswer.setMaxValue(answers.size() - 1);
        pickAnswer.setMinValue(0);
        // Displayed texts replace the numbers 0 to max, one per index, in the same order as
        // answers.
        pickAnswer.setDisplayedValues(answerValues);
        // The wheel stops at the first and last answer instead of cycling around.
        pickAnswer.setWrapSelectorWheel(false);
        pickAnswer.setValue(prefilledAnswerIndex);
    }
}
