/*
 * Renders lip make-up and teeth whitening over the mouth region. It does this by handing face
 * landmarks and textures to a native renderer identified by nativeHandle. createProgram creates
 * that handle, getGLSLValues creates the output and mask framebuffer descriptors, and setViewSize
 * creates the face framebuffer, and onDraw uses all three. The lip texture is loaded
 * asynchronously: setMakeUpRes either reuses a cached id or queues a load task, and loadTexture,
 * called at the start of every onDraw, runs pending tasks and adopts the result once none remain.
 * If there is no face, or both lip opacity and whitening strength are zero, onDraw falls back to
 * the base pass.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper.PORSCGLFramebuffer;
import cn.garmevio.pgles.CRenderHelper.PORSCGLTexture;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.R;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.data.makeup.RealTimeMakeUpSubRes;

import java.nio.FloatBuffer;

/**
 * 嘴部渲染
 *
 */

public class MakeUpMouthV2 extends MakeUpBaseFilter {
    /**
     * Ids of the bundled bitmap textures; 0 or below means not loaded yet, which loadTexture
     * checks and releaseProgram restores.
     */
    private int teethTextureId;
    private int openTextureId;
    private int closeTextureId;
    // 嘴唇渲染数据
    private int lipTextureId;
    private float lipOpaqueness;
    private float lipCValue;
    private float lipAValue;
    private int lipColor;
    private int lipBlendMode;

    /**
     * renderMouth replaces this array with one of 40 floats (20 x,y pairs) before its first use.
     */
    private float[] landmarkBuffer = new float[106 * 2];

    /**
     * Handle from PGLNativeIpl.MakeUpMouthInit; 0 means there is no native renderer, which
     * releaseProgram and setWhitenTeethParams check.
     */
    private long nativeHandle;

    /**
     * Texture descriptors handed to the native calls; loadTexture keeps their textureid fields in
     * step with the int ids above.
     */
    private PORSCGLTexture teethTexture;
    private PORSCGLTexture openTexture;
    private PORSCGLTexture closeTexture;
    private PORSCGLTexture lipTexture;

    /**
     * Reused every frame to describe the incoming texture at the view size.
     */
    private PORSCGLTexture inputTexture = new PORSCGLTexture();
    private GLFramebuffer faceFramebuffer;
    private PORSCGLFramebuffer outputFramebuffer;
    private PORSCGLFramebuffer maskFramebuffer;

    /**
     * Strength in [0,1] from setWhitenTeethParams; together with lipOpaqueness it decides whether
     * onDraw renders mouths at all.
     */
    private float whitenTeethStrength;

    public MakeUpMouthV2(Context context) {
        super(context);
        // One texture slot is used: the lip texture, loaded through task index 0 and read back
        // from mTempTextureId[0].
        mTextureIdCount = 1;
    }

    @Override
    public boolean setMakeUpRes(boolean override, RealTimeMakeUpSubRes subRes) {
        // Only acts when the base accepted the resource; this method returns true either way.
        if (super.setMakeUpRes(override, subRes)) {
            if (mRealTimeMakeUpSubRes != null && mResIsChange) {
                // 加载本子资源
                if (override && mRealTimeMakeUpSubRes.mNeedReset) {
                    lipTextureId = 0;
                }
                // Slot 5 of the sub-resource caches the lip texture id. If it is 0, a load task
                // for mLip is queued; otherwise the cached id goes straight into mTempTextureId[0]
                // for loadTexture to adopt.
                int textureId = mRealTimeMakeUpSubRes.getTextureId(5);
                if (textureId == 0) {
                    initTask(0, mRealTimeMakeUpSubRes.mLip);
                } else {
                    mTempTextureId[0] = textureId;
                }
            }
        }
        return true;
    }

