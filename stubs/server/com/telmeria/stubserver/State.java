/*
 * Stand-in replacement of the app's server, for tests and local runs: the server's state, in memory,
 * seeded from the data file (stubs/server/data.json). A new server starts from a fresh copy.
 */
package com.telmeria.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members, sessions, the programme rules (levels, bucks) and the catalogues of data.json. Handlers
 * run one at a time (the server locks the state), so nothing here needs its own locking.
 */
public class State {

    /** A status level of the programme; ids "1" (Blue) to "5" (Platinum), as the app expects. */
    public static class Level {
        public String id;
        public String name;
        public int minPoints;
        /** The mall discount of this status, in percent. */
        public int mallDiscount;
    }

    private static class Program {
        double bucksPerPoint = 1;
        int sessionMinutes = 30;
        List<Level> levels;
    }

    private static class Session {
        final Member member;
        Instant lastUsed = Instant.now();

        Session(Member member) {
            this.member = member;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final Gson gson = new Gson();
    private final JsonObject data;
    private final Program program;
    private final List<Member> members;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Object> sections = new HashMap<>();
    private int nextId = 1;

    private State(JsonObject data) {
        this.data = data;
        program = gson.fromJson(data.get("program"), Program.class);
        members = new ArrayList<>();
        for (JsonElement user : data.getAsJsonArray("users")) {
            Member member = gson.fromJson(user, Member.class);
            member.init(this, user.getAsJsonObject());
            members.add(member);
        }
    }

    /** Reads the data file, then adds the top-level sections of each data-*.json file beside it. */
    public static State load(Path dataFile) throws IOException {
        JsonObject data = read(dataFile);
        try (DirectoryStream<Path> extra = Files.newDirectoryStream(dataFile.toAbsolutePath().getParent(), "data-*.json")) {
            for (Path file : extra) {
                for (Map.Entry<String, JsonElement> section : read(file).entrySet()) {
                    data.add(section.getKey(), section.getValue());
                }
            }
        }
        return new State(data);
    }

    private static JsonObject read(Path file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The seed as read (a test may change it before the requests that read it). */
    public JsonObject data() {
        return data;
    }

    /** A top-level section of data.json bound to a type; parsed once, then shared. */
    @SuppressWarnings("unchecked")
    public <T> T section(String key, Type type) {
        Object value = sections.get(key);
        if (value == null) {
            JsonElement element = data.get(key);
            if (element == null) {
                throw new IllegalArgumentException("data file has no section " + key);
            }
            value = gson.fromJson(element, type);
            sections.put(key, value);
        }
        return (T) value;
    }

    public LocalDate today() {
        return LocalDate.now();
    }

    /** A number unique in this server (notifications, orders...). */
    public int nextId() {
        return nextId++;
    }

    public static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    // Members.

    public List<Member> members() {
        return members;
    }

    /** The registered member with this username (case ignored), or null. */
    public Member member(String username) {
        for (Member m : members) {
            if (m.username != null && m.username.equalsIgnoreCase(username)) return m;
        }
        return null;
    }

    /** The member an encrypted username was issued to ("remember me"), or null. */
    public Member memberByEncryptedUsername(String encrypted) {
        for (Member m : members) {
            if (m.username != null && m.encryptedUsername.equals(encrypted)) return m;
        }
        return null;
    }

    /** The member whose encrypted member key (header x-humana-mobile-encrypted-identifier) this is. */
    public Member memberByGenKey(String key) {
        for (Member m : members) {
            if (m.encryptedMemberGenKey.equals(key)) return m;
        }
        return null;
    }

    // Sessions.

    public String newSession(Member member) {
        String id = token();
        sessions.put(id, new Session(member));
        return id;
    }

    /** The member of a live session (and keeps it alive), or null for a missing, unknown or idle one. */
    public Member sessionMember(String sessionId) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) return null;
        Instant now = Instant.now();
        if (Duration.between(session.lastUsed, now).toMinutes() >= program.sessionMinutes) {
            sessions.remove(sessionId);
            return null;
        }
        session.lastUsed = now;
        return session.member;
    }

    // Programme rules.

    public List<Level> levels() {
        return program.levels;
    }

    /** The highest level whose threshold the points reach. */
    public Level level(int points) {
        Level level = program.levels.get(0);
        for (Level l : program.levels) {
            if (points >= l.minPoints) level = l;
        }
        return level;
    }

    /** The level after this one, or null at the top. */
    public Level nextLevel(Level level) {
        int i = program.levels.indexOf(level);
        return i + 1 < program.levels.size() ? program.levels.get(i + 1) : null;
    }

    public int bucksFor(int points) {
        return (int) Math.floor(points * program.bucksPerPoint);
    }
}
