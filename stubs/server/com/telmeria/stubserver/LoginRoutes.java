/*
 * Stand-in replacement of the app's server, for tests and local runs: the version service, sign-in,
 * registration and onboarding endpoints.
 */
package com.telmeria.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

public class LoginRoutes {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    static class SecurityQuestion {
        int id;
        String text;
    }

    static class Motivator {
        int id;
        String name;
        String iconUrl;
        String selectedIconUrl;
        List<String> stockPhotoUrls;
    }

    static class Path {
        String id;
        String name;
        int ordinal;
        /** The health assessment category asked when this path is chosen during onboarding. */
        String assessmentCategory;
    }

    static class Resource {
        String type;
        String name;
        String description;
        /** "callACoach" or "healthyFoods": listed only for members eligible for it; null = everyone. */
        String eligibility;
    }

    /** What the server records of a member's sign-ins. */
    public static class SignIns {
        /** The x-humana-mobile-device-type of the last sign-in (an id that DeviceInfo/Get gave out). */
        public String deviceType;
    }

    static void register(StubServer server) {
        server.versionPost("/IsUpdateRequired", LoginRoutes::isUpdateRequired);
        server.openPost("/Login/Standard", r -> login(r, r.state().member(r.string("username"))));
        server.openPost("/Login/Encrypted", r -> login(r, r.state().memberByEncryptedUsername(String.valueOf(r.string("username")))));
        server.openGet("/Registration/SecurityQuestions", r -> ok(securityQuestions(r.state())));
        server.openPost("/Registration/Register", LoginRoutes::registerMember);
        Map<String, Integer> deviceTypes = new HashMap<>();
        server.openGet("/DeviceInfo/Get", r -> {
            // One id per kind of device; the app sends it back as x-humana-mobile-device-type.
            String key = r.query("platform") + "|" + r.query("device_name") + "|" + r.query("os_version");
            return ok(deviceTypes.computeIfAbsent(key, k -> 100 + deviceTypes.size()));
        });
        server.get("/Resources/GetEligibilityInformationAndResources", LoginRoutes::eligibility);
        server.get("/Consent/GetRiskGroupEligibility", LoginRoutes::riskGroupEligibility);
        server.get("/Motivators/Get", LoginRoutes::motivators);
        server.get("/Paths/Get", r -> {
            List<Object> paths = new ArrayList<>();
            for (Path p : paths(r.state())) {
                paths.add(obj("id", p.id, "name", p.name, "ordinal", p.ordinal));
            }
            return ok(paths);
        });
        server.post("/User/CompletedOnboarding", LoginRoutes::completedOnboarding);
    }

    static List<Path> paths(State state) {
        return state.section("paths", new TypeToken<List<Path>>() {}.getType());
    }

    static List<Motivator> motivators(State state) {
        return state.section("motivators", new TypeToken<List<Motivator>>() {}.getType());
    }

    static List<SecurityQuestion> securityQuestions(State state) {
        return state.section("securityQuestions", new TypeToken<List<SecurityQuestion>>() {}.getType());
    }

    // Version service: an update is required below the minimum version set for the platform.

    private static Object isUpdateRequired(StubServer.Request r) {
        String platform = String.valueOf(r.string("applicationPlatform")).toLowerCase();
        JsonObject rule = r.state().data().getAsJsonObject("version").getAsJsonObject(platform);
        if (rule == null) {
            Map<String, Object> body = fail("UNKNOWN_PLATFORM", "No version information for " + platform + ".");
            body.put("updateRequired", false);
            return body;
        }
        boolean required = compareVersions(r.string("applicationVersion"), rule.get("minimumVersion").getAsString()) < 0;
        Map<String, Object> body = ok();
        body.put("updateRequired", required);
        if (required) {
            body.put("updateUrl", rule.get("updateUrl").getAsString());
        }
        return body;
    }

