/*
 * Reshapes eyes, mouth, nose, cheekbones and smile through a native shape handle. setShapeData
 * converts slider values into native parameter ranges and pushes them. onDraw then renders every
 * face that has points: either the one face given through setFaceData when mUseOtherFaceData is
 * set, or the faces from FaceDataHelper. Each face takes two native passes separated by a
 * framebuffer advance, and faces chain so each starts from the previous output. Without a
 * framebuffer or usable faces, the input is drawn unchanged.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.AppFilterConfig;
import com.elnenor.gl.filter.data.shape.IShapeData;

import java.nio.FloatBuffer;

/**
 * 五官调整
 */

public class FacialFeatureFilter extends CrazyShapeBaseFilter
{
	private long facialFeatureNativeHandle;

	/**
	 * Holds 106 points as x,y pairs, 212 floats; a face's point array shorter than that makes the
	 * copy throw.
	 */
	private float[] facePoints = new float[106 * 2];

	private CRenderHelper.PORSCGLFramebuffer renderFramebuffer;
	private CRenderHelper.PORSCGLTexture featureTexture;

	public FacialFeatureFilter(Context mContext)
	{
		super(mContext);
	}

	@Override
	protected int createProgram(Context mContext)
	{
		// The handle and holder objects are created with the program rather than in the
		// constructor, and releaseProgram frees the handle.
		facialFeatureNativeHandle = PGLNativeIpl.shapeFeatureInit();
		renderFramebuffer = new CRenderHelper.PORSCGLFramebuffer();
		featureTexture = new CRenderHelper.PORSCGLTexture();
		return super.createProgram(mContext);
	}

	/**
	 * Renders one face in two native passes. The first writes into the framebuffer's current
	 * buffer from the input texture; the framebuffer then advances and the second pass reads that
	 * result. nFaceIndex counts faces already rendered, not the position in the face list.
	 */
	private void renderFeatureShape(int nFaceIndex, IFace mFace, float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride){
		float[] pointData = mFace.getPoints();
		System.arraycopy(pointData, 0, facePoints, 0, facePoints.length);
		// 脸部特征贴图
		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateFeatureFaceData(facialFeatureNativeHandle, facePoints);
		}
		featureTexture.textureid = textureId;
		featureTexture.width = mWidth;
		featureTexture.height = mHeight;

		// For every face after the first, the framebuffer advances before the first pass, so the
		// input is the previous face's output rather than textureId.
		if(nFaceIndex > 0){
			mGLFramebuffer.bindNext(true);
			featureTexture.textureid = mGLFramebuffer.getPreviousTextureId();
		}



