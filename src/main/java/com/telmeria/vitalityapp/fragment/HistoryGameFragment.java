/*
 * Shows a savings-history grid for a game. The arguments built by newInstance carry the total
 * savings, two game-state flags and a period date, and onViewCreated shows the total, labels the
 * action button and requests the history from apiClient. The response comes back through
 * gameHistoryLoaded, which rebuilds the shared gameHistoryItemList and records the current month's
 * player name in playingPlayerName. The action button reads that name only when clicked, through
 * getPlayingPlayerName, so a load that has already finished supplies it. onAttach must run before
 * any click, since it sets the navigator the click uses.
 */
package com.telmeria.vitalityapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.GameHistoryAdapter;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.GameHistoryResponse;
import com.telmeria.vitalityapp.api.GameHistoryResponseCallback;
import com.telmeria.vitalityapp.model.GameHistoryItemView;
import com.telmeria.vitalityapp.model.GameHistoryModel;
import com.telmeria.vitalityapp.presenter.HealthyFoodsButtonPresenter;
import com.telmeria.vitalityapp.util.DateFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryGameFragment extends NavigationFragment implements
GameHistoryResponseCallback.GameHistoryCallbackListener{
    private GridView historyGameGridView;
    /**
     * Kept as one instance for the fragment's life: gameHistoryLoaded clears and refills it
     * instead of replacing it, and each new adapter is built around it.
     */
    private List<GameHistoryItemView> gameHistoryItemList = new ArrayList<>();
    private static final String HISTORY_GAME_TOTAL_SAVINGS = "history_view_total_savings";
    private HealthyFoodsButtonPresenter healthyFoodsButtonPresenter = new HealthyFoodsButtonPresenter();
    private String playingPlayerName;

    @Inject
    ApiClient apiClient;

    protected DescendentNavigator navigator;

    public HistoryGameFragment() {
        // Required empty public constructor
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.history_game_title);
    }

    @Override
    public String getDrawerSelection() {
        return getString(R.string.history_game_title);
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return HealthyFoodsIndexFragment.class;
    }

    /**
     * date must be non-null because its getTime() is stored as milliseconds; onViewCreated
     * rebuilds a Date from that value, so only the instant is passed on.
     */
    public static HistoryGameFragment newInstance(boolean viewOnly, boolean pick6Started, double totalSavings, Date date) {
        HistoryGameFragment historyGameFragment = new HistoryGameFragment();

        Bundle args = new Bundle();
        args.putDouble(HISTORY_GAME_TOTAL_SAVINGS, totalSavings);
        args.putBoolean("PICK6_VIEW_ONLY_GAME", viewOnly);
        args.putBoolean("PICK6_GAME_STARTED", pick6Started);
        args.putLong("DATE_PERIOD_MILLIS", date.getTime());

        historyGameFragment.setArguments(args);
        return historyGameFragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement DescendentNavigatorProvider; any other activity
        // makes this cast throw ClassCastException.
        navigator = ((DescendentNavigatorProvider) activity).getNavigator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();

        // A missing value falls back to 0 milliseconds, which gives the epoch instant rather than
        // null.
        final Date gamePeriod = new Date(args.getLong("DATE_PERIOD_MILLIS", 0));
        TextView btnGameHistory = (TextView) view.findViewById(R.id.btn_game_history_action);
        historyGameGridView = (GridView) view.findViewById(R.id.grid_history_game);
        TextView totalSavingHistory = (TextView) view.findViewById(R.id.total_savings_history_game);
        // getDouble yields 0.0 when the key is absent, which is shown as "$0.00".
        totalSavingHistory.setText(displayCurrency(args.getDouble(HISTORY_GAME_TOTAL_SAVINGS)));

        final boolean viewOnly = args.getBoolean("PICK6_VIEW_ONLY_GAME");
        final boolean gameStarted = args.getBoolean("PICK6_GAME_STARTED");

        btnGameHistory.setText(healthyFoodsButtonPresenter.getButtonText(viewOnly, gameStarted));

        btnGameHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player name is resolved at click time, not at view creation, so a history
                // response that arrived in between can supply it.
                navigator.swapToSubFragment(HealthyFoodsPick6GameFragment.newInstance(viewOnly, getPlayingPlayerName(), gamePeriod));
            }
        });

        apiClient.getHistoryGame(new GameHistoryResponseCallback(getContext(), this));

    }



    @Override
    public void gameHistoryLoaded(GameHistoryResponse gameHistoryResponse) {
        GameHistoryAdapter gameHistoryAdapter = new GameHistoryAdapter(getContext(), gameHistoryItemList);
        // Clearing keeps a repeated load from appending a second copy of every month.
        if(!gameHistoryItemList.isEmpty()){
            gameHistoryItemList.clear();
        }
        // The adapter is attached before the loop fills the list, and no change notification is
        // sent here.
        historyGameGridView.setAdapter(gameHistoryAdapter);
        for (GameHistoryModel gameData : gameHistoryResponse.getData()) {
            GameHistoryItemView gameHistoryItem = new GameHistoryItemView();
            gameHistoryItem.setMonth(DateFormatter.formatMonth(gameData.getGame_affected_savings_period()));
            gameHistoryItem.setCurrentMonth(DateFormatter.isCurrentMonth(gameData.getGame_affected_savings_period()));
            // A month with zero savings shows "---" and an empty name; any other value, positive
            // or negative, goes through displayPercent.
            if(gameData.getSavings_won() == 0){
                gameHistoryItem.setPercent("---");
                gameHistoryItem.setName("");
            } else {
                gameHistoryItem.setPercent(displayPercent(gameData.getSavings_won()));
                gameHistoryItem.setName(gameData.getPlayer_name());
            }

            // This is checked apart from the zero test, so the current month's player name is kept
            // even when nothing was won; if several entries fall in the current month, the last
            // one wins.
            if(DateFormatter.isCurrentMonth(gameData.getGame_affected_savings_period())){
                playingPlayerName = gameData.getPlayer_name();
            }

            gameHistoryItemList.add(gameHistoryItem);
        }
    }

    private String displayCurrency(Double currency) {
        // The US locale fixes the dollar sign and two decimals whatever the device locale, e.g.
        // 12.5 becomes "$12.50".
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US);
        return currencyFormatter.format(currency);
    }

    private String getPlayingPlayerName() {
        // Falls back to the stored user name when no player is known for the current month
        if(playingPlayerName == null || playingPlayerName.isEmpty()){
            return PreferenceManager.getDefaultSharedPreferences(getContext()).getString("redacted_username", "");
        }
        return playingPlayerName;
    }

    private String displayPercent(double savingWon) {
        // The percent formatter multiplies by 100 and shows no decimals by default, so a fraction
        // of 0.15 is shown as "15%" and 0.5 as "50%".
        NumberFormat percentFormatter = NumberFormat.getPercentInstance(Locale.US);
        return percentFormatter.format(savingWon);
    }

}
