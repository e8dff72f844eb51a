/*
 * Shows a question's current multi-selection as comma-joined text and, on tap, opens a checklist
 * dialog of all answer texts in the question's order. The dialog's boxes are pre-checked from the
 * selected answers, and a "None" entry is kept apart from every other entry while the user ticks.
 * On Done, checked positions are mapped back into the answers list by index, the text view is
 * refreshed and the listener receives the new selection.
 */
package com.telmeria.vitalityapp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.roboguice.shaded.goole.common.base.Joiner;

public class HAVerticalMultiSelectionListViewBuilder extends HAAbstractQuestionViewBuilder {
    private HAAbstractQuestionViewBuilder.OnAnswersSelectedListener onAnswersSelectedListener;
    private List<HAAnswer> answers;
    /**
     * Answers the question already has; used both for the initial text and, through HAAnswer
     * equality, to pre-check dialog entries.
     */
    private final Collection<HAAnswer> selectedAnswers;

    /**
     * HAAbstractQuestionViewBuilder can be used to hold a question and its answers in mind while it populates its layout according to its
     * expected style. Subclasses of the builder can then be used to provide the intended look and feel for their style.
     *
     * @param parent The view that is the parent of the inflated widget options (passed in to root in calls to layout inflation).
     * @param haQuestion The question that represents the question and its answers, this view was built for.
     */
    public HAVerticalMultiSelectionListViewBuilder(ViewGroup parent, HAQuestion haQuestion, final Collection<HAAnswer> selectedAnswers,
            HAAbstractQuestionViewBuilder.OnAnswersSelectedListener onAnswersSelectedListener) {
        super(parent, haQuestion);
        this.selectedAnswers = selectedAnswers;
        this.onAnswersSelectedListener = onAnswersSelectedListener;
        // Positions in the dialog are indexes into this list, so its order must match the texts
        // built by getAnswerTexts.
        answers = question.getAnswers();
    }

    @Override
    public View build(QuestionsAdapter.Holder holder, View convertView) {
        holder.prompt.setText(question.getPrompt());

        // The holder must be the multi-selection holder, otherwise this cast throws
        // ClassCastException.
        TextView answerTextView = ((QuestionsAdapter.HolderMultiSelectionListView) holder).selectedAnswerText;
        answerTextView.setText(getSelectedAnswerTextString());
        setClickListener(answerTextView);

        // Only the holder's views are filled; the given view is returned as is.
        return convertView;
    }

    private String getSelectedAnswerTextString() {
        List<String> selectedAnswerTexts = new ArrayList<>();
        // Texts come from selectedAnswers as given, so an answer missing from the question's list
        // still shows here even though no box is checked for it.
        for (HAAnswer haAnswer : selectedAnswers) {
            selectedAnswerTexts.add(haAnswer.getText());
        }
        return stringFor(selectedAnswerTexts);
    }

    @Override protected int getLayoutId() {
        return R.layout.vertical_multi_selection_question;
    }

    private void setClickListener(final TextView answerTextView) {
        answerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder numberBuilder = new AlertDialog.Builder(inflater.getContext());
                numberBuilder.setTitle(parent.getResources().getString(R.string.spinner_prompt));

                // This array seeds the boxes, and the helpers below clear it in step with the
                // ListView so the two agree on which entries are checked.
                final boolean[] checkedAnswerValues = getCheckedAnswerValues();
                numberBuilder.setMultiChoiceItems(getAnswerTexts(), checkedAnswerValues,
                        new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        /* If "None" is selected, deselect everything but "None", and if anything else is selected, deselect "None" */
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        ListView parentListView = alertDialog.getListView();

                        // Items are the answer texts, so the match is on the literal text "None";
                        // with None, Walking and Running, ticking None clears Walking and Running,
                        // and ticking Walking clears None.
                        if ("None".equals(parentListView.getItemAtPosition(which))) {
                            uncheckAllBut(parentListView, which);
                        } else {
                            uncheckNone(parentListView);
                        }
                    }

                    private void uncheckNone(ListView parentListView) {
                        for (int i = 0; i < parentListView.getCount(); i++) {
                            if ("None".equals(parentListView.getItemAtPosition(i))) {
                                checkedAnswerValues[i] = false;
                                parentListView.setItemChecked(i, false);
                                // Only the first "None" entry is cleared.
                                break;
                            }
                        }
                    }

                    private void uncheckAllBut(ListView parentListView, int position) {
                        for (int i = 0; i < parentListView.getCount(); i++) {
                            if (i != position) {
                                checkedAnswerValues[i] = false;
                                parentListView.setItemChecked(i, false);
                            }
                        }
                    }
                });

                // A null listener lets Cancel just close the dialog, leaving the shown text and
                // the stored selection unchanged.
                numberBuilder.setNegativeButton("Cancel", null);
                numberBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView answerListView = ((AlertDialog) dialog).getListView();
                        SparseBooleanArray checkedItemPositions = answerListView.getCheckedItemPositions();
                        // Nothing is updated unless the checked-position array has entries; within
                        // it only positions whose value is true count as selected.
                        if (checkedItemPositions.size() > 0) {
                            answerTextView.setText(getNewlySelectedAnswerTextString(answerListView, checkedItemPositions));

                            onAnswersSelectedListener.selectAnswers(question, getNewlySelectedAnswers(checkedItemPositions));
                        }
                    }
                });
                // show() returns the dialog, and the choice mode is set on its list so the Done
                // handler can read several checked positions.
                numberBuilder.show().getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            }
        });
    }

    private String[] getAnswerTexts() {
        List<String> answerValues = new ArrayList<>();
        for (HAAnswer answer : answers) {
            answerValues.add(answer.getText());
        }
        String[] answerTexts = new String[answerValues.size()];
        answerValues.toArray(answerTexts);
        return answerTexts;
    }

    /**
     * Entry i is true when answers.get(i) is among selectedAnswers; answers A, B, C with only C
     * selected give false, false, true.
     */
    private boolean[] getCheckedAnswerValues() {
        boolean[] checkedAnswerValues = new boolean[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            if (selectedAnswers.contains(answers.get(i))) {
                checkedAnswerValues[i] = true;    
            }
        }
        return checkedAnswerValues;
    }

    @NonNull
    private ArrayList<HAAnswer> getNewlySelectedAnswers(SparseBooleanArray checkedItemPositions) {
        ArrayList<HAAnswer> newlySelectedAnswers = new ArrayList<>();
        for (int i = 0; i < answers.size(); i ++) {
            if (checkedItemPositions.get(i)) {
                newlySelectedAnswers.add(answers.get(i));
            }
        }
        return newlySelectedAnswers;
    }

    /**
     * Reads texts back from the dialog's adapter, which holds the Strings from getAnswerTexts,
     * hence the cast.
     */
    private String getNewlySelectedAnswerTextString(ListView answerListView, SparseBooleanArray checkedItemPositions) {
        List<String> newlySelectedAnswersValues = new ArrayList<>();
        for (int i = 0; i < answerListView.getCount(); i++) {
            if (checkedItemPositions.get(i)) {
                newlySelectedAnswersValues.add((String) answerListView.getAdapter().getItem(i));
            }
        }
        return stringFor(newlySelectedAnswersValues);
    }

    private String stringFor(List<String> selectedAnswers) {
        // Empty or null input yields null, which TextView shows as empty; otherwise "Walking" and
        // "Running" give "Walking, Running".
        return selectedAnswers == null || selectedAnswers.isEmpty() ? null : Joiner.on(", ").join(selectedAnswers);
    }
}
