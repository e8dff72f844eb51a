/*
 * Gives list rows backgrounds, chosen from each row's position and the list's count, that make a
 * group of rows look like one card with rounded ends. Both methods save the view's padding before
 * swapping the background and restore it afterwards.
 */
package com.telmeria.vitalityapp.util;

import android.view.View;

import com.telmeria.vitalityapp.R;

public class ListViewUtil {
    /**
     * With count 3, positions 0, 1 and 2 get the top, middle and bottom drawables. A count of 1
     * gets the fully rounded card instead.
     */
    public static void setListBackgroundResource(View v, int position, int count) {
        // Captured first because setting a background drawable can replace the view's padding with
        // the drawable's own.
        ListViewUtil.Padding originPadding = new ListViewUtil.Padding(v);

        if (count == 1) {
            v.setBackgroundResource(R.drawable.rounded_card_background);
        } else if (position == 0) {
            v.setBackgroundResource(R.drawable.shp_listview_rounded_top_white);
        } else if (position == count - 1) {
            v.setBackgroundResource(R.drawable.listview_rounded_bottom);
        } else {
            v.setBackgroundResource(R.drawable.listview_middle);
        }

        originPadding.apply(v);
    }

    /**
     * Uses the same selection as setListBackgroundResource, except that the bottom and middle rows
     * get the wide drawables.
     */
    public static void setWideListBackgroundResource(View v, int position, int count) {
        ListViewUtil.Padding originPadding = new ListViewUtil.Padding(v);

        if (count == 1) {
            v.setBackgroundResource(R.drawable.rounded_card_background);
        } else if (position == 0) {
            v.setBackgroundResource(R.drawable.shp_listview_rounded_top_white);
        } else if (position == count - 1) {
            v.setBackgroundResource(R.drawable.listview_wide_rounded_bottom);
        } else {
            v.setBackgroundResource(R.drawable.listview_wide_middle);
        }

        originPadding.apply(v);
    }

    /**
     * Saves either relative start and end padding or absolute left and right padding, matching the
     * view's mode. apply takes the same branch, so the fields it reads are the ones that were
     * filled.
     */
    private static class Padding {
        private Integer top;
        private Integer bottom;
        private Integer left;
        private Integer right;
        private Integer start;
        private Integer end;

        public Padding(View v) {
            top = v.getPaddingTop();
            bottom = v.getPaddingBottom();
            if (v.isPaddingRelative()) {
                end = v.getPaddingEnd();
                start = v.getPaddingStart();
            } else {
                left = v.getPaddingLeft();
                right = v.getPaddingRight();
            }
        }

        public void apply(View v) {
            if (v.isPaddingRelative()) {
                v.setPaddingRelative(start, top, end, bottom);
            } else {
                v.setPadding(left, top, right, bottom);
            }
        }
    }
}
