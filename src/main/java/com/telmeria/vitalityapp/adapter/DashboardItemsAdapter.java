/*
 * Binds DashboardItem objects to dashboard tiles showing a title, a subtitle and an icon, reusing
 * recycled tiles through a holder kept in the view tag.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.DashboardItem;

import java.util.List;

public class DashboardItemsAdapter extends ArrayAdapter<DashboardItem> {
    private final LayoutInflater inflater;

    /**
     * Always reporting non-empty means an AdapterView never switches to its empty view for this
     * adapter, even when the list has no items.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    public DashboardItemsAdapter(Context context, List<DashboardItem> objects) {
        // Resource 0 is never inflated, because getView supplies its own layout.
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DashboardItemViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.dashboard_item_layout, parent, false);

            holder = new DashboardItemViewHolder();
            holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
            holder.txtDescription = (TextView) view.findViewById(R.id.txt_description);
            holder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);

            view.setTag(holder);
        } else {
            holder = (DashboardItemViewHolder) view.getTag();
        }

        DashboardItem dashboardItem = getItem(position);
        holder.txtTitle.setText(dashboardItem.getTitle());
        holder.txtDescription.setText(dashboardItem.getSubtitle());
        // getIcon must return a drawable resource id, since it is passed straight to
        // setImageResource.
        holder.imgIcon.setImageResource(dashboardItem.getIcon());

        return view;
    }

    /**
     * Being static, the holder carries no reference to the adapter instance.
     */
    static class DashboardItemViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        ImageView imgIcon;
    }
}
