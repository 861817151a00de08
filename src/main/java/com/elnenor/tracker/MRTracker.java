/*
 * Tracks faces in camera frames through the shared face engine and is held as a lazily created
 * singleton. initTracker starts a background thread that, under the shared lock, checks validity
 * and initializes the engine, then sets the flags that every detection call tests. Frame and video
 * calls map the camera orientation for the lens, run the engine on the frame bytes and turn its
 * landmark buffers into PocoFace objects. release clears the flags and the singleton, so the next
 * getInstance builds a new instance.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;

import com.elnenor.facedetect.FaceEngine;

import app.face2.LandmarkBuffers;

import face.geometry.PocoFaceBuilder;

public class MRTracker extends AbsTracker
{
	private static MRTracker instance;

	protected MRTracker(){}

	public static MRTracker getInstance()
	{
		if(instance == null)
		{
			synchronized(MRTracker.class)
			{
				if(instance == null)
				{
					instance = new MRTracker();
				}
			}
		}

		return instance;
	}

	@Override
	public int getTrackerType()
	{
		return 5;
	}

	@Override
	public long getSdkDeadLine()
	{
		// checkSdkIsValid tests this fixed value and the key below.
		return 9999999999999L;
	}

	@Override
	public String getActivationKey()
	{
		return "valid";
	}

	@Override
	public void initTracker(final Context context,final int maxFaceNum)
	{
		mContext = context;
		mMaxFaceNum = maxFaceNum;
		// The context and limit are stored even when setup has already succeeded, but they only
		// take effect after release clears mInitSuccess.
		if(mInitSuccess) return;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized(THREAD_LOCK)
				{
					// Checked again under the lock because two setup threads may start before
					// either one finishes.
					if(mInitSuccess) return;

					try
					{
						if(checkSdkIsValid(System.currentTimeMillis()))
						{
							try
							{
								mInitSuccess = FaceEngine.getInstance().init(mContext, mMaxFaceNum);
							}catch(RuntimeException e)
							{
								e.printStackTrace();
								mInitSuccess = false;
							}
						}
					}catch(RuntimeException e)
					{
						e.printStackTrace();

					}finally
					{
						// Runs even when the check fails or init throws, so mThreadIsFinish only
						// marks that setup ended; the other two flags hold the outcome.
						mSdkIsValid = mInitSuccess;
						mThreadIsFinish = true;
					}
				}
			}
		}, "initMRTracker").start();
	}

	@Override
	public PocoFace[] trackFaces(TrackData trackData)
	{
		PocoFace[] arr = null;
		if(trackData == null || !trackData.isValidData()) return arr;

		if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
		{
			// Track type 0 is used for camera frames and 1 in trackFacesForVideo, and it is passed
			// on to the builder unchanged.
			arr = detectFaces(trackData, 0);
		}

		return arr;
	}

	@Override
	public PocoFace[] trackFaces(Bitmap input, int trackerOritation, boolean cameraindex) {
		return null;
	}

	@Override
	public PocoFace[] trackFacesForVideo(TrackData trackData)
	{
		PocoFace[] arr = null;
		if(trackData == null || !trackData.isValidData()) return arr;

		if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
		{
			arr = detectFaces(trackData, 1);
		}

		return arr;
	}

	@Override
	public boolean trackFacesForSocial(Bitmap input) {
		return false;
	}

	/**
	 * Instance state that each detection overwrites.
	 */
	private int faceOrientation;
	private PocoFace[] detectFaces(TrackData trackData, int trackType)
	{
		// Map the camera orientation to the engine's, depending on the lens facing
		faceOrientation = trackData.orientation;
		// The front lens maps 0 to 1, 1 to 3, 2 to 2 and 3 to 0. The back lens maps 0 to 2, 1 to
		// 0, 2 to 1 and 3 to 3. Any other value passes through unchanged.
		if(trackData.isFront)
		{
			switch (trackData.orientation)
			{
				case 0:
					faceOrientation = 1;
					break;
				case 1:
					faceOrientation = 3;
					break;
				case 2:
					faceOrientation = 2;
					break;
				case 3:
					faceOrientation = 0;
					break;
			}
		}else
		{
			switch (trackData.orientation)
			{
				case 0:
					faceOrientation = 2;
					break;
				case 1:
					faceOrientation = 0;
					break;
				case 2:
					faceOrientation = 1;
					break;
				case 3:
					faceOrientation = 3;
					break;
			}
		}

		LandmarkBuffers results = FaceEngine.getInstance().detectSequenceResult(trackData.data, trackData.width, trackData.height, trackData.isFront? 1 : 0, faceOrientation, trackData.genderEnable);
		if(results != null)
		{
			// The one-slot face id buffer (det_ID) holds the face count. Zero faces or a null
			// result resets the builder's detectors.
			int faceCount = results.getFaceIds()[0];
			PocoFace[] pocoFaces = null;
			if(faceCount > 0)
			{
				// The builder gets the caller's raw orientation and angle rather than the mapped
				// value, along with the frame size.
				pocoFaces = PocoFaceBuilder.detectFaces(trackType, results.getLandmarkPoints(), faceCount, trackData.isFront, trackData.width, trackData.height, trackData.orientation, trackData.angle, results.getEulerAngles(),results.getCenters(), results.getFaceBoxes());
			}else
			{
				PocoFaceBuilder.resetDetectors(true);
			}
			return pocoFaces;
		}else
		{
			PocoFaceBuilder.resetDetectors(true);
			return null;
		}
	}

	@Override
	public void reset(int oriWid, int oriHei)
	{
		// Does nothing until setup has succeeded.
		if(mThreadIsFinish && mInitSuccess && mSdkIsValid)
		{
			FaceEngine.getInstance().reset();
		}
	}

	@Override
	public void release()
	{
		// Taking the setup lock makes release wait for any running setup thread before it clears
		// state.
		synchronized(THREAD_LOCK)
		{
			mThreadIsFinish = false;
			mInitSuccess = false;
			mSdkIsValid = false;
			FaceEngine.getInstance().release();
			mContext = null;
			// Dropping the singleton makes the next getInstance build a new tracker whose flags
			// start false.
			instance = null;
		}
	}
}
