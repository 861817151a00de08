/*
 * Immutable width-height pair. Built from a Camera.Size it stores the long side as width and the
 * short side as height, while the int constructor keeps the values as given.
 */
package camera;

import android.hardware.Camera;

public final class CameraSize {
    private final int height;
    private final int width;

    /**
     * A null Camera.Size gives 0x0, for which aspectRatio returns 0.
     */
    public CameraSize(Camera.Size size) {
        if (size != null) {
            this.width = Math.max(size.width, size.height);
            this.height = Math.min(size.width, size.height);
            return;
        }
        this.width = 0;
        this.height = 0;
    }

    /**
     * No normalization happens here, so getLongSide and getShortSide compare the fields.
     * CameraSize(1080, 1920) does not equal CameraSize(1920, 1080).
     */
    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLongSide() {
        return this.width < this.height ? this.height : this.width;
    }

    public int getShortSide() {
        return this.width > this.height ? this.height : this.width;
    }

    public int area() {
        return this.width * this.height;
    }

    public float aspectRatio() {
        if (this.width == 0 || this.height == 0) {
            return 0.0f;
        }
        return (((float) this.width) * 1.0f) / ((float) this.height);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraSize)) {
            return false;
        }
        CameraSize r = (CameraSize) obj;
        if (this.width == r.width && this.height == r.height) {
            return true;
        }
        return false;
    }

    public int getWidth() {
        return this.width;
    }

    public int hashCode() {
        // Rotates width by 16 bits and xors in height: 1920x1080 gives 125829120 ^ 1080 =
        // 125830200.
        return this.height ^ ((this.width << 16) | (this.width >>> 16));
    }

    public String toString() {
        return this.width + "x" + this.height;
    }
}
