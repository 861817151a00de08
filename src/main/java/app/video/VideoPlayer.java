/*
 * Wraps a MediaPlayer together with a GL texture backed by a SurfaceTexture, and reads size and
 * rotation from a MediaMetadataRetriever. The constructor makes the texture and its 16-float
 * transform matrix. updateTexture latches the newest frame and refreshes that matrix, which
 * getTransformMatrix exposes. release frees the player, texture and retriever and resets all
 * state, after which updateTexture returns false and getTextureId returns 0.
 */
package app.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.view.Surface;

public class VideoPlayer {
    private Context context;
    private boolean available;
    private VideoTexture texture;
    private MediaPlayer player;
    private float[] transformMatrix;
    private boolean playable;
    private Object dataSource;
    private int width;
    private int height;
    private int rotation;
    private boolean started;
    private MediaMetadataRetriever metadataRetriever;

    public VideoPlayer(Context context) {
        this.context = context;
        // If creating the texture throws, available stays false and transformMatrix null, so
        // updateTexture returns false.
        try {
            this.texture = new VideoTexture();
            this.available = true;
            this.transformMatrix = new float[16];
        } catch (Exception e) {
            e.printStackTrace();
            this.available = false;
        }
    }

    /**
     * Reads rotation, width and height on each call; for 90 or 270 degrees width and height are
     * swapped, so a 1920x1080 stream tagged 90 reports width 1080 and height 1920.
     */
    private void readMetadata() {
        MediaMetadataRetriever retriever = this.metadataRetriever;
        if (retriever != null) {
            // A missing or non-numeric value throws at that field, leaving it and the fields after
            // it unchanged.
            try {
                String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                String widthStr = this.metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightStr = this.metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                this.rotation = Integer.parseInt(rotationStr);
                if ((this.rotation == 90) || (this.rotation == 270)) {
                    this.width = Integer.parseInt(heightStr);
                    this.height = Integer.parseInt(widthStr);
                } else {
                    this.width = Integer.parseInt(widthStr);
                    this.height = Integer.parseInt(heightStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public float[] getTransformMatrix() {
        return this.transformMatrix;
    }

    public int getTextureId() {
        if (this.texture != null)
            return this.texture.getTextureId();
        return 0;
    }

    public int getHeight() {
        // Re-reads the metadata on every call instead of caching it.
        readMetadata();
        return this.height;
    }

    public int getWidth() {
        readMetadata();
        return this.width;
    }


    public boolean isPlaying() {

        if ((this.player != null) && (this.playable)) {
            // started latches true once the position has moved past 0 and stays true until
            // release, so a player reporting playing before any position counts as not playing.
            if ((!this.started) && (this.player.getCurrentPosition() > 0))
                this.started = true;
            return (this.started) && (this.player.isPlaying());
        }
        return false;
    }
    public void release() {
        if (this.player != null) {
            // Stops only if playing, then resets before releasing the player.
            if (this.player.isPlaying())
                this.player.stop();
            this.player.reset();
            this.player.release();
            this.player = null;
        }
        if (this.texture != null) {
            this.texture.release();
            this.texture = null;
        }

        this.context = null;
        // available stays false from here on, since only the constructor sets it true.
        this.available = false;
        this.transformMatrix = null;
        this.playable = false;
        this.dataSource = null;
        this.height = 0;
        this.width = 0;
        this.started = false;
        if (this.metadataRetriever != null) {
            try {
                this.metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.metadataRetriever = null;
        }
    }

    public boolean updateTexture() {
        // Checked before transformMatrix is touched, since it is null after release or a failed
        // constructor.
        if ((this.available) && (this.texture != null))
            return this.texture.updateTransform(this.transformMatrix);
        return false;
    }

    /**
     * Field initializers run in declaration order: the texture is generated first, then the
     * SurfaceTexture is built on its id and the Surface on that SurfaceTexture; the GL calls need
     * a current GL context on the calling thread.
     */
    public static class VideoTexture {
        private int textureId = createTexture(36197);
        private SurfaceTexture surfaceTexture = new SurfaceTexture(this.textureId);
        private Surface surface = new Surface(this.surfaceTexture);

        /**
         * Generates one texture name, binds it to target and sets four texture parameters on it,
         * then returns the new name.
         */
        private int createTexture(int target) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(target, textures[0]);
            GLES20.glTexParameterf(target, 10241, 9729.0F);
            GLES20.glTexParameterf(target, 10240, 9729.0F);
            GLES20.glTexParameteri(target, 10242, 33071);
            GLES20.glTexParameteri(target, 10243, 33071);

            return textures[0];
        }

        public int getTextureId() {
            return this.textureId;
        }

        /**
         * Releases the SurfaceTexture before the Surface made from it, then deletes the GL
         * texture; the id is set to 0 even if deleting fails, so getTextureId reports 0 and a
         * second call does nothing.
         */
        public void release() {
            if (this.surfaceTexture != null) {
                this.surfaceTexture.release();
                this.surfaceTexture = null;
            }
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
            if (this.textureId > 0) {
                try {
                    int[] ints = new int[1];
                    ints[0] = this.textureId;
                    GLES20.glDeleteTextures(1, ints, 0);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                this.textureId = 0;
            }
        }

        public boolean updateTransform(float[] matrix) {
            if (this.surfaceTexture != null) {
                // updateTexImage latches the newest frame into the texture, then the transform for
                // that frame is written into matrix, which must hold 16 floats.
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(matrix);
                return true;
            }
            return false;
        }
    }
}
