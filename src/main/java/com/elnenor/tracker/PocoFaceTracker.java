/*
 * Routes face detection to one of two trackers by detect type: camera and video (0 and 1) share
 * mainTracker, and image (2) uses socialTracker. The singleton's constructor pre-selects the main
 * tracker. initTracker selects and initialises a tracker, and releaseTracker releases it and sets
 * it back to null. Frame overloads fill one reused TrackData, pass it to the main tracker and
 * clear it afterwards. Bitmap overloads call initTrackerAgain on the social tracker before each
 * detection. Any call whose tracker is null returns null, false or a default value instead of
 * detecting.
 */
package com.elnenor.tracker;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.face.AbsFace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class PocoFaceTracker {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static PocoFaceTracker instance;
	private AbsTracker mainTracker;//视频和相机用MRTracker
	private AbsTracker socialTracker;//图片用的检测器
	/**
	 * One instance is shared by every byte-array overload; it is refilled on each call and cleared
	 * after tracking.
	 */
	private TrackData trackData;
	/** 最大检测人脸数 */
	private int maxFaceNum = 1;
	private boolean senseTrackerEnable;

	private PocoFaceTracker(){
		// Pre-selecting type 0 lets checkSdkIsValid and getSdkDeadLine reach a tracker before
		// initTracker is called.
		selectTracker(0);
	}

	/**
	 * An existing tracker is kept, so repeated calls never replace it. Types other than 0, 1 and 2
	 * are ignored.
	 */
	private void selectTracker( int detectType )
	{
		switch (detectType) {
			case 1:
			case 0:
				if (mainTracker == null) {
					this.mainTracker = MRTracker.getInstance();
				}
				break;
			case 2:
				if (this.socialTracker == null) {
					this.socialTracker = MRImageDetector.getInstance();
				}
				break;

		}
	}

	/**
	 * Double-checked locking: the lock is taken only while instance is still null, and the second
	 * check stops two threads both creating it.
	 */
	public static PocoFaceTracker getInstance(){
		if(instance==null){
			synchronized(PocoFaceTracker.class){
				if(instance==null)instance = new PocoFaceTracker();
			}
		}
		return instance;
	}

	/**
	 * Source-only constants whose values match the cases switched on in selectTracker, getTracker
	 * and releaseTracker.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DetectType{
		int Camera = 0;
		int Video = 1;
		int Image = 2;

	}

	public boolean checkSdkIsValid() {
		return checkSdkIsValid(System.currentTimeMillis());
	}

	/**
	 * A time of zero or less is replaced by the current time. A missing tracker, or any Throwable
	 * from the check, gives false.
	 */
	public boolean checkSdkIsValid(long time) {
		if(null == this.mainTracker)return false;
		if(time<= 0)time = System.currentTimeMillis();
		try {
			return this.mainTracker.checkSdkIsValid(time);
		}catch (Throwable throwable){
		}
		return false;
	}

	public int getMaxFaceNum()
	{
		return maxFaceNum;
	}

	/**
	 * -2 is returned when there is no main tracker or its call throws.
	 */
	public long getSdkDeadLine() {
		long l = -2;
		if (null != this.mainTracker) {
			try{
				l = this.mainTracker.getSdkDeadLine();
			} catch (Throwable throwable) {
			}
		}
		return l;
	}

	/**
	 * Any other type gives null, and so does a type whose tracker was released.
	 */
	public AbsTracker getTracker( int detectType )
	{
		switch (detectType) {
			case 1:
			case 0:
				return this.mainTracker;
			case 2:
				return this.socialTracker;
		}

		return null;
	}

	/**
	 * 0 when no main tracker exists.
	 */
	public int getTrackerType() {
		int i = 0;
		if (this.mainTracker != null) {
			i = this.mainTracker.getTrackerType();
		}
		return i;
	}

	/**
	 * Video needs no separate call because it shares mainTracker with Camera.
	 */
	public void initTracker(Context context, int maxFaceNum) {
		initTracker(DetectType.Camera, context, maxFaceNum);
		initTracker(DetectType.Image, context, maxFaceNum);
	}

	/**
	 * maxFaceNum is stored before initialising, so getMaxFaceNum reflects it even if init throws.
	 * A RuntimeException is printed and swallowed.
	 */
	public void initTracker(@DetectType int detectType, Context context, int maxFaceNum) {
		this.maxFaceNum = maxFaceNum;
		selectTracker(detectType);
		if ((DetectType.Camera == detectType) || (DetectType.Video == detectType)) {
			if (mainTracker != null) {
				try {
					mainTracker.initTracker(context, maxFaceNum);
				} catch(RuntimeException runtimeException){
					runtimeException.printStackTrace();
				}
				return;
			}
		}
		if (DetectType.Image == detectType) {
			if (this.socialTracker != null) {
				try {
					this.socialTracker.initTracker(context, maxFaceNum);
				} catch(RuntimeException runtimeException) {
					runtimeException.printStackTrace();
				}
			}
		}
	}

	public void releaseTracker() {
		releaseTracker(-1);
	}

	/**
	 * -1 releases both trackers, 0 the main one and 2 the social one. Any other type, including 1,
	 * releases nothing. Nulling the field makes later track calls return null until initTracker
	 * selects the tracker again.
	 */
	public void releaseTracker( int detectType )
	{
		if ((detectType == -1) || (0 == detectType)) {
			if (mainTracker != null) {
				mainTracker.release();
				mainTracker = null;
			}
		}
		if ((detectType == -1) || (2 == detectType)) {
			if (socialTracker != null) {
				socialTracker.release();
				socialTracker = null;
			}
		}
	}

	public void resetTracker(int width, int height) {
		resetTracker(DetectType.Camera, width, height);
	}

	/**
	 * Only Camera and Image reach a tracker. Any other type does nothing.
	 */
	public void resetTracker(@DetectType int detectType, int width, int height) {
		if (DetectType.Camera == detectType) {
			if (mainTracker != null) {
				mainTracker.reset(width, height);
				return;
			}
		}
		if (DetectType.Image == detectType) {
			if (socialTracker != null) {
				socialTracker.reset(width, height);
			}
		}
	}

	/**
	 * Returns null without touching trackData when there is no main tracker.
	 */
	public PocoFace[] trackFaceForVideo(byte[] data, int width, int height, int rotation, boolean mirror, int cameraOrientation, int deviceOrientation) {
		if (mainTracker != null) {
			ensureTrackData();
			trackData.set(data, width, height, rotation, mirror, cameraOrientation, deviceOrientation);
			return trackFaceForVideo(trackData);
		}
		return null;
	}

	public PocoFace[] trackFaceForVideo(TrackData data) {
		PocoFace[] pocoFaces;
		if ((data != null) && (mainTracker != null)) {
			pocoFaces = mainTracker.trackFacesForVideo(data);
			// The caller's TrackData is cleared after each call, so it must be set again before
			// reuse.
			data.clear();
			return pocoFaces;
		}
		return null;
	}

	public PocoFace[] trackFaces( TrackData data)
	{
		PocoFace[] pocoFaces = null;
		if ((data != null) && (mainTracker != null)) {
			pocoFaces = mainTracker.trackFaces(data);
			data.clear();
		}
		return pocoFaces;
	}

	public PocoFace[] trackFaces( Bitmap bitmap, @DetectType int detectType)
	{
		return trackFaces(bitmap, detectType, false, false);
	}

	/**
	 * The tracker is re-initialised before every bitmap detection. extraFlag is not passed on.
	 */
	public PocoFace[] trackFaces(Bitmap bitmap, @DetectType int detectType, boolean flag, boolean extraFlag)
	{
		PocoFace[] pocoFaces = null;
		if (socialTracker != null) {
			socialTracker.initTrackerAgain();
			pocoFaces = socialTracker.trackFaces(bitmap, detectType, flag);
		}
		return pocoFaces;
	}

	/**
	 * Returns false when no social tracker is selected.
	 */
	public boolean trackFacesForSocial(Bitmap bitmap)
	{
		if(null != socialTracker) {
			socialTracker.initTrackerAgain();
			return socialTracker.trackFacesForSocial(bitmap);
		}
		return false;
	}

	public ArrayList<PocoFace> trackFaces2(byte[] data, int width, int height, int rotation, boolean mirror, int cameraOrientation, int deviceOrientation) {
		if (mainTracker != null) {
			ensureTrackData();
			trackData.set(data, width, height, rotation, mirror, cameraOrientation, deviceOrientation);
			return trackFaces2(trackData);
		}
		return null;
	}

	public ArrayList<PocoFace> trackFaces2(TrackData data) {
		ArrayList<PocoFace> faceList = null;
		if ((data != null) && (mainTracker != null)) {
			faceList = mainTracker.trackFaces2(data);
			data.clear();
		}
		return faceList;
	}

	public ArrayList<PocoFace> trackFacesForVideo2(byte[] data, int width, int height, int rotation, boolean mirror, int cameraOrientation, int deviceOrientation) {
		if (mainTracker != null) {
			ensureTrackData();
			trackData.set(data, width, height, rotation, mirror, cameraOrientation, deviceOrientation);
			return trackFacesForVideo2(trackData);
		}
		return null;
	}

	public ArrayList<PocoFace> trackFacesForVideo2( TrackData trackData)
	{
		ArrayList<PocoFace> faceList = null;
		if ((trackData != null) && (mainTracker != null)) {
			faceList	= mainTracker.trackFacesForVideo2(trackData);
			trackData.clear();
		}
		return faceList;
	}

	public ArrayList<PocoFace> trackFacesToList( Bitmap bitmap, @DetectType int detectType) {
		return trackFacesToList(bitmap, detectType, false, false);
	}

	public ArrayList<PocoFace> trackFacesToList( Bitmap  bitmap, @DetectType int detectType, boolean extraFlag, boolean flag) {
		ArrayList<PocoFace> faceList = null;
		PocoFace[] trackFaces = trackFaces(bitmap, detectType, flag, extraFlag);
		if (trackFaces != null) {
			// socialTracker is non-null here, because trackFaces returns non-null only when it
			// exists. maxFaceNum is passed along with the array.
			faceList = socialTracker.arrayToList(trackFaces,maxFaceNum);
		}
		return faceList;
	}

	public void setSenseTrackerEnable(boolean enable) {
		senseTrackerEnable = enable;
	}

	/**
	 * Keeps a face only if its rect has at least one non-zero value. For example, {0,0,0,0} is
	 * dropped and {0,0,10,0} is kept. Returns null, never an empty array, when the input is null
	 * or empty or every face is dropped. Each faceInfo is cast to PocoFaceInfo.
	 */
	private PocoFaceInfo[] toFaceInfos( PocoFace[] faces)
	{
		if ((faces == null) || (faces.length <= 0)) {
			return null;
		}
		ArrayList<PocoFaceInfo> faceInfoList = new ArrayList<>();
		int len = faces.length;
		for (int i = 0;i < len;i ++) {
			AbsFace face = faces[i];
			float[] faceRect = ((PocoFaceInfo)face.faceInfo).getFaceRect();
			// 只保留人脸框不全为 0 的人脸
			for (float value : faceRect) {
				if (value != 0.0F) {
					faceInfoList.add((PocoFaceInfo)face.faceInfo);
					break;
				}
			}
		}
		if (faceInfoList.isEmpty()) {
			return null;
		}
		PocoFaceInfo[] faceInfos = new PocoFaceInfo[faceInfoList.size()];
		for (int i = 0; i < faceInfoList.size(); i++) {
			faceInfos[i] = faceInfoList.get(i);
		}
		return faceInfos;
	}

	/**
	 * Defaults the detect type to Camera.
	 */
	public PocoFaceInfo[] trackFaces2( Bitmap bitmap)
	{
		return trackFaces2(bitmap, DetectType.Camera);
	}

	public PocoFaceInfo[] trackFaces2( Bitmap bitmap,@DetectType int detectType)
	{
		return trackFaces2(bitmap, detectType,false);
	}

	public PocoFaceInfo[] trackFaces2( Bitmap bitmap,@DetectType int detectType, boolean  flag)
	{
		PocoFaceInfo[] faceInfos = null;
		if (this.socialTracker != null)
		{
			socialTracker.initTrackerAgain();
			faceInfos	= toFaceInfos(socialTracker.trackFaces(bitmap, detectType, flag));
		}
		return faceInfos;
	}

	/**
	 * Lazily allocates the shared TrackData on first use.
	 */
	private void ensureTrackData() {
		if (trackData == null) {
			trackData = new TrackData();
		}
	}

}
