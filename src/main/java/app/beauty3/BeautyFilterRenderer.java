/*
 * Runs a beauty pipeline as a chain of GL filters stored in a map keyed by slot number and drawn
 * in ascending slot order. createFilters builds only the filters the current ProcessCallback asks
 * for, based on its beauty data and colour-filter resource. It then pushes parameters through
 * updateBeautyParams and updateColorFilter, which also set the flags that decide which slots are
 * enabled each frame. Callers must size the renderer with setViewSize and allocate the shared
 * framebuffer with ensureFramebuffer before draw, because drawFilters renders nothing without a
 * framebuffer. Each frame the chain starts at slot 0 and hops to the next enabled filter: a filter
 * draws into the framebuffer while an enabled one follows it, and the final one draws to the
 * default framebuffer.
 */
package app.beauty3;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.camera.beautyShape.bean.IBeautyShapeDataImpl;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.beauty.BeautySharpFilter;
import com.elnenor.gl.filter.beauty.ManBeautyFilterV3;
import com.elnenor.gl.filter.beauty.SkinColorFilter;
import com.elnenor.gl.filter.color.CircleBlurFilter;
import com.elnenor.gl.filter.color.DynamicColorFilter;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.makeup.MakeUpFilterGroup;
import com.elnenor.gl.filter.makeup.MakeUpWrapFilter;
import com.elnenor.gl.filter.makeup.MouthTeethFilter;
import com.elnenor.gl.filter.shape.BeautifyFilter;
import com.elnenor.gl.filter.shape.BeautifyFilterGroup;
import com.elnenor.gl.filter.specialeffects.CartoonFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectFilter;
import com.elnenor.gl.filter.specialeffects.SpecialEffectsFilterGroup;

