/*
 * Loads and caches an image for a text layer, choosing the decoder by file extension. loadDrawable
 * joins the image name to a folder; for .svg it reads bytes from the file system or assets, keeps
 * them in svgBytes, parses them with a tint derived from alpha and opacity, and stores a Picture
 * shifted so its content starts at the origin. A .9.png becomes a NinePatchDrawable, and any other
 * path is decoded to a Bitmap. The result sits in cachedDrawable and is reused on later calls,
 * except that an SVG is re-parsed on every call while hasFrames() is true. The total duration is
 * just this layer's own duration.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import app.asset.AssetLoader;
import color.ColorParser;
import cn.garmevio.ninepatch.NinePatchChunk;
import cn.garmevio.ninepatch.NinePatchResult;
import cn.garmevio.svg.ParsedSvg;
import cn.garmevio.svg.SVGParser;
import util2.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TextImageLayer extends BaseTextInfo {
    public String imageName;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    /**
     * Holds a Picture, NinePatchDrawable or Bitmap depending on the extension; while it is null
     * the next loadDrawable call tries to load again.
     */
    public Object cachedDrawable;
    /**
     * Raw SVG contents kept after the first successful read so re-parsing reuses them instead of
     * reading storage again; nothing here clears it.
     */
    private byte[] svgBytes;
    public boolean fillHorizontal = false;
    public boolean fillVertical = false;
    public float paddingBottom;

    @Override
    public long getTotalDuration() {
        return this.getDuration();
    }

    // 按文件类型加载：svg 得到 Picture，.9.png 得到 NinePatchDrawable，其余为 Bitmap
    public Object loadDrawable(Context context, String folderPath) {
        // Null when either the folder or the image name is empty, in which case nothing is loaded
        // and the current cache is returned unchanged.
        String fullPath = joinPath(this.imageName, folderPath);

        // While hasFrames() is true the SVG cache is dropped so it is parsed again with the
        // current alpha and opacity on each call.
        if (this.hasFrames() && !TextUtils.isEmpty(fullPath) && fullPath.endsWith(".svg")) {
            cachedDrawable = null;
        }
        // 加载图片
        if (this.cachedDrawable == null && !TextUtils.isEmpty(fullPath)) {
            if (fullPath.endsWith(".svg")) {
                byte[] bytes = svgBytes;
                if (bytes == null) {
                    // A file on disk takes priority; otherwise the same path is looked up as an
                    // asset.
                    bytes = FileUtil.isFileExists(fullPath) ? FileUtil.readBytes(fullPath) : AssetLoader.readAsset(context, fullPath);
                    svgBytes = bytes;
                }
                if (bytes != null && bytes.length > 0) {
                    try {
                        // The product is truncated to an int, so alpha 255 with opacity 0.5 gives
                        // 127.5 and then 127, which then goes through ColorParser.applyAlpha with
                        // -1 before reaching the parser.
                        int color = (int) (this.alpha * this.opacity);
                        color = ColorParser.applyAlpha(color, -1);
                        ParsedSvg svg = SVGParser.parse(new String(bytes), null, color, true, null);
                        RectF bounds = svg.getBounds();
                        cachedDrawable = svg.getPicture();

                        // 内容不在原点时重新录制一份平移后的 Picture
                        if (bounds != null && (bounds.left != 0.0F || bounds.top != 0.0F)) {
                            Picture pic = new Picture();
                            Canvas c = pic.beginRecording(svg.getPicture().getWidth(), svg.getPicture().getHeight());
                            c.translate(-bounds.left, -bounds.top);
                            svg.getPicture().draw(c);
                            cachedDrawable = pic;
                            pic.endRecording();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            } else if (fullPath.endsWith(".9.png")) {
                InputStream in = null;
                if (FileUtil.isFileExists(fullPath)) in = FileUtil.openFileInput(fullPath);
                else in = FileUtil.openAsset(context, fullPath);

                if (in != null) {
                    // The stream is decoded at density 160; a null chunk leaves the cache empty,
                    // but the stream is still closed below.
                    NinePatchResult chunk = NinePatchChunk.createChunkFromRawBitmap(context, in, 160);
                    if (chunk != null) {
                        NinePatchDrawable draw = chunk.createDrawable(context.getResources(), null);
                        draw.setDither(true);
                        draw.setFilterBitmap(true);
                        cachedDrawable = draw;
                    }

                    try {
                        in.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            } else {
                // Only the file system is tried here, unlike the two branches above; decodeFile
                // yields null when the file is missing or cannot be decoded.
                this.cachedDrawable = BitmapFactory.decodeFile(fullPath);
            }
        }

        return cachedDrawable;
    }

    /**
     * The file name comes first, so ("bg.png", "/data/tpl") gives "/data/tpl/bg.png"; a null or
     * empty argument gives null.
     */
    protected String joinPath(String fileName, String folderPath) {
        return !TextUtils.isEmpty(folderPath) && !TextUtils.isEmpty(fileName) ? folderPath + File.separator + fileName : null;
    }
}
