/*
 * Holds every edit applied to one picture: second-contribution settings, decorations, face
 * shaping, filter, adjustment values, clip and heighten steps, cached bitmaps and draft details,
 * mostly through plain getters and setters. @SerializedName fields name their Gson keys. The
 * transient fields (decorations, filter, adjust position, last operation type and both bitmaps)
 * are skipped by Java serialization and by Gson, so they are lost on a save and load. clone makes
 * a snapshot with its own copies of most nested objects, while the bitmaps, the face-shape map and
 * the acne list stay shared.
 */
package com.elnenor.imgedit.data;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.edit.resBean.AcneInfo;
import com.elnenor.edit.resBean.FaceShapeInfo;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.edit.widget.clip.MyClipView;
import com.elnenor.imgedit.widget.CurveView2;
import com.elnenor.resource.FilterRes;
import com.google.gson.annotations.SerializedName;

import layergroup.LayerGroup;
import layergroup.ShapeExeGroup;
import shape.ShapeExeBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记录图片应用过的数据
 */
public class ImgData implements Serializable, Cloneable
{

    /**
     * The fixed value lets Java serialization keep reading stored instances after compatible field
     * changes.
     */
    private static final long serialVersionUID = -6273043906627621978L;

    //----------------做二次贡献基础数据----------------
    /**
     * 是否允许二次贡献
     */
    @SerializedName("isAllowSecondContribute")
    private int isAllowSecondContribute = 1;
    /**
     * 图片的显示模式
     */
    @SerializedName("microMode")
    private int mMicroMode = 2;
    /**
     * 原始图片的本地保存路径。
     */
    @SerializedName("originalPath")
    private String mOriginalPath;

    //----------------饰品部分----------------
    //饰品相关信息
    private transient List<CanvasItem> mShapeExes;

    /**
     * 水印的ID
     */
    @SerializedName("waterMarkID")
    private String mWaterMarkID;
    /**
     * 美形相关信息
     */
    @SerializedName("faceShapeMap")
    private HashMap<Integer, FaceShapeInfo> mFaceShapeMap;
    @SerializedName("acneList")
    private ArrayList<AcneInfo> mAcneList;
    //----------------滤镜部分----------------

    /**
     * 滤镜的配置信息
     */
    private transient FilterRes mFilterRes;

    //----------------调节部分----------------
    /**
     * 调节的恢复标识
     */
    private transient int mAdjustPos;
    /**
     * 亮度
     */
    @SerializedName("brightness")
    private float mBrightnessValue;
    /**
     * 高光
     */
    @SerializedName("highLight")
    private float mHighLightValue;
    /**
     * 阴影
     */
    @SerializedName("shadow")
    private float mShadowLightValue;
    /**
     * 对比度数值
     */
    @SerializedName("contrast")
    private float mContrastValue;
    /**
     * 饱和度
     */
    @SerializedName("saturation")
    private float mSaturationValue;
    /**
     * 色调
     */
    @SerializedName("tone")
    private float mToneValue;
    /**
     * 暖色调
     */
    @SerializedName("warmTone")
    private float mWarmTonedValue;

    @SerializedName("faceClean")
    private int mFaceClean;

    /**
     * 高光颜色
     */
    @SerializedName("highLightColor")
    private PointColor mHighLightColor;
    /**
     * 阴影颜色
     */
    @SerializedName("shadowColor")
    private PointColor mShadowLightColor;
    /**
     * 肤色
     */
    @SerializedName("faceColor")
    private int mFaceColor;
    /**
     * 曲线
     */
    @SerializedName("curveInfoList")
    private ArrayList<CurveView2.CurveInfo> mCurveInfoList;
    /**
     * 颗粒度
     */
    @SerializedName("granule")
    private float mGranuleValue;
    /**
     * 清晰度
     */
    @SerializedName("definition")
    private float mDefinitionValue;
    /**
     * 锐化
     */
    @SerializedName("sharp")
    private float mSharpValue;
    /**
     * 淡化
     */
    @SerializedName("fade")
    private float mFadeValue;
    /**
     * 暗角
     */
    @SerializedName("darkCorner")
    private float mDarkCornerValue;

    //----------------裁剪部分----------------

