/*
 * Coaching screen with a call action, a video action and a short text about earning points.
 * onCreateView tints the play overlay icon. onViewCreated wires the call button to open the dialer
 * with the coach's number, wires the video button to open a fixed coaching video in the YouTube
 * app or the browser, and renders the earn-points string as HTML. The remaining overrides set the
 * action bar title, select the Coaching drawer entry, enable the drawer indicator and declare no
 * parent fragment.
 */
package com.telmeria.vitalityapp.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.util.ApplicationsUtil;

import roboguice.inject.InjectView;

public class CallACoachFragment extends NavigationFragment {

    /**
     * Digits only. The "tel:" prefix is added when the dial URI is built.
     */
    private static final String PHONE_NUMBER = "15555550100";

    @Inject
    ApplicationsUtil applicationsUtil;

    @InjectView(R.id.coaching_play_video_action)
    View coachingPlayVideoAction;

    @InjectView(R.id.call_coach_action)
    View callACoachAction;

    @Inject
    ApiClient apiClient;

    public static CallACoachFragment newInstance() {
        return new CallACoachFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_a_coach, container, false);
        // The overlay is tinted here, on the freshly inflated view, before the view is returned.
        tintImageView((ImageView) view.findViewById(R.id.play_circle_overlay));
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupCallACoachAction();
        setupPlayCoachVideoAction();
        setupEarnPointsText(view);
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.call_a_coach_title);
    }

    @Override
    public String getDrawerSelection() {
        return "Coaching";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        // Declares no parent fragment, unlike the milestone screens, which name theirs.
        return null;
    }

    private void setupCallACoachAction() {
        callACoachAction.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is logged before the telephony check, so it is recorded even on
                        // devices that cannot dial.
                        analytics.logEvent("Call_A_Coach_Tapped");
                        // Devices without telephony get a toast instead. ACTION_DIAL opens the
                        // dialer with the number, needs no permission, and the user places the call.
                        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                            final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + PHONE_NUMBER));
                            getActivity().startActivity(callIntent);
                        } else {
                            Toast.makeText(getActivity(), R.string.cant_call_from_device, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void setupPlayCoachVideoAction() {
        coachingPlayVideoAction.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String coachVideoUri;
                        // Open in the YouTube app when installed, otherwise in the browser
                        if (applicationsUtil.isInstalled("com.google.android.youtube")) {
                            // The vnd.youtube scheme is handled by the YouTube app. The branch
                            // below uses the web address of the same video.
                            coachVideoUri = "vnd.youtube:iHDE4iscJRQ";
                        } else {
                            coachVideoUri = "https://www.youtube.com/watch?v=iHDE4iscJRQ&feature=youtu.be";
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(coachVideoUri));
                        startActivity(intent);
                    }
                });
    }

    private void setupEarnPointsText(View rootView) {
        TextView earnPointsTextView = (TextView) rootView.findViewById(R.id.earn_points_text);
        // Reads the raw string resource, which may contain markup.
        String coachingEarnPoints = getContext().getString(R.string.coaching_earn_points);
        // fromHtml parses any markup in the resource into styled text for the view.
        earnPointsTextView.setText(Html.fromHtml(coachingEarnPoints));
    }

    private void tintImageView(@NonNull ImageView imageView) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(imageView.getContext(), R.color.play_video_button_color);
        // wrap makes tinting work through DrawableCompat on every API level. Because it may return
        // a different object, the wrapped drawable is set back on the view below.
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTintList(drawable, colorStateList);
        imageView.setImageDrawable(drawable);
    }

}
