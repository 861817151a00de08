/*
 * Runs an ARGB_8888 bitmap through a GL filter chain and writes the result back into the same
 * bitmap. The constructor sets up an offscreen renderer, makes its context current and prepares
 * the chain's base filter, framebuffer and rotation. addFilter appends stages, and process uploads
 * the bitmap as a texture, draws the chain and reads the pixels back. release frees the chain,
 * then the renderer, and every GL call here relies on the context made current in init.
 */
package app.beauty3;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.ByteBuffer;

public class BitmapFilterProcessor {
    private final Context context;
    FilterChain filterChain;

    private int viewWidth;
    private int viewHeight;

    private gl.OffscreenRenderer renderer;

    private final float[] mvpMatrix = new float[16];

    public BitmapFilterProcessor(Context context, int viewWidth, int viewHeight) {
        this.context = context;
        filterChain = new FilterChain(context);
        init(viewWidth, viewHeight);
    }

    private void init(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // makeCurrent runs before the filter chain setup so the GL objects built there belong to
        // this renderer's context.
        renderer = new gl.OffscreenRenderer();
        renderer.setup(viewWidth, viewHeight);
        renderer.makeCurrent();

        if (filterChain != null) {
            filterChain.initBaseFilter();
            filterChain.createFramebuffer(viewWidth, viewHeight);
            filterChain.setRotation(0);
        }
    }

    public void addFilter(AbstractFilter filter) {
        if (filterChain != null) {
            filterChain.addFilter(filter);
        }
    }

    public Bitmap process(Bitmap bitmap) {
        // Null and other configs come back untouched, because the readback below assumes 4 bytes
        // per pixel.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) return bitmap;

        int bmwid = bitmap.getWidth();
        int bmht = bitmap.getHeight();
        int textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);

        try {
            GLES20.glFlush();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            if (filterChain != null) {
                filterChain.setViewSize(viewWidth, viewHeight);
                filterChain.draw(textureId, mvpMatrix);
            }
            GLES20.glFinish();
        } catch (Throwable t) {
            t.printStackTrace();
            return bitmap;
        } finally {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }

        // A 1000x800 bitmap needs 3,200,000 bytes. Pixels come from framebuffer 0, which
        // FilterChain.draw leaves bound after its last pass.
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(bmwid * bmht * 4);
        GLES20.glReadPixels(0, 0, bmwid, bmht, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        return bitmap;
    }

    public void release() {
        try {
            if (filterChain != null) {
                filterChain.release();
                filterChain = null;
            }
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
