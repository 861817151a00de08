/*
 * Ties the camera UI (CameraUIController with its head and bottom views) to a GL preview,
 * MyCameraRenderView, whose render state yields the camera handler and the render thread. Filter,
 * strength and beauty shape go to that thread through postToRenderer and are kept in fields so the
 * surface callback can hand them over again. A shot runs onShutter, then the countdown messages on
 * the main handler, then takePicture and a PhotoDecodeTask with the picture data, then
 * processPictureFor on the render thread, and finally onPictureReady back on the main thread.
 * onPictureReady opens the preview page, returns to the web page or answers a capture request.
 * Video runs onRecord, an optional countdown and then record, which toggles the clip through
 * camera handler message 7.
 */
package com.elnenor.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import access.PermissionChecker;
import app.beauty.BeautyFeatureSet;
import app.cache2.PrefCache;
import app.data.CameraUiConfig;
import app.data.ImageRequest;
import app.data.VideoConfig;
import app.filter.FilterThemeLoader;
import app.process.ProcessCallback;
import app.render2.RenderFilterManager;
import app.sites.CameraSite;
import app.stream.TrackDataSource;
import app.ui2.CameraPatchDialog;
import camera.CameraHandler;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFace;
import cn.garmevio.recycleview.AbsAdapter;

import com.bumptech.glide.Glide;
import com.elnenor.camera.beautyShape.bean.BeautyShapeManager;
import com.elnenor.camera.beautyShape.bean.ShapeData;
import com.elnenor.camera.widget.CameraBottomView;
import com.elnenor.camera.widget.CameraHeadView;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageRouter;
import com.elnenor.gldraw.MyCameraRenderView;
import com.elnenor.imgedit.widget.FilterView;
import com.elnenor.render.RenderState;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.setting.AppUserMode;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.StoragePaths;

/**
 * 拍照页：预览、美颜美型、滤镜、构图线、闪光/定时/比例、拍照与录像，以及拍照补丁与系统拍照请求。
 * Camera state -1 renders the shot through the filters; 5 is the patch mode, which shows the raw
 * shot in the patch dialog so its rotation can be corrected.
 */
