/*
 * Feeds the launcher the intents Android would deliver: custom-scheme deep links and image-capture
 * requests. Each one goes through start, which agrees to consent if asked and runs the app for two
 * seconds. The tests then look at the top site, its resultParams, the WebView's loaded URL or the
 * activity's result. Other tests cover back navigation from linked pages and a web page's script
 * bridge asking for the camera pick.
 */
package com.elnenor.mancamera2017;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.elnenor.album2.CommonWebViewPage;
import com.elnenor.home.MainPage;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import album3.WebViewSite;
import app.resource.site.ThemeSite;
import app.sites.CameraSite;
import app.sites.CameraSiteLinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links and the capture intents, as Android hands them to the launcher. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LaunchIntentTest {
    /**
     * The local server answers the material requests the linked pages make.
     */
    @Rule public MaterialServerRule server = new MaterialServerRule();

    /**
     * Taps the consent button only when it is shown, then runs two seconds so the link's page is
     * up before the caller checks.
     */
    private static AppStart start(Intent intent) {
        AppStart app = AppStart.launch(intent);
        if (app.find("同意") != null) {
            app.tap("同意");
        }
        app.run(2000);
        return app;
    }

    private static AppStart link(String query) {
        // The query is put in the URI as given, so callers must encode values that hold ':', '/'
        // or '&'.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("camhommemini://goto?" + query)));
    }

    @Test
    public void innerWebLinkOpensTheWebPage() {
        // The request URL is encoded so its own separators stay inside the request parameter; the
        // page must decode it back.
        AppStart app = link("type=inner_web&request=" + Uri.encode("https://example.com/a"));
        assertTrue(app.topSite() instanceof WebViewSite);
        assertEquals(CommonWebViewPage.class.getName(), app.topPage());
        assertEquals("https://example.com/a", shadowOf(app.findView(WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void innerAppLinkOpensThePageOfItsPid() {
        // With type inner_app the pid picks the page; this pid is expected to open a ThemeSite.
        assertTrue(link("type=inner_app&pid=1340441").topSite() instanceof ThemeSite);
    }

    @Test
    public void linkWithNoTypeOpensNothingAndKeepsRunning() {
        // A link with no type must be ignored without finishing the launcher.
        assertFalse(link("pid=1340441").activity.isFinishing());
    }

    @Test
    public void backFromALinkedPageGoesHomeThenQuits() {
        // A linked page has no page under it, so back leads to home rather than out of the app.
        AppStart app = link("type=inner_app&pid=1340441");
        app.back();
        app.run(1000);
        assertEquals(MainPage.class.getName(), app.topPage());
        // From home two more presses are needed before the activity finishes.
        app.back();
        app.back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void backFromALinkedWebPageGoesHome() {
        AppStart app = link("type=inner_web&request=" + Uri.encode("https://example.com/a"));
        app.back();
        app.run(1000);
        assertEquals(MainPage.class.getName(), app.topPage());
    }

    @Test
    public void webPageAsksItsSiteForTheCameraPick() {
        AppStart app = link("type=inner_web&request=" + Uri.encode("https://example.com/a"));
        // Robolectric runs no script, so the interface the page registered as "java_obj" is called
        // directly.
        Object bridge = shadowOf(app.findView(WebView.class)).getJavascriptInterface("java_obj");
        ((CommonWebViewPage.SiteBridge) bridge).pickPhoto();
        app.run(1000);
        assertTrue(app.topSite() instanceof CameraSiteLinked);
        // The camera site is told the pick came from a web page, so its result can go back to that
        // page.
        assertEquals(true, app.topSite().resultParams.get("key_is_from_webview_pick_photo"));
    }

    @Test
    public void outsideAppLinkOpensItsAddress() {
        AppStart app = link("type=outside_app&ourl=" + Uri.encode("otherapp://open"));
        // An outside_app link starts another activity whose data is the decoded ourl.
        assertEquals(Uri.parse("otherapp://open"), shadowOf(app.activity).getNextStartedActivity().getData());
    }

    @Test
    public void captureIntentOpensTheCameraWithTheCallersUri() {
        Uri out = Uri.parse("content://caller/out.jpg");
        AppStart app = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out));
        assertTrue(app.topSite() instanceof CameraSite);
        // The caller's EXTRA_OUTPUT is handed to the camera site under this key.
        assertEquals(out, app.topSite().resultParams.get("EC_IMG_SAVE_URI"));
        // EC_TYPE is expected to be 2 for a capture intent.
        assertEquals(2, app.topSite().resultParams.get("EC_TYPE"));
        app.back(); // the caller gets its answer: cancelled
        assertTrue(app.activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(app.activity).getResultCode());
    }
}
