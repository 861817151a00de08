/*
 * Applies one special effect to a frame in one of two modes, chosen by setSpecialEffectData.
 * Glitch data picks a single filter from the shared SpecialEffectsFilterGroup by its glitch type.
 * Error-style data is unpacked into base-filter and rect-map tables plus a frame timeline. onDraw
 * sends each frame to drawInternal or drawDownload according to errorStyleMode, and both fall back
 * to the plain parent draw whenever no effect filter runs. In error-style mode several filters are
 * chained through mGLFramebuffer, each pass reading the texture the previous pass left. A group
 * must be given through setFilterGroups before drawing, or every frame is drawn plain.
 */
package com.elnenor.gl.filter.specialeffects;

import android.content.Context;

import com.elnenor.gl.filter.base.IFilterGroup;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IBaseFiltersData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IErrorStyleData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IFrameMapData;
import com.elnenor.gl.filter.data.specialeffects.errorstyle.IRectMapData;
import com.elnenor.gl.filter.data.specialeffects.glitch.IGlitchData;

import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * 特效Filter
 */
public class SpecialEffectFilter extends SpecialEffectsBaseFilter
{
    /**
     * Source of effect filters by id; it stays null until setFilterGroups receives a
     * SpecialEffectsFilterGroup as its first argument, and releaseProgram drops it.
     */
    private SpecialEffectsFilterGroup filterGroup;

    //故障风格
    private HashMap<Integer, IBaseFiltersData> baseFiltersDataMap; //基础特效滤镜集合
    /**
     * Keys are consecutive positions 0..n-1 over the usable rect maps, not their positions in the
     * source list, and the frame maps' rect indexes look entries up by these keys.
     */
    private HashMap<Integer, IRectMapData> rectMapDataMap; //区域分割滤镜集合
    private boolean framesLoop;  //时间轴循环
    /**
     * Equals the number of frame maps; when it is 0 the timeline never yields a frame and only
     * base effects can draw.
     */
    private int frameMapCount; //时间轴长度
    /**
     * Advanced by one on each drawDownload call that reaches a frame map; it is not reset when the
     * same data object is set again.
     */
    private int frameIndex;  //时间轴当前下标
    /**
     * Selects drawDownload in onDraw; setErrorStyleData sets it and setGlitchId clears it.
     */
    private boolean errorStyleMode;  //是否为故障风格
    private IErrorStyleData errorStyleData; //故障风格数据

    //Glitch风格
    private int glitchId = -1;
    private IGlitchData glitchData; //glitch风格数据

    public SpecialEffectFilter(Context context)
    {
        super(context);
    }


    /**
     * 设置故障风格的总数据
     * @param errorStyleData
     * @return
     */
    private boolean setErrorStyleData(IErrorStyleData errorStyleData)
    {
        errorStyleMode = true; //设置为故障风格
        if(errorStyleData == null)
        {
            return false;
        }
        // Setting the same object again keeps the parsed tables and the current timeline position,
        // so re-applying the data does not restart the frame sequence.
        if(this.errorStyleData == errorStyleData)
        {
            return true;
        }
        this.errorStyleData = errorStyleData;
        //解析故障风格数据
        if(baseFiltersDataMap == null)
        {
            baseFiltersDataMap = new HashMap<>();
        }else {
            baseFiltersDataMap.clear();
        }
        // New data starts from its first frame and loops only if its flag, checked below, asks for
        // it.
        frameMapCount = 0;
        frameIndex = 0;
        framesLoop = false;
        if(rectMapDataMap == null)
        {
            rectMapDataMap = new HashMap<>();
        }else {
            rectMapDataMap.clear();
        }

        if(errorStyleData.getBaseFiltersData() != null)
        {
            for(IBaseFiltersData baseFiltersData: errorStyleData.getBaseFiltersData())
            {
                if(baseFiltersData == null)
                {
                    continue;
                }
                // Keyed by filter type, so a later entry with the same type replaces an earlier
                // one.
                baseFiltersDataMap.put(baseFiltersData.getFilterType(), baseFiltersData);
            }
        }
        if(errorStyleData.getFrameMapsData() != null)
        {
            frameMapCount = errorStyleData.getFrameMapsData().size();
        }
        // Looping needs at least one frame map; with none, framesLoop stays false and drawDownload
        // stops at its timeline check.
        if(frameMapCount != 0 && errorStyleData.getFramesLoop() == 1)
        {
            framesLoop = true;  //循环
        }
        if(errorStyleData.getRectMapsData() != null && !errorStyleData.getRectMapsData().isEmpty())
        {
            // Example: rect maps [A, null, B] give key 0 to A and key 1 to B; skipped entries do
            // not use up an index.
            int index = 0;
            for(IRectMapData rectMapData : errorStyleData.getRectMapsData())
            {
                if(rectMapData == null)
                {
                    continue;
                }
                // Entries without error-filter data are dropped, because drawDownload needs their
                // filter type to find a filter.
                if(rectMapData.getErrorFiltersData() == null)
                {
                    continue;
                }
                rectMapDataMap.put(index, rectMapData);
                index += 1;
            }
        }
        return true;
    }

