package com.elnenor.mancamera2017;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: mvn -B test -Dtest=StartApp [-Dstart.action=...] [-Dstart.data=...]
 * [-Dstart.output=URI: the action's EXTRA_OUTPUT] [-Dstart.photos=DIR: photos on the phone]
 * [-Dstart.taps=id1,wait:3000,id2,...]. Starts MyApplication and the launcher CamHomme, then taps
 * each view (by id name, or by its text; wait:MS lets the app run MS ms; at:X:Y taps the window there; back presses Back), printing the top page
 * and saving target/start-N.png after each tap (drawn where -Drobolectric.graphicsMode=NATIVE is
 * given: Robolectric's native graphics have no Linux Arm build). Its name keeps it out of the normal
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String output = System.getProperty("start.output");
        AppStart app = output == null ? AppStart.launch(System.getProperty("start.action"), System.getProperty("start.data"))
                : AppStart.launch(new Intent(System.getProperty("start.action")).putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(output)));
        app.screenshot();
        String taps = System.getProperty("start.taps", "");
        for (String t : taps.split(",")) {
            t = t.trim();
            if (t.startsWith("wait:")) {
                app.run(Long.parseLong(t.substring(5)));
            } else if (t.startsWith("at:")) {
                String[] xy = t.substring(3).split(":");
                System.out.println("[start] tap at " + xy[0] + "," + xy[1]);
                app.tapAt(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                app.screenshot();
            } else if (t.equals("back")) {
                System.out.println("[start] back");
                app.back();
                app.run(1500);
                app.screenshot();
            } else if (!t.isEmpty()) {
                System.out.println("[start] tap " + t);
                app.tap(t);
                app.screenshot();
            }
        }
        if (app.activity.isFinishing()) {
            System.out.println("[start] finished with result " + shadowOf(app.activity).getResultCode() + " " + shadowOf(app.activity).getResultIntent());
        }
    }
}
