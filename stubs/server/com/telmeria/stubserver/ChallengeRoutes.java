/*
 * Stand-in replacement of the app's server, for tests and local runs: challenges: sponsored and community challenges, teams, members and leaderboards.
 */
package com.telmeria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

/**
 * One state of challenges shared by all members: sponsored challenges, where members enrol in teams,
 * and community challenges that members create and join. A challenge's status follows from its dates;
 * scores are the points that members earn while it runs (the points a challenge itself awards do not
 * count).
 */
public class ChallengeRoutes {

    static class Rules {
        /** Points for the first join (or creation) of each community challenge. */
        int communityPoints;
        /** Days between the end of a challenge and its final results. */
        int tallyDays;
        /** A new community challenge starts between tomorrow and this many days from today. */
        int maxStartDays;
    }

    static class Duration {
        String label;
        int days;
    }

    static class ChallengeType {
        String type;
        String name;
        List<Duration> durations = new ArrayList<>();
    }

    static class Team {
        String id;
        String name;
        /** Member ids (memberId of data.json), in the order they joined. */
        List<String> members = new ArrayList<>();
    }

    static class Challenge {
        String id;
        /** sponsored or userCreated. */
        String category;
        /** steps or weight. */
        String type;
        String name;
        String description;
        /** Seed only: the first day, counted from today. */
        int startsInDays;
        int days;
        /** Sponsored: the largest team and the points for enrolling. */
        int teamSize;
        int points;
        boolean competingAsIndividual;
        /** Community: the creator's member id and the members' ids (creator included). */
        String creator;
        boolean isPrivate;
        List<String> members = new ArrayList<>();
        /** Sponsored: the teams. */
        List<Team> teams = new ArrayList<>();
        transient LocalDate starts;
    }

    /** Per member: the challenges whose points were credited already. */
    public static class Awards {
        final Set<String> challengeIds = new HashSet<>();
    }

    /** A participant and the points earned while the challenge runs. */
    private static class Standing {
        final Member member;
        final int score;
        int rank;

        Standing(Member member, int score) {
            this.member = member;
            this.score = score;
        }
    }

