/*
 * Reads one entry of an APK signing block by numeric id, returning it as a copied byte array or a
 * UTF-8 string. The file is opened read-only, ApkSigningBlockUtil locates the block and splits it
 * into an id-to-buffer map, and the file is closed before the lookup result is returned. A missing
 * signature, an I/O error or an absent id all end in null.
 */
package app.channel;

import com.meituan.android.walle.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class SigningBlockReader {

    public static byte[] getSigningBlock(File apkFile, int id) {
        Map<Integer, ByteBuffer> map = readSigningBlockMap(apkFile);
        if (map == null) return null;
        ByteBuffer buffer = map.get(id);
        if (buffer == null) return null;
        else {
            return copyBytes(buffer);
        }
    }

    /**
     * Opens the file and parses the whole block on every call, so repeated lookups reread the APK.
     */
    private static Map<Integer, ByteBuffer> readSigningBlockMap(File apkFile) {
        RandomAccessFile mRandomAccessFile = null;
        FileChannel mFileChannel = null;

        try {
            mRandomAccessFile = new RandomAccessFile(apkFile, "r");
            mFileChannel = mRandomAccessFile.getChannel();
            // Only the first component of the returned pair is used, as the block to split into id
            // values.
            Pair2 pair = ApkSigningBlockUtil.findSigningBlock(mFileChannel);
            return ApkSigningBlockUtil.parseIdValues((ByteBuffer) pair.getFirst());
        } catch (SignatureNotFoundException | IOException ignored) {

        } finally {
            // The channel is closed before the file; close errors are ignored so that the value
            // already chosen in the try block is still returned.
            if (mFileChannel != null) {
                try {
                    mFileChannel.close();
                } catch (IOException ignored) {}
            }
            if (mRandomAccessFile != null) {
                try {
                    mRandomAccessFile.close();
                } catch (IOException ignored) {}
            }
        }

        return null;
    }

    /**
     * The buffer must be backed by an accessible array, since array() throws otherwise. Only
     * position to limit is copied, shifted by arrayOffset; for example, offset 8, position 4 and
     * limit 10 copy array indices 12 to 17.
     */
    private static byte[] copyBytes(ByteBuffer byteBuffer) {
        byte[] bytes = byteBuffer.array();
        int position = byteBuffer.arrayOffset() + byteBuffer.position();
        int remaining = byteBuffer.limit() - byteBuffer.position();
        return Arrays.copyOfRange(bytes, position, position + remaining);
    }

    public static String getSigningBlockString(File sourceFile, int id) {
        byte[] bytes = getSigningBlock(sourceFile, id);
        if (bytes == null) return null;
        try {
            // The result is null both when the id is absent and when decoding fails.
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
