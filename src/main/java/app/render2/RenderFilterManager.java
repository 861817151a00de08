/*
 * Runs a chain of OpenGL ES filters over camera preview frames and still captures. Filter
 * instances sit in a map keyed by small integer slots, and each frame drawFrame walks the slots in
 * ascending order. It renders each enabled filter into the main framebuffer and the last one to
 * the screen. onRelease builds the filters and groups, setTouchZoom fixes the view and texture
 * sizes, and onStop then sizes the framebuffers, so drawing needs all three first. Setters such as
 * setShapeData and setColorFilterRes only store parameters and flags, which drawFrame turns into
 * per-slot enable states at the start of every frame. captureBitmap reuses the chain off-screen
 * and reads pixels back, while postToGlThread redraws the latest result through the display
 * filter.
 */
package app.render2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.camera.beautyShape.bean.ShapeData;
import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.DisplayFilter;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.base.IFilter;
import com.elnenor.gl.filter.beauty.BeautyFilterGroup;
import com.elnenor.gl.filter.beauty.BeautySharpFilter;
import com.elnenor.gl.filter.beauty.SkinColorFilter;
import com.elnenor.gl.filter.camera.CameraFilterGroup;
import com.elnenor.gl.filter.color.CircleBlurFilter;
import com.elnenor.gl.filter.color.ColorFilterGroup;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.makeup.MakeUpFilterGroup;
import com.elnenor.gl.filter.makeup.MakeUpWrapFilter;
import com.elnenor.gl.filter.makeup.MouthTeethFilter;
import com.elnenor.gl.filter.segmentfigure.BgSeparateFilter;
import com.elnenor.gl.filter.shape.BeautifyFilterGroup;
import com.elnenor.gl.filter.shape.BeautifyFilterV3;
import com.elnenor.gl.filter.specialeffects.CartoonFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectsFilterGroup;
import com.elnenor.mancamera2017.CameraConfig;
import com.elnenor.setting.AppUserMode;

import app.data.ImageRequest;
import app.video.RenderListener;
import app.video.VideoPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * isMale() and userMode, used below, come from UserModeBase. The RenderListener callbacks are
 * implemented here with bodies that build, size, draw and release GL objects, so they must run on
 * the thread that owns the GL context.
 */
public class RenderFilterManager extends UserModeBase implements RenderListener<IFace> {
    private final String logTag = "vvv " + RenderFilterManager.class.getSimpleName();

    /**
     * Set to true in the constructor, so the camera group starts on filter 3 rather than 0, and
     * isRunning reports this value.
     */
    private final boolean supportsBeauty;
    /**
     * When false, drawFrame and setShapeData halve the smoothing strength, and drawFrame forces
     * beauty on while no face is tracked.
     */
    private boolean faceDataDisabled;
    private boolean smoothingEnabled = false;
    private boolean yuvFilter;
    private boolean captureMode;
    private boolean videoMode;
    private boolean videoResReady;
    /**
     * When false, the draw-type shortcut in drawFrame multiplies orientationMatrix into its
     * texture matrix, and captureBitmap flips the background mask.
     */
    private boolean notMirror = true;
    private boolean overlayEnabled;
    private boolean overlayMirror;
    /**
     * Set by setRotation to true only for rotation 6 and returned by isReady. Inside drawFrame it
     * gates the copies into the secondary framebuffer.
     */
    private boolean textureMode;
    private boolean mirrored;

    private int cameraWidth;
    private int cameraHeight;

    private CameraFilterGroup cameraGroup;
    private BeautyFilterGroup beautyGroup;
    private ColorFilterGroup colorGroup;
    private SpecialEffectsFilterGroup specialEffectsGroup;
    private CompositeFilterGroup compositeGroup;
    private MakeUpFilterGroup makeUpGroup;
    private BeautifyFilterGroup beautifyGroup;
    /**
     * Main multi-texture target of the chain, created in onStop with the texture size.
     * getInputTexture reads its previous texture so each pass consumes the output of the one
     * before.
     */
    private GLFramebuffer mainFramebuffer;
    /**
     * Holds a copy of the chain's output once slot 9 or higher is reached in texture mode. The
     * draw-type shortcut reads from it when second is set.
     */
    private GLFramebuffer secondaryFramebuffer;
    /**
     * Created in setRotation at view size when overlay capture is enabled with mirroring. It
     * receives one draw of slot 16 and is later shown by postToGlThread.
     */
    private GLFramebuffer overlayFramebuffer;
    private GLFramebuffer tempFramebuffer;
    /**
     * True when the last bind of secondaryFramebuffer succeeded, meaning it holds a usable copy
     * for the next shortcut draw.
     */
    private boolean second;
    /**
     * Result of mainFramebuffer.bindNext for the current pass. False marks the current filter as
     * the last in the chain, which then draws to the default framebuffer.
     */
    private boolean next;
    private boolean texture;

    private Context context;
    private float[] orientationMatrix;
    private float[] flipMatrix;
    private float[] transformMatrix;
    private float[] combineMatrix;
    private float[] customMatrix;

    private CameraConfig cameraConfig;
    private AbstractFilter currentFilter;
    private AbstractFilter nextFilter;
    private AbstractFilter defaultFilter;
    /**
     * Slots used in the shown code: 0 camera group filter, 1 beauty group filter, 2 sharpening, 3
     * skin colour, 4 makeup group pre-init filter, 5 shape V3, 7 circle blur, 8 background
     * separation, 9 colour group filter, 10 special effect, 11 cartoon, 15 display, 16 texture
     * copy. The ascending key order is the draw order.
     */
    private HashMap<Integer, AbstractFilter> filterMap;

    private final boolean yuvDefault = false;
    /**
     * Scale from view size to texture size. For example, a 1080x1920 view at 0.5 gives 540x960
     * textures, and filters receive the same value.
     */
    private float renderScale = 1;
    private int viewWidth;
    private int viewHeight;
    private int textureWidth;
    private int textureHeight;
    /**
     * viewRect spans the on-screen view and renderRect the scaled texture. Both start at 0,0, so
     * passing right and bottom to glViewport as width and height is correct.
     */
    private final Rect viewRect;
    private final Rect renderRect;
    private Rect cropRect;

