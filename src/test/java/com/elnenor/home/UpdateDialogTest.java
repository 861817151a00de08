/*
 * Serves the material server's stub data with one change, an update reply of type 1, and checks
 * that the home page then shows the update dialog. The class-level setup builds a temporary copy
 * of the stub folder and points the system property at it before any test's rule applies. The test
 * polls for the dialog's button text, since the reply arrives asynchronously.
 */
package com.elnenor.home;

import com.elnenor.mancamera2017.AppStart;
import com.elnenor.resource.MaterialServerRule;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertNotNull;

/** The home page's update check: an update of type 1 from the server shows the update dialog. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateDialogTest {
    @Rule public MaterialServerRule server = new MaterialServerRule();

    /** The server's data, but its update reply offers an update of type 1. */
    @BeforeClass
    public static void updateOfType1() throws Exception {
        File dir = Files.createTempDirectory("materialserver").toFile();
        // Each stub file is linked rather than copied, so the shared stub folder itself is never
        // changed.
        for (File f : new File("stubs/materialserver").listFiles()) {
            Files.createSymbolicLink(new File(dir, f.getName()).toPath(), f.getAbsoluteFile().toPath());
        }
        File update = new File(dir, "update_app.json");
        String data = new String(Files.readAllBytes(update.toPath()), StandardCharsets.UTF_8);
        // Deleting first removes only the link. Writing straight to it would follow the link and
        // overwrite the shared stub file.
        Files.delete(update.toPath());
        // The replace matches only this exact spacing; with any other spacing the data is written
        // back unchanged.
        Files.write(update.toPath(), data.replace("\"update_type\": 0", "\"update_type\": 1").getBytes(StandardCharsets.UTF_8));
        // @BeforeClass runs before any test's rule, so the property is already set when each
        // test's server rule starts.
        System.setProperty("materialserver.data", dir.getPath());
    }

    @Test
    public void updateOfType1ShowsTheDialog() throws Exception {
        AppStart app = AppStart.home();
        // The dialog appears only after the server's reply is handled, so the test waits until the
        // button text can be found.
        MaterialServerRule.await(() -> app.find("Download now") != null);
        assertNotNull(app.find("Download now"));
    }
}
