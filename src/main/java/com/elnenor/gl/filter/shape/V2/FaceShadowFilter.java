/*
 * Draws a face highlight and shadow makeup layer through a native filter handle, one face at a
 * time. setMakeUpsData picks shadow data from the makeup bundle by type, then uploads or reuses
 * its texture and stores the alpha. onDraw pushes the alpha, each face's points and the
 * framebuffer and texture descriptions to the native renderer. It chains faces through the base
 * framebuffer so each face draws on the previous result. When a prerequisite is missing, the frame
 * goes through the base drawing unchanged, and releaseProgram frees the native handle and the
 * cached textures.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.data.makeup.IBeautyMakeUpsData;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;

import java.nio.FloatBuffer;

/**
 * 脸部高光阴影
 */
public class FaceShadowFilter extends CrazyShapeBaseFilter
{
	/**
	 * Starts at -1, which differs from the initial shadowAlpha of 0, so the first draw always
	 * pushes the alpha to the native side.
	 */
	private float lastShadowAlpha = -1.0f;
	private float shadowAlpha;
	private int shadowType = -1;
	private Object shadowResource;

	/**
	 * Texture ids cached per shadow type 0, 1 and 2; a value of 0 means not loaded yet, so
	 * setMakeUpsData uploads the resource.
	 */
	private int shadowTextureId0;
	private int shadowTextureId1;

	/**
	 * Id of the shadow whose texture sits in shadowTextureId2; when it changes, that texture is
	 * reloaded and the old one deleted.
	 */
	private int shadowId = -1;
	private int shadowTextureId2;

	private long faceShadowNativeHandle;

	private GLFramebuffer shadowFramebuffer;

	private CRenderHelper.PORSCGLFramebuffer renderFramebuffer;
	private CRenderHelper.PORSCGLTexture inputTexture;
	private CRenderHelper.PORSCGLTexture shadowTexture;

	public FaceShadowFilter(Context mContext)
	{
		super(mContext);
		faceShadowNativeHandle = PGLNativeIpl.FaceHightShadowFilterInit();
		renderFramebuffer = new CRenderHelper.PORSCGLFramebuffer();
		inputTexture = new CRenderHelper.PORSCGLTexture();
		shadowTexture = new CRenderHelper.PORSCGLTexture();

		// A zero texture id keeps onDraw on the pass-through path until setMakeUpsData loads a
		// shadow texture.
		shadowTexture.textureid = 0;
	}

	/**
	 * Clamps the alpha to 0..1 before sending it, so 1.3 becomes 1.0 and -0.2 becomes 0. It
	 * returns whether the clamped alpha is above zero, and sends nothing once the handle is
	 * released.
	 */
	private boolean updateShadowAlpha(float alpha)
	{

		if (faceShadowNativeHandle != 0) {
			if (alpha < 0.0f) {
				alpha = 0.0f;
			} else if (alpha > 1.0f) {
				alpha = 1.0f;
			}
			PGLNativeIpl.updateFaceHightShadowtAlpha(faceShadowNativeHandle, alpha);
		}
		return alpha > 0.0f;
	}