    private int lastFilterIndex = -1;
    private Integer currentKey = 0;
    private Integer nextKey = 0;
    private boolean beautyEnabled = true;
    private boolean skinWhitenEnabled;
    private boolean shapeEnabled = true;
    private boolean teethEnabled = true;
    private boolean makeUpEnabled;
    private final boolean mirrorDisabled = true;
    private boolean blendEnabled;
    /**
     * Set when the last filter of a chain is drawn and cleared after the copy into the secondary
     * framebuffer. Together with drawTypeEnabled it routes the next frame to the shortcut redraw.
     */
    private boolean pendingDraw = true;
    private boolean drawTypeEnabled;
    private boolean specialEffectActive;
    private boolean filterTypeTwo;
    private boolean colorFilterActive;
    private boolean smoothEnabled = true;
    private boolean lipEnabled;
    private VideoPlayer videoRes;
    private CircleBlurFilter circleBlurFilter;
    private SkinColorFilter skinColorFilter;

    private final Drawable2d quad;
    /**
     * Shared identity used as the default MVP and texture matrix. It is never written after the
     * constructor, so it can be passed to any filter.
     */
    private final float[] identityMatrix;

    private float aspectRatio;
    private IBeautyData shapeData;

    public RenderFilterManager(Context context) {
        super(context);
        this.context = context;
        filterMap = new HashMap<>();

        identityMatrix = new float[16];
        Matrix.setIdentityM(identityMatrix, 0);
        quad = new Drawable2d();

        viewRect = new Rect();
        renderRect = new Rect();
        cropRect = new Rect();

        supportsBeauty = true;
    }

    @Override
    public void onStart() {
        // Clears per-filter state left from an earlier session before the video player is created.
        // The player is created only once and reused across starts.
        resetFilterData();

        if (videoRes == null) {
            videoRes = new VideoPlayer(context);
        }
    }

    @Override
    public void onStop() {
        // Framebuffers are created only after setTouchZoom has produced a positive texture size.
        // Each one is rebuilt when isNeedInitAgain reports a size change, and the old one is
        // destroyed first to free its GL objects.
        if (textureWidth > 0 && textureHeight > 0) {
            if (mainFramebuffer == null || mainFramebuffer.isNeedInitAgain(textureWidth, textureHeight)) {
                if (mainFramebuffer != null) {
                    mainFramebuffer.destroy();
                }
                mainFramebuffer = new GLFramebuffer(5, textureWidth, textureHeight);
                mainFramebuffer.setDoClearMask(false);
                // Marks the chain as able to render into the main framebuffer. Until this is set,
                // drawFrame never looks for a next filter, so the first filter it finds draws
                // straight to the screen.
                framebufferReady = true;
            }
            if (secondaryFramebuffer == null || secondaryFramebuffer.isNeedInitAgain(textureWidth, textureHeight)) {
                if (secondaryFramebuffer != null) {
                    secondaryFramebuffer.destroy();
                }
                secondaryFramebuffer = new GLFramebuffer(textureWidth, textureHeight);
                secondaryFramebuffer.setDoClearMask(false);
            }
        }

    }

    @Override
    public void setRotation(int rotation) {
        // Only rotation value 6 turns on texture mode. Any other value turns it off.
        textureMode = rotation == 6 ? true : false;

        if (overlayEnabled && overlayMirror && overlayFramebuffer == null) {
            overlayFramebuffer = new GLFramebuffer(viewWidth, viewHeight);
        }

        // Latches videoResReady once the player is seen playing, so slot 8 in drawFrame starts
        // receiving the video texture and matrix. Each call also refreshes the video frame.
        if (videoMode && videoRes != null && videoRes.isPlaying()) {
            videoResReady = true;
            videoRes.updateTexture();
        }
    }

    @Override
    public void setTouchZoom(int viewW, int viewH, float ratio) {
        // Ignores non-positive sizes and ratios, so a zero size from layout leaves the previous
        // sizes and filters untouched.
        if (viewW > 0 && viewH > 0 && !(ratio <= 0)) {
            viewWidth = viewW;
            viewHeight = viewH;
            renderScale = ratio;
            // Height over width of the view. postToGlThread compares it with 16/9 to decide how
            // the overlay is shown.
            aspectRatio = viewH * 1.0f / viewW;

            textureWidth = Math.round(viewW * ratio);
            textureHeight = Math.round(viewH * ratio);

            viewRect.set(0, 0, viewWidth, viewHeight);
            renderRect.set(0, 0, textureWidth, textureHeight);
            // Sets the viewport to the scaled texture size. Every map filter and every group below
            // then gets the same scale and size so their passes match the framebuffer dimensions.
            GLES20.glViewport(renderRect.left, renderRect.top, renderRect.right, renderRect.bottom);

            if (filterMap != null) {
                for (Map.Entry<Integer, AbstractFilter> entry : filterMap.entrySet()) {
                    AbstractFilter filter = entry.getValue();
                    if (filter != null) {
                        filter.setRenderScale(renderScale);
                        filter.setViewSize(textureWidth, textureHeight);
                    }
                }
            }

            if (defaultFilter != null) {
                defaultFilter.setRenderScale(renderScale);
                defaultFilter.setViewSize(textureWidth, textureHeight);
            }

            if (cameraGroup != null) {
                cameraGroup.setRenderScale(renderScale);
                cameraGroup.setViewSize(textureWidth, textureHeight);
            }

            if (beautyGroup != null) {
                beautyGroup.setRenderScale(renderScale);
                beautyGroup.setViewSize(textureWidth, textureHeight);
            }

            if (colorGroup != null) {
                colorGroup.setRenderScale(renderScale);
                colorGroup.setViewSize(textureWidth, textureHeight);
            }

            if (specialEffectsGroup != null) {
                specialEffectsGroup.setRenderScale(renderScale);
                specialEffectsGroup.setViewSize(textureWidth, textureHeight);
            }

            if (makeUpGroup != null) {
                makeUpGroup.setRenderScale(renderScale);
                makeUpGroup.setViewSize(textureWidth, textureHeight);
            }
            if (beautifyGroup != null) {
                beautifyGroup.setRenderScale(renderScale);
                beautifyGroup.setViewSize(textureWidth, textureHeight);
            }
        }
    }

    @Override
    public void onPause() {
        if (filterMap != null) {
            for (Map.Entry<Integer, AbstractFilter> entry : filterMap.entrySet()) {
                IFilter filter = entry.getValue();
                if (filter != null) {
                    // Asks each mapped filter to load its next texture. Groups are not visited,
                    // but their filters reach this loop only if drawFrame has already put them
                    // into slots.
                    filter.loadNextTexture(true);
                }
            }
        }
    }

