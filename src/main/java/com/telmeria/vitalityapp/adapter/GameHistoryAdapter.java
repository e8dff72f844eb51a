/*
 * Binds monthly game history rows (month, percent and name) that cannot be selected, and
 * highlights the current month. When a row is first inflated, the layout's original text colors
 * are saved in the holder so later binds can restore them.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.GameHistoryItemView;

import java.util.List;

public class GameHistoryAdapter extends ArrayAdapter<GameHistoryItemView> {
    private Context mContext;

    public GameHistoryAdapter(Context context, List<GameHistoryItemView> items) {
        super(context, 0, items);
        mContext = context;

    }

    /**
     * Returning false here and from isEnabled for every position makes no row clickable or
     * selectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_history_item, parent, false);

            viewHolder.month = (TextView) convertView.findViewById(R.id.gvi_month);
            viewHolder.percent = (TextView) convertView.findViewById(R.id.gvi_percent);
            viewHolder.name = (TextView) convertView.findViewById(R.id.gvi_name);
            // Captured before any recolouring, so it holds the layout's own colors; the month
            // field's colors are later applied to all three fields.
            viewHolder.textColors = viewHolder.month.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GameHistoryItemView item = getItem(position);
        viewHolder.month.setText(item.getMonth());
        viewHolder.percent.setText(item.getPercent());
        viewHolder.name.setText(item.getName());

        // The current month is highlighted with a green rounded background and white text. Other
        // months get the layout's plain look back, which a recycled row may have lost.
        if (item.isCurrentMonth()) {
            convertView.setBackgroundResource(R.drawable.rounded_green_button_selector);
            int color;
            // Resources.getColor with a Theme argument exists only from API 23, and older releases
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = getContext().getResources().getColor(R.color.white, mContext.getTheme());
            } else {
                color = mContext.getResources().getColor(R.color.white);
            }
            viewHolder.month.setTextColor(color);
            viewHolder.percent.setTextColor(color);
            viewHolder.name.setTextColor(color);
        } else {
            // A resource id of 0 clears the background that a recycled, highlighted row still
            // carries.
            convertView.setBackgroundResource(0);
            viewHolder.month.setTextColor(viewHolder.textColors);
            viewHolder.percent.setTextColor(viewHolder.textColors);
            viewHolder.name.setTextColor(viewHolder.textColors);
        }

        return convertView;
    }

    class ViewHolder {
        TextView month, percent, name;
        ColorStateList textColors;
    }
}
