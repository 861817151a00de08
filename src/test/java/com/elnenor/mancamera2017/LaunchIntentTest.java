package com.elnenor.mancamera2017;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.elnenor.album2.CommonWebViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import album3.WebViewSite;
import app.resource.site.ThemeSite;
import app.sites.CameraSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links and the capture intents, as Android hands them to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchIntentTest {
    private static AppStart start(Intent intent) {
        AppStart app = AppStart.launch(intent);
        if (app.find("同意") != null) {
            app.tap("同意");
        }
        app.run(2000);
        return app;
    }

    private static AppStart link(String query) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("camhommemini://goto?" + query)));
    }

    @Test
    public void innerWebLinkOpensTheWebPage() {
        AppStart app = link("type=inner_web&request=" + Uri.encode("https://example.com/a"));
        assertTrue(app.topSite() instanceof WebViewSite);
        assertEquals(CommonWebViewPage.class.getName(), app.topPage());
        assertEquals("https://example.com/a", shadowOf(app.findView(WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void innerAppLinkOpensThePageOfItsPid() {
        assertTrue(link("type=inner_app&pid=1340441").topSite() instanceof ThemeSite);
    }

    @Test
    public void outsideAppLinkOpensItsAddress() {
        AppStart app = link("type=outside_app&ourl=" + Uri.encode("otherapp://open"));
        assertEquals(Uri.parse("otherapp://open"), shadowOf(app.activity).getNextStartedActivity().getData());
    }

    @Test
    public void captureIntentOpensTheCameraWithTheCallersUri() {
        Uri out = Uri.parse("content://caller/out.jpg");
        AppStart app = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out));
        assertTrue(app.topSite() instanceof CameraSite);
        assertEquals(out, app.topSite().resultParams.get("EC_IMG_SAVE_URI"));
        assertEquals(2, app.topSite().resultParams.get("EC_TYPE"));
    }
}
