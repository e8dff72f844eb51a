/*
 * Landing screen of the healthy-foods game: shows savings to date, the current discount and the
 * next date to play, and links to how-to, FAQ, history and the game. On each resume it shows a
 * spinner and requests the discount. When that arrives it fills the discount and then requests the
 * game summary. gameSummaryLoaded stores the summary in fields, fills the texts, derives the
 * view-only mode and swaps in the content. The four click listeners pass whatever those fields
 * hold when clicked, so they depend on the summary having loaded.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.healthy_foods.GameSummaryResponse;
import com.telmeria.vitalityapp.api.healthy_foods.GameSummaryResponseCallback;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.DiscountResponse;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.DiscountResponseCallback;
import com.telmeria.vitalityapp.model.GameSummaryModel;
import com.telmeria.vitalityapp.presenter.HealthyFoodsButtonPresenter;
import com.telmeria.vitalityapp.util.DateFormatter;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.inject.InjectView;

public class HealthyFoodsIndexFragment extends NavigationFragment implements
        GameSummaryResponseCallback.CallbackListener, DiscountResponseCallback.DiscountListener {

    /**
     * Injected from the layout and used in onResume to toggle between the spinner child and the
     * content child.
     */
    @InjectView(R.id.switcher)
    ViewSwitcher switcher;

    @Inject
    ApiClient apiClient;

    private boolean isGameFinished;
    private boolean isGameStarted;
    /**
     * Set from the summary's eligibility. With isGameFinished it decides the view-only mode.
     */
    private boolean elegible;

    private TextView btnIndexAction;
    private TextView savingToDate;
    private TextView currentDiscount;
    private TextView nextDateToPlay;
    private String playingPlayerName;
    private Date gamePeriod;
    private boolean viewOnlyMode;
    /**
     * Boxed and null until a summary arrives, then handed to the history screen as is.
     */
    private Double savedToDate;

    private HealthyFoodsButtonPresenter healthyFoodsButtonPresenter = new HealthyFoodsButtonPresenter();
    private final View.OnClickListener howToPlayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigator.swapToSubFragment(
                    HealthyFoodsGameHowToFragment.newInstance(viewOnlyMode, isGameStarted, getPlayingPlayerName(), gamePeriod));
        }
    };
    private final View.OnClickListener faqOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigator.swapToSubFragment(
                    HealthyFoodsGameFaqsFragment.newInstance(viewOnlyMode, isGameStarted, getPlayingPlayerName(), gamePeriod));
        }
    };
    private final View.OnClickListener historyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigator.swapToSubFragment(
                    HistoryGameFragment.newInstance(viewOnlyMode, isGameStarted, savedToDate, gamePeriod));
        }
    };
    private final View.OnClickListener indexActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigator.swapToSubFragment(
                    HealthyFoodsPick6GameFragment.newInstance(viewOnlyMode, getPlayingPlayerName(), gamePeriod));
        }
    };

    public static HealthyFoodsIndexFragment newInstance(){
        return new HealthyFoodsIndexFragment();
    }

    @Override
    public String getActionBarTitle(){
        return getString(R.string.vitality_healthy_food);
    }

    @Override
    public String getDrawerSelection() {
        return "Vitality HealthyFood";
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return true;
    }

    @Override
    public Class getParentFragmentClass() {
        // Null parent together with the drawer indicator marks this as a top-level screen, unlike
        // the sub-screens that name this class as parent.
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.healthy_foods_index_fragment, container, false);

        TextView btnHowToPlay = (TextView) root.findViewById(R.id.btn_hf_how_to_play);
        TextView btnFAQ = (TextView) root.findViewById(R.id.btn_hf_faq);
        TextView btnHistory = (TextView) root.findViewById(R.id.btn_hf_history);
        btnIndexAction = (TextView) root.findViewById(R.id.btn_index_action);
        savingToDate = (TextView) root.findViewById(R.id.savings_to_date_value);
        currentDiscount= (TextView) root.findViewById(R.id.current_discount_percent);
        nextDateToPlay = (TextView) root.findViewById(R.id.next_date_to_play_value);

        btnHowToPlay.setOnClickListener(howToPlayOnClickListener);
        btnFAQ.setOnClickListener(faqOnClickListener);
        btnHistory.setOnClickListener(historyOnClickListener);
        btnIndexAction.setOnClickListener(indexActionOnClickListener);

        return root;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The spinner is shown on every resume, so old values stay hidden until both requests have
        // completed.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        // First request of a two-step chain: onDiscountReceive starts the game summary request.
        apiClient.discount(new DiscountResponseCallback(getContext(), this));
    }

    @Override
    public void gameSummaryLoaded(GameSummaryResponse response) {
        GameSummaryModel gameSummaryModel = response.getGameSummaryModel();
        playingPlayerName = gameSummaryModel.getPlayerName();
        isGameFinished = gameSummaryModel.isGameFinished();
        isGameStarted = gameSummaryModel.isGameStarted();
        elegible = gameSummaryModel.isEligible();
        savedToDate = gameSummaryModel.getTotalSavings();
        // The savings period comes as text in year-month form and is parsed to the Date that the
        // game screens receive.
        gamePeriod = DateFormatter.parseyyyyMM(
                gameSummaryModel.getGameAffectedSavingsPeriod());

        savingToDate.setText(displayCurrency(gameSummaryModel.getTotalSavings()));

        // A finished game shows when the next period starts. Otherwise it shows the current
        // period's start date.
        if(isGameFinished){
            nextDateToPlay.setText(
                    DateFormatter.formatMMMdd(
                            gameSummaryModel.getNextGamePeriodStartDate()));
        } else {
            nextDateToPlay.setText(
                    DateFormatter.formatMMMdd(
                            gameSummaryModel.getGamePeriodStartDate()));
        }

        // Must run after isGameFinished and elegible are set above, because isViewOnlyMode reads
        // both.
        viewOnlyMode = isViewOnlyMode();
        btnIndexAction.setText(
                healthyFoodsButtonPresenter.getButtonText(
                        viewOnlyMode,
                        gameSummaryModel.isGameStarted()
                )
        );
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
    }

    private String getPlayingPlayerName(){
        // Falls back to the stored username preference, or an empty string if none is saved, when
        // the summary gave no name.
        return !TextUtils.isEmpty(playingPlayerName)
                && playingPlayerName != null ?
                playingPlayerName :
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString("redacted_username","");
    }

    /**
     * Finished gives true. Not finished but ineligible gives true. Only an unfinished game for an
     * eligible player gives false.
     */
    private boolean isViewOnlyMode() {
        boolean res = false;

        if(isGameFinished){
            res = true;
        }
        else if(!elegible){
            res = true;
        }

        return res;
    }

    private String displayPercent(double discount){
        Double percent = new Double(discount);
        // The US percent format multiplies by 100 and shows no decimals by default, so 0.15
        // becomes "15%".
        NumberFormat percentFormatter = NumberFormat.getPercentInstance(Locale.US);
        return percentFormatter.format(percent);
    }
    private String displayCurrency(Double currency){
        Double currencyAmount = new Double(currency);
        // The US currency format gives two decimals with a dollar sign, so 12.5 becomes "$12.50".
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US);
        return currencyFormatter.format(currencyAmount);
    }

    @Override
    public void onDiscountReceive(DiscountResponse response) {
        currentDiscount.setText(
                String.valueOf(
                        displayPercent(
                                response.getData())));

        // The summary is requested only after the discount arrives, so the content view appears
        // only once both values are set.
        apiClient.getGameSummary(new GameSummaryResponseCallback(getContext(), this));
    }
}