    /**
     * 裁剪模板类
     */
    @SerializedName("clipInfo")
    private MyClipView.ClipInfo mClipInfo;

    /**
     * 拉长恢复标识
     */
    @SerializedName("heighten")
    private ArrayList<HeightenBean> mHeightenBeans;

    //----------------缓存部分----------------
    /**
     * 上一次应用修图内容对应的内容标识
     */
    private transient OperateType mOperateType = OperateType.UNKNOWN;
    /**
     * 缓存底图
     */
    private transient Bitmap mOriginalBmp, mHandleBitmap;

    //----------------------草稿------------------------
    /**
     * 返修后记录草稿的文件名
     */
    @SerializedName("draftFileName")
    private String mDraftFileName;
    /**
     * 记录草稿的名称
     */
    @SerializedName("draftName")
    private String mDraftName;
    private String mCoverPath;
    private float mScale;

    //---------------------饰品--------------------------
    public List<CanvasItem> getShapeExes()
    {
        // Returns the live list, not a copy, so edits made through it change this record.
        return mShapeExes;
    }

    public void setShapeExes(List<CanvasItem> shapeExes)
    {
        this.mShapeExes = shapeExes;
    }

    public String getWaterMarkID()
    {
        return mWaterMarkID;
    }

    public void setWaterMarkID(String waterMarkID)
    {
        this.mWaterMarkID = waterMarkID;
    }


    //---------------------美形------------------------

    public HashMap<Integer, FaceShapeInfo> getFaceShapeMap()
    {
        return mFaceShapeMap;
    }

    public void setFaceShapeMap(HashMap<Integer, FaceShapeInfo> faceShapeMap)
    {
        this.mFaceShapeMap = faceShapeMap;
    }

    public ArrayList<AcneInfo> getAcneList()
    {
        return mAcneList;
    }

    public void setAcneList(ArrayList<AcneInfo> acneList)
    {
        this.mAcneList = acneList;
    }


    //--------------------滤镜-----------------------

    public FilterRes getFilterRes()
    {
        return mFilterRes;
    }

    public void setFilterRes(FilterRes filterRes)
    {
        this.mFilterRes = filterRes;
    }


    //----------------调节部分----------------

    public int getAdjustPos()
    {
        return mAdjustPos;
    }

    public void setAdjustPos(int mAdjustPos)
    {
        // The field is transient, so it comes back as 0 after any deserialization.
        this.mAdjustPos = mAdjustPos;
    }


    public float getBrightnessValue()
    {
        return mBrightnessValue;
    }

    public void setBrightnessValue(float mBrightnessValue)
    {
        this.mBrightnessValue = mBrightnessValue;
    }

    public float getHighLightValue()
    {
        return mHighLightValue;
    }

    public void setHighLightValue(float mHighLightValue)
    {
        this.mHighLightValue = mHighLightValue;
    }

    public float getShadowLightValue()
    {
        return mShadowLightValue;
    }

    public void setShadowLightValue(float mShadowLightValue)
    {
        this.mShadowLightValue = mShadowLightValue;
    }

    public PointColor getHighLightColor()
    {
        return mHighLightColor;
    }

    public void setHighLightColor(PointColor mHighLightColor)
    {
        this.mHighLightColor = mHighLightColor;
    }

    public PointColor getShadowLightColor()
    {
        return mShadowLightColor;
    }

    public void setShadowLightColor(PointColor mShadowLightColor)
    {
        this.mShadowLightColor = mShadowLightColor;
    }


    public float getContrastValue()
    {
        return mContrastValue;
    }

    public void setContrastValue(float mContrastValue)
    {
        this.mContrastValue = mContrastValue;
    }

    public float getSaturationValue()
    {
        return mSaturationValue;
    }

    public void setSaturationValue(float mSaturationValue)
    {
        this.mSaturationValue = mSaturationValue;
    }


    public float getToneValue()
    {
        return mToneValue;
    }

    public void setToneValue(float mToneValue)
    {
        this.mToneValue = mToneValue;
    }

    public float getWarmTonedValue()
    {
        return mWarmTonedValue;
    }

    public void setWarmTonedValue(float mWarmTonedValue)
    {
        this.mWarmTonedValue = mWarmTonedValue;
    }


