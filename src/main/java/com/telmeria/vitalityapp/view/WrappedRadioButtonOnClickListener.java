/*
 * Click handler for one radio answer in a RadioGroup: it unchecks every other radio button in the
 * group, runs the subclass's action, then reports this answer as the question's only selection.
 */
package com.telmeria.vitalityapp.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.Arrays;

public abstract class WrappedRadioButtonOnClickListener implements View.OnClickListener {
    private final HAAnswer answer;
    /**
     * Each child of this group must contain a RadioButton with id radio_button, which
     * resetCheckedButtons casts and unchecks.
     */
    private final RadioGroup answers;
    private HAAbstractQuestionViewBuilder.OnAnswersSelectedListener onAnswersSelectedListener;
    private HAQuestion question;

    public WrappedRadioButtonOnClickListener(HAQuestion question, final HAAnswer answer, final RadioGroup answers,
            HAAbstractQuestionViewBuilder.OnAnswersSelectedListener onAnswersSelectedListener) {
        this.question = question;
        this.answer = answer;
        this.answers = answers;
        this.onAnswersSelectedListener = onAnswersSelectedListener;
    }

    @Override public void onClick(View v) {
        // Unchecking runs first, so by the time the subclass action and the listener run only the
        // clicked button can remain checked.
        resetCheckedButtons(v);
        delegatedClickAction();
        selectAnswers();
    }

    private void selectAnswers() {
        onAnswersSelectedListener.selectAnswers(question, Arrays.asList(answer));
    }

    private void resetCheckedButtons(View checkedRadioButton) {
        for (int i = 0; i < answers.getChildCount(); i++) {
            RadioButton rb = (RadioButton) answers.getChildAt(i).findViewById(R.id.radio_button);
            // A reference comparison: a button is left alone only when it is the clicked view
            // itself.
            if (checkedRadioButton != rb) {
                rb.setChecked(false);
            }
        }
    }

    /** Delegate the firing of the click to the wrapped answer. */
    protected abstract void delegatedClickAction();
}
