package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.presenter.DrawerItemPresenter;

/**
 * Drawer rows with an icon and a label, both taken from the presenter. The presenter must be set,
 * and initialised, before the adapter is given to a list.
 */
public class DrawerListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private DrawerItemPresenter drawerItemPresenter;

    @Inject
    public DrawerListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDrawerItemPresenter(DrawerItemPresenter drawerItemPresenter) {
        this.drawerItemPresenter = drawerItemPresenter;
    }

    @Override
    public int getCount() {
        return drawerItemPresenter.getCount();
    }

    /**
     * The item is the row's label, which is also the drawer key.
     */
    @Override
    public Object getItem(int position) {
        return drawerItemPresenter.getStringFor(position);
    }

    /**
     * Ids are not stable, since the list is checked with position -1 for screens outside the
     * drawer.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemViewHolder holder;
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.drawer_list_item, parent, false);

            holder = new DrawerItemViewHolder();
            holder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);

            view.setTag(holder);
        } else {
            holder = (DrawerItemViewHolder) view.getTag();
        }

        holder.imgIcon.setImageResource(drawerItemPresenter.getIconResourceFor(position));
        holder.txtTitle.setText(drawerItemPresenter.getStringFor(position));

        return view;
    }

    static class DrawerItemViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
