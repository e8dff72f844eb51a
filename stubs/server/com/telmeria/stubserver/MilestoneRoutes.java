/*
 * Stand-in replacement of the app's server, for tests and local runs: milestones: a member's milestones, their types, details, picture-proof claims.
 */
package com.telmeria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

public class MilestoneRoutes {

    /** A kind of milestone; a type with a parent is listed under it (the weekly logs). */
    static class Type {
        int id;
        String parent;
        String name;
        String type;
        String mnemonic;
        String description;
        /** The description of a member's milestone of this type. */
        String goal;
        String deviceText;
        int points;
        String pointAwardFrequency;
        int weeks;
    }

    /** A milestone set up with parameters (the fitness habit); Create names it by id. */
    static class Milestone {
        int id;
        String name;
        String type;
        List<Parameter> parameters = new ArrayList<>();
    }

    static class Parameter {
        int id;
        String questionText;
        int defaultParameterValueId;
        List<Value> allowedValues = new ArrayList<>();
    }

    static class Value {
        int id;
        String value;
        /** A duration chosen with this value; 0 = the type's. */
        int weeks;
    }

    static class Device {
        int id;
        String name;
        String image_url;
        String packageName;
        String description;
        List<String> types = new ArrayList<>();
    }

    /** Points a milestone gave on a day. */
    static class Award {
        int daysAgo;
        int points;
        transient LocalDate date;
    }

    /** A member's milestone. */
    public static class Held {
        public int id;
        int typeId;
        public String status;
        public float progress;
        String description;
        /** How long it runs; 0 = its type's weeks. */
        int weeks;
        int startedDaysAgo;
        Integer doneDaysAgo;
        List<Award> history = new ArrayList<>();
        transient LocalDate started;
        transient LocalDate done;
    }

    static class Seed {
        List<Integer> connectedDevices = new ArrayList<>();
        List<Held> milestones = new ArrayList<>();
    }

    /** Per member: their milestones and the devices they have connected. */
    public static class Mine {
        boolean seeded;
        int nextId = 1;
        public final List<Held> milestones = new ArrayList<>();
        public final Set<Integer> connectedDevices = new LinkedHashSet<>();
    }

    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MMM d", Locale.US);

    static void register(StubServer s) {
        s.get("/Milestones/Get", MilestoneRoutes::milestones);
        s.get("/Milestones/MilestoneTypes", MilestoneRoutes::types);
        s.get("/UserMilestones/Get", MilestoneRoutes::userMilestones);
        s.get("/UserMilestones/GetMilestoneDetails", MilestoneRoutes::details);
        s.get("/UserMilestones/CompatibleDevices", MilestoneRoutes::compatibleDevices);
        s.post("/UserMilestones/Create", MilestoneRoutes::create);
        s.post("/UserMilestones/ClaimPoints", MilestoneRoutes::claim);
        s.post("/UserMilestones/Delete", MilestoneRoutes::delete);
        s.post("/UserMilestones/Restart", MilestoneRoutes::restart);
    }

    static List<Type> types(State state) {
        return state.section("milestoneTypes", new TypeToken<List<Type>>() {}.getType());
    }

    static List<Device> devices(State state) {
        return state.section("milestoneDevices", new TypeToken<List<Device>>() {}.getType());
    }

    static Type type(State state, int id) {
        for (Type t : types(state)) {
            if (t.id == id) return t;
        }
        return null;
    }

    /** The member's milestones, seeded from data-milestones.json on first use. */
    public static Mine mine(State state, Member m) {
        Mine mine = m.area(Mine.class);
        if (!mine.seeded) {
            mine.seeded = true;
            Map<String, Seed> seeds = state.section("memberMilestones", new TypeToken<Map<String, Seed>>() {}.getType());
            Seed seed = seeds.get(m.username);
            if (seed != null) {
                LocalDate today = state.today();
                for (Held h : seed.milestones) {
                    Held copy = state.gson.fromJson(state.gson.toJson(h), Held.class);
                    copy.started = today.minusDays(copy.startedDaysAgo);
                    copy.done = copy.doneDaysAgo == null ? null : today.minusDays(copy.doneDaysAgo);
                    for (Award a : copy.history) {
                        a.date = today.minusDays(a.daysAgo);
                    }
                    mine.milestones.add(copy);
                    mine.nextId = Math.max(mine.nextId, copy.id + 1);
                }
                mine.connectedDevices.addAll(seed.connectedDevices);
            }
        }
        return mine;
    }

