/*
 * Builds a milestone's detail list from mixed items: empty and header text lines, device cards,
 * and dated history lines with points. getView routes on each item's own type to one of three
 * binders, and empty and header rows share the text binder with different layouts. Each binder
 * inflates once, keeps its views in a holder stored in the tag and binds from that holder on
 * reuse. All device cards show the same deviceText given at construction, and their action label
 * comes from the presenter by package name.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.model.MilestoneDetailsHistory;
import com.telmeria.vitalityapp.model.TextListItem;
import com.telmeria.vitalityapp.presenter.MilestoneDetailsPresenter;
import com.telmeria.vitalityapp.util.DateFormatter;
import com.telmeria.vitalityapp.util.ImageLoader;

import java.util.List;

public class MilestoneDetailsAdapter extends ArrayAdapter<BaseListItem> {
    /**
     * Each item's getItemType must return one of these four values, since ListView needs view
     * types between 0 and TYPE_COUNT - 1.
     */
    public static final int EMPTY_TYPE = 0;
    public static final int HEADER_TYPE = 1;
    public static final int DEVICE_TYPE = 2;
    public static final int HISTORY_TYPE = 3;

    public static final int TYPE_COUNT = 4;

    private MilestoneDetailsPresenter milestoneDetailsPresenter;
    private String deviceText;
    private ImageLoader imageLoader;

    @Inject
    public MilestoneDetailsAdapter(Context context, List objects, String deviceText, MilestoneDetailsPresenter milestoneDetailsPresenter, ImageLoader imageLoader) {
        super(context, -1, objects);
        this.deviceText = deviceText;
        this.imageLoader = imageLoader;
        this.milestoneDetailsPresenter = milestoneDetailsPresenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Empty and header rows both use getViewText but with different layouts, so their separate
        // types keep a row of one layout from being reused for the other.
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A type outside the four cases returns convertView unchanged, possibly null.
        switch (getItemViewType(position)) {
            case EMPTY_TYPE:
                convertView = getViewText(position, convertView, parent, R.layout.milestone_details_empty);
                break;
            case HEADER_TYPE:
                convertView = getViewText(position, convertView, parent, R.layout.milestone_details_history_header);
                break;
            case DEVICE_TYPE:
                convertView = getViewDevice(position, convertView, parent);
                break;
            case HISTORY_TYPE:
                convertView = getViewHistory(position, convertView, parent);
                break;
        }
        return convertView;
    }

    @NonNull
    private View getViewDevice(int position, View convertView, ViewGroup parent) {
        Device device = (Device) getItem(position);
        DeviceHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.milestone_details_device_card, parent, false);
            holder = new DeviceHolder();
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.deviceText = (TextView) convertView.findViewById(R.id.device_text);
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.deviceGetOpen = (TextView) convertView.findViewById(R.id.device_get_open);
            convertView.setTag(holder);
        } else {
            holder = (DeviceHolder) convertView.getTag();
        }

        holder.deviceName.setText(device.getName());
        holder.deviceText.setText(deviceText);
        // An icon resource id of 0 sends the device's icon URL to the ImageLoader; otherwise the
        // bundled resource is shown directly.
        if (device.getIconResourceId() == 0) {
            imageLoader.loadFit(getContext(), device.getIconUrl(), holder.deviceIcon);
        } else {
            holder.deviceIcon.setImageResource(device.getIconResourceId());
        }

        // The presenter returns a string resource id for the package, and it is resolved to text
        // here.
        String buttonText = getContext().getString(milestoneDetailsPresenter.getTextButton(device.getPackageName()));
        holder.deviceGetOpen.setText(buttonText);

        return convertView;
    }

    @NonNull
    private View getViewText(int position, View convertView, ViewGroup parent, @LayoutRes int layout) {
        // Items at empty and header positions must be TextListItem, or this cast throws.
        TextListItem empty = (TextListItem) getItem(position);
        TextHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            holder = new TextHolder();
            // The inflated view itself is taken as the TextView, so both text layouts must have a
            // TextView as their root.
            holder.text = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }

        holder.text.setText(empty.getValue());
        return convertView;
    }

    @NonNull
    private View getViewHistory(int position, View convertView, ViewGroup parent) {
        MilestoneDetailsHistory history = (MilestoneDetailsHistory) getItem(position);
        HistoryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.milestone_details_history_line, parent, false);
            holder = new HistoryHolder();
            holder.historyDate = (TextView) convertView.findViewById(R.id.history_date);
            holder.historyPoints = (TextView) convertView.findViewById(R.id.history_points);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }

        // The date is formatted by DateFormatter.formatEEEMMMd, and the points are inserted into
        // the history_points_formatter string.
        holder.historyDate.setText(DateFormatter.formatEEEMMMd(history.getDate()));
        holder.historyPoints.setText(getContext().getString(R.string.history_points_formatter, history.getPoints()));

        return convertView;
    }

    private class DeviceHolder {
        TextView deviceName;
        TextView deviceText;
        ImageView deviceIcon;
        TextView deviceGetOpen;
    }

    private class TextHolder {
        TextView text;
    }

    private class HistoryHolder {
        TextView historyDate;
        TextView historyPoints;
    }
}
