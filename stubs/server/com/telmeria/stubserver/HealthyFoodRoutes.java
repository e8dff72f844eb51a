/*
 * Stand-in replacement of the app's server, for tests and local runs: HealthyFood enrolment and its pick-6 game.
 */
package com.telmeria.stubserver;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

/**
 * One game a month: a board of 12 tiles, half of them healthy foods, of which the member opens 6.
 * The apples found decide the HealthyFood discount of that month (the app's GameTilePresenter table).
 */
public class HealthyFoodRoutes {

    static final int TILES = 12;
    static final int FLIPS = 6;
    private static final DateTimeFormatter PERIOD = DateTimeFormatter.ofPattern("yyyy-MM");
    private static final DateTimeFormatter START = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    static class Rules {
        double baseDiscount;
        List<String> healthyFoods;
        List<String> junkFoods;
        Map<String, Seed> members;
    }

    static class Seed {
        double savings;
        List<Past> games = new ArrayList<>();
    }

    static class Past {
        int monthsAgo;
        int apples;
    }

    public static class Tile {
        public String food;
        public boolean healthy;
        public boolean opened;
    }

    /** A month's game: the board the server keeps, and how many tiles are open. */
    public static class Game {
        public YearMonth period;
        public final List<Tile> tiles = new ArrayList<>();

        public int opened() {
            int n = 0;
            for (Tile t : tiles) {
                if (t.opened) n++;
            }
            return n;
        }

        public int apples() {
            int n = 0;
            for (Tile t : tiles) {
                if (t.opened && t.healthy) n++;
            }
            return n;
        }

        public boolean finished() {
            return opened() >= FLIPS;
        }
    }

    /** Per member: the games played (oldest first, the current month last) and the savings to date. */
    public static class Games {
        boolean seeded;
        double savings;
        public final List<Game> games = new ArrayList<>();
    }

    static void register(StubServer s) {
        s.post("/Resources/HealthyFoodsEnrollment", HealthyFoodRoutes::enroll);
        s.get("/HealthyFoodGamification/Discount", HealthyFoodRoutes::discount);
        s.get("/HealthyFoodGamification/GameSummary", HealthyFoodRoutes::summary);
        s.get("/HealthyFoodGamification/GameTilesState", HealthyFoodRoutes::tilesState);
        s.post("/HealthyFoodGamification/FlipTiles", HealthyFoodRoutes::flip);
        s.get("/HealthyFoodGamification/GameHistory", HealthyFoodRoutes::history);
    }

    static Rules rules(State state) {
        return state.section("healthyFoodGame", Rules.class);
    }

    /** The discount that a number of apples wins (GameTilePresenter's table). */
    static double discount(int apples) {
        return apples >= 6 ? 0.5 : apples == 5 ? 0.25 : apples >= 3 ? 0.1 : 0.05;
    }

    /** The member's games, seeded from data-foods.json on first use. */
    public static Games games(State state, Member m) {
        Games games = m.area(Games.class);
        if (!games.seeded) {
            games.seeded = true;
            Seed seed = rules(state).members.get(m.username);
            if (seed != null) {
                games.savings = seed.savings;
                YearMonth now = YearMonth.from(state.today());
                for (Past past : seed.games) {
                    Game game = newGame(state, now.minusMonths(past.monthsAgo));
                    // A finished board: the apples found, then junk, up to six open tiles.
                    int apples = 0;
                    int junk = 0;
                    for (Tile t : game.tiles) {
                        if (t.healthy ? apples++ < past.apples : junk++ < FLIPS - past.apples) t.opened = true;
                    }
                    games.games.add(game);
                }
            }
        }
        return games;
    }

    /** This month's game; a new shuffled board when the month has none yet. */
    public static Game current(State state, Member m) {
        Games games = games(state, m);
        YearMonth now = YearMonth.from(state.today());
        Game last = games.games.isEmpty() ? null : games.games.get(games.games.size() - 1);
        if (last == null || !last.period.equals(now)) {
            last = newGame(state, now);
            games.games.add(last);
        }
        return last;
    }

    private static Game newGame(State state, YearMonth period) {
        Rules rules = rules(state);
        Game game = new Game();
        game.period = period;
        for (int i = 0; i < TILES; i++) {
            Tile t = new Tile();
            t.healthy = i < TILES / 2;
            t.food = t.healthy ? rules.healthyFoods.get(i % rules.healthyFoods.size())
                    : rules.junkFoods.get(i % rules.junkFoods.size());
            game.tiles.add(t);
        }
        Collections.shuffle(game.tiles);
        return game;
    }

