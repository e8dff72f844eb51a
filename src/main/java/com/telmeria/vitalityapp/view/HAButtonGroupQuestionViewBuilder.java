/*
 * Fills a recycled button-group row with a question: the prompt, then one inflated radio button
 * per answer, checked at the start when that answer is in the selected collection. Each button
 * gets a WrappedRadioButtonOnClickListener bound to the question, the answer, the group and the
 * shared selection listener, with no extra action. The group's children are removed and rebuilt on
 * every build().
 */
package com.telmeria.vitalityapp.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.Collection;
import java.util.List;

/**
 * A question version that uses a button group
 */
public class HAButtonGroupQuestionViewBuilder extends HAAbstractQuestionViewBuilder {

    /**
     * Kept by reference and searched with contains(), so matching depends on HAAnswer equality.
     */
    private final Collection<HAAnswer> selectedAnswers;
    private OnAnswersSelectedListener onAnswersSelectedListener;

    public HAButtonGroupQuestionViewBuilder(ViewGroup parent, HAQuestion question, Collection<HAAnswer> selectedAnswers, OnAnswersSelectedListener onAnswersSelectedListener) {
        super(parent, question);
        this.selectedAnswers = selectedAnswers;
        this.onAnswersSelectedListener = onAnswersSelectedListener;
    }

    @Override
    public View build(QuestionsAdapter.Holder holder, View convertView) {
        final QuestionsAdapter.HolderButtonGroup holderButtonGroup = (QuestionsAdapter.HolderButtonGroup) holder;
        holderButtonGroup.prompt.setText(question.getPrompt());
        final List<HAAnswer> haAnswers = question.getAnswers();
        final RadioGroup answersView = holderButtonGroup.radioGroup;
        // Weight sum equals the answer count, e.g. 4 for four answers, so children of weight 1
        // would split the width equally.
        answersView.setWeightSum(haAnswers.size());
        // Clears buttons left by a previous question in this recycled holder; without it the
        // buttons would pile up.
        holderButtonGroup.radioGroup.removeAllViews();
        for (int i = 0; i < haAnswers.size(); i++) {
            // Each button sits in its own LinearLayout wrapper, so it is not a direct child of the
            // RadioGroup and the group's built-in single-check handling does not cover it.
            LinearLayout view = (LinearLayout) inflater
                    .inflate(R.layout.button_group, answersView, false);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            holderButtonGroup.radioGroup.addView(view);
            final HAAnswer answer = haAnswers.get(i);
            radioButton.setText(answer.getText());
            // No button is unchecked here, but each one is freshly inflated, so only answers in
            // the selection start checked.
            if (selectedAnswers.contains(answer)) {
                radioButton.setChecked(true);
            }
            setButtonGroupListeners(answersView, answer, radioButton);
        }
        // Returns the row it was given; all the work is done on the holder's views.
        return convertView;
    }

    private void setButtonGroupListeners(RadioGroup answers, final HAAnswer answer, RadioButton radioButton) {
        radioButton.setOnClickListener(new WrappedRadioButtonOnClickListener(question,answer, answers, onAnswersSelectedListener) {
            @Override
            protected void delegatedClickAction() {
                // Do nothing, no need for a delegated onClickAction
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.button_group_question;
    }

}
