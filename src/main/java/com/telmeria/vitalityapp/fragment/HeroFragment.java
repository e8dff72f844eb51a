/*
 * Shows one notification's title and message. The notification travels as a Serializable argument.
 * Tapping the view reports it to the listener only when the notification has a link and a listener
 * was set before onViewCreated ran.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.model.HeroNotification;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HeroFragment extends RoboFragment {
    /**
     * The argument key under which newInstance stores the notification.
     */
    public static final String NOTIFICATION_KEY = "hero_notification_key";

    @InjectView(R.id.hero_title)
    TextView titleView;
    @InjectView(R.id.hero_message)
    TextView messageView;

    /**
     * Not saved in the arguments, so it is null after the system re-creates the fragment.
     */
    private NotificationOnClickListener onClickListener;

    public static HeroFragment newInstance(HeroNotification notification){
        HeroFragment fragment = new HeroFragment();
        Bundle args = new Bundle();
        args.putSerializable(NOTIFICATION_KEY, notification);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onViewCreated, because that is where the tap handler is attached;
     * setting the listener later attaches nothing.
     */
    public void setNotificationOnClickListener(NotificationOnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hero_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        final HeroNotification notification = (HeroNotification) bundle.getSerializable(NOTIFICATION_KEY);
        // A missing notification leaves both text views at their layout defaults.
        if(notification != null){
            titleView.setText(notification.getTitle());
            messageView.setText(notification.getMessage());
            // A notification without a link, or a missing listener, leaves the view with no tap
            // handler.
            if(notification.getLink() != null && onClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the captured notification, the same object read from the
                        // arguments.
                        onClickListener.onNotificationClick(notification);
                    }
                });
            }
        }
    }

    public interface NotificationOnClickListener{
        void onNotificationClick(HeroNotification notification);
    }
}
