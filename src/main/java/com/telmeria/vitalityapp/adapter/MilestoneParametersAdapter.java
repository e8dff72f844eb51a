/*
 * Shows each milestone parameter as a row that pairs its question text with the label of its
 * default allowed value. getView inflates milestone_parameter only for new rows, caches the two
 * TextViews in a Holder stored as the view's tag, and rebinds them on every call. getDefaultValue
 * turns the parameter's default value id into the text that is shown.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Milestone;
import com.telmeria.vitalityapp.util.ListViewUtil;

import java.util.List;

public class MilestoneParametersAdapter extends ArrayAdapter<Milestone.Parameter> {
    //region Members

    private final LayoutInflater inflater;

    //endregion

    //region Constructor

    public MilestoneParametersAdapter(Context context, List<Milestone.Parameter> parameters) {
        // The layout id of -1 is never used for inflation, because getView supplies its own
        // layout.
        super(context, -1, parameters);
        inflater = LayoutInflater.from(context);
    }

    //endregion

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Milestone.Parameter parameter = getItem(position);
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            // Inflating against parent with attachToRoot false gives the row the list's layout
            // params without attaching it here; the list adds the returned view itself.
            convertView = inflater.inflate(R.layout.milestone_parameter, parent, false);
            holder.questionText = (TextView) convertView.findViewById(R.id.question_text);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.questionText.setText(parameter.getQuestionText());
        String value = getDefaultValue(parameter);
        holder.value.setText(value);

        // The background is chosen from the row's position and the total row count, so it is set
        // on every bind because a recycled row can land at a different position.
        ListViewUtil.setWideListBackgroundResource(convertView, position,getCount());

        return convertView;
    }

    /**
     * Scans the allowed values in order and returns the first one whose id equals the default id.
     * For example, ids 4, 7 and 9 with a default of 7 yield the second value's text. If nothing
     * matches, or there are no allowed values, it returns null.
     */
    private String getDefaultValue(Milestone.Parameter parameter) {
        String value = null;

        for (Milestone.Parameter.AllowedValue allowedValue : parameter.getAllowedValues()) {
            if (allowedValue.getId() == parameter.getDefaultParameterValueId()) {
                value = allowedValue.getValue();
                break;
            }
        }

        return value;
    }

    //region Inner Classes

    private class Holder {
        TextView questionText;
        TextView value;
    }

    //endregion
}
