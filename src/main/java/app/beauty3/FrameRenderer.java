/*
 * Renders one FrameInput into an offscreen GL surface and reads the result back as a Bitmap.
 * Inputs with sourceType 1 go through BeautyFilterRenderer with a vertically flipping texture
 * matrix; the others go through a TextureFilter used as an ImageFilter. renderToBitmap then picks
 * a read region from aspectRatio and the crop offsets and copies it with glReadPixels. The
 * GlRenderer, the beauty renderer and the pixel buffer are kept between calls, so release must be
 * called once rendering is finished.
 */
package app.beauty3;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.filter.base.GlUtil;

import gl.GlRenderer;
import app.process.ProcessCallback;

import java.nio.ByteBuffer;

public class FrameRenderer {
    private Context context;
    private GlRenderer glRenderer;
    private BeautyFilterRenderer filterRenderer;
    private ImageFilter bitmapRenderer;
    private int viewWidth;
    private int viewHeight;
    private ByteBuffer pixelBuffer;
    private float[] flipMatrix;

    public FrameRenderer(Context context, int width, int height) {
        this.context = context;
        this.flipMatrix = new float[16];
        Matrix.setIdentityM(this.flipMatrix, 0);
        // Together these three steps map texture v to 1 - v about the centre and leave u
        // unchanged; for example, v 0.25 becomes 0.75.
        Matrix.translateM(this.flipMatrix, 0, 0.5f, 0.5f, 0.0f);
        Matrix.scaleM(this.flipMatrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(this.flipMatrix, 0, -0.5f, -0.5f, 0.0f);
        setSize(width, height);
    }

    /**
     * Only the first call creates and sizes the GlRenderer; later calls just record the new size,
     * which isSameSize compares against.
     */
    private void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        if (this.glRenderer == null) {
            this.glRenderer = new GlRenderer();
            this.glRenderer.setSize(this.viewWidth, this.viewHeight);
            this.glRenderer.init();
        }
    }

    public boolean isSameSize(int width, int height) {
        return width == this.viewWidth && height == this.viewHeight;
    }

    /**
     * Returns null when there is no data or the computed output size is not positive. A rendering
     * exception is printed and the read-back still runs. Data is set to null once uploaded, so a
     * second call with the same FrameInput returns null.
     */
    public Bitmap renderToBitmap(FrameInput input, ProcessCallback callback) {
        Bitmap out = null;
        if (input == null || input.data == null) {
            return null;
        }
        input.ensureDecoded();
        int[] outputSize = input.getOutputSize();
        int outputWidth = outputSize[0];
        int outputHeight = outputSize[1];
        if (outputWidth <= 0 || outputHeight <= 0) {
            return null;
        }

        try {
            setSize(outputWidth, outputHeight);

            if (input.sourceType == 1) {
                if (this.filterRenderer == null) {
                    this.filterRenderer = new BeautyFilterRenderer(this.context, callback);
                } else {
                    this.filterRenderer.setConfig(callback);
                }
                if (this.filterRenderer != null) {
                    // input.data must be a Bitmap here; otherwise the cast throws and the catch
                    // below handles it.
                    int bmpTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, (Bitmap) input.data);
                    input.data = null; // Bitmap consumed

                    // Clear GL buffer before rendering
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    // Sizing comes before ensureFramebuffer and draw, because drawFilters renders
                    // nothing without a framebuffer.
                    this.filterRenderer.setViewSize(this.viewWidth, this.viewHeight);
                    this.filterRenderer.ensureFramebuffer(this.viewWidth, this.viewHeight);
                    this.filterRenderer.prepare(input);
                    this.filterRenderer.draw(bmpTexture, this.flipMatrix);

                    // glFinish waits for all drawing to complete before the source texture is
                    // deleted and the pixels are read.
                    GLES20.glFinish();
                    GLES20.glDeleteTextures(1, new int[]{bmpTexture}, 0);
                }
            } else {
                // Mode 1 reuses the current bitmapRenderer and draws nothing if none exists yet.
                // Every other mode replaces it with a new TextureFilter on each call.
                if (input.mode != 1) {
                    if (this.bitmapRenderer != null) {
                        this.bitmapRenderer.release();
                    }
                    this.bitmapRenderer = new TextureFilter(this.context);
                }

                ImageFilter filter = this.bitmapRenderer;
                if (filter != null) {
                    filter.resize(outputWidth, outputHeight);
                    this.bitmapRenderer.configure(input);
                    input.data = null; // Bitmap consumed
                    this.bitmapRenderer.draw();
                    GLES20.glFinish();
                    int texture = this.bitmapRenderer.getTextureId();
                    if (texture != 0) {
                        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Compute the region to read back
        int readX = Math.round(input.cropX * outputWidth);
        int readY = Math.round(input.cropY * outputHeight);
        float aspect = 1.0F * outputHeight / outputWidth;
        int readWidth = outputWidth;
        int readHeight = outputHeight;

        if (input.aspectRatio != 0.0F && input.aspectRatio != aspect) {
            // Example: a 1000x1000 output with aspectRatio 1.5 reads a 667-wide column starting at
            // x 166.
            if (input.aspectRatio > aspect) {
                // Target ratio is taller than the output, crop width
                readWidth = Math.round(outputHeight / input.aspectRatio);
                readHeight = outputHeight;
                readX = (outputWidth - readWidth) / 2;
            } else if (input.orientation % 180 != 0 && input.aspectRatio < 0.5625F) {
                // 旋转的画面且高宽比小于9:16, 居中裁剪高度
                readHeight = Math.round(outputWidth * input.aspectRatio);
                readWidth = outputWidth;
                readY = (outputHeight - readHeight) / 2;
            } else {
                // 裁剪高度
                readHeight = Math.round(outputWidth * input.aspectRatio);
                readWidth = outputWidth;
            }
        }

        // 不超过边界
        if (readX + readWidth > outputWidth) {
            readX = outputWidth - readWidth;
        }
        if (readY + readHeight > outputHeight) {
            readY = outputHeight - readHeight;
        }

        int bufferSize = readWidth * readHeight * 4; // RGBA bytes
        // The direct buffer is reused while the region size stays the same. glReadPixels writes
        // RGBA bytes, which match the ARGB_8888 memory order that copyPixelsFromBuffer expects.
        if (this.pixelBuffer == null || this.pixelBuffer.capacity() != bufferSize) {
            this.pixelBuffer = ByteBuffer.allocateDirect(bufferSize);
        } else {
            this.pixelBuffer.clear();
            this.pixelBuffer.position(0);
        }

        GLES20.glReadPixels(readX, readY, readWidth, readHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelBuffer);
        out = Bitmap.createBitmap(readWidth, readHeight, Bitmap.Config.ARGB_8888);
        out.copyPixelsFromBuffer(this.pixelBuffer);

        return out;
    }

    /**
     * All steps share one try block, so an exception in one step skips the rest. The context
     * reference is dropped in every case.
     */
    public void release() {
        try {
            if (this.pixelBuffer != null) {
                this.pixelBuffer.clear();
                this.pixelBuffer = null;
            }
            if (this.bitmapRenderer != null) {
                this.bitmapRenderer.release();
                this.bitmapRenderer = null;
            }
            if (this.filterRenderer != null) {
                this.filterRenderer.release();
                this.filterRenderer = null;
            }
            if (this.glRenderer != null) {
                this.glRenderer.release();
                this.glRenderer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = null;
    }
}
