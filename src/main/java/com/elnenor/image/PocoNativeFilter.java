/*
 * Declares the Java entry points into a native image-processing library, which is loaded once when
 * the class initialises; each method is a static native call with no Java body. Most take an
 * Android Bitmap that the native side reads or edits, plus integer or float strengths, point
 * arrays and mode flags, and return an int. The deformation group works through a long handle:
 * CrazyDeformationInit returns it, crazyEyeSmileShape and CrazyShapeBitmap take it, and
 * releaseDeformation takes it, so a handle must exist before those calls.
 */
package com.elnenor.image;

import android.graphics.Bitmap;

/**
 * {
 * bmp标识图片
 * }
 * {
 * level标识JNI中保留的强度，级别
 * flags标识设置
 * }
 */
public class PocoNativeFilter {
    /**
     * Only the base name is given; System.loadLibrary maps it to the platform file name, which on
     * Android is lib followed by this name and .so.
     */
    private static final String LIB_NAME = "PocoImage";

    // Loads the native image library when the class is first used.
    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError during class
        // initialisation, and no method of this class can be called afterwards.
        System.loadLibrary(LIB_NAME);
    }


    public static native int changeSaturation(Bitmap bmp, int type);//修改饱和度    改
    public static native int manFaceShape(Bitmap bmp,int width, int[] pos, int facesCount, float[] faceInfo,
                                                float level);

    public static native int manFaceShape1(Bitmap bmp,int width, int[] pos, int facesCount, float[] faceInfo);
    public static native  int fakeGlass(Bitmap bmp,int level, int flags);
    public static native int sharpenImageFast(Bitmap res, Bitmap ori, int force);//锐化
    public static native int ToneAdjust(Bitmap bmp,int highLight);//高光,中间色调

    public static native int composite(Bitmap bitmap, Bitmap blend, int x1,
                                             int y1, int x2, int y2, int x_offset, int y_offset, int level, int type,
                                             int localMode, int type1, int lightMode);
    public static native  int whiteBalance(Bitmap bmp,float level);//白平衡 色温
    public static native  int RealtimeSmallFace(Bitmap bmp, int[] nPos, int nShrinkPercent, int nMode);//瘦脸
    public static native  int HighLightTint(Bitmap bmp, int nRGBColorValue, int nAmalgamatePercent);
    public static native  int ShadowTint(Bitmap bmp, int nRGBColorValue, int nAmalgamatePercent);
    public static native int     newContrastAndBright(Bitmap bitmap, int Contrast, int Brightness);//对比度，亮度
    public static native  int     CurveAdjustAll(Bitmap bitmap, int []levelAreax, int []levelAreay);//曲线
    public static native int     HighlightShadowAdjust(Bitmap bitmap, int HighlightLevel, int ShadowLevel, int nColorArea);//暗部和高光
    public static native int     DarkenCornerAdjsut(Bitmap bitmap, int nCornerStrength , int nCornerRange, int nCornerRound );//加暗
    public static native int     NoiseAdjust(Bitmap bitmap, int noiselevel); //磨皮
    public static native int     oneKeyRetinexAdjust(Bitmap bitmap, int level);//高清度
    public static native int     FadeAdjust(Bitmap bitmap, int nFadeLevel);//褪色
    public static native int     copyImage(Bitmap bitmap1, Bitmap bitmap);//克隆

    /**
     * Works on plain int arrays rather than a Bitmap: input points with their count, and an output
     * array with its point count that the caller supplies for the native side to fill.
     */
    public static native int     CreateCurves(int[] inPoint, int nInpointNum, int[] outCurve,int nCurvePointNum);

    public static native int NewManBeauty(Bitmap bmp, int[] pos, int[] levels, int faceCount, int mode);

    public static native int circleBlurCompositeV2(Bitmap out, int[] restrains, int nEllipseStyle);//圆形bitmap

public  static native  int    remove_blemish_continuous(Bitmap out, int[] pos ,int[] point_num ,int maxRadius);
public  static native  int    whiteTeeth(Bitmap in, Bitmap mask,int startX ,int startY ,int centerx ,int centerry ,int[]pos  ,  int eyeLength);
    /**
     * ***************************滤镜****************************************
     */

    //lut 滤镜
    public static native int lookUpTable64(Bitmap originBmp, Bitmap mapBmp, int radio);
    //童话67滤镜
    public static native long CrazyDeformationInit(int point_num, int single_num);

    /**
     * Takes the long returned by CrazyDeformationInit, the same value that crazyEyeSmileShape and
     * CrazyShapeBitmap take as their handle.
     */
    public static native void releaseDeformation(long handle);
    public static native  int crazyEyeSmileShape(long handle, int[]pos, int level, int is_eye, float centerx, float centery, float range_const, float range_linear,
                                       float range_sine,   float range_exp);
    public static native int CrazyShapeBitmap(Bitmap bmp, long handle);

    public static native int circleBlurComposite(Bitmap src, Bitmap circleBlurBmp);
}
