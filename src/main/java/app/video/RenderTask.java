/*
 * A unit of work RenderHandler runs with the render thread and its manager.
 */
package app.video;

import com.elnenor.render.RenderThread;

public interface RenderTask<RENDER_MANAGER extends RenderListener> {
    void apply(RenderThread renderThread, RENDER_MANAGER renderManager);
}
