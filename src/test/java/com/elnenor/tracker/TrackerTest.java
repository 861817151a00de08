/*
 * Tests the MRTracker singleton directly: the SDK date check, initialisation on a worker thread,
 * and how TrackData rejects frames. Because the tracker is a shared singleton, a test may see
 * state left by another test, so each test checks only flags it sets itself or results that hold
 * either way.
 */
package com.elnenor.tracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Face tracker: the SDK's validity check and frame checks; the engine stand-in finds no face. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerTest {
    @Test
    public void sdkValidityCheckStaysInForce() {
        MRTracker tracker = MRTracker.getInstance();
        assertTrue(tracker.checkSdkIsValid(System.currentTimeMillis()));
        // Exactly the deadline already returns false, so validity requires a time strictly before
        // it.
        assertFalse(tracker.checkSdkIsValid(tracker.getSdkDeadLine()));
        assertFalse(tracker.checkSdkIsValid(tracker.getSdkDeadLine() + 1));
    }

    @Test
    public void initialisedTrackerFindsNoFaceWithTheEngineStandIn() throws InterruptedException {
        MRTracker tracker = MRTracker.getInstance();
        tracker.initTracker(RuntimeEnvironment.getApplication(), 1);
        // Polls every 20 ms, for about two seconds at most, until the init thread sets
        // mThreadIsFinish; the success flag is read only after that.
        for (int i = 0; i < 100 && !tracker.mThreadIsFinish; i++) {
            Thread.sleep(20);
        }
        assertTrue(tracker.mInitSuccess);
        TrackData data = new TrackData();
        // Six bytes for a 2 by 2 frame is 2 × 2 × 3 / 2, the smallest size the next test accepts,
        // so the frame is valid and tracking still returns null.
        data.set(new byte[6], 2, 2, 0, false, 90, 0);
        assertNull(tracker.trackFaces2(data));
        tracker.release();
    }

    @Test
    public void shortOrEmptyFramesAreNotTracked() {
        TrackData data = new TrackData();
        data.set(new byte[6], 2, 2, 0, true, 90, 0);
        assertTrue(data.isValidData());
        // Five bytes is one short of that size, so the data becomes invalid; clear also leaves it
        // invalid, and tracking invalid data returns null.
        data.set(new byte[5], 2, 2, 0, true, 90, 0);
        assertFalse(data.isValidData());
        data.clear();
        assertFalse(data.isValidData());
        assertNull(MRTracker.getInstance().trackFaces2(data));
    }
}
