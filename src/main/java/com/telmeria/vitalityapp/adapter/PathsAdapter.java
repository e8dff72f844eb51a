/*
 * Lists paths in order of their ordinal. Each row shows an icon looked up from the path name, next
 * to the name itself. The constructor sorts the caller's list and then adds its elements to the
 * adapter, and getView binds a recycled path_cell row through a cached Holder.
 */
package com.telmeria.vitalityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmeria.vitalityapp.ImageUtilities;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.Path;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PathsAdapter extends ArrayAdapter<Path> {

    //region Members

    private LayoutInflater inflater;

    //endregion

    //region Constructors

    public PathsAdapter(Context context, List<Path> paths) {
        // The adapter starts with no items so that the elements are added only after sorting.
        super(context, -1);

        inflater = LayoutInflater.from(context);

        // Collections.sort reorders the list that was passed in, so the caller sees the new order
        // too. Ordinals 3, 1, 2 end up as 1, 2, 3, and paths with equal ordinals keep their
        // relative order because the sort is stable.
        Collections.sort(paths, new Comparator<Path>() {
            @Override
            public int compare(Path lhs, Path rhs) {
                return lhs.getOrdinal() - rhs.getOrdinal();
            }
        });

        addAll(paths);
    }

    //endregion

    //region Overriden Methods

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Path path = getItem(position);
        Holder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.path_cell, parent, false);

            holder = new Holder();
            holder.pathIcon = (ImageView) convertView.findViewById(R.id.path_icon);
            holder.pathNameView = (TextView) convertView.findViewById(R.id.path_name);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The icon depends only on the path name, which is resolved through ImageUtilities.
        holder.pathIcon.setImageResource(ImageUtilities.getPathIconForName(path.getName()));
        holder.pathNameView.setText(path.getName());

        return convertView;
    }

    //endregion

    //region Inner Classes

    private class Holder {
        ImageView pathIcon;
        TextView pathNameView;
    }

    //endregion
}
