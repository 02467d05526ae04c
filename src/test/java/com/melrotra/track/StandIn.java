/*
 * Creates one TrackServer from the files under stubs/server, publishes its authority in the
 * track.server property, and restores the seeded state on every call, the first included.
 */
package com.melrotra.track;

import java.io.File;
import java.io.IOException;

import stub.server.TrackServer;

/**
 * The server stand-in for tests, in-process on a free port. The app reads the server's address
 * once per run, so all tests share one server, its state reset for each.
 */
public class StandIn {

    private static TrackServer server = null;

    /** The server with the seed's state, where the app is pointed. */
    public static TrackServer fresh() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port. authority() then gives the one actually
            // in use.
            server = new TrackServer(new File("stubs/server")).start(0);
            System.setProperty("track.server", server.authority());
        }
        server.reset();
        return server;
    }
}
