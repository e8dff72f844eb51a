package com.telmeria.vitalityapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Questions and answers: each header is a group row, and its entry in the children map is the
 * group's single child row. A header with no entry has no child.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final List<String> headers;
    private final HashMap<String, String> children;

    public ExpandableListAdapter(LayoutInflater inflater, List<String> headers, HashMap<String, String> children) {
        this.inflater = inflater;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.containsKey(getGroup(groupPosition)) ? 1 : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return children.get(getGroup(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The platform row leaves room on the left for the group indicator.
        return bindText(convertView, android.R.layout.simple_expandable_list_item_1, parent, getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindText(convertView, android.R.layout.simple_list_item_1, parent, getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Both platform rows are a single TextView.
     */
    private View bindText(View convertView, int layoutId, ViewGroup parent, String text) {
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layoutId, parent, false));
        view.setText(text);
        return view;
    }
}
