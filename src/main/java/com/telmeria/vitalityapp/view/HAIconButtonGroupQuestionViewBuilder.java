/*
 * Fills an icon button-group row: one MultiIconRadioButton per answer, each given a checked and an
 * unchecked drawable found by the names the answer carries, plus a label showing the selected
 * answer's text. Checked state comes from the selected collection at build time. Clicks go through
 * WrappedRadioButtonOnClickListener, whose extra action writes the clicked answer's text into the
 * label. Every build() clears and recreates the buttons, so a recycled holder shows only the
 * current question.
 */
package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
public class HAIconButtonGroupQuestionViewBuilder extends HAAbstractQuestionViewBuilder {

    private final Collection<HAAnswer> selectedAnswers;
    /**
     * The parent's context, kept for looking up resources by name and for loading drawables.
     */
    private final Context context;
    private OnAnswersSelectedListener onAnswersSelectedListener;

    public HAIconButtonGroupQuestionViewBuilder(ViewGroup parent, HAQuestion question, Collection<HAAnswer> selectedAnswers, OnAnswersSelectedListener onAnswersSelectedListener) {
        super(parent, question);
        context = parent.getContext();
        this.selectedAnswers = selectedAnswers;
        this.onAnswersSelectedListener = onAnswersSelectedListener;
    }

    @Override
    public View build(QuestionsAdapter.Holder holder, View convertView) {
        final QuestionsAdapter.HolderIconButtonGroup holderIBG = (QuestionsAdapter.HolderIconButtonGroup) holder;
        List<HAAnswer> haAnswers = question.getAnswers();
        holderIBG.prompt.setText(question.getPrompt());
        holderIBG.radioGroup.setWeightSum(haAnswers.size());
        // The holder may be recycled, so old buttons and the label are cleared before new ones are
        // added.
        holderIBG.radioGroup.removeAllViews();
        holderIBG.selectedAnswerText.setText("");
        for (HAAnswer answer : haAnswers) {
            FrameLayout view = (FrameLayout) inflater
                    .inflate(R.layout.icon_button_group, holderIBG.radioGroup, false);
            MultiIconRadioButton radioButton = (MultiIconRadioButton) view.findViewById(R.id.radio_button);

            // Icons are found by name among the app's drawables at runtime; an unknown name gives
            // id 0, and ContextCompat.getDrawable then throws a resource-not-found exception.
            int iconSelectedResourceId = context.getResources().getIdentifier(answer.getIconSelectedIdentifier(), "drawable", context.getPackageName());
            int iconUnselectedResourceId = context.getResources().getIdentifier(answer.getIconUnselectedIdentifier(), "drawable", context.getPackageName());

            // The selected icon is registered for state_checked and the other for state_enabled;
            // choosing between them is left to MultiIconRadioButton.
            radioButton.drawableLoaded(ContextCompat.getDrawable(context,iconSelectedResourceId), android.R.attr.state_checked);
            radioButton.drawableLoaded(ContextCompat.getDrawable(context,iconUnselectedResourceId), android.R.attr.state_enabled);

            // If several answers are selected, each is checked and the label ends up showing the
            // last one in answer order.
            if (selectedAnswers.contains(answer)) {
                radioButton.setChecked(true);
                holderIBG.selectedAnswerText.setText(answer.getText());
            }

            // The FrameLayout wrapper becomes the group's child, not the button itself.
            holderIBG.radioGroup.addView(view);
            setButtonGroupListeners(holderIBG.radioGroup, answer, radioButton,holderIBG);
        }
        return convertView;
    }

    private void setButtonGroupListeners(RadioGroup answers, final HAAnswer answer, RadioButton radioButton, final QuestionsAdapter.HolderIconButtonGroup holderIBG) {
        radioButton.setOnClickListener(new WrappedRadioButtonOnClickListener(question,answer, answers, onAnswersSelectedListener) {
            @Override
            protected void delegatedClickAction() {
                // Keeps the label in step with the click; the rest of the click is handled by
                // WrappedRadioButtonOnClickListener.
                holderIBG.selectedAnswerText.setText(answer.getText());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.icon_button_group_question;
    }
}
