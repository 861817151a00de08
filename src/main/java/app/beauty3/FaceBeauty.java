/*
 * Static helpers that apply native beauty and reshaping filters to an ARGB_8888 bitmap, using face
 * data from PocoFaceInfo. Each bitmap method first checks its input. A null or non-ARGB_8888
 * bitmap, and where checked a recycled one or a zero level, comes back untouched. Face coordinates
 * are stored as fractions of the image size. They are picked out by selectFacePoints or
 * selectEyeLipPoints, scaled to pixels by convertToPixels, and passed with fixed parameter arrays
 * to PocoNativeFilter. The native call's return value is ignored, and each method returns the same
 * bitmap object it received.
 */
package app.beauty3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.image.PocoNativeFilter;

import java.util.Arrays;

public class FaceBeauty {
	/**
	 * Fixed at 1 in the shown code and read only by applyManBeauty, which passes it to
	 * NewManBeauty separately from level.
	 */
	private static int strength = 1;

	/**
	 * Handles faces in array order on the same bitmap, so each face's RealtimeSmallFace pass runs
	 * on the result of the previous one.
	 */
	public static Bitmap applySmallFace(Bitmap src, PocoFaceInfo[] faces, int level) {
		if ((src == null) || (Bitmap.Config.ARGB_8888 != src.getConfig())) {
			return src;
		}
		if ((faces == null) || (0 == level)) {
			return src;
		}
		for (PocoFaceInfo face : faces) {
			float m_Face_MakeUpFeatures1[] = face.getMakeUpFeatures();
			if (m_Face_MakeUpFeatures1 == null) {
				// A face without makeup features ends the whole call, so any faces after it are
				// left unprocessed.
				return src;
			}
			int width = src.getWidth();
			int height = src.getHeight();
			float[] fs = selectFacePoints(m_Face_MakeUpFeatures1);
			int len = fs.length;
			int[] out_points = new int[len];
			convertToPixels(fs, out_points, len, width, height);
			// Both of the first two x values being 0 counts as having no points, and the method
			// returns, again skipping later faces.
			if (out_points[0] == 0 && out_points[2] == 0) {
				return src;
			}

			PocoNativeFilter.RealtimeSmallFace(src, out_points, len, level);
		}
		return src;
	}

	/**
	 * For each face, cuts a padded box around sixteen selected points and lets native whiteTeeth
	 * work inside that box of src.
	 */
	public static Bitmap whiteTeeth(Bitmap src, Context context, PocoFaceInfo[] faces, int level) {
		if ((null == src) || (Bitmap.Config.ARGB_8888 != src.getConfig())) {
			return src;
		}
		if ((null == faces) || (faces.length < 1)) {
			return src;
		}
		if (0 == level) {
			return src;
		}
		// Loaded once and shared by every face, then recycled after the loop.
		Bitmap filterSrc = ImageFilters.loadBitmapUnscaled(context, BlurResources.whiteTeethTable);
		for (int i = 0; i < faces.length; i++) {
			float m_Face_MakeUpFeatures1[] = faces[i].getMakeUpFeatures();
			if (m_Face_MakeUpFeatures1 == null) {
				return src;
			}
			int width = src.getWidth();
			int height = src.getHeight();
			float[] fs = selectEyeLipPoints(m_Face_MakeUpFeatures1);
			int len = fs.length;
			int[] out_points = new int[len];
			// The box starts inverted, with left=width and right=0, so the first point sets every
			// edge.
			int left = width;
			int top = height;
			int right = 0;
			int bottom = 0;
			for (int j = 0; j < (len / 2); j++) {
				out_points[j * 2] = ((int) (fs[j * 2] * width));
				out_points[(j * 2 + 1)] = ((int) (fs[(j * 2 + 1)] * height));
				left = Math.min(left, out_points[(j * 2)]);
				right = Math.max(right, out_points[(j * 2)]);

				top = Math.min(top, out_points[(j * 2 + 1)]);
				bottom = Math.max(bottom, out_points[(j * 2 + 1)]);
			}

			// Pads the box by 3 pixels per side, clamped to the image. Example: x from 10 to 50 in
			// a 52-wide image gives left 7 and right min(51, 53)=51.
			left -= 3;
			left = Math.max(0, left);
			right += 3;
			right = Math.min(width - 1, right);
			top -= 3;
			top = Math.max(0, top);
			bottom += 3;
			bottom = Math.min(height - 1, bottom);

			// Make the points relative to the cut-out region
			for (int j = 0; j < (len / 2); j++) {
				out_points[(j * 2)] -= left;
				out_points[(j * 2 + 1)] -= top;
			}

			// Edges are inclusive, hence +1; the example above gives cutWidth 45.
			int cutWidth = right - left + 1;
			int cutHeight = bottom - top + 1;
			// If the lookup bitmap failed to load or was recycled, the face gets no change.
			if ((filterSrc != null) && (!filterSrc.isRecycled()))

			{

				PocoNativeFilter.whiteTeeth(src, filterSrc, left, top, cutWidth, cutHeight, out_points, level);
			}
		}
		if ((filterSrc != null) && (!filterSrc.isRecycled())) {
			filterSrc.recycle();
		}
		return src;
	}

