/*
 * Stand-in replacement of the app's server, for tests and local runs: connected devices, Samsung Health sync and gym check-ins.
 */
package com.telmeria.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

/**
 * The device catalogue is the milestones' devices plus the partner devices of data-devices.json; a
 * member's connections are the milestones' set of connected device ids, so both screens agree. A
 * partner's registration page connects a device; the health service sync and the gym check-ins come
 * without a session and are matched to the member by the encrypted member key header.
 */
public class DeviceRoutes {

    static class Device {
        int id;
        String name;
        String image_url;
        /** Connected through the partner service, so the member may disconnect it in the app. */
        boolean achievemint;
        String description;
    }

    static class Tier {
        int steps;
        int points;
        String detail;
    }

    static class HealthSync {
        String applicationName;
        List<String> types;
        /** Highest first; a day earns the first tier its step count reaches. */
        List<Tier> stepTiers;
    }

    static class Location {
        int id;
        String name;
    }

    static class Gym {
        String applicationName;
        String beaconId;
        /** Points for the first visit of a day. */
        int points;
        List<Location> locations;
    }

    // The request body of SaveHealthActivities and BeaconCheckIn (SaveHealthActivityRequestBody).

    static class Source {
        String packageName;
        String deviceId;
    }

    static class Value {
        JsonElement value;
        String unit;
        String name;
        String description;
    }

    static class Activity {
        String timestamp;
        Source source;
        String type;
        List<Value> values;
    }

    static class Activities {
        String applicationName;
        List<Activity> activities;
    }

    /** One synced activity as the server keeps it. */
    public static class Record {
        public String type;
        public LocalDate day;
        public String source;
        /** Value name to "value unit description" (the parts present). */
        public final Map<String, String> values = new LinkedHashMap<>();
    }

    /** Per member: the synced activities (a re-sent one replaces its earlier copy) and the step points per day. */
    public static class Health {
        public final Map<String, Record> activities = new LinkedHashMap<>();
        final Map<LocalDate, Integer> stepPoints = new HashMap<>();
    }

    /** Per member: the gym visits, "location on day". */
    public static class CheckIns {
        public final List<String> visits = new ArrayList<>();
        final Set<LocalDate> days = new HashSet<>();
    }

    static class Seeded {
        boolean done;
    }

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z");

    static void register(StubServer s) {
        s.get("/Screens/GetDevices2", DeviceRoutes::devices);
        s.post("/Devices/Disconnect", DeviceRoutes::disconnect);
        s.page("/Devices/Authorize", DeviceRoutes::authorize);
        s.page("/Devices/AuthorizeDone", DeviceRoutes::authorizeDone);
        s.openPost("/User/SaveHealthActivities", DeviceRoutes::saveHealthActivities);
        s.openPost("/User/BeaconCheckIn", DeviceRoutes::checkIn);
    }

    static List<Device> catalogue(State state) {
        List<Device> devices = new ArrayList<>();
        for (MilestoneRoutes.Device m : MilestoneRoutes.devices(state)) {
            Device d = new Device();
            d.id = m.id;
            d.name = m.name;
            d.image_url = m.image_url;
            d.description = m.description;
            devices.add(d);
        }
        devices.addAll(state.<List<Device>>section("partnerDevices", new TypeToken<List<Device>>() {}.getType()));
        return devices;
    }

    private static Device device(State state, String id) {
        for (Device d : catalogue(state)) {
            if (String.valueOf(d.id).equals(id)) return d;
        }
        return null;
    }

    /** The ids of the member's connected devices. */
    public static Set<Integer> connected(State state, Member m) {
        Set<Integer> connected = MilestoneRoutes.mine(state, m).connectedDevices;
        Seeded seeded = m.area(Seeded.class);
        if (!seeded.done) {
            seeded.done = true;
            Map<String, List<Integer>> seeds = state.section("memberDevices", new TypeToken<Map<String, List<Integer>>>() {}.getType());
            if (seeds.containsKey(m.username)) connected.addAll(seeds.get(m.username));
        }
        return connected;
    }

