/*
 * Render-thread task created by PhotoDecodeTask: it switches the render thread to draw mode 1 and
 * then passes the raw picture bytes and the filter manager to CameraPage.processPictureFor.
 */
package com.elnenor.camera;

import com.elnenor.render.RenderThread;

import app.render2.RenderFilterManager;

import app.video.RenderTask;

class PhotoResultCallback implements RenderTask<RenderFilterManager> {
    final PhotoDecodeTask decodeTask;

    PhotoResultCallback(PhotoDecodeTask cameraPictureCallback) {
        this.decodeTask = cameraPictureCallback;
    }

    @Override
    public void apply(RenderThread renderThread, RenderFilterManager manager) {
        renderThread.setDrawMode(1);
        CameraPage.processPictureFor(decodeTask.cameraPage, decodeTask.data, manager);
    }
}
