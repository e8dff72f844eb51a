/*
 * Stand-in replacement of the app's server, for tests and local runs: challenges: sponsored and community challenges, teams, members and leaderboards (area E).
 */
package com.telmeria.stubserver;

public class ChallengeRoutes {

    static void register(StubServer s) {
    }
}
