/*
 * Draws lip colour and teeth whitening over a camera frame. Each onDraw first copies the input
 * texture across the whole frame, then for each face builds a 50-vertex mesh around the mouth from
 * the face landmarks and draws it as indexed triangles. loadTexture loads the mouth masks and
 * teeth texture on first use. Once getTaskSize() reports no pending tasks, it also takes over the
 * lip lookup texture and the lip colour, opacity and blend settings prepared through setMakeUpRes.
 * drawMouthForFace flips landmark y and decides open versus closed before calling getSrcPoint,
 * which reads that isMouthOpen field, so the order matters. The resulting coordinates serve both
 * as input-texture coordinates and, remapped to -1..1, as positions, while per-vertex mask
 * coordinates come from the open or closed table in the same vertex order.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.R;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.data.makeup.RealTimeMakeUpSubRes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MakeUpMouth extends MakeUpBaseFilter {
    /**
     * Bound to texture unit 2. A value of 0 means there is no lookup texture, and drawMouthForFace
     * then forces the opacity term of lip_CA to 0.
     */
    private int lipLookupTextureId;
    private int vTextureIdLoc;
    private FloatBuffer lipTexCoordBuffer;
    private FloatBuffer positionBuffer;
    private FloatBuffer textureCoordBuffer;
    /**
     * Set per face in drawMouthForFace before getSrcPoint runs, and getSrcPoint reads this field
     * to decide whether to merge the inner lip points.
     */
    private boolean isMouthOpen = false;
    /**
     * The value 46 is sent to the shader as lipStickBlendType 0 and any other value as 1.
     * loadTexture replaces it only with a positive blend type from the resource.
     */
    private int blendType = 46;
    /**
     * Only the top three bytes are used, as RGB. This default gives (0xc4, 0x00, 0x12)/255, about
     * (0.769, 0, 0.071), and the low byte is ignored.
     */
    private int lipColor = 0xc4001200;
    /**
     * While this is 0 a closed mouth is skipped, so only an open mouth is drawn, and only when
     * teeth whitening is above 0.
     */
    private float lipOpaqueness = 0f;
    /**
     * Both this and lipAValue are divided by 255 to form the two lip_CA components, and
     * onChangeAlpha scales lipAValue by mAlpha.
     */
    private int lipCValue = 131;
    private int lipAValue = 255;
    private int inputTextureLoc;
    private int lipMaskLoc;
    private int lipLookupLoc;
    private int teethLookupLoc;
    private int blendTypeLoc;
    private int lipColorLoc;
    private int lipCALoc;
    private int teethStrengthLoc;
    /**
     * Texture ids start at 0, and loadTexture loads each one only while it is 0 or below.
     */
    private int closeTextureId;
    private int openTextureId;
    private int teethTextureId;
    /**
     * Holds the current face's landmarks in normalized coordinates with y flipped to 1 - y. With
     * 114 slots a face may supply at most 114 points, and the code reads indices up to 103.
     */
    private PointF[] facePoints = new PointF[114];
    /**
     * Teeth whitening strength in 0..1, as set by setWhitenTeethParams.
     */
    private float whitenTeethStrength;
    /**
     * Holds one (u,v) pair for each of the 50 mesh vertices, in the order getSrcPoint emits them:
     * 12 outer-ring points, 6 inner points, 12 outer midpoints, 8 inner midpoints and 12 expanded
     * points.
     */
    private float[] openLipTexCoords = {
            0.20618556f, 0.3560606f,
            0.3298969f, 0.27272728f,
            0.45017183f, 0.18939394f,
            0.5051546f, 0.18939394f,
            0.556701f, 0.18939394f,
            0.6838488f, 0.27272728f,
            0.8006873f, 0.36363637f,
            0.71477664f, 0.5984849f,
            0.61168385f, 0.72727275f,
            0.50859106f, 0.7651515f,
            0.40206185f, 0.72727275f,
            0.29896906f, 0.5984849f,

            0.41580757f, 0.3181818f,
            0.50859106f, 0.3560606f,
            0.61168385f, 0.3181818f,
            0.6151203f, 0.5f,
            0.50859106f, 0.530303f,
            0.4054983f, 0.5f,

            0.2547251f, 0.30445075f,
            0.3943299f, 0.22585227f,
            0.48195878f, 0.18418561f,
            0.52641755f, 0.18418561f,
            0.6161941f, 0.22537878f,
            0.7555842f, 0.30871212f,
            0.77147764f, 0.4786932f,
            0.66430414f, 0.6751894f,
            0.5603522f, 0.7566288f,
            0.45532647f, 0.7566288f,
            0.34965634f, 0.6756629f,
            0.23840207f, 0.4744318f,

            0.29939863f, 0.31960228f,
            0.46885738f, 0.33712122f,
            0.5541237f, 0.33664772f,
            0.71799827f, 0.32386363f,
            0.7218643f, 0.43560606f,
            0.556701f, 0.5255682f,
            0.46284366f, 0.5260417f,
            0.29166666f, 0.4313447f,

            0.054982826f, 0.3125f,
            0.24054982f, 0.18750001f,
            0.4209622f, 0.0625f,
            0.5034364f, 0.0625f,
            0.58075595f, 0.0625f,
            0.7714777f, 0.18750001f,
            0.94673544f, 0.32386366f,
            0.8178694f, 0.6761364f,
            0.66323024f, 0.86931825f,
            0.50859106f, 0.9261364f,
            0.34879726f, 0.86931825f,
            0.19415806f, 0.6761364f
    };

    /**
     * Uses the same layout for a closed mouth. Its inner entries repeat in pairs (12 with 17, 13
     * with 16, 14 with 15, and 30 with 37 down to 33 with 34), matching the vertices getSrcPoint
     * merges for a closed mouth.
     */
    private float[] closedLipTexCoords = {
            0.20618556f, 0.3560606f,
            0.3298969f, 0.27272728f,
            0.45017183f, 0.18939394f,
            0.5051546f, 0.18939394f,
            0.556701f, 0.18939394f,
            0.6838488f, 0.27272728f,
            0.8006873f, 0.36363637f,
            0.71477664f, 0.5984849f,
            0.61168385f, 0.72727275f,
            0.50859106f, 0.7651515f,
            0.40206185f, 0.72727275f,
            0.29896906f, 0.5984849f,

            0.41065294f, 0.4090909f,
            0.50859106f, 0.4431818f,
            0.61340207f, 0.4090909f,
            0.61340207f, 0.4090909f,
            0.50859106f, 0.4431818f,
            0.41065294f, 0.4090909f,

            0.2547251f, 0.30445075f,
            0.3943299f, 0.22585227f,
            0.48195878f, 0.18418561f,
            0.52641755f, 0.18418561f,
            0.6161941f, 0.22537878f,
            0.7555842f, 0.30871212f,
            0.77147764f, 0.4786932f,
            0.66430414f, 0.6751894f,
            0.5603522f, 0.7566288f,
            0.45532647f, 0.7566288f,
            0.34965634f, 0.6756629f,
            0.23840207f, 0.4744318f,

            0.29553264f, 0.3754735f,
            0.46585053f, 0.43158144f,
            0.55541235f, 0.43110794f,
            0.71993124f, 0.37973484f,
            0.71993124f, 0.37973484f,
            0.55541235f, 0.43110794f,
            0.46585053f, 0.43158144f,
            0.29553264f, 0.3754735f,

            0.054982826f, 0.3125f,
            0.24054982f, 0.18750001f,
            0.4209622f, 0.0625f,
            0.5034364f, 0.0625f,
            0.58075595f, 0.0625f,
            0.7714777f, 0.18750001f,
            0.94673544f, 0.32386366f,
            0.8178694f, 0.6761364f,
            0.66323024f, 0.86931825f,
            0.50859106f, 0.9261364f,
            0.34879726f, 0.86931825f,
            0.19415806f, 0.6761364f
    };

    /**
     * A triangle list over vertices 0..49 of the mesh, copied once into drawIndex by
     * setIndexBuffer and drawn as GL_UNSIGNED_SHORT.
     */
    private short[] indexData = {
            38, 39, 0, 39, 18, 0, 39, 1, 18, 39, 40, 1, 40, 19, 1, 40, 2, 19, 40, 41, 2, 41, 20, 2, 41, 3,
            20, 41, 21, 3, 41, 4, 21, 41, 42, 4, 42, 5, 22, 42, 43, 5, 42, 22, 4, 43, 23, 5, 43, 6, 23, 43, 44, 6, 44,
            45, 6, 6, 45, 24, 45, 7, 24, 45, 46, 7, 46, 25, 7, 46, 8, 25, 46, 47, 8, 47, 8, 26, 47, 9, 26, 47, 27, 9,
            47, 10, 27, 47, 48, 10, 48, 28, 10, 48, 11, 28, 48, 49, 11, 49, 29, 11, 49, 0, 29, 49, 38, 0, 0, 18, 30, 18,
            1, 30, 1, 30, 12, 1, 19, 12, 19, 2, 12, 12, 2, 20, 12, 20, 31, 31, 20, 3, 3, 13, 31, 3, 32, 13, 3, 21, 32, 21,
            4, 32, 14, 32, 4, 4, 22, 14, 14, 5, 33, 22, 5, 14, 33, 5, 23, 33, 23, 6, 0, 37, 29, 37, 11, 29, 37, 28, 11,
            37, 17, 28, 17, 10, 28, 17, 27, 10, 17, 36, 27, 36, 16, 27, 27, 16, 9, 16, 26, 9, 16, 35, 26, 35, 15, 26,
            15, 8, 26, 15, 25, 8, 15, 34, 25, 34, 7, 24, 34, 6, 24, 34, 7, 25, 0, 30, 37, 30, 12, 17, 30,
            17, 37, 12, 17, 36, 12, 31, 36, 31, 16, 36, 31, 13, 16, 13, 32, 16, 32, 35, 16, 32, 14, 35, 14, 15, 35, 14, 33, 15,
            33, 34, 15, 33, 6, 34
    };

    /**
     * Native-order copy of indexData, and mIndexLength is its index count for glDrawElements.
     */
    protected ByteBuffer drawIndex;
    protected int mIndexLength;
    private int lipTexCoordLoc;

    public MakeUpMouth(Context context) {
        super(context);
        // This filter uses only slot 0 of mTempTextureId and task 0.
        mTextureIdCount = 1;
    }

    @Override
    protected int createProgram(Context context) {
        return PGLNativeIpl.loadMakeUpMouthProgram();
    }

    @Override
    protected void getGLSLValues() {
        // Looks locations up by the names used in the native program, so it needs the program from
        // createProgram already in mProgramHandle. A uniform name missing from the program yields
        // -1, and GLES ignores uniform calls at location -1.
        vTextureIdLoc = GLES20.glGetUniformLocation(mProgramHandle, "vTextureId");
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "position");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "inputTextureCoordinate");
        lipTexCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "lipTextureCoordinate");
        inputTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture");
        lipMaskLoc = GLES20.glGetUniformLocation(mProgramHandle, "lipMaskTexture");
        lipLookupLoc = GLES20.glGetUniformLocation(mProgramHandle, "lookupTexturelip");
        teethLookupLoc = GLES20.glGetUniformLocation(mProgramHandle, "lookupTextureteeth");
        blendTypeLoc = GLES20.glGetUniformLocation(mProgramHandle, "lipStickBlendType");
        lipColorLoc = GLES20.glGetUniformLocation(mProgramHandle, "lipCosmectic_color_u");
        lipCALoc = GLES20.glGetUniformLocation(mProgramHandle, "lip_CA");
        teethStrengthLoc = GLES20.glGetUniformLocation(mProgramHandle, "teethstrength");
    }

    @Override
    public void loadTexture() {
        // The teeth and open-mouth textures are loaded before the mFilterEnable check, so they
        // exist on that path too, where an open mouth can still be drawn for whitening.
        if (teethTextureId <= 0)
            teethTextureId = getBitmapTextureId(R.drawable._shape_teethwhite);
        if (openTextureId <= 0)
            openTextureId = getBitmapTextureId(R.drawable.realtime_mouth_open);
        // With mFilterEnable set, lip colour is switched off by zeroing lipOpaqueness, and onDraw
        // takes faces from FaceDataHelper. The closed mask and lip resources are not loaded here,
        // because at opacity 0 a closed mouth is never drawn.
        if (mFilterEnable) {
            mUseOtherFaceData = false;
            lipOpaqueness = 0;
            return;
        }
        if (closeTextureId <= 0)
            closeTextureId = getBitmapTextureId(R.drawable.realtime_mouth_close);
        // Runs pending tasks first. The lookup texture is adopted only on a call where
        // getTaskSize() is 0 and the resource is marked changed.
        int taskSize = getTaskSize();
        if (taskSize > 0)
            runTask();
        if (taskSize == 0 && mResIsChange) {
            if (mTempTextureId != null && mRealTimeMakeUpSubRes != null) {
                mResIsChange = false;
                // Takes the lookup texture from mTempTextureId[0] and stores it in the resource's
                // slot 5, where setMakeUpRes looks for it. Clearing mResIsChange makes this block
                // run once per change.
                mRealTimeMakeUpSubRes.setTextureId(5, lipLookupTextureId = mTempTextureId[0]);

                lipColor = mRealTimeMakeUpSubRes.mLipColor;
                lipOpaqueness = mRealTimeMakeUpSubRes.mLipOpaqueness;
                lipCValue = mRealTimeMakeUpSubRes.mLipCValue;
                lipAValue = mRealTimeMakeUpSubRes.mLipAValue;
                int lipBlendType = mRealTimeMakeUpSubRes.mLipBlendType;
                // A blend type of 0 or below keeps the current one, which is 46 by default.
                if (lipBlendType > 0)
                    blendType = mRealTimeMakeUpSubRes.mLipBlendType;
                // onChangeAlpha re-reads the opacity and replaces lipAValue with the resource
                // value scaled by mAlpha, so the raw value assigned above does not last.
                onChangeAlpha();
            }
        }
    }

    @Override
    public void onDraw(float[] cubeBuffer, FloatBuffer cubeBuffer1, int coordsPerPos, int cubeStride1, int coordsPerCube1, int cubeStride2, float[] textureBuffer, FloatBuffer textureBuffer1, int textureId, int textureStride) {

        useProgram();

        loadTexture();
        bindTexture(textureId);


        // In the full-frame pass, the input texture is drawn over a 4-vertex triangle strip with
        // vTextureId 0, giving the base image that the mouth mesh is drawn onto.
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerCube1, GLES20.GL_FLOAT, false, cubeStride2, cubeBuffer1);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, textureStride, textureBuffer1);

        GLES20.glUniform1f(vTextureIdLoc, 0.f);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Mouth passes run only when lip colour or teeth whitening is above 0. With
        // mUseOtherFaceData, the single mFace set from outside is used. Otherwise each
        // FaceDataHelper face is loaded into mFace in turn.
        if (mUseOtherFaceData) {
            if (mFace != null) {
                if (lipOpaqueness > 0.f || whitenTeethStrength > 0.0F)
                    drawMouthForFace(0, cubeBuffer, cubeBuffer1, coordsPerPos, cubeStride1, coordsPerCube1, cubeStride2, textureBuffer, textureBuffer1, textureId, textureStride);
            }
        } else {
            int faceNum = FaceDataHelper.getInstance().getFaceSize();
            if (faceNum >= 1) {
                if (lipOpaqueness > 0.f || whitenTeethStrength > 0.0F)
                    for (int i = 0; i < faceNum; i++) {
                        mFace = FaceDataHelper.getInstance().changeFace(i).getFace();
                        drawMouthForFace(i, cubeBuffer, cubeBuffer1, coordsPerPos, cubeStride1, coordsPerCube1, cubeStride2, textureBuffer, textureBuffer1, textureId, textureStride);
                    }
            }
        }

        // mFace is cleared after every draw, so a face supplied from outside has to be set again
        // before the next frame.
        mFace = null;
        unbindGLSLValues();
        unbindTexture();
        disuseProgram();
    }

    /**
     * The arguments arrive under shifted names: coordsPerPos1 and cubeStride1 here carry onDraw's
     * coordsPerCube1 and cubeStride2. The redraw below therefore uses the same position size and
     * stride as onDraw's full-frame pass.
     */
    private void drawMouthForFace(int faceIndex, float[] cubeBuffer, FloatBuffer cubeBuffer1, int coordsPerPos, int coordsPerCube1, int coordsPerPos1, int cubeStride1, float[] textureBuffer, FloatBuffer textureBuffer1, int textureId, int textureStride) {
        // For each face after the first, this calls bindNext(true) and redraws the full-frame quad
        // from getPreviousTextureId() before this face's mesh. This runs even when the face has no
        // points.
        if (faceIndex > 0) {
            mGLFramebuffer.bindNext(true);
            bindTexture(mGLFramebuffer.getPreviousTextureId());
            GLES20.glEnableVertexAttribArray(maPositionLoc);
            GLES20.glVertexAttribPointer(maPositionLoc, coordsPerPos1, GLES20.GL_FLOAT, false, cubeStride1, cubeBuffer1);
            GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
            GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, textureStride, textureBuffer1);

            GLES20.glUniform1f(vTextureIdLoc, 0.f);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // setIndexBuffer always returns true, so the real exits are a null face or a face with no
        // points.
        if (mFace == null || mFace.getPointsCount() <= 0 || !setIndexBuffer())
            return;
        final int pointNum = mFace.getPointsCount();
        float[] rPoints = mFace.getPoints();
        // Creates a PointF slot only when it is null, and flips y so that 0.2 becomes 0.8.
        for (int i = 0; i < pointNum; i++) {
            if (facePoints[i] == null)
                facePoints[i] = new PointF();
            PointF poit = facePoints[i];
            poit.x = rPoints[i * 2];
            poit.y = 1.0f - rPoints[i * 2 + 1];
        }

        // The field must be set before getSrcPoint reads it. A closed mouth with no lip colour has
        // nothing to draw, but an open one is still drawn so teethstrength can apply.
        isMouthOpen = isMouthOpen(facePoints);
        if (!isMouthOpen && lipOpaqueness <= 0.f)
            return;
        // Texture units are 0 for the input frame, 1 for the open or closed mask, 2 for the lip
        // lookup and 3 for the teeth texture. Units 2 and 3 are bound only when their ids are
        // positive.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(isMouthOpen ? getTextureTarget() : getTextureTarget(), isMouthOpen ? openTextureId : closeTextureId);
        GLES20.glUniform1i(lipMaskLoc, 1);
        if (lipLookupTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(getTextureTarget(), lipLookupTextureId);
            GLES20.glUniform1i(lipLookupLoc, 2);
        }
        if (teethTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(getTextureTarget(), teethTextureId);
            GLES20.glUniform1i(teethLookupLoc, 3);
        }

        // Returns 50 vertices as 100 floats, in normalized, y-flipped frame coordinates.
        float[] textureCoordinate = getSrcPoint(facePoints);
        if (textureCoordinate == null)
            return;
        // These coordinates are the input-texture coordinates. They are copied into the buffer
        // before the array is rewritten in place below.
        if (textureCoordBuffer == null || textureCoordBuffer.capacity() != textureCoordinate.length * 4) {
            ByteBuffer bb = ByteBuffer.allocateDirect(textureCoordinate.length * 4);
            bb.order(ByteOrder.nativeOrder());
            textureCoordBuffer = bb.asFloatBuffer();
        }
        textureCoordBuffer.clear();
        textureCoordBuffer.put(textureCoordinate);
        textureCoordBuffer.position(0);

        // Maps each 0..1 value to clip space with v*2-1, so (0.25, 0.75) becomes (-0.5, 0.5) and
        // each vertex lands over the spot it samples.
        for (int i = 0; i < textureCoordinate.length / 2; i++) {
            textureCoordinate[i * 2] = textureCoordinate[i * 2] * 2 - 1;
            textureCoordinate[i * 2 + 1] = textureCoordinate[i * 2 + 1] * 2 - 1;
        }
        if (positionBuffer == null || positionBuffer.capacity() != textureCoordinate.length * 4) {
            ByteBuffer bb = ByteBuffer.allocateDirect(textureCoordinate.length * 4);
            bb.order(ByteOrder.nativeOrder());
            positionBuffer = bb.asFloatBuffer();
        }
        positionBuffer.clear();
        positionBuffer.put(textureCoordinate);
        positionBuffer.position(0);

        // Sized from openLipTexCoords, and the closed table has the same 100 floats, so either one
        // fits.
        if (lipTexCoordBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(openLipTexCoords.length * 4);
            bb.order(ByteOrder.nativeOrder());
            lipTexCoordBuffer = bb.asFloatBuffer();
        }
        if (isMouthOpen) {
            lipTexCoordBuffer.clear();
            lipTexCoordBuffer.put(openLipTexCoords);
        } else {
            lipTexCoordBuffer.clear();
            lipTexCoordBuffer.put(closedLipTexCoords);
        }
        lipTexCoordBuffer.position(0);

        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, textureStride, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(lipTexCoordLoc);
        GLES20.glVertexAttribPointer(lipTexCoordLoc, 2, GLES20.GL_FLOAT, false, textureStride, lipTexCoordBuffer);

        // Blend type 46 selects shader mode 0, and any other value selects mode 1.
        if (46 == blendType) {
            GLES20.glUniform1i(blendTypeLoc, 0);
        } else {
            GLES20.glUniform1i(blendTypeLoc, 1);
        }
        int color = lipColor;
        // Takes the top three bytes as RGB in 0..1. Masking with 0xff removes the sign bits that
        // >> copies in for a negative colour such as the default 0xc4001200.
        GLES20.glUniform3f(lipColorLoc, ((color >> 24) & 0x000000ff) / 255.0f, ((color >> 16) & 0x000000ff) / 255.0f, ((color >> 8) & 0x000000ff) / 255.0f);
        // x is lipCValue/255, so 131 gives about 0.514. y is opacity times lipAValue/255, so 0.8
        // with 255 gives 0.8, and it is 0 when there is no lookup texture.
        GLES20.glUniform2f(lipCALoc, lipCValue / 255.0f, lipLookupTextureId > 0 ? lipOpaqueness * lipAValue / 255.0f : 0.f);
        GLES20.glUniform1f(teethStrengthLoc, whitenTeethStrength);

        // vTextureId 1 marks the mouth-mesh draw, while the full-frame passes use 0.
        GLES20.glUniform1f(vTextureIdLoc, 1.f);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexLength, GLES20.GL_UNSIGNED_SHORT, drawIndex);
    }

    // The mouth counts as open when the inner-lip gap is large compared to the outer-lip height and mouth width
    private boolean isMouthOpen(PointF[] facePoint) {
        // Scales landmarks to pixels so lengths respect the aspect ratio, using 98-102 as the
        // inner gap, 87-93 as the outer height and 84-90 as the width. With height 40 and width
        // 100, the thresholds are 40/5 = 8 and 40/100*40/4 = 4, so a gap of 10 counts as open and
        // 6 does not. A zero width gives an infinite or NaN threshold, and the comparison is then
        // false.
        PointF point87 = new PointF(facePoint[87].x * mWidth, facePoint[87].y * mHeight);
        PointF point98 = new PointF(facePoint[98].x * mWidth, facePoint[98].y * mHeight);
        PointF point102 = new PointF(facePoint[102].x * mWidth, facePoint[102].y * mHeight);
        PointF point93 = new PointF(facePoint[93].x * mWidth, facePoint[93].y * mHeight);

        float len98102 = (float) Math.sqrt((point98.x - point102.x) * (point98.x - point102.x) + (point98.y - point102.y) * (point98.y - point102.y));
        float len8793 = (float) Math.sqrt((point87.x - point93.x) * (point87.x - point93.x) + (point87.y - point93.y) * (point87.y - point93.y));

        if (len98102 > len8793 / 5.0) {
            PointF point84 = new PointF(facePoint[84].x * mWidth, facePoint[84].y * mHeight);
            PointF point90 = new PointF(facePoint[90].x * mWidth, facePoint[90].y * mHeight);
            float len8490 = (float) Math.sqrt((point84.x - point90.x) * (point84.x - point90.x) + (point84.y - point90.y) * (point84.y - point90.y));
            if (len98102 > len8793 / len8490 * len8793 / 4.0)
                return true;
        }
        return false;
    }

    // Catmull-Rom interpolation between point2 and point3
    private static PointF interpolatePoint(PointF point1, PointF point2, PointF point3, PointF point4, float t) {
        // At t = 0.5 the weights after the final *0.5 are -0.0625, 0.5625, 0.5625 and -0.0625,
        // summing to 1. The result is the midpoint of point2 and point3, shifted slightly by the
        // outer neighbours.
        PointF point5 = new PointF();
        float f1 = t * t;
        float f2 = t * f1;
        float f3 = -f2 + f1 * 2 - t;
        float f4 = 3 * f2 - 5 * f1 + 2;
        float f5 = -3 * f2 + 4 * f1 + t;
        float f6 = f2 - f1;
        point5.x = (point1.x * f3 + point2.x * f4 + point3.x * f5 + point4.x * f6) * 0.5f;
        point5.y = (point1.y * f3 + point2.y * f4 + point3.y * f5 + point4.y * f6) * 0.5f;
        return point5;
    }

    protected float[] getSrcPoint(PointF[] facePoint) {
        // Lists the outer ring 84..95 (12 points) followed by the inner points 97, 98, 99, 101,
        // 102 and 103. Points are scaled to pixels so the interpolation happens in image space.
        int[] index = new int[]{84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 97, 98, 99, 101, 102, 103};
        PointF[] point = new PointF[18];
        for (int i = 0; i < 18; i++) {
            point[i] = new PointF();
            point[i].x = facePoint[index[i]].x * mWidth;
            point[i].y = facePoint[index[i]].y * mHeight;
        }
        PointF split[] = new PointF[20];
        int[] s = new int[4];
        // Computes the midpoints of the closed outer ring, where i uses neighbours i-1..i+2
        // wrapped modulo 12. For example, split[11] lies between 95 and 84, using 94, 95, 84 and
        // 85.
        for (int i = 0; i < 12; i++) {
            for (int j = 0; j < 4; j++) {
                s[j] = i - 1 + j;
                if (s[j] < 0)
                    s[j] += 12;
                else if (s[j] > 11)
                    s[j] -= 12;
            }
            split[i] = interpolatePoint(point[s[0]], point[s[1]], point[s[2]], point[s[3]], 0.5f);
        }

        // Places eight inner midpoints along the loop 84, 97, 98, 99, 90, 101, 102, 103 and back
        // to 84. The outer-ring points 84 and 90 close the inner contour at both ends.
        split[12] = interpolatePoint(point[11], point[0], point[12], point[13], 0.5f);
        split[13] = interpolatePoint(point[0], point[12], point[13], point[14], 0.5f);
        split[14] = interpolatePoint(point[12], point[13], point[14], point[6], 0.5f);
        split[15] = interpolatePoint(point[13], point[14], point[6], point[7], 0.5f);
        split[16] = interpolatePoint(point[5], point[6], point[15], point[16], 0.5f);
        split[17] = interpolatePoint(point[6], point[15], point[16], point[17], 0.5f);
        split[18] = interpolatePoint(point[15], point[16], point[17], point[0], 0.5f);
        split[19] = interpolatePoint(point[16], point[17], point[0], point[1], 0.5f);

        // Vertices 0..17 are the landmarks and 18..37 are the midpoints, both divided back to
        // 0..1.
        float[] v = new float[76];
        for (int i = 0; i < 38; i++) {
            int t = 2 * i;
            if (i < 18) {
                v[t] = point[i].x / mWidth;
                v[t + 1] = point[i].y / mHeight;
            } else {
                v[t] = split[i - 18].x / mWidth;
                v[t + 1] = split[i - 18].y / mHeight;
            }
        }
        // Appends 12 more vertices, 38..49, for 100 floats in all, which is the size both lip
        // tables expect.
        float[] ret = expandPoints(v, 0.5f);

        float[] temp = new float[ret.length + v.length];
        for (int i = 0; i < temp.length; i++) {
            if (i < v.length)
                temp[i] = v[i];
            else
                temp[i] = ret[i - v.length];
        }
        // For a closed mouth, vertices 12/17, 13/16, 14/15, 30/37, 31/36, 32/35 and 33/34 each
        // become their pair's average. For example, (0.50, 0.40) and (0.50, 0.46) both become
        // (0.50, 0.43), which collapses the inner contour to a line.
        if (!isMouthOpen) {

            temp[24] = temp[34] = (temp[24] + temp[34]) / 2.0f;
            temp[25] = temp[35] = (temp[25] + temp[35]) / 2.0f;

            temp[26] = temp[32] = (temp[26] + temp[32]) / 2.0f;
            temp[27] = temp[33] = (temp[27] + temp[33]) / 2.0f;

            temp[28] = temp[30] = (temp[28] + temp[30]) / 2.0f;
            temp[29] = temp[31] = (temp[29] + temp[31]) / 2.0f;

            temp[60] = temp[74] = (temp[60] + temp[74]) / 2.0f;
            temp[61] = temp[75] = (temp[61] + temp[75]) / 2.0f;

            temp[62] = temp[72] = (temp[62] + temp[72]) / 2.0f;
            temp[63] = temp[73] = (temp[63] + temp[73]) / 2.0f;

            temp[64] = temp[70] = (temp[64] + temp[70]) / 2.0f;
            temp[65] = temp[71] = (temp[65] + temp[71]) / 2.0f;

            temp[66] = temp[68] = (temp[66] + temp[68]) / 2.0f;
            temp[67] = temp[69] = (temp[67] + temp[69]) / 2.0f;
        }
        return temp;
    }

    /**
     * Moves the 12 outer-ring vertices away from the centre between vertices 13 and 16 (landmarks
     * 98 and 102) by factor f. With f 0.5 and centre x 0.5, x 0.3 becomes 0.3 - 0.2*0.5 = 0.2.
     * Only the first 34 floats of pois are read.
     */
    private float[] expandPoints(float[] pois, float f) {
        float[] pos = new float[24];
        float x0 = (pois[26] + pois[32]) / 2;
        float y0 = (pois[27] + pois[33]) / 2;
        for (int i = 0; i < 12; i++) {
            pos[i * 2] = pois[i * 2] + (pois[i * 2] - x0) * f;
            pos[i * 2 + 1] = pois[i * 2 + 1] + (pois[i * 2 + 1] - y0) * f;
        }
        return pos;
    }

    /**
     * Builds drawIndex once. Writing through asShortBuffer leaves drawIndex's own position
     * unchanged, and the buffer is rewound on each call before glDrawElements reads it.
     */
    private boolean setIndexBuffer() {
        if (drawIndex == null) {
            mIndexLength = indexData.length;
            drawIndex = ByteBuffer.allocateDirect(indexData.length * 2).order(ByteOrder.nativeOrder());
            drawIndex.asShortBuffer().put(indexData);
        }
        drawIndex.position(0);
        return true;
    }

    /**
     * Left empty, because this filter issues its draw calls in onDraw and drawMouthForFace.
     */
    @Override
    protected void drawArrays(int offsize, int count) {

    }

    /**
     * Binds the frame to unit 0 and points inputImageTexture at it, leaving units 1 to 3 for the
     * mouth passes.
     */
    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(inputTextureLoc, 0);
    }

    @Override
    public boolean setMakeUpRes(boolean changeCategory, RealTimeMakeUpSubRes res) {
        // Returns true whatever the base call returns. When the resource has changed, a category
        // change with mNeedReset drops the current lookup texture. A texture already in slot 5 is
        // passed to loadTexture through mTempTextureId[0]; otherwise task 0 is set up from mLip.
        if (super.setMakeUpRes(changeCategory, res)) {
            if (mRealTimeMakeUpSubRes != null && mResIsChange) {
                if (changeCategory && mRealTimeMakeUpSubRes.mNeedReset)
                    lipLookupTextureId = 0;


                int tempLipLookupTextureId = mRealTimeMakeUpSubRes.getTextureId(5);
                if (tempLipLookupTextureId == 0)
                    initTask(0, mRealTimeMakeUpSubRes.mLip);
                else
                    mTempTextureId[0] = tempLipLookupTextureId;
            }
        }
        return true;
    }

    @Override
    public void onChangeAlpha() {
        if (mRealTimeMakeUpSubRes != null) {
            // Copies the opacity unchanged and scales only the lip alpha. For example, mLipAValue
            // 200 with mAlpha 0.5 gives 100, truncated to an int.
            lipOpaqueness = mRealTimeMakeUpSubRes.mLipOpaqueness;
            lipAValue = (int) (mRealTimeMakeUpSubRes.mLipAValue * mAlpha);
        }
    }

    public void setWhitenTeethParams(float strength) {
        // Clamps the strength to 0..100 and scales it to 0..1, so 150 becomes 1.0, 35 becomes 0.35
        // and -5 becomes 0.
        if (strength < 0)
            strength = 0;
        else if (strength > 100)
            strength = 100;
        this.whitenTeethStrength = strength / 100;
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
    }
}
