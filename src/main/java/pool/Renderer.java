/*
 * Declares a renderer's contract for taking texture and transform settings, sizing its output and
 * being reset or destroyed.
 */
package pool;

public interface Renderer {
    void updateMatrix(int tex, float[] matrix, float[] flip);
    void onSizeChanged(int width, int height);
    void setViewport(int width, int height);
    void setFlip(boolean vertical);
    void setMirror(boolean mirror);
    void setRotation(int rotation);
    void setParams(Object... params);
    void reset();
    void setEnabled(boolean enabled);
    void setFilter(int type);
    void setTextureId(int tex);
    void destroy();
}
