/*
 * Saves and restores one object as JSON text in a file through Gson. Failures are printed and
 * reported as null or false rather than thrown.
 */
package com.elnenor.utils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonFileUtils {

    /**
     * 读json
     *
     * @param path json文件路径
     * @return bean
     */
    public static Object readJson(String path, Object bean) {
        // bean only supplies a runtime class for Gson, and the result is a new object rather than
        // bean filled in. A missing or empty file returns null, and so does any read or parse
        // error or a null bean.
        BufferedReader buffer = null;
        Object object = null;
        File file = new File(path);
        if (file.exists()) {
            StringBuilder builder = new StringBuilder();
            try {
                buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;
                // readLine drops line breaks, so lines are joined directly; valid JSON still
                // parses because raw line breaks only sit between tokens.
                while ((line = buffer.readLine()) != null) {
                    builder.append(line);
                }
                if (builder.length() > 0) {
                    object = new Gson().fromJson(builder.toString(), bean.getClass());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(buffer);
            }
        }
        return object;
    }

    /**
     * 写json
     */
    public static boolean writeJson(String path, Object bean) {
        // Overwrites the whole file with Gson's output in the platform default charset. The result
        // is true only when both the write and the close succeed. If the parent directory is
        // missing, createNewFile fails, the stream cannot open and false is returned.
        String json = new Gson().toJson(bean);
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(json.getBytes());
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(stream);
        }
        return false;
    }
}
