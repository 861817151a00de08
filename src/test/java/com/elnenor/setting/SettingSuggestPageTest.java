/*
 * Builds the feedback page, attaches it and resumes it, then calls its private commitCallback the
 * way the network layer would with a success response. The test passes when the latest dialog
 * recorded by Robolectric is a ShareResultDialog that is showing, so resuming the page first must
 * not stop the result dialog from appearing.
 */
package com.elnenor.setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.ui2.ShareResultDialog;
import net.ResponseCallback;
import net.ResponseInfo;

/** Feedback page: a send the server accepts shows the result dialog, also after the page resumed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingSuggestPageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void acceptedFeedbackShowsResultAfterResume() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingSuggestPage page = new SettingSuggestPage(activity);
        activity.setContentView(page);
        page.onPageResume();

        // The callback is a private field read by reflection; the unchecked cast assumes its type
        // is ResponseCallback<ResponseInfo>.
        Field field = SettingSuggestPage.class.getDeclaredField("commitCallback");
        field.setAccessible(true);
        ResponseInfo accepted = new ResponseInfo();
        // A code of 0 is the response this test treats as accepted.
        accepted.code = 0;
        ((ResponseCallback<ResponseInfo>) field.get(page)).onResponse(accepted);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShareResultDialog && shown.isShowing());
    }
}