    /** The partner's registration page for the member (the web view sends neither session nor cookies). */
    public static String registrationUrl(StubServer.Request r, Member m, int deviceId) {
        return r.url("/Devices/Authorize?device_id=" + deviceId + "&member=" + m.encryptedMemberGenKey);
    }

    private static Object devices(StubServer.Request r) {
        Set<Integer> connected = connected(r.state(), r.member());
        List<Object> on = new ArrayList<>();
        List<Object> off = new ArrayList<>();
        for (Device d : catalogue(r.state())) {
            (connected.contains(d.id) ? on : off).add(obj("id", d.id, "name", d.name, "image_url", r.url(d.image_url),
                    "achievemint", d.achievemint, "description", d.description,
                    "registrationUrl", registrationUrl(r, r.member(), d.id)));
        }
        return ok(obj("connectedDevices", on, "unconnectedDevices", off));
    }

    private static Object disconnect(StubServer.Request r) {
        Device d = device(r.state(), r.string("deviceId"));
        Set<Integer> connected = connected(r.state(), r.member());
        if (d == null || !connected.contains(d.id)) {
            return fail("DEVICE_NOT_CONNECTED", "This device is not connected.");
        }
        if (!d.achievemint) {
            return fail("DEVICE_DISCONNECT_ELSEWHERE", "Please disconnect " + d.name + " in its own app or website.");
        }
        connected.remove(d.id);
        return ok();
    }

