/*
 * Presents the questionnaire questions that can currently be answered, renders each one with a
 * view builder chosen from the question's style, and records answers as the user picks them. A
 * QuestionAnswerManager built from all questions and the already answered ones supplies the
 * visible questions and stores the selections. getItemViewType maps a style to one of six view
 * types. getViewByStyle then creates the matching builder, reuses or creates the row and its typed
 * holder, and lets the builder bind them. Each answer is passed to the manager, after which the
 * visible list is rebuilt and the Delegate is told to update.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAAnsweredQuestion;
import com.telmeria.vitalityapp.model.HAQuestion;
import com.telmeria.vitalityapp.util.QuestionAnswerManager;
import com.telmeria.vitalityapp.view.HAAbstractQuestionViewBuilder;
import com.telmeria.vitalityapp.view.HAButtonGroupQuestionViewBuilder;
import com.telmeria.vitalityapp.view.HADateQuestionViewBuilder;
import com.telmeria.vitalityapp.view.HAIconButtonGroupQuestionViewBuilder;
import com.telmeria.vitalityapp.view.HARadioListQuestionViewBuilder;
import com.telmeria.vitalityapp.view.HAVerticalMultiSelectionListViewBuilder;
import com.telmeria.vitalityapp.view.HAVerticalSingleSelectionListViewBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class QuestionsAdapter extends ArrayAdapter<HAQuestion> {
    /**
     * Must equal the number of TYPE_ constants. ListView sizes its recycling pools from
     * getViewTypeCount and expects every getItemViewType result to lie between 0 and this count
     * minus one.
     */
    private static final int TYPE_COUNT = 6;

    /**
     * These values index the recycling pools, so they must stay distinct and within 0 to
     * TYPE_COUNT - 1.
     */
    public static final int TYPE_ICON_BUTTON_GROUP = 0;
    public static final int TYPE_BUTTON_GROUP = 1;
    public static final int TYPE_RADIO_LIST = 2;
    public static final int TYPE_MULTISELECTION_LIST = 3;
    public static final int TYPE_DATE = 4;
    public static final int TYPE_VERTICAL_SINGLE = 5;


    /**
     * Notified after every answer change, once the question list has been rebuilt.
     */
    private final Delegate delegate;
    private QuestionAnswerManager questionAnswerManager;

    public QuestionsAdapter(Context context, Delegate delegate, List<HAQuestion> allAvailableQuestions, List<HAAnsweredQuestion> answeredQuestions) {
        super(context, -1);
        this.delegate = delegate;

        // The manager holds the selection state for the adapter's lifetime. The adapter's items
        // are only the subset that getAnswerableQuestions returns, so getCount can be smaller than
        // the full question list.
        questionAnswerManager = new QuestionAnswerManager(allAvailableQuestions, answeredQuestions);
        addAll(questionAnswerManager.getAnswerableQuestions());
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        HAQuestion question = getItem(position);
        int type;

        // A switch on a String compares with equals, so matching is case-sensitive; a style such
        // as "radiolist" falls through to the default.
        switch (question.getStyle()) {
            case "ButtonGroup":
                type = TYPE_BUTTON_GROUP;
                break;
            case "IconButtonGroup":
                type = TYPE_ICON_BUTTON_GROUP;
                break;
            case "RadioList":
                type = TYPE_RADIO_LIST;
                break;
            case "VerticalMultiSelectionList":
                type = TYPE_MULTISELECTION_LIST;
                break;
            case "Date":
                type = TYPE_DATE;
                break;
            case "VerticalSingleSelectionList":
                type = TYPE_VERTICAL_SINGLE;
                break;
            default:
                // If we don't understand this style, just show it as a radio list
                type = TYPE_RADIO_LIST;
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewByStyle(position, convertView, parent);
    }

    public boolean areAllQuestionsAnswered() {
        // Compares against the visible count, not the full question list; for example, 4 visible
        // questions with 4 answered returns true.
        return questionAnswerManager.getAnsweredQuestionsCount() == getCount();
    }

    public List<HAAnsweredQuestion> getAnsweredQuestions() {
        return questionAnswerManager.getAnsweredQuestions();
    }

    public int remainingQuestionsCount() {
        // For example, 6 visible questions with 2 answered leaves 4. The result follows getCount,
        // so it changes whenever an answer alters the visible list.
        return getCount() - questionAnswerManager.getAnsweredQuestionsCount();
    }

    public int answeredQuestionsCount() {
        return questionAnswerManager.getAnsweredQuestionsCount();
    }

    /**
     * clear and addAll each notify the list by default, so the rows are redrawn against the
     * manager's current set of answerable questions.
     */
    private void refreshVisibleQuestions() {
        clear();
        addAll(questionAnswerManager.getAnswerableQuestions());
    }

    /**
     * Builds a listener bound to one question that stores the checked button's answer as that
     * question's only selection.
     */
    private RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener(final HAQuestion question) {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when its selection is cleared, so an answer is recorded
                // only for a real checked id.
                if (checkedId > 0) {
                    // The checked button's position among the group's children is used as the
                    // index into the question's answers, which relies on the buttons being added
                    // in answer order. For example, checking the third button gives idx 2 and
                    // stores answers.get(2).
                    int idx = group.indexOfChild(group.findViewById(checkedId));
                    // Arrays.asList wraps the single choice so it fits the manager's
                    // collection-based setter.
                    questionAnswerManager.setSelectedAnswers(question, Arrays.asList(question.getAnswers().get(idx)));
                    // The list is rebuilt before the delegate runs, so remainingQuestionsCount and
                    // the other queries already reflect the new answer when the delegate is
                    // called.
                    refreshVisibleQuestions();
                    delegate.updateQuestions();
                }
            }
        };
    }

    /**
     * A new instance is created for each row, but every instance only forwards to the same
     * manager, refreshes the list and notifies the delegate.
     */
    private HAAbstractQuestionViewBuilder.OnAnswersSelectedListener getOnAnswerSelectedListener() {
        return new HAAbstractQuestionViewBuilder.OnAnswersSelectedListener() {
            @Override
            public void selectAnswers(HAQuestion answeredQuestion, Collection<HAAnswer> answers) {
                questionAnswerManager.setSelectedAnswers(answeredQuestion, answers);
                refreshVisibleQuestions();
                delegate.updateQuestions();
            }
        };
    }


    /**
     * A builder is created on every call, even for recycled rows, because build binds the current
     * question and its selections into whichever row and holder are used. For a new row, the
     * builder's getView creates the layout and a typed holder is attached as its tag. For a
     * recycled row the existing tag is reused, and the per-type recycling guarantees it was
     * created for the same type.
     */
    public View getViewByStyle(int position, View convertView, ViewGroup parent) {
        HAQuestion question = getItem(position);
        // Passing the current selections lets the builder redraw a recycled row in the answered
        // state of the question it now shows.
        Collection<HAAnswer> selectedAnswers = questionAnswerManager.getSelectedAnswers(question);
        Holder holder;
        HAAbstractQuestionViewBuilder haAbstractQuestionViewBuilder;

        switch (getItemViewType(position)) {
            case TYPE_ICON_BUTTON_GROUP:
                haAbstractQuestionViewBuilder = new HAIconButtonGroupQuestionViewBuilder(
                        parent, question, selectedAnswers, getOnAnswerSelectedListener());
                if (convertView == null) {
                    convertView = haAbstractQuestionViewBuilder.getView();
                    holder = new HolderIconButtonGroup(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                break;
            case TYPE_BUTTON_GROUP:
                haAbstractQuestionViewBuilder = new HAButtonGroupQuestionViewBuilder(
                        parent, question, selectedAnswers, getOnAnswerSelectedListener());
                if (convertView == null) {
                    convertView = haAbstractQuestionViewBuilder.getView();
                    holder = new HolderButtonGroup(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                break;
            case TYPE_RADIO_LIST:
                haAbstractQuestionViewBuilder = new HARadioListQuestionViewBuilder(
                        parent, question, selectedAnswers, getOnAnswerSelectedListener());
                if (convertView == null) {
                    convertView = haAbstractQuestionViewBuilder.getView();
                    // Radio lists reuse HolderButtonGroup because both layouts expose a prompt and
                    // an answers RadioGroup.
                    holder = new HolderButtonGroup(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                break;

            case TYPE_MULTISELECTION_LIST:
                haAbstractQuestionViewBuilder = new HAVerticalMultiSelectionListViewBuilder(
                        parent, question, selectedAnswers, getOnAnswerSelectedListener());
                if (convertView == null) {
                    convertView = haAbstractQuestionViewBuilder.getView();
                    holder = new HolderMultiSelectionListView(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                break;
            case TYPE_DATE:
                haAbstractQuestionViewBuilder = new HADateQuestionViewBuilder(
                        parent, question, selectedAnswers, getOnAnswerSelectedListener());
                if (convertView == null) {
                    convertView = haAbstractQuestionViewBuilder.getView();
                    holder = new HolderDate(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                break;
            case TYPE_VERTICAL_SINGLE:
                haAbstractQuestionViewBuilder = new HAVerticalSingleSelectionListViewBuilder(
                        parent, question, selectedAnswers, getOnAnswerSelectedListener());
                if (convertView == null) {
                    convertView = haAbstractQuestionViewBuilder.getView();
                    holder = new HolderVerticalSingle(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                break;

            default:
                haAbstractQuestionViewBuilder = new HARadioListQuestionViewBuilder
                        (parent, question, selectedAnswers, null);
                if (convertView == null) {
                    convertView = haAbstractQuestionViewBuilder.getView();
                    holder = new HolderButtonGroup(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                RadioGroup radioGroup = ((HolderButtonGroup) holder).radioGroup;
                radioGroup.setOnCheckedChangeListener(getOnCheckedChangeListener(question));
        }

        // build receives the row and its holder and returns the view the list displays.
        return haAbstractQuestionViewBuilder.build(holder,convertView);
    }


    //region Delegate Protocol

    public interface Delegate {
        /**
         * Called after each stored answer, once the visible questions have been rebuilt.
         */
        void updateQuestions();
    }

    //endregion

    //region Inner Classes

    public static class Holder {
        public TextView prompt;

        public Holder(View row) {
            // Every question layout is looked up for a prompt view with this id; the subclasses
            // add the views their style needs.
            prompt = (TextView) row.findViewById(R.id.prompt);
        }
    }

    /**
     * Serves both button-group rows and radio-list rows.
     */
    public static class HolderButtonGroup extends Holder {
        public RadioGroup radioGroup;

        public HolderButtonGroup(View row) {
            super(row);
            radioGroup = (RadioGroup) row.findViewById(R.id.answers);
        }
    }

    /**
     * Adds a text view for showing the chosen answer next to the icon buttons.
     */
    public static class HolderIconButtonGroup extends Holder {
        public RadioGroup radioGroup;
        public TextView selectedAnswerText;

        public HolderIconButtonGroup(View row) {
            super(row);
            radioGroup = (RadioGroup) row.findViewById(R.id.answers);
            selectedAnswerText = (TextView) row.findViewById(R.id.selected_answer_text);
        }
    }

    public static class HolderMultiSelectionListView extends Holder {
        public TextView selectedAnswerText;

        public HolderMultiSelectionListView(View row) {
            super(row);
            selectedAnswerText = (TextView) row.findViewById(R.id.answer);
        }
    }

    public static class HolderDate extends Holder {
        public TextView answer;
        public TextView dontKnowText;

        public HolderDate(View row) {
            super(row);
            answer = (TextView) row.findViewById(R.id.answer);
            dontKnowText = (TextView) row.findViewById(R.id.dont_know);
        }
    }

    /**
     * Holds both a text answer and a NumberPicker found in the vertical single-selection layout.
     */
    public static class HolderVerticalSingle extends Holder {
        public TextView answer;
        public NumberPicker numberPicker;


        public HolderVerticalSingle(View row) {
            super(row);
            answer = (TextView) row.findViewById(R.id.answer);
            numberPicker = (NumberPicker) row.findViewById(R.id.answer_picker);
        }
    }
}
