/*
 * Shared helpers for the tests: one local ApiServer, kept in a static field and reused across
 * tests until stopServer clears it, and a polling wait that drives the main looper while
 * background work runs.
 */
package com.veltaren.android;

import android.os.Looper;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: the stand-in API server at the app's API address, and the main looper run
 * while the app's background work goes on.
 */
public class AppHost
{
    public static ApiServer server;

    public static void startServer() throws Exception
    {
        if (server == null)
        {
            // The port is read from the app's api_url resource, so that address must carry an
            // explicit port; URI.getPort gives -1 without one, which InetSocketAddress rejects.
            server = new ApiServer().start(URI.create(UdemyApplication.getInstance().getString(R.string.api_url)).getPort());
        }
    }

    public static void stopServer()
    {
        if (server != null)
        {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds; false when it still fails after 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException
    {
        // At most 200 rounds of 50 ms, i.e. 10 s; the real sleep gives background threads time,
        // and idleFor advances the looper clock so due main-thread tasks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }
}
