/*
 * Stand-in replacement of the app's server, for tests and local runs: milestones: a member's milestones, their types, details, picture-proof claims (area D).
 */
package com.telmeria.stubserver;

public class MilestoneRoutes {

    static void register(StubServer s) {
    }
}
