/*
 * Static helpers for zip archives. readZipEntry reads one named entry into a byte array. It takes
 * the entry from a zip file on disk when the path exists, and otherwise treats the path as an
 * asset name. Both readers return null when the entry is absent or any exception occurs. unzip
 * extracts every entry of a zip file on disk under a target directory, creating folders as needed
 * and replacing existing files, and unlike the readers it lets exceptions reach the caller.
 */
package app.zip;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils
{
    public static byte[] readZipEntry(Context context, String zip_path, String file_path)
    {
        // A null or empty zip path returns null before any storage or asset access.
        if(zip_path != null && zip_path.length() != 0)
        {
            File file = new File(zip_path);
            // A path that exists on disk wins; otherwise it is opened as an asset, e.g.
            // "themes/a.zip" with no such file is read through AssetManager.
            return file.exists() ? readEntryFromFile(zip_path, file_path) : readEntryFromAssets(context, zip_path, file_path);
        }
        else
        {
            return null;
        }
    }

    /**
     * An asset is opened as a stream rather than a file path, so ZipInputStream is used and
     * entries are scanned in archive order.
     */
    private static byte[] readEntryFromAssets(Context context, String zip_path, String file_path)
    {
        ZipInputStream zin = null;
        ByteArrayOutputStream output = null;
        AssetManager am = context.getAssets();
        try
        {
            byte[] data = null;
            InputStream input = am.open(zip_path);
            zin = new ZipInputStream(input);
            ZipEntry entry = null;
            while((entry = zin.getNextEntry()) != null)
            {
                // Names must match exactly, including folders and case, e.g. "img/a.png"; the
                // first match ends the scan.
                if(entry.getName().equals(file_path))
                {
                    // Starts at 100 KB and grows as needed; the 8 KB array only sets the chunk
                    // size per read.
                    output = new ByteArrayOutputStream(100 * 1024);

                    int len = 0;
                    byte[] buffer = new byte[8 * 1024];
                    // On a ZipInputStream, read returns -1 at the end of the current entry, so
                    // only this entry's bytes are copied.
                    while((len = zin.read(buffer)) != -1)
                    {
                        output.write(buffer, 0, len);
                    }

                    data = output.toByteArray();

                    break;
                }
            }
            // Still null when no entry name matched.
            return data;
        }
        catch(Exception e)
        {
            // Any failure, such as a missing asset or a corrupt archive, is printed, and the
            // method falls through to return null after the finally block.
            e.printStackTrace();
        }
        finally
        {
            // Closing the ZipInputStream also closes the asset stream it wraps.
            if(zin != null)
            {
                try
                {
                    zin.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            if(output != null)
            {
                try
                {
                    output.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * ZipFile gives the entry list up front; entries are walked until the first exact name match,
     * and only that entry's stream is opened.
     */
    private static byte[] readEntryFromFile(String zip_path, String file_path)
    {
        InputStream input = null;
        ByteArrayOutputStream output = null;
        ZipFile file = null;
        try
        {
            byte[] data = null;

            file = new ZipFile(zip_path);
            Enumeration<? extends ZipEntry> it = file.entries();
            while(it.hasMoreElements())
            {
                ZipEntry entry = it.nextElement();
                if(entry.getName().equals(file_path))
                {
                    output = new ByteArrayOutputStream(100 * 1024);
                    // This stream is closed in the finally block before the ZipFile itself.
                    input = file.getInputStream(entry);

                    int len = 0;
                    byte[] buffer = new byte[8 * 1024];
                    while((len = input.read(buffer)) != -1)
                    {
                        output.write(buffer, 0, len);
                    }

                    data = output.toByteArray();

                    break;
                }
            }

            return data;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            if(file != null)
            {
                try
                {
                    file.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            if(output != null)
            {
                try
                {
                    output.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 解压zip到指定目录
     * @throws Exception
     * @zipPath 要解压的目标zip文件
     * @descDir 指定解压目录
     * @isReplace 是否在压缩文件里面创建同名文件夹
     **/
    public static void unzip(String zipPath, String descDir, boolean isReplace)
            throws Exception
    {
        // A null or empty zip path or target directory makes the call return without doing
        // anything.
        if(!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(descDir))
        {
            File zipFile = new File(zipPath);

            // With isReplace, files go into a folder named after the zip without its extension,
            // e.g. "/data/t/theme.zip" and "/data/out" give "/data/out/theme".
            if(isReplace)
            {
                String name = zipFile.getName();
                if(!TextUtils.isEmpty(name))
                {
                    name = name.substring(0, name.lastIndexOf("."));
                }
                descDir += File.separator + name;
            }

            File dir = new File(descDir);
            if(!dir.exists() || !dir.isDirectory())
            {
                dir.mkdirs();
            }

            ZipFile zip = new ZipFile(zipFile);
            Enumeration<?> entries = zip.entries();
            ZipEntry entry = null;

            // 缓冲区
            byte[] buffer = new byte[1024];
            // 接收读取的数据大小
            int readLength = 0;

            while(entries.hasMoreElements())
            {
                entry = (ZipEntry)entries.nextElement();

                // The entry name is joined to descDir as given, not to its canonical form; the
                // canonical form is used only in the check below.
                String outPath = descDir + File.separator + entry.getName();

                // 跳过会解压到目标目录之外的条目
                if(!new File(outPath).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                {
                    // For descDir "/data/out", entry "a/b.txt" resolves to /data/out/a/b.txt and
                    // is kept, while "../x.txt" resolves to /data/x.txt and is skipped. The added
                    // separator keeps a sibling such as /data/out2 from passing the prefix test.
                    continue;
                }

                // The parent is everything before the last separator; a folder entry "a/" ends in
                // a separator, so d_path is the folder itself, e.g. /data/out/a.
                int index = outPath.lastIndexOf(File.separator);
                String d_path = "";
                if(index != -1)
                {
                    d_path = outPath.substring(0, index);
                }

                File file_dir = new File(d_path);
                if(!file_dir.exists() || !file_dir.isDirectory())
                {
                    file_dir.mkdirs();
                }

                File o_file = new File(outPath);
                // Folder entries have just been created as d_path and hold no data to write.
                if(o_file.isDirectory())
                {
                    continue;
                }
                else
                {
                    // An existing file at the target is deleted first, so the entry's content
                    // replaces it.
                    if(o_file.exists())
                    {
                        o_file.delete();
                    }
                }

                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(o_file));
                BufferedInputStream in = new BufferedInputStream(zip.getInputStream(entry));

                // Copies in 1 KB chunks until the entry's stream reports its end.
                while((readLength = in.read(buffer, 0, buffer.length)) != -1)
                {
                    out.write(buffer, 0, readLength);
                }
                out.flush();

                in.close();
                out.close();
            }

            zip.close();
        }
    }
}
