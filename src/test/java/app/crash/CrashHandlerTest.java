/*
 * Checks that the installed crash handler writes an uncaught error to err.log under the app root
 * and still forwards the same error to the default handler that was set before install. The order
 * matters: a recording handler is set first, then install is called, then the new default handler
 * is invoked by hand.
 */
package app.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elnenor.utils.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Crash log: an uncaught error is written to err.log under the app folder, then handed to the handler installed before. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Read when the test instance is built, before any test body changes the default handler, so
     * restore can put the process-wide handler back after each test.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void writesErrLogAndPassesTheErrorOn() throws Exception {
        Throwable[] seen = new Throwable[1];
        // Set before install so that this lambda is the handler the error is forwarded to; the
        // one-element array lets the lambda store the error it receives.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        new CrashHandler().install(RuntimeEnvironment.getApplication());
        IllegalStateException error = new IllegalStateException("boom in test");
        // Invokes the newly installed default handler directly on the current thread, so no thread
        // actually dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
        File log = new File(StoragePaths.getAppRootPath(), "err.log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: boom in test"));
        assertSame(error, seen[0]);
    }
}
