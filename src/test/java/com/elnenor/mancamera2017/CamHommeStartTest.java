/*
 * Checks the first launch's consent flow end to end. The @Before wipes the stored agreement so the
 * launcher shows its consent buttons, which are found and tapped by their text. The test then lets
 * the app run until the boot guide and the home page come up. Agreeing leads through the guide to
 * the home page. Refusing still leaves the app running with some page on top.
 */
package com.elnenor.mancamera2017;

import com.elnenor.booting.BootGuidePage;
import com.elnenor.home.MainPage;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import app.config.AgreementStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CamHommeStartTest {
    /**
     * Starts the local material server and gives each test its own database and consent state.
     */
    @Rule public MaterialServerRule server = new MaterialServerRule();

    /** As on a fresh install: neither agreed nor refused yet. */
    @Before
    public void freshInstall() {
        AgreementStorage.setAgreed(RuntimeEnvironment.getApplication(), false);
        // A zero agree time goes with the not-agreed flag, so the app sees no earlier answer at
        // all.
        AgreementStorage.setAgreeTime(RuntimeEnvironment.getApplication(), 0);
    }

    @Test
    public void firstRunGoesThroughConsentBootAndGuideToHome() {
        // No action and no data: the same call StartApp makes when neither start property is
        // given.
        AppStart app = AppStart.launch(null, null);
        assertNotNull(app.find("同意"));
        app.tap("同意");
        assertTrue(AgreementStorage.isAgreed(app.activity));
        // Six seconds of app time let the boot screens run through before the top page is read.
        app.run(6000);
        assertEquals(BootGuidePage.class.getName(), app.topPage());
        // Tapped by its view id name, unlike the consent buttons, which are found by text.
        app.tap("iv_ToRun");
        app.run(2000);
        assertEquals(MainPage.class.getName(), app.topPage());
    }

    @Test
    public void refusingGoesOnWithoutConsent() {
        AppStart app = AppStart.launch(null, null);
        app.tap("拒绝");
        assertFalse(AgreementStorage.isAgreed(app.activity));
        app.run(6000);
        // Only that some page is on top is checked: refusing must not stop the app.
        assertNotNull(app.topPage());
    }
}
