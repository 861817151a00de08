/*
 * Finds the APK Signing Block from the file end: it locates the end-of-central-directory record,
 * takes the central directory offset from it, checks the 24-byte footer just before that offset,
 * then reads the whole block. parseIdValues splits that block into ID-value pairs.
 */
package app.channel;

import com.meituan.android.walle.SignatureNotFoundException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取 APK 签名块 (位于中央目录之前, 以 "APK Sig Block 42" 结尾) 及其中的 ID-值 对
 */
final class ApkSigningBlockUtil {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    /**
     * Positional reads leave the channel position alone and loop because one read may fill only
     * part of the buffer.
     */
    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            if (channel.read(buf, position + buf.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buf.flip();
        return buf;
    }

    /**
     * @return 签名块 (含首尾的大小字段) 与它在文件中的偏移
     */
    static Pair2<ByteBuffer, Long> findSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new SignatureNotFoundException("not a zip file");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        long cdOffset = -1;
        for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
            // The comment length must reach exactly to the file end, which rejects the signature
            // bytes appearing inside a comment. A 10-byte comment puts the record at i = tailSize
            // - 32.
            if (tail.getInt(i) == EOCD_MAGIC && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_SIZE - i) {
                // When nothing matched, the offset stays -1, which the next check rejects.
                cdOffset = tail.getInt(i + 16) & 0xffffffffL;
                break;
            }
        }
        if (cdOffset < 32) {
            throw new SignatureNotFoundException("no APK Signing Block");
        }
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("no APK Signing Block");
        }
        long blockSize = footer.getLong(0);
        // blockSize excludes the leading size field: cdOffset 1000 and blockSize 100 give start
        // 892 and a 108-byte read.
        long start = cdOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || start < 0) {
            throw new SignatureNotFoundException("bad APK Signing Block size");
        }
        ByteBuffer block = read(channel, start, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ");
        }
        return Pair2.of(block, start);
    }

    /**
     * Each pair is an 8-byte length, a 4-byte ID, then length - 4 value bytes. A length of 20 at
     * pos 8 gives value bytes 20 to 35 and the next pair at 36. A repeated ID keeps the last
     * value, and values share the block's bytes.
     */
    static Map<Integer, ByteBuffer> parseIdValues(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        int pos = 8;
        int end = block.capacity() - 24;
        while (pos < end) {
            if (end - pos < 12) {
                throw new SignatureNotFoundException("truncated ID-value pair");
            }
            long len = block.getLong(pos);
            if (len < 4 || len > end - pos - 8) {
                throw new SignatureNotFoundException("bad ID-value pair length");
            }
            int id = block.getInt(pos + 8);
            ByteBuffer value = block.duplicate();
            value.position(pos + 12).limit(pos + 8 + (int) len);
            values.put(id, value.slice());
            pos += 8 + (int) len;
        }
        return values;
    }
}
