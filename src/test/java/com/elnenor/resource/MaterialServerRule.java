/*
 * A JUnit rule that, before each test, starts the local material server and clears the static
 * DatabaseManager instance. It then sets dev mode and initialises ResPathConfig, so the app's
 * resource requests reach that server. After each test it clears AgreementStorage's static
 * instance as well. await is shared by tests to wait on replies that arrive on network threads.
 */
package com.elnenor.resource;

import android.content.Context;

import app.config.EnvironmentStorage;

import materialserver.LocalMaterialServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Points the app at the local material server (app mode dev: the test servers, reached through the server's proxy). */
public class MaterialServerRule extends ExternalResource {
    /**
     * Public so tests can reach the server and the application context.
     */
    public LocalMaterialServer server;
    public Context context;

    @Override
    protected void before() throws Exception {
        server = LocalMaterialServer.start();
        context = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field db = app.database.DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null); // the manager keeps the first test's app and its database: each test gets its own
        // Dev mode must be set before ResPathConfig.init, which is expected to read it.
        EnvironmentStorage.setAppMode("dev");
        ResPathConfig.init(context);
    }

    /** The consent store keeps the first test's preferences in a static: the next test's app starts without consent. */
    @Override
    protected void after() {
        try {
            java.lang.reflect.Field agreement = app.config.AgreementStorage.class.getDeclaredField("instance");
            agreement.setAccessible(true);
            agreement.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than leaking state into the next one.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come on the network threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 50 ms, about 15 seconds; it returns even if the condition never
        // holds, so callers assert afterwards.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle delivers what was posted to the main looper as the condition turned true.
        ShadowLooper.idleMainLooper();
    }
}
