/*
 * Follows the first clickable link in the privacy dialog on a fresh install, as if tapped. The
 * started intent must name WebViewActivity. That activity is then built from the same intent, its
 * WebView's last loaded URL is compared with UnlockResponse.agreementUrl, and a back finishes it.
 * The @Before step clears the agreement state so the dialog shows.
 */
package com.elnenor.home.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnenor.mancamera2017.AppStart;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config.AgreementStorage;
import app.theme.UnlockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy dialog's agreement link opens the web activity, which shows it and backs out. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebViewActivityTest {
    @Rule public MaterialServerRule server = new MaterialServerRule();

    /** As on a fresh install: the privacy dialog shows. */
    @Before
    public void freshInstall() {
        // Clearing both the agreed flag and its time is what puts the app back into the state
        // where the privacy dialog shows.
        AgreementStorage.setAgreed(RuntimeEnvironment.getApplication(), false);
        AgreementStorage.setAgreeTime(RuntimeEnvironment.getApplication(), 0);
    }

    @Test
    public void agreementLinkOpensTheWebActivity() {
        AppStart app = AppStart.launch(null, null);
        // Looks up the TextView inside the latest dialog's decor view by the text it holds.
        TextView content = app.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "《用户协议》");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first ClickableSpan is clicked directly, since no touch is needed to trigger a span.
        links[0].onClick(content);
        // Robolectric does not start the activity; it only records the intent, which is read back
        // here.
        Intent next = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        // The activity is built from the recorded intent, so any extras the link set reach it
        // unchanged.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        AppStart page = AppStart.of(web);
        // Gives the page time to load the URL before it is read back.
        page.run(500);
        assertEquals(UnlockResponse.agreementUrl, shadowOf(page.findView(WebView.class)).getLastLoadedUrl());
        page.back();
        assertTrue(web.isFinishing());
    }
}
