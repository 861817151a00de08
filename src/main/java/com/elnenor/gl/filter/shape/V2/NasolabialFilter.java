/*
 * Renders a nasolabial effect through a native effect handle. setMakeUpsData stores the strength
 * as an alpha. setViewSize sizes a three-buffer offscreen framebuffer and points the three mask
 * descriptors at its buffers. onDraw runs one through pass of the input into the current target,
 * then renders the effect for each face into that same target using the masks and a bundled mask
 * texture.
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

/**
 * 法令纹
 */

public class NasolabialFilter extends CrazyShapeBaseFilter {

	private float nasolabialAlpha;

	private long nasolabialNativeHandle;


	private GLFramebuffer nasolabialFramebuffer;

	/**
	 * Native descriptors for the three offscreen buffers; entries stay null until setViewSize runs
	 * with a positive size.
	 */
	private CRenderHelper.PORSCGLFramebuffer[] maskFramebuffers;
	private CRenderHelper.PORSCGLFramebuffer effectFramebuffer;

	private CRenderHelper.PORSCGLTexture inputTexture;
	private CRenderHelper.PORSCGLTexture maskTexture;

	public NasolabialFilter(Context context) {
		super(context);
		nasolabialNativeHandle = PGLNativeIpl.NasolabialEffectFilterInit();
		maskFramebuffers = new CRenderHelper.PORSCGLFramebuffer[3];
		effectFramebuffer = new CRenderHelper.PORSCGLFramebuffer();
		inputTexture = new CRenderHelper.PORSCGLTexture();
		maskTexture = new CRenderHelper.PORSCGLTexture();

		// The mask texture is uploaded once, at construction, from a bundled drawable.
		maskTexture.textureid = getBitmapTextureId(R.drawable._nasolabial_mask14);
	}

	@Override
	public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
					   int vertexCount, int coordsPerVertex, int vertexStride,
					   float[] texMatrix, FloatBuffer texBuffer, int textureId,
					   int texStride) {

		// The effect needs a live handle, a target framebuffer and face points; otherwise the
		// input is drawn unchanged.
		if(nasolabialNativeHandle != 0
				&& mGLFramebuffer != null
				&& mFaceSize > 0
				&& mFacesPoint != null
				&& mFacesPoint.length > 0)
		{

			inputTexture.textureid = textureId;
			inputTexture.width = mWidth;
			inputTexture.height = mHeight;

			effectFramebuffer.bufferid = mGLFramebuffer.getCurrentBufferId();
			effectFramebuffer.full_view_width = mGLFramebuffer.getWidth();
			effectFramebuffer.full_view_height = mGLFramebuffer.getHeight();
			effectFramebuffer.texture.textureid = mGLFramebuffer.getCurrentTextureId();
			effectFramebuffer.texture.width = mGLFramebuffer.getWidth();
			effectFramebuffer.texture.height = mGLFramebuffer.getHeight();

			// Alpha and the through pass are applied once per frame, before the per-face loop.
			PGLNativeIpl.updateNasolabialEffectAlpha(nasolabialNativeHandle, nasolabialAlpha);
			PGLNativeIpl.RenderNasolabialEffectThrough(nasolabialNativeHandle, effectFramebuffer, inputTexture);

			// Faces render into the same effect framebuffer without advancing it, so all faces
			// share one target.
			for (int i = 0; i < mFaceSize; ++i) {
				mPoint = mFacesPoint[i];
				if (mPoint != null) {
					PGLNativeIpl.updateNasolabialEffectFaceData(nasolabialNativeHandle, mPoint);
					PGLNativeIpl.renderNasolabialEffectFilter(nasolabialNativeHandle, effectFramebuffer, maskFramebuffers[0], maskFramebuffers[1], maskFramebuffers[2], inputTexture, maskTexture);
				}
			}
			mPoint = null;
		}
		else
		{
			super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
					vertexStride, texMatrix, texBuffer, textureId, texStride);
		}
	}

	@Override
	public void releaseProgram(){
		super.releaseProgram();
		if (nasolabialNativeHandle != 0){
			PGLNativeIpl.releaseNasolabialEffectFilter(nasolabialNativeHandle);
			nasolabialNativeHandle = 0;
		}

		// setViewSize rebuilds this framebuffer on the next positive size.
		if(nasolabialFramebuffer != null){
			nasolabialFramebuffer.destroy();
			nasolabialFramebuffer = null;
		}
	}

	@Override
	public void setViewSize(int width, int height) {
		super.setViewSize(width, height);
		if (width > 0 && height > 0) {

			// A framebuffer of a different size is rebuilt; one of the same size is kept.
			if(nasolabialFramebuffer != null && nasolabialFramebuffer.isDifferentSize(width, height)){
				nasolabialFramebuffer.destroy();
				nasolabialFramebuffer = null;
			}

			if(nasolabialFramebuffer == null){

				// 短边固定为360，长边按比例缩放
				float fRatioMax = 360.0f;
				int nWidth;
				int nHeight;

				// For example 1920x1080 gives 640x360 and 720x1280 gives 360x640; the int cast
				// truncates the long side.
				if(width >= height){
					nHeight = (int) fRatioMax;
					nWidth = (int) ((float)(width) / (float) height * fRatioMax);
				}
				else{
					nWidth = (int) fRatioMax;
					nHeight = (int) ((float)(height) / (float) width * fRatioMax);
				}
				nasolabialFramebuffer = new GLFramebuffer(3, nWidth, nHeight, GLES20.GL_RGBA);
			}

			for (int i = 0; i < maskFramebuffers.length; ++i) {
				if (maskFramebuffers[i] == null) {
					maskFramebuffers[i] = new CRenderHelper.PORSCGLFramebuffer();
				}

				// Each mask descriptor points at buffer i of the offscreen framebuffer, with view
				// and texture sizes equal to its scaled size; this runs on every positive resize,
				// even when the framebuffer was kept.
				maskFramebuffers[i].bufferid = nasolabialFramebuffer.getBufferIdByIndex(i);
				maskFramebuffers[i].full_view_width =  maskFramebuffers[i].texture.width = nasolabialFramebuffer.getWidth();
				maskFramebuffers[i].full_view_height =  maskFramebuffers[i].texture.height = nasolabialFramebuffer.getHeight();
				maskFramebuffers[i].texture.textureid = nasolabialFramebuffer.getTextureIdByIndex(i);
			}
		}
	}

	@Override
	public boolean setMakeUpsData(int type,IBeautyMakeUpsData data) {
		if(data == null)
		{
			return false;
		}

		// The value is a percentage, for example 40 gives 0.4; the type argument is ignored, and
		// the result is true only for a positive strength.
		nasolabialAlpha = data.getNasolabial()*0.01f;

		return nasolabialAlpha > 0;
	}
}