public class CameraPage extends IPage implements CameraUIController.CameraUICallback,
        CameraBottomView.CameraActionListener, FilterView.FilterListener, Handler.Callback {
    /**
     * A mode's index is the flash code passed to takePicture: off 0, on 1, auto 2, torch 3; a name
     * not in the list gives -1.
     */
    private static final String[] FLASH_NAMES = {"off", "on", "auto", "torch"};
    /**
     * Static, so the chosen mode outlives this page and getFlashMode can be read without one.
     */
    private static String flashMode = "off";

    private final CameraSite site;
    /**
     * Main-thread handler for this page's messages: 1 hides the line picker, 4 opens the line
     * image page, and 100 and 101 tick the photo and video countdowns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    final CameraUiConfig config = new CameraUiConfig();
    final HeadCallback headCallback = new HeadCallback();
    CameraUIController uiController;
    MyCameraRenderView cameraView;
    /**
     * -1 is normal shooting and 5 is patch mode; onToPatchCamera sets 5 and confirming the patch
     * dialog sets -1 again.
     */
    private int cameraState = -1;
    /**
     * Shot held while the patch dialog shows it; each rotate replaces it with a copy turned 90
     * degrees.
     */
    private Bitmap pendingBitmap;
    private int pictureDegree;
    /**
     * Extra quarter turns picked in the patch dialog, added to pictureDegree for this shot and
     * every later one on this page.
     */
    private int patchDegree;
    private boolean frontCamera;
    /**
     * Set by onShutter and cleared in onPictureReady, or in takePicture when there is no render
     * state; while it is set, further shutter presses are ignored.
     */
    boolean capturing;
    private CameraPatchDialog patchDialog;
    /**
     * Seconds left on whichever timer runs; the photo and video countdowns share it.
     */
    private int countdown;
    private Uri captureUri;
    private boolean captureIntent;
    private FilterRes filterRes;
    private int filterAlpha = 100;
    private int filterThemeId;
    private boolean lineFlipped;
    /**
     * Clip files of the current session in order; onDeleteVideo drops the last one, and
     * onNextVideo scans them all and empties the list.
     */
    final ArrayList<String> clips = new ArrayList<>();
    private boolean recording;
    private boolean fromWebPick;
    /**
     * volatile because FaceSource writes it for each preview frame while processPictureFor reads
     * it for the shot, possibly on another thread.
     */
    private volatile ArrayList<PocoFace> lastFaces;
    private final MediaActionSound shutterSound = new MediaActionSound();

    public CameraPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (CameraSite) site;
        // the same preference the renderer reads: only "female" selects the female sets
        config.userMode = AppUserMode.female.mode().equals(PrefCache.getStringOrDefault(context, "app_user_mode", "male")) ? AppUserMode.female : AppUserMode.male;
        BeautyShapeManager.getInstance().init(context, config.userMode);
        uiController = new CameraUIController(context);
        uiController.setCameraUIConfig(config);
        uiController.setPageHandler(handler);
        uiController.setCameraUICallback(this);
        uiController.initViews();
        uiController.headView.setCameraHeadCallback(headCallback);
        uiController.headView.setUserMode(config.userMode);
        uiController.bottomView.setCameraBottomCallback(this);
        uiController.shutterView.setOnClickListener(v -> onShutter());
        uiController.brightnessBar.setOnProgressListener((progress, touchAll) -> {
            CameraHandler h = cameraHandler();
            if (h != null) {
                // The bar's progress goes to the handler with the range -12..12; before the camera
                // is open the change is dropped.
                h.setExposure(progress, -12, 12);
            }
        });
        addView(uiController, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cameraView = new MyCameraRenderView(context) {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                super.surfaceCreated(holder);
                // the render thread is up now: hand it the current beauty shape and filter
                applyShape((ShapeData) BeautyShapeManager.getInstance().getCurrentShape());
                if (filterRes != null) {
                    onFilterApplied(filterRes, false);
                }
            }
        };
        cameraView.setId(com.elnenor.mancameramini.R.id.sv_camera_preview);
        cameraView.setOnTouchListener((v, e) -> {
            CameraHandler h = cameraHandler();
            if (e.getAction() == MotionEvent.ACTION_DOWN && h != null) {
                // The tap becomes a 0.2-wide focus square in 0..1 view coordinates, clipped at the
                // edges: a tap at (0.05, 0.5) gives (0, 0.4, 0.15, 0.6).
                float x = e.getX() / v.getWidth(), y = e.getY() / v.getHeight();
                h.setFocusArea(Math.max(0, x - 0.1f), Math.max(0, y - 0.1f), Math.min(1, x + 0.1f), Math.min(1, y + 0.1f), 1);
                uiController.brightnessBar.setBarVisibility(View.VISIBLE);
            }
            // Returning false lets the view handle the touch as usual, so the touch-take click
            // listener still fires.
            return false;
        });
        uiController.previewLayout.addView(cameraView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cameraView.getRenderHelper().setFrameProcessor(new FaceSource());
        // Without the camera permission it is asked for here; if it is already granted, nothing
        // more is needed.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PageRouter.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, new BaseFwActivity.PermissionCallback() {
                @Override
                public void onPermissionsResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (PermissionChecker.isGranted(permissions, grantResults, new String[]{Manifest.permission.CAMERA})) {
                        // the camera thread that started without the grant is closed and opened again
                        cameraView.onPause();
                        cameraView.onResume();
                    } else {
                        uiController.showAuthorityView();
                    }
                }
            });
        }
    }

    /** EC_TYPE 2 is a capture request from another app; the JPEG then goes to EC_IMG_SAVE_URI. */
    @Override
    public void onPageData(HashMap<String, Object> data) {
        if (data == null) {
            return;
        }
        // The instanceof check keeps a missing or non-Integer value from failing the unboxing.
        if (data.get("EC_TYPE") instanceof Integer && (Integer) data.get("EC_TYPE") == 2) {
            captureIntent = true;
            captureUri = (Uri) data.get("EC_IMG_SAVE_URI");
        }
        // Recomputed on every call, so params without the key, including those from onPageResult,
        // turn web pick mode off.
        fromWebPick = Boolean.TRUE.equals(data.get("key_is_from_webview_pick_photo"));
        // The key only needs to be present; its value is not read.
        if (data.containsKey("key_go_to_teach_line")) {
            onCameraLineClick();
        }
        if (data.get("line_res") instanceof TeachLineRes) {
            showLine((TeachLineRes) data.get("line_res"));
        }
    }

    @Override
    public void onPageResult(int siteId, HashMap<String, Object> params) {
        // Results are read with the same keys as page data, so a returning page can, for example,
        // set a line; the filter view, if created, then gets the same map.
        onPageData(params);
        if (uiController.filterView != null) {
            uiController.filterView.handleUpdate(params);
        }
    }

    @Override
    public void onBack() {
        // A running clip is ended first: with recording set, onRecord goes straight to record(),
        // which stops it.
        if (recording) {
            onRecord();
        }
        // A capture request from another app is answered as cancelled and its activity finished,
        // instead of going to the default page.
        if (captureIntent) {
            ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            ((Activity) getContext()).finish();
            return;
        }
        site.openDefaultPage(getContext(), null);
    }

    @Override
    public void onResume() {
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        cameraView.onPause();
    }

    @Override
    public void onClose() {
        // Dropping queued messages stops a running countdown from taking a picture or starting a
        // clip after the page closes.
        handler.removeCallbacksAndMessages(null);
        cameraView.onStop();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        shutterSound.release();
    }

    // ---------------- statics used by PhotoDecodeTask / PhotoResultCallback ----------------

    static int getCameraState(CameraPage p) {
        return p.cameraState;
    }

    static void setPictureBitmap(CameraPage p, Bitmap bmp) {
        p.pendingBitmap = bmp;
    }

    static Bitmap getPendingBitmap(CameraPage p) {
        return p.pendingBitmap;
    }

    static int pictureDegreeOf(CameraPage p) {
        // pictureDegree 90 plus a patch of 270 gives 360, which wraps to 0.
        return (p.pictureDegree + p.patchDegree) % 360;
    }

    static boolean isFrontCameraOf(CameraPage p) {
        return p.frontCamera;
    }

    static boolean isFastTakeOf(CameraPage p) {
        // Fast take here is the locked-flash setting made by onFastTakeChanged.
        return p.config.isFlashLocked();
    }

    static String getFlashMode() {
        return flashMode;
    }

    static void setPatchDialog(CameraPage p, CameraPatchDialog d) {
        p.patchDialog = d;
    }

    static CameraPatchDialog getPatchDialog(CameraPage p) {
        return p.patchDialog;
    }

    /** Rotate turns the shot a quarter more and keeps the turn for later shots; OK ends patch mode. */
    static CameraPatchDialog.DialogListener getPatchCallback(final CameraPage p) {
        return new CameraPatchDialog.DialogListener() {
            @Override
            public void onConfirm(CameraPatchDialog dialog) {
                dialog.dismiss();
                p.cameraState = -1;
            }

            @Override
            public void onCancel(CameraPatchDialog dialog) {
                // Four rotations wrap back to 0: 270 becomes 0.
                p.patchDegree = (p.patchDegree + 90) % 360;
                if (p.pendingBitmap != null) {
                    Matrix m = new Matrix();
                    m.postRotate(90);
                    // Turning by 90 swaps width and height; the dialog image is updated to the new
                    // copy.
                    p.pendingBitmap = Bitmap.createBitmap(p.pendingBitmap, 0, 0, p.pendingBitmap.getWidth(), p.pendingBitmap.getHeight(), m, true);
                    dialog.patchImage.setImageBitmap(p.pendingBitmap);
                }
            }
        };
    }

    static void setCapturing(CameraPage p, boolean capturing) {
        p.capturing = capturing;
    }

    static CameraUIController getUiController(CameraPage p) {
        return p.uiController;
    }

    static void showShutterLoadingFor(CameraPage p) {
        p.uiController.shutterView.setType(3);
    }

    static RenderThread getRenderThreadOf(CameraPage p) {
        RenderState state = p.cameraView.getRenderHelper();
        return state != null ? state.getRenderThread() : null;
    }

    /** On the render thread: the JPEG, turned, mirrored and filtered through GL (or decoded as is when GL gives nothing). */
    static void processPictureFor(final CameraPage p, byte[] data, RenderFilterManager manager) {
        // The same combined angle, sensor plus patch, is given as both rotation and display
        // rotation.
        ImageRequest request = new ImageRequest().setData(data).setRotation(pictureDegreeOf(p)).setDisplayRotation(pictureDegreeOf(p))
                .setMirrored(p.mirrorShot()).setMaxSize(4096).setQuality(100);
        // Faces from the latest preview frame; this can be null before tracking has run.
        request.setFaces(p.lastFaces);
        request.adjustRatio(p.config.getCameraSizeMode(), 1, 1);
        Bitmap picture = request.getBitmap();
        // No manager, or nothing from pass 0, leaves bmp null and sends the shot down the plain
        // decode path below.
        Bitmap bmp = manager != null ? manager.captureBitmap(request, 0) : null;
        if (bmp != null) {
            // pass 0 put the picture into the framebuffer; this pass runs beauty and shape on it, and the
            // colour filter only for a capture intent: otherwise PreViewPage applies it to the shot
            if (!p.captureIntent) {
                request.setCallback(new ProcessCallback());
            }
            bmp = manager.captureBitmap(request.setBitmap(picture), 1);
            // Once the capture passes are done, the page's current filter and strength are set on
            // the manager again.
            manager.setColorFilterRes(p.filterRes);
            manager.setFilterResAlpha(p.filterAlpha);
        }
        if (bmp == null) {
            bmp = request.getBitmap();
            if (bmp != null) {
                // Without GL the turn and mirror are done here: a front shot at 270 degrees is
                // rotated 270 and then flipped left to right.
                Matrix m = new Matrix();
                m.postRotate(pictureDegreeOf(p));
                if (p.mirrorShot()) {
                    m.postScale(-1, 1);
                }
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            }
        }
        final Bitmap result = bmp;
        RenderThread thread = getRenderThreadOf(p);
        if (thread != null) {
            // Whichever path made the bitmap, the render thread's draw mode is set to 0 before the
            // result leaves.
            thread.setDrawMode(0);
        }
        // UI work and navigation belong on the main thread, so the result is posted to the page's
        // handler; a null result still clears the shutter there.
        p.handler.post(() -> p.onPictureReady(result));
    }

    /** Front-camera shots are mirrored unless the self-timer mirror setting is off. */
    private boolean mirrorShot() {
        // A missing preference counts as "1", so front shots are mirrored by default.
        return frontCamera && "1".equals(PrefCache.getStringOrDefault(getContext(), "cmr_self_timer_mirror", "1"));
    }

    /** Faces of each preview frame from the tracker; the last ones go with the next shot. */
    private class FaceSource implements TrackDataSource<PocoFace> {
        @Override
        public ArrayList<PocoFace> parse(byte[] data, int width, int height, int rotation, boolean front, int mirror, int sensor) {
            return PocoFaceTracker.getInstance().trackFacesForVideo2(data, width, height, rotation, front, mirror, sensor);
        }

        @Override
        public void seek(int width, int height) {
            // A change of frame size restarts the tracker with the new dimensions.
            PocoFaceTracker.getInstance().resetTracker(width, height);
        }

        @Override
        public void append(ArrayList<PocoFace> faces, int viewWidth, int viewHeight) {
            // Only the newest list is kept; each frame replaces the one before.
            lastFaces = faces;
        }
    }

    // ---------------- shooting ----------------

    void onShutter() {
        // Capture mode 0 is video, so the shutter starts or stops a clip instead of shooting.
        if (config.getCaptureMode() == 0) {
            onRecord();
            return;
        }
        if (capturing) {
            return;
        }
        capturing = true;
        countdown = config.getCountdownSeconds();
        // Message 100 runs the countdown: with 3 seconds the tips read 3, 2, 1 a second apart and
        // the shot is taken at about 3 s; with 0 it is taken on the first message.
        handler.sendEmptyMessage(100);
    }

    private void takePicture() {
        final RenderState state = cameraView.getRenderHelper();
        if (state == null) {
            // No render state means no camera, so the guard is released for the next press.
            capturing = false;
            return;
        }
        frontCamera = state.frontFacing;
        // Back camera with orientation 90 and device rotation 90 gives 180; front camera with 270
        // and rotation 90 gives (270 - 90 + 360) % 360 = 180.
        pictureDegree = frontCamera ? (state.cameraOrientation - state.deviceRotation + 360) % 360 : (state.cameraOrientation + state.deviceRotation) % 360;
        // A locked flash forces code 0, off; otherwise the name in flashMode is turned into its
        // index.
        int flash = config.isFlashLocked() ? 0 : java.util.Arrays.asList(FLASH_NAMES).indexOf(flashMode);
        // high definition takes the largest picture, otherwise at most 2048 px a side
        int side = "1".equals(PrefCache.getString(getContext(), "cmr_img_quality")) ? 4096 : 2048;
        if (state.getCameraHandler() != null) {
            state.getCameraHandler().setPictureSize(side, side, 0);
        }
        // The shutter sound plays only when the preference reads exactly "1".
        if ("1".equals(PrefCache.getString(getContext(), "cmr_shutter_sound"))) {
            shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        }
        // When the picture is taken, a PhotoDecodeTask with the render state's picture data is
        // posted to the main handler.
        cameraView.takePicture(flash, (renderThread, manager) -> handler.post(new PhotoDecodeTask(this, state.getPictureData())));
    }

    void onPictureReady(Bitmap bmp) {
        capturing = false;
        uiController.shutterView.setType(0);
        uiController.setTakePicSplashEnable(false);
        // A failed shot stops here, after the shutter and splash are reset, so the user can shoot
        // again.
        if (bmp == null) {
            return;
        }
        if (captureIntent) {
            deliverCaptureResult(bmp);
            return;
        }
        // The preview page gets the shot with the ratio and filter settings; the filter id, blur
        // and vignette flags are added only when a filter is chosen.
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_camera_bitmap", bmp);
        params.put("key_camera_ratio", config.getCameraSizeMode());
        params.put("filter_theme_id", filterThemeId);
        params.put("filter_alpha", filterAlpha);
        if (filterRes != null) {
            params.put("filter_id", filterRes.m_id);
            params.put("filter_blur", filterRes.m_isHasBlur);
            params.put("filter_dark", filterRes.m_isHasvignette);
        }
        if (fromWebPick) {
            site.backToWebPage(getContext(), params);
        } else {
            site.openPreviewPage(getContext(), params);
        }
    }

    /** Writes the JPEG to the caller's output URI, or hands back a thumbnail when it gave none. */
    void deliverCaptureResult(Bitmap bmp) {
        Activity activity = (Activity) getContext();
        Intent result = new Intent();
        try {
            if (captureUri != null) {
                // try-with-resources closes the caller's stream even when compressing fails.
                try (OutputStream out = activity.getContentResolver().openOutputStream(captureUri)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                result.setData(captureUri);
            } else {
                // With no output URI the caller gets a small bitmap in "data": 4000 x 3000 becomes
                // 500 x 375, never below 1 px a side.
                result.putExtra("data", Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 8), Math.max(1, bmp.getHeight() / 8), true));
            }
            activity.setResult(Activity.RESULT_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                uiController.lineView.setVisibility(View.GONE);
                return true;
            case 4:
                // msg.obj must be a HashMap<String, Object>; a copy of it is passed on.
                site.openLineImagePage(getContext(), new HashMap<>((HashMap<String, Object>) msg.obj));
                return true;
            case 100:
            // Both timers share one branch and re-send their own what, so a countdown started for
            // video ends in record() and one for a photo ends in takePicture().
            case 101:
                if (countdown > 0) {
                    uiController.showTip(String.valueOf(countdown--));
                    handler.sendEmptyMessageDelayed(msg.what, 1000);
                } else if (msg.what == 101) {
                    record();
                } else {
                    takePicture();
                }
                return true;
        }
        return false;
    }

    // ---------------- lines ----------------

    private void showLine(TeachLineRes res) {
        uiController.overlayImageView.setVisibility(View.VISIBLE);
        uiController.lineFlipView.setVisibility(View.VISIBLE);
        uiController.lineCloseView.setVisibility(View.VISIBLE);
        uiController.overlayImageView.setScaleX(1);
        // Each new line starts unflipped, matching the scale reset above.
        lineFlipped = false;
        // Falls back to the cover when the line has no source.
        Glide.with(getContext()).load(res.m_source != null ? res.m_source : res.m_cover).into(uiController.overlayImageView);
        if (uiController.lineView != null) {
            uiController.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCameraLineClick() {
        // The picker is created on first use and only shown again later; either way its lines are
        // reloaded.
        if (uiController.lineView == null) {
            uiController.showLineView();
        } else {
            uiController.lineView.setVisibility(View.VISIBLE);
        }
        uiController.lineView.reloadLines();
    }

    @Override
    public void onLineZoomOut(float x, float y, float ratio) {
        uiController.lineZoomLayout.setVisibility(View.GONE);
        uiController.overlayImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLineMove(float x, float y, float ratio) {
        uiController.overlayImageView.setTranslationX(x * ratio);
        uiController.overlayImageView.setTranslationY(y * ratio);
    }

    @Override
    public void onLineClose() {
        uiController.overlayImageView.setVisibility(View.GONE);
        uiController.lineZoomLayout.setVisibility(View.GONE);
        uiController.lineFlipView.setVisibility(View.GONE);
        uiController.lineCloseView.setVisibility(View.GONE);
    }

    @Override
    public boolean onLineFlip() {
        lineFlipped = !lineFlipped;
        uiController.overlayImageView.setScaleX(lineFlipped ? -1 : 1);
        return lineFlipped;
    }

    // ---------------- head view ----------------

    class HeadCallback implements CameraHeadView.CameraHeadCallback {

        @Override
        public void onClose() {
            CameraPage.this.onBack();
        }

        @Override
        public void onToPatchCamera() {
            // Only the state changes here; getCameraState reports 5 until the patch dialog's OK
            // sets -1.
            cameraState = 5;
            uiController.showTip(getContext().getString(com.elnenor.mancameramini.R.string.camera_pactch_one));
        }

        @Override
        public void onSwitchCamera() {
            RenderState state = cameraView.getRenderHelper();
            if (state != null) {
                // Switches between camera ids 0 and 1; any other id goes to 0.
                state.switchCamera(state.cameraId == 0 ? 1 : 0);
            }
        }

        @Override
        public void onCameraSizeClick() {
            uiController.headView.toggleCameraSizePanel();
        }

        @Override
        public void onMenuShown(Boolean display) {
        }

        @Override
        public void onFastTakeChanged(boolean enabled) {
            config.flashLocked = enabled;
            // Locking the flash also forces it off, in the config and the static mode alike.
            if (enabled) {
                onFlashChanged("off");
            }
        }

        @Override
        public void onFlashChanged(String mode) {
            config.flashMode = mode;
            // The static copy is what takePicture and getFlashMode read.
            flashMode = mode;
        }

        @Override
        public void onTouchTakeChanged(boolean enabled) {
            config.touchTakeOn = enabled;
            // With touch take on, a click on the preview shoots; the preview's touch listener
            // returns false so the click gets through.
            cameraView.setOnClickListener(enabled ? v -> onShutter() : null);
        }

        @Override
        public void onCountdownChanged(int taken) {
            config.countdownSeconds = taken;
        }

        @Override
        public void onVideoFlashChanged(String mode) {
            config.videoFlashMode = mode;
            CameraHandler h = cameraHandler();
            if (h != null) {
                // Message 6 carries the video flash mode to the camera handler; with no handler
                // yet, only the config keeps it.
                h.sendMessage(h.obtainMessage(6, mode));
            }
        }

        @Override
        public void onVideoCountdownChanged(boolean open) {
            config.videoCountdownOn = open;
        }

        /** 0 9:16, 1 3:4, 2 1:1, 4 full: the preview is cut to that ratio of the screen width. */
        @Override
        public void onCameraSizeChanged() {
            config.cameraSizeMode = uiController.headView.cameraSizeMode;
            uiController.headView.updateCameraSizeIcons();
            // Before the first layout getWidth() is 0, so the screen width stands in.
            int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int mode = config.cameraSizeMode;
            // For a width of 1080, mode 2 gives 1080, mode 1 gives 1440 and mode 0 gives 1920; any
            // other mode fills the parent.
            int h = mode == 2 ? w : mode == 1 ? w * 4 / 3 : mode == 0 ? w * 16 / 9 : FrameLayout.LayoutParams.MATCH_PARENT;
            cameraView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h));
        }

        @Override
        public void showTip(String str) {
            uiController.showTip(str);
        }
    }

    // ---------------- bottom view, beauty and filter ----------------

    @Override
    public void onAlbumClick() {
        site.openEditPage(getContext(), new HashMap<>());
    }

    @Override
    public void onBeautyClick() {
        // The beauty panel is built on the first click; later clicks only toggle its visibility.
        if (uiController.beautyShapeView == null) {
            uiController.showBeautyShapeView(new BeautyFeatureSet.FeatureSetBuilder().setType(3).setUserMode(config.getUserMode()).build(getContext()));
        } else {
            uiController.beautyShapeView.setVisibility(uiController.beautyShapeView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFilterClick() {
        if (uiController.filterView == null) {
            uiController.showFilterView(this);
            // Themes are loaded once, when the filter view is first created.
            uiController.filterView.setThemes(FilterThemeLoader.loadFilterThemes(getContext(), false));
        } else {
            uiController.filterView.setVisibility(uiController.filterView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFilterApplied(FilterRes res, boolean user) {
        filterRes = res;
        // A null filter resets the strength to 100. Both fields are kept for the next surface and
        // for the preview page params, since the renderer task is dropped when no render thread
        // exists.
        filterAlpha = res != null ? res.m_filterAlpha : 100;
        postToRenderer(m -> {
            m.setColorFilterRes(res);
            m.setFilterResAlpha(filterAlpha);
        });
    }

    @Override
    public void onAlphaChanged(int p, int s) {
        filterAlpha = p;
        // The new strength is stored for the next shot's params and the next surface, even if the
        // renderer is not up.
        postToRenderer(m -> m.setFilterResAlpha(p));
    }

    @Override
    public void onArtSelected(int groupId) {
        // Kept so the next preview page gets it as filter_theme_id.
        filterThemeId = groupId;
        HashMap<String, Object> map = new HashMap<>();
        map.put("art_id", groupId);
        site.openThemeIntroDirectPage(getContext(), map);
    }

    @Override
    public void onShapeChanged(int index, ShapeData shapeData) {
        applyShape(shapeData);
    }

    @Override
    public void onItemClicked(int position, AbsAdapter.ItemInfo item) {
    }

    @Override
    public void onToggle(boolean isShowStr) {
        postToRenderer(m -> m.setFaceDataDisabled(isShowStr));
    }

    @Override
    public void onReset() {
    }

    private void applyShape(ShapeData shapeData) {
        // A null shape is ignored.
        if (shapeData != null) {
            postToRenderer(m -> m.setShapeData(shapeData));
        }
    }

    private interface RendererTask {
        void run(RenderFilterManager manager);
    }

    /**
     * Runs the task on the render thread's event loop with its manager. With no render thread or
     * loop the task is dropped, and it also does nothing if the loop's manager is not a
     * RenderFilterManager.
     */
    private void postToRenderer(RendererTask task) {
        RenderThread thread = getRenderThreadOf(this);
        if (thread != null && thread.getEventLoop() != null) {
            thread.getEventLoop().postTask((rt, m) -> {
                if (m instanceof RenderFilterManager) {
                    task.run((RenderFilterManager) m);
                }
            });
        }
    }

    // ---------------- authority and routes ----------------

    @Override
    public void onAuthorityClose() {
        site.openDefaultPage(getContext(), null);
    }

    @Override
    public void onGotoHelper() {
        site.openGuidePage(getContext());
    }

    // ---------------- video ----------------

    private CameraHandler cameraHandler() {
        RenderState state = cameraView.getRenderHelper();
        return state != null ? state.getCameraHandler() : null;
    }

    /** Starts a clip into the camera folder (after 3 s when the video countdown is on), or ends the one running. */
    @Override
    public void onRecord() {
        if (!recording && config.isVideoCountdownOn()) {
            // A tap during the video countdown is ignored, so only one countdown runs.
            if (handler.hasMessages(101)) {
                return;
            }
            // The video countdown is a fixed 3 seconds, unlike the photo timer, which comes from
            // the config.
            countdown = 3;
            handler.sendEmptyMessage(101);
        } else {
            record();
        }
    }

    private void record() {
        CameraHandler h = cameraHandler();
        if (h == null) {
            // Without a camera handler nothing changes, the recording flag included.
            return;
        }
        if (!recording) {
            String path = StoragePaths.getCameraPath() + File.separator + "VID_" + System.currentTimeMillis() + ".mp4";
            // Each clip is named by the current time in milliseconds and listed before recording
            // starts.
            clips.add(path);
            cameraView.getRenderHelper().getCameraThread().setVideoBitrate(VideoConfig.videoBitrate * 1000);
            // Message 7 with a path starts a clip into that file; message 7 with null ends it.
            h.sendMessage(h.obtainMessage(7, path));
            uiController.shutterView.setType(2);
        } else {
            h.sendMessage(h.obtainMessage(7, null));
            uiController.shutterView.setType(1);
        }
        recording = !recording;
        // the photo/video switch waits until the clip is ended
        uiController.captureModeView.setVisibility(recording ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDeleteVideo() {
        // Only while no clip is running: the last clip's path and its file are removed.
        if (!recording && !clips.isEmpty()) {
            new File(clips.remove(clips.size() - 1)).delete();
        }
    }

    @Override
    public void onNextVideo() {
        // A running clip is ended first; then every clip file is announced to the media scanner
        // and the list is emptied.
        if (recording) {
            onRecord();
        }
        for (String clip : clips) {
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(clip))));
        }
        clips.clear();
    }

    @Override
    public void onShowMusicTip() {
    }

    @Override
    public void onShowMusicScript() {
    }
}
