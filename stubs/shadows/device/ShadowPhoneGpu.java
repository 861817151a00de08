package device;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stands for the phone's GPU driver (OpenGL ES 2.0): Robolectric's GLES20 shadow hands out
 * texture, framebuffer, shader and program names; this adds the driver's identity strings, which
 * name this stand-in, so code that reads the renderer (RenderThread.detectGpu) runs. Nothing is
 * drawn: every other GL call still does nothing.
 */
@Implements(GLES20.class)
public class ShadowPhoneGpu extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VENDOR:
                return "Robolectric stand-in";
            case GLES20.GL_RENDERER:
                return "Stand-in GPU (draws nothing)";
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
}
