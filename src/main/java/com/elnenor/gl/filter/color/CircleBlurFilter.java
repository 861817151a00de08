/*
 * Applies a blur through a natively built shader program, using a drawable mask texture and a
 * circle around each tracked face. createProgram loads the mask and program, getGLSLValues then
 * caches attribute and uniform locations, and every draw runs bindGLSLValues and bindTexture
 * against that cached state. Per frame, the blur steps come from the smaller frame side, and each
 * face's centre and radius come from four landmark points scaled to mWidth and mHeight. The
 * orientation set through setOrientation and strengthPercent are sent unchanged on each draw, so
 * they take effect on the next frame.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.Surface;

import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.face.IFace;
import com.elnenor.gl.R;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;

import java.nio.FloatBuffer;

public class CircleBlurFilter extends DefaultFilter {
    private int maskTextureId;
    private int texelWidthLoc;
    private int texelHeightLoc;
    private int imageSizeLoc;
    private int faceParamsLoc;
    private int faceCountLoc;
    private int step1Loc;
    private int step2Loc;
    private int step3Loc;
    private int mixOpacityLoc;


    /**
     * Recomputed by setBlurSize on every bind, so changes to mWidth or mHeight apply on the next
     * frame.
     */
    private float blurStep1 = 0, blurStep2 = 0, blurStep3 = 0;
    private float inverseWidth, inverseHeight;
    private int faceCount = 0;
    private int textureLoc;
    private int maskTextureLoc;
    private int orientationLoc;
    private int orientation = 0;
    //strength percent, default:100
    private int strengthPercent = 100;

    public CircleBlurFilter(Context context) {
        super(context);
    }

    /**
     * Sets vertex attributes first, then all uniforms, so it needs the program to be in use and
     * the locations from getGLSLValues to be cached.
     */
    @Override
    protected void bindGLSLValues(float[] vertex, FloatBuffer vertexBuffer, int vp_size, int vp_stride,
                                  float[] texCoord, FloatBuffer texCoordBuffer, int ct_stride) {

        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, vp_size,
                GLES20.GL_FLOAT, false, vp_stride, vertexBuffer);

        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2,
                GLES20.GL_FLOAT, false, ct_stride, texCoordBuffer);

        setBlurSize();
        GLES20.glUniform1f(texelWidthLoc, inverseWidth);
        GLES20.glUniform1f(texelHeightLoc, inverseHeight);
        GLES20.glUniform1f(step1Loc, blurStep1);
        GLES20.glUniform1f(step2Loc, blurStep2);
        GLES20.glUniform1f(step3Loc, blurStep3);
        GLES20.glUniform2f(imageSizeLoc, mWidth, mHeight);
        // The default strength of 100 gives an opacity of 1.0, and 50 gives 0.5.
        GLES20.glUniform1f(mixOpacityLoc, strengthPercent / 100.0f);
        GLES20.glUniform1i(orientationLoc, orientation);

        // faceCount keeps the last value sent, and it is reset to 0 when no faces are found.
        int faceSize = FaceDataHelper.getInstance().getFaceSize();
        if (faceSize > 0) {
            faceCount = faceSize;
            // Holds three floats per face. A face with null data still counts toward faceCount,
            // and its three entries stay 0.
            float[] params = new float[faceSize * 3];
            for (int i = 0; i < faceSize; i++) {
                IFace face = FaceDataHelper.getInstance().changeFace(i).getFace();
                if (face != null && face.getPoints() != null) {
                    // Landmark coordinates sit in x, y pairs in the points array, and each one is
                    // scaled by mWidth or mHeight.
                    PointF LE = new PointF(face.getPoints()[110] * mWidth, face.getPoints()[111] * mHeight);
                    PointF RE = new PointF(face.getPoints()[116] * mWidth, face.getPoints()[117] * mHeight);
                    PointF mouthLT = new PointF(face.getPoints()[14] * mWidth, face.getPoints()[15] * mHeight);
                    PointF mouthRB = new PointF(face.getPoints()[50] * mWidth, face.getPoints()[51] * mHeight);
                    double dis = Math.sqrt((mouthRB.x - mouthLT.x) * (mouthRB.x - mouthLT.x) + (mouthRB.y - mouthLT.y) * (mouthRB.y - mouthLT.y));
                    // This is the tilt of the LE to RE line; with level eyes it is 0.
                    double angle = Math.atan2(RE.y - LE.y, RE.x - LE.x);

                    float centerFx = (mouthLT.x + mouthRB.x) / 2f;
                    float centerMx = (LE.x + RE.x) / 2f;
                    float centerFy = (mouthLT.y + mouthRB.y) / 2f;
                    float centerMy = (LE.y + RE.y) / 2f;
                    float dx = centerFx - centerMx;
                    float dy = centerFy - centerMy;
                    // This is 80% of the distance between the mouth midpoint and the eye midpoint.
                    double l1 = 0.8 * (Math.sqrt(dx * dx + dy * dy));

                    // With angle 0, sin is 0, so centerX equals centerFx; when the line tilts, the
                    // centre moves sideways by l1 times sin(angle).
                    float centerX = (float) (centerFx + l1 * Math.sin(angle));
                    // Weights the mouth midpoint 2/5 and the eye midpoint 3/5, so Fy 500 and My
                    // 300 give (1000 + 900) / 5 = 380.
                    float centerY = (centerFy * 2f + centerMy * 3f) / 5f;

                    // A dis of 100 pixels gives a radius of 140.
                    float radius = (float) (1.4f * dis);

                    params[i * 3] = centerX;
                    params[i * 3 + 1] = centerY;
                    params[i * 3 + 2] = radius;
                }
            }
            FloatBuffer posBuffer = FloatBuffer.wrap(params);
            // Sends faceCount vec3 entries in one call, in the same order as the face index.
            GLES20.glUniform3fv(faceParamsLoc, faceCount, posBuffer);
        } else {
            faceCount = 0;
        }
        GLES20.glUniform1i(faceCountLoc, faceCount);
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLoc, 0);
        // The mask is bound to unit 1 only when loading produced a positive id, and the image
        // always goes on unit 0.
        if (maskTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(getTextureTarget(), maskTextureId);
            GLES20.glUniform1i(maskTextureLoc, 1);
        }
    }

    @Override
    protected int createProgram(Context context) {
        // The mask texture is created before the program, and its id is kept for bindTexture and
        // releaseProgram.
        maskTextureId = getBitmapTextureId(Integer.valueOf(R.drawable._filter_blurmask));
        return PGLNativeIpl.loadCircleBlurProgram();
    }

    @Override
    protected void getGLSLValues() {
        this.maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "position");
        this.maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "inputTextureCoordinate");
        this.texelWidthLoc = GLES20.glGetUniformLocation(mProgramHandle, "texelWidth");
        this.texelHeightLoc = GLES20.glGetUniformLocation(mProgramHandle, "texelHeight");

        this.step1Loc = GLES20.glGetUniformLocation(mProgramHandle, "step1");
        this.step2Loc = GLES20.glGetUniformLocation(mProgramHandle, "step2");
        this.step3Loc = GLES20.glGetUniformLocation(mProgramHandle, "step3");

        this.textureLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexture");
        this.maskTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "inputMaskTexture");
        mixOpacityLoc = GLES20.glGetUniformLocation(mProgramHandle, "mixOpacityStrength");

        imageSizeLoc = GLES20.glGetUniformLocation(mProgramHandle, "imageSize");
        faceCountLoc = GLES20.glGetUniformLocation(mProgramHandle, "faceCount");
        faceParamsLoc = GLES20.glGetUniformLocation(mProgramHandle, "faceParams");
        orientationLoc = GLES20.glGetUniformLocation(mProgramHandle, "deviceOrientation");
    }

    @Override
    public void releaseProgram() {
        GLES20.glDeleteProgram(mProgramHandle);
        // A handle of -1 marks the program as released.
        mProgramHandle = -1;

        // 释放遮罩纹理
        GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
    }

    /**
     * Fills the texel sizes and blur steps from mWidth and mHeight.
     */
    public void setBlurSize() {

        this.inverseWidth = 1 / ((float) mWidth);
        this.inverseHeight = 1 / ((float) mHeight);

        // Uses the smaller side, so a 1920x1080 frame gives len 1080 and step 4.5, and 1280x720
        // gives 3.5.
        int len = Math.min(mWidth, mHeight);
        float step;
        if (len <= 720) {
            step = 3.5f;
        } else if (len <= 1080) {
            step = 4.5f;
        } else {
            step = 5.5f;
        }

        blurStep1 = step;
        blurStep2 = step;
        // The third step is always 0, so only two step values vary with size.
        blurStep3 = 0;
    }

    /**
     * Values other than the four Surface rotations leave the stored orientation as it was.
     */
    public void setOrientation(int orientation) {
        // ROTATION_180 and ROTATION_270 map to swapped shader values
        switch (orientation) {
            case Surface.ROTATION_0:
                this.orientation = 0;
                break;

            case Surface.ROTATION_90:
                this.orientation = 1;
                break;

            case Surface.ROTATION_180:
                this.orientation = 3;
                break;

            case Surface.ROTATION_270:
                this.orientation = 2;
                break;
        }
    }
}
