/*
 * Stand-in replacement of the app's server, for tests and local runs: the dashboard, notifications
 * and push registration endpoints.
 */
package com.telmeria.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

public class DashboardRoutes {

    /** Per member: the push token of each device (deviceGuid to token). */
    public static class PushTokens {
        public final Map<String, String> byDevice = new HashMap<>();
    }

    private static final Pattern NOTIFICATION_ID = Pattern.compile("[?&]notification_id=(\\d+)");

    static void register(StubServer server) {
        server.get("/Dashboard/Get3", DashboardRoutes::dashboard);
        server.get("/Notifications/GetNewCount", r -> {
            int count = 0;
            for (Member.Notification n : r.member().notifications()) {
                if (!n.seen) count++;
            }
            return ok(count);
        });
        server.get("/Notifications/Get", r -> {
            List<Object> list = notifications(r);
            for (Member.Notification n : r.member().notifications()) {
                n.seen = true;
            }
            return ok(obj("notifications", list));
        });
        server.get("/Notifications/DiscardNotification", DashboardRoutes::discard);
        server.post("/User/SaveGcmDeviceToken", r -> {
            String token = r.string("gcmRegistrationId");
            if (token == null || token.trim().isEmpty()) {
                return fail("PUSH_TOKEN_MISSING", "No device token was sent.");
            }
            r.member().area(PushTokens.class).byDevice.put(String.valueOf(r.string("deviceGuid")), token);
            return ok();
        });
    }

    /** The dashboard as the member's state gives it: points and bucks, status from points, vitality age. */
    private static Object dashboard(StubServer.Request r) {
        State state = r.state();
        Member m = r.member();
        int points = m.points();
        State.Level level = state.level(points);
        State.Level next = state.nextLevel(level);
        List<Object> levels = new ArrayList<>();
        for (State.Level l : state.levels()) {
            levels.add(obj("id", l.id, "name", l.name));
        }
        double progress = next == null ? 1.0 : (double) (points - level.minPoints) / (next.minPoints - level.minPoints);
        return ok(obj(
                "points", String.valueOf(points),
                "bucks", String.valueOf(m.bucks()),
                "vitalityAge", HealthAssessmentRoutes.vitalityAge(state, m),
                "overallStatusId", level.id,
                "currentYearStatusId", level.id,
                "levels", levels,
                "statusProgressBarValue", progress,
                "statusProgressText", next == null ? null : "points to " + next.name + " Status",
                "statusProgressPoints", next == null ? -1 : next.minPoints - points,
                "notifications", notifications(r)));
    }

    /** HeroNotification JSON; the discard URL names the notification. */
    private static List<Object> notifications(StubServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (Member.Notification n : r.member().notifications()) {
            list.add(obj("title", n.title, "message", n.message, "link", n.link,
                    "discardUrl", r.url(StubServer.API + "/Notifications/Discard?notification_id=" + n.id)));
        }
        return list;
    }

    private static Object discard(StubServer.Request r) {
        String url = r.query("discard_url");
        Matcher matcher = NOTIFICATION_ID.matcher(url == null ? "" : url);
        if (matcher.find()) {
            int id = Integer.parseInt(matcher.group(1));
            for (Iterator<Member.Notification> it = r.member().notifications().iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                    return ok();
                }
            }
        }
        return fail("NOTIFICATION_NOT_FOUND", "This notification is no longer there.");
    }
}
