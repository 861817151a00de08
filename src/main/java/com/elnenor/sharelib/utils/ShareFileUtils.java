/*
 * Reads a file at a path as a stream or a byte array. It returns null rather than throwing when
 * the path is empty, missing, a directory or cannot be opened. The byte-array readers get their
 * stream from getSDStream and close it themselves.
 */
package com.elnenor.sharelib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 文件操作通用类
 */
public class ShareFileUtils {
    public static byte[] getSDByteArray(String filePath) {
        // Passing -1 makes the buffer size come from the stream's available count.
        return getSDByteArray(filePath, -1);
    }

    public static InputStream getSDStream(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File tempFile = new File(filePath);
        if (!tempFile.exists()) {
            return null;
        } else if (tempFile.isDirectory()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            // The exception is only printed, so callers see a null stream.
            e.printStackTrace();
        }
        return in;
    }

    /**
     * 文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File tempFile = new File(filePath);
        return tempFile.exists();
    }

    public static byte[] getSDByteArray(String filePath, int byteLen) {
        InputStream in = getSDStream(filePath);
        if (in == null) {
            return null;
        }
        byte[] buffer = null;
        try {
            int len;
            // A positive byteLen caps the read; otherwise available() sizes the buffer, falling
            // back to 1024 bytes when it reports zero.
            if (byteLen > 0) {
                len = byteLen;
            } else {
                len = in.available();
                if (len <= 0) {
                    len = 1024;
                }
            }
            buffer = new byte[len];
            int total = 0;
            int n;
            // Loops because one read may return fewer bytes than asked; stops when the buffer is
            // full or read returns zero or less.
            while (total < len && (n = in.read(buffer, total, len - total)) > 0) {
                total += n;
            }
            // Example: byteLen 100 on a 40-byte file reads 40 bytes and trims the buffer to length
            // 40.
            if (total < len) {
                buffer = Arrays.copyOf(buffer, total);
            }
        } catch (IOException e) {
            // If available() fails the result is null; if a later read fails, the full-length
            // buffer allocated so far is returned untrimmed.
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }
}
