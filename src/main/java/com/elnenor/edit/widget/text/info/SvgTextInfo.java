/*
 * Draws a layer from an SVG or bitmap file, or from a sequence of frame-sheet images described by
 * frameArray. prepareFrame sums frame lengths to find the frame covering a time and asks
 * BitmapCache to load its image. The loader callback stores that image in cachedDrawable and its
 * region in currentCell, which getDrawable and getCurrentCell hand to the renderer. For SVG files,
 * tint, opacity and shadow are applied while the Picture is built, so reloadDrawable must run
 * after they change. Total duration is the larger of the keyframe duration and the sum of frame
 * lengths.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.text.TextUtils;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.elnenor.edit.widget.text.androidsvg.SvgShadow;
import layergroup.ColorUtils2;
import com.elnenor.utils.FileUtils;

import java.io.File;

import app.asset.AssetLoader;
import color.ColorParser;
import app.imagecache.BitmapCache;
import app.imagecache.FrameCache;
import app.imagecache.Region;
import util2.FileUtil;

public class SvgTextInfo extends TextStyle {

    /**
     * 帧数据
     */
    public FrameCache[] frameArray;
    /**
     * Set by the load callback to the region of the frame now shown. The renderer cuts this region
     * out of cachedDrawable.
     */
    public Region currentCell; //当前帧
    /**
     * When set, every SVG element's fill is forced to this color through CSS. The renderer also
     * uses it as an SRC_IN filter on bitmaps.
     */
    public Integer tintColor;
    /**
     * Holds a Bitmap or a Picture. getDrawable returns it before loading anything, and
     * prepareFrame clears it before requesting a frame.
     */
    public Object cachedDrawable;
    /**
     * Filled only when loadDrawable is called with cache true. Once set, it is reused only by
     * calls that also pass cache true.
     */
    protected byte[] rawBytes; //降低读取操作
    public float paddingX;
    public float paddingY;

    /**
     * Calls clearCache on each non-null FrameCache. It runs from the load callback just before the
     * new bitmap is stored.
     */
    private void preloadFrames() {
        if (frameArray != null) {
            int len = frameArray.length;
            for (int i = 0; i < len; i++) {
                FrameCache frameCache = frameArray[i];
                if (frameCache != null) {
                    frameCache.clearCache();
                }
            }
        }
    }

    @Override
    protected boolean prepareFrame(Context context, long time, long duration, int width, int height) {
        // Full alpha each call, since no keyframe supplies one on this path.
        alpha = 255;
        long total = 0;
        boolean busy = false;
        if (frameArray != null) {
            cachedDrawable = null;
            // Each frame's index is treated as a length. The running total gives each frame's end,
            // and the frame whose [total - index, total) holds time is chosen. With lengths 40, 40
            // and 80, time 100 falls in 80..160 and picks j = 2.
            for (int i = 0; i < frameArray.length; i++) {
                if (frameArray[i] != null) {
                    for (int j = 0; j < frameArray[i].frames.length; j++) {
                        total += frameArray[i].frames[j].index;
                        if (time >= (total - frameArray[i].frames[j].index) && time < total) { //预处理当前帧的图片
                            String filePath = resolvePath(frameArray[i].name);
                            // Packs the path, animation index and frame index, separated by
                            // newlines. onLoaded splits them back out to find the cell.
                            final String key = filePath + "\n" + i + "\n" + j;
                            // The loader is installed on the shared BitmapCache instance, and its
                            // callbacks act on this layer. It decodes with neither result nor byte
                            // caching, so rawBytes stays out of frame loads.
                            BitmapCache.getInstance().setLoader(new BitmapCache.BitmapLoader() {

                                @Override
                                public Bitmap loadBitmap(Context context, String path) {
                                    return (Bitmap) loadDrawable(context, path, false, false);
                                }

                                @Override
                                public void onLoaded(String filePath, Bitmap bitmap) {
                                    if (!TextUtils.isEmpty(key)) {
                                        String[] split = key.split("\n");
                                        int animationIndex = Integer.parseInt(split[1]);
                                        int frameIndex = Integer.parseInt(split[2]);
                                        preloadFrames();
                                        cachedDrawable = bitmap;
                                        currentCell = frameArray[animationIndex].getFrame(frameIndex);
                                    }
                                }
                            });
                            BitmapCache.getInstance().load(context, key, filePath);
                            // The first matching frame stops both loops. The method returns true
                            // only when a load was requested, and false when time lies past every
                            // frame or frameArray is null.
                            busy = true;
                            break;
                        }
                    }
                }

                if (busy) {
                    break;
                }
            }
        }
        return busy;
    }


    @Override
    public long getTotalDuration() {
        // getFrameListDuration is at least 40, so even a layer with no frames reports a duration.
        long duration = getFrameListDuration();
        long len = this.computeTotalLength();
        return (duration < len) ? len : duration;
    }

    private long computeTotalLength() {
        long total = 0;
        if (frameArray != null) {
            for (int i = 0; i < frameArray.length; i++) {
                if (frameArray[i] != null && frameArray[i].frames != null) {
                    for (int j = 0; j < frameArray[i].frames.length; j++) {
                        total += frameArray[i].frames[j].index;
                    }
                }
            }
        }
        // loopType 0 adds one 40 ms frame. Lengths 40, 40 and 80 give 160 + 40 = 200.
        if (loopType == 0) {
            total += 40;//补1个开头的帧动画
        }

        return total;
    }

    @Override
    protected boolean hasExtraSource() {
        // A frame sheet counts as a source, so update runs in play mode 0 without keyframes.
        return ((frameArray != null && frameArray.length > 0) || super.hasExtraSource());
    }

    public Object getDrawable(Context context) {
        // A drawable stored by an earlier load or by the frame callback is returned as it is.
        if (cachedDrawable != null) {
            return cachedDrawable;
        }

        boolean result = true;
        boolean cache = false;
        final String filePath;
        // An SVG with keyframes is not kept in cachedDrawable (result false). Only its bytes are
        // cached, so each call re-renders it with the current alpha from memory instead of reading
        // the file again.
        if (!TextUtils.isEmpty((filePath = resolvePath(fileSpec)))
                && filePath.endsWith(".svg")
                && hasFrames()) {
            result = false;
            cache = true;
        }

        // filePath is null when it cannot be resolved, and loadDrawable then returns null.
        return loadDrawable(context, filePath, result, cache);
    }

    /**
     * result decides whether the drawable is stored in cachedDrawable. cache decides whether raw
     * bytes are reused and stored.
     */
    public Object loadDrawable(Context context, String filePath, boolean result, boolean cache) {
        Object draw = null;
        if (!TextUtils.isEmpty(filePath)) {
            byte[] bytes = cache ? rawBytes : null;
            if (bytes == null) {
                // An existing file is read from disk. Otherwise a relative path is read from
                // assets, and an absolute path that does not exist leaves bytes null.
                if (FileUtil.isFileExists(filePath)) { //本地文件路径
                    bytes = FileUtil.readFileBytes(filePath);
                } else if (!filePath.startsWith("/"))// assets路径
                {
                    bytes = AssetLoader.readAsset(context, filePath);
                }

                if (cache) {
                    // Even null is stored, so a failed read is tried again next time.
                    rawBytes = bytes;
                }
            }

            if (bytes != null && bytes.length > 0) {
                if (filePath.endsWith(".svg")) {
                    int argb = ColorParser.parse(shadowColor);
                    try {
                        SVG svg = SVG.getFromString(new String(bytes));
                        RenderOptions renderOptions = new RenderOptions();
                        StringBuffer styleBuilder = new StringBuffer();
                        if (tintColor != null) {
                            styleBuilder.append("*{")
                                    .append("fill: ")
                                    .append(ColorUtils2.toCssColor(tintColor))
                                    .append(";")
                                    .append("}");

                        }
                        // Opacity in CSS is 0..1. Opacity 1 and alpha 128 give 128 / 255 ≈ 0.502.
                        styleBuilder.append("svg{")
                                .append("opacity: ")
                                .append(opacity * alpha / 255f)// ranged from 0 to 1
                                .append(";")
                                .append("}");

                        renderOptions.css(styleBuilder.toString());
                        // The shadow color is blended using opacity * alpha, so the shadow fades
                        // with the layer.
                        draw = SvgShadow.render(svg.renderToPicture(renderOptions), shadowDx, shadowDy, shadowRadius, ColorParser
                                .blend((int) (opacity * alpha), argb, shadowColor));
                    } catch (SVGParseException e) {
                        // A parse failure leaves draw null, so nothing is drawn and null is cached
                        // when result is true.
                        e.printStackTrace();
                    }
                } else {
                    // Any other extension is decoded as a bitmap.
                    draw = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }

                if (result) {
                    cachedDrawable = draw;
                }
            }
        }
        return draw;
    }

    public int[] getSize(Context context) {
        // A new array is made each call. It stays (0, 0) when nothing can be loaded, which makes
        // layout skip the layer.
        int[] size = new int[2];
        if (frameArray != null && frameArray.length > 0) {
            FrameCache cache = frameArray[0];
            if (cache != null && cache.frames != null) {
                size[0] = cache.frames[0].width;
                size[1] = cache.frames[0].height;
            }
        } else {
            Object draw = getDrawable(context);
            if (draw instanceof Bitmap) {
                size[0] = ((Bitmap) draw).getWidth();
                size[1] = ((Bitmap) draw).getHeight();
            } else if (draw instanceof Picture) {
                size[0] = ((Picture) draw).getWidth();
                size[1] = ((Picture) draw).getHeight();
            }
        }

        return size;
    }

    public Region getCurrentCell() {
        return currentCell;
    }

    protected String resolvePath(String name) {
        // An existing file path is used as it is. Otherwise the name is joined to folderPath, and
        // the result is null when neither works.
        if (FileUtils.isExistingFile(name)) {
            return name;
        } else if (!TextUtils.isEmpty(folderPath)) {
            return folderPath + File.separator + name;
        }

        return null;
    }

    public void reloadDrawable(Context context) {
        // Only a Picture is dropped, because tint, opacity and shadow are applied when it is
        // built. A cached bitmap frame is kept.
        if (cachedDrawable instanceof Picture) {
            cachedDrawable = null;
        }
        getDrawable(context);
    }
}
