/*
 * Shows app cards with a name, description, icon and action label; the presenter picks the icon
 * and label from the app's package name.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.HumanaApp;
import com.telmeria.vitalityapp.presenter.HumanaAppsPresenter;

public class HumanaAppAdapter extends ArrayAdapter<HumanaApp> {
    private HumanaAppsPresenter humanaAppsPresenter;

    @Inject
    public HumanaAppAdapter(Context context, HumanaAppsPresenter humanaAppsPresenter) {
        // No list is passed, so the adapter starts empty and rows appear only after items are
        // added through ArrayAdapter's add methods.
        super(context, -1);
        this.humanaAppsPresenter = humanaAppsPresenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HumanaApp app = getItem(position);

        HumanaAppHolder holder;
        // Finds the four views once per inflated card and keeps them in its tag for reuse.
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.humana_app_card, parent, false);

            holder = new HumanaAppHolder();
            holder.app_name = (TextView) convertView.findViewById(R.id.humana_apps_name);
            holder.app_description = (TextView) convertView.findViewById(R.id.humana_apps_description);
            holder.app_icon = (ImageView) convertView.findViewById(R.id.humana_apps_icon);
            holder.app_get_open = (TextView) convertView.findViewById(R.id.humana_apps_get_open);

            convertView.setTag(holder);
        } else {
            holder = (HumanaAppHolder) convertView.getTag();
        }

        holder.app_name.setText(app.getAppName());
        holder.app_description.setText(app.getAppDescription());
        // The icon and action text are not stored on the item; the presenter resolves both from
        // the package name on every bind.
        holder.app_icon.setImageResource(humanaAppsPresenter.getIconResource(app.getPackageName()));
        holder.app_get_open.setText(humanaAppsPresenter.getTextButton(app.getPackageName()));

        return convertView;
    }

    private class HumanaAppHolder {
        TextView app_name;
        TextView app_description;
        ImageView app_icon;
        TextView app_get_open;
    }
}
