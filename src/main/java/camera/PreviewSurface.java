/*
 * Holds whichever preview target a camera is given, a SurfaceHolder, a SurfaceTexture or a
 * Surface, and yields a Surface from it on demand. release drops all three targets. It always
 * releases the held Surface, but releases the SurfaceTexture only after setReleaseOnClose(true).
 */
package camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public class PreviewSurface<SURFACE> {
    /**
     * Despite the name, true means release() should also release the texture; it does not mean a
     * release already happened.
     */
    protected boolean released;
    protected SurfaceHolder surfaceHolder;
    private Surface surface;
    protected SurfaceTexture surfaceTexture;

    public void release() {
        this.surfaceHolder = null;
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setOnFrameAvailableListener(null);
            if (this.released) {
                try {
                    this.surfaceTexture.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            this.surfaceTexture = null;
        }
        if (this.surface != null) {
            try {
                this.surface.release();
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            this.surface = null;
        }
    }

    /**
     * The holder's surface is returned without caching. One made from the texture is cached, so
     * release frees it. Returns null when the constructor got an unrecognized type.
     */
    public final Surface getSurface() {
        if (this.surface != null) {
            return this.surface;
        }
        if (this.surfaceHolder != null) {
            return this.surfaceHolder.getSurface();
        }
        if (this.surface == null && this.surfaceTexture != null) {
            this.surface = new Surface(this.surfaceTexture);
        }
        return this.surface;
    }

    public final SurfaceHolder getSurfaceHolder() {
        return this.surfaceHolder;
    }

    public final SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public PreviewSurface(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        this.released = false;
    }

    public PreviewSurface(SURFACE surface) {
        if (surface instanceof SurfaceHolder) {
            this.surfaceHolder = (SurfaceHolder) surface;
        } else if (surface instanceof SurfaceTexture) {
            this.surfaceTexture = (SurfaceTexture) surface;
        } else if (surface instanceof Surface) {
            this.surface = (Surface) surface;
        }
        this.released = false;
    }

    public void setReleaseOnClose(boolean _released) {
        this.released = _released;
    }
}
