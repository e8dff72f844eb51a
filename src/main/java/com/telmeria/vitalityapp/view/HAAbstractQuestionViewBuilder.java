/*
 * Base for the question view builders: it keeps the parent group, the question and an inflater
 * taken from the parent's context. Subclasses supply the layout id and fill a row holder in
 * build(). getView() inflates the subclass layout for a row, and build() then fills that row's
 * holder. The listener interface carries the chosen answers back out.
 */
package com.telmeria.vitalityapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.QuestionsAdapter;
import com.telmeria.vitalityapp.model.HAAnswer;
import com.telmeria.vitalityapp.model.HAQuestion;

import java.util.Collection;

public abstract class HAAbstractQuestionViewBuilder {

    protected final ViewGroup parent;
    protected final HAQuestion question;
    protected final LayoutInflater inflater;

    public HAAbstractQuestionViewBuilder(
            ViewGroup parent,
            HAQuestion question) {
        this.parent = parent;
        this.question = question;
        Context context = parent.getContext();
        inflater = LayoutInflater.from(context);
    }

    protected View getQuestionView() {
        // Inflating with no parent means layout params on the layout's root are not applied. The
        // layout must contain a TextView with id prompt, or setText fails on null.
        View questionView = inflater.inflate(getLayoutId(), null, false);
        TextView questionPrompt = (TextView) questionView.findViewById(R.id.prompt);
        questionPrompt.setText(question.getPrompt());
        return questionView;
    }

    public View getView() {
        // The parent is passed only so layout params resolve; attachToRoot false leaves adding the
        // view to the caller.
        return inflater.inflate(getLayoutId(), parent, false);
    }

    public abstract View build(QuestionsAdapter.Holder holder, View rowView);

    protected abstract int getLayoutId();

    /**
     * Callback interface to report that the answers have been selected.
     */
    public interface OnAnswersSelectedListener {

        /**
         * @param question the question which the selection was made.
         * @param answers  the answers which were selected.
         */
        void selectAnswers(HAQuestion question, Collection<HAAnswer> answers);
    }

}
