package cn.garmevio.pgles;

import android.content.Context;

import cn.garmevio.pgles.CRenderHelper.PORSCGLFramebuffer;
import cn.garmevio.pgles.CRenderHelper.PORSCGLTexture;

/**
 * Stand-in for the native GL beauty library (libpgles): init returns 0 and effect handles are 0,
 * render calls copy their input into the target framebuffer unchanged, the program loaders give
 * a pass-through program, parameter updates are ignored.
 */
public class PGLNativeIpl {
    public static long EyeBagsAndEyeBrightFilterInit() {
        return 0;
    }

    public static long EyeBagsFilterInit() {
        return 0;
    }

    public static long EyeBrightInit() {
        return 0;
    }

    public static long FaceHightShadowFilterInit() {
        return 0;
    }

    public static void MakeUpLipUpdateParam2(long a0, int a1, float a2, int a3) {
    }

    public static long MakeUpMouthInit() {
        return 0;
    }

    public static long MakeUpMouthInit2() {
        return 0;
    }

    public static void MakeUpMouthUpdateFaceData(long a0, float[] a1, int a2) {
    }

    public static void MakeUpMouthUpdateFaceData2(long a0, float[] a1, int a2) {
    }

    public static void MakeUpTeethUpdateParam(long a0, float a1) {
    }

    public static void MakeUpTeethUpdateParam2(long a0, float a1) {
    }

    public static long NasolabialEffectFilterInit() {
        return 0;
    }

    public static int PGLNativeInit(Context context) {
        return 0;
    }

    public static void RenderEyeBagsAndEyeBrightThrough(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderEyeBagsFilter(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderEyeBagsThrough(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderEyeBright(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderEyeBrightThrough(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderEyebrow(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, boolean a3) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderFaceHightShadowFilter(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderFacialFeatureShape(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderFacialFeatureShape2(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderMakeUpBlushEffectMask(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
    }

    public static void RenderMakeUpBlusherMulti(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderMakeUpMouthEffectMask(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3) {
    }

    public static void RenderMakeUpMouthEffectMask2(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3) {
    }

    public static void RenderMakeUpMouthMulti(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3, PORSCGLTexture a4, PORSCGLTexture a5) {
        PassThrough.copy(a1, a5);
    }

    public static void RenderMakeUpMouthMulti2(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3, PORSCGLTexture a4, PORSCGLTexture a5) {
        PassThrough.copy(a1, a5);
    }

    public static void RenderMakeUpMouthSingle(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3, PORSCGLTexture a4, PORSCGLTexture a5, PORSCGLTexture a6) {
        PassThrough.copy(a1, a6);
    }

    public static void RenderMakeUpMouthSingle2(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3, PORSCGLTexture a4, PORSCGLTexture a5, PORSCGLTexture a6) {
        PassThrough.copy(a1, a6);
    }

    public static void RenderMakeupBlusher(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderNasolabialEffectThrough(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2) {
        PassThrough.copy(a1, a2);
    }

    public static long blusherFilterInit() {
        return 0;
    }

    public static long eyebrowFilterInit() {
        return 0;
    }

    public static long initSegmentDrawEdgeFilter() {
        return 0;
    }

    public static int loadBasicProgram() {
        return PassThrough.program("aPosition", "aTextureCoord");
    }

    public static int loadCircleBlurProgram() {
        return PassThrough.program("position", "inputTextureCoordinate");
    }

    public static int loadMakeUpMouthProgram() {
        return PassThrough.program("aPosition", "aTextureCoord");
    }

    public static void releaseBlusherFilter(long a0) {
    }

    public static void releaseEyeBagsAndEyeBrightFilter(long a0) {
    }

    public static void releaseEyeBagsFilter(long a0) {
    }

    public static void releaseEyeBrightFilter(long a0) {
    }

    public static void releaseEyebrowFilter(long a0) {
    }

    public static void releaseFaceHightShadowFilter(long a0) {
    }

    public static void releaseMakeUpMouthFilter(long a0) {
    }

    public static void releaseMakeUpMouthFilter2(long a0) {
    }

    public static void releaseNasolabialEffectFilter(long a0) {
    }

    public static void releaseSegmentDrawEdgeFilter(long a0) {
    }

    public static void releaseShapeFilter(long a0) {
    }

    public static void renderEyeBagsAndEyeBrightFilter(long a0, PORSCGLFramebuffer a1, PORSCGLFramebuffer a2, PORSCGLFramebuffer a3, PORSCGLFramebuffer a4, PORSCGLTexture a5, PORSCGLTexture a6) {
        PassThrough.copy(a1, a5);
    }

    public static void renderNasolabialEffectFilter(long a0, PORSCGLFramebuffer a1, PORSCGLFramebuffer a2, PORSCGLFramebuffer a3, PORSCGLFramebuffer a4, PORSCGLTexture a5, PORSCGLTexture a6) {
        PassThrough.copy(a1, a5);
    }

    public static long shapeFeatureInit() {
        return 0;
    }

    public static void updateCheekboneParam(long a0, float a1, float a2) {
    }

    public static void updateEyeBagsAlpha(long a0, float a1) {
    }

    public static void updateEyeBagsAndEyeBrightAlpha(long a0, float a1, float a2) {
    }

    public static void updateEyeBagsAndEyeBrightFaceData(long a0, float[] a1) {
    }

    public static void updateEyeBagsFaceData(long a0, float[] a1) {
    }

    public static void updateEyeBrightAlpha(long a0, float a1) {
    }

    public static void updateEyeBrightFaceData(long a0, float[] a1) {
    }

    public static void updateEyeBrowMaterial(long a0, PORSCGLTexture a1, PORSCGLTexture a2) {
    }

    public static void updateEyeBrowParams(long a0, float a1, int a2, float[] a3, float[] a4, int a5, int a6) {
    }

    public static void updateEyeZigzagParam(long a0, float a1, float a2) {
    }

    public static void updateEyedistanceParam(long a0, float a1, float a2) {
    }

    public static void updateFaceHightShadowFaceData(long a0, float[] a1, float a2) {
    }

    public static void updateFaceHightShadowtAlpha(long a0, float a1) {
    }

    public static void updateFeatureFaceData(long a0, float[] a1) {
    }

    public static void updateMakeupBlusherParams(long a0, float[] a1, float a2, int a3) {
    }

    public static void updateMouthLengthParam(long a0, float a1, float a2) {
    }

    public static void updateMouthParam(long a0, float a1, float a2) {
    }

    public static void updateMouthThicknessParam(long a0, float a1, float a2) {
    }

    public static void updateMouthWidthParam(long a0, float a1, float a2) {
    }

    public static void updateNasolabialEffectAlpha(long a0, float a1) {
    }

    public static void updateNasolabialEffectFaceData(long a0, float[] a1) {
    }

    public static void updateNoseLengthParam(long a0, float a1, float a2) {
    }

    public static void updateNoseRidgeParam(long a0, float a1, float a2) {
    }

    public static void updateNoseWingParam(long a0, float a1, float a2) {
    }

    public static void updateShinkNoseParam(long a0, float a1, float a2) {
    }

    public static void updateSmileParam(long a0, float a1, float a2) {
    }
}