    @Override
    public void loadTexture() {
        // Each bundled texture is created once, and again only after releaseProgram zeroes its id.
        if (teethTextureId <= 0) {
            teethTextureId = getBitmapTextureId(R.drawable._shape_teethwhite);
            if (teethTexture == null) {
                teethTexture = new PORSCGLTexture();
            }
            teethTexture.textureid = teethTextureId;
        }
        if (openTextureId <= 0) {
            openTextureId = getBitmapTextureId(R.drawable.realtime_mouth_open);
            if (openTexture == null) {
                openTexture = new PORSCGLTexture();
            }
            openTexture.textureid = openTextureId;
        }
        if (closeTextureId <= 0) {
            closeTextureId = getBitmapTextureId(R.drawable.realtime_mouth_close);
            if (closeTexture == null) {
                closeTexture = new PORSCGLTexture();
            }
            closeTexture.textureid = closeTextureId;
        }
        // While mFilterEnable is set, own face data is selected and no load task runs;
        // lipOpaqueness is forced to 0 once a native handle exists.
        if (mFilterEnable) {
            mUseOtherFaceData = false;
            if (nativeHandle != 0 && lipOpaqueness != 0) {
                lipOpaqueness = 0;
            }
        } else {
            // The task count is read before runTask, so a call that runs tasks does not adopt
            // their result; a later call picks it up once the count is 0.
            int mTaskSize = getTaskSize();
            if (mTaskSize > 0) {
                runTask();
            }

            if (mTaskSize == 0) {
                if (mResIsChange && mTempTextureId != null && mRealTimeMakeUpSubRes != null) {
                    mResIsChange = false;
                    // Writing the id back into slot 5 lets the next setMakeUpRes for this resource
                    // reuse it instead of queueing another load.
                    mRealTimeMakeUpSubRes.setTextureId(5, (lipTextureId = mTempTextureId[0]));
                    if (lipTexture == null) {
                        lipTexture = new PORSCGLTexture();
                    }
                    lipTexture.textureid = lipTextureId;

                    lipColor = mRealTimeMakeUpSubRes.mLipColor;
                    // Opacity and alpha are zeroed here and then recomputed by onChangeAlpha from
                    // the new resource.
                    lipOpaqueness = 0;
                    lipCValue = mRealTimeMakeUpSubRes.mLipCValue;
                    lipAValue = 0;

                    // Blend type 46 selects mode 0; every other value selects mode 1.
                    if (mRealTimeMakeUpSubRes.mLipBlendType == 46) {
                        lipBlendMode = 0;
                    } else {
                        lipBlendMode = 1;
                    }

                    onChangeAlpha();
                }
            }
        }
    }

