/*
 * Crops single animation frames out of a source sprite bitmap using each frame's Region rectangle,
 * and keeps the last cropped frame. getFrameBitmap returns the kept bitmap when the index matches;
 * otherwise it renders a new one and stores it with its index. getFrame moves the current index
 * and drops the kept bitmap when the index changes, as clearCache does.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class FrameCache {
	public String name;			// 整个动画的名称
	
	public int cacheWidth;	 	// 缓存图的尺寸
	public int cacheHeight;
	
	public Region[] frames;		// 帧数据

	private Bitmap cachedBitmap; 	// 最近获取的帧Bitmap
	private int currentIndex = -1;

	/**
	 * 复制Region出来，并截取对应的Bitmap
	 * 
	 * @param index
	 * @param src -- 缓存图片拆分后的Bitmap列表
	 */

	public synchronized Bitmap getFrameBitmap(Bitmap src, int index) {
		if (frames == null || index >= frames.length)
			return null;
		
		// 检查是否为相同的Bitmap，如是则从缓存中返回
		Bitmap dst = null; 
		if (this.currentIndex == index && this.cachedBitmap != null) {
			return this.cachedBitmap;
		}

		Region frame = frames[index];
		dst = renderFrame(frame, src);

		this.cachedBitmap = dst;
		this.currentIndex = index;
		return dst;

	}

	public synchronized Region getFrame(int index) {
		if (frames == null || index >= frames.length)
			return null;
		
		Region dst = frames[index]; 
		if (this.currentIndex != index)
			this.cachedBitmap = null;
		this.currentIndex = index;		
		return dst;
	}
	
	/**
	 * Translating by -x,-y puts the region's top-left corner at the origin, and the width by
	 * height target clips the rest; a null or recycled source, or a null frame, yields null.
	 */
	protected Bitmap renderFrame(Region frame, Bitmap src) {
		Bitmap dst = null;
		if (src != null && src.isRecycled() == false && frame != null) {
			dst = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);

			Canvas offscreen = new Canvas(dst);
			offscreen.translate(-frame.x, -frame.y);
			offscreen.drawBitmap(src, 0, 0, null);
		}
		return dst;
	}
	
	public void clearCache() {
		cachedBitmap = null;
	}
	
}
