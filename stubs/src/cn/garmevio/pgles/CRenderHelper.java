package cn.garmevio.pgles;

/**
 * Stand-in for the native GL beauty library's Java side: the plain texture/framebuffer records
 * handed to its render calls.
 */
public class CRenderHelper {
    public static class PORSCGLTexture {
        public int textureid;
        public int width;
        public int height;
    }

    public static class PORSCGLFramebuffer {
        public int bufferid;
        public int full_view_width;
        public int full_view_height;
        public PORSCGLTexture texture = new PORSCGLTexture();
    }
}