	/**
	 * Level is clamped to ±100; its sign picks the table and its magnitude is the strength.
	 * Example: -150 becomes -100, which uses negativeLookupTable with strength 100.
	 */
	public static Bitmap applyLookupTable(Context context, Bitmap src, int level) {
		if ((null == src) || (Bitmap.Config.ARGB_8888 != src.getConfig()) || (src.isRecycled())) {
			return src;
		}
		if (0 == level) {
			return src;
		}
		if (level > 100) {
			level = 100;
		} else if (level < -100) {
			level = -100;
		}
		int resid = BlurResources.negativeLookupTable;
		if (level > 0) {
			resid = BlurResources.positiveLookupTable;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the resource's stored pixel size, with no density scaling.
		options.inScaled = false;
		Bitmap lutBmp = BitmapFactory.decodeResource(context.getResources(), resid, options);
		options.inScaled = true;
		// A failed decode leaves src unchanged; the table is recycled right after the single
		// native call.
		if (lutBmp != null) {
			PocoNativeFilter.lookUpTable64(src, lutBmp, Math.abs(level));
			lutBmp.recycle();
		}
		return src;
	}

	/**
	 * Runs NewManBeauty once, on the face with the largest rectangle area, or with all-zero
	 * rectangle and features when faces is null or empty.
	 */
	public static Bitmap applyManBeauty(Bitmap src, PocoFaceInfo[] faces, int level) {
		if ((null == src) || (Bitmap.Config.ARGB_8888 != src.getConfig()) || (src.isRecycled())) {
			return src;
		}
		int[] FaceRect;
		int[] FaceFeature;
		if (faces == null) {
			FaceRect = new int[10];
			Arrays.fill(FaceRect, 0);

			FaceFeature = new int[86];
			Arrays.fill(FaceFeature, 0);
		} else if (faces.length > 0) {
			// Pick the face with the largest rectangle
			int FaceIndex = 0;
			float tmpMinWidth = Float.MIN_VALUE;
			// Only rectangles of exactly ten values count, with area from values [2]*[3]. The
			// strict comparison keeps the earlier face on ties, and the index stays 0 if none
			// qualifies.
			for (int j = 0; j < faces.length; j++) {
				float[] FaceRect1 = faces[j].getFaceRect();
				if ((FaceRect1 != null) && (FaceRect1.length == 10)) {
					float width = FaceRect1[2];
					float height = FaceRect1[3];
					if (width * height > tmpMinWidth) {
						tmpMinWidth = width * height;
						FaceIndex = j;
					}
				}
			}
			// If the chosen face's rectangle or features are null, convertToPixels returns 0
			// without writing, so that array stays all zero.
			float FaceRect1[] = faces[FaceIndex].getFaceRect();
			float Feature1[] = faces[FaceIndex].getMakeUpFeatures();

			FaceRect = new int[10];
			convertToPixels(FaceRect1, FaceRect, 10, src.getWidth(), src.getHeight());

			FaceFeature = new int[86];
			convertToPixels(Feature1, FaceFeature, 86, src.getWidth(), src.getHeight());
		} else {
			FaceRect = new int[10];
			Arrays.fill(FaceRect, 0);

			FaceFeature = new int[86];
			Arrays.fill(FaceFeature, 0);
		}
		PocoNativeFilter.NewManBeauty(src, FaceRect, FaceFeature, strength, level);
		return src;
	}

	/**
	 * Types 3 to 6 go through getPoints, and types 0 to 2 use the makeup features; any other type
	 * returns the input unchanged.
	 */
	public static Bitmap reshapeFace(Bitmap input, PocoFaceInfo faceinfo, int type, int level) {
		if ((null == input) || (Bitmap.Config.ARGB_8888 != input.getConfig()) || (input.isRecycled())) {
			return input;
		}
		if ((type == 5) || (type == 3) || (type == 6) || (type == 4)) {
			return reshapeFacePoints(input, faceinfo, type, level);
		}
		float m_Face_MakeUpFeatures[] = faceinfo.getMakeUpFeatures();
		if (m_Face_MakeUpFeatures == null) {
			return input;
		}
		// Example: level 50 gives 0.5, and buildNoseParams then yields {53, 37.5, 48, 52.5, 30,
		// 30}.
		float percentage = level / 100.0F;

		float[] params = null;
		switch (type) {
		case 0:
			params = buildNoseParams(percentage);
			break;
		case 1:
			params = buildEyeParams(percentage);
			break;
		case 2:
			params = buildLipParams(percentage);
			break;
		}
		if (params == null) {
			return input;
		}
		int width = input.getWidth();
		int height = input.getHeight();
		// Only the first 86 values (43 pairs) are converted and passed.
		int[] Feature1 = new int[86];
		convertToPixels(m_Face_MakeUpFeatures, Feature1, 86, width, height);
		PocoNativeFilter.manFaceShape(input, type, Feature1, 86, params, percentage);
		return input;
	}

	/**
	 * Same flow as reshapeFace, but converts every value from getPoints, so the count given to
	 * manFaceShape1 follows that array's length.
	 */
	private static Bitmap reshapeFacePoints(Bitmap input, PocoFaceInfo faceinfo, int type, int amount) {
		if ((null == input) || (Bitmap.Config.ARGB_8888 != input.getConfig())) {
			return input;
		}
		float srcPts[] = faceinfo.getPoints();

		if (srcPts == null) {
			return input;
		}
		float percentage = amount / 100.0F;
		float[] params = null;
		switch (type) {

		case 5:
			params = buildJawParams(percentage);
			break;
		case 6:
			params = buildCheekParams(percentage);
			break;
		case 3:
			params = buildFaceParams(percentage);
			break;
		case 4:
			params = buildChinParams(percentage);
		}
		if (params == null) {
			return input;
		}
		int width = input.getWidth();
		int height = input.getHeight();
		int[] Feature1 = new int[srcPts.length];
		convertToPixels(srcPts, Feature1, srcPts.length, width, height);
		PocoNativeFilter.manFaceShape1(input, type, Feature1, Feature1.length, params);
		return input;
	}

	/**
	 * Eight-value builders return four pairs, each a fixed value followed by a percentage-scaled
	 * offset. At 1, the cheek offsets are -4, 0, -4.8 and -4.8.
	 */
	private static float[] buildCheekParams(float percentage) {
		float[] p = new float[8];
		int index = 0;
		p[(index++)] = 0.6F;
		p[(index++)] = (percentage * -10.0F * 0.4F);
		p[(index++)] = 0.7F;
		p[(index++)] = (percentage * 0.0F * 0.4F);
		p[(index++)] = 0.7F;
		p[(index++)] = (percentage * -12.0F * 0.4F);
		p[(index++)] = 0.4F;
		p[index] = (percentage * -12.0F * 0.4F);

		return p;
	}

	/**
	 * At percent 1 the offsets are 3.2, 2.4, 1.6 and -4.8.
	 */
	private static float[] buildJawParams(float percent) {
		float[] p = new float[8];
		int index = 0;
		p[(index++)] = 0.5F;
		p[(index++)] = (percent * 8.0F * 0.4F);

		p[(index++)] = 0.65F;
		p[(index++)] = (percent * 6.0F * 0.4F);

		p[(index++)] = 0.65F;
		p[(index++)] = (percent * 4.0F * 0.4F);

		p[(index++)] = 0.6F;
		p[(index++)] = (percent * -24.0F * 0.2F);
		return p;
	}

	/**
	 * At percent 0.5 the offsets are 0, -1.6, -3.2 and 3.2.
	 */
	private static float[] buildChinParams(float percent) {
		float[] p = new float[8];
		int index = 0;
		p[(index++)] = 0.45F;
		p[(index++)] = (percent * 0.0F * 0.4F);

		p[(index++)] = 0.6F;
		p[(index++)] = (percent * -8.0F * 0.4F);

		p[(index++)] = 0.6F;
		p[(index++)] = (percent * -16.0F * 0.4F);

		p[(index++)] = 0.4F;
		p[(index++)] = (percent * 16.0F * 0.4F);
		return p;
	}

	/**
	 * Six values in three pairs; the last value keeps a base of 25 at percent 0.
	 */
	private static float[] buildNoseParams(float percent) {
		float[] p = new float[6];
		int index = 0;
		p[(index++)] = 53.0F;
		p[(index++)] = (75.0F * percent);

		p[(index++)] = 48.0F;
		p[(index++)] = (105.0F * percent);

		p[(index++)] = 30.0F;
		p[(index++)] = (25.0F + 10.0F * percent);

		return p;
	}

	/**
	 * At percent 1 this gives {71, 83, 33, 69, 24, 52}.
	 */
	private static float[] buildEyeParams(float percent) {
		float[] p = new float[6];
		int index = 0;
		p[(index++)] = 71.0F;
		p[(index++)] = (83.0F * percent);

		p[(index++)] = 33.0F;
		p[(index++)] = (69.0F * percent);

		p[(index++)] = 24.0F;
		p[(index++)] = (25.0F + 27.0F * percent);

		return p;
	}

	/**
	 * Copies 32 values (16 x,y pairs) from index runs 46–59, 62–67 and 70–81; points must hold at
	 * least 82 values, or indexing throws.
	 */
	public static float[] selectEyeLipPoints(float[] points) {
		float out_points[] = { points[46], points[47], points[48], points[49], points[50], points[51], points[52], points[53], points[54], points[55], points[56], points[57], points[58],
				points[59],

				points[62], points[63], points[64], points[65], points[66], points[67],

				points[70], points[71], points[72], points[73], points[74], points[75], points[76], points[77], points[78], points[79], points[80], points[81] };

		return out_points;
	}

	/**
	 * Copies nine x,y pairs in a fixed order, reading up to index 85, so points needs at least 86
	 * values.
	 */
	public static float[] selectFacePoints(float[] points) {
		float out_points[] = { points[84], points[85], points[82], points[83], points[38], points[39], points[42], points[43], points[52], points[53], points[64], points[65],
				points[4], points[5], points[0], points[1], points[2], points[3] };

		return out_points;
	}

	/**
	 * At percent 1 the offsets are -7.2, -9.6, 1.6 and 0.8.
	 */
	private static float[] buildFaceParams(float percent) {
		float[] p = new float[8];
		int index = 0;
		p[(index++)] = 0.45F;
		p[(index++)] = (percent * -18.0F * 0.4F);

		p[(index++)] = 0.65F;
		p[(index++)] = (percent * -24.0F * 0.4F);

		p[(index++)] = 0.65F;
		p[(index++)] = (percent * 4.0F * 0.4F);

		p[(index++)] = 0.5F;
		p[(index++)] = (percent * 4.0F * 0.2F);
		return p;
	}

	/**
	 * The last value falls as percentage rises: 3 at 1, 25 at 0, and 47 at -1.
	 */
	private static float[] buildLipParams(float percentage) {
		float[] p = new float[6];
		int index = 0;

		p[(index++)] = 47.0F;
		p[(index++)] = (40.0F * percentage);

		p[(index++)] = 25.0F;
		p[(index++)] = (90.0F * percentage);

		p[(index++)] = 30.0F;
		p[(index++)] = (25.0F - 22.0F * percentage);
		return p;
	}

	/**
	 * Multiplies each x by width and each y by height, truncating to int; for example, 0.25 of 640
	 * gives 160. Handles count/2 pairs, so an odd last value is ignored. Returns 0 without writing
	 * when either array is null, else 1.
	 */
	public static int convertToPixels(float[] src_points, int[] out_points, int count, int width, int height) {
		if ((null == src_points) || (null == out_points)) {
			return 0;
		}
		for (int i = 0; i < count / 2; i++) {
			out_points[(i * 2)] = ((int) (width * src_points[(i * 2)]));
			out_points[(i * 2 + 1)] = ((int) (height * src_points[(i * 2 + 1)]));
		}
		return 1;
	}
}
