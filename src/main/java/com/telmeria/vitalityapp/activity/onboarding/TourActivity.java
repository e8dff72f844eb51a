/*
 * Shows a paged tour with four or five screens, depending on two membership flags. Tapping a
 * screen moves to the next one. Only the last screen renders the end button. That button marks the
 * tour as seen and opens either the main screen or the motivator step, depending on whether
 * onboarding is done. The tour activity is then finished.
 */
package com.telmeria.vitalityapp.activity.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.activity.AuthorizedActivity;
import com.telmeria.vitalityapp.activity.VitalityActivity;
import com.telmeria.vitalityapp.adapter.TourPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class TourActivity extends AuthorizedActivity  implements TourPagerAdapter.Delegate {
    @Inject
    SharedPreferences sharedPreferences;

    @InjectView(R.id.tour_pager)
    ViewPager tourPager;

    private int lastTourIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tour);
        // The shorter tour applies only when both flags are true. Each flag defaults to false.
        if (isH1CASMember()) {
            lastTourIndex = 3;
        } else {
            lastTourIndex = 4;
        }

        // The page count is one more than the last index. An index of 3 gives 4 pages, and 4 gives
        // 5.
        TourPagerAdapter tourPagerAdapter = new TourPagerAdapter(this, this, lastTourIndex + 1);
        tourPager.setAdapter(tourPagerAdapter);

        this.setupPageIndicator();
    }



    public boolean isH1CASMember() {
        return this.sharedPreferences.getBoolean("is_CAS_member", false) &&
               this.sharedPreferences.getBoolean("is_H1_member", false);
    }

    @Override
    public void onTourScreenClicked(int position) {
        // A tap on the last page does nothing; that page relies on its end button instead.
        if (position < lastTourIndex) {
            this.tourPager.setCurrentItem(position + 1);
        }
    }

    private void setupPageIndicator() {
        CirclePageIndicator pageIndicator = (CirclePageIndicator)this.findViewById(R.id.tour_page_indicator);
        pageIndicator.setViewPager(this.tourPager);
    }

    @Override
    public boolean shouldRenderTourEndButton(int position) {
        return position == this.lastTourIndex;
    }

    @Override
    public void onTourEndButtonClicked() {
        // Records has_seen_tour before leaving the tour.
        this.sharedPreferences.edit().putBoolean("has_seen_tour", true).apply();

        Intent intent = new Intent(this, this.getActivityToLoad());
        this.startActivity(intent);
        // Finishing removes the tour from the back stack, so Back from the next screen does not
        // return here.
        this.finish();
    }

    private Class<? extends AuthorizedActivity> getActivityToLoad() {
        // Users who have already onboarded skip straight to VitalityActivity. Everyone else starts
        // onboarding at the motivator step.
        return this.isOnboarded() ? VitalityActivity.class :
                                    ChooseMotivatorActivity.class;
    }

    private boolean isOnboarded() {
        return this.sharedPreferences.getBoolean("has_onboarded", false);
    }

    public int getLastTourIndex() {
        return lastTourIndex;
    }

    public void setLastTourIndex(int lastTourIndex) {
        this.lastTourIndex = lastTourIndex;
    }

}
