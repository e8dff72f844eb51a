/*
 * Runs the mall screen: it shows a spinner, asks ApiClient for the mall, and gets the result back
 * through mallLoaded via MallResponseCallbacks. mallLoaded builds a header from MallStatsPresenter
 * and the mall, adds a footer, fills a MallProductListAdapter with the mall's products, then
 * switches to the content child. buildHeader stores headerOverlayTextView, which
 * setupHeaderOverlay fills, so the header must be built before the overlay is set up. Tapping a
 * product opens a RewardRedemptionFragment, and the header's status button opens the fragment
 * given by StaticPointsStatusFragmentProvider.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.MallProductListAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.mall.MallResponseCallbacks;
import com.telmeria.vitalityapp.model.Mall;
import com.telmeria.vitalityapp.model.MallProduct;
import com.telmeria.vitalityapp.presenter.MallProductPresenter;
import com.telmeria.vitalityapp.presenter.MallStatsPresenter;

import roboguice.inject.InjectView;

public class MallFragment extends NavigationFragment implements MallResponseCallbacks.Delegate {

    // Injected Dependencies:
    @Inject
    ApiClient apiClient;
    @Inject
    MallProductPresenter mallProductPresenter;
    @Inject
    StaticPointsStatusFragmentProvider staticPointsStatusFragmentProvider;
    @Inject
    MallStatsPresenter presenter;

    // Injected Views
    @InjectView(R.id.content)
    ListView content;
    @InjectView(R.id.switcher)
    ViewAnimator switcher;

    // Widgets
    private TextView headerOverlayTextView;

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner stays up while the request is pending, and mallLoaded replaces it with the
        // content child; the switcher is also handed to the callbacks.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);

        // Passing this as the delegate is how mallLoaded receives the loaded mall.
        apiClient.getMall(new MallResponseCallbacks(getActivity(), switcher, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the fragment framework, which
        // attaches it itself.
        return inflater.inflate(R.layout.mall, container, false);
    }

    @Override
    public void mallLoaded(final Mall mall) {
        // Header and footer are added with isSelectable false, so they cannot be clicked as items,
        // but they still take list positions.
        content.addHeaderView(buildHeader(mall), null, false);
        content.addFooterView(buildFooter(), null, false);
        content.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                        // getItemAtPosition goes through the list's header-aware adapter, so
                        // position 1 maps to the first product, after the header row.
                        MallProduct item = (MallProduct) adapterView.getItemAtPosition(position);
                        navigator.swapToSubFragment(RewardRedemptionFragment.newInstance(mall, item));
                    }
                }
        );

        MallProductListAdapter adapter = new MallProductListAdapter(getActivity(), mallProductPresenter);
        adapter.addAll(mall.getProducts());
        content.setAdapter(adapter);

        // Must run after buildHeader, because that is where headerOverlayTextView is assigned.
        setupHeaderOverlay(mall);

        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    }

    private void setupHeaderOverlay(Mall mall) {
        // An expiry date takes priority over status: a Blue mall with an expiry date shows the
        // expiring bucks text. When there is no date, getStatus must be non-null for the equals
        // call.
        if (!TextUtils.isEmpty(mall.getExpiringBucksDate())) {
            setupExpiringBucksHeaderOverlay(mall);
        } else if (mall.getStatus().equals("Blue")) {
            setupBlueStatusHeaderOverlay(mall);
        } else {
            headerOverlayTextView.setVisibility(View.GONE);
        }
    }

    private void setupExpiringBucksHeaderOverlay(Mall mall) {
        // The format arguments are the date and then the amount, and the result goes through
        // Html.fromHtml, so the string resource may carry markup.
        String bucks_to_expire_text = getString(R.string.bucks_to_expire_text, mall.getExpiringBucksDate(),
                mall.getExpiringBucks());
        headerOverlayTextView.setText(Html.fromHtml(bucks_to_expire_text));
        headerOverlayTextView.setVisibility(View.VISIBLE);
    }

    private void setupBlueStatusHeaderOverlay(Mall mall) {
        headerOverlayTextView.setText(getString(R.string.health_assessment_completion_text));
        headerOverlayTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_mall);
    }

    @Override
    public String getDrawerSelection() {
        return "Mall";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        return null;
    }

    private View buildFooter() {
        // Inflated with content as the parent only for layout params; addFooterView does the
        // attaching.
        return getLayoutInflater(null)
                .inflate(R.layout.mall_footer, content, false);
    }

    private View buildHeader(final Mall mall) {
        // The presenter has to be initialized with the mall before any of its text or colour
        // getters are read below.
        presenter.initialize(mall);
        LayoutInflater layoutInflater = getLayoutInflater(null);
        final View contentView = layoutInflater.inflate(R.layout.mall_header, content, false);
        ((TextView) contentView.findViewById(R.id.bucks)).setText(presenter.getVitalityBucksText());
        //noinspection deprecation
        ((TextView) contentView.findViewById(R.id.status)).setText(presenter.getStatusText());
        //noinspection deprecation
        ((TextView) contentView.findViewById(R.id.status)).setTextColor(
                ContextCompat.getColor(getContext(), presenter.getStatusColorId()));
        ((TextView) contentView.findViewById(R.id.discount)).setText(mall.getDiscountText());
        headerOverlayTextView = (TextView) contentView.findViewById(R.id.header_overlay);

        contentView.findViewById(R.id.status_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the provider for a fragment on each click instead of reusing one instance.
                NavigationFragment staticPointsStatusFragment = staticPointsStatusFragmentProvider.getFragment();
                MallFragment.this.navigator.swapToSubFragment(staticPointsStatusFragment);
            }
        });

        return contentView;
    }
}
