/*
 * Stand-in replacement of the app's server, for tests and local runs: HealthyFood enrolment and its pick-6 game (area F).
 */
package com.telmeria.stubserver;

public class HealthyFoodRoutes {

    static void register(StubServer s) {
    }
}
