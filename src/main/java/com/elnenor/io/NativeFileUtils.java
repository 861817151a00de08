/*
 * Loads the native library "sf" when the class first initializes and exposes its native methods.
 * Java wrappers open an input from a raw resource, a file path or an app asset, pass it to the
 * native df or df0, and close the streams afterward. Every method except ncInit and init is static
 * synchronized, so no two of them run at the same time; init only forwards its context to i. The
 * wrappers never throw: failures are printed and reported as null or false.
 */
package com.elnenor.io;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class NativeFileUtils {
    static
    {
        // Runs once during class initialization. If the library cannot be loaded, the error
        // surfaces at the first use of the class.
        System.loadLibrary("sf");
    }
    /**
     * Has an empty body; calling it only forces the class, and so the library load, to initialize.
     */
    public static void ncInit()
    {
    }
    public static synchronized native byte[] df(InputStream src);

    /**
     * Opens raw resource resId and returns df's result for it. If opening or df throws, the result
     * is null. The stream is closed whenever it was opened.
     */
    public static synchronized byte[] df2(Context context, @RawRes int resId)
    {
        byte[] out = null;
        InputStream in = null;
        try
        {
            in = context.getResources().openRawResource(resId);
            out = df(in);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        return out;
    }

    /**
     * Same as df2, but reads from a file path. A missing file throws FileNotFoundException, which
     * is caught here and yields null.
     */
    public static synchronized byte[] df3(String filePath)
    {
        byte[] out = null;
        InputStream in = null;
        try
        {
            in = new FileInputStream(filePath);
            out = df(in);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        return out;
    }

    public static synchronized boolean df5(String srcPath, String dstPath)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(srcPath);
            // Opening the destination creates or truncates it, so this happens before df0 runs,
            // even if df0 later fails.
            out = new FileOutputStream(dstPath);
            // Returning from inside try still runs the finally block, so both streams are closed
            // after df0 returns.
            return df0(in, out);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            if(out != null)
            {
                try
                {
                    out.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening a stream, or df0 itself, throws.
        return false;
    }

    public static synchronized native boolean df0(InputStream src, OutputStream dst);

    /**
     * src may be a file path or a "file:///android_asset/" path
     */
    public static synchronized boolean df6(Context context, String src, String dst)
    {
        // Null or empty paths return false before any file is opened.
        if(TextUtils.isEmpty(src) || TextUtils.isEmpty(dst))
        {
            return false;
        }
        boolean ok = false;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Asset paths need a non-null context. With a null context, the prefixed string is
            // opened as a plain file path instead.
            if(src.startsWith("file:///android_asset/") && context != null)
            {
                in = context.getAssets().open(src.replace("file:///android_asset/", ""));
            }
            else
            {
                in = new FileInputStream(src);
            }
            out = new FileOutputStream(dst);
            // ok stays false if anything before this line throws.
            ok = df0(in, out);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            if(out != null)
            {
                try
                {
                    out.close();
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }
    public static synchronized native String b(Context context);

    public static synchronized native void i(Context context);

    public static void init(Context context)
    {
        i(context);
    }
    public static synchronized native int g1();
    public static synchronized native long g2();
    public static synchronized native boolean g3();
    public static synchronized native boolean i0(Object obj);
    public static synchronized native boolean c(Context context);

    public static synchronized native void s1(int value);
    public static synchronized native void s2(long value);
    public static synchronized native void s3(boolean value);
}
