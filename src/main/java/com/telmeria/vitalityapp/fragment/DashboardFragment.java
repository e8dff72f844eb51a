/*
 * Builds the member's home screen: a list of navigation items under a header showing points,
 * bucks, vitality age, status progress, a motivator image and a pager of hero notifications.
 * onCreateView inflates the list and header and caches the header's views. onViewCreated shows the
 * spinner, requests the dashboard and wires the header buttons, and apiClient later calls
 * dashboardLoaded to fill the header and list. onResume requests the notification count, which
 * comes back through notificationCountLoaded into the presenter that owns the menu badge, and then
 * checks the reward alerts. SharedPreferences supply the eligibility and membership flags and
 * store the chosen motivator image and the user status.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.DashboardItemsAdapter;
import com.telmeria.vitalityapp.adapter.HeroPagerAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.dashboard.DashboardResponseCallbacks;
import com.telmeria.vitalityapp.api.notifications.NotificationCountResponseCallbacks;
import com.telmeria.vitalityapp.model.Dashboard;
import com.telmeria.vitalityapp.model.DashboardItem;
import com.telmeria.vitalityapp.model.HeroNotification;
import com.telmeria.vitalityapp.presenter.DashboardItemsPresenter;
import com.telmeria.vitalityapp.presenter.DashboardProgressBarPresenter;
import com.telmeria.vitalityapp.presenter.NotificationCountPresenter;
import com.telmeria.vitalityapp.util.HARewardManager;
import com.telmeria.vitalityapp.util.ImageLoader;
import com.telmeria.vitalityapp.util.NumberFormatter;
import com.telmeria.vitalityapp.util.PhotoPickerManager;
import com.telmeria.vitalityapp.view.PhotoPickerDialogBuilder;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.LinkedList;
import java.util.List;

import roboguice.inject.InjectView;

public class DashboardFragment extends NavigationFragment implements DashboardResponseCallbacks.Delegate, NotificationCountResponseCallbacks.Delegate, PhotoPickerManager.PhotoProofClickListener {
    @Inject ImageLoader loader;
    @Inject NotificationCountPresenter notificationCountPresenter;
    @Inject SharedPreferences sharedPreferences;
    @Inject PhotoPickerManager photoPickerManager;
    @Inject PhotoPickerDialogBuilder photoPickerDialogBuilder;
    @Inject ApiClient apiClient;
    @Inject HARewardManager haRewardManager;
    @Inject StaticPointsStatusFragmentProvider staticPointsStatusFragmentProvider;

    /**
     * Set only in dashboardLoaded, so it stays null until the first response arrives while the
     * fragment is added.
     */
    protected Dashboard dashboard;
    /**
     * The list's header row. It holds most of the views below, and every method that uses it
     * depends on onCreateView having run first.
     */
    private View header;
    ListView lstViewDashboard;
    ImageView motivatorImage;
    ImageView ageIcon;
    TextView pointsToNextStatus;
    TextView age;

    TextView status;
    TextView nextStatus;
    ProgressBar progressBar;

    ViewGroup heroContainer;
    ViewPager heroPager;

    /**
     * Toggled between the spinner and content children while the dashboard request is running.
     */
    @InjectView(R.id.dashboard_switcher) ViewSwitcher switcher;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a notification without a link does nothing
     * when tapped.
     */
    private HeroFragment.NotificationOnClickListener notificationOnClickListener = new HeroFragment.NotificationOnClickListener() {
        public void onNotificationClick(HeroNotification notification) {
            if (!TextUtils.isEmpty(notification.getLink())) {
                navigator.swapToFragmentAt(notification.getLink());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dashboard, container, false);
        lstViewDashboard = (ListView)root.findViewById(R.id.lst_dashboard_items);
        // The list is passed as parent only so the header gets ListView layout params; it is not
        // attached here, because addHeaderView attaches it.
        header = inflater.inflate(R.layout.dashboard_header, lstViewDashboard, false);
        ageIcon = (ImageView) header.findViewById(R.id.vitality_age_icon);
        age = (TextView) header.findViewById(R.id.age);
        status = (TextView) header.findViewById(R.id.status);
        nextStatus = (TextView) header.findViewById(R.id.next_status);
        pointsToNextStatus = (TextView) header.findViewById(R.id.points_to_next_status);
        progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
        motivatorImage = (ImageView) header.findViewById(R.id.motivator_image);
        heroContainer = (ViewGroup) header.findViewById(R.id.hero_container);
        heroPager = (ViewPager) header.findViewById(R.id.hero_pager);

        // isSelectable is false, so the header never fires onItemClick, although it still counts
        // in the positions handled there.
        lstViewDashboard.addHeaderView(header, null, false);
        // The header is added before setAdapter, so the ListView wraps this adapter in a
        // HeaderViewListAdapter; addDashboardItems casts back through that wrapper to reach the
        // items adapter.
        lstViewDashboard.setAdapter(new DashboardItemsAdapter(getActivity(), new LinkedList<DashboardItem>()));

        // If consent_expired, then show the alert
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This local preferences object is the default one and hides the injected
        // sharedPreferences field within this method.
        if (sharedPreferences.getBoolean("consent_expired", false)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.aso_member_info_alert)
                    .setPositiveButton(R.string.view, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The positive button opens a fixed URL with ACTION_VIEW, so whatever
                            // app handles web links receives it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.wellnesshub.example/direct-connect-logon?dcURL=YOUR_DC_URL_TOKEN&dcAKA=YOUR_DC_AKA&dcPO=19&dcEA=1"));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.dismiss, null)
                    .show();
            // The flag is cleared as soon as the dialog is shown, whichever button is pressed, so
            // the alert appears once each time the flag is set.
            sharedPreferences.edit().putBoolean("consent_expired", false).apply();
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner is shown before the request, and the switcher is passed to the callbacks
        // object.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        apiClient.getDashboard(new DashboardResponseCallbacks(getActivity(), switcher, this));
        setUpClickListeners();
        // Safe to run here because onCreateView has already inflated the header that holds the
        // button.
        adjustDashboardForH1CASMembers();

    }

    public void adjustDashboardForH1CASMembers() {
        hideHeroImageBucksButtonForH1CASMembers();
    }

    /**
     * Applies only when isH1CASMember is true. The bucks button is removed with GONE and the
     * button row's weight sum drops to 2 to match the smaller set of buttons.
     */
    public void hideHeroImageBucksButtonForH1CASMembers() {
        if (isH1CASMember()) {
            View bucksButton = header.findViewById(R.id.bucks_button);
            LinearLayout heroButtonLayout = (LinearLayout) header.findViewById(R.id.hero_button_layout);

            bucksButton.setVisibility(View.GONE);
            heroButtonLayout.setWeightSum(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, Android never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is requested again on every resume, so the badge reflects notifications read
        // on other screens.
        apiClient.getNotificationCount(new NotificationCountResponseCallbacks(getActivity(), this));
        analytics.logEvent("View_Dashboard");

        setupHealthAssesssmentRewardAlert();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notifications_menu_item, menu);
        // A menu item that has a custom action view does not send taps on that view to
        // onOptionsItemSelected, so the same navigation is attached directly to the view.
        View actionView = MenuItemCompat.getActionView(menu.findItem(R.id.notifications_menu_button));
        TextView badgeView = (TextView) actionView.findViewById(R.id.notification_badge);
        notificationCountPresenter.setBadgeView(badgeView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.swapToSubFragment(NotificationsFragment.newInstance());
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.notifications_menu_button:
                navigator.swapToSubFragment(NotificationsFragment.newInstance());
                break;
        }
        // Every selected item is reported as consumed, including ids not matched by the switch.
        return true;
    }

    public String getActionBarTitle() {
        return "WellnessHub";
    }

    public String getDrawerSelection() {
        return "Dashboard";
    }

    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    /**
     * A null parent class marks this as a top-level screen with no screen above it.
     */
    public Class getParentFragmentClass() {
        return null;
    }

    public void dashboardLoaded(Dashboard dashboard) {
        // A response that arrives after the fragment has been detached is dropped, and the
        // dashboard field is left unchanged.
        if (isAdded()) {
            this.dashboard = dashboard;
            switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
            addDashboardItems();
            // The path read from preferences equals the stored value, so setMotivatorImage only
            // loads it and does not log or save it again.
            setMotivatorImageFromSharedPreferences();

            TextView points = (TextView) header.findViewById(R.id.points);
            points.setText(NumberFormatter.format(dashboard.getPoints()));

            TextView bucks = (TextView) header.findViewById(R.id.bucks);
            bucks.setText(NumberFormatter.format(dashboard.getBucks()));

            setVitalityAgeOrIcon(dashboard.getVitalityAge());

            setPointsStatus(new DashboardProgressBarPresenter(dashboard));

            // The overall status id is saved under "user_status" in the default preferences.
            saveUserStatusToSharedPreferences(dashboard.getOverallStatusId());

            setHeroNotifications(dashboard.getNotifications());
        }
    }

    private void addDashboardItems() {
        // This cast only holds because the header was added in onCreateView before the adapter was
        // set.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) lstViewDashboard.getAdapter();
        final DashboardItemsAdapter dashboardItemsAdapter = (DashboardItemsAdapter) adapter.getWrappedAdapter();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean eligible = sp.getBoolean("ELIGIBLE_HEALTHYFOODS", false);
        boolean enrolled = sp.getBoolean("HEALTHY_FOODS_ENROLLED", false);
        // Either flag is enough: eligible false and enrolled true still shows the healthy foods
        // item. Keys that are missing default to false.
        boolean showHealthyFoods = eligible || enrolled;
        boolean showCallACoach = sp.getBoolean("ELIGIBLE_CALL_A_COACH", false);
        boolean showH1CASMallDescription = isH1CASMember();
        dashboardItemsAdapter.addAll(DashboardItemsPresenter.getItems(showHealthyFoods, showCallACoach, showH1CASMallDescription));
        lstViewDashboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Skip the header row when mapping to adapter items
                position = position - lstViewDashboard.getHeaderViewsCount();
                // With one header, tapping list position 3 maps to adapter item 2.
                DashboardItem item = (DashboardItem) dashboardItemsAdapter.getItem(position);
                navigator.swapToFragment(item.getNavigateViewName());
            }
        });
    }

    public boolean isH1CASMember() {
        // Both flags must be true, and a missing key counts as false, so a member with only one
        // flag is not treated as H1CAS.
        return sharedPreferences.getBoolean("is_CAS_member", false) && sharedPreferences.getBoolean("is_H1_member", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than canceled passes the request code and data to photoPickerManager,
        // and the path it returns goes to setMotivatorImage, which ignores null.
        if(resultCode != Activity.RESULT_CANCELED) {
            String motivatorPath = photoPickerManager.handleIntent(requestCode, data, sharedPreferences);
            setMotivatorImage(motivatorPath);
        }
    }

    public void notificationCountLoaded(int count) {
        notificationCountPresenter.setNotificationCount(count);
    }

    private void setHeroNotifications(List<HeroNotification> heroNotifications) {
        // A null or empty list hides the whole hero area instead of showing an empty pager.
        if (heroNotifications != null && !heroNotifications.isEmpty()) {
            heroContainer.setVisibility(View.VISIBLE);
            initializeHeroPager(heroNotifications);
        } else {
            heroContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The second reward dialog takes precedence: when it is due, the web view branch is skipped
     * even if it is also requested. The web view path navigates directly and then sets
     * ha_mall_webview_requested to false.
     */
    public void setupHealthAssesssmentRewardAlert() {
        boolean shouldShowSecondRewardDialog = haRewardManager.shouldShowSecondRewardDialog();
        boolean shouldShowWebView = haRewardManager.shouldShowWebView();
        // Fetched before the checks and declared final so the dialog's click listener can capture
        // it.
        final HumanaWebViewFragment theMallWebView = haRewardManager.getMallWebView();

        if (shouldShowSecondRewardDialog) {
            DialogInterface.OnClickListener showMallWebViewClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    navigator.swapToSubFragment(theMallWebView);
                }
            };

            haRewardManager.setClaimRewardClickListener(showMallWebViewClickListener);
            haRewardManager.showOkRewardDialog();
        } else if (shouldShowWebView) {
            navigator.swapToSubFragment(theMallWebView);
            sharedPreferences.edit().putBoolean("ha_mall_webview_requested", false).apply();
        }

    }

    private void initializeHeroPager(List<HeroNotification> heroNotifications) {
        HeroPagerAdapter adapter = new HeroPagerAdapter(getChildFragmentManager(), heroNotifications, notificationOnClickListener);
        // ViewPager takes the page margin in pixels, so 16 is raw pixels and does not scale with
        // screen density.
        heroPager.setPageMargin(16);
        heroPager.setAdapter(adapter);

        CirclePageIndicator pageIndicator = new CirclePageIndicator(getActivity());

        // getDimension returns pixels as a float, which is truncated here. If side_spacing
        // resolves to 16px, the padding is left 16, top 8, right 16 and bottom 16.
        int sideSpacingPx = (int) getResources().getDimension(R.dimen.side_spacing);
        pageIndicator.setPadding(sideSpacingPx, sideSpacingPx / 2, sideSpacingPx, sideSpacingPx);
        pageIndicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageIndicator.setFillColor(getResources().getColor(R.color.green));
        pageIndicator.setPageColor(getResources().getColor(R.color.light_gray));
        pageIndicator.setStrokeColor(getResources().getColor(R.color.light_gray));
        pageIndicator.setViewPager(heroPager);


        // Removes an indicator left by an earlier call so that indicators do not pile up, checking
        // only the last child. On an empty container getChildAt(-1) returns null, which fails
        // instanceof.
        View lastChild = heroContainer.getChildAt(heroContainer.getChildCount()-1);
        if (lastChild instanceof CirclePageIndicator) {
            heroContainer.removeView(lastChild);
        }

        heroContainer.addView(pageIndicator);

    }

    private void setMotivatorImageFromSharedPreferences() {
        setMotivatorImage(sharedPreferences.getString("selected_motivator_image", null));
    }

    /**
     * A null path does nothing, so the image keeps whatever it showed before.
     */
    private void setMotivatorImage(String motivatorUrl) {
        if(motivatorUrl != null) {
            loader.loadCropped(getActivity(), motivatorUrl, motivatorImage);
            // Only a path other than the stored one is an update: a path just read from
            // preferences is neither logged nor saved again.
            if (!motivatorUrl.equals(sharedPreferences.getString("selected_motivator_image", null))) {
                analytics.logEvent("Dashboard_Hero_Image_Updated");
                saveMotivatorImageUrlToSharedPreferences(motivatorUrl);
            }

        }
    }

    private void saveMotivatorImageUrlToSharedPreferences(String motivatorImage) {
        sharedPreferences.edit()
                .putString("selected_motivator_image", motivatorImage)
                .apply();
    }

    /**
     * The presenter derives every value here from the dashboard: label text, a color resource id,
     * a drawable resource id and the progress value.
     */
    private void setPointsStatus(DashboardProgressBarPresenter progressPresenter) {
        status.setText(progressPresenter.getStatusLabel());
        status.setTextColor(getResources().getColor(progressPresenter.getStatusColorId()));

        nextStatus.setText(progressPresenter.getStatusProgressLabelText());
        pointsToNextStatus.setText(progressPresenter.getStatusProgressPoints());

        progressBar.setProgressDrawable(getResources().getDrawable(progressPresenter.getProgressDrawableId()));
        progressBar.setProgress(progressPresenter.getProgress());
    }

    private void saveUserStatusToSharedPreferences(String statusLevel) {
        // Written through getContext() to the default preferences rather than through the injected
        // sharedPreferences field.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putString("user_status", statusLevel)
                .apply();
    }

    /**
     * Each header button opens its own sub-fragment; the status button asks
     * staticPointsStatusFragmentProvider which fragment to show on each tap.
     */
    private void setUpClickListeners() {
        View bucksButton = header.findViewById(R.id.bucks_button);
        View ageButton = header.findViewById(R.id.age_button);
        View statusButton = header.findViewById(R.id.status_button);
        View pointsButton = header.findViewById(R.id.points_button);
        ImageView motivatorChooser = (ImageView) header.findViewById(R.id.motivator_chooser);

        bucksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.swapToSubFragment(StaticVitalityBucksFragment.newInstance());
            }
        });

        ageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.swapToSubFragment(StaticVitalityAgeFragment.newInstance());
            }
        });

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationFragment staticPointsStatusFragment = staticPointsStatusFragmentProvider.getFragment();
                navigator.swapToSubFragment(staticPointsStatusFragment);
            }
        });

        pointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.swapToSubFragment(StaticVitalityPointsFragment.newInstance());
            }
        });

        motivatorChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and the manager are set before showDialog so the dialog works with
                // this fragment's picker.
                photoPickerManager.setPhotoProofClickListener(DashboardFragment.this);
                photoPickerDialogBuilder.setPhotoPickerManager(photoPickerManager);
                photoPickerDialogBuilder.showDialog();
            }
        });
    }

    /**
     * A null or empty age hides the number with INVISIBLE, so it keeps its space, and shows the
     * icon instead. A real age only sets the text and leaves visibility unchanged.
     */
    private void setVitalityAgeOrIcon(String age) {
        if (age == null || age.isEmpty()) {
            this.age.setVisibility(View.INVISIBLE);
            ageIcon.setVisibility(View.VISIBLE);
        } else {
            this.age.setText(age);
        }
    }
}
