/*
 * Detects faces in still bitmaps through the shared face engine. It inherits MRTracker's setup,
 * flags and lock but keeps a singleton of its own. A large bitmap is first scaled into a temporary
 * copy, which is recycled after detection. trackFacesForSocial tries four orientations in turn and
 * stops at the first one that finds a face.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.garmevio.image.PocoFace;

import com.elnenor.facedetect.FaceEngine;

import app.face2.LandmarkBuffers;

import face.geometry.PocoFaceBuilder;

/**
 * Face detector for still bitmaps, with its own instance separate from MRTracker's.
 */
public class MRImageDetector extends MRTracker
{
	private static MRImageDetector instance2;

	private MRImageDetector(){}

	public static MRImageDetector getInstance()
	{
		if(instance2 == null)
		{
			synchronized(MRImageDetector.class)
			{
				if(instance2 == null)
				{
					instance2 = new MRImageDetector();
				}
			}
		}

		return instance2;
	}

	@Override
	public void initTracker(Context context, int maxFaceNum)
	{
		super.initTracker(context, maxFaceNum);
	}

	@Override
	public PocoFace[] trackFaces(Bitmap input, int trackerOritation, boolean cameraindex)
	{
		PocoFace[] arr = null;
		if(input == null) return arr;

		// All three flags are set only after the setup thread has initialized the engine
		// successfully; until then this returns null.
		if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
		{
			final int INPUT_LONG_MAX = 720;
			int srcWidth = input.getWidth();
			int srcHeight = input.getHeight();
			// Math.min picks the shorter side, so scaling is keyed to it: a 1440x2000 bitmap gives
			// scale 0.5 and a 720x1000 copy.
			int srcLongEdge = Math.min(srcWidth, srcHeight);

			if(srcLongEdge > INPUT_LONG_MAX)
			{
				float scale = INPUT_LONG_MAX / (float)srcLongEdge;
				Matrix m = new Matrix();
				m.setScale(scale, scale);
				Bitmap img = Bitmap.createBitmap(input, 0, 0, srcWidth, srcHeight, m, true);
				if(img != null)
				{
					arr = detectFaces(img, trackerOritation, cameraindex);
					// The scaled copy is owned here and is recycled once its result is taken; the
					// caller's bitmap is left alone.
					img.recycle();
				}
			}else
			{
				arr = detectFaces(input, trackerOritation, cameraindex);
			}
		}

		return arr;
	}

	@Override
	public boolean trackFacesForSocial(Bitmap input)
	{
		boolean hasface = false;
		if(input == null || input.isRecycled()) return hasface;

		// At most four detections run per call, because each later orientation is tried only if
		// the ones before it found nothing.
		if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
		{
			final int INPUT_LONG_MAX = 720;
			int srcWidth = input.getWidth();
			int srcHeight = input.getHeight();
			int srcLongEdge = Math.min(srcWidth, srcHeight);

			if(srcLongEdge > INPUT_LONG_MAX)
			{
				float scale = INPUT_LONG_MAX / (float)srcLongEdge;
				Matrix m = new Matrix();
				m.setScale(scale, scale);
				Bitmap img = Bitmap.createBitmap(input, 0, 0, srcWidth, srcHeight, m, true);
				if(img != null)
				{
					//0、3、1、2
					hasface = hasFaces(img, 0);
					if(!hasface) hasface = hasFaces(img, 3);
					if(!hasface) hasface = hasFaces(img, 1);
					if(!hasface) hasface = hasFaces(img, 2);
					img.recycle();
				}
			}else
			{
				//0、3、1、2
				hasface = hasFaces(input, 0);
				if(!hasface) hasface = hasFaces(input, 3);
				if(!hasface) hasface = hasFaces(input, 1);
				if(!hasface) hasface = hasFaces(input, 2);
			}
		}

		return hasface;
	}

	private PocoFace[] detectFaces(Bitmap input, int trackerOritation, boolean cameraindex)
	{
		if(input == null) return null;

		// The engine swaps orientations 1 and 3
		int orientation = trackerOritation;
		switch(trackerOritation)
		{
			case 1:
				orientation = 3;
				break;
			case 3:
				orientation = 1;
				break;
			default:
				break;
		}

		int oriWid = input.getWidth();
		int oriHei = input.getHeight();

		LandmarkBuffers results = FaceEngine.getInstance().detectStillResult(input, orientation);
		if(results != null)
		{
			// The first slot of the face id buffer holds the number of faces found.
			int faceCount = results.getFaceIds()[0];
			PocoFace[] pocoFaces = null;
			if(faceCount > 0)
			{
				// The builder gets track type 2, the caller's unswapped orientation, a false
				// front-camera flag and the size of the bitmap passed in, which is the scaled copy
				// when scaling happened.
				pocoFaces = PocoFaceBuilder.detectFaces(2, results.getLandmarkPoints(), faceCount, false, oriWid, oriHei, trackerOritation, 0, results.getEulerAngles(),results.getCenters(), results.getFaceBoxes());
			}else
			{
				// Finding no faces resets the builder's detectors, just as a null engine result
				// does.
				PocoFaceBuilder.resetDetectors(true);
			}
			return pocoFaces;
		}else
		{
			PocoFaceBuilder.resetDetectors(true);
			return null;
		}
	}

	private boolean hasFaces(Bitmap input, int trackerOritation)
	{
		if(input == null) return false;

		PocoFace[] arr = detectFaces(input, trackerOritation, false);

		// True only when detection returned at least one face.
		return arr != null && arr.length > 0;
	}
}
