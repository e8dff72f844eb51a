/*
 * Fills a radio-list row with the question prompt and one radio button per answer, each in its own
 * FrameLayout wrapper added to the holder's radio group. Answers found in the selected collection
 * start checked. Every button reports clicks through WrappedRadioButtonOnClickListener with no
 * extra action. It shares the button-group holder type, so the holder passed to build() must be a
 * HolderButtonGroup.
 */
package com.telmeria.vitalityapp.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.Collection;
import java.util.List;

/**
 * A question version that uses a list of radio buttons
 */

public class HARadioListQuestionViewBuilder extends HAAbstractQuestionViewBuilder {

    private final Collection<HAAnswer> selectedAnswers;
    private final OnAnswersSelectedListener onAnswersSelectedListener;

    public HARadioListQuestionViewBuilder(ViewGroup parent, HAQuestion question, Collection<HAAnswer> selectedAnswers, OnAnswersSelectedListener onAnswersSelectedDelegate) {
        super(parent, question);
        this.selectedAnswers = selectedAnswers;
        this.onAnswersSelectedListener = onAnswersSelectedDelegate;
    }

    @Override
    public View build(QuestionsAdapter.Holder holder, View convertView) {
        List<HAAnswer> haAnswers = question.getAnswers();
        holder.prompt.setText(question.getPrompt());
        // The cast throws ClassCastException if this builder is paired with another holder type.
        QuestionsAdapter.HolderButtonGroup holderBG = (QuestionsAdapter.HolderButtonGroup)holder;
        // Removes buttons left from the question this recycled holder showed before.
        holderBG.radioGroup.removeAllViews();
        for (HAAnswer answer : haAnswers) {
            FrameLayout buttonWrapper = (FrameLayout) inflater
                    .inflate(R.layout.radio_list_button_background, holderBG.radioGroup,
                            false);
            RadioButton radioButton = (RadioButton) buttonWrapper.findViewById(R.id.radio_button);
            holderBG.radioGroup.addView(buttonWrapper);
            radioButton.setText(answer.getText());
            // Matching relies on HAAnswer equality; with an empty selection every button starts
            // unchecked.
            if (selectedAnswers.contains(answer)) {
                radioButton.setChecked(true);
            }
            radioButton.setOnClickListener(new WrappedRadioButtonOnClickListener(question, answer, holderBG.radioGroup, onAnswersSelectedListener) {
                @Override
                protected void delegatedClickAction() {
                    // Do nothing, no need for a delegated onClickAction
                }
            });
        }

        // Returns the row unchanged, since the holder's views are already filled.
        return convertView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.radio_list_question;
    }

}
