/*
 * Small GL ES 2.0 helpers for the filters. They build a linked program from two shader sources and
 * make 2-D textures from bitmaps or raw buffers. A one-off probe brings up a temporary EGL context
 * to read the maximum texture size and renderer name into static fields. The program and texture
 * helpers need a current context on the calling thread; the probe makes its own and leaves the
 * thread with no context.
 */
package com.elnenor.gl.filter.base;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;

public class GlUtil {
    private static final String TAG = "GlUtil";
    /**
     * 0 until initGLMaxTextureSize has made a context current; sGlRenderer stays null until then.
     */
    private static int sMaxTextureSize;
    private static String sGlRenderer;

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Either shader failing gives 0, which stands for no program.
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        // Deleting the shaders after linking only flags them; GL frees them together with the
        // program, so the program keeps working.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the log is written and the program deleted, so 0 is the only failure
        // result.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile status of 0 means failure; the info log is written before the shader is freed.
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int genTexture(int target, int minFilter, int magFilter, int wrapS, int wrapT) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // Leaves the new texture bound on target so the caller can upload pixels next; each caller
        // unbinds afterwards.
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        return ids[0];
    }

    public static int createTexture(int target, Bitmap bitmap) {
        int id = genTexture(target, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
        // Takes size and format from the bitmap and fills mip level 0.
        GLUtils.texImage2D(target, 0, bitmap, 0);
        GLES20.glBindTexture(target, 0);
        return id;
    }

    /**
     * Uploads bitmap into the existing texture reuseId (same size), returning reuseId.
     */
    public static int createTexture(int target, Bitmap bitmap, int reuseId) {
        GLES20.glBindTexture(target, reuseId);
        // Replaces pixels from the corner without reallocating storage, so the bitmap must fit
        // inside the texture made earlier.
        GLUtils.texSubImage2D(target, 0, 0, 0, bitmap);
        GLES20.glBindTexture(target, 0);
        return reuseId;
    }

    /**
     * A texture of width x height in format, filled from pixels (may be null for an empty one).
     */
    public static int createIndexTexture(int width, int height, int minFilter, int magFilter, int wrapS, int wrapT,
                                         int format, Buffer pixels) {
        int id = genTexture(GLES20.GL_TEXTURE_2D, minFilter, magFilter, wrapS, wrapT);
        // The same format is passed as internal and pixel format, as ES 2.0 requires them to
        // match. With null pixels, storage is allocated with undefined contents, which suits
        // framebuffer targets.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return id;
    }

    public static int getMaxTextureSize() {
        return sMaxTextureSize;
    }

    public static String getGlRenderer() {
        return sGlRenderer;
    }

    /**
     * Makes a throw-away EGL context, reads the texture limit and the renderer name, runs onDone
     * while they are known, then frees the context. onFail runs when no context could be made.
     */
    public static void initGLMaxTextureSize(Runnable onDone, Runnable onFail) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor version into version[0] and version[1].
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            if (onFail != null) onFail.run();
            return;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for a config that can render ES 2.0 to a pbuffer, since only an off-screen surface
        // is needed.
        int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLContext context = null;
        EGLSurface surface = null;
        if (EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1×1 pbuffer is enough: it only lets the context be made current so GL queries
            // work.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        }
        boolean current = context != null && surface != null && EGL14.eglMakeCurrent(display, surface, surface, context);
        if (current) {
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            sMaxTextureSize = size[0];
            sGlRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
            // onDone runs while the context is still current, so it may issue GL calls itself.
            if (onDone != null) onDone.run();
            // Releases the context from the thread before it is destroyed below.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        } else if (onFail != null) {
            onFail.run();
        }
        if (surface != null) EGL14.eglDestroySurface(display, surface);
        if (context != null) EGL14.eglDestroyContext(display, context);
        // Every path after a successful eglInitialize reaches this call, including a failed config
        // choice.
        EGL14.eglTerminate(display);
    }
}