    @Override
    public void onChangeAlpha() {
        if (mRealTimeMakeUpSubRes != null) {
            if (lipOpaqueness != mRealTimeMakeUpSubRes.mLipOpaqueness) {
                lipOpaqueness = mRealTimeMakeUpSubRes.mLipOpaqueness;
            }

            // The resource alpha is scaled by the filter alpha and truncated; for example, 75 at
            // mAlpha 0.5 gives 37.
            int newAValue = (int) (mRealTimeMakeUpSubRes.mLipAValue * mAlpha);
            if (lipAValue != newAValue) {
                lipAValue = newAValue;
            }
        }
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
                       int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
                       int TextureId, int texStride) {
        // Runs pending texture work before the textures are handed to native code.
        loadTexture();
        inputTexture.textureid = TextureId;
        inputTexture.width = mWidth;
        inputTexture.height = mHeight;
        // Without a framebuffer the output targets framebuffer 0, the default one, at view size.
        if (mGLFramebuffer == null) {
            outputFramebuffer.bufferid = 0;
            outputFramebuffer.texture.width = mWidth;
            outputFramebuffer.full_view_width = mWidth;
            outputFramebuffer.texture.height = mHeight;
            outputFramebuffer.full_view_height = mHeight;
            outputFramebuffer.texture.textureid = 0;
        } else {
            outputFramebuffer.bufferid = mGLFramebuffer.getCurrentBufferId();
            outputFramebuffer.full_view_width = outputFramebuffer.texture.width = mGLFramebuffer.getWidth();
            outputFramebuffer.full_view_height = outputFramebuffer.texture.height = mGLFramebuffer.getHeight();
            outputFramebuffer.texture.textureid = mGLFramebuffer.getCurrentTextureId();
        }
        // With external face data, only the mFace supplied from outside is drawn, as a single
        // face.
        if (mUseOtherFaceData) {
            // 使用外部人脸数据渲染
            if (mFace != null && (lipOpaqueness > 0 || whitenTeethStrength > 0)) {
                renderMouth(0);
            } else {
                super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, TextureId, texStride);
            }
        } else {
            int faceSize = FaceDataHelper.getInstance().getFaceSize();
            if (faceSize > 0 && (lipOpaqueness > 0 || whitenTeethStrength > 0)) {
                // The face framebuffer is rebound before the loop; with several faces, its current
                // buffer becomes maskFramebuffer.
                faceFramebuffer.rebind(true);
                for (int faceIndex = 0; faceIndex < faceSize; ++faceIndex) {
                    mFace = FaceDataHelper.getInstance().changeFace(faceIndex).getFace();
                    if (faceSize == 1) {
                        // 单人模式下 直接渲染
                        renderMouth(0);
                    } else {
                        // 多人模式 先保存整个 mask 到一个fbo
                        if (faceIndex == 0) {
                            // The mask target is captured on the first face only, so every later
                            // face draws its mask into the same buffer.
                            maskFramebuffer.bufferid = faceFramebuffer.getCurrentBufferId();
                            maskFramebuffer.full_view_width = maskFramebuffer.texture.width = faceFramebuffer.getWidth();
                            maskFramebuffer.full_view_height = maskFramebuffer.texture.height = faceFramebuffer.getHeight();
                            maskFramebuffer.texture.textureid = faceFramebuffer.getCurrentTextureId();
                        }
                        // For three faces, faces 0 and 1 use mode 1, which only adds their mask,
                        // and face 2 uses mode 2, which adds its mask and then composites all
                        // mouths into the output once.
                        renderMouth(faceIndex == faceSize - 1 ? 2 : 1);
                    }
                }
            } else {
                super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, TextureId, texStride);
            }
        }

        // mFace does not carry over to the next frame; with external data it must be supplied
        // again.
        mFace = null;
    }

    private void renderMouth(int mode) {
        if (landmarkBuffer == null || landmarkBuffer.length != 40) {
            landmarkBuffer = new float[40];
        }
        // 取出嘴唇周围的点
        float[] faceLandMark = mFace.getPoints();
        // Copies points 84 to 103 and flips y into 1 - y; for example, i = 0 reads floats 168 and
        // 169, and a y of 0.25 becomes 0.75.
        for (int i = 0; i < landmarkBuffer.length / 2; ++i) {
            landmarkBuffer[2 * i] = (faceLandMark[(i + 84) * 2]);
            landmarkBuffer[2 * i + 1] = (1.0f - faceLandMark[(i + 84) * 2 + 1]);
        }
        PGLNativeIpl.MakeUpMouthUpdateFaceData(nativeHandle, landmarkBuffer, 106);
        // Mode 0 draws one face directly; modes 1 and 2 draw the mask first, and only mode 2
        // composites it with the lip and teeth textures into the output.
        if (mode == 0) {
            PGLNativeIpl.RenderMakeUpMouthSingle(nativeHandle, outputFramebuffer, openTexture, closeTexture, lipTexture, teethTexture, inputTexture);
        } else {
            // 先渲染 mask 图 到一个fbo上
            PGLNativeIpl.RenderMakeUpMouthEffectMask(nativeHandle, maskFramebuffer, openTexture, closeTexture);
            if (mode == 2) {
                PGLNativeIpl.RenderMakeUpMouthMulti(nativeHandle, outputFramebuffer, maskFramebuffer.texture, lipTexture, teethTexture, inputTexture);
            }
        }
    }

    @Override
    protected int createProgram(Context context) {
        // The native handle is created before the base program, and every later native call in
        // this class uses it.
        nativeHandle = PGLNativeIpl.MakeUpMouthInit();
        return super.createProgram(context);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        // 创建嘴部高级渲染所需数据
        outputFramebuffer = new PORSCGLFramebuffer();
        maskFramebuffer = new PORSCGLFramebuffer();
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        // Non-positive sizes are ignored and the current face framebuffer is kept; a size change
        // destroys and recreates it.
        if (width > 0 && height > 0) {
            if (faceFramebuffer != null && faceFramebuffer.isDifferentSize(width, height)) {
                faceFramebuffer.destroy();
                faceFramebuffer = null;
            }
            if (faceFramebuffer == null) {
                faceFramebuffer = new GLFramebuffer(1, width, height);
                faceFramebuffer.setDoClearMask(true);
            }
        }
    }

    @Override
    public void releaseProgram() {
        // Base and native release run only when a handle exists, and zeroing it makes a second
        // call skip them.
        if (nativeHandle != 0) {
            super.releaseProgram();
            PGLNativeIpl.releaseMakeUpMouthFilter(nativeHandle);
            nativeHandle = 0;
        }
        // Zeroed ids make loadTexture reload the bundled textures if the filter is used again.
        if (closeTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{closeTextureId}, 0);
            closeTextureId = 0;
        }

        if (openTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{openTextureId}, 0);
            openTextureId = 0;
        }
        if (lipTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{lipTextureId}, 0);
            lipTextureId = 0;
        }
        if (teethTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{teethTextureId}, 0);
            teethTextureId = 0;
        }
        if (faceFramebuffer != null) {
            faceFramebuffer.destroy();
            faceFramebuffer = null;
        }
    }

    /**
     * 设置美白牙齿强度
     * @param strength 范围[0,100] 超出范围设为最近值
     */
    public void setWhitenTeethParams(float strength) {
        // 限制在[0, 100], 换算为[0.0, 1.0]
        if (strength < 0) {
            strength = 0;
        } else if (strength > 100) {
            strength = 100;
        }
        // For example, 150 clamps to 100 and gives 1.0, and 35 gives 0.35. The value is stored
        // even without a native handle, so it still gates onDraw.
        whitenTeethStrength = strength / 100.0f;
        if (nativeHandle != 0) {
            PGLNativeIpl.MakeUpTeethUpdateParam(nativeHandle, whitenTeethStrength);
        }
    }
}
