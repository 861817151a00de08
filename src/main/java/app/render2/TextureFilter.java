/*
 * Extends DefaultFilter so it can draw with a texture it holds itself, in place of the id passed
 * to each draw call, and deletes that texture when the program is released.
 */
package app.render2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;

import java.nio.FloatBuffer;

public class TextureFilter extends DefaultFilter {

    /**
     * When this is true and textureId is positive, bindTexture binds textureId and ignores the id
     * it was given.
     */
    private boolean bindOwnTexture;
    private int textureId;

    public TextureFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return super.createProgram2(context);
    }

    @Override
    public void onDraw(float[] vertexMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] textureMatrix, FloatBuffer textureBuffer, int textureId, int textureStride) {
        super.onDraw(vertexMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, textureMatrix, textureBuffer, textureId, textureStride);
    }

    @Override
    protected void bindTexture(int textureId) {
        if (bindOwnTexture && this.textureId > 0) {
            super.bindTexture(this.textureId);
            // After the held texture is bound, the inherited mDefaultTextureId is cleared.
            mDefaultTextureId = 0;
        } else {
            super.bindTexture(textureId);
        }
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        // Only a positive id is deleted, and it is then reset to 0, so a second release deletes
        // nothing.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

}
