/*
 * Shows the healthy-foods game FAQ as an expandable question-and-answer list in which at most one
 * answer stays open, with a button that opens the Pick 6 game. newInstance stores the view-only
 * flag, the started flag, the player name and the period in milliseconds in the argument bundle.
 * onCreateView fills the list and then reads that bundle to label the button. The click listener
 * reads the same keys to build the game fragment. The list data comes from two string resource
 * arrays paired by index.
 */
package com.telmeria.vitalityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.adapter.ExpandableListAdapter;
import com.telmeria.vitalityapp.presenter.HealthyFoodsButtonPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HealthyFoodsGameFaqsFragment extends NavigationFragment {

    private Bundle arguments;
    /**
     * -1 means no group has been expanded yet, so the first expansion has nothing to collapse.
     */
    private int lastExpandedGroupPosition = -1;
    ExpandableListView expListView;
    List<String> listDataHeader;
    /**
     * Keyed by question text, so two identical questions share one entry and the later answer
     * replaces the earlier one.
     */
    HashMap<String, String> listDataChild;

    private HealthyFoodsButtonPresenter healthyFoodsButtonPresenter = new HealthyFoodsButtonPresenter();
    private final View.OnClickListener playGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             // Reads the bundle field assigned in onCreateView, which runs before any click.
             // Missing keys fall back to false, an empty name and -1 milliseconds.
             navigator.swapToSubFragment(
                    HealthyFoodsPick6GameFragment.newInstance(
                            arguments.getBoolean("PICK6_VIEW_ONLY_GAME", false),
                            arguments.getString("PLAYER_NAME", ""),
                            new Date(arguments.getLong("DATE_PERIOD_MILLIS", -1))));
        }
    };

    public static HealthyFoodsGameFaqsFragment newInstance(boolean viewOnlyMode, boolean gameStarted, String playerName, Date period){
        HealthyFoodsGameFaqsFragment res = new HealthyFoodsGameFaqsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("PICK6_VIEW_ONLY_GAME", viewOnlyMode);
        arguments.putBoolean("PICK6_GAME_STARTED", gameStarted);
        arguments.putString("PLAYER_NAME", playerName);
        // The period travels as epoch milliseconds because the bundle holds a long, and the click
        // listener rebuilds a Date from it.
        arguments.putLong("DATE_PERIOD_MILLIS", period.getTime());
        res.setArguments(arguments);
        return res;
    }

    @Override
    public String getActionBarTitle(){
        return getString(R.string.title_hf_faq);
    }

    @Override
    public String getDrawerSelection() {
        return "Vitality HealthyFood";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.healthy_foods_faq_fragment, container, false);

        expListView = (ExpandableListView) root.findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // The adapter receives the collections built by prepareListData, so that call has to come
        // first.
        ExpandableListAdapter listAdapter = new ExpandableListAdapter(inflater, listDataHeader, listDataChild);

        expListView.setAdapter(listAdapter);
        // Inflated with the list as parent only for layout parameters (attachToRoot false), then
        // attached explicitly as a footer.
        TextView expListViewFooter = (TextView) inflater.inflate(R.layout.healthy_foods_faq_footer, expListView, false);
        expListView.addFooterView(expListViewFooter);

        // Listview on group expand listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 2 is open and the user expands group 5, so group 2 collapses and
                // the field becomes 5. Expanding the already recorded group skips the collapse.
                if (lastExpandedGroupPosition > -1 && lastExpandedGroupPosition != groupPosition) {
                    expListView.collapseGroup(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });

        // Kept in a field because the click listener needs the same values later.
        arguments = getArguments();

        //Set click handlers
        TextView btnPlayGame = (TextView) root.findViewById(R.id.btn_hf_play_game);
        btnPlayGame.setOnClickListener(playGameClickListener);
        btnPlayGame.setText(healthyFoodsButtonPresenter.getButtonText(
                arguments.getBoolean("PICK6_VIEW_ONLY_GAME", false),
                arguments.getBoolean("PICK6_GAME_STARTED", false)));

        return root;
    }

    @Override
    public boolean getDrawerIndicatorEnabled() {
        return false;
    }

    @Override
    public Class getParentFragmentClass() {
        return HealthyFoodsIndexFragment.class;
    }

    public int getLastExpandedGroupPosition() {
        return lastExpandedGroupPosition;
    }


    private void prepareListData() {
        populateListDataHeader();
        populateListDataChild();
    }

    private void populateListDataHeader() {
        // Adding header data
        listDataHeader = new ArrayList<String>();
        String[] healthyFoodGameFaqQuestions =
                getResources().getStringArray( R.array.healthy_food_game_faq_questions );

        for(String healthyFoodGameFaqQuestion : healthyFoodGameFaqQuestions){
            listDataHeader.add(healthyFoodGameFaqQuestion);
        }

    }

    private void populateListDataChild() {
        listDataChild = new HashMap<String, String>();
        String[] healthyFoodGameFaqAnswers =
                getResources().getStringArray( R.array.healthy_food_game_faq_answers );

        // The answers array drives the loop, so the questions array must have at least as many
        // entries. Extra questions get no answer entry.
        for(int i = 0; i < healthyFoodGameFaqAnswers.length; i++){
            listDataChild.put( listDataHeader.get(i), healthyFoodGameFaqAnswers[i] );
        }

    }

}
