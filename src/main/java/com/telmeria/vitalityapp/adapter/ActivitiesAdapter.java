/*
 * Binds HVActivity items into activity cards for a list, reusing recycled card views through a
 * holder kept in the view tag. The footer string and the icon resource both come from
 * ActivitiesTypePresenter, and the footer is parsed as HTML before display. Taps on a card are
 * reported to the Delegate along with the bound item. The constructor starts with an empty list,
 * so items arrive through the inherited ArrayAdapter add or addAll methods.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.HVActivity;
import com.telmeria.vitalityapp.presenter.ActivitiesTypePresenter;

public class ActivitiesAdapter extends ArrayAdapter<HVActivity> {
    private final LayoutInflater inflater;
    private final Delegate delegate;
    private ActivitiesTypePresenter activitiesTypePresenter;

    @Inject
    public ActivitiesAdapter(Context context, Delegate delegate, ActivitiesTypePresenter activitiesTypePresenter) {
        // The -1 layout id is never inflated by ArrayAdapter, because getView is overridden and
        // inflates activities_card itself.
        super(context, -1);
        inflater = LayoutInflater.from(context);
        this.delegate = delegate;
        this.activitiesTypePresenter = activitiesTypePresenter;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final HVActivity activity = getItem(position);
        ActivitiesHolder activitiesHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.activities_card, parent, false);
            activitiesHolder = new ActivitiesHolder();
            activitiesHolder.activitiesName = (TextView) view.findViewById(R.id.activities_name);
            activitiesHolder.activitiesDescription = (TextView) view.findViewById(R.id.activities_description);
            activitiesHolder.activitiesPointsText = (TextView) view.findViewById(R.id.activities_points_text);
            activitiesHolder.activitiesIcon = (ImageView) view.findViewById(R.id.activities_icon);
            // Caching the looked-up child views on the row lets later binds of a recycled row skip
            // findViewById.
            view.setTag (activitiesHolder);
        } else {
            activitiesHolder = (ActivitiesHolder) view.getTag();
        }

        activitiesHolder.activitiesName.setText(activity.getName());
        activitiesHolder.activitiesDescription.setText(activity.getDescription());
        activitiesHolder.activitiesPointsText.setText(Html.fromHtml(activitiesTypePresenter.getFormattedActivitiesFooter(activity.getPoints_text())));
        activitiesHolder.activitiesIcon.setImageResource(activitiesTypePresenter.getIconResource(activity.getIcon_name()));

        // A fresh listener is set on every bind, so a recycled card reports the item now shown at
        // this position, not the one it first held.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onActivityClicked(activity);
            }
        });

        return view;
    }

    private class ActivitiesHolder{
        private TextView activitiesName;
        private TextView activitiesDescription;
        private TextView activitiesPointsText;
        private ImageView activitiesIcon;
    }

    public interface Delegate {
        void onActivityClicked(HVActivity activity);
    }
}
