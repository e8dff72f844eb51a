/*
 * Shows a fixed how-to-play layout with one button that opens the Pick 6 game. newInstance packs
 * the view-only flag, the started flag, the player name and the period in milliseconds into the
 * argument bundle. onViewCreated reads the bundle to set the button label through the presenter,
 * and keeps it so the click listener can pass the same values to the game fragment.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.presenter.HealthyFoodsButtonPresenter;

import java.util.Date;

public class HealthyFoodsGameHowToFragment extends NavigationFragment{

    private TextView actionButton;
    private Bundle arguments;
    private HealthyFoodsButtonPresenter healthyFoodsButtonPresenter = new HealthyFoodsButtonPresenter();
    private final View.OnClickListener playGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works only after onViewCreated has stored the bundle. Absent keys default to false,
            // an empty name and -1 milliseconds.
            navigator.swapToSubFragment(
                    HealthyFoodsPick6GameFragment.newInstance(
                            arguments.getBoolean("PICK6_VIEW_ONLY_GAME", false),
                            arguments.getString("PLAYER_NAME", ""),
                            new Date(arguments.getLong("DATE_PERIOD_MILLIS", -1))));
        }
    };

    public static HealthyFoodsGameHowToFragment newInstance(boolean viewOnlyMode, boolean gameStarted, String playerName, Date period){
        HealthyFoodsGameHowToFragment res = new HealthyFoodsGameHowToFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("PICK6_VIEW_ONLY_GAME", viewOnlyMode);
        arguments.putBoolean("PICK6_GAME_STARTED", gameStarted);
        arguments.putString("PLAYER_NAME", playerName);
        // The period must be non-null, and it is stored as milliseconds so it can sit in the
        // bundle.
        arguments.putLong("DATE_PERIOD_MILLIS", period.getTime());
        res.setArguments(arguments);
        return res;
    }

    @Override
    public String getActionBarTitle(){
        return getString(R.string.title_hf_how_to_play);
    }

    @Override
    public String getDrawerSelection() {
        return getString(R.string.vitality_healthy_food);
    }


    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Only inflates the layout. Finding the button and wiring it happen in onViewCreated, once
        // the view exists.
        return inflater.inflate(R.layout.healthy_foods_game_how_to, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        actionButton = (TextView) view.findViewById(R.id.btn_hf_how_to_play);
        // These getBoolean calls have no explicit default, so a missing key reads as false, the
        // same as the FAQ screen's defaults.
        actionButton.setText(
                healthyFoodsButtonPresenter.getButtonText(
                        arguments.getBoolean("PICK6_VIEW_ONLY_GAME"),
                        arguments.getBoolean("PICK6_GAME_STARTED")
                ));
        actionButton.setOnClickListener(playGameClickListener);
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return HealthyFoodsIndexFragment.class;
    }
}
