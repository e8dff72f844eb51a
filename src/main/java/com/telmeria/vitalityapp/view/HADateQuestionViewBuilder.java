/*
 * Fills a date question row: a text view shows the chosen month and year, and a radio button
 * stands for don't know. Tapping the date opens a date picker with the day column hidden and no
 * date later than the clock's current time. Picking a date reports one answer built by
 * DateFormatter.formatMMyyyy; tapping don't know clears the date and reports a single DontKnow
 * answer. build() stores the holder in a field because onDateSet writes to it, so build() must run
 * before the picker is used.
 */
package com.telmeria.vitalityapp.view;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAQuestion;
import com.telmeria.vitalityapp.util.Clock;
import com.telmeria.vitalityapp.util.DateFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.RoboGuice;

/**
 * A question version that requires use to select a date
 */

public class HADateQuestionViewBuilder extends HAAbstractQuestionViewBuilder {

    /**
     * Copied into a list at construction so the first entry can be read by index; later changes to
     * the caller's collection are not seen.
     */
    private final List<HAAnswer> selectedAnswers;
    private final OnAnswersSelectedListener onAnswersSelectedListener;
    /**
     * Replaced on each build(); the date listener writes to whichever holder was bound last.
     */
    private QuestionsAdapter.HolderDate holder;
    private final Clock clock;

    public HADateQuestionViewBuilder(ViewGroup parent, HAQuestion question, Collection<HAAnswer> selectedAnswers, OnAnswersSelectedListener onAnswersSelectedListener) {
        super(parent, question);
        // The clock is taken from the RoboGuice injector of the parent's context rather than
        // passed to the constructor.
        clock = RoboGuice.getInjector(parent.getContext()).getInstance(Clock.class);
        this.selectedAnswers = new ArrayList<>(selectedAnswers);
        this.onAnswersSelectedListener = onAnswersSelectedListener;
    }

    @Override
    public View build(final QuestionsAdapter.Holder holder, View convertView) {
        final QuestionsAdapter.HolderDate holderDate = (QuestionsAdapter.HolderDate) holder;
        this.holder = holderDate;
        holderDate.prompt.setText(question.getPrompt());
        final TextView dateView = holderDate.answer;

        // The same view is cast to RadioButton here and in onDateSet, so the layout must supply a
        // RadioButton.
        final RadioButton dontKnowView = (RadioButton) holderDate.dontKnowText;
        holderDate.dontKnowText.setHint(R.string.pick_a_date);
        dontKnowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the date text is cleared, since the radio button checks itself on click;
                // each tap sends the listener a new one-element list.
                dateView.setText("");
                HAAnswer answer = new HAAnswer("DontKnow");
                List<HAAnswer> answers = new ArrayList<>();
                answers.add(answer);
                onAnswersSelectedListener.selectAnswers(question,answers);
            }
        });
        if (!selectedAnswers.isEmpty()){
            // Only the first selected answer is read. An empty selection clears both views, which
            // a recycled holder may have filled for another question.
            String answerText = selectedAnswers.get(0).getText();
            // DontKnow is the same marker the don't-know click sends, so a stored DontKnow
            // restores a checked button with an empty date.
            if ("DontKnow".equals(answerText)) {
                dateView.setText("");
                dontKnowView.setChecked(true);
            } else {
                try {
                    // On ParseException the trace is printed and both views keep whatever the
                    // recycled holder last showed.
                    dateView.setText(DateFormatter.fromMMyyyyToMMMMyyyy(answerText));
                    dontKnowView.setChecked(false);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            dateView.setText("");
            dontKnowView.setChecked(false);
        }
        dateView.setOnClickListener(new DateQuestionClickListener());
        return convertView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.date_question;
    }

    private class DateQuestionClickListener implements DatePickerDialog.OnDateSetListener,View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The picker opens on today's date from a new GregorianCalendar, not from the clock or
            // the stored answer.
            Calendar cal = new GregorianCalendar();
            DatePickerDialog dialog=new DatePickerDialog(
                    parent.getContext(),
                    this,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            final DatePicker datePicker = dialog.getDatePicker();
            // Looks up the platform picker's day spinner by resource name; when no such child is
            // found, the picker shows with its day column intact.
            int  childId= v.getContext().getResources().getIdentifier("android:id/day", null, null);
            View childofDatePicker =  datePicker.findViewById(childId);
            // Caps the picker at the clock's current time, so later dates cannot be chosen.
            datePicker.setMaxDate(clock.getCurrentTimeMillis());
            if (childofDatePicker != null){
                    childofDatePicker.setVisibility(View.GONE);
                }
            dialog.show();
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The day is dropped: both the shown text and the submitted text use only the year
                // and the zero-based monthOfYear that DatePicker supplies.
                holder.answer.setText(DateFormatter.formatForDisplayMMMMyyyy(year, monthOfYear));
                ((RadioButton) holder.dontKnowText).setChecked(false);

               String submitDate = DateFormatter.formatMMyyyy(year, monthOfYear);

                // A one-element list, as in the don't-know path, so the listener gets a single
                // answer for this question.
                HAAnswer answer = new HAAnswer(submitDate);
                List<HAAnswer> answers = new ArrayList<>();
                answers.add(answer);
                onAnswersSelectedListener.selectAnswers(question,answers);
        }
    }

}
