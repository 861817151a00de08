/*
 * Carries one source image, as encoded bytes or a Bitmap, together with the sizing and layout
 * settings read by FrameRenderer. ensureDecoded fills in the size from encoded bytes when it is
 * missing and shrinks oversized images to fit maxTextureSize, turning data into a Bitmap.
 * getOutputSize then derives the render size from rotation, mode, maxSize and aspectRatio.
 * ensureDecoded should run first, because getOutputSize reads width and height as they stand.
 */
package app.beauty3;

public class FrameInput {
    public Object data;
    public int width;
    public int height;
    public int maxSize;
    public float aspectRatio;
    public int orientation;
    public int rotation;
    public float cropX;
    public float cropY;
    public int sourceType;
    public int mode;
    public int reserved;
    /**
     * Limits the longer side after ensureDecoded; a value of zero or less turns downscaling off.
     */
    public int maxTextureSize = 4096;
    public int format;
    public int reserved1;

    public FrameInput() {
    }

    /**
     * The flip argument is stored in reserved, and reserved1 is set to 0.
     */
    public FrameInput(int format, Object data, int rotation, int flip, int width, int height) {
        this(format, data, rotation, flip, 0, width, height);
    }

    public FrameInput(int format, Object data, int rotation, int reserved, int reserved1, int width, int height) {
        this.format = format;
        this.data = data;
        this.rotation = rotation;
        this.reserved = reserved;
        this.reserved1 = reserved1;
        this.width = width;
        this.height = height;
    }

    /**
     * Does nothing unless mode is 0 and data is set. Known dimensions skip decoding. Otherwise
     * only the bounds are read from the bytes, without allocating pixels, and downscale decodes
     * the image fully only if it is too large.
     */
    public final void ensureDecoded() {
        if (this.mode == 0 && this.data != null) {
            if (this.width > 0 && this.height > 0) {
                downscale();
            } else if (this.data instanceof byte[] && ((byte[]) this.data).length > 0) {
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeByteArray((byte[]) this.data, 0, ((byte[]) this.data).length, options);
                options.inJustDecodeBounds = false;
                this.width = options.outWidth;
                this.height = options.outHeight;
                downscale();
            }
        }
    }

    /**
     * Scales so the longer side equals maxTextureSize, or maxSize when that is positive and
     * smaller. Example: 8192x4096 with limit 4096 gives scale 0.5 and 4096x2048. The bitmap scale
     * is recomputed from the truncated width. Images within the limit are left untouched, bytes
     * included. A decode or scaling failure, or data that is neither bytes nor a Bitmap, clears
     * data and sets the size to 0, which makes renderToBitmap return null.
     */
    private void downscale() {
        int maxDim = Math.max(this.width, this.height);
        int maxTex = this.maxTextureSize;
        if (maxTex <= 0 || maxDim <= maxTex) {
            return;
        }
        int target = maxTex;
        if (this.maxSize > 0) {
            target = Math.min(this.maxSize, maxTex);
        }
        float scale = (target * 1.0F) / maxDim;
        int targetW = (int) (this.width * scale);
        int targetH = (int) (this.height * scale);
        float matrixScale = (targetW * 1.0F) / this.width;

        android.graphics.Bitmap src = null;
        if (this.data instanceof byte[] && ((byte[]) this.data).length > 0) {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            try {
                src = android.graphics.BitmapFactory.decodeByteArray((byte[]) this.data, 0, ((byte[]) this.data).length, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.data instanceof android.graphics.Bitmap) {
            src = (android.graphics.Bitmap) this.data;
        }

        android.graphics.Bitmap scaled = null;
        if (src != null) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(matrixScale, matrixScale);
            try {
                scaled = android.graphics.Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                this.data = scaled;
                this.width = targetW;
                this.height = targetH;
            } catch (Exception e) {
                e.printStackTrace();
                this.data = null;
                this.width = 0;
                this.height = 0;
            }
        } else {
            this.data = null;
            this.width = 0;
            this.height = 0;
        }
    }

    /**
     * Swaps the sides for mode 1 or a quarter-turn rotation and caps the longer side at maxSize,
     * keeping the height/width ratio. For sourceType 1 it stretches the height to aspectRatio when
     * that ratio is taller than 16:9. Example: 3000 wide by 4000 high with maxSize 2000 gives
     * 1500x2000; with sourceType 1 and aspectRatio 2.0 the height becomes 3000.
     */
    public final int[] getOutputSize() {
        int chosenW;
        int chosenH;
        if (this.mode == 1 || this.rotation == 90 || this.rotation == 270) {
            // Swap width and height
            int tmp = this.height + this.width;
            // tmp holds w + h, so chosenH takes the old width and chosenW the old height.
            chosenH = tmp - this.height;
            chosenW = tmp - chosenH;
        } else {
            chosenW = this.width;
            chosenH = this.height;
        }
        if (this.maxSize > 0) {
            float aspect = (chosenH * 1.0F) / chosenW;
            if (aspect > 1.0F) {
                if (chosenH > this.maxSize) {
                    chosenW = Math.round(this.maxSize / aspect);
                    chosenH = this.maxSize;
                }
            } else if (chosenW > this.maxSize) {
                chosenH = Math.round(this.maxSize * aspect);
                chosenW = this.maxSize;
            }
        }
        int[] dims = {chosenW, chosenH};
        if (this.sourceType == 1 && this.aspectRatio != 0.0F && this.aspectRatio > 16.0F / 9.0F) {
            dims[1] = Math.round(dims[0] * this.aspectRatio);
        }
        return dims;
    }
}
