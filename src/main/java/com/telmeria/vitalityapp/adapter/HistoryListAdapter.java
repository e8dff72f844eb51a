/*
 * Renders weekly activity history as cards showing a title and total points for each week. Inside
 * each card, every day gets its own inflated view holding one line per activity. The first week
 * uses a separate primary card layout. Only the card's title and points are cached in a holder;
 * the day and activity views are rebuilt from the week's data on every bind.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Day;
import com.telmeria.vitalityapp.model.HistoryActivity;
import com.telmeria.vitalityapp.model.Week;

import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<Week> {
    private final LayoutInflater inflater;
    private Context context;

    public HistoryListAdapter(Context context, List<Week> historyWeeks) {
        super(context, -1, historyWeeks);

        this.context = context;
        // One inflater is kept for the many nested views built on every bind.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 and every later position is type 1, matching the two types counted
        // in getViewTypeCount.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Week week = getItem(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            int item_layout;

            // The first week gets the primary card layout. Its own view type keeps the list from
            // handing its row to another week, or another week's row to it.
            if (position == 0) {
                item_layout = R.layout.primary_history_card;
            } else {
                item_layout = R.layout.history_card;
            }
            convertView = inflater.inflate(item_layout, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.points = (TextView) convertView.findViewById(R.id.points);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The week name is inserted into the week_title_prefix format string.
        holder.title.setText(context.getString(R.string.week_title_prefix, week.getName()));
        holder.points.setText(week.getTotalPoints());

        populateWeekWithDays(convertView, week.getDays());

        return convertView;
    }

    private void populateWeekWithDays(View convertView, List<Day> days) {
        ViewGroup dayContainer = (ViewGroup) convertView.findViewById(R.id.days);
        // A recycled view still holds the days of the week it showed before.
        dayContainer.removeAllViews();

        for (Day day : days) {
            // Each day view is inflated fresh, so its activities container starts empty and only
            // the card-level container needs clearing.
            ViewGroup dayView = (ViewGroup) inflater.inflate(R.layout.history_day, dayContainer, false);
            TextView dayTitle = (TextView) dayView.findViewById(R.id.day_title);
            dayTitle.setText(day.getName());

            populateDayWithActivities(dayView, day.getHistoryActivities());

            dayContainer.addView(dayView);
        }
    }

    private void populateDayWithActivities(ViewGroup dayView, List<HistoryActivity> activities) {
        // Each activity line is inflated against the day view for its layout parameters, then
        // added to the day's activities container; an empty list leaves the day with only its
        // title.
        for (HistoryActivity activity : activities) {
            View activityView = inflater.inflate(R.layout.activity_field, dayView, false);
            TextView activityTitle = (TextView) activityView.findViewById(R.id.title);
            TextView activityPoints = (TextView) activityView.findViewById(R.id.points);

            activityTitle.setText(activity.getDetail());
            activityPoints.setText(activity.getPoints());

            LinearLayout activitiesContainer = (LinearLayout) dayView.findViewById(R.id.activities);
            activitiesContainer.addView(activityView);
        }
    }

    private class Holder {
        TextView title;
        TextView points;
    }
}
