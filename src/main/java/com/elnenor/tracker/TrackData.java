package com.elnenor.tracker;

/**
 * 一帧待检测的相机数据：NV21 数据、尺寸、旋转与前后摄像头
 */
public class TrackData {
	public byte[] data;
	public int width;
	public int height;
	/** quarter turns 0-3 of the frame */
	public int orientation;
	/** device orientation in degrees */
	public int angle;
	/** most faces kept, -1 for no cap */
	public int faceNum = -1;
	public boolean isFront;
	public boolean genderEnable;

	public void set(byte[] data, int width, int height, int rotation, boolean mirror, int cameraOrientation, int deviceOrientation) {
		this.data = data;
		this.width = width;
		this.height = height;
		this.orientation = rotation;
		this.isFront = mirror;
		this.angle = deviceOrientation;
	}

	public void clear() {
		data = null;
		width = 0;
		height = 0;
	}

	public boolean isValidData() {
		return data != null && width > 0 && height > 0 && data.length >= width * height * 3 / 2;
	}
}
