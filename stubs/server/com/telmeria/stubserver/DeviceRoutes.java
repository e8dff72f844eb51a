/*
 * Stand-in replacement of the app's server, for tests and local runs: connected devices, Samsung Health sync and gym check-ins (area F).
 */
package com.telmeria.stubserver;

public class DeviceRoutes {

    static void register(StubServer s) {
    }
}
