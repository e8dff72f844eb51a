/*
 * Stand-in replacement of the app's server, for tests and local runs: claimable activities, point
 * claims and the points history.
 */
package com.telmeria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

public class ActivityRoutes {

    static class ActivityType {
        int id;
        String name;
        String type;
        String description;
        String icon_name;
        String instructions;
        String photoInstructions;
        /** Points of a claim, unless the chosen values carry their own. */
        int points;
        /** Claims allowed per calendar year; 0 = no limit. */
        int maxPerYear;
        List<Parameter> parameters = new ArrayList<>();
    }

    static class Parameter {
        int id;
        String name;
        List<Value> values = new ArrayList<>();
    }

    static class Value {
        int id;
        String value;
        /** Points of a claim with this value; 0 = the activity's points. */
        int points;
    }

    /** Per member: the claims made (activity and day), for the limits. */
    public static class Claims {
        final List<Map.Entry<Integer, LocalDate>> made = new ArrayList<>();
    }

    private static final DateTimeFormatter WEEK = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US);

    static void register(StubServer server) {
        server.get("/Activities/GetTypes", ActivityRoutes::types);
        server.post("/Activities/ClaimPoints", ActivityRoutes::claim);
        server.get("/Activities/GetHistory", ActivityRoutes::history);
    }

    static List<ActivityType> activityTypes(State state) {
        return state.section("activityTypes", new TypeToken<List<ActivityType>>() {}.getType());
    }

    private static int maxPoints(ActivityType t) {
        int max = t.points;
        for (Parameter p : t.parameters) {
            for (Value v : p.values) {
                max = Math.max(max, v.points);
            }
        }
        return max;
    }

    private static Object types(StubServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (ActivityType t : activityTypes(r.state())) {
            List<Object> parameters = new ArrayList<>();
            for (Parameter p : t.parameters) {
                List<Object> values = new ArrayList<>();
                for (Value v : p.values) {
                    values.add(obj("id", v.id, "value", v.value));
                }
                parameters.add(obj("id", p.id, "name", p.name, "values", values));
            }
            int max = maxPoints(t);
            list.add(obj("id", t.id, "name", t.name, "type", t.type, "description", t.description,
                    "icon_name", t.icon_name, "instructions", t.instructions,
                    "defaultPointValue", String.valueOf(t.points), "photoInstructions", t.photoInstructions,
                    "points_text", (max > t.points ? "Earn up to " : "Earn ") + max + " points",
                    "parameters", parameters));
        }
        return ok(list);
    }

    /** Checks the claim against the activity's form and limits, then credits its points. */
    private static Object claim(StubServer.Request r) {
        State state = r.state();
        Member m = r.member();
        JsonObject body = r.json();
        ActivityType type = null;
        for (ActivityType t : activityTypes(state)) {
            if (body.has("activityTypeId") && t.id == body.get("activityTypeId").getAsInt()) type = t;
        }
        if (type == null) {
            return fail("ACTIVITY_NOT_FOUND", "This activity can no longer be claimed.");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(r.string("date")), LoginRoutes.DAY);
        } catch (DateTimeParseException e) {
            return fail("ACTIVITY_DATE_REQUIRED", "Please choose the date of the activity.");
        }
        LocalDate today = state.today();
        if (date.isAfter(today)) {
            return fail("ACTIVITY_DATE_IN_FUTURE", "The date of the activity cannot be in the future.");
        }
        if (date.isBefore(today.minusYears(1))) {
            return fail("ACTIVITY_DATE_TOO_OLD", "Activities older than one year cannot be claimed.");
        }
        Map<Integer, Integer> chosen = new LinkedHashMap<>();
        JsonElement parameters = body.get("parameters");
        if (parameters != null && parameters.isJsonArray()) {
            for (JsonElement e : parameters.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("id") && p.has("value")) chosen.put(p.get("id").getAsInt(), p.get("value").getAsInt());
            }
        }
        int points = type.points;
        List<String> details = new ArrayList<>();
        for (Parameter p : type.parameters) {
            if ("Date".equals(p.name)) continue;
            Value value = null;
            for (Value v : p.values) {
                if (chosen.containsKey(p.id) && v.id == chosen.get(p.id)) value = v;
            }
            if (value == null) {
                return fail("ACTIVITY_PARAMETER_REQUIRED", "Please choose the " + p.name.toLowerCase(Locale.US) + ".");
            }
            details.add(value.value);
            if (value.points > 0) points = value.points;
        }
        String image = r.string("image");
        byte[] photo;
        try {
            photo = image == null ? new byte[0] : Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            photo = new byte[0];
        }
        if (photo.length == 0) {
            return fail("ACTIVITY_PHOTO_REQUIRED", "Please add a photo as proof of the activity.");
        }
        Claims claims = m.area(Claims.class);
        int thisYear = 0;
        for (Map.Entry<Integer, LocalDate> c : claims.made) {
            if (c.getKey() == type.id && c.getValue().equals(date)) {
                return fail("ACTIVITY_ALREADY_CLAIMED", "You have already claimed " + type.name + " for that day.");
            }
            if (c.getKey() == type.id && c.getValue().getYear() == date.getYear()) thisYear++;
        }
        if (type.maxPerYear > 0 && thisYear >= type.maxPerYear) {
            return fail("ACTIVITY_LIMIT_REACHED", type.name + " can be claimed " + type.maxPerYear
                    + (type.maxPerYear == 1 ? " time" : " times") + " a year.");
        }
        claims.made.add(Map.entry(type.id, date));
        m.credit(date, details.isEmpty() ? type.name : type.name + " (" + String.join(", ", details) + ")", points);
        return ok();
    }

    /** The member's credits by week (from Sunday) and day, newest first. */
    private static Object history(StubServer.Request r) {
        List<Member.Credit> credits = new ArrayList<>(r.member().credits());
        credits.sort(Comparator.comparing((Member.Credit c) -> c.date).reversed());
        Map<LocalDate, Map<LocalDate, List<Member.Credit>>> weeks = new LinkedHashMap<>();
        for (Member.Credit c : credits) {
            LocalDate week = c.date.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            weeks.computeIfAbsent(week, k -> new LinkedHashMap<>()).computeIfAbsent(c.date, k -> new ArrayList<>()).add(c);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<LocalDate, Map<LocalDate, List<Member.Credit>>> week : weeks.entrySet()) {
            int total = 0;
            List<Object> days = new ArrayList<>();
            for (Map.Entry<LocalDate, List<Member.Credit>> day : week.getValue().entrySet()) {
                List<Object> activities = new ArrayList<>();
                for (Member.Credit c : day.getValue()) {
                    total += c.points;
                    activities.add(obj("detail", c.detail, "points", String.format(Locale.US, "%,d", c.points)));
                }
                days.add(obj("name", day.getKey().format(DAY), "activities", activities));
            }
            list.add(obj("name", week.getKey().format(WEEK), "totalPoints", String.format(Locale.US, "%,d", total), "days", days));
        }
        return ok(obj("weeks", list));
    }
}