    private static Held held(StubServer.Request r, String id) {
        for (Held h : mine(r.state(), r.member()).milestones) {
            if (String.valueOf(h.id).equals(id)) return h;
        }
        return null;
    }

    /** A type is in progress while the member has one of it running; a parent while all its subtypes are. */
    private static boolean inProgress(State state, Mine mine, Type t) {
        boolean any = false;
        boolean all = true;
        for (Type sub : types(state)) {
            if (t.type.equals(sub.parent)) {
                any = true;
                all &= inProgress(state, mine, sub);
            }
        }
        if (any) return all;
        for (Held h : mine.milestones) {
            if (h.typeId == t.id && "in_progress".equals(h.status)) return true;
        }
        return false;
    }

    private static Object types(StubServer.Request r) {
        State state = r.state();
        Mine mine = mine(state, r.member());
        String parent = r.query("type");
        List<Object> list = new ArrayList<>();
        for (Type t : types(state)) {
            if (parent == null ? t.parent == null : parent.equals(t.parent)) {
                list.add(obj("id", t.id, "name", t.name, "description", t.description, "type", t.type,
                        "points", t.points, "pointAwardFrequency", t.pointAwardFrequency,
                        "inProgress", inProgress(state, mine, t)));
            }
        }
        return ok(obj("milestoneTypes", list));
    }

    private static Object milestones(StubServer.Request r) {
        List<Milestone> milestones = r.state().section("milestones", new TypeToken<List<Milestone>>() {}.getType());
        List<Object> list = new ArrayList<>();
        for (Milestone m : milestones) {
            List<Object> parameters = new ArrayList<>();
            for (Parameter p : m.parameters) {
                List<Object> values = new ArrayList<>();
                for (Value v : p.allowedValues) {
                    values.add(obj("id", v.id, "value", v.value));
                }
                parameters.add(obj("id", p.id, "questionText", p.questionText,
                        "defaultParameterValueId", p.defaultParameterValueId, "allowedValues", values));
            }
            list.add(obj("id", m.id, "name", m.name, "parameters", parameters));
        }
        return ok(list);
    }

    private static Map<String, Object> json(State state, Held h) {
        Type t = type(state, h.typeId);
        String deadline;
        if ("in_progress".equals(h.status)) {
            deadline = "Ends " + h.started.plusWeeks(h.weeks > 0 ? h.weeks : t.weeks).format(SHORT);
        } else {
            deadline = ("submitted".equals(h.status) ? "Submitted " : "Completed ") + h.done.format(SHORT);
        }
        return obj("id", String.valueOf(h.id), "name", t.name, "description", h.description != null ? h.description : t.goal,
                "deadlineText", deadline, "progress", h.progress, "status", h.status, "mnemonic", t.mnemonic, "type", t.type);
    }

    private static Object userMilestones(StubServer.Request r) {
        State state = r.state();
        List<Object> inProgress = new ArrayList<>();
        List<Object> completed = new ArrayList<>();
        for (Held h : mine(state, r.member()).milestones) {
            ("in_progress".equals(h.status) ? inProgress : completed).add(json(state, h));
        }
        return ok(obj("inProgress", inProgress, "completed", completed));
    }

    private static List<Object> devicesFor(StubServer.Request r, String type, Boolean connected) {
        Mine mine = mine(r.state(), r.member());
        List<Object> list = new ArrayList<>();
        for (Device d : devices(r.state())) {
            if (d.types.contains(type) && (connected == null || connected == mine.connectedDevices.contains(d.id))) {
                list.add(obj("id", d.id, "name", d.name, "image_url", r.url(d.image_url), "packageName", d.packageName,
                        "description", d.description, "registrationUrl", DeviceRoutes.registrationUrl(r, r.member(), d.id), "achievemint", false));
            }
        }
        return list;
    }

    private static Object details(StubServer.Request r) {
        Held h = held(r, r.query("usermilestone_id"));
        Type t = h == null ? null : type(r.state(), h.typeId);
        if (h == null || (r.query("mnemonics") != null && !r.query("mnemonics").equals(t.mnemonic))) {
            return fail("MILESTONE_NOT_FOUND", "This milestone could not be found.");
        }
        List<Object> history = new ArrayList<>();
        for (Award a : h.history) {
            // Gson 2.3.1 reads a java.util.Date only with a time; noon keeps the day in any zone.
            history.add(0, obj("date", a.date + "T12:00:00Z", "points", a.points));
        }
        return ok(obj("devices", devicesFor(r, t.type, null), "deviceText", t.deviceText, "history", history));
    }

