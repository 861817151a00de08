/*
 * Brightens the eyes and removes eye bags in one native filter, drawing into the base filter's
 * framebuffer. setMakeUpsData turns two percent settings into alphas. setViewSize builds a
 * three-buffer offscreen target and wraps each buffer as a pass descriptor. onDraw hands the
 * alphas, the source framebuffer and the input texture to the native handle, then renders each
 * detected face. setViewSize must run with a positive size before the first face is drawn, because
 * only it fills passFramebuffers; releaseProgram frees the native handle and the offscreen target.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.R;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;

import java.nio.FloatBuffer;

public class EyeBagsAndEyeBrightFilter extends CrazyShapeBaseFilter {
	/**
	 * Native filter handle created along with the object. Zero means it is unavailable or already
	 * released, and onDraw then falls back to the plain base draw.
	 */
	private long nativePtr = PGLNativeIpl.EyeBagsAndEyeBrightFilterInit();
	private GLFramebuffer eyeBagsFramebuffer;

	private float eyeBagsAlpha;
	private float eyeBrightAlpha;

	/**
	 * One descriptor per buffer of eyeBagsFramebuffer, matched by index, passed to the native
	 * render as its three intermediate targets.
	 */
	private CRenderHelper.PORSCGLFramebuffer[] passFramebuffers = new CRenderHelper.PORSCGLFramebuffer[3];
	private CRenderHelper.PORSCGLFramebuffer sourceFramebuffer = new CRenderHelper.PORSCGLFramebuffer();
	private CRenderHelper.PORSCGLTexture inputTexture = new CRenderHelper.PORSCGLTexture();
	private CRenderHelper.PORSCGLTexture maskTexture = new CRenderHelper.PORSCGLTexture();

	public EyeBagsAndEyeBrightFilter(Context context)
	{
		super(context);
		maskTexture.textureid = getBitmapTextureId(R.drawable._shape_eyebagsandeyebrightmask);
	}

	@Override
	public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
		if (nativePtr == 0 || mGLFramebuffer == null || mFaceSize <= 0 || mFacesPoint == null || mFacesPoint.length <= 0) {
			super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
			return;
		}
		// The descriptors are refilled on every draw from the base framebuffer's current buffer,
		// so the native side targets whichever buffer is current at that time.
		inputTexture.textureid = textureId;
		inputTexture.width = mWidth;
		inputTexture.height = mHeight;
		sourceFramebuffer.bufferid = mGLFramebuffer.getCurrentBufferId();
		sourceFramebuffer.full_view_width = mGLFramebuffer.getWidth();
		sourceFramebuffer.full_view_height = mGLFramebuffer.getHeight();
		sourceFramebuffer.texture.textureid = mGLFramebuffer.getCurrentTextureId();
		sourceFramebuffer.texture.width = mGLFramebuffer.getWidth();
		sourceFramebuffer.texture.height = mGLFramebuffer.getHeight();


		// The alphas are pushed on every draw, so a change made through setMakeUpsData shows on
		// the next frame.
		PGLNativeIpl.updateEyeBagsAndEyeBrightAlpha(nativePtr, eyeBagsAlpha, eyeBrightAlpha);

		// Runs once per frame before the face loop and takes no face data.
		PGLNativeIpl.RenderEyeBagsAndEyeBrightThrough(nativePtr, sourceFramebuffer, inputTexture);

		for (int i = 0; i < mFaceSize; i++)
		{
			// mPoint is shared base-class state: it is set for each face and reset to null after
			// the loop. Null entries are skipped.
			mPoint = mFacesPoint[i];
			if (mPoint == null)
			{
				continue;
			}

			PGLNativeIpl.updateEyeBagsAndEyeBrightFaceData(nativePtr, mPoint);
			PGLNativeIpl.renderEyeBagsAndEyeBrightFilter(nativePtr, sourceFramebuffer,
					passFramebuffers[0], passFramebuffers[1], passFramebuffers[2], inputTexture, maskTexture);
		}

		mPoint = null;
	}

	@Override
	public void releaseProgram() {
		super.releaseProgram();
		if(nativePtr != 0)
		{
			PGLNativeIpl.releaseEyeBagsAndEyeBrightFilter(nativePtr);
			nativePtr = 0;
		}

		if (eyeBagsFramebuffer != null) {
			eyeBagsFramebuffer.destroy();
			eyeBagsFramebuffer = null;
		}
	}

	@Override
	public boolean setMakeUpsData(int type, IBeautyMakeUpsData data) {
		if (data == null) {
			return false;
		}

		// The settings are percentages, so 50 becomes 0.5. The result is true when at least one
		// effect has a positive alpha.
		eyeBagsAlpha = data.getEyeBags() * 0.01f;
		eyeBrightAlpha = data.getEyeBright() * 0.01f;

		return eyeBagsAlpha > 0 || eyeBrightAlpha > 0;
	}

	@Override
	public void setViewSize(int width, int height) {
		super.setViewSize(width, height);
		if (width <= 0 || height <= 0) {
			return;
		}

		// The old target is destroyed only when isDifferentSize reports a mismatch with the new
		// view size.
		if (eyeBagsFramebuffer != null) {
			if (eyeBagsFramebuffer.isDifferentSize(width, height)) {
				eyeBagsFramebuffer.destroy();
				eyeBagsFramebuffer = null;
			}
		}

		if (eyeBagsFramebuffer == null) {
			float w = 0;
			float h = 0;

			// shorter side is scaled to 360, aspect ratio kept
			if (width >= height) {
				w = (float) width / height * 360;
				h = 360;
			} else {
				w = 360;
				h = (float) height / width * 360;

			}

			// Example: a 1334x750 view gives 1334/750*360 = 640.32, which the cast truncates to
			// 640, so the result is three RGBA buffers of 640x360.
			eyeBagsFramebuffer = new GLFramebuffer(3, (int) w, (int) h, GLES20.GL_RGBA);
		}

		// The descriptor objects are reused and only their ids and sizes are rewritten, so after
		// each resize they point at the current offscreen buffers.
		for (int i = 0; i < passFramebuffers.length; i++) {
			if (passFramebuffers[i] == null) {
				passFramebuffers[i] = new CRenderHelper.PORSCGLFramebuffer();
			}
			passFramebuffers[i].bufferid = eyeBagsFramebuffer.getBufferIdByIndex(i);
			passFramebuffers[i].full_view_width = passFramebuffers[i].texture.width = eyeBagsFramebuffer.getWidth();
			passFramebuffers[i].full_view_height = passFramebuffers[i].texture.height = eyeBagsFramebuffer.getHeight();
			passFramebuffers[i].texture.textureid = eyeBagsFramebuffer.getTextureIdByIndex(i);
		}
	}
}
