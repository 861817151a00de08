/*
 * Runnable that handles a captured picture for a CameraPage in one of two ways, chosen by the
 * page's camera state. When the state is not -1 it decodes the bytes, rotates them by the picture
 * degree, mirrors them for the front camera and shows the result in a CameraPatchDialog before
 * clearing the capturing flag. When the state is -1 it may enable the take-picture splash, shows
 * the shutter loading state and posts a PhotoResultCallback to the render thread, which reads this
 * task's page and data fields.
 */
package com.elnenor.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elnenor.render.RenderThread;

import app.ui2.CameraPatchDialog;

class PhotoDecodeTask implements Runnable {
    final CameraPage cameraPage;
    final byte[] data;

    PhotoDecodeTask(CameraPage host, byte[] data) {
        cameraPage = host;
        this.data = data;
    }

    @Override
    public void run() {
        if (CameraPage.getCameraState(cameraPage) != -1) {
            try {
                // The decoded bitmap is stored first and then read back through getPendingBitmap
                // as the source of the transformed copy.
                CameraPage.setPictureBitmap(cameraPage, BitmapFactory.decodeByteArray(data, 0, data.length));
                Matrix matrix = new Matrix();
                matrix.postRotate(CameraPage.pictureDegreeOf(cameraPage));
                if (CameraPage.isFrontCameraOf(cameraPage)) {
                    // Applied after the rotation, so the already rotated image is mirrored left to
                    // right.
                    matrix.postScale(-1, 1);
                }
                CameraPage.setPictureBitmap(cameraPage, Bitmap.createBitmap(CameraPage.getPendingBitmap(cameraPage), 0, 0, CameraPage.getPendingBitmap(cameraPage).getWidth(), CameraPage.getPendingBitmap(cameraPage).getHeight(), matrix, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
            CameraPage.setPatchDialog(cameraPage, CameraPatchDialog.create(cameraPage.getContext(), 5));
            CameraPage.getPatchDialog(cameraPage).setListener(CameraPage.getPatchCallback(cameraPage));
            CameraPage.getPatchDialog(cameraPage).patchImage.setImageBitmap(CameraPage.getPendingBitmap(cameraPage));
            CameraPage.getPatchDialog(cameraPage).show();
            // Capturing is cleared only after the dialog is shown.
            CameraPage.setCapturing(cameraPage, false);
        } else {
            if (CameraPage.getUiController(cameraPage) != null && CameraPage.getCameraState(cameraPage) == -1 && CameraPage.isFrontCameraOf(cameraPage) && !CameraPage.isFastTakeOf(cameraPage)) {
                String flashState = CameraPage.getFlashMode();
                if (flashState.equals("on")) {
                    CameraPage.getUiController(cameraPage).setTakePicSplashEnable(true);
                }
            }
            CameraPage.showShutterLoadingFor(cameraPage);
            // If there is no render thread or event loop, the picture is not processed and no
            // error is raised.
            if (CameraPage.getCameraState(cameraPage) == -1) {
                RenderThread renderThread = CameraPage.getRenderThreadOf(cameraPage);
                if (renderThread != null && renderThread.getEventLoop() != null) {
                    renderThread.getEventLoop().postTask(new PhotoResultCallback(this));
                }
            }
        }
    }

}