    /** Compares dotted versions part by part, as numbers ("1.10" is above "1.9"); a missing version is lowest. */
    static int compareVersions(String a, String b) {
        if (a == null) return -1;
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // Sign-in.

    private static Object login(StubServer.Request r, Member member) {
        String password = r.string("password");
        if (r.string("username") == null || r.string("username").trim().isEmpty() || password == null || password.isEmpty()) {
            return fail("LOGIN_MISSING_CREDENTIALS", "Please enter your username and password.");
        }
        if (member == null || !member.password.equals(password)) {
            return fail("LOGIN_INVALID_CREDENTIALS", "The username or password you entered is incorrect.");
        }
        if (member.medicare) {
            return fail("LOGIN_MEMBER_IS_MEDICARE",
                    "Medicare members use the member website to reach their wellness programme.");
        }
        member.area(SignIns.class).deviceType = r.header("x-humana-mobile-device-type");
        boolean rememberMe = r.json().has("rememberMe") && r.json().get("rememberMe").getAsBoolean();
        Map<String, Object> user = obj(
                "encryptedUsername", rememberMe ? member.encryptedUsername : null,
                "redactedUsername", rememberMe ? redact(member.username) : null,
                "encryptedMemberGenKey", member.encryptedMemberGenKey,
                "has_onboarded", member.onboarded,
                "hasVitalityAge", HealthAssessmentRoutes.vitalityAge(r.state(), member) != null,
                "is_ASO_member", member.isASOMember,
                "is_CAS_member", member.isCASMember,
                "is_H1_member", member.isH1Member,
                "is_Limited_NIM_member", member.isLimitedNimMember);
        return ok(obj("sessionId", r.state().newSession(member), "user", user));
    }

    /** The username with all but its first two and last characters hidden, e.g. js***h. */
    static String redact(String username) {
        if (username.length() <= 3) return username.charAt(0) + "**";
        return username.substring(0, 2) + "*".repeat(username.length() - 3) + username.charAt(username.length() - 1);
    }

    // Registration: an eligible member (in data.json, without a username yet) picks credentials.

    private static Object registerMember(StubServer.Request r) {
        State state = r.state();
        String type = r.string("memberIdentifierType");
        String identifier = r.string("memberIdentifier");
        if (identifier == null || identifier.trim().isEmpty() || !("SSN".equals(type) || "MemberId".equals(type))) {
            return fail("REGISTRATION_MEMBER_ID_REQUIRED", "Please enter your Social Security number or member ID.");
        }
        String dob = r.string("dateOfBirth");
        if (dob == null) {
            return fail("REGISTRATION_DATE_OF_BIRTH_REQUIRED", "Please enter your date of birth.");
        }
        Member member = null;
        for (Member m : state.members()) {
            boolean sameId = "SSN".equals(type)
                    ? identifier.replaceAll("\\D", "").equals(m.ssn)
                    : identifier.trim().equalsIgnoreCase(m.memberId);
            if (sameId && sameDay(dob, m.dateOfBirth)) member = m;
        }
        if (member == null) {
            return fail("REGISTRATION_MEMBER_NOT_FOUND", "We could not find a member with the information you entered.");
        }
        if (member.medicare) {
            return fail("REGISTRATION_MEMBER_IS_MEDICARE",
                    "Medicare members use the member website to reach their wellness programme.");
        }
        if (member.username != null) {
            return fail("REGISTRATION_ALREADY_REGISTERED", "This member is already registered. Please sign in.");
        }
        String username = r.string("username");
        String password = r.string("password");
        if (username == null || !username.matches("\\w{6,15}")) {
            return fail("REGISTRATION_INVALID_USERNAME", "Usernames have 6 to 15 letters, digits or underscores.");
        }
        if (state.member(username) != null) {
            return fail("REGISTRATION_USERNAME_TAKEN", "That username is taken. Please choose another.");
        }
        if (password == null || !password.matches("[\\w#*$@|]{8,15}") || !password.matches(".*\\d.*")
                || !password.matches(".*[A-Za-z].*") || password.equalsIgnoreCase(username)) {
            return fail("REGISTRATION_INVALID_PASSWORD",
                    "Passwords have 8 to 15 characters with a letter and a digit, and differ from the username.");
        }
        JsonObject json = r.json();
        Integer questionId = json.has("securityQuestionId") && !json.get("securityQuestionId").isJsonNull()
                ? json.get("securityQuestionId").getAsInt() : null;
        boolean knownQuestion = false;
        for (SecurityQuestion q : securityQuestions(state)) {
            knownQuestion |= questionId != null && q.id == questionId;
        }
        String answer = r.string("security_question_answer");
        if (!knownQuestion || answer == null || answer.trim().isEmpty()) {
            return fail("REGISTRATION_SECURITY_QUESTION", "Please choose a security question and answer it.");
        }
        member.username = username;
        member.password = password;
        member.securityQuestionId = questionId;
        member.securityAnswer = answer.trim();
        return ok();
    }

    static boolean sameDay(String a, String b) {
        try {
            return b != null && LocalDate.parse(a.trim(), DAY).equals(LocalDate.parse(b, DAY));
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    // After sign-in.

    private static Object eligibility(StubServer.Request r) {
        Member m = r.member();
        List<Object> resources = new ArrayList<>();
        List<Resource> all = r.state().section("resources", new TypeToken<List<Resource>>() {}.getType());
        for (Resource res : all) {
            boolean eligible = res.eligibility == null
                    || ("callACoach".equals(res.eligibility) && m.callACoachEligible)
                    || ("healthyFoods".equals(res.eligibility) && m.healthyFoodsEligible);
            if (eligible) resources.add(obj("type", res.type, "name", res.name, "description", res.description));
        }
        Map<String, Object> address = new HashMap<>();
        address.put("line_1", m.addressLine1);
        address.put("line_2", m.addressLine2);
        String header = r.state().data().getAsJsonObject("healthyFoods").get("header").getAsString();
        return ok(obj(
                "resources", resources,
                "healthy_foods_information", obj("address", address, "header", header, "enrolled", m.healthyFoodsEnrolled),
                "call_a_coach_eligibility", m.callACoachEligible,
                "healthy_foods_eligibility", m.healthyFoodsEligible));
    }

    private static Object riskGroupEligibility(StubServer.Request r) {
        Member m = r.member();
        boolean aso = "1".equals(r.query("isASOGroupMember")) && m.isASOMember;
        boolean expired = aso && m.consentExpires != null
                && LocalDate.parse(m.consentExpires, DAY).isBefore(r.state().today());
        return ok(obj("consent_expired", expired, "can_update_consent", aso && m.canUpdateConsent));
    }

    private static Object motivators(StubServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (Motivator m : motivators(r.state())) {
            List<String> photos = new ArrayList<>();
            for (String url : m.stockPhotoUrls) {
                photos.add(r.url(url));
            }
            list.add(obj("id", m.id, "name", m.name, "iconUrl", r.url(m.iconUrl),
                    "selectedIconUrl", r.url(m.selectedIconUrl), "stockPhotoUrls", photos));
        }
        return ok(list);
    }

    /** The app sends the chosen path and motivator by name. */
    private static Object completedOnboarding(StubServer.Request r) {
        String pathName = r.string("path_name");
        String motivatorName = r.string("motivator_name");
        boolean knownPath = false;
        for (Path p : paths(r.state())) {
            knownPath |= p.name.equals(pathName);
        }
        boolean knownMotivator = false;
        for (Motivator m : motivators(r.state())) {
            knownMotivator |= m.name.equals(motivatorName);
        }
        if (!knownPath || !knownMotivator) {
            return fail("ONBOARDING_INCOMPLETE", "Please choose a motivator and a path.");
        }
        Member m = r.member();
        m.pathName = pathName;
        m.motivatorName = motivatorName;
        m.onboarded = true;
        return ok();
    }
}
