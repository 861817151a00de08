/*
 * Draws one texture across a full quad using an identity MVP matrix and a texture matrix rebuilt
 * per frame. configure uploads the frame as a texture, from RGBA bytes or from a Bitmap, and
 * derives the matrix from the frame's rotation and flip code. draw then renders with both. release
 * frees the program and nulls the drawable and MVP matrix, so draw must not follow it.
 */
package app.beauty3;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.ByteBuffer;

public class TextureFilter extends DefaultFilter implements ImageFilter {
	/**
	 * Identity, so vertices pass through unchanged; releaseProgram sets it to null.
	 */
	private float[] mvpMatrix = { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };

	/**
	 * Starts as identity. configure resets it to identity before applying the frame's transform.
	 */
	private final float[] texMatrix = { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
	private Drawable2d drawable = new Drawable2d();
	private int textureId;

	public TextureFilter(Context context) {
		super(context);
	}

	 @Override
	 public void resize(int width, int height) {
	        setViewSize(width, height);
	    }
	    @Override
	    public int getTextureId() {
	        return this.textureId;
	    }

	@Override
	public void configure(FrameInput input) {
		// byte[] data is uploaded as an RGBA texture of input.width by input.height; any other
		// data is cast to Bitmap.
		if ((input.data instanceof byte[])) {
			this.textureId = GlUtil.createIndexTexture(input.width, input.height, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_RGBA,
					ByteBuffer.wrap((byte[]) input.data));
		} else {
			this.textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, (Bitmap) input.data);
		}
		// Rotate and flip the texture coordinates around the texture centre
		Matrix.setIdentityM(this.texMatrix, 0);
		// Matrix calls post-multiply, so coordinates are shifted by -0.5, mirrored, rotated by
		// input.rotation degrees about z, then shifted back. reserved 1 mirrors x, 2 mirrors y, 3
		// mirrors both, and any other value mirrors nothing.
		Matrix.translateM(this.texMatrix, 0, 0.5F, 0.5F, 0.0F);
		Matrix.rotateM(this.texMatrix, 0, input.rotation, 0.0F, 0.0F, 1.0F);
		if (input.reserved == 1) {
			Matrix.scaleM(this.texMatrix, 0, -1.0F, 1.0F, 1.0F);
		} else if (input.reserved == 2) {
			Matrix.scaleM(this.texMatrix, 0, 1.0F, -1.0F, 1.0F);
		} else if (input.reserved == 3) {
			Matrix.scaleM(this.texMatrix, 0, -1.0F, -1.0F, 1.0F);
		}
		Matrix.translateM(this.texMatrix, 0, -0.5F, -0.5F, 0.0F);
	}


	@Override
	protected int createProgram(Context context) {
		return super.createProgram2(context);
	}

	@Override
	public void draw() {
		drawWithMatrix(getTextureId(), this.texMatrix);
	}

	/**
	 * Accepts any texture id and matrix, so callers can draw another texture with this filter's
	 * quad and program.
	 */
	public void drawWithMatrix(int textureId, float[] texM) {
		onDraw(this.mvpMatrix, this.drawable.getVertexArray(), 0, this.drawable.getVertexCount(), this.drawable.getCoordsPerVertex(), this.drawable.getVertexStride(), texM, this.drawable.getTexCoordArray(), textureId, this.drawable.getTexCoordStride());
	}

	@Override
	public void release() {
		releaseProgram();
	}

	@Override
	public void releaseProgram() {
		super.releaseProgram();
		this.drawable = null;
		this.mvpMatrix = null;
	}
}
