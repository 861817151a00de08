/*
 * Contract for a GL filter: configure with a frame, draw, resize, release.
 */
package app.beauty3;

public abstract interface ImageFilter {
	public abstract int getTextureId();

	public abstract void configure(FrameInput input);

	public abstract void draw();

	public abstract void release();

	public abstract void resize(int width,int height);
}
