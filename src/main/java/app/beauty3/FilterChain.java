/*
 * Renders a texture through a base pass, an ordered list of filter stages and a final pass to the
 * default framebuffer. initBaseFilter and createFramebuffer must succeed before draw, because
 * without a base filter or framebuffer draw does nothing. Each stage reads the texture the
 * previous stage wrote into a shared GLFramebuffer, and the base filter then draws the last result
 * to framebuffer 0. currentFilter is scratch state reused by the loops. release frees the
 * framebuffer, each stage's program and the base program.
 */
package app.beauty3;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.TextureRotationUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FilterChain {
    private final Context context;
    private DefaultFilter baseFilter;
    private ArrayList<AbstractFilter> filters;
    private GLFramebuffer framebuffer;
    private final Drawable2d fullRect = new Drawable2d();
    private final float[] mvpMatrix = new float[16];
    private AbstractFilter currentFilter;

    private FloatBuffer texCoordBuffer;

    public FilterChain(Context context) {
        this.context = context;
        filters = new ArrayList<AbstractFilter>();
    }

    /**
     * draw always passes usePreferred true, so the texCoordBuffer built by setRotation wins.
     * Before setRotation runs, fullRect's own coordinates are the fallback.
     */
    private FloatBuffer pickBuffer(FloatBuffer fallback, FloatBuffer preferred, boolean usePreferred) {
        if (usePreferred && preferred != null) return preferred;
        return fallback;
    }

    private void drawPipeline(
            float[] mvpMatrix,
            FloatBuffer posBuffer,
            int posOffset,
            int posCount,
            int posStride,
            int pos2Stride,
            float[] texMatrix,
            FloatBuffer texBuffer,
            int texId,
            int texStride
    ) {

        boolean baseValid = (framebuffer != null && baseFilter != null);
        if (!baseValid) return;
        texBuffer = pickBuffer(texBuffer, texCoordBuffer, true);

        // reset and bind(true) start from the framebuffer's first target. The base pass copies the
        // input texture there, so stages read only the framebuffer's own textures.
        framebuffer.reset();
        framebuffer.bind(true);
        GLES20.glViewport(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
        baseFilter.onDraw(mvpMatrix, posBuffer, posOffset, posCount, posStride, pos2Stride, texMatrix, texBuffer, texId, texStride);

        if (filters != null && filters.size() > 0) {
            for (int i = 0; i < filters.size(); i++) {
                // bindNext moves to a new target and getPreviousTextureId returns the one just
                // written. With two stages, base writes target 1, stage 1 reads 1 and writes 2,
                // and stage 2 reads 2 and writes 3.
                framebuffer.bindNext(true);
                int previousTexId = framebuffer.getPreviousTextureId();

                currentFilter = filters.get(i);
                currentFilter.setFramebuffer(framebuffer);
                currentFilter.onDraw(mvpMatrix, posBuffer, posOffset, posCount, posStride, pos2Stride, texMatrix, texBuffer, previousTexId, texStride);
            }
        }

        // With no stages, this is the base pass output. The viewport keeps the framebuffer size,
        // so the final pass covers the same area as the offscreen passes.
        int targetTexId = framebuffer.getCurrentTextureId();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
        baseFilter.onDraw(mvpMatrix, posBuffer, posOffset, posCount, posStride, pos2Stride, texMatrix, texBuffer, targetTexId, texStride);
    }

    public void addFilter(AbstractFilter filter) {
        if (filters != null && filter != null) {
            filters.add(filter);
        }
    }

    /**
     * The caller's matrix goes into the texMatrix slot, while the position transform is this
     * chain's own mvpMatrix field.
     */
    public void draw(int texId, float[] matrix) {
        drawPipeline(
                mvpMatrix,
                fullRect.getVertexArray(),
                0,
                fullRect.getVertexCount(),
                fullRect.getCoordsPerVertex(),
                fullRect.getVertexStride(),
                matrix,
                fullRect.getTexCoordArray(),
                texId,
                fullRect.getTexCoordStride()
        );
    }

    /**
     * Does nothing once a base filter exists. If construction throws, baseFilter stays null and
     * draw becomes a no-op.
     */
    public void initBaseFilter() {
        if (baseFilter == null) {
            try {
                baseFilter = new DefaultFilter(context);
            } catch (Exception e) {
                e.printStackTrace();
                baseFilter = null;
            }
        }
    }

    /**
     * Sizes of zero or less create nothing, which leaves draw a no-op if no framebuffer existed
     * before.
     */
    public void createFramebuffer(int w, int h) {
        if (w > 0 && h > 0) {
            this.framebuffer = new GLFramebuffer(4, w, h);
        }
    }

    /**
     * Afterwards filters is null, so addFilter and setViewSize do nothing and draw returns early.
     */
    public void release() {
        if (framebuffer != null) {
            framebuffer.destroy();
            framebuffer = null;
        }
        if (filters != null) {
            for (int m = 0; m < filters.size(); ++m) {
                currentFilter = filters.get(m);
                if (currentFilter != null) {
                    currentFilter.releaseProgram();
                    currentFilter = null;
                }
            }
            filters.clear();
            filters = null;
        }
        if (baseFilter != null) {
            baseFilter.releaseProgram();
            baseFilter = null;
        }
    }

    /**
     * Only the stages receive the size; the base filter is not resized.
     */
    public void setViewSize(int width, int height) {
        if (width <= 0 || height <= 0) return;
        if (filters != null) {
            for (int j = 0; j < filters.size(); ++j) {
                currentFilter = filters.get(j);
                if (currentFilter != null) {
                    currentFilter.setViewSize(width, height);
                }
            }
        }
    }

    public void setRotation(int rot) {
        // The buffer uses 4 bytes per float in native order, and position(0) rewinds after put so
        // GL reads from the first coordinate.
        float[] tmp = TextureRotationUtils.getRotation(rot, false, false);
        FloatBuffer buffer = ByteBuffer.allocateDirect(4 * tmp.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) buffer.put(tmp)).position(0);
        texCoordBuffer = buffer;
    }
}