import app.process.ProcessCallback;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BeautyFilterRenderer {
    private final Context context;
    private ProcessCallback config;
    private final Drawable2d quad = new Drawable2d();
    private float[] vertexMatrix;
    private float[] textureMatrix;
    /**
     * Set per filter in drawFilters, where it points either at textureMatrix or at the caller's
     * array rather than holding a copy.
     */
    private float[] currentMatrix;
    /**
     * Maps slot number to filter. Slots 0 and 12 hold the same DefaultFilter instance, and
     * drawFilters skips any empty slot.
     */
    private HashMap<Integer, AbstractFilter> filterMap;
    private GLFramebuffer framebuffer;
    private int viewWidth;
    private int viewHeight;
    /**
     * Holds the last blend state applied by setBlendEnabled, which compares against it instead of
     * querying GL.
     */
    private boolean blendEnabled;
    /**
     * These three flags are written only by updateColorFilter and read by drawFilters to enable
     * slots 8, 9 and 10.
     */
    private boolean dynamicColorEnabled;
    private boolean specialEffectEnabled;
    private boolean cartoonEnabled;
    private SkinColorFilter skinColorFilter;
    private MakeUpFilterGroup makeUpGroup;
    private BeautifyFilterGroup beautifyGroup;
    private CompositeFilterGroup compositeGroup;
    private SpecialEffectsFilterGroup specialEffectsGroup;

    /**
     * Slot numbers double as draw order: drawFilters walks upward from slotDefault and stops at
     * the first filter that has no enabled successor below slotLast.
     */
    private final int slotDefault = 0;
    private final int slotSmoothSkin = 1;
    private final int slotSharpen = 2;
    private final int slotSkinWhiten = 3;
    private final int slotTeethWhiten = 4;
    private final int slotBeautify = 5;
    private final int slotReserved6 = 6;
    private final int slotBlur = 7;
    private final int slotColor = 8;
    private final int slotEffect = 9;
    private final int slotCartoon = 10;
    private final int slotReserved11 = 11;
    private final int slotCopy = 12;
    private final int slotReserved13 = 13;
    private final int slotLast = 14;

    public BeautyFilterRenderer(Context context, ProcessCallback callback) {
        this.context = context;
        // A null callback is replaced by a default-constructed ProcessCallback, so later code
        // reads config fields without checking config itself.
        if ((this.config = callback) == null) {
            this.config = new ProcessCallback();
        }
        this.textureMatrix = new float[16];
        Matrix.setIdentityM(this.textureMatrix, 0);
        this.vertexMatrix = new float[16];
        Matrix.setIdentityM(this.vertexMatrix, 0);
        this.filterMap = new HashMap();
        // The matrices are set and the map allocated before createFilters, because putFilter
        // stores nothing while filterMap is null.
        createFilters();
    }

    public void setConfig(ProcessCallback callback) {
        if (callback == null) {
            return;
        }
        this.config = callback;
        createFilters();
        // Filters and groups just added have no size yet, and setViewSize skips an unchanged
        // size, so the current size is applied again. Before the first sizing both stay 0.
        int width = this.viewWidth;
        this.viewWidth = 0;
        setViewSize(width, this.viewHeight);
    }

    public void prepare(FrameInput input) {
    }

    /**
     * Once release has nulled the map, this drops the filter, and getFilter returns null for every
     * slot.
     */
    private void putFilter(Integer index, AbstractFilter filter) {
        if (this.filterMap != null) {
            this.filterMap.put(index, filter);
        }
    }

    private AbstractFilter getFilter(Integer index) {
        if (this.filterMap == null) return null;
        return this.filterMap.get(index);
    }

    /**
     * Returns false for an empty slot. drawFilters ignores the return value, so toggling a slot
     * that was never created is harmless.
     */
    private boolean setFilterEnabled(Integer index, boolean enabled) {
        AbstractFilter filter = getFilter(index);
        if (filter != null) {
            filter.setFilterEnable(enabled);
            return true;
        }
        return false;
    }

    private void setBlendEnabled(boolean enabled) {
        // Repeated calls with an unchanged value issue no GL calls. Depth writes are turned off
        // for as long as blending is on.
        if (enabled == this.blendEnabled) return;
        this.blendEnabled = enabled;
        if (enabled) {
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Colour uses the premultiplied-alpha over rule, src + dst * (1 - srcAlpha), while
            // alpha is summed.
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    /**
     * Fills empty slots only, so it can run again on every setConfig. An existing filter is kept
     * even after its setting drops to zero, and drawFilters then disables it. A construction
     * exception is printed and leaves that slot empty, which drawFilters skips. Most filters
     * depend on config.beautyData or config.getFilterRes() being non-null, but the default filter
     * and the makeup group are created regardless.
     */
    private void createFilters() {
        Integer index = this.slotDefault;
        if (getFilter(index) == null) {
            try {
                DefaultFilter defaultFilter = new DefaultFilter(this.context) {
                    @Override
                    protected int createProgram(Context context) {
                        return super.createProgram2(context);
                    }
                };
                // Slot 12 gets the same instance, so setViewSize sizes it twice and release calls
                // releaseProgram on it twice.
                putFilter(index, defaultFilter);
                putFilter(this.slotCopy, defaultFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Integer smoothSkinIndex = this.slotSmoothSkin;
        AbstractFilter smoothSkinFilter = getFilter(smoothSkinIndex);
        // A zero strength skips creation. A negative value still creates the filter, but
        // drawFilters keeps it disabled because enabling needs a positive value.
        if (this.config.beautyData != null && this.config.beautyData.getSmoothSkin() != 0.0f
                && smoothSkinFilter == null) {
            try {
                smoothSkinFilter = new ManBeautyFilterV3(this.context);
                putFilter(smoothSkinIndex, smoothSkinFilter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        Integer clarityIndex = this.slotSharpen;
        AbstractFilter tempFilter = getFilter(clarityIndex);
        // Follows the same rule as smooth skin: the filter is created for any non-zero clarity and
        // enabled only for positive values.
        if (this.config.beautyData != null && this.config.beautyData.getClarityAlpha() != 0.0f
                && tempFilter == null) {
            try {
                putFilter(clarityIndex, new BeautySharpFilter(this.context));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }

        Integer whitenIndex = this.slotSkinWhiten;
        AbstractFilter whitenFilter = getFilter(whitenIndex);
        // The strength scale is set at creation. updateBeautyParams applies later positive
        // whitening values, and drawFilters disables the filter for non-positive ones.
        if (this.config.beautyData != null && this.config.beautyData.getSkinWhitening() > 0.0f
                && whitenFilter == null) {
            try {
                SkinColorFilter colorFilter = new SkinColorFilter(this.context);
                this.skinColorFilter = colorFilter;
                colorFilter.setStrengthScale(this.config.beautyData.getSkinWhitening());
                putFilter(whitenIndex, this.skinColorFilter);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }

        Integer teethIndex = this.slotTeethWhiten;
        AbstractFilter teethFilter = getFilter(teethIndex);
        if (this.config.beautyData != null && this.config.beautyData.getTeethWhitening() != 0.0f
                && teethFilter == null) {
            try {
                putFilter(teethIndex, new MouthTeethFilter(this.context));
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }

        int makeupType = 7;
        if (this.makeUpGroup == null) {
            try {
                this.makeUpGroup = new MakeUpFilterGroup(this.context);
                // On the first call, a filter returned for type 7 is stored in slot 4 in place of
                // any MouthTeethFilter put there just above. Slot 4 then follows the
                // teeth-whitening enable rule and is skipped by the teeth update in
                // updateBeautyParams. On failure the group goes back to null, so the next
                // createFilters tries again.
                AbstractFilter filter = this.makeUpGroup.preInitFilter(makeupType);
                if (filter != null) {
                    putFilter(teethIndex, filter);
                }
            } catch (RuntimeException e6) {
                e6.printStackTrace();
                this.makeUpGroup = null;
            }
        }

        Integer beautifuIndex = this.slotBeautify;
        AbstractFilter beautifyFilter = getFilter(beautifuIndex);
        // The shape filter needs only non-null beauty data. Its group and makeup wrapper are wired
        // only on the call that first creates it.
        if (this.config.beautyData != null && beautifyFilter == null) {
            try {
                BeautifyFilter beautifyFilter2 = new BeautifyFilter(this.context);
                putFilter(beautifuIndex, beautifyFilter2);
                beautifyFilter = beautifyFilter2;
            } catch (Exception e7) {
                e7.printStackTrace();
            }

            if (beautifyFilter != null && this.beautifyGroup == null) {
                try {
                    this.beautifyGroup = new BeautifyFilterGroup(this.context);
                    this.beautifyGroup.preInitFilter(10);
                } catch (Exception e8) {
                    e8.printStackTrace();
                    this.beautifyGroup = null;
                }
                beautifyFilter.setFilterGroups(this.beautifyGroup);
                try {
                    MakeUpWrapFilter makeUpFilter = new MakeUpWrapFilter(this.context);
                    // Receives makeUpGroup as it stands, which is null if that group failed to
                    // build above.
                    makeUpFilter.setFilterGroups(this.makeUpGroup);
                    BeautifyFilter filter2 = (BeautifyFilter) beautifyFilter;
                    filter2.setMakeUpWrapFilter(makeUpFilter);
                } catch (RuntimeException e9) {
                    e9.printStackTrace();
                }
            }
        }

        // Runs after creation, so filters added in this pass get the current values, and runs on
        // every setConfig, so existing filters pick up new ones.
        updateBeautyParams(this.config.beautyData);

        Integer blurIndex = this.slotBlur;
        AbstractFilter blurFilter = getFilter(blurIndex);
        if (this.config.getFilterRes() != null && this.config.getFilterRes().m_isHasBlur && blurFilter == null) {
            try {
                putFilter(blurIndex, new CircleBlurFilter(this.context));
            } catch (Exception e10) {
                e10.printStackTrace();
            }
        }

        Integer colorIndex = this.slotColor;
        AbstractFilter colorFilter = getFilter(colorIndex);
        // The colour filter, composite group, effect filter and cartoon filter are all created on
        // the first config that has any filter resource, whatever its type. updateColorFilter
        // later picks which of them draw.
        if (this.config.getFilterRes() != null && colorFilter == null) {
            try {
                colorFilter = new DynamicColorFilter(this.context);
            } catch (RuntimeException e11) {
                e11.printStackTrace();
            }
            if (colorFilter != null) {
                ((DynamicColorFilter) colorFilter).setNeedInitAllBeforeDraw(true);
                putFilter(colorIndex, colorFilter);
            }
            // Built here but attached to the colour filter only in drawFilters, and only when that
            // filter renders into the framebuffer.
            if (this.compositeGroup == null) {
                try {
                    this.compositeGroup = new CompositeFilterGroup(this.context);
                } catch (RuntimeException e13) {
                    e13.printStackTrace();
                    this.compositeGroup = null;
                }
            }

            Integer effectIndex = this.slotEffect;
            AbstractFilter effectFilter = getFilter(effectIndex);
            if (effectFilter == null) {
                try {
                    SpecialEffectFilter effectFilter2 = new SpecialEffectFilter(this.context);
                    effectFilter = effectFilter2;
                    putFilter(effectIndex, effectFilter2);
                } catch (Exception e14) {
                    e14.printStackTrace();
                }
                // The effect group is built and attached only on the call that creates the effect
                // filter.
                if (effectFilter != null && this.specialEffectsGroup == null) {
                    this.specialEffectsGroup = new SpecialEffectsFilterGroup(this.context);
                    effectFilter.setFilterGroups(this.specialEffectsGroup);
                }
            }

            Integer cartoonIndex = this.slotCartoon;
            AbstractFilter cartoonFilter = getFilter(cartoonIndex);
            if (cartoonFilter == null) {
                try {
                    putFilter(cartoonIndex, new CartoonFilter(this.context));
                } catch (RuntimeException e15) {
                    e15.printStackTrace();
                }
            }
        }
        // Called even with a null resource, which clears all three colour-related flags.
        updateColorFilter(this.config.getFilterRes());
    }

    /**
     * When the framebuffer reports a previous texture id of 1 or more, that texture feeds the next
     * filter; otherwise the caller's input texture is used.
     */
    private int resolveTextureId(int currentTextureId) {
        if (this.framebuffer != null) {
            int prevId = this.framebuffer.getPreviousTextureId();
            if (prevId >= 1) {
                return prevId;
            }
        }
        return currentTextureId;
    }

    /**
     * Refreshes the enable flags, publishes the face data and then walks the slot chain. Every
     * filter receives the same quad geometry and MVP; only the texture id and texture matrix
     * change from step to step.
     */
    private void drawFilters(float[] mvpMatrix, FloatBuffer position, int offset, int count, int dimensions, int stride, float[] texMatrix, FloatBuffer texCoord, int textureId, int texStride) {
        // Enable or disable each filter for this frame
        setFilterEnabled(this.slotSmoothSkin, this.config.beautyData != null && this.config.beautyData.getSmoothSkin() > 0.0f);
        setFilterEnabled(this.slotSharpen, this.config.beautyData != null && this.config.beautyData.getClarityAlpha() > 0.0f);
        setFilterEnabled(this.slotSkinWhiten, this.config.beautyData != null && this.config.beautyData.getSkinWhitening() > 0.0f);
        setFilterEnabled(this.slotTeethWhiten, this.config.beautyData != null && this.config.beautyData.getTeethWhitening() > 0.0f);
        setFilterEnabled(this.slotBlur, false);
        setFilterEnabled(this.slotBeautify, this.config.beautyData != null);
        // Slots 8 to 10 follow the flags cached by updateColorFilter rather than reading config
        // here. Slots 0 and 12 are never toggled, so they keep whatever enable state the filter
        // starts with.
        setFilterEnabled(this.slotColor, this.dynamicColorEnabled);
        setFilterEnabled(this.slotEffect, this.specialEffectEnabled);
        setFilterEnabled(this.slotCartoon, this.cartoonEnabled);

        // Set before any binding so the first pass renders at full view size; the screen pass sets
        // it again after rebinding.
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);

        if (this.config != null) {
            // Clearing is blocked while frames are drawn, and release lifts the block before it
            // clears the face data.
            FaceDataHelper.getInstance().setCanClear(false);
            FaceDataHelper.getInstance().setFaceData(this.config.getFaceData());
        }
        FaceDataHelper.getInstance().checkAndConvertData();

        // Without a framebuffer nothing is drawn, so ensureFramebuffer must already have received
        // a positive size.
        if (this.framebuffer != null) {
            this.framebuffer.reset();
            Integer curIdx = this.slotDefault;
            // pass caps the walk at slotLast iterations. curIdx can jump several slots at once,
            // while an empty slot advances it by one.
            for (int pass = 0; pass < this.slotLast && curIdx <= this.slotLast; pass++) {
                AbstractFilter cur = this.filterMap.get(curIdx);
                if (cur != null) {
                    // If another enabled filter follows, the current one draws into the framebuffer
                    Integer nextIdx = curIdx + 1;
                    boolean canBind = false;
                    // Scans the slots after curIdx, up to 13, for the first enabled filter. When
                    // one is found, nextIdx is left on that slot.
                    for (int next = nextIdx; next < this.slotLast && nextIdx <= this.slotLast; next++, nextIdx++) {
                        AbstractFilter nextFilter = this.filterMap.get(nextIdx);
                        if (nextFilter != null && nextFilter.isFilterEnable()
                                && this.framebuffer != null) {
                            // Only a filter that has an enabled successor is handed the
                            // framebuffer.
                            cur.setFramebuffer(this.framebuffer);
                            if (curIdx.intValue() == this.slotColor) {
                                cur.setFilterGroups(this.compositeGroup);
                            }
                            // If bindNext reports failure, canBind stays false and this filter
                            // takes the screen path below, which ends the chain.
                            canBind = this.framebuffer.bindNext(true);
                            break;
                        }
                    }

                    // Blending is chosen per filter, just before that filter draws.
                    setBlendEnabled(cur.isNeedBlend());
                    this.currentMatrix = this.textureMatrix;
                    // Only the filter in slot 0 or 12 samples with the caller's texture matrix;
                    // every other filter uses the identity matrix set in the constructor.
                    if (curIdx.intValue() == this.slotDefault || curIdx.intValue() == this.slotCopy) {
                        this.currentMatrix = texMatrix;
                    }
                    int resultTextureId = resolveTextureId(textureId);
                    if (canBind) {
                        cur.onDraw(mvpMatrix, position, offset, count, dimensions, stride, this.currentMatrix, texCoord, resultTextureId, texStride);
                        // Jumps straight to the enabled successor. Example: with slots 1 and 5
                        // enabled and no enabled filter after 5, the chain runs 0, 1 and 5 into
                        // the framebuffer until 5 finds no successor and draws to the screen.
                        curIdx = nextIdx;
                    } else {
                        // Last filter of the chain draws to the screen
                        GLFramebuffer glFb = this.framebuffer;
                        if (glFb != null) {
                            // Marks the framebuffer unbound, to match the rebinding to framebuffer
                            // 0 on the next line.
                            glFb.setHasBind(false);
                        }
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                        cur.onDraw(mvpMatrix, position, offset, count, dimensions, stride, this.currentMatrix, texCoord, resultTextureId, texStride);
                        setBlendEnabled(false);
                        break;
                    }
                } else {
                    curIdx += 1;
                }
            }
        }
        // Covers the exits that end without a screen draw, so GL blending is off after every call.
        setBlendEnabled(false);
    }

    /**
     * Rebuilds the framebuffer only for a positive size that differs from the current one,
     * destroying the old framebuffer first. A non-positive size keeps whatever exists, which may
     * be nothing.
     */
    public void ensureFramebuffer(int width, int height) {
    if (width <= 0 || height <= 0) {
        return;
    }
    // Only reallocate if size changed
    if (framebuffer == null || framebuffer.isDifferentSize(width, height)) {
        if (framebuffer != null) {
            framebuffer.destroy();
        }
        framebuffer = new GLFramebuffer(5, width, height);
    }
}

/**
 * Non-positive or unchanged sizes are ignored. Filters added later by setConfig are sized there
 * with the current size. The filter shared by slots 0 and 12 is sized twice with the same values.
 */
public void setViewSize(int width, int height) {
    if (width <= 0 || height <= 0) {
        return;
    }
    if (width == viewWidth && height == viewHeight) {
        return;
    }
    viewWidth = width;
    viewHeight = height;

    // Update all filter sizes
    if (filterMap != null) {
        for (Map.Entry<Integer, AbstractFilter> entry : filterMap.entrySet()) {
            AbstractFilter filter = entry.getValue();
            if (filter != null) {
                filter.setViewSize(width, height);
            }
        }
    }

    // Update filter group sizes
    if (makeUpGroup != null) {
        // The groups are not entries in filterMap, so they are sized here on their own.
        makeUpGroup.setViewSize(viewWidth, viewHeight);
    }
    if (beautifyGroup != null) {
        beautifyGroup.setViewSize(viewWidth, viewHeight);
    }
    if (compositeGroup != null) {
        compositeGroup.setViewSize(viewWidth, viewHeight);
    }
    if (specialEffectsGroup != null) {
        specialEffectsGroup.setViewSize(viewWidth, viewHeight);
    }
}

/**
 * Draws the fixed quad with the identity vertex matrix. textureId is the texture the chain starts
 * from, and texMatrix reaches only the filters in slots 0 and 12.
 */
public void draw(int textureId, float[] texMatrix) {
    drawFilters(this.vertexMatrix, this.quad.getVertexArray(), 0,
            this.quad.getVertexCount(), this.quad.getCoordsPerVertex(),
            this.quad.getVertexStride(), texMatrix, this.quad.getTexCoordArray(),
            textureId, this.quad.getTexCoordStride());
}

/**
 * Smooth-skin and clarity values are passed through as they are, zero included. Whitening and
 * teeth values are pushed only when positive, so those filters keep their last positive strength
 * while drawFilters holds them disabled. The instanceof checks update slot 4 only while it holds a
 * MouthTeethFilter. The shape filter receives the whole object twice, once as shape data and once
 * as makeup data.
 */
public void updateBeautyParams(IBeautyShapeDataImpl shapeData) {
        if (shapeData == null) return;

        // Smooth skin
        AbstractFilter smoothFilter = getFilter(this.slotSmoothSkin);
        if (smoothFilter != null && smoothFilter instanceof ManBeautyFilterV3) {
            ((ManBeautyFilterV3) smoothFilter).setBeautyParams(shapeData.getSmoothSkin());
        }

        // Clarity/Sharpen
        AbstractFilter sharpFilter = getFilter(this.slotSharpen);
        if (sharpFilter != null && sharpFilter instanceof BeautySharpFilter) {
            ((BeautySharpFilter) sharpFilter).setClarityAlpha(1.0f * shapeData.getClarityAlpha());
        }

        // Skin whitening
        AbstractFilter whitenFilter = getFilter(this.slotSkinWhiten);
        if (whitenFilter instanceof SkinColorFilter && shapeData.getSkinWhitening() > 0.0f) {
            ((SkinColorFilter) whitenFilter).setStrengthScale(shapeData.getSkinWhitening());
        }

        // Teeth whitening
        AbstractFilter teethFilter = getFilter(this.slotTeethWhiten);
        if (teethFilter != null && teethFilter instanceof MouthTeethFilter
                && shapeData.getTeethWhitening() > 0.0f) {
            ((MouthTeethFilter) teethFilter).setWhitenTeethParams(shapeData.getTeethWhitening());
        }

        // Beautify (shape + makeup)
        AbstractFilter beautifyFilter = getFilter(this.slotBeautify);
        if (beautifyFilter != null && beautifyFilter instanceof BeautifyFilter) {
            BeautifyFilter bf = (BeautifyFilter) beautifyFilter;
            bf.setShapeData(shapeData);
            bf.setMakeUpsData(shapeData);
        }
    }

/**
 * Frees the framebuffer, every filter program and the groups, then clears the face data. After
 * this, filterMap is null, so putFilter drops new filters and getFilter returns null.
 */
public void release() {
    vertexMatrix = null;
    textureMatrix = null;
    currentMatrix = null;

    if (framebuffer != null) {
        framebuffer.destroy();
        framebuffer = null;
    }

    if (filterMap != null) {
        Iterator<Map.Entry<Integer, AbstractFilter>> it = filterMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AbstractFilter> entry = it.next();
            AbstractFilter filter = entry.getValue();
            if (filter != null) {
                // The default filter sits in two slots, so its program is released twice.
                filter.releaseProgram();
            }
        }
        filterMap.clear();
        filterMap = null;
    }

    if (makeUpGroup != null) {
        makeUpGroup.release(true);
        makeUpGroup = null;
    }
    if (beautifyGroup != null) {
        beautifyGroup.release(true);
    }
    if (compositeGroup != null) {
        compositeGroup.release(true);
    }
    if (specialEffectsGroup != null) {
        specialEffectsGroup.release(true);
    }

    // drawFilters blocks clearing on every frame, so clearing is allowed again before the face
    // data is cleared.
    FaceDataHelper.getInstance().setCanClear(true);
    FaceDataHelper.getInstance().clearAll();
}

    /**
     * Type 2 switches to the cartoon filter alone and leaves the colour filter's data untouched.
     * Any other type enables the dynamic colour filter with the resource's data and alpha, plus
     * the effect filter when setSpecialEffectData accepts the effect data. If effect data exists
     * but slot 9 is empty, specialEffectEnabled keeps its previous value.
     */
    public void updateColorFilter(IColorFilterRes res) {
        if (res != null) {
            if (res.getFilterType() == 2) {
                this.dynamicColorEnabled = false;
                this.cartoonEnabled = true;
                this.specialEffectEnabled = false;
            } else {
                this.dynamicColorEnabled = true;
                this.cartoonEnabled = false;
                AbstractFilter colorFilter = getFilter(this.slotColor);
                if (colorFilter != null) {
                    // The cast relies on slot 8 being filled only by createFilters, which puts a
                    // DynamicColorFilter there.
                    DynamicColorFilter dynamicFilter = (DynamicColorFilter) colorFilter;
                    dynamicFilter.setFilterData(res);
                    dynamicFilter.setFilterAlpha(res.getAlpha());
                }
                if (res.getSpecialEffectData() != null) {
                    AbstractFilter effectFilter = getFilter(this.slotEffect);
                    if (effectFilter != null && effectFilter instanceof SpecialEffectFilter) {
                        this.specialEffectEnabled = ((SpecialEffectFilter) effectFilter)
                                .setSpecialEffectData(res.getSpecialEffectData());
                    }
                } else {
                    this.specialEffectEnabled = false;
                }
            }
        } else {
            this.dynamicColorEnabled = false;
            this.specialEffectEnabled = false;
            this.cartoonEnabled = false;
        }
    }
}
