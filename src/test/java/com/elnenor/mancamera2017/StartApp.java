/*
 * Runs the app by hand from the command line as a single Robolectric test, driven by system
 * properties. It starts the local server and launches the launcher with the given action and data,
 * or with an intent carrying EXTRA_OUTPUT. The test then walks the comma-separated start.taps
 * list. Each token either waits, presses back, calls a script-interface method, taps a point,
 * swipes or taps a view, and most are followed by a screenshot. At the end, if the activity is
 * finishing, its result code and intent are printed.
 */
package com.elnenor.mancamera2017;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import materialserver.LocalMaterialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: mvn -B test -Dtest=StartApp [-Dstart.action=...] [-Dstart.data=...]
 * [-Dstart.output=URI: the action's EXTRA_OUTPUT] [-Dstart.photos=DIR: photos on the phone]
 * [-Dstart.taps=id1,wait:3000,id2,at:540x300,swipe:900x2250-100x2250,back,...]. Starts
 * MyApplication, the local server and the launcher CamHomme, then taps each view (by id name, or by
 * its text; at:XxY taps the screen at that point in pixels; swipe:X1xY1-X2xY2 drags a finger from
 * the one point to the other, to scroll a list or move a slider; wait:MS lets the app run MS ms;
 * back presses back; js:M calls the web page's script interface method M), printing the top page and
 * saving target/start-N.png after each tap (drawn where -Drobolectric.graphicsMode=NATIVE is given:
 * Robolectric's native graphics have no Linux Arm build). Permission requests are answered Allow.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the app's https calls reach the local server through the JDK's TLS
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started here directly, since this class has no MaterialServerRule.
        LocalMaterialServer.start();
        String output = System.getProperty("start.output");
        // Without start.output, the action and data are passed as strings, and either may be null;
        // with it, an intent carrying EXTRA_OUTPUT is built from start.action.
        AppStart app = output == null ? AppStart.launch(System.getProperty("start.action"), System.getProperty("start.data"))
                : AppStart.launch(new Intent(System.getProperty("start.action")).putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(output)));
        // Set after launch, so it covers the permission requests made from the first tap on.
        app.allowPermissions = true;
        // A first picture of the launch state, taken before any token runs.
        app.screenshot();
        // The empty default splits to a single empty token, which the last branch skips, so no
        // taps means only the first screenshot.
        String taps = System.getProperty("start.taps", "");
        // Tokens are split on commas, so no token can hold one.
        for (String t : taps.split(",")) {
            t = t.trim();
            if (t.startsWith("wait:")) {
                // A wait takes no screenshot; the next token's picture shows its effect.
                app.run(Long.parseLong(t.substring(5)));
            } else if (t.equals("back")) {
                app.back();
                // Back gets 1.5 seconds to settle before finishing is read and the screen drawn.
                app.run(1500);
                System.out.println("[start] back, quitting " + app.activity.isFinishing());
                app.screenshot();
            } else if (t.startsWith("js:")) {
                // Robolectric runs no script: call the page's script interface as its script would.
                Object bridge = shadowOf(app.findView(WebView.class)).getJavascriptInterface("java_obj");
                // getMethod with no parameter types finds only no-argument methods; any other name
                // throws and ends the run.
                bridge.getClass().getMethod(t.substring(3)).invoke(bridge);
                app.run(1500);
                app.screenshot();
            } else if (t.startsWith("at:")) { // at:XxY, a tap at that point of the screen (pixels)
                // "540x300" splits to ["540", "300"].
                String[] xy = t.substring(3).split("x");
                System.out.println("[start] tap " + t);
                app.tapAt(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                app.screenshot();
            } else if (t.startsWith("swipe:")) { // swipe:X1xY1-X2xY2, a finger dragged between two points (pixels)
                // Splitting "900x2250-100x2250" on 'x' or '-' gives [900, 2250, 100, 2250]: start
                // x, start y, end x, end y.
                String[] p = t.substring(6).split("[x-]");
                System.out.println("[start] swipe " + t);
                app.swipe(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
                app.screenshot();
            } else if (!t.isEmpty()) {
                System.out.println("[start] tap " + t);
                app.tap(t);
                app.screenshot();
            }
        }
        // Only a finished activity has a result worth printing, for example the answer to a
        // capture intent.
        if (app.activity.isFinishing()) {
            System.out.println("[start] finished with result " + shadowOf(app.activity).getResultCode() + " " + shadowOf(app.activity).getResultIntent());
        }
    }
}
