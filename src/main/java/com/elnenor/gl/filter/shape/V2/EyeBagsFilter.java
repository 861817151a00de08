/*
 * Removes eye bags: a native filter blends a mask texture over each detected face, drawing into
 * the base filter's framebuffer. setMakeUpsData stores a strength. onDraw pushes that strength to
 * the native side only when it has changed, runs one pass-through render, and then renders once
 * for each non-null face point set. After releaseProgram frees the native handle, onDraw falls
 * back to the plain base draw.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.R;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;

import java.nio.FloatBuffer;

/**
 * 去黑眼圈
 */

public class EyeBagsFilter extends CrazyShapeBaseFilter
{
	private long nativePtr = PGLNativeIpl.EyeBagsFilterInit();
	private CRenderHelper.PORSCGLFramebuffer sourceFramebuffer = new CRenderHelper.PORSCGLFramebuffer();
	private CRenderHelper.PORSCGLTexture inputTexture = new CRenderHelper.PORSCGLTexture();
	private CRenderHelper.PORSCGLTexture maskTexture = new CRenderHelper.PORSCGLTexture();

	private float eyeBagsStrength;
	/**
	 * Starts at -1 so that the first onDraw always pushes the stored strength, even when it is 0.
	 */
	private float lastStrength = -1;

	public EyeBagsFilter(Context context)
	{
		super(context);
		maskTexture.textureid = getBitmapTextureId(R.drawable._shape_eyebagsmask);
	}

	/**
	 * When a native handle exists, the strength is clamped to [0, 1] before it reaches native
	 * code: 1.3 becomes 1 and -0.2 becomes 0. Returns whether the strength is above zero; onDraw
	 * ignores this result.
	 */
	private boolean applyAlpha(float strength)
	{
		if (nativePtr != 0)
		{
			if(strength < 0)
			{
				strength = 0;
			}
			else if(strength > 1)
			{
				strength = 1;
			}

			PGLNativeIpl.updateEyeBagsAlpha(nativePtr, strength);
		}

		return strength > 0;
	}

	@Override
	public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
		if (nativePtr == 0 || mGLFramebuffer == null || mFaceSize <= 0 || mFacesPoint == null || mFacesPoint.length <= 0)
		{
			super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
			return;
		}
		inputTexture.textureid = textureId;
		inputTexture.width = mWidth;
		inputTexture.height = mHeight;
		sourceFramebuffer.bufferid = mGLFramebuffer.getCurrentBufferId();
		sourceFramebuffer.full_view_width = mGLFramebuffer.getWidth();
		sourceFramebuffer.full_view_height = mGLFramebuffer.getHeight();
		sourceFramebuffer.texture.textureid = mGLFramebuffer.getCurrentTextureId();
		sourceFramebuffer.texture.width = mGLFramebuffer.getWidth();
		sourceFramebuffer.texture.height = mGLFramebuffer.getHeight();

		// Comparing with the last pushed value skips the native update on frames where the setting
		// has not changed.
		if (eyeBagsStrength != lastStrength)
		{
			lastStrength = eyeBagsStrength;
			applyAlpha(eyeBagsStrength);
		}

		if(nativePtr != 0)
		{
			PGLNativeIpl.RenderEyeBagsThrough(nativePtr, sourceFramebuffer, inputTexture);
		}

		for (int i = 0; i < mFaceSize; i++)
		{
			// mPoint is base-class state, set for each face and reset to null after the loop.
			mPoint = mFacesPoint[i];
			if (mPoint == null)
			{
				continue;
			}

			if(nativePtr != 0)
			{
				PGLNativeIpl.updateEyeBagsFaceData(nativePtr, mPoint);
				PGLNativeIpl.RenderEyeBagsFilter(nativePtr, sourceFramebuffer, inputTexture, maskTexture);
			}
		}

		mPoint = null;
	}

	@Override
	public void releaseProgram() {
		super.releaseProgram();
		if(nativePtr != 0)
		{
			PGLNativeIpl.releaseEyeBagsFilter(nativePtr);
			nativePtr = 0;
		}
	}

	@Override
	public boolean setMakeUpsData(int type, IBeautyMakeUpsData data) {
		if (data == null) return false;
		// Converts a percentage to a fraction, so 40 becomes 0.4. Values above 100 are clamped to
		// 1 later by applyAlpha.
		eyeBagsStrength = data.getEyeBags() / 100.0f;
		return eyeBagsStrength > 0;
	}
}