    public int getFaceClean()
    {
        return mFaceClean;
    }

    public void setFaceClean(int mFaceClean)
    {
        this.mFaceClean = mFaceClean;
    }

    public int getFaceColor()
    {
        return mFaceColor;
    }

    public void setFaceColor(int mFaceColor)
    {
        this.mFaceColor = mFaceColor;
    }

    public ArrayList<CurveView2.CurveInfo> getCurveInfoList()
    {
        // Builds a fresh list of cloned curves, so callers can edit the result without touching
        // the stored curves. It returns null when no curves are set.
        if (mCurveInfoList != null)
        {
            ArrayList<CurveView2.CurveInfo> temp = new ArrayList<>();
            for (CurveView2.CurveInfo curveInfo : mCurveInfoList)
            {
                temp.add(curveInfo.clone());
            }
            return temp;
        }
        return null;
    }

    public void setCurveInfoList(ArrayList<CurveView2.CurveInfo> curveInfoList)
    {
        // Unlike the getter, this stores the caller's list itself, so later edits to that list
        // show up here.
        this.mCurveInfoList = curveInfoList;
    }


    public float getGranuleValue()
    {
        return mGranuleValue;
    }

    public void setGranuleValue(float mGranuleValue)
    {
        this.mGranuleValue = mGranuleValue;
    }

    public float getDefinitionValue()
    {
        return mDefinitionValue;
    }

    public void setDefinitionValue(float mDefinitionValue)
    {
        this.mDefinitionValue = mDefinitionValue;
    }

    public float getSharpValue()
    {
        return mSharpValue;
    }

    public void setSharpValue(float mSharpValue)
    {
        this.mSharpValue = mSharpValue;
    }


    public float getFadeValue()
    {
        return mFadeValue;
    }

    public void setFadeValue(float mFadeValue)
    {
        this.mFadeValue = mFadeValue;
    }

    public float getDarkCornerValue()
    {
        return mDarkCornerValue;
    }

    public void setDarkCornerValue(float mDarkCornerValue)
    {
        this.mDarkCornerValue = mDarkCornerValue;
    }

    //--------------裁剪-----------------------------

    public MyClipView.ClipInfo getClipInfo()
    {
        return mClipInfo;
    }

    public void setClipInfo(MyClipView.ClipInfo clipInfo)
    {
        this.mClipInfo = clipInfo;
    }

    public ArrayList<HeightenBean> getHeightenBeans()
    {
        // Returns the live list; unlike getCurveInfoList, nothing is copied, so editing it changes
        // this record.
        return mHeightenBeans;
    }

    public void setHeightenBeans(ArrayList<HeightenBean> heightenBeans)
    {
        this.mHeightenBeans = heightenBeans;
    }

    //------------------缓存图片-----------------------
    public OperateType getOperateType()
    {
        // The field is declared as UNKNOWN, but because it is transient it comes back null after
        // Java deserialization, which does not run field initializers.
        return mOperateType;
    }

    public void setOperateType(OperateType operateType)
    {
        this.mOperateType = operateType;
    }

    public Bitmap getOriginalBmp()
    {
        return mOriginalBmp;
    }

    public void setOriginalBmp(Bitmap originalBmp)
    {
        // Setting an original of a different size makes the next getHandleBitmap call allocate a
        // new working bitmap.
        this.mOriginalBmp = originalBmp;
    }

