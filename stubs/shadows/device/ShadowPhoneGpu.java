/*
 * Fakes a GLES20 driver by tracking only bindings and bitmaps. It keeps that state per thread
 * instead of per EGL context, with one picture table shared by all threads.
 */
package device;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for the phone's GPU driver (OpenGL ES 2.0): Robolectric's GLES20 shadow hands out
 * texture, framebuffer, shader and program names; this adds the driver's identity strings, which
 * name this stand-in, so code that reads the renderer (RenderThread.detectGpu) runs. It runs no
 * shader and draws nothing, but passes pictures through: a bitmap uploaded to a texture
 * ({@link Upload}, GLUtils) is kept for that texture name; a draw copies the picture of the
 * texture bound on unit 0 into the bound framebuffer's colour texture (or the window surface when
 * framebuffer 0 is bound), scaled to its size; glReadPixels hands the current target's picture
 * back, top row first, as Bitmap.copyPixelsToBuffer gives it. Textures that were never given a
 * picture (the camera's preview texture) draw nothing.
 */
@Implements(GLES20.class)
public class ShadowPhoneGpu extends ShadowGLES20 {
    /** The bindings of the context current on this thread. */
    private static final class Bindings {
        int unit;
        final int[] bound = new int[32];
        int framebuffer;
        int[] viewport;
        Bitmap surface;
    }

    private static final ThreadLocal<Bindings> current = ThreadLocal.withInitial(Bindings::new);
    private static final Map<Integer, Bitmap> pictures = new ConcurrentHashMap<>();
    private static final Map<Integer, int[]> sizes = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> attachments = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        pictures.clear();
        sizes.clear();
        attachments.clear();
        current.remove();
    }

    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VENDOR:
                return "Robolectric stand-in";
            case GLES20.GL_RENDERER:
                return "Stand-in GPU (draws nothing, passes pictures through)";
            case GLES20.GL_VERSION:
                return "OpenGL ES 2.0 stand-in";
            case GLES20.GL_SHADING_LANGUAGE_VERSION:
                return "OpenGL ES GLSL ES 1.00 stand-in";
            case GLES20.GL_EXTENSIONS:
                return "GL_OES_EGL_image_external";
            default:
                return null;
        }
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        current.get().unit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        Bindings gl = current.get();
        // The target is ignored, so GL_TEXTURE_2D and GL_TEXTURE_EXTERNAL_OES share one slot per
        // unit. Real GL keeps a separate binding for each target on each unit.
        gl.bound[gl.unit] = texture;
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
                                       int format, int type, Buffer pixels) {
        Bindings gl = current.get();
        sizes.put(gl.bound[gl.unit], new int[]{width, height});
        // The pixel data is ignored: only the size is kept, and any earlier picture is dropped.
        pictures.remove(gl.bound[gl.unit]);
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        // Bindings and framebuffer attachments that name a deleted texture are left in place. Real
        // GL resets bindings of a deleted texture to 0.
        for (int i = offset; i < offset + n; i++) {
            pictures.remove(textures[i]);
            sizes.remove(textures[i]);
        }
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        current.get().framebuffer = framebuffer;
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        if (attachment == GLES20.GL_COLOR_ATTACHMENT0) {
            attachments.put(current.get().framebuffer, texture);
        }
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        current.get().viewport = new int[]{width, height};
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draw();
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        draw();
    }

    private static void draw() {
        Bindings gl = current.get();
        Bitmap input = pictures.get(gl.bound[0]);
        Integer texture = attachments.get(gl.framebuffer);
        if (input == null || gl.framebuffer != 0 && texture == null) {
            return;
        }
        int[] size = gl.framebuffer == 0 ? gl.viewport : sizes.get(texture);
        if (size != null && size[0] > 0 && size[1] > 0 && (size[0] != input.getWidth() || size[1] != input.getHeight())) {
            input = Bitmap.createScaledBitmap(input, size[0], size[1], true);
        }
        if (gl.framebuffer == 0) {
            gl.surface = input;
        } else {
            pictures.put(texture, input);
        }
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        Bindings gl = current.get();
        Bitmap picture = gl.framebuffer == 0 ? gl.surface : pictures.get(attachments.getOrDefault(gl.framebuffer, 0));
        if (picture == null) {
            return;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        if (x + width <= w && y + height <= h && (width != w || height != h)) {
            // rows are kept in upload order, as GL keeps them: row y is the bitmap's row y
            picture = Bitmap.createBitmap(picture, x, y, width, height);
        } else if (width != w || height != h) {
            picture = Bitmap.createScaledBitmap(picture, width, height, true);
        }
        int position = pixels.position();
        picture.copyPixelsToBuffer(pixels);
        pixels.position(position);
    }

    /** The upload of a bitmap into the bound texture (android.opengl.GLUtils): the texture keeps a copy. */
    @Implements(GLUtils.class)
    public static class Upload {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            Bindings gl = current.get();
            pictures.put(gl.bound[gl.unit], bitmap.copy(Bitmap.Config.ARGB_8888, false));
            sizes.put(gl.bound[gl.unit], new int[]{bitmap.getWidth(), bitmap.getHeight()});
        }

        @Implementation
        protected static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {
            // The offsets are ignored and the whole picture and its size are replaced. Real GL
            // updates only the sub-rectangle and never changes the texture's size.
            texImage2D(target, level, bitmap, 0);
        }
    }
}