    private static Object notEnrolled() {
        return fail("HEALTHY_FOODS_NOT_ENROLLED", "Enroll in Vitality HealthyFood to play.");
    }

    private static Object enroll(StubServer.Request r) {
        Member m = r.member();
        if (!m.healthyFoodsEligible && !m.healthyFoodsEnrolled) {
            return fail("HEALTHY_FOODS_NOT_ELIGIBLE", "You are not eligible for Vitality HealthyFood.");
        }
        m.healthyFoodsEnrolled = true;
        return ok();
    }

    /** The discount in force this month: what this month's game won, else the base discount. */
    private static Object discount(StubServer.Request r) {
        Member m = r.member();
        if (!m.healthyFoodsEnrolled) return notEnrolled();
        Game game = current(r.state(), m);
        return ok(game.finished() ? discount(game.apples()) : rules(r.state()).baseDiscount);
    }

    private static Object summary(StubServer.Request r) {
        State state = r.state();
        Member m = r.member();
        boolean eligible = m.healthyFoodsEnrolled && m.healthyFoodsEligible;
        Game game = current(state, m);
        return ok(obj(
                "eligible", eligible,
                "game_affected_savings_period", game.period.format(PERIOD),
                "game_finished", game.finished(),
                "game_period_start_date", game.period.atDay(1).atStartOfDay().format(START),
                "game_started", game.opened() > 0,
                "game_started_user_entity_no", game.opened() > 0 ? Long.parseLong(m.memberId.replaceAll("\\D", "")) : 0,
                "ineligibility_reason", eligible ? null : m.healthyFoodsEnrolled
                        ? "You are no longer eligible for Vitality HealthyFood." : "You are not enrolled in Vitality HealthyFood.",
                "ineligibilityReason_code", eligible ? 0 : m.healthyFoodsEnrolled ? 2 : 1,
                "next_game_period_start_date", game.period.plusMonths(1).atDay(1).atStartOfDay().format(START),
                "player_name", m.firstName,
                "savings_won", game.finished() ? discount(game.apples()) : 0.0,
                "total_savings", games(state, m).savings));
    }

    /** The board as the app sees it: what an unopened tile hides is told only once the game is over. */
    private static List<Object> tiles(Game game) {
        boolean over = game.finished();
        List<Object> tiles = new ArrayList<>();
        for (int i = 0; i < game.tiles.size(); i++) {
            Tile t = game.tiles.get(i);
            boolean shown = t.opened || over;
            tiles.add(obj("index", i, "opened", t.opened, "healthy_food", shown && t.healthy,
                    "food_identifier", shown ? t.food : null));
        }
        return tiles;
    }

    private static Object tilesState(StubServer.Request r) {
        Member m = r.member();
        if (!m.healthyFoodsEnrolled) return notEnrolled();
        return ok(tiles(current(r.state(), m)));
    }

    private static Object flip(StubServer.Request r) {
        Member m = r.member();
        if (!m.healthyFoodsEnrolled) return notEnrolled();
        if (!m.healthyFoodsEligible) {
            return fail("HEALTHY_FOODS_NOT_ELIGIBLE", "You are no longer eligible to play.");
        }
        Game game = current(r.state(), m);
        int index = r.json().has("index") ? r.json().get("index").getAsInt() : -1;
        if (index < 0 || index >= TILES) {
            return fail("GAME_INVALID_TILE", "There is no such tile.");
        }
        if (game.finished()) {
            return fail("GAME_FINISHED", "You have already picked " + FLIPS + " tiles this month.");
        }
        Tile tile = game.tiles.get(index);
        if (tile.opened) {
            return fail("GAME_TILE_OPENED", "This tile is already turned over.");
        }
        tile.opened = true;
        return ok(obj(
                "savings_won", game.finished() ? discount(game.apples()) : 0.0,
                "tiles", tiles(game),
                "game_finished", game.finished()));
    }

    /** Every month played, oldest first, and the current month (nothing won until it is played). */
    private static Object history(StubServer.Request r) {
        Member m = r.member();
        if (!m.healthyFoodsEnrolled) return notEnrolled();
        current(r.state(), m);
        List<Object> months = new ArrayList<>();
        for (Game game : games(r.state(), m).games) {
            months.add(obj(
                    "game_affected_savings_period", game.period.format(PERIOD),
                    "game_finished", game.finished(),
                    "savings_won", game.finished() ? discount(game.apples()) : 0.0,
                    "player_name", m.firstName));
        }
        return ok(months);
    }
}