    private static Object compatibleDevices(StubServer.Request r) {
        String type = r.query("milestone_type");
        return ok(obj("connectedDevices", devicesFor(r, type, true), "unconnectedDevices", devicesFor(r, type, false)));
    }

    /** Starts a milestone of a type (milestoneId = a type id) or of a set-up milestone with its chosen values. */
    private static Object create(StubServer.Request r) {
        State state = r.state();
        Mine mine = mine(state, r.member());
        int id = r.json().has("milestoneId") ? r.json().get("milestoneId").getAsInt() : 0;
        Type type = type(state, id);
        String description = null;
        int weeks = 0;
        List<Milestone> milestones = state.section("milestones", new TypeToken<List<Milestone>>() {}.getType());
        for (Milestone m : milestones) {
            if (m.id != id) continue;
            JsonElement chosen = r.json().get("configuredParameters");
            JsonObject values = chosen != null && chosen.isJsonObject() ? chosen.getAsJsonObject() : new JsonObject();
            List<String> picked = new ArrayList<>();
            for (Parameter p : m.parameters) {
                Value value = null;
                for (Value v : p.allowedValues) {
                    if (values.has(String.valueOf(p.id)) && values.get(String.valueOf(p.id)).getAsInt() == v.id) value = v;
                }
                if (value == null) {
                    return fail("MILESTONE_PARAMETER_REQUIRED", "Please answer: " + p.questionText);
                }
                picked.add(value.value);
                weeks = Math.max(weeks, value.weeks);
            }
            for (Type t : types(state)) {
                if (t.type.equals(m.type)) type = t;
            }
            description = type.goal + " (" + String.join(", ", picked) + ")";
        }
        if (type == null || type.goal == null) {
            return fail("MILESTONE_NOT_FOUND", "This milestone can no longer be set.");
        }
        if (inProgress(state, mine, type)) {
            return fail("MILESTONE_IN_PROGRESS", "You already have a " + type.name + " milestone in progress.");
        }
        Held h = new Held();
        h.id = mine.nextId++;
        h.typeId = type.id;
        h.status = "in_progress";
        h.description = description;
        h.weeks = weeks;
        h.started = state.today();
        mine.milestones.add(h);
        return ok();
    }

    /** A completed milestone's picture proof was sent: it is submitted and its points are credited. */
    private static Object claim(StubServer.Request r) {
        Held h = held(r, r.string("id"));
        if (h == null) {
            return fail("MILESTONE_NOT_FOUND", "This milestone could not be found.");
        }
        if (!"pending_submission".equals(h.status)) {
            return fail("MILESTONE_NOT_COMPLETED", "Only a completed milestone can be submitted.");
        }
        Type t = type(r.state(), h.typeId);
        Award award = new Award();
        award.date = r.state().today();
        award.points = t.points;
        h.history.add(award);
        h.status = "submitted";
        h.done = award.date;
        r.member().credit(award.date, "Milestone: " + t.name, t.points);
        return ok(obj("prompt", "You earned " + t.points + " points for your " + t.name + " milestone!"));
    }

    private static Object delete(StubServer.Request r) {
        Iterator<Held> it = mine(r.state(), r.member()).milestones.iterator();
        while (it.hasNext()) {
            if (String.valueOf(it.next().id).equals(r.string("id"))) {
                it.remove();
                return ok();
            }
        }
        return fail("MILESTONE_NOT_FOUND", "This milestone could not be found.");
    }

    /** Starts the milestone over from today, with no progress and no history. */
    private static Object restart(StubServer.Request r) {
        Held h = held(r, r.string("id"));
        if (h == null) {
            return fail("MILESTONE_NOT_FOUND", "This milestone could not be found.");
        }
        if (!"in_progress".equals(h.status) && inProgress(r.state(), mine(r.state(), r.member()), type(r.state(), h.typeId))) {
            return fail("MILESTONE_IN_PROGRESS", "You already have a milestone of this kind in progress.");
        }
        h.status = "in_progress";
        h.progress = 0;
        h.history.clear();
        h.started = r.state().today();
        h.done = null;
        return ok();
    }
}