		renderFramebuffer.bufferid = mGLFramebuffer.getCurrentBufferId();
		renderFramebuffer.full_view_width = mGLFramebuffer.getWidth();
		renderFramebuffer.full_view_height = mGLFramebuffer.getHeight();
		renderFramebuffer.texture.textureid = mGLFramebuffer.getCurrentTextureId();
		renderFramebuffer.texture.width = mGLFramebuffer.getWidth();
		renderFramebuffer.texture.height = mGLFramebuffer.getHeight();

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.RenderFacialFeatureShape(facialFeatureNativeHandle, renderFramebuffer, featureTexture);
		}

		// This advance feeds the first pass's output to the second pass, so each face uses two
		// buffers of the chain.
		mGLFramebuffer.bindNext(true);
		featureTexture.textureid = mGLFramebuffer.getPreviousTextureId();
		renderFramebuffer.bufferid = mGLFramebuffer.getCurrentBufferId();
		renderFramebuffer.full_view_width = mGLFramebuffer.getWidth();
		renderFramebuffer.full_view_height = mGLFramebuffer.getHeight();
		renderFramebuffer.texture.textureid = mGLFramebuffer.getCurrentTextureId();
		renderFramebuffer.texture.width = mGLFramebuffer.getWidth();
		renderFramebuffer.texture.height = mGLFramebuffer.getHeight();

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.RenderFacialFeatureShape2(facialFeatureNativeHandle, renderFramebuffer, featureTexture);
		}
	}
	@Override
	public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
			int vertexCount, int coordsPerVertex, int vertexStride,
			float[] texMatrix, FloatBuffer texBuffer, int textureId,
			int texStride)
	{
		if( mGLFramebuffer == null){
			super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
					vertexStride, texMatrix, texBuffer, textureId, texStride);
			return;
		}

		// Custom face data takes priority over FaceDataHelper; without points it falls back to
		// drawing the input unchanged.
		if(mUseOtherFaceData){
			if( mFace == null || mFace.getPoints() == null){
				super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
						vertexStride, texMatrix, texBuffer, textureId, texStride);

			}else{ // 用自定义的脸部数据
				int nFaceIndex = 0;
				renderFeatureShape(nFaceIndex, mFace, mvpMatrix,  vertexBuffer,  firstVertex,  vertexCount,  coordsPerVertex,  vertexStride,  texMatrix,  texBuffer,  textureId,  texStride);
			}
		}else{
			// 脸部特征贴图
			int nFaceSize = FaceDataHelper.getInstance().getFaceSize();
			if (nFaceSize > 0){
				int nFaceIndex = 0;
				// Faces without points are skipped and do not count toward nFaceIndex, so chaining
				// starts with the first face actually rendered.
				for(int j = 0; j < nFaceSize; j ++){
					IFace mFace= FaceDataHelper.getInstance().changeFace(j).getFace();
					if( mFace == null || mFace.getPoints() == null){
						continue;
					}

					renderFeatureShape(nFaceIndex, mFace, mvpMatrix,  vertexBuffer,  firstVertex,  vertexCount,  coordsPerVertex,  vertexStride,  texMatrix,  texBuffer,  textureId,  texStride);
					nFaceIndex ++;
				}


				// When every face was skipped, nothing was drawn yet, so the input is drawn
				// unchanged.
				if(nFaceIndex == 0){

					super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
							vertexStride, texMatrix, texBuffer, textureId, texStride);
				}
			}
			else // 没有脸部数据 直接渲染
			{
				super.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex,
						vertexStride, texMatrix, texBuffer, textureId, texStride);
			}
		}

		// Both are reset after every draw, so custom face data applies to one frame and must be
		// set again for the next.
		mUseOtherFaceData = false;
		mFace = null;

	}

	@Override
	public void releaseProgram()
	{
		super.releaseProgram();
		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.releaseShapeFilter(facialFeatureNativeHandle);
			facialFeatureNativeHandle = 0;
		}
	}

	/**
	 * Maps 0..100 to -1..1 without clamping, for example 75 gives 0.75 and then 0.5, and 50 gives
	 * 0.
	 */
	private void applyEyeDistance(float radius, float distance)
	{
		distance /= 100.f;
		distance = (distance - 0.5f) * 2.f;

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateEyedistanceParam(facialFeatureNativeHandle, radius, distance);
		}

	}

	/**
	 * Reverses, scales and negates the value: 75 becomes 25, then 0.25, then 0.5, the same number
	 * applyEyeDistance gives for 75.
	 */
	private void applyEyeZigzag(float radius, float distance)
	{
		distance = 100.f - distance;
		distance /= 100.f;
		distance = -((distance - 0.5f) * 2.f);

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateEyeZigzagParam(facialFeatureNativeHandle, radius, distance);
		}
	}

	/**
	 * Clamps to 0..100 and maps to -0.5..0.5, so 20 gives -0.3; for app type 2 negative values
	 * double, so 20 gives -0.6.
	 */
	private void applyMouthLength(float radius, float value)
	{
		if(value < 0.f)
		{
			value = 0.f;
		}
		else if(value > 100.f)
		{
			value = 100.f;
		}

		float translate = -(50.f - value) / 100.f;

		if(AppFilterConfig.getAppType() == 2)
		{
			if(translate < 0)
			{
				translate *= 2;
			}
		}

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateMouthLengthParam(facialFeatureNativeHandle, radius, translate);
		}
	}

	/**
	 * Clamps to 0..100 and maps to -0.125..0.125, for example 100 gives 50*0.25/100 = 0.125.
	 */
	private void applyMouth(float radius, float value)
	{
		if(value < 0.f)
		{
			value = 0.f;
		}
		else if(value > 100.f)
		{
			value = 100.f;
		}
		float translate = (value - 50.f) * 0.25f / 100.f;

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateMouthParam(facialFeatureNativeHandle, radius, translate);
		}
	}

	/**
	 * Same mapping as applyMouth, but app type 2 scales by 0.32, so 100 gives 0.16 instead of
	 * 0.125.
	 */
	private void applyMouthThickness(float radius, float value)
	{
		if(value < 0.f)
		{
			value = 0.f;
		}
		else if(value > 100.f)
		{
			value = 100.f;
		}
		float translate = (value - 50.f) * (AppFilterConfig.getAppType() == 2 ?0.320f : 0.25f) / 100.f;

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateMouthThicknessParam(facialFeatureNativeHandle, radius, translate);
		}

	}

	/**
	 * App type 2 scales by 0.30, so 100 gives 0.15; other types give 0.125.
	 */
	private void applyMouthWidth(float radius, float value)
	{
		if(value < 0.f)
		{
			value = 0.f;
		}
		else if(value > 100.f)
		{
			value = 100.f;
		}
		float translate = (value - 50.f) * (AppFilterConfig.getAppType() == 2 ? 0.30f : 0.25f) / 100.f;

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateMouthWidthParam(facialFeatureNativeHandle, radius, translate);
		}
	}

	/**
	 * Unclamped; maps 50 to 0 and 100 to 50*2*0.05/100 = 0.05.
	 */
	private void applyNoseLength(float radius, float value)
	{
		float translate = ((value - 50.f) * 2 * 0.05f) / 100.f;

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateNoseLengthParam(facialFeatureNativeHandle, radius, translate);
		}
	}

	/**
	 * Unclamped; 100 gives 0.3 for app type 2 and 0.25 otherwise.
	 */
	private void applyNoseRidge(float radius, float value)
	{
		float translate = (value - 50.f) * (AppFilterConfig.getAppType() == 2 ?0.6f : 0.5f)/ 100.f;

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateNoseRidgeParam(facialFeatureNativeHandle, radius, translate);
		}
	}

	/**
	 * Unclamped; 100 gives 50*2*0.09/100 = 0.09 for app type 2 and 0.07 otherwise.
	 */
	private void applyNoseWing(float radius, float value)
	{
		float translate = ((value - 50.f) * 2) * (AppFilterConfig.getAppType() == 2 ?0.09f : 0.07f)/ 100.f;

		if(facialFeatureNativeHandle != 0)
		{
			PGLNativeIpl.updateNoseWingParam(facialFeatureNativeHandle, radius, translate);
		}
	}

	/**
	 * Passes value/100 straight through, so 40 gives 0.4.
	 */
	private void applySmile(float radius, float value)
	{
	   float translate = (1 * value) / 100.f;

	   if(facialFeatureNativeHandle != 0)
	   {
	       PGLNativeIpl.updateSmileParam(facialFeatureNativeHandle, radius, translate);
	    }
	}

	/**
	 * Two-way mode also accepts negatives, clamping to -100..100, while one-way clamps to 0..100.
	 * Both scale alike: 50 gives 0.09, or 0.105 for app type 2.
	 */
	private void applyShrinkNose(boolean isShrinkToTwowWay, float radius, float value)
	{
		float distance = 0.0f;
		if(isShrinkToTwowWay)
		{
			if(value < -100.f)
			{
				value = -100.f;
			}
			else if(value > 100.f)
			{
				value = 100.f;
			}
			distance = (value * (AppFilterConfig.getAppType() == 2 ?0.21f : 0.18f)) / 100.f;
		}
		else
		{
			if(value < 0.f)
			{
				value = 0.f;
			}
			else if(value > 100.f)
			{
				value = 100.f;
			}
			distance = (value * (AppFilterConfig.getAppType() == 2 ?0.21f : 0.18f)) / 100.f;
		}

		if(facialFeatureNativeHandle != 0) {
			PGLNativeIpl.updateShinkNoseParam(facialFeatureNativeHandle, radius, distance);
		}

	}

	/**
	 * Unclamped; 100 gives 0.1.
	 */
	private void applyCheekBones(float radius, float value)
	{
		float distance = (value * 0.1f) / 100.f;
		if(facialFeatureNativeHandle != 0){
			PGLNativeIpl.updateCheekboneParam(facialFeatureNativeHandle, radius, distance);
		}

	}

	@Override
	public void setFaceData(IFace mFace)
	{
		// Only the face is stored; onDraw uses it when mUseOtherFaceData is set and clears it
		// after the draw.
		this.mFace = mFace;
	}
	@Override
	public boolean setShapeData(IShapeData shapeData)
	{
		if(shapeData == null)
		{
			return false;
		}


		// Each feature is pushed on every call, with cheekbones only for app type 1 and smile only
		// for app type 2; any non-null data returns true.
		applyEyeDistance(shapeData.getEyeSpanRadius(), shapeData.getEyeSpan());
		applyEyeZigzag(shapeData.getCanthusRadius(), shapeData.getCanthus());
		applyMouth(shapeData.getMouthRadius(), shapeData.getMouth());
		applyMouthLength(shapeData.getMouthHeightRadius(), shapeData.getMouthHeight());
		applyMouthWidth(shapeData.getMouthWidthRadius(), shapeData.getMouthWidth());
		applyMouthThickness(shapeData.getMouthThicknessRadius(), shapeData.getMouthThickness());
		applyNoseWing(shapeData.getNoseWingRadius(), shapeData.getNoseWing());
		applyNoseLength(shapeData.getNoseHeightRadius(), shapeData.getNoseHeight());
		applyShrinkNose(shapeData.isShrinkNoseTwoWay(), shapeData.getShrinkNoseRadius(), shapeData.getShrinkNose());
		applyNoseRidge(shapeData.getNoseRidgeRadius(), shapeData.getNoseRidge());
		if(AppFilterConfig.getAppType() == 1){
			applyCheekBones(shapeData.getCheekBonesRadius(), shapeData.getCheekBones());
		}
		if(AppFilterConfig.getAppType() == 2){
			applySmile(shapeData.getSmileRadius(), shapeData.getSmile());
		}
		return true;
	}
}
