/*
 * Draws colour data in passes: first the lookup table, then each further layer reading the
 * previous ring texture of mGLFramebuffer, then an optional pass that mixes the original back.
 * Layer textures load on the GL thread, either as soon as data is set or at the start of the next
 * draw, as dataChanged records. They are freed before each reload and in releaseProgram.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.IFilterGroup;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.filter.IFilterData;

import java.nio.FloatBuffer;

/**
 * A colour filter built from its data: layer 0 with mode 1 (params[0]) is a 64 or 512 lookup
 * table, later layers are blended through the composite group. With a framebuffer and a
 * composite group the layers chain, and a last pass mixes the original back in by the filter
 * alpha and keeps faces unfiltered when the filter skips faces. Without them only the table is
 * drawn. With no data the image passes through.
 */
public class DynamicColorFilter extends DefaultFilter {
    private final Lut64Or512Filter lutFilter;
    private final AlphaAndSkipFaceFilter alphaFilter;
    private CompositeFilterGroup compositeGroup;
    private IColorFilterRes filterRes;
    /**
     * One texture per data entry, 0 where an entry had no resource; its length follows the data.
     */
    private int[] layerTextures = new int[0];
    private boolean dataChanged;
    private boolean needInitAllBeforeDraw;
    private int filterAlpha = 100;

    public DynamicColorFilter(Context context) {
        super(context);
        lutFilter = new Lut64Or512Filter(context);
        alphaFilter = new AlphaAndSkipFaceFilter(context);
    }

    /**
     * With true, new data loads its layer textures at once (the caller is on the GL thread);
     * otherwise they load on the next draw.
     */
    public void setNeedInitAllBeforeDraw(boolean need) {
        needInitAllBeforeDraw = need;
    }

    public void setFilterData(IColorFilterRes res) {
        if (res != filterRes) {
            filterRes = res;
            dataChanged = true;
            if (needInitAllBeforeDraw) {
                loadLayers();
            }
        }
    }

    public void setFilterAlpha(int alpha) {
        filterAlpha = alpha;
    }

    void setFlip(int flipMode) {
        alphaFilter.setFlip(flipMode);
    }

    @Override
    public void setFilterGroups(IFilterGroup... groups) {
        // Only a CompositeFilterGroup in first place is kept; anything else leaves the group set
        // earlier, and with none the draw stops after the table.
        if (groups != null && groups.length > 0 && groups[0] instanceof CompositeFilterGroup) {
            compositeGroup = (CompositeFilterGroup) groups[0];
        }
    }

    @Override
    public void setViewSize(int width, int height) {
        // Child filters get the same size so their texel offsets match this filter.
        super.setViewSize(width, height);
        lutFilter.setViewSize(width, height);
        alphaFilter.setViewSize(width, height);
    }

    private void loadLayers() {
        dataChanged = false;
        // Old textures are freed first; GL ignores the zero entries.
        GLES20.glDeleteTextures(layerTextures.length, layerTextures, 0);
        IFilterData[] data = filterRes == null ? null : filterRes.getFilterData();
        layerTextures = new int[data == null ? 0 : data.length];
        for (int i = 0; i < layerTextures.length; i++) {
            if (data[i] == null || data[i].getRes() == null) continue;
            // The first value is the layer texture; for entry 0 the second becomes the table
            // filter's type.
            int[] info = getBitmapTextureIdAndSize(data[i].getRes(), 1);
            layerTextures[i] = info[0];
            if (i == 0) {
                lutFilter.setTableTextureId(info[0]);
                lutFilter.setTableType(info[1]);
            }
        }
    }

    private static int param(IFilterData data, int index, int def) {
        int[] params = data == null ? null : data.getParams();
        // Falls back to def when the entry, its params or the index is missing; params {2} asked
        // for index 1 gives def.
        return params != null && params.length > index ? params[index] : def;
    }

    @Override
    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int first, int vertexCount, int coordsPerVertex, int vertexStride,
                       float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        if (dataChanged) {
            // Deferred loading happens here, on the GL thread, before any layer texture is read.
            loadLayers();
        }
        IFilterData[] data = filterRes == null ? null : filterRes.getFilterData();
        // Mode defaults to 1 when layer 0 has no params, so plain table data still draws as a
        // table.
        if (data == null || layerTextures.length == 0 || param(data[0], 0, 1) != 1) {
            super.onDraw(mvpMatrix, vertexBuffer, first, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
            return;
        }
        lutFilter.onDraw(mvpMatrix, vertexBuffer, first, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, textureId, texStride);
        // Without a ring or a group only the table output remains.
        if (mGLFramebuffer == null || compositeGroup == null) {
            return;
        }
        for (int i = 1; i < data.length; i++) {
            // params[0] picks the blend filter (default 0) and params[1] its strength (default
            // 100).
            CompositeFilterGroup.CompositeFilter layer = (CompositeFilterGroup.CompositeFilter) compositeGroup.getFilterById(param(data[i], 0, 0));
            if (layer == null || layerTextures[i] == 0) continue;
            layer.setViewSize(mWidth, mHeight);
            layer.setLayer(layerTextures[i], param(data[i], 1, 100));
            // bindNext makes the last output the input: layer 1 reads what the table pass drew and
            // writes the next buffer, and so on down the data.
            mGLFramebuffer.bindNext(true);
            layer.onDraw(mvpMatrix, vertexBuffer, first, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, mGLFramebuffer.getPreviousTextureId(), texStride);
        }
        // Skipped at alpha 100 without face skipping, leaving the last layer's buffer as the
        // result.
        if (filterAlpha < 100 || filterRes.isSkipFace()) {
            mGLFramebuffer.bindNext(true);
            alphaFilter.setAlpha(filterAlpha / 100f);
            alphaFilter.setSkipFace(filterRes.isSkipFace());
            // The untouched input texture goes in as both ids, so the pass can blend against it.
            alphaFilter.setTextureIds(textureId, textureId);
            alphaFilter.onDraw(mvpMatrix, vertexBuffer, first, vertexCount, coordsPerVertex, vertexStride, texMatrix, texBuffer, mGLFramebuffer.getPreviousTextureId(), texStride);
        }
    }

    @Override
    public void releaseProgram() {
        super.releaseProgram();
        lutFilter.releaseProgram();
        alphaFilter.releaseProgram();
        GLES20.glDeleteTextures(layerTextures.length, layerTextures, 0);
        layerTextures = new int[0];
        // Clearing the data means the same object given again counts as new and is reloaded.
        filterRes = null;
    }
}
