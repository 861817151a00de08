/*
 * Draws a background in place of the camera image: either a still image loaded as a GL texture, or
 * an external OES texture supplied with its own texture matrix. drawState selects the source: 0
 * passes the input through, 1 draws the external texture through oesFilter, and 2 draws the bitmap
 * through the parent. updateTransform rebuilds transformMatrix from the source size, view size,
 * rotation, source ratio and render offset. The size and orientation setters all call it, and
 * cropRect keeps its last arguments so it can be rerun. setMaskRatioAndRotate premultiplies extra
 * scaling onto the current matrix, so repeated calls compound until updateTransform resets it.
 */
package com.elnenor.gl.filter.segmentfigure;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.OESFilter;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;

import java.nio.FloatBuffer;

/**
 * <p>Description:只显示人像的滤镜</p>
 */
public class BgSeparateFilter extends DefaultFilter {

    @interface ResType {
        int None = 0;   //无
        int Video = 1;  //视频
        int Img = 2;    //图片
    }

    /**
     * Set by setBgSeparateRes. For video nothing is loaded here; frames arrive through
     * setMatrixAndId.
     */
    private int resType = ResType.None;  //0表示没有资源，1表示视频，2表示图片

    private IFace face;

    private OESFilter oesFilter;
    private SegmentDrawEdgeFilter edgeFilter;
    private IBgSeparate bgSeparate;
    private float[] tempMatrix;
    private float[] transformMatrix;
    private int bitmapTextureId;
    private float rotation;
    private int videoWidth;
    private int videoHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Zero means unset, in which case updateTransform fills it with the view's width/height ratio.
     * A value of exactly 1 with a 90 or 270 rotation takes the square-source path.
     */
    private float sourceRatio;
    private int maskTextureId;
    /**
     * Texture matrix handed to oesFilter instead of the caller's texMatrix.
     */
    private float[] maskMatrix;
    private float renderOffset;
    private float maskRotation = -1;
    /**
     * One-shot: the next onDraw that draws a source applies a horizontal mirror and clears it.
     */
    private boolean maskFlip;
    /**
     * Not used as a rectangle. left, top and right hold the last source width, height and flip
     * passed to updateTransform so setRatioAndOrientation can replay them.
     */
    private RectF cropRect;
    /**
     * 0 means no source, 1 the external OES texture, 2 the bitmap texture.
     */
    private int drawState;

    public BgSeparateFilter(Context context) {
        super(context);
        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
        tempMatrix = new float[16];
        Matrix.setIdentityM(tempMatrix, 0);
        if (cropRect == null)
            cropRect = new RectF();
    }

