/*
 * Wraps a native image library, loaded once in the static initializer on first use of the class,
 * for decoding, encoding and type-checking image files and byte arrays. Decoders take a sample
 * size and return Bitmaps, writers and checkers return int codes, and GIF reading and writing are
 * split into numbered calls. No handle passes between the GIF calls, so their state is not carried
 * on the Java side.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;

/**
 * 图片读取类，该类仅供Utils内部使用，不建议外部调用，具体方法说明可参考Utils中同名方法
 */
public class ImageUtils 
{
	/**
	 * Runs on class initialization; if the library cannot be found, System.loadLibrary throws
	 * UnsatisfiedLinkError and the class fails to initialize.
	 */
	static 
	{ 
		System.loadLibrary("BeautyImage");
	}
	/**
	 * Empty body: calling any static method initializes the class, so this loads the native
	 * library ahead of the first native call.
	 */
	public static void Init()
	{
	}
	
	/**
	 * Always ARGB_8888, 4 bytes per pixel, so 100x50 takes 20000 bytes; a blank mutable bitmap of
	 * this kind can be passed to ReadGif_Step3Draw2Bmp.
	 */
	public static Bitmap CreateBmp(int width, int height)
	{
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	public static native Bitmap DecodeJpg(byte[] arr, int sample_size);
	
	public static native Bitmap ReadBmp(String path, int sample_size);
	
	public static native Bitmap ReadFastBmp(String path, int sample_size);
	
	public static native Bitmap ReadJpg(String path, int sample_size);
	
	public static native Bitmap ReadPng(String path, int sample_size);
	
	/**
	 * Takes only a path and returns an int; width, height, frame count and per-frame delay come
	 * from later calls with no handle.
	 */
	public static native int ReadGif_Step1Path(String path);
	public static native int ReadGif_Step2GetW();
	public static native int ReadGif_Step2GetH();
	public static native int ReadGif_Step2GetFrames();
	public static native int ReadGif_Step3GetDelay(int i);
	public static native int ReadGif_Step3Draw2Bmp(int i, Bitmap bmp);
	public static native int ReadGif_Step4DestroyImage();
	
	public static native byte[] JpgEncode(Bitmap bmp, int quality);
	
	public static native int CheckIfBmp(String path);
	
	public static native int CheckIfFastBmp(String path);

	public static native int CheckIfJpg(String path);
	
	public static native int CheckIfPng(String path);
	
	public static native int CheckIfGif(String path);
	
	public static native int WriteBmp(Bitmap bmp, int quality, String path);
	
	public static native int WriteFastBmp(Bitmap bmp, int quality, String path);
	
	public static native int WriteJpg(Bitmap bmp, int quality, String path);
	
	public static native int WritePng(Bitmap bmp, int quality, String path);
	
	/**
	 * Takes the output size up front; frames are then added one by one with a delay and closed by
	 * WriteGif_Step3Finish.
	 */
	public static native int WriteGif_Step1Path(String path, int w, int h);
	public static native int WriteGif_Step2AddImage(Bitmap bmp, int delay);
	public static native int WriteGif_Step3Finish();
	
}
