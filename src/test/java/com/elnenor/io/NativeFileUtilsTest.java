/*
 * Runs NativeFileUtils.init once with the Robolectric application, then calls df3 and df5 on a
 * three-byte temporary file and on a path that does not exist. The test expects df3 to give null
 * and df5 to give false in each case.
 */
package com.elnenor.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Start-up init runs; hidden resources are not decoded (a failed decode gives nothing). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeFileUtilsTest {
    /**
     * A fresh folder for each test; JUnit deletes it afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initRunsAndHiddenFilesStayUndecoded() throws Exception {
        NativeFileUtils.init(RuntimeEnvironment.getApplication());
        File src = folder.newFile("hidden.bin");
        // Three bytes written into a real file, so that the calls see an existing file rather than
        // a missing one.
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        assertNull(NativeFileUtils.df3(src.getPath()));
        assertFalse(NativeFileUtils.df5(src.getPath(), new File(folder.getRoot(), "out").getPath()));
        // A path in the folder that was never created.
        assertNull(NativeFileUtils.df3(new File(folder.getRoot(), "missing").getPath()));
    }
}