    static final String SPONSORED = "sponsored";
    static final String USER_CREATED = "userCreated";
    static final String ENROLLING = "enrolling";
    static final String LIVE = "live";
    /** Detail of the credits that challenges award; they do not count as challenge points. */
    static final String REWARD = "Challenge: ";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);

    static void register(StubServer s) {
        s.get("/Challenges/GetSections", ChallengeRoutes::sections);
        s.get("/Challenges/GetSponsored", ChallengeRoutes::sponsored);
        s.get("/Challenges/SearchUserCreated", ChallengeRoutes::searchUserCreated);
        s.get("/Challenges/Types", ChallengeRoutes::types);
        s.get("/Challenges/GetChallengeDurationsForType", ChallengeRoutes::durations);
        s.post("/Challenges/CreateChallenge", ChallengeRoutes::create);
        s.get("/Challenges/UserCreatedChallengeDetails", ChallengeRoutes::userCreatedDetails);
        s.post("/Challenges/JoinUserCreatedChallenge", ChallengeRoutes::join);
        s.post("/Challenges/Leave", ChallengeRoutes::leave);
        s.post("/Challenges/DeleteUserCreatedChallenge", ChallengeRoutes::delete);
        s.post("/Challenges/RemoveMember", ChallengeRoutes::removeMember);
        s.get("/Challenges/UserCreatedChallengeLeaderboard", ChallengeRoutes::userCreatedLeaderboard);
        s.post("/Challenges/CheerMember", r -> cheerOrTaunt(r, true));
        s.post("/Challenges/TauntMember", r -> cheerOrTaunt(r, false));
        s.get("/Challenges/GetChallengeDetails", ChallengeRoutes::details);
        s.get("/Challenges/GetChallengeTeamLeaderboard", ChallengeRoutes::details);
        s.get("/Challenges/IndividualLeaderboardWithStats", ChallengeRoutes::individualLeaderboard);
        s.get("/Challenges/SearchTeams", ChallengeRoutes::searchTeams);
        s.get("/Challenges/SearchIndividuals", ChallengeRoutes::searchIndividuals);
        s.get("/Challenges/SearchChallengeMembers", ChallengeRoutes::searchChallengeMembers);
        s.get("/Challenges/GetTeamlist", ChallengeRoutes::teamlist);
        s.get("/Challenges/GetTeamDetails", ChallengeRoutes::teamDetails);
        s.post("/Challenges/JoinTeam", ChallengeRoutes::joinTeam);
        s.post("/Challenges/LeaveTeam", ChallengeRoutes::leaveTeam);
        s.post("/Challenges/CreateTeam", ChallengeRoutes::createTeam);
    }

    // The state.

    static Rules rules(State state) {
        return state.section("challengeRules", Rules.class);
    }

    static List<ChallengeType> challengeTypes(State state) {
        return state.section("challengeTypes", new TypeToken<List<ChallengeType>>() {}.getType());
    }

    static List<Challenge> challenges(State state) {
        return state.section("challenges", new TypeToken<List<Challenge>>() {}.getType());
    }

    /** The challenge of that id and category, or null. */
    static Challenge challenge(State state, String id, String category) {
        for (Challenge c : challenges(state)) {
            if (c.id.equals(id) && c.category.equals(category)) return c;
        }
        return null;
    }

    static Team team(Challenge c, String teamId) {
        for (Team t : c.teams) {
            if (t.id.equals(teamId)) return t;
        }
        return null;
    }

    /** The member's team in a sponsored challenge, or null. */
    static Team teamOf(Challenge c, Member m) {
        for (Team t : c.teams) {
            if (t.members.contains(m.memberId)) return t;
        }
        return null;
    }

    static boolean isIn(Challenge c, Member m) {
        return SPONSORED.equals(c.category) ? teamOf(c, m) != null : c.members.contains(m.memberId);
    }

    static Member byId(State state, String memberId) {
        for (Member m : state.members()) {
            if (memberId.equals(m.memberId)) return m;
        }
        throw new IllegalArgumentException("no member " + memberId);
    }

    private static Object notFound() {
        return fail("CHALLENGE_NOT_FOUND", "This challenge is no longer available.");
    }

    // Dates and status.

    static LocalDate start(State state, Challenge c) {
        if (c.starts == null) c.starts = state.today().plusDays(c.startsInDays);
        return c.starts;
    }

    static LocalDate end(State state, Challenge c) {
        return start(state, c).plusDays(c.days - 1);
    }

    static String status(State state, Challenge c) {
        LocalDate today = state.today();
        LocalDate end = end(state, c);
        if (today.isBefore(start(state, c))) return ENROLLING;
        if (!today.isAfter(end)) return LIVE;
        return today.isAfter(end.plusDays(rules(state).tallyDays)) ? "tallied" : "tallying";
    }

    private static LocalDate results(State state, Challenge c) {
        return end(state, c).plusDays(rules(state).tallyDays + 1);
    }

    private static String countdown(State state, Challenge c, String status) {
        LocalDate today = state.today();
        switch (status) {
            case ENROLLING:
                long toStart = ChronoUnit.DAYS.between(today, start(state, c));
                return toStart == 1 ? "Starts tomorrow" : "Starts in " + toStart + " days";
            case LIVE:
                long toEnd = ChronoUnit.DAYS.between(today, end(state, c));
                return toEnd == 0 ? "Ends today" : toEnd == 1 ? "Ends tomorrow" : "Ends in " + toEnd + " days";
            case "tallying":
                return "Results on " + DATE.format(results(state, c));
            default:
                return "Ended " + DATE.format(end(state, c));
        }
    }

    /** Days to the start while enrolling, to the end while live; -1 (shown as "-") after. */
    private static int daysAway(State state, Challenge c, String status) {
        LocalDate today = state.today();
        if (ENROLLING.equals(status)) return (int) ChronoUnit.DAYS.between(today, start(state, c));
        return LIVE.equals(status) ? (int) ChronoUnit.DAYS.between(today, end(state, c)) : -1;
    }

    // Scores.

    /** The points a member earned from the first day of the challenge to its last (or today). */
    static int score(State state, Challenge c, Member m) {
        LocalDate from = start(state, c);
        LocalDate to = end(state, c).isBefore(state.today()) ? end(state, c) : state.today();
        int points = 0;
        for (Member.Credit credit : m.credits()) {
            if (!credit.date.isBefore(from) && !credit.date.isAfter(to) && !String.valueOf(credit.detail).startsWith(REWARD)) {
                points += credit.points;
            }
        }
        return points;
    }

    private static String pointsText(int points) {
        return String.format(Locale.US, "%,d pts", points);
    }

    /** The participants, best first; equal scores share a rank (1, 2, 2, 4). */
    private static List<Standing> standings(State state, Challenge c, List<String> memberIds) {
        List<Standing> standings = new ArrayList<>();
        for (String id : memberIds) {
            Member m = byId(state, id);
            standings.add(new Standing(m, score(state, c, m)));
        }
        standings.sort(Comparator.comparingInt((Standing s) -> -s.score));
        for (int i = 0; i < standings.size(); i++) {
            Standing s = standings.get(i);
            s.rank = i > 0 && standings.get(i - 1).score == s.score ? standings.get(i - 1).rank : i + 1;
        }
        return standings;
    }

    private static List<String> participants(Challenge c) {
        if (!SPONSORED.equals(c.category)) return c.members;
        List<String> ids = new ArrayList<>();
        for (Team t : c.teams) {
            ids.addAll(t.members);
        }
        return ids;
    }

    private static int teamAverage(State state, Challenge c, Team t) {
        int total = 0;
        for (String id : t.members) {
            total += score(state, c, byId(state, id));
        }
        return t.members.isEmpty() ? 0 : Math.round((float) total / t.members.size());
    }

    /** The teams, best average first (the leaderboard order). */
    private static List<Team> rankedTeams(State state, Challenge c) {
        List<Team> teams = new ArrayList<>(c.teams);
        teams.sort(Comparator.comparingInt((Team t) -> -teamAverage(state, c, t)));
        return teams;
    }

    private static int teamRank(State state, Challenge c, Team team) {
        int average = teamAverage(state, c, team);
        int rank = 1;
        for (Team t : c.teams) {
            if (teamAverage(state, c, t) > average) rank++;
        }
        return rank;
    }

    // The JSON of the app's models (Challenge, Team, TeamDetails, TeamMember, ChallengeMember).

    private static String count(int n, String noun) {
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    static Map<String, Object> challengeJson(State state, Challenge c, Member m) {
        String status = status(state, c);
        boolean sponsored = SPONSORED.equals(c.category);
        Team team = teamOf(c, m);
        Member creator = c.creator == null ? null : byId(state, c.creator);
        int participants = participants(c).size();
        return obj("id", c.id, "name", c.name, "description", c.description,
                "countdown", countdown(state, c, status),
                "startDateText", DATE.format(start(state, c)), "endDateText", DATE.format(end(state, c)),
                "teamId", team == null ? null : team.id,
                "status", status,
                "teamSizeRequirements", sponsored ? "Teams have up to " + c.teamSize + " members." : null,
                "participantCountText", sponsored ? count(participants, "participant") + " in " + count(c.teams.size(), "team")
                        : count(participants, "participant"),
                "competingAsIndividual", c.competingAsIndividual,
                "category", c.category, "type", c.type,
                "enrolled", isIn(c, m),
                "isCreator", creator == m,
                "creator", creator == null ? null : creator.name(),
                "creatorMemberGenKey", creator == null ? null : creator.encryptedMemberGenKey);
    }

    private static Map<String, Object> teamJson(State state, Challenge c, Team t) {
        return obj("id", t.id, "name", t.name,
                "memberCount", t.members.size() + " of " + count(c.teamSize, "member"),
                "isFull", t.members.size() >= c.teamSize,
                "averageText", pointsText(teamAverage(state, c, t)), "averageLabel", "avg. points");
    }

    private static List<Object> teamsJson(State state, Challenge c, List<Team> teams) {
        List<Object> list = new ArrayList<>();
        for (Team t : teams) {
            list.add(teamJson(state, c, t));
        }
        return list;
    }

    private static Map<String, Object> teamMemberJson(Standing s, Team t) {
        return obj("name", s.member.name(), "average_text", pointsText(s.score), "teamName", t.name, "teamId", t.id);
    }

    private static Map<String, Object> teamDetailsJson(State state, Challenge c, Team t, Member m) {
        String status = status(state, c);
        List<Object> members = new ArrayList<>();
        Integer position = null;
        for (Standing s : standings(state, c, t.members)) {
            if (s.member == m) position = members.size();
            members.add(teamMemberJson(s, t));
        }
        return obj("teamName", t.name, "status", status, "isCurrentUserInTeam", position != null,
                "members", members, "currentUserPosition", position,
                "challengeType", c.type, "challengeName", c.name, "challengeDescription", c.description,
                "challengeCountdown", countdown(state, c, status),
                "rank", ENROLLING.equals(status) ? -1 : teamRank(state, c, t),
                "daysAway", daysAway(state, c, status),
                "teamAverage", pointsText(teamAverage(state, c, t)));
    }

    private static Map<String, Object> challengeMemberJson(Standing s, Challenge c) {
        Team team = teamOf(c, s.member);
        return obj("name", s.member.name(), "scoreText", pointsText(s.score), "rank", s.rank,
                "teamId", team == null ? null : team.id, "memberGenKey", s.member.encryptedMemberGenKey);
    }

    private static boolean matches(String text, String query) {
        return query != null && text.toLowerCase(Locale.US).contains(query.trim().toLowerCase(Locale.US));
    }

    /** Credits the challenge's points the first time the member joins (or creates) it. */
    private static boolean award(State state, Member m, Challenge c, int points, String what) {
        if (points <= 0 || !m.area(Awards.class).challengeIds.add(c.id)) return false;
        m.credit(state.today(), REWARD + what + " " + c.name, points);
        return true;
    }

    // My challenges and finding one.

    /** The member's challenges by state: active, upcoming, completed (empty sections left out). */
    private static Object sections(StubServer.Request r) {
        State state = r.state();
        Map<String, List<Object>> sections = new LinkedHashMap<>();
        sections.put("Active Challenges", new ArrayList<>());
        sections.put("Upcoming Challenges", new ArrayList<>());
        sections.put("Completed Challenges", new ArrayList<>());
        for (Challenge c : challenges(state)) {
            if (!isIn(c, r.member())) continue;
            String status = status(state, c);
            String title = ENROLLING.equals(status) ? "Upcoming Challenges"
                    : "tallied".equals(status) ? "Completed Challenges" : "Active Challenges";
            sections.get(title).add(challengeJson(state, c, r.member()));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> section : sections.entrySet()) {
            if (!section.getValue().isEmpty()) list.add(obj("title", section.getKey(), "challenges", section.getValue()));
        }
        return ok(obj("sections", list));
    }

    /** The sponsored challenges open for enrolment that the member is not in yet. */
    private static Object sponsored(StubServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (Challenge c : challenges(r.state())) {
            if (SPONSORED.equals(c.category) && ENROLLING.equals(status(r.state(), c)) && !isIn(c, r.member())) {
                list.add(challengeJson(r.state(), c, r.member()));
            }
        }
        return ok(obj("challenges", list));
    }

    /** Community challenges open for joining whose name or description has the text; private ones only for their members. */
    private static Object searchUserCreated(StubServer.Request r) {
        String text = r.query("search_text");
        List<Object> list = new ArrayList<>();
        for (Challenge c : challenges(r.state())) {
            if (USER_CREATED.equals(c.category) && ENROLLING.equals(status(r.state(), c))
                    && (!c.isPrivate || isIn(c, r.member())) && (matches(c.name, text) || matches(c.description, text))) {
                list.add(challengeJson(r.state(), c, r.member()));
            }
        }
        return ok(obj("challenges", list));
    }

    // Creating a community challenge.

    private static ChallengeType challengeType(State state, String type) {
        for (ChallengeType t : challengeTypes(state)) {
            if (t.type.equals(type)) return t;
        }
        return null;
    }

    private static Object types(StubServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (ChallengeType t : challengeTypes(r.state())) {
            list.add(obj("name", t.name, "type", t.type));
        }
        return ok(list);
    }

    private static Object durations(StubServer.Request r) {
        ChallengeType type = challengeType(r.state(), r.query("type"));
        if (type == null) {
            return fail("CHALLENGE_TYPE_NOT_FOUND", "This kind of challenge is not available.");
        }
        List<String> labels = new ArrayList<>();
        for (Duration d : type.durations) {
            labels.add(d.label);
        }
        return ok(obj("durations", labels));
    }

    private static Object create(StubServer.Request r) {
        State state = r.state();
        Member m = r.member();
        ChallengeType type = challengeType(state, r.string("type"));
        if (type == null) {
            return fail("CHALLENGE_TYPE_NOT_FOUND", "This kind of challenge is not available.");
        }
        String name = r.string("name") == null ? "" : r.string("name").trim();
        if (name.isEmpty()) {
            return fail("CHALLENGE_NAME_REQUIRED", "Please name your challenge.");
        }
        Duration duration = null;
        for (Duration d : type.durations) {
            if (d.label.equals(r.string("duration"))) duration = d;
        }
        if (duration == null) {
            return fail("CHALLENGE_DURATION_REQUIRED", "Please choose how long the challenge runs.");
        }
        LocalDate starts;
        try {
            starts = LocalDate.parse(String.valueOf(r.string("starts")), LoginRoutes.DAY);
        } catch (DateTimeParseException e) {
            starts = null;
        }
        int maxStartDays = rules(state).maxStartDays;
        if (starts == null || !starts.isAfter(state.today()) || starts.isAfter(state.today().plusDays(maxStartDays))) {
            return fail("CHALLENGE_START_INVALID", "The challenge must start between tomorrow and " + maxStartDays + " days from today.");
        }
        JsonElement isPrivate = r.json().get("is_private");
        Challenge c = new Challenge();
        c.id = "c" + state.nextId();
        c.category = USER_CREATED;
        c.type = type.type;
        c.name = name;
        c.description = type.name + " challenge for " + duration.label + ".";
        c.starts = starts;
        c.days = duration.days;
        c.creator = m.memberId;
        c.isPrivate = isPrivate != null && isPrivate.getAsBoolean();
        c.members.add(m.memberId);
        challenges(state).add(c);
        boolean awarded = award(state, m, c, rules(state).communityPoints, "created");
        return ok(obj("challengeId", c.id, "pointsAwarded", awarded));
    }

    // A community challenge: details, joining, leaving, removing a member, deleting.

    private static Object userCreatedDetails(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.query("challenge_id"), USER_CREATED);
        if (c == null) return notFound();
        List<Object> members = new ArrayList<>();
        for (String id : c.members) {
            Member member = byId(r.state(), id);
            members.add(obj("name", member.name(), "memberGenKey", member.encryptedMemberGenKey));
        }
        return ok(obj("challenge", challengeJson(r.state(), c, r.member()), "members", members));
    }

    private static Object join(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.string("challengeId"), USER_CREATED);
        if (c == null) return notFound();
        if (!ENROLLING.equals(status(r.state(), c))) {
            return fail("CHALLENGE_STARTED", "This challenge has already started.");
        }
        if (isIn(c, r.member())) {
            return fail("CHALLENGE_ALREADY_JOINED", "You are already in this challenge.");
        }
        c.members.add(r.member().memberId);
        return ok(award(r.state(), r.member(), c, rules(r.state()).communityPoints, "joined"));
    }

    private static Object leave(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.string("challengeId"), USER_CREATED);
        if (c == null) return notFound();
        if (!isIn(c, r.member())) {
            return fail("CHALLENGE_NOT_JOINED", "You are not in this challenge.");
        }
        if (r.member().memberId.equals(c.creator)) {
            return fail("CHALLENGE_CREATOR_CANNOT_LEAVE", "You created this challenge: you can delete it, but not leave it.");
        }
        if (!ENROLLING.equals(status(r.state(), c))) {
            return fail("CHALLENGE_STARTED", "A challenge cannot be left once it has started.");
        }
        c.members.remove(r.member().memberId);
        return ok();
    }

    private static Object delete(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.string("challengeId"), USER_CREATED);
        if (c == null) return notFound();
        if (!r.member().memberId.equals(c.creator)) {
            return fail("CHALLENGE_NOT_CREATOR", "Only the creator can delete this challenge.");
        }
        if (!ENROLLING.equals(status(r.state(), c))) {
            return fail("CHALLENGE_STARTED", "A challenge cannot be deleted once it has started.");
        }
        challenges(r.state()).remove(c);
        return ok();
    }

    private static Object removeMember(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.string("challengeId"), USER_CREATED);
        if (c == null) return notFound();
        if (!r.member().memberId.equals(c.creator)) {
            return fail("CHALLENGE_NOT_CREATOR", "Only the creator can remove members.");
        }
        Member member = r.state().memberByGenKey(String.valueOf(r.string("id")));
        if (member == null || !isIn(c, member)) {
            return fail("CHALLENGE_MEMBER_NOT_FOUND", "This member is not in the challenge.");
        }
        if (member == r.member()) {
            return fail("CHALLENGE_CREATOR_CANNOT_LEAVE", "You created this challenge: you can delete it, but not leave it.");
        }
        if (!ENROLLING.equals(status(r.state(), c))) {
            return fail("CHALLENGE_STARTED", "Members cannot be removed once the challenge has started.");
        }
        c.members.remove(member.memberId);
        return ok();
    }

    // The community leaderboard, cheers and taunts.

    private static Object userCreatedLeaderboard(StubServer.Request r) {
        State state = r.state();
        Challenge c = challenge(state, r.query("challenge_id"), USER_CREATED);
        if (c == null) return notFound();
        String status = status(state, c);
        List<Object> members = new ArrayList<>();
        Standing mine = null;
        for (Standing s : standings(state, c, c.members)) {
            if (s.member == r.member()) mine = s;
            members.add(challengeMemberJson(s, c));
        }
        return ok(obj("currentUserRank", mine == null ? -1 : mine.rank,
                "currentUserScoreText", mine == null ? "-" : pointsText(mine.score),
                "daysLeft", String.valueOf(Math.max(daysAway(state, c, status), 0)),
                "countdownNote", "tallying".equals(status) ? "Final results will be posted on " + DATE.format(results(state, c)) + "." : null,
                "challengeType", c.type,
                "members", members));
    }

    /** Tells another member of a running challenge that the member cheered (or taunted) them. */
    private static Object cheerOrTaunt(StubServer.Request r, boolean cheer) {
        Challenge c = challenge(r.state(), r.string("challengeId"), USER_CREATED);
        if (c == null) return notFound();
        Member member = r.state().memberByGenKey(String.valueOf(r.string("memberGenKey")));
        if (member == null || !isIn(c, member) || !isIn(c, r.member())) {
            return fail("CHALLENGE_MEMBER_NOT_FOUND", "This member is not in the challenge.");
        }
        if (!LIVE.equals(status(r.state(), c))) {
            return fail("CHALLENGE_NOT_LIVE", "Cheers and taunts can be sent while the challenge runs.");
        }
        if (cheer) {
            member.notify(r.member().name() + " cheered you on", "Keep it up in " + c.name + "!", "humana-vitality://challenges");
        } else {
            member.notify(r.member().name() + " taunted you", "Can you catch up in " + c.name + "?", "humana-vitality://challenges");
        }
        return ok();
    }

    // Sponsored challenges: details, leaderboards, searches and teams.

    /** The challenge, its teams (leaderboard order) and the member's team; also the team leaderboard. */
    private static Object details(StubServer.Request r) {
        State state = r.state();
        Challenge c = challenge(state, r.query("id"), SPONSORED);
        if (c == null) return notFound();
        Team mine = teamOf(c, r.member());
        return ok(obj("challenge", challengeJson(state, c, r.member()),
                "teams", teamsJson(state, c, rankedTeams(state, c)),
                "teamDetails", mine == null ? null : teamDetailsJson(state, c, mine, r.member())));
    }

    private static Object teamlist(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.query("id"), SPONSORED);
        if (c == null) return notFound();
        return ok(obj("teams", teamsJson(r.state(), c, rankedTeams(r.state(), c))));
    }

    /** All participants ranked, and the member's own entry (rank -1 when not taking part). */
    private static Object individualLeaderboard(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.query("challenge_id"), SPONSORED);
        if (c == null) return notFound();
        List<Object> members = new ArrayList<>();
        Object mine = obj("name", r.member().name(), "scoreText", "-", "rank", -1);
        for (Standing s : standings(r.state(), c, participants(c))) {
            members.add(challengeMemberJson(s, c));
            if (s.member == r.member()) mine = challengeMemberJson(s, c);
        }
        return ok(obj("members", members, "challengeMember", mine));
    }

    private static Object searchTeams(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.query("challenge_id"), SPONSORED);
        if (c == null) return notFound();
        List<Team> found = new ArrayList<>();
        for (Team t : rankedTeams(r.state(), c)) {
            if (matches(t.name, r.query("search_text"))) found.add(t);
        }
        return ok(obj("teams", teamsJson(r.state(), c, found)));
    }

    private static Object searchIndividuals(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.query("challenge_id"), SPONSORED);
        if (c == null) return notFound();
        List<Object> members = new ArrayList<>();
        for (Standing s : standings(r.state(), c, participants(c))) {
            if (matches(s.member.name(), r.query("search_text"))) members.add(teamMemberJson(s, teamOf(c, s.member)));
        }
        return ok(obj("members", members));
    }

    private static Object searchChallengeMembers(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.query("challenge_id"), SPONSORED);
        if (c == null) return notFound();
        List<Object> members = new ArrayList<>();
        for (Standing s : standings(r.state(), c, participants(c))) {
            if (matches(s.member.name(), r.query("search_text"))) members.add(challengeMemberJson(s, c));
        }
        return ok(obj("members", members));
    }

    private static Object teamDetails(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.query("challenge_id"), SPONSORED);
        if (c == null) return notFound();
        Team t = team(c, r.query("team_id"));
        if (t == null) {
            return fail("TEAM_NOT_FOUND", "This team is no longer in the challenge.");
        }
        return ok(teamDetailsJson(r.state(), c, t, r.member()));
    }

    /** Why the member cannot enrol in the challenge now, or null. */
    private static Object enrolmentRefused(State state, Challenge c, Member m) {
        if (!ENROLLING.equals(status(state, c))) {
            return fail("CHALLENGE_ENROLMENT_CLOSED", "Enrolment for this challenge has closed.");
        }
        if (teamOf(c, m) != null) {
            return fail("CHALLENGE_ALREADY_IN_TEAM", "You are already in a team of this challenge.");
        }
        return null;
    }

    private static Object joinTeam(StubServer.Request r) {
        State state = r.state();
        Challenge c = challenge(state, r.string("challengeId"), SPONSORED);
        if (c == null) return notFound();
        Team t = team(c, r.string("teamId"));
        if (t == null) {
            return fail("TEAM_NOT_FOUND", "This team is no longer in the challenge.");
        }
        Object refused = enrolmentRefused(state, c, r.member());
        if (refused != null) return refused;
        if (t.members.size() >= c.teamSize) {
            return fail("TEAM_FULL", t.name + " is full. Please choose another team or create your own.");
        }
        t.members.add(r.member().memberId);
        int points = award(state, r.member(), c, c.points, "joined") ? c.points : 0;
        return ok(obj("pointsAwarded", points, "teamDetails", teamDetailsJson(state, c, t, r.member())));
    }

    private static Object leaveTeam(StubServer.Request r) {
        Challenge c = challenge(r.state(), r.string("challengeId"), SPONSORED);
        if (c == null) return notFound();
        Team t = team(c, r.string("teamId"));
        if (t == null || !t.members.contains(r.member().memberId)) {
            return fail("TEAM_NOT_JOINED", "You are not in this team.");
        }
        if (!ENROLLING.equals(status(r.state(), c))) {
            return fail("CHALLENGE_STARTED", "A team cannot be left once the challenge has started.");
        }
        t.members.remove(r.member().memberId);
        if (t.members.isEmpty()) c.teams.remove(t);
        return ok();
    }

    private static Object createTeam(StubServer.Request r) {
        State state = r.state();
        Challenge c = challenge(state, r.string("challengeId"), SPONSORED);
        if (c == null) return notFound();
        Object refused = enrolmentRefused(state, c, r.member());
        if (refused != null) return refused;
        String name = r.string("teamName") == null ? "" : r.string("teamName").trim();
        if (name.isEmpty()) {
            return fail("TEAM_NAME_REQUIRED", "Please name your team.");
        }
        for (Team t : c.teams) {
            if (t.name.equalsIgnoreCase(name)) {
                return fail("TEAM_NAME_TAKEN", "There is already a team called " + t.name + ". Please choose another name.");
            }
        }
        Team t = new Team();
        t.id = "t" + state.nextId();
        t.name = name;
        t.members.add(r.member().memberId);
        c.teams.add(t);
        int points = award(state, r.member(), c, c.points, "joined") ? c.points : 0;
        return ok(obj("teamId", t.id, "pointsAwarded", points));
    }
}
