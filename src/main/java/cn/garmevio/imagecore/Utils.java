/*
 * Decodes images from file paths, resource ids or byte arrays into mutable ARGB_8888 bitmaps,
 * sending JPEG, small PNG and a signature-tagged format to the native ImageUtils decoders and
 * everything else to BitmapFactory. DecodeImage measures the source in a bounds-only pass, derives
 * a sample size from the target size, the rotation and a heap budget, then decodes and retries on
 * OutOfMemoryError. DecodeFinalImage clamps the limits, calls DecodeImage and, when needed, passes
 * the result through BitmapLoader.transformBitmap for rotation, flip, ratio and size.
 * DecodeShowImage caps the limits by the screen size read through ScreenUtils first. The public
 * static limits are shared by all calls.
 */
package cn.garmevio.imagecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileInputStream;

import util2.BitmapLoader;
import util2.FileUtil;
import util2.ScreenUtils;

/**
 * 图片操作的工具类，目前Resource中以及File中的图片读取均能够支持普通图片格式以及FASTBMP格式的图片，
 * 并且支持读取图片中的旋转角度，并按需矫正图片的方向。
 */
public class Utils
{
	/**
	 * Used by DecodeShowImage as the cap on the display size; being public and non-final, a change
	 * here affects all later calls.
	 */
	static public int MAX_SHOW_SIZE = 1280;//显示限制值
	/**
	 * DecodeImage and DecodeFinalImage replace any limit below 0 or above this value with it.
	 */
	static public int MAX_SIZE = 4096;//底图限制

