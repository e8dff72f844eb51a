/*
 * Fetches the member's notifications through ApiClient into an ArrayAdapter-backed list, with a
 * ViewSwitcher showing the spinner until the request returns. A successful load reaches
 * notificationsLoaded, because this fragment is the delegate of NotificationsResponseCallbacks,
 * and replaces the adapter's contents. Discards go out per row, and their result comes back
 * through the DiscardNotificationsCallback listener methods: success removes the row, failure
 * shows a toast. The adapter is built in onViewCreated before the request starts, so both kinds of
 * callback find it set.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.notifications.DiscardNotificationsCallback;
import com.telmeria.vitalityapp.api.notifications.NotificationsResponse;
import com.telmeria.vitalityapp.api.notifications.NotificationsResponseCallbacks;
import com.telmeria.vitalityapp.model.HeroNotification;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Lists the member's notifications, opened from the dashboard's notifications button. Tapping a
 * notification with a link opens that link through the navigator, the same as in the hero pager;
 * each row's dismiss button discards its notification on the server.
 */
public class NotificationsFragment extends NavigationFragment implements NotificationsResponseCallbacks.Delegate, DiscardNotificationsCallback.OnDiscardNotificationResponseListener {

    @Inject ApiClient apiClient;

    @InjectView(R.id.notifications_switcher) ViewSwitcher switcher;
    @InjectView(R.id.notifications_list) ListView notificationsList;

    /**
     * Rebuilt in every onViewCreated, so a new view starts with an empty adapter and its own
     * request.
     */
    private NotificationsAdapter adapter;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new NotificationsAdapter(getActivity());
        // The ListView shows this view whenever the adapter is empty, including after a failed
        // load or a null list, since nothing is added then.
        notificationsList.setEmptyView(view.findViewById(R.id.notifications_empty));
        notificationsList.setAdapter(adapter);
        notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a null or empty link do nothing on tap; any other link is passed
                // unchanged to the navigator.
                HeroNotification notification = adapter.getItem(position);
                if (!TextUtils.isEmpty(notification.getLink())) {
                    navigator.swapToFragmentAt(notification.getLink());
                }
            }
        });

        // Child 1 is the loading state. notificationsLoaded, or a failure, switches back to
        // child 0.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // onFailure is overridden only to leave the spinner before the base failure handling runs;
        // a successful response goes to this fragment as delegate.
        apiClient.getNotifications(new NotificationsResponseCallbacks(getActivity(), this) {
            @Override
            public void onFailure(NotificationsResponse response) {
                switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
                super.onFailure(response);
            }
        });
    }

    @Override
    public void notificationsLoaded(List<HeroNotification> notifications) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // Clearing first makes a repeated load replace the rows rather than append to them.
        adapter.clear();
        if (notifications != null) {
            adapter.addAll(notifications);
        }
    }

    @Override
    public void onDiscardNotificationSuccess(HeroNotification item) {
        // ArrayAdapter.remove matches by HeroNotification.equals, which compares all four fields,
        // so an equal copy of the notification also removes the row.
        adapter.remove(item);
    }

    @Override
    public void onDiscardNotificationFailure() {
        // The row stays in the list, so the member can try the discard again.
        Toast.makeText(getActivity(), R.string.notifications_discard_failure, Toast.LENGTH_SHORT).show();
    }

    private void discard(HeroNotification notification) {
        // The callback carries the notification, so a success can remove exactly that row.
        apiClient.discardNotifications(notification.getDiscardUrl(), new DiscardNotificationsCallback(getActivity(), this, notification));
    }

    @Override
    public String getActionBarTitle() {
        return "Notifications";
    }

    @Override
    public String getDrawerSelection() {
        return "Dashboard";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return DashboardFragment.class;
    }

    /**
     * Notification rows with a title, a message and a dismiss button.
     */
    private class NotificationsAdapter extends ArrayAdapter<HeroNotification> {

        /**
         * With no list given, ArrayAdapter keeps its own backing list, which clear, addAll and
         * remove then change.
         */
        NotificationsAdapter(Context context) {
            // The resource id 0 is never inflated, because getView inflates notification_item
            // itself.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row keeps its child views, but the discard listener is replaced on every
            // bind, so the button discards the notification the row shows now.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.notification_item, parent, false);
            }

            final HeroNotification notification = getItem(position);
            ((TextView) view.findViewById(R.id.notification_title)).setText(notification.getTitle());
            ((TextView) view.findViewById(R.id.notification_message)).setText(notification.getMessage());
            view.findViewById(R.id.notification_discard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discard(notification);
                }
            });

            return view;
        }
    }
}
