/*
 * Picks one of four fixed corner tables by a rotation in degrees and returns a copy with optional
 * mirroring, in Drawable2d's vertex order.
 */
package com.elnenor.gl.filter.base;

/**
 * Texture coordinates for Drawable2d's quad (corners bottom-left, bottom-right, top-left,
 * top-right), turned clockwise by rotation degrees and optionally flipped.
 */
public class TextureRotationUtils {
    private static final float[] NO_ROTATION = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] ROTATED_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    private static final float[] ROTATED_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
    private static final float[] ROTATED_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public static float[] getRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        // Maps any int into 0..359, so -90 gives 270; values that are not a multiple of 90, such
        // as 45, fall to no rotation.
        switch (((rotation % 360) + 360) % 360) {
            case 90: coords = ROTATED_90; break;
            case 180: coords = ROTATED_180; break;
            case 270: coords = ROTATED_270; break;
            default: coords = NO_ROTATION; break;
        }
        // Copies the table so flipping never alters the shared constants.
        coords = coords.clone();
        for (int i = 0; i < coords.length; i += 2) {
            // Mirroring maps s to 1 - s, so 0.25 becomes 0.75.
            if (flipHorizontal) coords[i] = 1f - coords[i];
            if (flipVertical) coords[i + 1] = 1f - coords[i + 1];
        }
        return coords;
    }
}
