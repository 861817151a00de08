/*
 * Defines the shared contract for face trackers. Subclasses set up an engine through initTracker
 * and return PocoFace arrays, and this class adds wrappers that return lists plus a validity
 * check. Subclasses set the stored context, the face limit and three flags during setup, then test
 * those flags before detecting.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import cn.garmevio.image.PocoFace;

import java.util.ArrayList;

public abstract class AbsTracker
{
	/**
	 * Static, so every tracker subclass and instance shares this one lock.
	 */
	protected static final Object THREAD_LOCK = new Object();
	protected Context mContext;
	protected int mMaxFaceNum = 1;
	protected boolean mThreadIsFinish;
	protected boolean mInitSuccess;
	protected boolean mSdkIsValid;


	public abstract int getTrackerType();

	public abstract void initTracker(Context context, int maxFaceNum);
	/**
	 * Repeats setup with the last stored context and face limit, so initTracker must already have
	 * run once.
	 */
	public void initTrackerAgain()
	{
		initTracker(mContext, mMaxFaceNum);
	}

	public abstract PocoFace[] trackFaces(TrackData trackData);
	public abstract PocoFace[] trackFaces(Bitmap input, int trackerOritation, boolean cameraindex);
	public abstract PocoFace[] trackFacesForVideo(TrackData trackData);
	public abstract boolean trackFacesForSocial(Bitmap input);

	public abstract void reset(int width, int height);
	public abstract void release();

	public abstract long getSdkDeadLine();
	public abstract String getActivationKey();
	public int getMinSdkVersion()
	{
		return 1;
	}

	public ArrayList<PocoFace> trackFaces2(TrackData trackData)
	{
		PocoFace[] arr = trackFaces(trackData);
		// A null trackData passes -1, which tells arrayToList not to cap the count.
		return arrayToList(arr, trackData != null? trackData.faceNum : -1);
	}

	public ArrayList<PocoFace> trackFacesForVideo2(TrackData trackData)
	{
		PocoFace[] arr = trackFacesForVideo(trackData);
		return arrayToList(arr, trackData != null? trackData.faceNum : -1);
	}

	/**
	 * Keeps at most num entries, or all of them when num is -1, and drops nulls; five entries with
	 * num 2 keep only the first two. Returns null, not an empty list, when arr is null or the
	 * capped length is zero or less.
	 */
	protected ArrayList<PocoFace> arrayToList(PocoFace[] arr, int num)
	{
		ArrayList<PocoFace> list = null;
		if(arr != null)
		{
			int arrLen = arr.length;
			if(num != -1 && arrLen > num) arrLen = num;

			if(arrLen > 0) list = new ArrayList<PocoFace>();
			if(list != null)
			{
				for(int i = 0; i < arrLen; i++)
				{
					PocoFace face = arr[i];
					if(face != null)
					{
						list.add(face);
					}
				}
			}
		}

		return list;
	}

	/**
	 * A deadline of -1 means no time limit. Any other deadline must be positive and later than
	 * currTime.
	 */
	public boolean checkSdkIsValid(long currTime)
	{
		//是否超过时效限制
		boolean isValid = getSdkDeadLine() == -1 || (getSdkDeadLine() > 0 && currTime < getSdkDeadLine());
		//sdk是否已激活
		isValid = isValid && getActivationKey() != null;
		//android系统版本是否符合
		isValid = isValid && (Build.VERSION.SDK_INT >= getMinSdkVersion());

		return isValid;
	}

	public void printTime(String msg, long startTime)
	{
		if(msg == null) msg = "tracker";
		System.out.println(msg + ":" + (System.currentTimeMillis() - startTime));
	}
}
