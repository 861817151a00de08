package gl;

/**
 * The offscreen GL context of FrameRenderer: setSize, then init makes it current.
 */
public class GlRenderer extends OffscreenRenderer {
    private int width;
    private int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean init() {
        return setup(width, height) && makeCurrent();
    }
}
