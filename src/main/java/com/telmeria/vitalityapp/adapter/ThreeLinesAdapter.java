/*
 * Adapts a list of BeaconLocationsModel entries to rows of three_lines_item, putting the title,
 * description and address into three TextViews. Rows are recycled through a holder kept in each
 * view's tag, so the three views are looked up only when a row is first inflated.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.BeaconLocationsModel;

import java.util.List;

/**
 * Shows each location in three lines: name, street, and city, state and zip.
 */
public class ThreeLinesAdapter extends ArrayAdapter<BeaconLocationsModel> {
    /**
     * Created once from the constructor's context and reused for every new row.
     */
    private final LayoutInflater inflater;

    public ThreeLinesAdapter(Context context, List<BeaconLocationsModel> objects) {
        // The resource id 0 is never inflated, because getView inflates three_lines_item itself.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreeLinesViewHolder holder;
        View view = convertView;

        // convertView is null when the list has no row to recycle; otherwise it came from this
        // method, so its tag is a ThreeLinesViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.three_lines_item, parent, false);

            holder = new ThreeLinesViewHolder();
            holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
            holder.txtDescription = (TextView) view.findViewById(R.id.txt_description);
            holder.txtAddress = (TextView) view.findViewById(R.id.txt_address);

            view.setTag(holder);
        } else {
            holder = (ThreeLinesViewHolder) view.getTag();
        }

        // A recycled row still shows its previous location, so all three fields are set on every
        // call.
        BeaconLocationsModel location = getItem(position);
        holder.txtTitle.setText(location.getTitle());
        holder.txtDescription.setText(location.getDescription());
        holder.txtAddress.setText(location.getAddress());

        return view;
    }

    static class ThreeLinesViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        TextView txtAddress;
    }
}