    /**特效框的滤镜数据设置*/
    private boolean setGlitchId(int id)
    {
        errorStyleMode = false; //设置为Glitch风格
        glitchId = id;
        if(filterGroup != null)
        {
            // The id and mode are kept even when this returns false.
            return filterGroup.isValidId(glitchId);
        }
        // Without a group the id cannot be checked, so false is returned, though the id and mode
        // are still stored.
        return false;
    }

    /**特效框的算法实现*/
    public void drawInternal(float[] uvs, FloatBuffer uvBuffer, int uvOffset, int uvStride,
                             int vertextType, int countType,
                             float[] vertexs, FloatBuffer vertexBuffer,
                             int textureId, int samplerId)
    {
        /*
        取出的特效的Effects类型（数据），根据Effects类型，
        取出对应的Filter,然后为Filter设置数据，
        调用Filter的onDraw方法实现滤镜效果
         */
        if(filterGroup == null || glitchId == -1 || glitchData == null || mGLFramebuffer == null)
        {
            // Any missing piece (group, glitch id, glitch data or framebuffer) draws the input
            // unchanged through the parent.
            super.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
            return;
        }
        // Glitch types are used directly as group ids 1 to 6, while error-style filters add 10 or
        // 20 to their type.
        SpecialEffectsBaseFilter filter = (SpecialEffectsBaseFilter) filterGroup.getFilterById(glitchId);
        if(filter != null)
        {
            //数据设置给Filter
            filter.setGlitchData(glitchData);
            //外部时戳传递
            if(glitchData.isUseExtAnimTimeStamp())
            {
                // The external stamp overrides the filter's own clock for one calculateAnimTime
                // call, which then clears it.
                filter.setExtAnimTimeStamp(glitchData.getAnimTimeStamp());
            }
            //设置比例
            filter.setRatio(mWidth_Height_Ratio);
            //设置上方裁剪值
            filter.setUpCut(mUpCut);
            // The sub-filter gets this filter's ratio, top crop and framebuffer, so it renders
            // with the same geometry into the same target.
            filter.setFramebuffer(mGLFramebuffer);
            //调用Filter的onDraw方法
            filter.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
            if(glitchData.isNeedSaveAnimTimeStamp()){
                // Storing the filter's stamp in the data lets a later frame pass it back through
                // setExtAnimTimeStamp when isUseExtAnimTimeStamp is set.
                glitchData.setAnimTimeStamp(filter.getAnimTimeStamp());
            }
            return;
        }
        // The group returned no filter for this id, so the frame is drawn plain.
        super.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
    }