    /**
     * Fits the source into the view by matching aspect ratios. With a 1080x1920 view, viewRatio is
     * 1.778; a 720x1280 video gives vrRatio 1.778, so rotation 0 yields scaleX 1 and scaleY
     * 1080*1.778/1920 = 1.0. A 1000x1000 image gives vrRatio 1, which is below viewRatio, so
     * scaleY is 1 and scaleX is 1920/1/1080 = 1.778, filling the view by widening.
     */
    private void updateTransform(float videoWidth, float videoHeight, float flip) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            Matrix.setIdentityM(transformMatrix, 0);
            return;
        }
        cropRect.left = videoWidth;
        cropRect.top = videoHeight;
        cropRect.right = flip;
        float viewRatio = mHeight * 1f / mWidth;
        float vrRatio = videoHeight / videoWidth;
        if (sourceRatio == 0) {
            sourceRatio = 1 / viewRatio;
        }
        float scaleX, scaleY;

        float translateX, translateY;
        if (viewRatio <= vrRatio) {
            if (this.rotation == 90 || this.rotation == 270) {
                scaleX = 1;
                // Algebraically this reduces to viewRatio * vrRatio.
                scaleY = mHeight * viewRatio * vrRatio / mHeight;
                translateX = 0;
                translateY = 0;
                // For a square source under 90 or 270 rotation, both axes shrink by 1/viewRatio
                // and the centre moves by the render offset. For a 1080x1920 view with offset 0,
                // (540/1920 - 0.5)*2 = -0.4375 for 270 and +0.4375 for 90. translateY is
                // (0.28125*2 - 1)*1.778 = -0.778.
                if (sourceRatio == 1) {
                    scaleX *= 1 / viewRatio;
                    scaleY *= (1 / viewRatio);
                    if (rotation != 90) {
                        translateX = (((mWidth / 2f) + renderOffset * mRenderScale) / (float) mHeight - 0.5f) * 2;
                    } else {
                        translateX = (1 - ((mWidth / 2f) + renderOffset * mRenderScale) / (float) mHeight - 0.5f) * 2;
                    }

                    translateY = ((mWidth / 2f) + renderOffset * mRenderScale) / (float) mHeight * 2 - 1;
                    translateY = translateY * viewRatio;
                }
            } else {
                scaleX = 1;
                scaleY = (mWidth * vrRatio / mHeight);
                translateX = 0;
                translateY = 0;
            }
        } else {
            if (this.rotation == 90 || this.rotation == 270) {
                scaleX = 1;
                scaleY = vrRatio / viewRatio * (mHeight * vrRatio / mWidth);
                translateX = 0;
                translateY = 0;
                if (sourceRatio == 1) {
                    scaleX *= 1 / viewRatio;
                    scaleY *= (1 / viewRatio);
                    if (rotation != 90) {
                        translateX = (((mWidth / 2f) + renderOffset * mRenderScale) / (float) mHeight - 0.5f) * 2;
                    } else {
                        translateX = (1 - ((mWidth / 2f) + renderOffset * mRenderScale) / (float) mHeight - 0.5f) * 2;
                    }

                    translateY = ((mWidth / 2f) + renderOffset * mRenderScale) / (float) mHeight * 2 - 1;
                    translateY = translateY * viewRatio;
                }
            } else {
                scaleY = 1;
                scaleX = (mHeight / vrRatio / mWidth);
                translateX = 0;
                translateY = 0;
            }
        }
        // The Matrix calls post-multiply, so vertices are scaled first, then translated, then
        // rotated about z. flip multiplies only the y scale; bitmaps pass -1 to invert vertically.
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.rotateM(transformMatrix, 0,
                rotation, 0, 0, 1);
        Matrix.translateM(transformMatrix, 0, translateX, translateY, 0);
        Matrix.scaleM(transformMatrix, 0, scaleX, scaleY * flip, 1f);
    }

    private void loadBitmapTexture(Object res) {
        if (bitmapTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{
                    bitmapTextureId
            }, 0);
            bitmapTextureId = 0;
        }
        // The result is read as texture id, width and height in that order.
        int[] bitmapInfo = getBitmapTextureIdAndSize(res, 1);
        bitmapTextureId = bitmapInfo[0];
        bitmapWidth = bitmapInfo[1];
        bitmapHeight = bitmapInfo[2];

        updateTransform(bitmapWidth, bitmapHeight, -1.0f);
        // Clearing the video size makes a later setVideoSize recompute even when it repeats the
        // earlier dimensions.
        videoWidth = 0;
        videoHeight = 0;
        drawState = 2;
    }

    @Override
    protected int createProgram(Context context) {
        // Each child filter is created in its own try, so a failure leaves only that one null;
        // later uses check for null.
        int shader = super.createProgram2(context);
        try {
            oesFilter = new OESFilter(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            edgeFilter = new SegmentDrawEdgeFilter(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shader;
    }

    public int getResType() {
        return resType;
    }

    public boolean isVideoRes() {
        return resType == ResType.Video;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int coordsPerTex) {
        // Passes the input through when there is no framebuffer, no source is selected, or the
        // selected id is no longer a live GL texture.
        if (mGLFramebuffer == null || (0 == drawState) || ((drawState == 1) && !GLES20.glIsTexture(maskTextureId)) || ((drawState == 2) && !GLES20.glIsTexture(bitmapTextureId))) {
            super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, coordsPerTex);
            return;
        }

        if (drawState == 1 && oesFilter != null) {
            // tempMatrix = mvp * transform, so the fit transform acts on vertices before the
            // caller's MVP.
            Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, transformMatrix, 0);
            if (maskFlip) {
                maskFlip = false;
                Matrix.scaleM(tempMatrix, 0, -1.0f, 1.0f, 1.0f);
            }
            oesFilter.onDraw(tempMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, maskMatrix, texBuffer, maskTextureId, coordsPerTex);
        } else if (drawState == 2) {
            Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, transformMatrix, 0);
            if (maskFlip) {
                maskFlip = false;
                Matrix.scaleM(tempMatrix, 0, -1.0f, 1.0f, 1.0f);
            }
            super.onDraw(tempMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, bitmapTextureId, coordsPerTex);
        }
        face = FaceDataHelper.getInstance().getFace(0);
        if (face != null) {
            face.getSegmentInfo();
        }
        face = null;
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        if (oesFilter != null) {
            oesFilter.releaseProgram();
            oesFilter = null;
        }
        if (edgeFilter != null) {
            edgeFilter.releaseProgram();
            edgeFilter = null;
        }
        transformMatrix = null;
        tempMatrix = null;
        maskMatrix = null;
    }

    public void setBgSeparateRes(IBgSeparate bgSeparate) {
        if (bgSeparate == null || bgSeparate == this.bgSeparate) {
            return;
        }
        this.bgSeparate = bgSeparate;
        Object res = bgSeparate.getRes();
        if (res instanceof String) {
            String strPath = (String) res;
            if (strPath.endsWith(".mp4") || strPath.endsWith(".v")) {   //如果是视频
                resType = ResType.Video;
            } else {
                resType = ResType.Img;
            }
        } else if (res instanceof Integer) {   //如果是图片
            resType = ResType.Img;
        }
        if (resType == ResType.Img) {
            loadBitmapTexture(res);
        }
    }

    public void setMaskFlip(boolean flip) {
        maskFlip = flip;
    }

    public void setMaskRatioAndRotate(float ratio, float rotation, float top) {
        // Converts to the opposite rotation direction: 90 gives 270 and 0 gives 0.
        maskRotation = (360f - rotation) % 360;
        // Sources wider than 16:9 are stretched horizontally. The stretch is premultiplied, so it
        // applies after the existing transform. For a 1080x1920 view with ratio 2, factor =
        // 2160/1920 = 1.125.
        if (ratio > 16f / 9f) {
            float factor = mWidth * ratio / mHeight;
            float[] scaleMatrix = new float[16];
            Matrix.setIdentityM(scaleMatrix, 0);
            Matrix.scaleM(scaleMatrix, 0, factor, 1, 1);
            Matrix.multiplyMM(transformMatrix, 0, scaleMatrix, 0, transformMatrix, 0);
        } else if (ratio == 1 && (rotation == 90 || rotation == 270)) {
            float viewRatio = mHeight * 1f / mWidth;
            if (viewRatio < 1) {
                // shift horizontally by the top offset, then shrink to the view ratio
                float[] fitMatrix = new float[16];
                Matrix.setIdentityM(fitMatrix, 0);
                // For a 1920x1080 view and top 0: 1080*0.5/1920 = 0.28125, so the shift is (0.5 -
                // 0.71875)*2 = -0.4375, followed by a uniform scale of 0.5625.
                Matrix.translateM(fitMatrix, 0, (0.5f - (1 - (top + mHeight * 0.5f / mWidth))) * 2, 0, 0);
                Matrix.scaleM(fitMatrix, 0, viewRatio, viewRatio, 1);
                Matrix.multiplyMM(transformMatrix, 0, fitMatrix, 0, transformMatrix, 0);
            }
        }
    }

    /**
     * Keeps the matrix array by reference and switches drawing to the external texture.
     */
    public void setMatrixAndId(float[] matrix, int texture) {
        maskMatrix = matrix;
        maskTextureId = texture;
        drawState = 1;
    }

    public void setRatioAndOrientation(float ratio, int orientation, int offset) {
        int rr;
        // Orientation codes map 1 to 270, 2 to 180 and 3 to 90; any other value means no rotation.
        if (orientation == 1) {
            rr = 270;
        } else if (orientation == 2) {
            rr = 180;
        } else if (orientation == 3) {
            rr = 90;
        } else {
            rr = 0;
        }
        // Recomputes only when something changed, replaying the last source size and flip from
        // cropRect. Before any size is known those are zero, which yields the identity.
        if (ratio != this.sourceRatio || rr != this.rotation || offset != this.renderOffset) {
            this.sourceRatio = ratio;
            this.rotation = rr;
            this.renderOffset = offset;
            updateTransform(cropRect.left, cropRect.top, cropRect.right);
        }
    }

    @Override
    public void setRenderScale(float scale) {
        super.setRenderScale(scale);
        if (oesFilter != null) {
            oesFilter.setRenderScale(scale);
        }
        if (edgeFilter != null) {
            edgeFilter.setRenderScale(scale);
        }
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth == this.videoWidth && videoHeight == this.videoHeight) {
            return;
        }
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Video frames use flip +1, whereas bitmaps use -1.
        updateTransform(videoWidth, videoHeight, 1f);
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        if (oesFilter != null) {
            oesFilter.setViewSize(width, height);
        }
        if (edgeFilter != null) {
            edgeFilter.setViewSize(width, height);
        }
        // A view size change refits whichever source is current, using its stored size.
        if (resType == ResType.Video) {
            updateTransform(videoWidth, videoHeight, 1f);
        } else if (resType == ResType.Img) {
            updateTransform(bitmapWidth, bitmapHeight, -1.0f);
        }
    }
}
