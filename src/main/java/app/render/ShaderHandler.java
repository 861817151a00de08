/*
 * Keeps the drawing settings for a view behind a public lock, so that setters called from any
 * thread and code running on this handler's looper see them change together. These settings are
 * its size, its visibility, and either a repeating bitmap shader or a solid color. setBitmap and
 * setColor replace each other: setting one resets the other.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

public class ShaderHandler extends Handler {

    public final Object lock = new Object();
    protected int viewWidth;
    protected int viewHeight;
    protected boolean visible = true;
    protected int solidColor = 0xFFFFFFFF;
    protected BitmapShader shader = null;

    public ShaderHandler(Looper looper) {
        super(looper);
    }

    public void setBitmap(Bitmap bitmap) {
        synchronized (lock) {
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // While a shader is active, the solid color is reset to opaque white.
            solidColor = 0xFFFFFFFF;
        }
    }

    public void setColor(int color) {
        synchronized (lock) {
            shader = null;
            // Forces full alpha, so 0x00336699 becomes 0xFF336699.
            solidColor = 0xFF000000 | color;
        }
    }

    public void setVisible(boolean visible) {
        synchronized (lock) {
            this.visible = visible;
        }
    }

    public void setSize(int width, int height) {
        synchronized (lock) {
            this.viewWidth = width;
            this.viewHeight = height;
        }
    }
}