    @Override
    public void onFrameData(final byte[] camera, final int width, final int height) {
        if (cameraGroup != null) {
            // Hands the raw camera bytes to the camera group. This is a no-op until onRelease has
            // built the group.
            cameraGroup.updatePreviewFrame(camera, width, height);
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        // Releases the whole pipeline: each mapped filter's program, every group, the default
        // filter, all framebuffers, the video player and cached face data. The mirror argument is
        // forwarded to each group's release. Afterwards filterMap is null, so putFilter and
        // getFilter do nothing and drawFrame returns early.
        context = null;
        currentKey = null;
        nextKey = null;
        currentFilter = null;
        nextFilter = null;

        if (filterMap != null) {
            for (Map.Entry<Integer, AbstractFilter> entry : filterMap.entrySet()) {
                AbstractFilter filter = entry.getValue();
                if (filter != null) {
                    filter.releaseProgram();
                }
            }
            filterMap.clear();
            filterMap = null;
        }

        if (cameraGroup != null) {
            cameraGroup.release(mirror);
            cameraGroup = null;
        }
        if (beautyGroup != null) {
            beautyGroup.release(mirror);
            beautyGroup = null;
        }
        if (colorGroup != null) {
            colorGroup.release(mirror);
            colorGroup = null;
        }
        if (specialEffectsGroup != null) {
            specialEffectsGroup.release(mirror);
            specialEffectsGroup = null;
        }
        if (compositeGroup != null) {
            compositeGroup.release(mirror);
            compositeGroup = null;
        }
        if (makeUpGroup != null) {
            makeUpGroup.release(mirror);
            makeUpGroup = null;
        }
        if (beautifyGroup != null) {
            beautifyGroup.release(mirror);
            beautifyGroup = null;
        }

        if (defaultFilter != null) {
            defaultFilter.releaseProgram();
            defaultFilter = null;
        }

        if (mainFramebuffer != null) {
            mainFramebuffer.destroy();
            mainFramebuffer = null;
        }
        if (secondaryFramebuffer != null) {
            secondaryFramebuffer.destroy();
            secondaryFramebuffer = null;
        }
        if (overlayFramebuffer != null) {
            overlayFramebuffer.destroy();
            overlayFramebuffer = null;
        }
        // Reset along with the framebuffers, so a later drawFrame cannot try to chain into a
        // destroyed mainFramebuffer before onStop runs again.
        framebufferReady = false;
        shapeData = null;

        if (tempFramebuffer != null) {
            tempFramebuffer.destroy();
            tempFramebuffer = null;
        }

        if (videoRes != null) {
            videoRes.release();
            videoRes = null;
        }
        FaceDataHelper.getInstance().clearAll();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Camera frame size goes only to the camera and beauty groups. The other filters work at
        // texture size.
        cameraWidth = width;
        cameraHeight = height;
        if (cameraGroup != null) {
            cameraGroup.setCameraSize(cameraWidth, cameraHeight);
        }
        if (beautyGroup != null) {
            beautyGroup.setCameraSize(cameraWidth, cameraHeight);
        }
    }

    @Override
    public void onRelease() {
        // Each filter and group is created only if absent, so repeated calls are idempotent. A
        // constructor that throws leaves its slot or field empty without stopping the others.
        if (cameraGroup == null) {
            try {
                cameraGroup = new CameraFilterGroup(context);
                // 初始化 CameraFilterGroup
                cameraGroup.changeFilterById(supportsBeauty ? 3 : 0);
            } catch (Exception e) {
                e.printStackTrace();
                cameraGroup = null;
            }
        }

        // All slots except the display filter depend on the native library initialising with a
        // result of 0. On failure only slot 15 is created, so the chain is reduced to the camera
        // filter and the display filter.
        if (PGLNativeIpl.PGLNativeInit(context) == 0) {
            if (getFilter(8) == null) {
                try {
                    putFilter(8, new BgSeparateFilter(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (beautyGroup == null) {
                try {
                    beautyGroup = new BeautyFilterGroup(context);
                    // Reapplies the current user mode now that the beauty group exists, which
                    // selects its inner filter and the slot 3 default.
                    setUserMode(userMode);
                } catch (Exception e) {
                    e.printStackTrace();
                    beautyGroup = null;
                }
            }

            AbstractFilter filter = getFilter(2);
            if (filter == null) {
                try {
                    filter = new BeautySharpFilter(context);
                    putFilter(2, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (makeUpGroup == null) {
                try {
                    makeUpGroup = new MakeUpFilterGroup(context);
                    // Slot 4 takes the makeup group's pre-initialised filter 7.
                    filter = makeUpGroup.preInitFilter(7);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    makeUpGroup = null;
                }
                if (filter != null) {
                    putFilter(4, filter);
                }
            }

            // Must run after the makeup group is built, because the shape filter's wrap filter is
            // bound to makeUpGroup.
            createBeautifyV3Filter();
            createSkinColorFilter();

            if (colorGroup == null) {
                try {
                    colorGroup = new ColorFilterGroup(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    colorGroup = null;
                }
            }

            if (compositeGroup == null) {
                try {
                    compositeGroup = new CompositeFilterGroup(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    compositeGroup = null;
                }
            }

            filter = getFilter(10);
            if (filter == null) {
                try {
                    filter = new SpecialEffectFilter(context);
                    putFilter(10, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The special-effects group is created and attached only when slot 10 was filled
                // in this call.
                if (filter != null && specialEffectsGroup == null) {
                    specialEffectsGroup = new SpecialEffectsFilterGroup(context);
                    filter.setFilterGroups(specialEffectsGroup);
                }
            }

            filter = getFilter(11);
            if (filter == null) {
                try {
                    filter = new CartoonFilter(context);
                    putFilter(11, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            createCircleBlurFilter();

            filter = getFilter(16);
            if (filter == null) {
                try {
                    filter = new TextureFilter(context);
                    // Slot 16 is kept disabled so the chain never hops to it. It is drawn directly
                    // by the overlay step in drawFrame.
                    filter.setFilterEnable(false);
                    putFilter(16, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        createDisplayFilter();
    }

    @Override
    public void onDestroy() {
        if (videoRes != null) {
            videoRes.release();
            videoRes = null;
        }
    }

    @Override
    public void setTracks(ArrayList<IFace> faces) {
        FaceDataHelper.getInstance().setFaceData(faces);
    }

    @Override
    public boolean isReady() {
        // True only while the last setRotation call passed 6.
        return textureMode;
    }

    @Override
    public boolean isRunning() {
        return supportsBeauty;
    }

    @Override
    public void drawFrame(float[] matrix, int textureId, float[] texMatrix) {
        // Adapts the listener call to the full draw, using the shared full-screen quad for the
        // vertex and texture-coordinate buffers.
        drawFrame(matrix, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(), texMatrix, quad.getTexCoordArray(), textureId, quad.getTexCoordStride());
    }

    private boolean framebufferReady;

    private void drawFrame(float[] mvpMatrix, FloatBuffer vertexArray, int vertexOffset, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texArray, int textureId, int texStride) {
        yuvFilter = false;

        // Beauty starts from beautyEnabled. It is turned off without shape data, for male users
        // with no smoothing, or for other users with neither smoothing nor whitening. It is then
        // forced back on while face data is allowed but no face is tracked.
        boolean beauty = beautyEnabled;
        if (shapeData == null || isMale() && shapeData.getSmoothSkin() <= 0
                || !isMale() && shapeData.getSmoothSkin() <= 0 && shapeData.getSkinWhitening() <= 0) {
            beauty = false;
        }
        if (!faceDataDisabled && FaceDataHelper.getInstance().getFace() == null) {
            beauty = true;
        }

        if (cameraGroup != null) {
            // When the camera group does beauty itself, the flag is handed to it and slot 1 is
            // disabled so smoothing is not applied twice.
            yuvFilter = cameraGroup.isYuvFilter();
            if (cameraGroup.hasBeauty()) {
                cameraGroup.setBeautyEnable(beauty);
                beauty = false;
            }

            if (cameraGroup.canSwitchToYuvFilter()) {
                if (cameraGroup.filterIsChange()) {
                    // Group filters can change between frames, so each changed group filter is put
                    // back into its slot before the enable states are set.
                    putFilter(0, cameraGroup.getFilter());
                }
            }
        }
        if (beautyGroup != null) {
            if (beautyGroup.filterIsChange()) {
                putFilter(1, beautyGroup.getFilter());
                // Re-sends strengths whenever the beauty group switches filters. For example,
                // smoothSkin 0.8 with face data allowed becomes 0.4, and whitening is zeroed for
                // male users.
                if (shapeData != null) {
                    float smoothSkin = shapeData.getSmoothSkin();
                    float skinWhitening = shapeData.getSkinWhitening();
                    if (isMale()) {
                        skinWhitening = 0;
                    }

                    if (!faceDataDisabled) {
                        smoothSkin *= 0.5f;
                    }
                    beautyGroup.setBeautyParams(smoothSkin, skinWhitening);
                }
            }
        }
        if (colorGroup != null) {
            if (colorGroup.filterIsChange()) {
                putFilter(9, colorGroup.getFilter());
            }
        }

        // Enable states are recomputed every frame from the stored flags, which overrides any
        // earlier setFilterEnabled call such as the one in setUserMode. Slot 7, the circle blur,
        // follows makeUpEnabled, and slot 4 turns off while lip data is active.
        setFilterEnabled(1, beauty);
        setFilterEnabled(2, shapeData != null && shapeData.getClarityAlpha() > 0);
        setFilterEnabled(3, skinWhitenEnabled);
        setFilterEnabled(6, smoothEnabled);
        setFilterEnabled(7, makeUpEnabled);
        setFilterEnabled(4, teethEnabled && !lipEnabled);
        setFilterEnabled(5, shapeEnabled);
        setFilterEnabled(13, false);
        setFilterEnabled(10, specialEffectActive);
        setFilterEnabled(11, filterTypeTwo);
        setFilterEnabled(9, colorFilterActive);
        setFilterEnabled(8, videoMode);

        if (filterMap == null || filterMap.isEmpty()) {
            return;
        }

        // Draw-type shortcut: instead of running the chain, this redraws the filter left in
        // currentFilter by the previous frame. It uses the secondary copy when second is set, or
        // otherwise the current input. Outside texture mode it clears to opaque red.
        if (drawTypeEnabled && pendingDraw) {
            GLES20.glViewport(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
            if (textureMode && currentFilter != null) {
                setBlendEnabled(currentFilter.isNeedBlend());

                float[] matrix = identityMatrix;
                if (!notMirror && orientationMatrix != null) {
                    if (combineMatrix == null) {
                        combineMatrix = new float[16];
                    }
                    // Only the orientation matrix is applied here, because multiplying by identity
                    // leaves it unchanged. combineMatrix is allocated once and reused.
                    Matrix.multiplyMM(combineMatrix, 0, orientationMatrix, 0, matrix, 0);
                    matrix = combineMatrix;
                }
                transformMatrix = matrix;

                int textureId2 = second && secondaryFramebuffer != null ? secondaryFramebuffer.getTextureId() : getInputTexture(textureId);
                if (customMatrix != null) {
                    currentFilter.onDraw(customMatrix, vertexArray, vertexOffset, vertexCount, coordsPerVertex, vertexStride, transformMatrix, texArray, textureId2, texStride);
                } else {
                    currentFilter.onDraw(mvpMatrix, vertexArray, vertexOffset, vertexCount, coordsPerVertex, vertexStride, transformMatrix, texArray, textureId2, texStride);
                }

                setBlendEnabled(false);
                return;
            } else {
                GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
                return;
            }
        }

        // 绑定目标窗口
        GLES20.glViewport(renderRect.left, renderRect.top, renderRect.right, renderRect.bottom);
        // Face data is converted once per chain pass before any filter reads it.
        FaceDataHelper.getInstance().checkAndConvertData();

        currentKey = 0;
        nextKey = 0;
        currentFilter = null;
        nextFilter = null;
        next = false;
        second = false;

        // During capture the main framebuffer is not reset, so the texture captureBitmap drew into
        // stays available as input.
        if (mainFramebuffer != null && !captureMode) {
            mainFramebuffer.reset();
        }

        // Walks slots 0 to 17 at most 17 times. The first slot holding a filter is drawn whatever
        // its enable flag. Later hops go through nextKey, which lands only on filters that report
        // enabled, and slots in between are skipped. Example: with filters at 0, 1, 9 and 15, and
        // 1 disabled, the passes are 0, 9 and 15.
        for (int loop = 0; loop < 17 && currentKey <= 17; loop++) {
            currentFilter = filterMap.get(currentKey);
            if (currentFilter != null && isFilterAvailable(currentKey)) {
                // find the next enabled filter and render the current one into the framebuffer
                nextKey = currentKey + 1;
                next = false;
                int candidate = nextKey;
                // Searches keys up to 16 for the next enabled filter. Only when one exists does
                // the current filter render into mainFramebuffer via bindNext. Without
                // framebufferReady, or with no enabled successor, next stays false.
                while (framebufferReady && candidate < 17 && nextKey <= 17) {
                    nextFilter = filterMap.get(nextKey);
                    if (nextFilter == null || !isFilterAvailable(nextKey) || !nextFilter.isFilterEnable() || mainFramebuffer == null) {
                        nextKey = nextKey + 1;
                        candidate++;
                        continue;
                    }
                    currentFilter.setFramebuffer(mainFramebuffer);
                    if (currentKey == 9) {
                        // Before the colour filter renders into the framebuffer, the composite
                        // group is attached to it.
                        colorGroup.getFilter().setFilterGroups(compositeGroup);
                    }
                    next = mainFramebuffer.bindNext(true);
                    break;
                }

                setBlendEnabled(currentFilter.isNeedBlend());

                // 调整矩阵
                float[] matrix = identityMatrix;
                // Slot 0 receives the camera texture matrix. During capture, slot 15 also receives
                // the capture matrix, and every other pass uses identity because it reads
                // framebuffer textures.
                if (currentKey == 0) {
                    matrix = texMatrix;
                } else if (captureMode) {
                    if (currentKey == 15) {
                        matrix = texMatrix;
                    }
                }
                transformMatrix = matrix;

                // Uses the framebuffer's previous texture when it is valid (1 or more). Otherwise
                // it falls back to the caller's texture, which is what the first pass sees.
                int currentTextureId = getInputTexture(textureId);
                // No successor was found, so this filter is the last. It draws to the default
                // framebuffer at view size, possibly after a copy into the secondary framebuffer,
                // and ends the frame.
                if (!next) {
                    pendingDraw = true;
                    if (mainFramebuffer != null) {
                        mainFramebuffer.setHasBind(false);
                    }

                    float[] drawMatrix = mvpMatrix;
                    if (mirrored) {
                        // The mirrored draw swaps the MVP for flipMatrix, a 180 degree rotation
                        // about z.
                        drawMatrix = flipMatrix;
                    }

                    if (textureMode) {
                        if (texture) {
                            if (pendingDraw && secondaryFramebuffer != null && (second = secondaryFramebuffer.bind(true))) {
                                currentFilter.onDraw(drawMatrix, vertexArray, vertexOffset, vertexCount, coordsPerVertex, vertexStride, transformMatrix, texArray, currentTextureId, texStride);
                                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                            }

                            if (!second && currentKey != 0) {
                                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                            }
                        } else {
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        }
                    } else {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }

                    if (drawTypeEnabled && !pendingDraw) {
                        GLES20.glViewport(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
                    } else {
                        GLES20.glViewport(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
                    }

                    currentFilter.onDraw(drawMatrix, vertexArray, vertexOffset, vertexCount, coordsPerVertex, vertexStride, transformMatrix, texArray, currentTextureId, texStride);
                    setBlendEnabled(false);
                    setBlendEnabled(false);
                    return;
                }

                // Slot 8 is fed the video texture, its transform and its size only after
                // setRotation has seen the player running.
                if (currentKey == 8 && videoResReady && ((BgSeparateFilter) currentFilter).isVideoRes()) {
                    ((BgSeparateFilter) currentFilter).setVideoSize(videoRes.getWidth(), videoRes.getHeight());
                    ((BgSeparateFilter) currentFilter).setMatrixAndId(videoRes.getTransformMatrix(), videoRes.getTextureId());
                }

                // One-shot: the first pass at slot 9 or later also draws the slot 16 copy filter
                // into the overlay framebuffer. overlayEnabled is then cleared, so
                // setOverlayEnabled must be called again for another overlay.
                if (overlayEnabled && overlayMirror && currentKey >= 9 && overlayFramebuffer != null) {
                    overlayEnabled = false;
                    IFilter filter = filterMap.get(16);
                    if (filter != null) {
                        overlayFramebuffer.bind(true);
                        filter.onDraw(mvpMatrix, vertexArray, vertexOffset, vertexCount, coordsPerVertex, vertexStride, transformMatrix, texArray, currentTextureId, texStride);
                        overlayFramebuffer.unbind();
                    }

                }

                currentFilter.onDraw(mvpMatrix, vertexArray, vertexOffset, vertexCount, coordsPerVertex, vertexStride, transformMatrix, texArray, currentTextureId, texStride);
                if (textureMode && !texture) {
                    // In texture mode, once the chain reaches slot 9 or later, the main
                    // framebuffer's current output is copied once per frame into the secondary
                    // framebuffer through a lazily created DefaultFilter. The caller's texture is
                    // used if no framebuffer texture exists.
                    if (nextKey >= 9 && pendingDraw && secondaryFramebuffer != null) {
                        pendingDraw = false;
                        if (second = secondaryFramebuffer.bind(true)) {
                            if (defaultFilter == null) {
                                defaultFilter = new DefaultFilter(context);
                                defaultFilter.setRenderScale(renderScale);
                                defaultFilter.setViewSize(textureWidth, textureHeight);
                            }
                            currentTextureId = mainFramebuffer.getCurrentTextureId();
                            if (currentTextureId < 1) {
                                currentTextureId = textureId;
                            }
                            defaultFilter.onDraw(mvpMatrix, vertexArray, vertexOffset, vertexCount, coordsPerVertex, vertexStride, transformMatrix, texArray, currentTextureId, texStride);
                            mainFramebuffer.unbind();
                        }
                    }
                    mainFramebuffer.rebind(true);
                }

                // In capture mode, slot 15 ends the pass, leaving its output in the bound
                // framebuffer for glReadPixels.
                if (captureMode && currentKey == 15) {
                    return;
                }
                // Advances straight to the enabled successor found above, so disabled slots in
                // between are not visited.
                currentKey = nextKey;
                currentFilter = nextFilter;
                nextFilter = null;
            } else {
                currentKey = currentKey + 1;
            }
        }
        setBlendEnabled(false);
    }

    private void putFilter(Integer key, AbstractFilter filter) {
        if (filterMap != null) {
            filterMap.put(key, filter);
        }
    }

    /**
     * Returns whether a filter existed in the slot. Empty slots are ignored silently.
     */
    private boolean setFilterEnabled(Integer key, boolean value) {
        AbstractFilter filter = getFilter(key);
        if (filter != null) {
            filter.setFilterEnable(value);
            return true;
        }
        return false;
    }

    private void setBlendEnabled(boolean value) {
        // Caches the last state so repeated calls cost no GL calls. This means direct glEnable or
        // glDisable of blending elsewhere would desynchronise the cache.
        if (value == blendEnabled) {
            return;
        }
        blendEnabled = value;

        if (blendEnabled) {
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Colour uses premultiplied-alpha "over" blending, with source ONE and destination
            // ONE_MINUS_SRC_ALPHA, while alpha adds up with ONE, ONE. Depth writes stay off during
            // blending.
            GLES20.glBlendFuncSeparate(
                    GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                    GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    private int getInputTexture(int id) {
        if (mainFramebuffer != null) {
            int currentId = mainFramebuffer.getPreviousTextureId();
            if (currentId >= 1) {
                id = currentId;
            }
        }
        return id;
    }

    private int mapFilterResId(int resId) {
        // Maps a colour resource id to a group filter id. 0 and unknown ids give 11, 1066300 to
        // 1066309 give 1 to 10 (for example 1066304 gives 5), and 2000000 is passed through.
        if (resId == 0) {
            return 11;
        }

        if (resId >= 1066300 && resId <= 1066309) {
            return resId - 1066299;
        }

        if (resId == 2000000) {
            return resId;
        }
        return 11;
    }

    private int getCameraCount() {
        // CameraConfig is created lazily on first use and cached.
        if (cameraConfig == null) {
            cameraConfig = new CameraConfig(context);
        }
        return cameraConfig.getCameraCount();
    }

    private boolean isFilterAvailable(Integer key) {
        return true;
    }

    private AbstractFilter getDisplayFilter() {
        return getFilter(15);
    }

    private AbstractFilter getFilter(Integer key) {
        if (filterMap == null) return null;
        return filterMap.get(key);
    }

    private void createBeautifyV3Filter() {
        AbstractFilter filter = getFilter(5);
        if (filter == null) {
            try {
                filter = new BeautifyFilterV3(context);
                putFilter(5, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The beautify group and makeup wrap are attached only when slot 5 was created in this
            // call. A failed group constructor still passes null to setFilterGroups.
            if (filter != null && beautifyGroup == null) {
                // 初始化BeautifyFilterGroup
                try {
                    beautifyGroup = new BeautifyFilterGroup(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    beautifyGroup = null;
                }
                filter.setFilterGroups(beautifyGroup);

                // 初始化MakeUpWrapFilter
                try {
                    MakeUpWrapFilter makeUpWrapFilter = new MakeUpWrapFilter(context);
                    makeUpWrapFilter.setFilterGroups(makeUpGroup);
                    ((BeautifyFilterV3) filter).setMakeUpWrapFilter(makeUpWrapFilter);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void createCircleBlurFilter() {
        AbstractFilter filter = getFilter(7);
        if (filter == null) {
            try {
                circleBlurFilter = new CircleBlurFilter(context);
                // circleBlurFilter is also kept in a field so setCircleBlurOrientation can reach
                // it without a map lookup.
                putFilter(7, circleBlurFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (filter != null) {
                filter.setRenderScale(renderScale);
                filter.setViewSize(textureWidth, textureHeight);
            }
        }
    }

    private void createSkinColorFilter() {
        AbstractFilter filter = getFilter(3);
        if (filter == null) {
            try {
                // skinColorFilter is also kept in a field so setShapeData can set its strength
                // directly.
                skinColorFilter = new SkinColorFilter(context);
                putFilter(3, skinColorFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (filter != null) {
                filter.setRenderScale(renderScale);
                filter.setViewSize(textureWidth, textureHeight);
            }
        }
    }

    private void createDisplayFilter() {
        AbstractFilter filter = getFilter(15);
        if (filter == null) {
            try {
                filter = new DisplayFilter(context);
                putFilter(15, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the data for drawFrame's beauty decisions and pushes strengths to each filter that
     * exists now. Filters created later receive beauty strengths only when drawFrame sees their
     * group change. A null argument turns off shape, whitening, teeth and lip handling.
     */
    public void setShapeData(ShapeData shapeData) {
        this.shapeData = shapeData;
        if (shapeData != null) {
            if (beautyGroup != null) {
                float smoothSkin = shapeData.getSmoothSkin();
                float skinWhitening = shapeData.getSkinWhitening();
                if (isMale()) {
                    skinWhitening = 0;
                }

                if (!faceDataDisabled) {
                    smoothSkin *= 0.5f;
                }
                beautyGroup.setBeautyParams(smoothSkin, skinWhitening);
            }

            if (skinColorFilter != null) {
                // Whitening through slot 3 is enabled only for male users with non-zero whitening,
                // which balances the whitening zeroed in the beauty group above.
                if (isMale() && shapeData.getSkinWhitening() != 0) {
                    skinWhitenEnabled = true;
                    skinColorFilter.setStrengthScale(shapeData.getSkinWhitening());
                } else {
                    skinWhitenEnabled = false;
                }
            }

            AbstractFilter filter = getFilter(2);
            if (filter instanceof BeautySharpFilter) {
                ((BeautySharpFilter) filter).setClarityAlpha(shapeData.getClarityAlpha());
            }

            filter = getFilter(4);
            if (filter instanceof MouthTeethFilter) {
                if (shapeData.getTeethWhitening() > 0) {
                    ((MouthTeethFilter) filter).setWhitenTeethParams(shapeData.getTeethWhitening());
                    teethEnabled = true;
                } else {
                    teethEnabled = false;
                }
            }

            filter = getFilter(5);
            if (filter instanceof BeautifyFilterV3) {
                shapeEnabled = true;
                ((BeautifyFilterV3) filter).setShapeData(shapeData);
                ((BeautifyFilterV3) filter).setMakeUpsData(shapeData);

                // Lip mode needs lip data with a resource and a non-zero alpha. drawFrame disables
                // slot 4 while it is on.
                lipEnabled = shapeData.getLipData() != null
                        && shapeData.getLipData().getLipRes() != null && shapeData.getLipData().getLipAlpha() != 0;
            }
        } else {
            shapeEnabled = false;
            skinWhitenEnabled = false;
            teethEnabled = false;
            lipEnabled = false;
        }
    }

    public void setSmoothEnabled(boolean value) {
        smoothEnabled = value;
    }

    /**
     * This flag drives the slot 7 enable state in drawFrame.
     */
    public void setSpecialEnabled(boolean value) {
        makeUpEnabled = value;
    }

    public void setCircleBlurOrientation(int orientation) {
        if (circleBlurFilter != null) {
            circleBlurFilter.setOrientation(orientation);
        }
    }

    public void setColorFilterRes(IColorFilterRes colorFilterRes) {
        if (colorFilterRes != null) {
            // Filter type 2 switches to the cartoon slot alone, turning off colour and special
            // effects. Any other type turns on the colour slot and maps its resource id.
            if (colorFilterRes.getFilterType() == 2) {
                specialEffectActive = false;
                colorFilterActive = false;
                filterTypeTwo = true;
            } else {
                colorFilterActive = true;
                filterTypeTwo = false;
                if (colorGroup != null) {
                    int key = mapFilterResId(colorFilterRes.getResId());
                    // Id 11 falls back to 0 unless the first filter data entry carries a resource.
                    // For example, id 0 with empty filter data gives key 0.
                    if (key == 11 && (colorFilterRes.getFilterData() == null || colorFilterRes.getFilterData().length < 1 || colorFilterRes.getFilterData()[0] == null || colorFilterRes.getFilterData()[0].getRes() == null)) {
                        key = 0;
                    }
                    // Order depends on the key: a real filter id is switched before data is
                    // applied, while key 0 gets its data before the switch.
                    if (key != 0) {
                        colorGroup.changeFilterById(key);
                        colorGroup.setFilterData(colorFilterRes);
                    } else {
                        colorGroup.setFilterData(colorFilterRes);
                        colorGroup.changeFilterById(key);
                    }
                }
                if (colorFilterRes.getSpecialEffectData() != null) {
                    AbstractFilter filter = getFilter(10);
                    if (filter != null && filter instanceof SpecialEffectFilter) {
                        // The special-effect slot turns on only if the filter accepts the data, as
                        // reported by its return value.
                        specialEffectActive = ((SpecialEffectFilter) filter).setSpecialEffectData(colorFilterRes.getSpecialEffectData());
                    }
                } else {
                    specialEffectActive = false;
                }
            }

        } else {
            specialEffectActive = false;
            colorFilterActive = false;
            filterTypeTwo = false;
        }
    }

    public void setFaceRectEnabled(boolean value) {
        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            ((DisplayFilter) filter).setFaceRectEnable(value);
        }
    }

    public void setFilterResAlpha(int value) {
        // Alpha is forwarded only while a colour filter is active, so values sent during cartoon
        // mode are dropped.
        if (colorFilterActive) {
            if (colorGroup != null) {
                colorGroup.setFilterResAlpha(value);
            }
        }
    }

    public void setFaceDataDisabled(boolean value) {
        faceDataDisabled = value;
    }

    public void setMirrored(boolean value) {
        mirrored = value;
        // The flip matrix is built once, a 180 degree z rotation, and reused on later calls.
        if (mirrored && flipMatrix == null) {
            flipMatrix = new float[16];
            Matrix.setIdentityM(flipMatrix, 0);
            Matrix.rotateM(flipMatrix, 0, 180, 0, 0, 1);
        }
    }

    public void setRatioAndOrientation2(float ratio, int orientation, int offset) {
        if (colorGroup != null) {
            colorGroup.setRatioAndOrientation(ratio, orientation, offset);
        }

        // The cast assumes slot 8 holds the BgSeparateFilter put there by onRelease.
        AbstractFilter filter = getFilter(8);
        if (filter != null) {
            ((BgSeparateFilter) filter).setRatioAndOrientation(ratio, orientation, offset);
        }
    }

    public void setNotMirror(boolean value) {
        notMirror = value;
    }

    public void setSpecialEffectRatio(float ratio, int left) {
        AbstractFilter filter = getFilter(10);
        if (filter != null && filter instanceof SpecialEffectFilter) {
            ((SpecialEffectFilter) filter).setRatio(ratio);
            ((SpecialEffectFilter) filter).setUpCut(left);
        }
    }

    public void setOverlayEnabled(boolean mirrored) {
        overlayEnabled = true;
        overlayMirror = mirrored;
        // Overlay capture needs full-resolution framebuffers. A reduced scale is raised to 1, and
        // onStop rebuilds the framebuffers at the new size.
        if (renderScale < 1) {
            setTouchZoom(viewWidth, viewHeight, 1);
            onStop();
        }
    }

    @Override
    public void setUserMode(@NonNull AppUserMode userMode) {
        super.setUserMode(userMode);

        if (beautyGroup != null) {
            // Male users get slot 3 on and beauty filter 5 with more than one camera, or 7
            // otherwise. Other users get slot 3 off and filter 4. drawFrame re-derives slot 3
            // every frame.
            if (isMale()) {
                setFilterEnabled(3, true);
                int pos = getCameraCount() > 1 ? 5 : 7;
                beautyGroup.changeFilterById(pos);
            } else {
                setFilterEnabled(3, false);
                beautyGroup.changeFilterById(4);
            }

        }
    }

    @Override
    public void setDrawType(boolean enable) {
        // Turns on drawFrame's shortcut path and tells the display filter which draw type to use.
        drawTypeEnabled = enable;

        AbstractFilter filter = getDisplayFilter();
        if (filter != null) {
            filter.setDrawType(enable);
        }
    }

    public Bitmap captureBitmap(ImageRequest request, int need) {
        if (request.getBitmap() == null) {
            return null;
        }
        // Capture mode changes drawFrame: no framebuffer reset, the capture matrix at slot 15, and
        // a return after slot 15. It is cleared before returning.
        captureMode = true;

        int texW = request.getTargetWidth();
        int texH = request.getTargetHeight();
        float srcW = texW;
        float srcH = texH;
        int rectX = Math.round(request.getRatioX() * srcW);
        int rectY = Math.round(request.getRatioY() * srcH);
        int rectW = texW;
        int rectH = texH;

        // Crops to the requested height/width ratio. For 1080x1920 (ratio about 1.78), request 1.0
        // gives rectH 1080 and, when cropped, rectY 420. Request 2.0 gives rectW 960 and rectX 60.
        float ratio1 = srcH * 1.0f / srcW;
        if (request.getRatio() != 0 && request.getRatio() != ratio1) {
            if (request.getRatio() > ratio1) {
                rectW = Math.round(srcH / request.getRatio());

                if (request.isCropped()) {
                    rectX = (texW - rectW) / 2;
                }
            } else {
                rectH = Math.round(request.getRatio() * srcW);

                if (request.isCropped()) {
                    rectY = (texH - rectH) / 2;
                }
            }
        }

        // Clamps the rectangle into the texture. For example, rectX 200 with rectW 960 in 1080
        // becomes 120.
        if (rectX + rectW > texW) {
            rectX = texW - rectW;
        }
        if (rectY + rectH > texH) {
            rectY = texH - rectH;
        }

        float[] texMatrix = new float[16];
        Matrix.setIdentityM(texMatrix, 0);

        // With need 0, the bitmap is uploaded and drawn once into the main framebuffer, which is
        // rebuilt at target size and scale 1, and pixels are read from it. Any other value runs
        // the full filter chain on the framebuffer's current texture.
        if (need == 0) {
            int textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, request.getBitmap());
            request.setBitmap(null);

            setTouchZoom(texW, texH, 1);
            onStop();

            // Rotates and flips about the texture centre: translate to 0.5, apply rotation and
            // quality flip, translate back. Quality 1 flips x, 2 flips y and 3 flips both.
            Matrix.translateM(texMatrix, 0, 0.5f, 0.5f, 0);
            Matrix.rotateM(texMatrix, 0, request.getRotation(), 0, 0, 1);
            if (request.getQuality() == 1) {
                Matrix.scaleM(texMatrix, 0, -1, 1, 1);
            } else if (request.getQuality() == 2) {
                Matrix.scaleM(texMatrix, 0, 1, -1, 1);
            } else if (request.getQuality() == 3) {
                Matrix.scaleM(texMatrix, 0, -1, -1, 1);
            }
            Matrix.translateM(texMatrix, 0, -0.5f, -0.5f, 0);

            mainFramebuffer.bindNext(true);

            TextureFilter gourdFilter = new TextureFilter(context);
            gourdFilter.setRenderScale(1);
            gourdFilter.setViewSize(viewWidth, viewHeight);
            // The same copy filter replaces slots 0, 15 and 16, so a later chain pass starts from
            // and ends with a plain copy.
            putFilter(0, gourdFilter);
            putFilter(15, gourdFilter);
            putFilter(16, gourdFilter);
            gourdFilter.onDraw(identityMatrix, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(), texMatrix, quad.getTexCoordArray(), textureId, quad.getTexCoordStride());

            // Waits for drawing to finish before the source texture is deleted and the pixels are
            // read.
            GLES20.glFinish();
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        } else {
            int currentId = mainFramebuffer.getCurrentTextureId();

            if (request.getRatio() == 1 || videoMode) {
                setRatioAndOrientation2(request.getRatio(), 0, rectY);
            }
            if (request.getCallback() != null) {
                setColorFilterRes(request.getCallback().getColorFilterRes());
            }

            if (videoMode) {
                AbstractFilter filter = getFilter(8);
                if (filter != null) {
                    ((BgSeparateFilter) filter).setMaskRatioAndRotate(request.getRatio(), request.getRotation(), request.getRatioX());
                    ((BgSeparateFilter) filter).setMaskFlip(!notMirror);
                }
                if (request.getRatio() != ratio1) {
                    IFace face = FaceDataHelper.getInstance().getFace(0);
                    if (face != null) {
                        face.getSegmentInfo();
                    }
                }
            }

            // Face data comes from the request rather than the live tracker. When the crop is
            // offset, it is mapped into the cropped rectangle.
            FaceDataHelper.getInstance().setFaceData(request.getFaces());
            FaceDataHelper.getInstance().checkAndConvertData();
            if (rectX != 0 || rectY != 0) {
                FaceDataHelper.getInstance().update(rectW, rectH, srcW, srcH, rectX, rectY);
            }

            Matrix.translateM(texMatrix, 0, 0.5f, 0.5f, 0);
            // Vertically flips the texture coordinates, applied at slot 15 during the capture
            // pass.
            Matrix.scaleM(texMatrix, 0, 1, -1, 1);
            Matrix.translateM(texMatrix, 0, -0.5f, -0.5f, 0);

            GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawFrame(identityMatrix, currentId, texMatrix);

            GLES20.glFinish();
        }

        // Sized for the full target, which always covers the cropped rectangle because the crop is
        // never larger than the target in either dimension.
        ByteBuffer buffer = ByteBuffer.allocateDirect(texW * texH * 4);
        ((Buffer) buffer).rewind();
        // Reads RGBA from whatever framebuffer the last draw left bound, then restores the default
        // framebuffer.
        GLES20.glReadPixels(rectX, rectY, rectW, rectH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap b;
        b = Bitmap.createBitmap(rectW, rectH, Bitmap.Config.ARGB_8888);
        ((Buffer) buffer).rewind();
        b.copyPixelsFromBuffer(buffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        captureMode = false;
        return b;
    }

    public void resetFilterData() {
        if (filterMap != null) {
            for (Map.Entry<Integer, AbstractFilter> entry : filterMap.entrySet()) {
                AbstractFilter filter = entry.getValue();
                if (filter != null) {
                    filter.resetFilterData();
                }
            }
        }
    }

    @Override
    public boolean postToGlThread(final Runnable runnable) {
        // Returns true on every path. Without a main framebuffer it only clears the view to opaque
        // red.
        GLES20.glViewport(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);

        if (mainFramebuffer == null) {
            GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return true;
        }

        IFilter filter = getDisplayFilter();
        if (filter != null) {
            int currentId = 0;
            // Shows the main chain output unless the overlay framebuffer has been bound. In that
            // case, a view no taller than 16/9 runs the callback into the overlay framebuffer and
            // returns, and a taller one displays the overlay texture.
            if (overlayFramebuffer == null || !overlayFramebuffer.hasBindFramebuffer()) {
                currentId = mainFramebuffer.getCurrentTextureId();
            } else {
                if (aspectRatio <= 16 / 9f) {
                    overlayFramebuffer.bind(false);
                    if (runnable != null) {
                        runnable.run();
                    }
                    overlayFramebuffer.unbind();
                    return true;
                } else {
                    currentId = overlayFramebuffer.getCurrentTextureId();
                }
            }

            // A temporary view-sized framebuffer holds the display pass so the callback can read
            // it. It is created and destroyed on every call.
            GLFramebuffer framebuffer = new GLFramebuffer(viewWidth, viewHeight);
            framebuffer.bind(true);
            filter.onDraw(identityMatrix, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(), quad.getVertexStride(), identityMatrix, quad.getTexCoordArray(), currentId, quad.getTexCoordStride());
            if (runnable != null) {
                runnable.run();
            }
            framebuffer.unbind();
            framebuffer.destroy();
        }
        return true;
    }

}
