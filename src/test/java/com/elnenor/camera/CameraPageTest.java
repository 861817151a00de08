/*
 * Drives the camera page in two ways. setUp builds a CameraPage straight on a bare activity with a
 * CameraSite whose openPreviewPage only records its params. camera() walks the whole app from the
 * home page with the camera permission granted, then reaches the live page through PageRouter.
 * Tests act through callbacks, page data or static hooks such as processPictureFor, and then idle
 * or run the main looper so that posted work finishes. Results are read from the page's config,
 * views and clip list, or from the recorded preview params.
 */
package com.elnenor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.cache2.PrefCache;
import app.render2.RenderFilterManager;
import app.sites.CameraSite;
import app.video.RenderListener;
import com.elnenor.camera.beautyShape.bean.BeautyShapeManager;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.CameraLineViewV2;
import com.elnenor.framework.PageRouter;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.imgedit.widget.FilterView;
import com.elnenor.mancamera2017.AppStart;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resourceShop.ThemeIntroPage;

/** Camera page: ratio, shot, capture intent, patch, filters, lines, video, settings, permission. */
@RunWith(RobolectricTestRunner.class)
public class CameraPageTest {
    /**
     * These three fields are only used by the tests that work on the page built in setUp, not by
     * the ones started from the home page.
     */
    private Activity activity;
    private CameraPage page;
    /**
     * Params the page handed to openPreviewPage; this stays null unless the page asks for the
     * preview, which is what the capture-intent test relies on.
     */
    private HashMap<String, Object> previewParams;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The overriding CameraSite keeps the page from navigating anywhere, so the tests can
        // inspect what would have been sent.
        page = new CameraPage(activity, new CameraSite() {
            @Override
            public void openPreviewPage(android.content.Context context, HashMap<String, Object> params) {
                previewParams = params;
            }
        });
    }

    /**
     * Encodes a blank JPEG of the given size, standing in for the bytes the camera delivers to
     * processPictureFor or PhotoDecodeTask.
     */
    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Home → camera with the camera allowed, as a user opens it. */
    private static AppStart camera() {
        AppStart app = AppStart.home();
        // The grant has to come before the tap, otherwise the page asks for the permission instead
        // of opening, as the refusal test shows.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.tap("home_page_camera");
        return app;
    }

    @Test
    public void previewTapFocusesThereAndItsBarSetsTheExposure() {
        AppStart app = camera();
        app.tap("sv_camera_preview");
        BrightnessBar bar = app.findView(BrightnessBar.class);
        long now = SystemClock.uptimeMillis();
        // A press at the right edge of the bar, at width - 1, drives it to its top value, so
        // exposure compensation must end at the camera's maximum.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 0, 0));
        app.run(1000);
        CameraPage cam = (CameraPage) PageRouter.getCurrentPage(app.activity);
        Camera.Parameters p = cam.cameraView.getRenderHelper().getCameraThread().getCamera().getParameters();
        // The focus area is a 400 by 400 rectangle centred on the origin of the driver's
        // -1000..1000 coordinate space, with weight 1000.
        assertEquals("(-200,-200,200,200,1000)", p.get("focus-areas"));
        assertEquals(p.getMaxExposureCompensation(), p.getExposureCompensation());
    }

    @Test
    public void rendererHoldsTheBeautyShapeOnceItRuns() {
        AppStart app = camera();
        RenderListener renderer = CameraPage.getRenderThreadOf((CameraPage) PageRouter.getCurrentPage(app.activity)).getEffectRenderer();
        // The private field shapeData is read by reflection; assertSame requires the very object
        // the manager reports, so later edits to the current shape reach the renderer without a
        // further hand-over.
        assertSame(BeautyShapeManager.getInstance().getCurrentShape(), ReflectionHelpers.getField(renderer, "shapeData"));
    }

    @Test
    public void filterButtonListsTheFiltersAndSecondTapClosesThePanel() {
        AppStart app = camera();
        app.tap("iv_set_filter");
        FilterView filters = app.findView(FilterView.class);
        assertTrue(filters.getTabLayout().getAdapter().getItemCount() > 0);
        // The open filter panel must end above the shutter's top edge, so the shutter stays
        // tappable while filters are shown.
        assertTrue(filters.getBottom() <= app.find("iv_shutter").getTop()); // the shutter stays free
        app.tap("iv_set_filter");
        assertEquals(View.GONE, filters.getVisibility());
    }

    @Test
    public void servedFilterNotDownloadedOpensItsThemePage() {
        AppStart app = camera();
        app.tap("iv_set_filter");
        ((CameraPage) PageRouter.getCurrentPage(app.activity)).onArtSelected(1101);
        // Art 1101 is not downloaded yet, so selecting it opens ThemeIntroPage with that id in
        // art_id, instead of applying a filter.
        app.run(500);
        assertEquals(ThemeIntroPage.class.getName(), app.topPage());
        assertEquals(1101, app.topSite().resultParams.get("art_id"));
    }

    @Test
    public void linePanelListsItsThemesAtOnce() {
        AppStart app = camera();
        app.tap("iv_to_cameraLine");
        assertTrue(app.findView(CameraLineViewV2.class).themeAdapter.getItemCount() > 0);
    }

    @Test
    public void pickedLineLiesOverThePreviewAndCloseTakesItAway() {
        AppStart app = camera();
        CameraPage cam = (CameraPage) PageRouter.getCurrentPage(app.activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("line_res", new TeachLineRes());
        // The line arrives under "line_res", the same key LineImageBigPage sends to
        // openCameraPage, so this reproduces coming back from that page.
        cam.onPageData(params);
        app.run(500);
        assertEquals(View.VISIBLE, cam.uiController.overlayImageView.getVisibility());
        app.tap("iv_line_close");
        assertEquals(View.GONE, cam.uiController.overlayImageView.getVisibility());
    }

    @Test
    public void videoSwitchShowsTheClipViewsAndDeleteDropsTheClip() throws Exception {
        AppStart app = camera();
        app.tap("tv_capture_mode");
        CameraPage cam = (CameraPage) PageRouter.getCurrentPage(app.activity);
        // One tap on the mode switch leaves config capture mode 0, the mode that brings up the
        // clip controls checked next.
        assertEquals(0, cam.config.getCaptureMode());
        assertNotNull(app.find("rl_record_op"));
        File clip = File.createTempFile("clip", ".mp4");
        // The clip is added straight to the list, so deleting it must remove the file on disk and
        // not just the list entry.
        cam.clips.add(clip.getPath());
        app.tap("iv_delete_video");
        assertFalse(clip.exists());
        app.tap("tv_capture_mode");
        // Switching back out of video mode takes the clip views away, so the next-clip button can
        // no longer be found.
        assertEquals(null, app.find("iv_next_video"));
    }

    @Test
    public void videoCountdownStartsTheClipOnlyWhenItEnds() {
        AppStart app = camera();
        app.tap("tv_capture_mode");
        CameraPage cam = (CameraPage) PageRouter.getCurrentPage(app.activity);
        // Turns on the video countdown the way the header would, so the next record press only
        // starts the timer.
        cam.headCallback.onVideoCountdownChanged(true);
        cam.onRecord(); // rl_record_op
        assertTrue(cam.clips.isEmpty());
        // Only time passes between the empty check and this one, so the single clip must have been
        // started by the countdown ending.
        app.run(3500);
        assertEquals(1, cam.clips.size());
    }

    @Test
    public void secondPressDuringVideoCountdownKeepsTheClipRecording() {
        AppStart app = camera();
        app.tap("tv_capture_mode");
        CameraPage cam = (CameraPage) PageRouter.getCurrentPage(app.activity);
        cam.headCallback.onVideoCountdownChanged(true);
        cam.onRecord();
        // A second press while the countdown is still running must neither cancel it nor start a
        // second clip.
        cam.onRecord(); // pressed again before the countdown ends
        app.run(4000);
        assertEquals(1, cam.clips.size());
        // The capture-mode switch stays hidden for as long as a clip is recording, so GONE here
        // shows the clip is still running.
        assertEquals(View.GONE, cam.uiController.captureModeView.getVisibility()); // still recording
    }

    @Test
    public void shutterSoundAndMirrorFollowTheSettings() {
        // The stored strings "1" and "0" set the shutter sound on and the self-timer mirror off,
        // and the page reads these settings when it shoots.
        PrefCache.putString(activity, "cmr_shutter_sound", "1");
        PrefCache.putString(activity, "cmr_self_timer_mirror", "0");
        // The shot is marked as taken by the front camera, which is the case where mirroring could
        // apply.
        page.cameraView.getRenderHelper().frontFacing = true;
        page.onShutter();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // The single blue pixel sits in the top-right corner; a mirrored shot would move it to
        // (0,0), so finding it still at (39,0) proves no mirroring happened.
        shot.setPixel(39, 0, Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        // A null renderer makes the page decode the bytes itself, unlike the filter-chain test,
        // which passes a RenderFilterManager.
        CameraPage.processPictureFor(page, out.toByteArray(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, ((Bitmap) previewParams.get("key_camera_bitmap")).getPixel(39, 0));
        page.onClose(); // the preview page covers the camera page, which stays for the next shot
        page.onShutter();
        shadowOf(Looper.getMainLooper()).idle();
        // After onClose the page must still play the sound on the next shot, so the count reaches
        // 2.
        assertEquals(2, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }

    @Test
    public void cameraWithoutTheGrantAsksAndShowsHelpWhenRefused() {
        AppStart app = AppStart.home();
        app.tap("home_page_camera");
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(app.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // A refusal with the rationale flag set must send the user to the help view instead of
        // leaving the page blank.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        app.run(500);
        assertNotNull(app.find("tv_authority_goto_helper"));
    }

    @Test
    public void ratioSwitchResizesThePreview() {
        // Ratio modes are set on the header view and then applied through the callback, as a tap
        // on the header would do.
        page.uiController.headView.cameraSizeMode = 2;
        page.headCallback.onCameraSizeChanged();
        assertEquals(2, page.config.getCameraSizeMode());
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // Mode 2 is square, so the preview is as tall as the screen is wide.
        assertEquals(w, page.cameraView.getLayoutParams().height);
        page.uiController.headView.cameraSizeMode = 1;
        page.headCallback.onCameraSizeChanged();
        // Mode 1 is 3:4, so the height is width * 4 / 3, which is 1440 on a 1080-pixel-wide
        // screen.
        assertEquals(w * 4 / 3, page.cameraView.getLayoutParams().height);
    }

    @Test
    public void shotGoesToThePreviewPageWithItsParams() {
        // A countdown of 0 lets the shot go straight to processing, with no timer delay.
        page.headCallback.onCountdownChanged(0);
        CameraPage.processPictureFor(page, jpeg(40, 30), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(previewParams);
        Bitmap bmp = (Bitmap) previewParams.get("key_camera_bitmap");
        // The 40 by 30 shot reaches the preview still 40 wide, so this path neither rotates nor
        // scales it.
        assertEquals(40, bmp.getWidth());
        assertEquals(1, previewParams.get("key_camera_ratio"));
        // With no filter chosen, the preview gets ratio 1 and full filter strength 100.
        assertEquals(100, previewParams.get("filter_alpha"));
    }

    @Test
    public void shotIsDrawnThroughTheFilterChain() {
        int[] frames = {0};
        Object[] filter = new Object[2]; // the renderer's filter now, and when the shot is drawn
        // This subclass counts the frames drawn and records which colour filter is set at the
        // moment each frame is drawn.
        RenderFilterManager manager = new RenderFilterManager(activity) {
            @Override
            public void drawFrame(float[] matrix, int textureId, float[] texMatrix) {
                frames[0]++;
                filter[1] = filter[0];
                super.drawFrame(matrix, textureId, texMatrix);
            }

            @Override
            public void setColorFilterRes(IColorFilterRes res) {
                filter[0] = res;
                super.setColorFilterRes(res);
            }
        };
        FilterRes res = new FilterRes();
        page.onFilterApplied(res, true);
        manager.setColorFilterRes(res);
        // The manager goes through start, release, zoom and stop before the shot, and must still
        // draw exactly one frame for it afterwards.
        manager.onStart();
        manager.onRelease();
        manager.setTouchZoom(40, 30, 1f);
        manager.onStop();
        CameraPage.processPictureFor(page, jpeg(40, 30), manager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames[0]);
        assertEquals(null, filter[1]); // PreViewPage applies the filter, not the shot's pass
        assertSame(res, filter[0]); // the preview keeps its filter
        assertNotNull(previewParams.get("key_camera_bitmap"));
        // The chosen filter travels to the preview page as filter_id, which is how that page can
        // apply it after the plain pass.
        assertEquals(res.m_id, previewParams.get("filter_id"));
    }

    @Test
    public void captureIntentWritesTheJpegToTheOutputUri() throws Exception {
        File out = File.createTempFile("capture", ".jpg");
        HashMap<String, Object> params = new HashMap<>();
        // EC_TYPE 2 together with an EC_IMG_SAVE_URI puts the page in capture-intent mode: the
        // JPEG goes to that Uri, the activity finishes with RESULT_OK, and no preview opens.
        params.put("EC_TYPE", 2);
        params.put("EC_IMG_SAVE_URI", Uri.fromFile(out));
        // Robolectric's resolver returns this registered stream from openOutputStream for that
        // Uri, so the page's bytes land in the temp file.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.fromFile(out), new FileOutputStream(out));
        page.onPageData(params);
        CameraPage.processPictureFor(page, jpeg(40, 30), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(40, BitmapFactory.decodeFile(out.getPath()).getWidth());
        // previewParams is still null, which proves the preview page was never asked for.
        assertEquals(null, previewParams);
    }

    @Test
    public void patchModeShowsTheShotAndRotateTurnsLaterShots() {
        page.headCallback.onToPatchCamera();
        // The decode task runs on the calling thread through run(), so the patch dialog is already
        // showing when it returns.
        new PhotoDecodeTask(page, jpeg(40, 30)).run();
        assertTrue(CameraPage.getPatchDialog(page).isShowing());
        CameraPage.getPatchCallback(page).onCancel(CameraPage.getPatchDialog(page));
        // Cancelling the patch dialog turns later shots by 90 degrees.
        assertEquals(90, CameraPage.pictureDegreeOf(page));
        // The pending 40 by 30 shot, turned a quarter turn, is 30 wide.
        assertEquals(30, CameraPage.getPendingBitmap(page).getWidth());
        CameraPage.getPatchCallback(page).onConfirm(CameraPage.getPatchDialog(page));
        // Confirming the patch leaves the page in camera state -1.
        assertEquals(-1, CameraPage.getCameraState(page));
    }
}