	/**
	 * Works in two modes set by op.inJustDecodeBounds: a bounds pass that only fills op.outWidth
	 * and op.outHeight, and a decode pass that returns a bitmap.
	 */
	public static Bitmap DecodeByteArr(byte[] arr, BitmapFactory.Options op)
	{
		Bitmap bmp = null;
		if(op != null && op.inJustDecodeBounds)
		{
			if(arr != null)
			{
				try
				{
					boolean isBmp = false;
					if(arr != null)
					{
						// Checks for an eight-byte signature; an array shorter than 8 bytes throws
						// here, which the Throwable catch absorbs in this branch.
						if(arr[0] == 0x46 && arr[1] == 0x41 && arr[2] == 0x53 && arr[3] == 0x54 && arr[4] == 0x42 && arr[5] == 0x4D && arr[6] == 0x50 && arr[7] == 0x00)
						{
							isBmp = true;
						}
					}
					if(isBmp)
					{
						// Size is stored little-endian after the signature, height in bytes 8–11
						// and width in 12–15; bytes 0x00,0x05,0,0 give 1280.
						op.outHeight = ((arr[8] & 0xFF) | ((arr[9] & 0xFF)<<8) | ((arr[10] & 0xFF)<<16) | ((arr[11] & 0xFF)<<24));
						op.outWidth = ((arr[12] & 0xFF) | ((arr[13] & 0xFF)<<8) | ((arr[14] & 0xFF)<<16) | ((arr[15] & 0xFF)<<24));
					}
					else
					{
						BitmapFactory.decodeByteArray(arr, 0, arr.length, op);
					}
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
			// A sample size of 0 or less becomes 1, so a later decode pass can divide by it.
			if(op.inSampleSize < 1) op.inSampleSize = 1;
		}
		else
		{
			if(arr != null)
			{
				boolean isBmp = false;
				if(arr != null)
				{
					// This branch has no catch, so an array shorter than 8 bytes throws to the
					// caller.
					if(arr[0] == 0x46 && arr[1] == 0x41 && arr[2] == 0x53 && arr[3] == 0x54 && arr[4] == 0x42 && arr[5] == 0x4D && arr[6] == 0x50 && arr[7] == 0x00)
					{
						isBmp = true;
					}
				}
				if(isBmp)
				{
					// A signature match yields null in decode mode.
					bmp = null;
				}
				else
				{
					// Uses a fresh Options for the MIME probe so the caller's op is not touched
					// before the real decode.
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(arr, 0, arr.length, opt);
					String type = opt.outMimeType;
					if(type != null && type.equals("image/jpeg"))//如果是jpg，使用jni方法读取
					{
						// Only the sample size reaches the native decoder; other settings in op
						// are not passed on.
						bmp = ImageUtils.DecodeJpg(arr, op != null? op.inSampleSize: 1);
					}
					else
					{
						bmp = BitmapFactory.decodeByteArray(arr, 0, arr.length, op);
					}
				}
			}
			if(bmp != null && !bmp.isMutable()) bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);//创建一个可修改的bitmap
		}
		return bmp;
	}
	
	/**
	 * 该方法类似BitmapFactory.decodeFile，会自动将图片的bitmap设置成可修改的
	 * @param path 要读取的图片路径
	 * @param op 要读取的图片的参数指定
	 * @param fixRotation 是否按图片信息矫正方向（仅jpg）
	 * @return Bitmap
	 */
	public static Bitmap DecodeFile(String path, BitmapFactory.Options op, boolean fixRotation)
	{
		Bitmap bmp = null;
		if(!TextUtils.isEmpty(path))
		{
			// Bounds mode: only op's out fields and sample size are set, and bmp stays null.
			if(op != null && op.inJustDecodeBounds)
			{
				int type = 0;
				if(ImageUtils.CheckIfFastBmp(path) != 0)
				{
					FileInputStream in = null;
					try
					{
						in = new FileInputStream(path);
						// Confirms the native check by reading the signature in Java; if it does
						// not match, op's out fields keep their previous values.
						if(in.read() == 0x46 && in.read() == 0x41 && in.read() == 0x53 && in.read() == 0x54 && in.read() == 0x42 && in.read() == 0x4D && in.read() == 0x50 && in.read() == 0x00)
						{
							type = 1;
						}
						
						if(type == 1)
						{
							// Java evaluates operands left to right, so the four reads take bytes
							// in file order, low byte first; a read past the end returns -1, which
							// makes the result negative.
							op.outHeight = in.read() | (in.read()<<8) | (in.read()<<16) | (in.read()<<24);
							op.outWidth = in.read() | (in.read()<<8) | (in.read()<<16) | (in.read()<<24);
						}
						in.close();
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
					finally
					{
						if(in != null)
						{
							try
							{
								in.close();
							}
							catch(Throwable e)
							{
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					BitmapFactory.decodeFile(path, op);
				}
				if(op.inSampleSize < 1) op.inSampleSize = 1;

			}
			else
			{

				// Checked in order: signature format, JPEG, PNG, then BitmapFactory for anything
				// else.
				if(ImageUtils.CheckIfFastBmp(path) != 0)
				{
					bmp = ImageUtils.ReadFastBmp(path, op != null? op.inSampleSize: 1);
				}
				else if(ImageUtils.CheckIfJpg(path) != 0)
				{
					bmp = ImageUtils.ReadJpg(path, op != null? op.inSampleSize: 1);
					// Only the JPEG branch applies orientation correction.
					if(fixRotation)
					{
						int[] ext = FileUtil.getImageRotation(path);
						// ext[0] is the rotation and ext[1] the flip; 360 or 0 with no flip skips
						// the transform.
						if(ext[0]%360 != 0 || ext[1] != 0)
						{
							bmp = BitmapLoader.transformBitmap(bmp, ext[0], ext[1], -1, -1, -1, Bitmap.Config.ARGB_8888);
						}
					}
				}
				else if(ImageUtils.CheckIfPng(path) != 0)
				{
					boolean finish = false;
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, opt);
					int w = opt.outWidth;
					// Native PNG decoding only when both sides lie strictly between 0 and 2000:
					// 1999x800 goes native, 2000x800 falls back to BitmapFactory with the full op.
					if(w > 0 && w < 2000)
					{
						int h = opt.outHeight;
						if(h > 0 && h < 2000)
						{
							finish = true;
							bmp = ImageUtils.ReadPng(path, op != null? op.inSampleSize: 1);
						}
					}
					if(!finish)
					{
						bmp = BitmapFactory.decodeFile(path, op);
					}
				}
				else
				{
					bmp = BitmapFactory.decodeFile(path, op);
				}
			}
		}
		if(bmp != null && !bmp.isMutable()) bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);//创建一个可修改的bitmap
		return bmp;
	}
	
	
	/**
	 * 解码图片主体方法，会缩放到最小单位1，会卡cup，慎用
	 * @param context 上下文
	 * @param data 数据，目前支持String、ResId、byte[]
	 * @param rotation 旋转角度
	 * @param dstRatio 目标长宽比例，不希望按照原始比例可以强制设置一个目标比例，-1表示不处理
	 * @param maxW 希望图片的最大宽度，-1表示不限定，强制等于4096
	 * @param maxH 希望图片的最大高度，-1表示不限定，强制等于4096
	 * @return
	 */
	public static Bitmap DecodeFinalImage(Context context, Object data, int rotation, float dstRatio, int maxW, int maxH)
	{
		// Forwards with flip 0.
		return DecodeFinalImage(context, data, rotation, dstRatio, 0, maxW, maxH);
	}
	
	/**
	 * 解码图片，按最大宽高计算采样率
	 * @param context 上下文
	 * @param data 数据，目前支持String、ResId、byte[]、Bitmap
	 * @param rotation 旋转角度，仅用于判断宽高是否互换
	 * @param dstRatio 目标长宽比例，用于计算采样率，-1表示按原始比例
	 * @param maxW 希望图片的最大宽度，小于0或超过MAX_SIZE时等于MAX_SIZE
	 * @param maxH 希望图片的最大高度，小于0或超过MAX_SIZE时等于MAX_SIZE
	 * @return
	 */
	public static Bitmap DecodeImage(Context context, Object data, int rotation, float dstRatio, int maxW, int maxH)
	{
		Bitmap bmp = null;
		if(data instanceof Bitmap)
		{
			// A Bitmap is returned unchanged: no size limit or mutable copy is applied.
			return (Bitmap)data;
		}
		else
		{
			// Truncates toward zero to a multiple of 90: 100 gives 90, -100 gives -90 and 45 gives
			// 0.
			rotation = (rotation/90)*90;
			if(maxW < 0 || maxW > MAX_SIZE) maxW = MAX_SIZE;
			if(maxH < 0 || maxH > MAX_SIZE) maxH = MAX_SIZE;
			if(data != null)
			{
				BitmapFactory.Options op = null;
				op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				// Bounds pass. An Integer needs a non-null context. Byte arrays are measured with
				// BitmapFactory directly, so the signature header that DecodeByteArr reads is not
				// used here.
				if(data instanceof String) DecodeFile((String)data, op, false);
				else if(data instanceof Integer) BitmapFactory.decodeResource(context.getResources(), (((Integer)data).intValue()), op);
				else if(data instanceof byte[])
				{
					BitmapFactory.decodeByteArray((byte[])data, 0, ((byte[])data).length, op);
				}

				int srcW = op.outWidth;
				int srcH = op.outHeight;

				//旋转90或270度时交换宽高
				if(rotation%180 != 0)
				{
					// Swaps without a temporary: 400,300 gives 700, then srcH 400, then srcW 300.
					// This lets the sample size fit the rotated output.
					srcW = srcW + srcH;
					srcH = srcW - srcH;
					srcW = srcW - srcH;
				}

				if(maxW >= 1 || maxH >= 1)
				{
					// With both limits clamped to 0..MAX_SIZE, a 0 limit becomes twice the source
					// size so only the other one takes effect.
					if(maxW < 1) maxW = srcW*2;
					if(maxH < 1) maxH = srcH*2;
					//原始比例
					float ratio = 1.0f*srcW/srcH;
					//如果传入了比例，使用传入的比例
					if(dstRatio > 0) ratio = dstRatio;
					//先按照高度计算
					float tmpH = maxH;
					float tmpW = tmpH*ratio;
					//宽度超出时按宽度计算
					if(tmpW > maxW)
					{
						tmpW = maxW;
						tmpH = tmpW/ratio;
					}
					//压缩比例
					float sample_w = srcW/tmpW;
					float sample_h = srcH/tmpH;
					// Takes the smaller ratio, truncated: with a 4000x3000 source and a 1280
					// limit, the target is 1280x960, both ratios are 3.125, and the sample size
					// becomes 3.
					if(sample_w < sample_h) op.inSampleSize = (int)sample_w;
					else op.inSampleSize = (int)sample_h;
					if(op.inSampleSize < 1) op.inSampleSize = 1;
				}
				else
				{
					op.inSampleSize = 1;
				}
				// Calculate inSampleSize
				long max_memory = (long) (Runtime.getRuntime().maxMemory() * BitmapLoader.scale);
				// Estimates 4 bytes per pixel after sampling: 4000x3000 at 3 gives 1333*3000/3*4 =
				// 5332000.
				long target_memory = srcW / op.inSampleSize * srcH / op.inSampleSize * 4;
				if(target_memory > max_memory)
				{
					double sampleSize = Math.sqrt((double)(((long) srcW) * srcH * 4) / max_memory);
					// Replaces the size-based value with the square root of full size over budget:
					// 48000000 bytes against 12000000 gives 2.
					op.inSampleSize = (int)Math.ceil(sampleSize);
				}
				op.inJustDecodeBounds = false;
				op.inPreferredConfig = Bitmap.Config.ARGB_8888;

				boolean finished = false;
				// On OutOfMemoryError the sample size grows by one and the decode repeats; past 10
				// it returns bmp, which is still null. Other exceptions propagate.
				while (!finished)
				{
					try
					{
						bmp = null;
						if(data instanceof String) bmp = DecodeFile((String)data, op, false);
						else if(data instanceof Integer) bmp = BitmapFactory.decodeResource(context.getResources(), ((Integer)data).intValue(), op);
						else if(data instanceof byte[])
						{
							bmp = DecodeByteArr((byte[])data, op);
						}
						finished = true;
					}
					catch (OutOfMemoryError e)
					{
						op.inSampleSize++;
						if (op.inSampleSize > 10) return bmp;
					}
				}
			}
		}
		if(bmp != null && !bmp.isMutable()) bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);//创建一个可修改的bitmap
		return bmp;
	}
	
	public static Bitmap DecodeShowImage(Activity context, Object data, int rotation, float ratio, int flip)
	{
		ScreenUtils.init(context);
		int maxW;
		int maxH = MAX_SHOW_SIZE;
		// Each side is capped at the smaller of the screen side and MAX_SHOW_SIZE: a 1080x2340
		// screen gives 1080x1280.
		if(ScreenUtils.screenWidth > maxH) maxW = maxH;
		else maxW = ScreenUtils.screenWidth;
		if(ScreenUtils.screenHeight > maxH) maxH = maxH;
		else maxH = ScreenUtils.screenHeight;
		return DecodeFinalImage(context, data, rotation, ratio, flip, maxW, maxH);
	}
	
	/**
	 * 读取路径中图片的旋转和翻转信息后解码
	 * @param context 上下文
	 * @param data 数据，目前支持String、ResId、byte[]
	 * @param maxW 希望图片的最大宽度，-1表示使用MAX_SIZE
	 * @param maxH 希望图片的最大高度，-1表示使用MAX_SIZE
	 * @return
	 */
	public static Bitmap DecodeFinalImage(Context context, Object data, int maxW, int maxH) {
		int rotation = 0;
		int flip = 0;
		// Rotation and flip come from file metadata only for String paths; other data uses 0 and 0
		// with no ratio.
		if(data instanceof String){
			int[] r = FileUtil.getImageRotation((String) data);
			rotation = r[0];
			flip = r[1];
		}

		return DecodeFinalImage(context, data, rotation, -1, flip, maxW, maxH);
	}
	
	public static Bitmap DecodeFinalImage(Context context, Object data, int rotation, float ratio, int flip, int maxW, int maxH)
	{
		Bitmap bmp = null;
		if(maxW < 0 || maxW > MAX_SIZE) maxW = MAX_SIZE;
		if(maxH < 0 || maxH > MAX_SIZE) maxH = MAX_SIZE;
		// Rotation here only swaps the measured sides for the sample size; the bitmap is actually
		// rotated by transformBitmap below.
		bmp = DecodeImage(context, data, rotation, ratio, maxW, maxH);
		if(bmp != null)
		{
			// A transform also runs just to get a mutable ARGB_8888 bitmap, which matters for
			// Bitmap input that DecodeImage returns unchanged.
			if((maxW > 0 && bmp.getWidth() > maxW) || (maxH > 0 && bmp.getHeight() > maxH) || rotation != 0 || ratio > 0 || flip != 0 || !bmp.isMutable() || bmp.getConfig() != Bitmap.Config.ARGB_8888)
			{
				bmp = BitmapLoader.transformBitmap(bmp, rotation, flip, ratio, maxW, maxH, Bitmap.Config.ARGB_8888);
			}
		}
		return bmp;
	}
	
	public static Bitmap DecodeShowImage(Activity context, Object data, int rotation, float ratio, int flip, int maxW)
	{
		ScreenUtils.init(context);
		// maxW, or MAX_SHOW_SIZE when it is 0 or less, caps both sides, and each is then capped by
		// the screen: 2000 on a 1080x2340 screen gives 1080x2000.
		if(maxW <= 0) maxW = MAX_SHOW_SIZE;
		int maxHH = maxW;
		if(ScreenUtils.screenWidth > maxW) maxW = maxW;
		else maxW = ScreenUtils.screenWidth;
		if(ScreenUtils.screenHeight > maxHH) maxHH = maxHH;
		else maxHH = ScreenUtils.screenHeight;
		return DecodeFinalImage(context, data, rotation, ratio, flip, maxW, maxHH);
	}

	public static Bitmap DecodeFinalImage(Context context, Object data, int size)
	{
		// Square bound; -1 becomes MAX_SIZE through the clamping further down.
		return DecodeFinalImage(context, data, size, size);
	}
}
