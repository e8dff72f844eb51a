/*
 * Runs a twelve-tile pick game with six apple indicators. onViewCreated shows the spinner, reads
 * the player name, period and view-only flag from the arguments and requests the game state. Each
 * reply, whether the first state or a flip result, goes through setFields: it asks the presenter
 * for open-tile counts, keeps them in values, flips newly opened tiles with a two-stage animation
 * and lights one apple per opened healthy tile. A tile click sends a flip request only while fewer
 * than six tiles are open, and it locks all tiles until the reply arrives. Once six tiles are
 * open, every tile in the reply is revealed and an overlay shows the earned discount and its
 * month.
 */
package com.telmeria.vitalityapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.AnimatorRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.inject.Inject;
import com.telmeria.vitalityapp.Constants;
import com.telmeria.vitalityapp.R;
import com.telmeria.vitalityapp.api.ApiClient;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.FlipTileRequest;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.FlipTileResponse;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.FlipTilesResponseCallback;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.GameTileResource;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.GameTilesResponse;
import com.telmeria.vitalityapp.api.healthy_foods_pick6_game.GameTilesStateResponseCallback;
import com.telmeria.vitalityapp.presenter.GameTilePresenter;
import com.telmeria.vitalityapp.util.DateFormatter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class HealthyFoodsPick6GameFragment extends NavigationFragment
        implements FlipTilesResponseCallback.FlipTileListener, GameTilesStateResponseCallback.GameTilesStateListener {
    @InjectView(R.id.switcher)
    ViewSwitcher switcher;
    @InjectView(R.id.pick6_name)
    TextView name;
    @InjectView(R.id.pick6_tap_to_play)
    TextView tapToPlay;

    @Inject
    ApiClient apiClient;
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    GameTilePresenter gameTilePresenter;
    /**
     * Tiles in index order 0 to 11, so a list position equals the tile index that replies use to
     * find a tile.
     */
    private List<GameTileResource> gameTiles;
    /**
     * Indicators in order; the first N are enabled when N healthy tiles are open.
     */
    private List<ImageView> apples;
    private Date period;

    /**
     * Presenter counts, read at INDEX_OPEN_TOTAL and INDEX_OPEN_HEALTHY_FOOD; null until the first
     * successful reply reaches setFields.
     */
    private int[] values;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.vitality_healthy_food);
    }

    @Override
    public String getDrawerSelection() {
        return "Vitality HealthyFood";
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
     * The period is stored as epoch millis so it fits in the Bundle, and it must be non-null
     * because getTime is called on it.
     */
    public static HealthyFoodsPick6GameFragment newInstance(
            boolean viewOnlyGame, String playerName, Date period) {
        HealthyFoodsPick6GameFragment res = new HealthyFoodsPick6GameFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("PICK6_VIEW_ONLY_GAME", viewOnlyGame);
        arguments.putString("PLAYER_NAME", playerName);
        arguments.putLong("DATE_PERIOD_MILLIS", period.getTime());
        res.setArguments(arguments);
        return res;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pick6_fragment_layout, container, false);
        ImageView apple0 = (ImageView) rootView.findViewById(R.id.pick6_apple1);
        // Apples start disabled, which means not yet earned; only setApples enables them.
        apple0.setEnabled(false);
        ImageView apple1 = (ImageView) rootView.findViewById(R.id.pick6_apple2);
        apple1.setEnabled(false);
        ImageView apple2 = (ImageView) rootView.findViewById(R.id.pick6_apple3);
        apple2.setEnabled(false);
        ImageView apple3 = (ImageView) rootView.findViewById(R.id.pick6_apple4);
        apple3.setEnabled(false);
        ImageView apple4 = (ImageView) rootView.findViewById(R.id.pick6_apple5);
        apple4.setEnabled(false);
        ImageView apple5 = (ImageView) rootView.findViewById(R.id.pick6_apple6);
        apple5.setEnabled(false);
        // The list order matches the layout ids 1 to 6, so setApples lights them from the first
        // one on.
        apples = Arrays.asList(apple0, apple1, apple2, apple3, apple4, apple5);
        initTiles(rootView);
        return rootView;
    }

    private void initTiles(View root) {
        // Tiles must be added in index order, because setFields looks them up with
        // gameTiles.get(index).
        gameTiles = new ArrayList<>(12);
        gameTiles.add(getGameTileResource(0, root, R.id.pick6_field_0_imageView));
        gameTiles.add(getGameTileResource(1, root, R.id.pick6_field_1_imageView));
        gameTiles.add(getGameTileResource(2, root, R.id.pick6_field_2_imageView));
        gameTiles.add(getGameTileResource(3, root, R.id.pick6_field_3_imageView));
        gameTiles.add(getGameTileResource(4, root, R.id.pick6_field_4_imageView));
        gameTiles.add(getGameTileResource(5, root, R.id.pick6_field_5_imageView));
        gameTiles.add(getGameTileResource(6, root, R.id.pick6_field_6_imageView));
        gameTiles.add(getGameTileResource(7, root, R.id.pick6_field_7_imageView));
        gameTiles.add(getGameTileResource(8, root, R.id.pick6_field_8_imageView));
        gameTiles.add(getGameTileResource(9, root, R.id.pick6_field_9_imageView));
        gameTiles.add(getGameTileResource(10, root, R.id.pick6_field_10_imageView));
        gameTiles.add(getGameTileResource(11, root, R.id.pick6_field_11_imageView));
    }

    /**
     * Pairs a tile's image view with its index; the opened and healthy flags are filled in later
     * by setFields.
     */
    @NonNull
    protected GameTileResource getGameTileResource(int index, View parent,
                                                   @IdRes int tileImageView) {
        GameTileResource tile = new GameTileResource();
        tile.setImageView((ImageView) parent.findViewById(tileImageView));
        tile.setIndex(index);
        return tile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until a state callback switches back to content.
        switcher.setDisplayedChild(Constants.SPINNER_CHILD_INDEX);
        Bundle arguments = getArguments();
        name.setText(arguments.getString("PLAYER_NAME", ""));
        // If the argument is missing, the period falls back to epoch 0.
        period = new Date(arguments.getLong("DATE_PERIOD_MILLIS", 0L));
        // Only a playable game wires clicks. The tag stores the list position, which fieldListener
        // reads back as the tile index.
        if (!arguments.getBoolean("PICK6_VIEW_ONLY_GAME",false)) {
            for (int i = 0; i < gameTiles.size(); i++) {
                GameTileResource tile = gameTiles.get(i);
                ImageView imageView = tile.getImageView();
                imageView.setOnClickListener(fieldListener);
                imageView.setTag(i);
            }
        } else {
            // A view-only game keeps every tile disabled and swaps the prompt text for the
            // in-progress label.
            setEnableTiles(false);
            tapToPlay.setText(getString(R.string.game_in_progress));
        }
        // The callback reports back to this fragment through gameTilesReceived or
        // gameTilesFailure.
        apiClient.gameTilesState(new GameTilesStateResponseCallback(getActivity(), switcher, this));
    }

    @Override
    public void gameTilesReceived(GameTilesResponse response) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        setFields(response.getData());
    }

    @Override
    public void gameTilesFailure(GameTilesResponse response) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // On failure the tiles stay disabled and values stays null, so no flip can start from
        // here.
        setEnableTiles(false);
        Toast.makeText(getContext(), getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
    }

    private void setFields(
            List<GameTileResource> output) {
        values = gameTilePresenter.getOpenTilesAmount(output);
        // For example, a total of 6 open tiles with 4 healthy ones ends the game, reveals every
        // tile in the reply and shows the overlay for 4 apples.
        boolean gameFinished = values[GameTilePresenter.INDEX_OPEN_TOTAL] >= 6;
        for (GameTileResource gameTileResource : output) {
            final int index = gameTileResource.getIndex();
            GameTileResource currentTile = gameTiles.get(index);
            // A tile is revealed if the server opened it, or if the game is over, in which case
            // closed tiles are uncovered too.
            boolean enabled = gameTileResource.isOpened() || gameFinished;
            // The local opened flag stops a tile that was already flipped from animating again on
            // later replies, or twice when one reply holds its index twice.
            if (!currentTile.isOpened() && enabled) {
                currentTile.setOpened(true);
                currentTile.setHealthyFood(gameTileResource.isHealthyFood());
                final ImageView imageView = currentTile.getImageView();
                // Tiles the player picked are enabled, while tiles revealed only because the game
                // ended stay disabled.
                imageView.setEnabled(gameTileResource.isOpened());
                // This is the first half of the flip; TileAnimatorListener swaps the image and
                // plays the second half.
                Animator animator = getAnimator(getActivity(), R.animator.card_flip_left_out);
                animator.addListener(new TileAnimatorListener(index));
                animator.setTarget(imageView);
                animator.start();
            }
        }
        if (gameFinished) {
            showOverlay(values[GameTilePresenter.INDEX_OPEN_HEALTHY_FOOD]);
        }
        setApples();
    }

    /**
     * Finishes a tile flip after the out-animation ends, using the tile index it was built with.
     */
    class TileAnimatorListener implements Animator.AnimatorListener {
        private int index;

        TileAnimatorListener(int index) {
            this.index = index;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The tile is read again at this point so the chosen image uses the healthy flag that
            // setFields stored before the animation started.
            GameTileResource tileResource = gameTiles.get(index);
            ImageView imageView = tileResource.getImageView();
            imageView.setImageResource(gameTilePresenter.getTileResource(tileResource));
            animate(imageView, R.animator.card_flip_left_in);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Two listeners are equal when they hold the same tile index.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof TileAnimatorListener &&
                    ((TileAnimatorListener) o).index == index;
        }
    }

    private void setApples() {
        // Enables apples 0 to N-1, where N is the count of open healthy tiles. For example, 3
        // lights the first three. It never disables an apple.
        for (int i = 0; i < values[GameTilePresenter.INDEX_OPEN_HEALTHY_FOOD]; i++) {
            apples.get(i).setEnabled(true);
        }
    }

    private View.OnClickListener fieldListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in onViewCreated.
            int fieldIndex = ((int) v.getTag());
            flipTile(fieldIndex);
        }
    };

    private void flipTile(int tileIndex) {
        // Flips only while fewer than six tiles are open and the chosen tile is still closed.
        if (values[GameTilePresenter.INDEX_OPEN_TOTAL] < 6 && !(gameTiles.get(tileIndex).isOpened())) {
            // All tiles are locked until flipTileReceived, so a second request can't be sent while
            // one is pending.
            setEnableTiles(false);
            apiClient.flipTiles(new FlipTileRequest(tileIndex),
                    new FlipTilesResponseCallback(getActivity(), switcher, this));
        }
    }

    @Override
    public void flipTileReceived(FlipTileResponse response) {
        switcher.setDisplayedChild(Constants.CONTENT_CHILD_INDEX);
        // Tiles are unlocked before setFields, which then sets each newly flipped tile's own
        // enabled state.
        setEnableTiles(true);
        setFields(response.getData().getTiles());
    }

    private void showOverlay(
            int applesCount) {
        View rootView = this.getView();
        // Without a view, for example after it has been destroyed, the overlay is skipped.
        if (rootView != null) {
            View overlay =
                    ((ViewStub) rootView.findViewById(R.id.final_overlay_stub)).inflate();
            animate(overlay, R.animator.fade_in);
            TextView percentage = (TextView) overlay.findViewById(R.id.txt_earned_discount);
            // The presenter's fraction is formatted as a percentage, so 0.15 becomes "15%" in a
            // typical locale.
            percentage.setText(getString(R.string.txt_discount,
                    NumberFormat.getPercentInstance().format(gameTilePresenter.getPercentage(applesCount))));
            TextView month = (TextView) overlay.findViewById(R.id.txt_earned_month);
            month.setText(getString(R.string.txt_discount_month, DateFormatter.formatHealthyFoodsMonthName(period)));
        }
    }

    private void animate(View view, @AnimatorRes int animation) {
        Animator animator = getAnimator(getActivity(), animation);
        animator.setTarget(view);
        animator.start();
    }

    private void setEnableTiles(boolean enabled) {
        // Always walks tiles 0 to 11, the twelve added in initTiles.
        for (int i = 0; i < 12; i++) {
            gameTiles.get(i).getImageView().setEnabled(enabled);
        }
    }

    protected Animator getAnimator(Context context, @AnimatorRes int animator) {
        // Each call loads a fresh Animator, so tiles animating at the same time don't share one
        // instance.
        return AnimatorInflater.loadAnimator(context, animator);
    }

}