    public Bitmap getHandleBitmap()
    {
        // Requires mOriginalBmp to be set. A new ARGB_8888 bitmap is made when none exists or its
        // size differs. For example, an original of 1080x1440 with a cached 720x960 gives a new
        // blank 1080x1440, while a cache of matching size is returned as is, with whatever pixels
        // it last held.
        if (mHandleBitmap == null || mHandleBitmap.getWidth() != mOriginalBmp.getWidth() || mHandleBitmap.getHeight() != mOriginalBmp.getHeight())
        {
            mHandleBitmap = Bitmap.createBitmap(mOriginalBmp.getWidth(), mOriginalBmp.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return mHandleBitmap;
    }

    public String getDraftFileName()
    {
        return mDraftFileName;
    }

    public void setDraftFileName(String draftFileName)
    {
        mDraftFileName = draftFileName;
    }

    public String getDraftName()
    {
        return mDraftName;
    }

    public void setDraftName(String draftName)
    {
        mDraftName = draftName;
    }

    public String getCoverPath()
    {
        return mCoverPath;
    }

    public void setCoverPath(String coverPath)
    {
        mCoverPath = coverPath;
    }

    public float getScale()
    {
        return mScale;
    }

    public void setScale(float scale)
    {
        mScale = scale;
    }

    public int getIsAllowSecondContribute() {
        return isAllowSecondContribute;
    }

    public void setIsAllowSecondContribute(int isAllowSecondContribute) {
        this.isAllowSecondContribute = isAllowSecondContribute;
    }

    /**
     * New instances default to 2 here and to 1 for isAllowSecondContribute. Gson builds ImgData
     * through its implicit no-arg constructor, so these defaults remain when the JSON lacks the
     * key.
     */
    public int getMicroMode() {
        return mMicroMode;
    }

    public void setMicroMode(int mMicroMode) {
        this.mMicroMode = mMicroMode;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public void setOriginalPath(String mOriginalPath) {
        this.mOriginalPath = mOriginalPath;
    }

    @NonNull
    @Override
    public ImgData clone()
    {
        // This stays null only if super.clone throws, and then null is what the method returns.
        ImgData imgData = null;
        try
        {
            // super.clone first copies each field by reference. The blocks below then swap in
            // separate copies for the nested objects that must not be shared.
            imgData = (ImgData) super.clone();
            //----------------做二次贡献基础数据----------------
            imgData.mDraftName = mDraftName;
            imgData.mDraftFileName = mDraftFileName;
            // Both records point at the same base bitmap; no pixels are copied.
            imgData.mOriginalBmp = mOriginalBmp;

            if (mHeightenBeans != null)
            {
                imgData.mHeightenBeans = new ArrayList<>();
                {
                    for (HeightenBean heightenBean : mHeightenBeans)
                    {
                        // Each HeightenBean is cloned, and since its fields are all primitives,
                        // the copy is complete.
                        imgData.mHeightenBeans.add((HeightenBean) heightenBean.clone());
                    }
                }
            }

            if (mShapeExes != null)
            {
                imgData.mShapeExes = new ArrayList<>();
                for (CanvasItem shapeExe : mShapeExes)
                {

                    // Each item is cloned through the first matching type in this order, and items
                    // of none of these types fall back to copy(), cast to CanvasItem. A null
                    // element fails every instanceof check and then throws at copy(), so the list
                    // must hold no nulls.
                    if (shapeExe instanceof LayerGroup)
                    {
                        imgData.mShapeExes.add(((LayerGroup) shapeExe).clone());
                    }
                    else if (shapeExe instanceof ShapeExeGroup)
                    {
                        imgData.mShapeExes.add(((ShapeExeGroup) shapeExe).clone());
                    }
                    else if (shapeExe instanceof ShapeExeBase)
                    {
                        imgData.mShapeExes.add(((ShapeExeBase) shapeExe).clone());
                    }
                    else
                    {
                        imgData.mShapeExes.add((CanvasItem) shapeExe.copy());
                    }
                }
            }

            if (mFilterRes != null)
            {
                // The call dispatches to the runtime type's clone, so a FilterBean stays a
                // FilterBean.
                imgData.mFilterRes = mFilterRes.clone();
            }

            if (mHighLightColor != null)
            {
                // The colours are cloned so that adjusting the copy leaves the source unchanged.
                imgData.mHighLightColor = mHighLightColor.clone();
            }

            if (mShadowLightColor != null)
            {
                imgData.mShadowLightColor = mShadowLightColor.clone();
            }

            if (mCurveInfoList != null)
            {
                // Each curve is cloned the same way getCurveInfoList does it.
                imgData.mCurveInfoList = new ArrayList<>();
                for (CurveView2.CurveInfo curveInfo : mCurveInfoList)
                {
                    imgData.mCurveInfoList.add(curveInfo.clone());
                }
            }


            if (mClipInfo != null)
            {
                imgData.mClipInfo = mClipInfo.clone();
            }

        }
        catch (CloneNotSupportedException e)
        {
            // The exception is only printed, not rethrown.
            e.printStackTrace();
        }
        return imgData;
    }
}