    private static StubServer.Page page(String title, String body) {
        return new StubServer.Page("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    /** Asks the member to allow the partner; both answers end on AuthorizeDone with success=true or false. */
    private static Object authorize(StubServer.Request r) {
        Device d = device(r.state(), r.query("device_id"));
        Member m = r.state().memberByGenKey(String.valueOf(r.query("member")));
        String done = "/Devices/AuthorizeDone?device_id=" + r.query("device_id") + "&member=" + r.query("member") + "&success=";
        if (d == null || m == null) {
            return page("Connect a device", "<p>This link is no longer valid.</p><p><a href=\"" + done + "false\">Back to the app</a></p>");
        }
        return page("Connect " + d.name, "<p>Allow " + d.name + " to share your activity with the Vitality account of "
                + m.name() + "?</p><p><a id=\"allow\" href=\"" + done + "true\">Allow</a> <a id=\"deny\" href=\""
                + done + "false\">Deny</a></p>");
    }

    private static Object authorizeDone(StubServer.Request r) {
        Device d = device(r.state(), r.query("device_id"));
        Member m = r.state().memberByGenKey(String.valueOf(r.query("member")));
        if (d != null && m != null && "true".equals(r.query("success"))) {
            connected(r.state(), m).add(d.id);
            return page(d.name + " is connected", "<p>You can go back to the app.</p>");
        }
        return page("Not connected", "<p>Nothing was connected. You can go back to the app.</p>");
    }

    /** The member whose encrypted key the request carries; these requests come without a session. */
    private static Member caller(StubServer.Request r) {
        String key = r.header("x-humana-mobile-encrypted-identifier");
        return key == null ? null : r.state().memberByGenKey(key);
    }

    private static LocalDate day(String timestamp) {
        return OffsetDateTime.parse(String.valueOf(timestamp), TIMESTAMP).toLocalDate();
    }

    private static String text(JsonElement value) {
        return value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                ? new BigDecimal(value.getAsString()).stripTrailingZeros().toPlainString() : value.getAsString();
    }

    /** Checks the body's application and activities, their types and times; null when valid. */
    private static Object invalid(Activities body, String applicationName, List<String> types) {
        if (!applicationName.equals(body.applicationName) || body.activities == null || body.activities.isEmpty()) {
            return fail("INVALID_REQUEST", "Nothing to save.");
        }
        for (Activity a : body.activities) {
            try {
                day(a.timestamp);
            } catch (DateTimeParseException e) {
                return fail("INVALID_ACTIVITY", "The time of an activity could not be read: " + a.timestamp);
            }
            if (!types.contains(a.type) || a.source == null || a.values == null || a.values.isEmpty()) {
                return fail("INVALID_ACTIVITY", "An activity of type " + a.type + " could not be saved.");
            }
            for (Value v : a.values) {
                if (v.name == null || v.value == null || v.value.isJsonNull()) {
                    return fail("INVALID_ACTIVITY", "An activity of type " + a.type + " has a value without a name or number.");
                }
            }
        }
        return null;
    }

    private static Object saveHealthActivities(StubServer.Request r) {
        Member m = caller(r);
        if (m == null) {
            return fail("MEMBER_NOT_FOUND", "We could not find your account. Please sign in again.");
        }
        HealthSync rules = r.state().section("healthSync", HealthSync.class);
        Activities body = r.body(Activities.class);
        Object invalid = invalid(body, rules.applicationName, rules.types);
        if (invalid != null) {
            return invalid;
        }
        Health health = m.area(Health.class);
        Set<LocalDate> stepDays = new HashSet<>();
        for (Activity a : body.activities) {
            Record record = new Record();
            record.type = a.type;
            record.day = day(a.timestamp);
            record.source = a.source.packageName + "/" + a.source.deviceId;
            for (Value v : a.values) {
                String text = text(v.value);
                if (v.unit != null) text += " " + v.unit;
                if (v.description != null) text += " " + v.description;
                record.values.put(v.name, text);
            }
            health.activities.put(a.type + "|" + record.source + "|" + a.timestamp, record);
            if (a.type.equals("com.samsung.health.step_count")) stepDays.add(record.day);
        }
        // A day's steps are the most that any one source counted; a better tier adds the difference.
        for (LocalDate day : stepDays) {
            float steps = 0;
            for (Record record : health.activities.values()) {
                if (record.type.equals("com.samsung.health.step_count") && record.day.equals(day)) {
                    steps = Math.max(steps, Float.parseFloat(record.values.get("count").split(" ")[0]));
                }
            }
            int given = health.stepPoints.getOrDefault(day, 0);
            for (Tier tier : rules.stepTiers) {
                if (steps >= tier.steps) {
                    if (tier.points > given) {
                        m.credit(day, tier.detail, tier.points - given);
                        health.stepPoints.put(day, tier.points);
                    }
                    break;
                }
            }
        }
        return ok();
    }

    private static Object checkIn(StubServer.Request r) {
        Member m = caller(r);
        if (m == null) {
            return fail("MEMBER_NOT_FOUND", "We could not find your account. Please sign in again.");
        }
        Gym gym = r.state().section("gym", Gym.class);
        Activities body = r.body(Activities.class);
        Object invalid = invalid(body, gym.applicationName, Collections.singletonList("HumanaGymVisit"));
        if (invalid != null) {
            return invalid;
        }
        CheckIns checkIns = m.area(CheckIns.class);
        for (Activity a : body.activities) {
            String beacon = null;
            Location location = null;
            for (Value v : a.values) {
                if (v.name.equals("beacon_id")) beacon = v.value.getAsString();
                if (v.name.equals("location_id")) {
                    for (Location l : gym.locations) {
                        if (text(v.value).equals(String.valueOf(l.id))) location = l;
                    }
                }
            }
            if (!gym.beaconId.equalsIgnoreCase(beacon) || location == null) {
                return fail("UNKNOWN_LOCATION", "This location does not take part in the programme.");
            }
            LocalDate day = day(a.timestamp);
            checkIns.visits.add(location.name + " on " + day);
            if (checkIns.days.add(day)) {
                m.credit(day, "Gym visit: " + location.name, gym.points);
            }
        }
        return ok();
    }
}
