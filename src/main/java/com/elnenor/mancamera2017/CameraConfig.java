/*
 * Keeps the GL renderer name and the largest texture size in private preferences so they survive
 * restarts. saveGlInfo writes both to the fields and to the preferences, while init or refresh
 * reload the fields from the preferences. Until something is saved, the texture size reads 0 and
 * the renderer reads null. The camera count is asked of the system on each call.
 */
package com.elnenor.mancamera2017;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

/**
 * Camera and GL facts of this device: camera count; GL renderer and largest texture, queried once
 * and kept across starts.
 */
public class CameraConfig {
    private final SharedPreferences prefs;
    private int maxTextureSize;
    private String glRenderer;

    public CameraConfig(Context context) {
        prefs = context.getSharedPreferences("camera_config", Context.MODE_PRIVATE);
    }

    public void init() {
        refresh();
    }

    public void refresh() {
        maxTextureSize = prefs.getInt("max_texture_size", 0);
        glRenderer = prefs.getString("gl_renderer", null);
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public int getMaxTextureSize() {
        return maxTextureSize;
    }

    public void saveGlInfo(String renderer, int maxTextureSize) {
        this.glRenderer = renderer;
        this.maxTextureSize = maxTextureSize;
        // apply writes in the background, but the fields already hold the new values, so the
        // getters see them at once.
        prefs.edit().putString("gl_renderer", renderer).putInt("max_texture_size", maxTextureSize).apply();
    }
}
