/*
 * Shows a device list mixed with section titles. Each BaseListItem reports its own type, and
 * getView routes on it: section rows get a title, and device rows share one layout that setHolder
 * binds with name and icon. Connected rows then set the right-side prompt, whose look depends on
 * the showDisconnect flag fixed at construction and on two flags of the device. Every helper
 * reuses a passed-in row through the holder stored in its tag, so a row must only come back to the
 * helper that built it.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.BaseListItem;
import com.telmeria.vitalityapp.model.Device;
import com.telmeria.vitalityapp.model.GenericSectionItem;
import com.telmeria.vitalityapp.util.ImageLoader;

import java.util.List;

public class DevicesAdapter extends ArrayAdapter<BaseListItem> {
    /**
     * getView switches on these values, so BaseListItem.getItemType must return them for sections,
     * connected devices and unconnected devices, and ListView needs each type to lie between 0 and
     * TYPE_COUNT - 1.
     */
    public static final int DEVICE_SECTION_TYPE = 0;
    public static final int DEVICE_CONNECTED_TYPE = 1;
    public static final int DEVICE_UNCONNECTED_TYPE = 2;

    private static final int TYPE_COUNT = 3;

    private ImageLoader imageLoader;
    private boolean showDisconnect;

    /**
     * Shows the right-side prompt on connected rows by default.
     */
    public DevicesAdapter(Context context, List<BaseListItem> content, ImageLoader pImageLoader) {
        this(context, content, true, pImageLoader);
    }

    public DevicesAdapter(Context context, List<BaseListItem> content, boolean showDisconnect, ImageLoader pImageLoader) {
        // getView builds its own rows, so the -1 layout id given to the base class plays no part
        // in them.
        super(context, -1, content);
        this.showDisconnect = showDisconnect;
        this.imageLoader = pImageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        // Each type gets its own pool of recycled rows, so the tag cast in the matching helper
        // finds the holder class it expects.
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A type other than the three below leaves convertView as it was passed in, which may be
        // null.
        switch (getItemViewType(position)) {
            case DEVICE_SECTION_TYPE:
                convertView = getSectionView(position, convertView, parent, R.layout.list_view_section_title);
                break;
            case DEVICE_CONNECTED_TYPE:
                convertView = getDeviceConnectedView(position, convertView, parent, R.layout.device_itemlist);
                break;
            case DEVICE_UNCONNECTED_TYPE:
                convertView = getDeviceUnconnectedView(position, convertView, parent, R.layout.device_itemlist);
                break;
        }

        return convertView;
    }

    private View getDeviceConnectedView(int position, View convertView, ViewGroup parent, int device_itemlist) {
        Device device = (Device) getItem(position);
        // setHolder has already bound the name and icon, so only the right-side prompt differs
        // from an unconnected row.
        convertView = setHolder(position, convertView, parent, device_itemlist);
        ConnectDeviceHolder holder = (ConnectDeviceHolder) convertView.getTag();
        if (showDisconnect) {
            holder.iconRight.setVisibility(View.VISIBLE);
            // Devices matching either flag get a disconnect label and icon, while other connected
            // devices get an info icon with the label cleared, so a recycled row drops any earlier
            // label.
            if (device.isAchievemint() || device.isSHealth()) {
                holder.iconRight.setText(getContext().getString(R.string.disconnect_prompt));
                holder.iconRight.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_disconnect), null);
            } else {
                holder.iconRight.setText("");
                holder.iconRight.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_info), null);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden prompt takes no space in the row.
            holder.iconRight.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View getDeviceUnconnectedView(int position, View convertView, ViewGroup parent, int device_itemlist) {
        // Unconnected rows never touch the prompt, so it keeps whatever the inflated layout gives
        // it.
        return setHolder(position, convertView, parent, device_itemlist);
    }

    private View setHolder(int position, View convertView, ViewGroup parent, int device_itemlist) {
        Device device = (Device) getItem(position);
        ConnectDeviceHolder holder;
        // Inflates the row and finds its three views once; later binds read them back from the tag
        // instead of searching the view tree again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(device_itemlist, parent, false);
            holder = new ConnectDeviceHolder();
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.iconRight = (TextView) convertView.findViewById(R.id.right_side_prompt);
            convertView.setTag(holder);
        } else {
            holder = (ConnectDeviceHolder) convertView.getTag();
        }

        holder.header.setText(device.getName());
        // A resource id of 0 means the device has no bundled icon, so its icon URL goes to the
        // ImageLoader instead, with R.drawable.ic_connect_web passed as well.
        if (device.getIconResourceId() != 0) {
            holder.icon.setImageResource(device.getIconResourceId());
        } else {
            imageLoader.loadFit(getContext(), device.getIconUrl(), holder.icon, R.drawable.ic_connect_web);
        }
        return convertView;
    }

    @NonNull
    private View getSectionView(int position, View convertView, ViewGroup parent, @LayoutRes int list_view_section_title) {
        // The item at a section position must be a GenericSectionItem, or this cast throws.
        GenericSectionItem title = (GenericSectionItem) getItem(position);
        SectionDeviceHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(list_view_section_title, parent, false);
            holder = new SectionDeviceHolder();
            holder.title = ((TextView) convertView.findViewById(R.id.section_label));
            convertView.setTag(holder);
        } else {
            holder = (SectionDeviceHolder) convertView.getTag();
        }
        holder.title.setText(title.getTitle());
        return convertView;
    }


    private class SectionDeviceHolder {
        TextView title;
    }

    private class ConnectDeviceHolder {
        TextView header;
        ImageView icon;
        TextView iconRight;
    }
}