	@Override
	public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
	                   int vertexCount, int coordsPerVertex, int vertexStride,
	                   float[] texMatrix, FloatBuffer texBuffer, int textureId,
	                   int texStride)
	{

		// Native rendering needs a live handle, a target framebuffer, a loaded shadow texture and
		// at least one face's points; otherwise the input is drawn unchanged.
		if(faceShadowNativeHandle != 0
				&& mGLFramebuffer != null
				&& shadowTexture != null
				&& shadowTexture.textureid > 0
				&& mFaceSize > 0
				&& mFacesPoint != null
				&& mFacesPoint.length > 0)
		{

			for(int i = 0; i < mFaceSize; i++) {
				mPoint = mFacesPoint[i];
				// For the second and later faces the framebuffer advances to its next buffer and
				// the previous buffer's output becomes the input, so effects accumulate across
				// faces.
				if (i > 0){
					mGLFramebuffer.bindNext(true);
					textureId = mGLFramebuffer.getPreviousTextureId();
				}
				if(mPoint != null)
				{

					// The alpha reaches the native filter here only when it changed since the last
					// push; the per-face update below still passes it each time.
					if(shadowAlpha != lastShadowAlpha) {
						lastShadowAlpha = shadowAlpha;
						updateShadowAlpha(lastShadowAlpha);
					}

					inputTexture.textureid = textureId;
					inputTexture.width = mWidth;
					inputTexture.height = mHeight;

					// The native renderer writes into the framebuffer's current buffer and texture
					// at the framebuffer's size, while the input is described at mWidth by
					// mHeight.
					renderFramebuffer.bufferid = mGLFramebuffer.getCurrentBufferId();
					renderFramebuffer.full_view_width = mGLFramebuffer.getWidth();
					renderFramebuffer.full_view_height = mGLFramebuffer.getHeight();
					renderFramebuffer.texture.textureid = mGLFramebuffer.getCurrentTextureId();
					renderFramebuffer.texture.width = mGLFramebuffer.getWidth();
					renderFramebuffer.texture.height = mGLFramebuffer.getHeight();


					PGLNativeIpl.updateFaceHightShadowFaceData(faceShadowNativeHandle, mPoint, lastShadowAlpha);
					PGLNativeIpl.RenderFaceHightShadowFilter(faceShadowNativeHandle, renderFramebuffer, inputTexture, shadowTexture);
				}
				else
				{
					// A face without points still draws its input through, so the buffer chain
					// keeps the earlier faces' result.
					super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
				}
			}
			mPoint = null;
		}
		else
		{
			super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
		}
	}

	@Override
	public void releaseProgram() {
		super.releaseProgram();

		if(faceShadowNativeHandle != 0)
		{
			PGLNativeIpl.releaseFaceHightShadowFilter(faceShadowNativeHandle);
			faceShadowNativeHandle = 0;
		}


		// Collects up to three non-zero cached ids so they go to a single glDeleteTextures call.
		int[] deleteTextures = new int[3];
		int deleteCount = 0;
		if(shadowTextureId0 > 0)
		{
			deleteTextures[deleteCount] = shadowTextureId0;
			deleteCount++;
		}
		if(shadowTextureId1 > 0)
		{
			deleteTextures[deleteCount] = shadowTextureId1;
			deleteCount++;
		}
		if(shadowTextureId2 > 0)
		{
			deleteTextures[deleteCount] = shadowTextureId2;
			deleteCount++;
		}
		if(deleteCount > 0)
		{
			GLES20.glDeleteTextures(deleteCount, deleteTextures, 0);
		}
		shadowResource = null;
	}

	@Override
	public void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);
		if(width != 0 && height != 0)
		{
			if(shadowFramebuffer != null)
			{
				shadowFramebuffer.destroy();
				shadowFramebuffer = null;
			}
		}
	}

	@Override
	public boolean setMakeUpsData(int makeup_type,IBeautyMakeUpsData data)
	{
		if(data == null)
		{
			return false;
		}
		IMakeUpShadow makeUpShadow = null;
		// Types 14, 15 and 16 choose the default, nose and face shadow data; any other type leaves
		// it null and returns false.
		if(makeup_type == 14)
		{
			makeUpShadow = data.getDefaultShowData();
		}
		else if(makeup_type == 15)
		{
			makeUpShadow = data.getNoseShowData();
		}
		else if(makeup_type == 16)
		{
			makeUpShadow = data.getFaceShowData();
		}
		if(makeUpShadow==null){
			return false;
		}


		// Reloads only when the shadow type changes or the resource is a different object; the
		// resource comparison is by reference.
		if(shadowType != makeUpShadow.getShadowType() || shadowResource != makeUpShadow.getShadowRes() ){
			int textureId = 0;
			int[] deleteTextures = null;

			// Type and resource are stored before the null check, so a repeated call with the same
			// null resource lands in the else branch below and also returns false.
			shadowType = makeUpShadow.getShadowType();
			shadowResource = makeUpShadow.getShadowRes();

			if(shadowResource == null){
				return false;
			}

			// Types 0 and 1 reuse their cached texture when one exists; unlisted types keep
			// textureId at 0 and so upload the resource on every change.
			switch (shadowType) {
				default:
					break;

				case 0:
					textureId = shadowTextureId0;
					break;
				case 1:
					textureId = shadowTextureId1;
					break;
				case 2:
					// 阴影id变化时重新加载纹理，旧纹理随后删除
					if(shadowId != makeUpShadow.getShadowId())
					{
						deleteTextures = new int[]{shadowTextureId2};
					}
					else {
						textureId = shadowTextureId2;
					}
					shadowId = makeUpShadow.getShadowId();
					break;
			}

			// Zero means nothing cached, so the resource is uploaded; a failed upload returns
			// false and leaves the cached texture ids untouched.
			if(textureId <= 0) {
				textureId = getBitmapTextureId(shadowResource);
				if(textureId <= 0)
				{
					return false;
				}
			}
			// The replaced type-2 texture is deleted only after its successor loaded.
			if(deleteTextures != null && deleteTextures[0] > 0)
			{
				GLES20.glDeleteTextures(1, deleteTextures, 0);
			}

			if(shadowType == 0){
				shadowTextureId0 = textureId;
			}else if(shadowType == 1){
				shadowTextureId1 = textureId;
			}else if(shadowType == 2){
				shadowTextureId2 = textureId;
			}

			shadowTexture.textureid = textureId;
		}
		else if(shadowResource == null)
		{
			return false;
		}


		// The alpha arrives as a percentage, for example 60 becomes 0.6.
		shadowAlpha = makeUpShadow.getShadowAlpha() / 100.0f;

		return true;
	}
}
