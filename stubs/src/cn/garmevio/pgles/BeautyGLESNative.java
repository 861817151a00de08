package cn.garmevio.pgles;

import cn.garmevio.pgles.CRenderHelper.PORSCGLFramebuffer;
import cn.garmevio.pgles.CRenderHelper.PORSCGLTexture;

/**
 * Stand-in for the native glitch effects: handles are 0 and render calls copy the input unchanged.
 */
public class BeautyGLESNative {
    public static void RenderGlitchMirror4Filter(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, boolean a3) {
        PassThrough.copy(a1, a2);
    }

    public static void RenderGlitchVHStableFilter(long a0, PORSCGLFramebuffer a1, PORSCGLTexture a2, PORSCGLTexture a3, boolean a4) {
        PassThrough.copy(a1, a2);
    }

    public static long initGlitchMirror4Filter() {
        return 0;
    }

    public static long initGlitchVHStableFilter() {
        return 0;
    }

    public static void releaseGlitchMirror4Filter(long a0) {
    }

    public static void releaseGlitchVHStableFilter(long a0) {
    }

    public static void updateGlitchMirror4Params(long a0, float[] a1, long a2, PORSCGLTexture a3) {
    }

    public static void updateGlitchVHStableParams(long a0, float a1) {
    }
}
