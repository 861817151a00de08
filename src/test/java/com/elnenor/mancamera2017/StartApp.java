package com.elnenor.mancamera2017;

import materialserver.LocalMaterialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The start command: mvn -B test -Dtest=StartApp [-Dstart.action=...] [-Dstart.data=...]
 * [-Dstart.taps=id1,wait:3000,id2,...]. Starts MyApplication and the launcher CamHomme, then taps
 * each view (by id name, or by its text; wait:MS lets the app run MS ms), printing the top page
 * and saving target/start-N.png after each tap (drawn where -Drobolectric.graphicsMode=NATIVE is
 * given: Robolectric's native graphics have no Linux Arm build). Its name keeps it out of the normal
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the app's https calls reach the local server through the JDK's TLS
public class StartApp {
    @Test
    public void start() throws Exception {
        LocalMaterialServer.start();
        AppStart app = AppStart.launch(System.getProperty("start.action"), System.getProperty("start.data"));
        app.allowPermissions = true;
        app.screenshot();
        String taps = System.getProperty("start.taps", "");
        for (String t : taps.split(",")) {
            t = t.trim();
            if (t.startsWith("wait:")) {
                app.run(Long.parseLong(t.substring(5)));
            } else if (!t.isEmpty()) {
                System.out.println("[start] tap " + t);
                app.tap(t);
                app.screenshot();
            }
        }
    }
}
