/*
 * Declares the lifecycle, configuration and per-frame callbacks of a render manager, typed by the
 * track data it accepts; RenderTask is bound to this type, so posted tasks receive such a manager.
 */
package app.video;

import java.util.ArrayList;

public interface RenderListener<TRACK_DATA> {
    void onStart();

    void onStop();

    void onPause();

    boolean isRunning();

    void setRotation(int rotation);

    void setMirror(boolean mirror);

    void onDestroy();

    void onRelease();

    void setTracks(ArrayList<TRACK_DATA> tracks);

    void setTouchZoom(int slecFilterId, int frameId, float factor);

    void setDrawType(boolean type);

    void onFrameData(byte[] data, int length, int rotation);

    boolean isReady();

    void onSizeChanged(int width, int height);

    boolean postToGlThread(Runnable task);

    void drawFrame(float[] rotationMatrix, int mTextureId, float[] rotationMatrix2);

}
