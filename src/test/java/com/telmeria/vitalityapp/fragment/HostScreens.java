package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmeria.vitalityapp.HostRun;
import com.telmeria.vitalityapp.R;

/** Steps of a user on the main screen: drawer entries, list rows, and what a screen shows. */
final class HostScreens {

    private HostScreens() {
    }

    /** The fragment shown in the main screen's container. */
    static Fragment current(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the drawer entry and waits until a fragment of the class is shown. */
    static <T extends Fragment> T openFromDrawer(Activity activity, String entry, Class<T> type) throws Exception {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (entry.equals(drawer.getItemAtPosition(i))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        return waitFor(activity, type);
    }

    static <T extends Fragment> T waitFor(final Activity activity, final Class<T> type) throws Exception {
        if (!HostRun.idleUntil(() -> type.isInstance(current(activity)))) {
            throw new AssertionError("not shown: " + type.getSimpleName() + ", but " + current(activity));
        }
        return type.cast(current(activity));
    }

    /** Taps the row at the position of the list (headers included). */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Taps the card at the position of the list (headers included): the card itself takes the click. */
    static void tapCard(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** The text of every row of the list, laid out or not. */
    static String rowsText(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.append(HostRun.screenText(row));
        }
        return out.toString();
    }
}
