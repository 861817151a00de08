package natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.imagecore.ImageUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stands for the native image codec library (BeautyImage): JPEG/PNG through BitmapFactory and
 * Bitmap.compress; FastBmp as "FASTBMP\0", little-endian height and width, then RGBA bytes.
 * Checks return 1 for a match. Writers return 0 on success, -1 on failure. BMP and GIF are not
 * handled (Robolectric's defaults: 0 / null).
 */
@Implements(value = ImageUtils.class, isInAndroidSdk = false)
public class ShadowImageUtils {
    private static final byte[] FAST_BMP = {'F', 'A', 'S', 'T', 'B', 'M', 'P', 0};
    private static final byte[] JPG = {(byte) 0xFF, (byte) 0xD8};
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    /**
     * Robolectric runs this empty body instead of ImageUtils' own static initializer, so none of
     * that initializer's code runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    private static BitmapFactory.Options options(int sampleSize) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inSampleSize = Math.max(1, sampleSize);
        op.inMutable = true;
        return op;
    }

    @Implementation
    protected static Bitmap DecodeJpg(byte[] arr, int sampleSize) {
        return BitmapFactory.decodeByteArray(arr, 0, arr.length, options(sampleSize));
    }

    @Implementation
    protected static Bitmap ReadJpg(String path, int sampleSize) {
        return BitmapFactory.decodeFile(path, options(sampleSize));
    }

    @Implementation
    protected static Bitmap ReadPng(String path, int sampleSize) {
        return BitmapFactory.decodeFile(path, options(sampleSize));
    }

    @Implementation
    protected static Bitmap ReadFastBmp(String path, int sampleSize) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] head = new byte[16];
            in.readFully(head);
            ByteBuffer sizes = ByteBuffer.wrap(head, 8, 8).order(ByteOrder.LITTLE_ENDIAN);
            int h = sizes.getInt(), w = sizes.getInt();
            byte[] rgba = new byte[w * h * 4];
            in.readFully(rgba);
            int[] px = new int[w * h];
            for (int i = 0; i < px.length; i++) {
                px[i] = (rgba[i * 4 + 3] & 255) << 24 | (rgba[i * 4] & 255) << 16 | (rgba[i * 4 + 1] & 255) << 8 | (rgba[i * 4 + 2] & 255);
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.setPixels(px, 0, w, 0, 0, w, h);
            int s = Math.max(1, sampleSize);
            return s == 1 ? bmp : Bitmap.createScaledBitmap(bmp, Math.max(1, w / s), Math.max(1, h / s), true);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int startsWith(String path, byte[] magic) {
        try (InputStream in = new FileInputStream(path)) {
            for (byte b : magic) {
                if (in.read() != (b & 0xFF)) return 0;
            }
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static int CheckIfFastBmp(String path) {
        return startsWith(path, FAST_BMP);
    }

    @Implementation
    protected static int CheckIfJpg(String path) {
        return startsWith(path, JPG);
    }

    @Implementation
    protected static int CheckIfPng(String path) {
        return startsWith(path, PNG);
    }

    @Implementation
    protected static byte[] JpgEncode(Bitmap bmp, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out) ? out.toByteArray() : null;
    }

    private static int write(Bitmap bmp, Bitmap.CompressFormat format, int quality, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bmp.compress(format, quality, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int WriteJpg(Bitmap bmp, int quality, String path) {
        return write(bmp, Bitmap.CompressFormat.JPEG, quality, path);
    }

    @Implementation
    protected static int WritePng(Bitmap bmp, int quality, String path) {
        return write(bmp, Bitmap.CompressFormat.PNG, quality, path);
    }

    @Implementation
    protected static int WriteFastBmp(Bitmap bmp, int quality, String path) {
        ByteBuffer data = ByteBuffer.allocate(16 + bmp.getWidth() * bmp.getHeight() * 4).order(ByteOrder.LITTLE_ENDIAN);
        data.put(FAST_BMP).putInt(bmp.getHeight()).putInt(bmp.getWidth());
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        for (int c : px) {
            data.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data.array());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