    /**特效框的算法实现*/
    public void drawDownload(float[] uvs, FloatBuffer uvBuffer, int uvOffset, int uvStride,
                             int vertextType, int countType,
                             float[] vertexs, FloatBuffer vertexBuffer,
                             int textureId, int samplerId)
    {
        /*
        拿到特效的框(数据)，
        遍历特效的框(数据)，取到对应的Filter和数据，
        然后为Filter设置数据，调用Filter的onDraw 实现滤镜效果

         */
        if(filterGroup == null || mGLFramebuffer == null)
        {
            // Without a group or a framebuffer, no effect pass can run.
            super.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
            return;
        }
        // Nothing to apply, which includes the state after releaseProgram has nulled both tables,
        // so the frame is drawn plain.
        if( (baseFiltersDataMap == null || baseFiltersDataMap.isEmpty())
            && (rectMapDataMap == null || rectMapDataMap.isEmpty())
        )
        {
            super.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
            return;
        }

        // Counts passes drawn this frame; it decides whether a pass must read the previous pass's
        // output and whether the plain fallback is still needed.
        int filterCount = 0;
        //基础效果的处理（滤镜Id = 类型 + 10）
        if(baseFiltersDataMap != null)
        {
            // Base effects run in HashMap iteration order, not list order, and each one chains
            // onto the output of the one before.
            for (HashMap.Entry<Integer, IBaseFiltersData> entry : baseFiltersDataMap.entrySet())
            {
                // Id is type plus 10; for example, type 1 gives 11, which the group builds as the
                // lookup-table filter.
                SpecialEffectsBaseFilter  filter= (SpecialEffectsBaseFilter) filterGroup.getFilterById(10 + entry.getKey());
                if(filter == null)
                {
                    continue;
                }
                initBufferAndTexture(mGLFramebuffer, textureId);
                if(filterCount > 0)
                {
                    // From the second pass on, after bindNext(true), the texture the framebuffer
                    // reports as previous becomes this pass's input.
                    mGLFramebuffer.bindNext(true);
                    textureId = mGLFramebuffer.getPreviousTextureId();
                }
                filter.setRatio(mWidth_Height_Ratio);
                filter.setErrorStyleSubData(errorStyleData.getId(), entry.getValue());
                filter.setFramebuffer(mGLFramebuffer);
                filter.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
                filterCount += 1;
            }
        }

        //区域分割效果的处理
        if(frameIndex >= frameMapCount)
        {
            // Example: with 3 frame maps and looping, successive calls use frames 0, 1, 2, 0, 1;
            // without looping they use 0, 1, 2, and after that only the base effects draw.
            if(framesLoop)
            {
                frameIndex = 0;
            }else {
                if(filterCount == 0)
                {
                    // The timeline has ended and no base filter drew, so the frame is drawn plain.
                    super.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
                }
                return;
            }
        }
        if(frameMapCount > 0)
        {
            // Post-increment moves the timeline on for the next call.
            IFrameMapData frameMapData = errorStyleData.getFrameMapsData().get(frameIndex++);
            int[] rectIndexs = frameMapData.getRectMapIndexes();
            // A frame map with a null index array counts as an empty frame.
            int rectMapCount = rectIndexs == null ? 0 : rectIndexs.length;
            int rectMapIndex = 0;  //当前区域映射滤镜的处理下标
            boolean empty = rectMapCount == 0; //空帧数据

            // An empty frame returns at once, drawing plainly when no base filter drew.
            if(empty)
            {
                if(filterCount == 0)
                {
                    super.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
                }
                return;
            }
            for(int i = 0; i < rectMapCount; i++)
            {
                // Indexes past the table are skipped; a negative index finds no key and is skipped
                // by the null check below.
                if(rectIndexs[i] >= rectMapDataMap.size())
                {
                    continue;
                }
                IRectMapData rectMapData = rectMapDataMap.get(rectIndexs[i]);
                if(rectMapData == null)
                {
                    continue;
                }
                if(rectMapData.getErrorFiltersData() == null)
                {
                    continue;
                }
                //区域滤镜Id = 类型 + 20
                SpecialEffectsBaseFilter filter = (SpecialEffectsBaseFilter) filterGroup.getFilterById(rectMapData.getErrorFiltersData().getFilterType() + 20);
                if(filter == null)
                {
                    continue;
                }
                // True once any pass, base or rect, has drawn this frame, so only the very first
                // pass reads the original texture. Example: one base filter followed by two rects
                // means the first rect already chains, because filterCount is 1.
                if(( rectMapIndex == 0 && filterCount > 0) || rectMapIndex > 0)
                {
                    mGLFramebuffer.bindNext(true);
                    textureId = mGLFramebuffer.getPreviousTextureId();
                }
                initBufferAndTexture(mGLFramebuffer, textureId);
                filter.setRatio(mWidth_Height_Ratio);
                filter.setErrorStyleSubData(errorStyleData.getId(), rectMapData);
                filter.setFramebuffer(mGLFramebuffer);
                filter.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
                rectMapIndex += 1;
                filterCount += 1;
            }
        }
        // Reached with 0 when every rect entry was skipped and no base filter ran.
        if(filterCount == 0)
        {
            super.onDraw(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
        }
    }

    @Override
    public void onDraw(float[] uvs, FloatBuffer uvBuffer, int uvOffset, int uvStride,
                         int vertextType, int countType,
                         float[] vertexs, FloatBuffer vertexBuffer,
                         int textureId, int samplerId)
    {
        // The mode comes from the last setSpecialEffectData call; before any call it is false, and
        // drawInternal then draws plain because glitch data is null.
        if(errorStyleMode)
        {
            drawDownload(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
        }else {
            drawInternal(uvs, uvBuffer, uvOffset, uvStride, vertextType, countType, vertexs, vertexBuffer, textureId, samplerId);
        }
    }

    /**释放当前使用的特效框的滤镜*/
    @Override
    public void releaseProgram()
    {
        // Only references are dropped here; the group is not released, and the mode flag and
        // timeline position keep their values.
        super.releaseProgram();
        if(filterGroup != null)
        {
            filterGroup = null;
        }
        if(baseFiltersDataMap != null)
        {
            baseFiltersDataMap.clear();
            baseFiltersDataMap = null;
        }
        if(rectMapDataMap != null)
        {
            rectMapDataMap.clear();
            rectMapDataMap = null;
        }
        errorStyleData = null;
        glitchData = null;
    }

    /**设置特效滤镜组*/
    @Override
    public void setFilterGroups(IFilterGroup... group)
    {
        if(group != null && group.length>0){
            // Only the first group is looked at, and only if it is a SpecialEffectsFilterGroup;
            // otherwise the current group is kept.
            if(group[0] instanceof SpecialEffectsFilterGroup)
            {
                this.filterGroup = (SpecialEffectsFilterGroup) group[0];
            }
        }
    }

    /**
     * 设置特效数据：类型为1时为故障风格数据，否则为Glitch数据（索引为glitchData.getGlitchType()，
     * 去SpecialEffectsFilterGroup获取对应索引的Filter）
     * @param specialEffectData
     * @return
     */
    public boolean setSpecialEffectData(ISpecialEffectData specialEffectData)
    {
        if(specialEffectData == null)
        {
            return false;
        }
        // Type 1 is error style; every other type is cast to glitch data, and the other mode's
        // data is cleared.
        if(specialEffectData.getEffectType() == 1)
        {
            glitchData = null;
            return setErrorStyleData((IErrorStyleData)specialEffectData);
        }
        errorStyleData = null;
        glitchData = (IGlitchData)specialEffectData;
        // Returns false when no group is set or the glitch type is not an id the group supports.
        return setGlitchId(glitchData.getGlitchType());
    }
}
