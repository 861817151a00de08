package cn.garmevio.pgles;

import cn.garmevio.pgles.CRenderHelper.PORSCGLFramebuffer;
import cn.garmevio.pgles.CRenderHelper.PORSCGLTexture;

/**
 * Stand-in for the native editor adjustments: handles are 0 and render calls copy the input
 * unchanged.
 */
public class EditProcessNative {
    public static long ImpressionFilterInit() {
        return 0;
    }

    public static void RenderImpressionFadeFilter(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderImpressionFilter(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderImpressionNoiseFilter(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void releaseImpressionFilter(long a0) {
    }

    public static void updateCurvePointsParam(long a0, int[] a1, int[] a2, int[] a3, int[] a4) {
    }

    public static void updateImpressionContrastParams(long a0, float a1) {
    }

    public static void updateImpressionDarkenParams(long a0, float a1) {
    }

    public static void updateImpressionExposureParams(long a0, float a1) {
    }

    public static void updateImpressionFadeParams(long a0, float a1) {
    }

    public static void updateImpressionHighLightColorParams(long a0, int a1, float a2) {
    }

    public static void updateImpressionHighLightParams(long a0, float a1) {
    }

    public static void updateImpressionHueParams(long a0, float a1) {
    }

    public static void updateImpressionNoiseParams(long a0, float a1, float a2) {
    }

    public static void updateImpressionNoiseTexture(long a0, int a1, int a2) {
    }

    public static void updateImpressionSaturationParams(long a0, float a1) {
    }

    public static void updateImpressionShadowColorParams(long a0, int a1, float a2) {
    }

    public static void updateImpressionShadowParams(long a0, float a1) {
    }

    public static void updateImpressionSharpnessParams(long a0, float a1) {
    }

    public static void updateImpressionSkinParams(long a0, float a1) {
    }

    public static void updateImpressionTemperatureParams(long a0, float a1) {
    }
}
