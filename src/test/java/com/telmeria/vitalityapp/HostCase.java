package com.telmeria.vitalityapp;

import com.telmeria.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A test that runs the app in its host against the stubs/ server: the app is pointed at the server
 * before it starts, each test gets fresh server state, and the answers to what a test asked for
 * arrive within that test.
 */
public abstract class HostCase {

    protected StubServer server;

    @BeforeClass
    public static void pointAtServer() throws Exception {
        HostRun.startServer();
    }

    @Before
    public void startServer() throws Exception {
        server = HostRun.startServer();
    }

    @After
    public void settle() throws Exception {
        HostRun.settle();
    }
}
