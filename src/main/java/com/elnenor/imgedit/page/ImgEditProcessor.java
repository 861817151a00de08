/*
 * Holds the editing state of one image and turns it into filter work on a background thread. The
 * constructor starts a HandlerThread and builds an ImageFilterHandler on its looper, handing it
 * the caller's handler. sendRenderMessage copies every non-default ImgData value into that
 * handler's params and posts a message. applyOperate chooses between a full render and a pendant
 * refresh, then asks coverView to update its head buttons. After release, render requests are
 * dropped.
 */
package com.elnenor.imgedit.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.cache2.PrefCache;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.exception.MyApplication;
import com.elnenor.imgedit.data.ImgData;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.utils.EffectBitmapLoader;
import com.elnenor.imgedit.utils.ImgUndoManager;
import com.elnenor.imgedit.widget.BeautyCoverView;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.utils.MediaUtils2;

import app.filter.FilterThemeLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.filter2.ImageFilterHandler;

import shape.ShapeExeBase;

import app.theme2.ResourceManager;

public class ImgEditProcessor
{
    private final Context context;
    /**
     * The caller's handler; it is only passed on to the ImageFilterHandler and never used here
     * directly.
     */
    private final Handler handler;
    private ImgData imgData;
    private Bitmap baseBitmap;
    /**
     * Public and assigned from outside; applyOperate dereferences it, so it must be set before any
     * operation is applied.
     */
    public BeautyCoverView coverView;
    private HashMap<String, Object> extras;
    private final ImgUndoManager undoManager;
    private ResourceManager effectManager;
    /**
     * Set through setTransformView; refreshPendants and loadLightEffectImages dereference it, so
     * it must be set before either runs.
     */
    private ImgTransformView transformView;
    private HandlerThread handlerThread;
    private ImageFilterHandler imageFilterHandler;
    /**
     * Holds the last decoded watermark; getWatermarkBitmap returns it unchanged while no watermark
     * ID is set.
     */
    private Bitmap watermarkBitmap;

    public ImgEditProcessor(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
        imgData = new ImgData();
        // A fresh ImgData carries the filter from createOriginalFilter, so a filter resource
        // exists before the user picks one.
        imgData.setFilterRes(FilterThemeLoader.createOriginalFilter(context));
        undoManager = new ImgUndoManager(this);
        handlerThread = new HandlerThread("beauty_thread");
        // The thread has to be started before getLooper, which returns null for a thread that is
        // not alive.
        handlerThread.start();
        imageFilterHandler = new ImageFilterHandler(handlerThread.getLooper(), context, this.handler);
    }


    /**
     * Fills in images for light-effect pendants that lack one: each ShapeExeBase with a null
     * bitmap and a LightEffectRes in ext gets its bitmap loaded from res.m_res. Other items are
     * left alone, and pendants that already have a bitmap are skipped, so repeated calls load
     * nothing new.
     */
    private void loadLightEffectImages()
    {
        List<CanvasItem> items = transformView.getAllPendants();
        for(CanvasItem item : items)
        {
            if(item instanceof ShapeExeBase)
            {
                ShapeExeBase shapeExeBase = (ShapeExeBase) item;
                if(shapeExeBase.bitmap == null)
                {
                    Object tag = shapeExeBase.ext;
                    if(tag instanceof LightEffectRes)
                    {
                        LightEffectRes res = (LightEffectRes) tag;
                        shapeExeBase.bitmap = EffectBitmapLoader.load(MyApplication.getContext(), res.m_res);
                    }
                }
            }
        }
    }

    public ImageFilterHandler getFilterHandler()
    {
        return imageFilterHandler;
    }

    public Context getContext()
    {
        return context;
    }

    public ImgData getImgData()
    {
        return imgData;
    }

    public Bitmap getBaseBitmap()
    {
        return baseBitmap;
    }

    public HashMap<String, Object> getExtras()
    {
        return extras;
    }

    public ImgUndoManager getUndoManager()
    {
        return undoManager;
    }

    public ResourceManager getEffectManager()
    {
        // Fetched lazily on first use and then reused.
        if(effectManager == null)
        {
            effectManager = ResourceManager.getInstance(context);
        }
        return effectManager;
    }

    public ImgTransformView getTransformView()
    {
        return transformView;
    }

    public Bitmap getWatermarkBitmap()
    {
        // A non-empty ID rebuilds the drawable name and decodes it again on every call. With an
        // empty or null ID the earlier bitmap, possibly null, is returned.
        if(!TextUtils.isEmpty(getImgData().getWaterMarkID()))
        {
            int resId = context.getResources().getIdentifier("ic_watermark_big_" + getImgData().getWaterMarkID(), "drawable", context.getPackageName());
            watermarkBitmap = MediaUtils2.decodeImage(getContext(), resId, 0, -1.0F, -1, -1);
        }
        return watermarkBitmap;
    }

    public void setOriginalImage(String originalPath, Bitmap bitmap)
    {
        getImgData().setOriginalBmp(bitmap);
        getImgData().setOriginalPath(originalPath);
    }

    public void setExtras(HashMap<String, Object> extras)
    {
        this.extras = extras;
        // 设置水印ID
        if(extras.containsKey("key_is_need_water_mark") && (boolean) extras.get("key_is_need_water_mark"))
        {
            String waterMarkId = PrefCache.getString(context, "cmr_watermark");
            if(!TextUtils.isEmpty(waterMarkId) && !waterMarkId.equals("0"))
            {
                getImgData().setWaterMarkID(waterMarkId);
            }
        }
    }

    public void release()
    {
        // Releases the filter handler while its looper still runs, then quits the thread. Nulling
        // both fields makes a second call do nothing and makes sendRenderMessage return early.
        if(handlerThread != null)
        {
            if(imageFilterHandler != null)
            {
                imageFilterHandler.release();
                imageFilterHandler = null;
            }
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public void applyOperate(OperateType operateType)
    {
        // Decoration operations only re-sync pendants on the transform view and skip the filter
        // pass; any other type triggers a full render.
        boolean decorationOperate = undoManager.isDecorationOperate(operateType);
        if(!decorationOperate)
        {
            render();
        }
        else
        {
            refreshPendants();
        }
        coverView.updateHeadButtons();
    }

    public void refreshPendants()
    {
        // A null shape list is swapped for an empty one, so the view is cleared instead of
        // receiving null.
        transformView.setAllPendant(getImgData().getShapeExes() == null ? new ArrayList<CanvasItem>() : getImgData().getShapeExes());
        loadLightEffectImages(); // 加载光效饰品的图片
        // Resets the selection to -1 after the pendant list has been replaced.
        transformView.setSelPendant(-1);
    }

    public void render()
    {
        // Message type 1 is the full render; it carries both the original and the handle bitmap.
        sendRenderMessage(1);
    }

    public void sendRenderMessage(int msgWhat)
    {
        if(imageFilterHandler == null)
        {
            return;
        }
        // Clears params left from the previous request so values that went back to zero are not
        // reused. Each check below then adds only non-default values. Example: brightness 0 and
        // contrast 20 leave only key 2 in the params.
        imageFilterHandler.getParams().clear();
        // 设置美肤参数
        if(msgWhat == 2 && imgData.getAcneList() != null && imgData.getAcneList().size() > 0)
        {
            imageFilterHandler.setParam(15, imgData.getAcneList());
        }
        // 瘦脸参数设置
        if(imgData.getFaceShapeMap() != null && imgData.getFaceShapeMap().size() > 0)
        {
            imageFilterHandler.setParam(19, imgData.getFaceShapeMap());
        }
        // 设置美肤处理参数
        if(imgData.getFaceClean() != 0)
        {
            imageFilterHandler.setParam(13, (float) imgData.getFaceClean());
        }
        if(imgData.getFaceColor() != 0)
        {
            imageFilterHandler.setParam(14, (float) imgData.getFaceColor());
        }
        // 裁切
        if(imgData.getClipInfo() != null)
        {
            imageFilterHandler.setParam(65288, imgData.getClipInfo());
        }
        // 大长腿
        if(imgData.getHeightenBeans() != null && imgData.getHeightenBeans().size() > 0)
        {
            imageFilterHandler.setParam(65289, imgData.getHeightenBeans());
        }
        // 滤镜参数设置
        if(imgData.getFilterRes() != null)
        {
            if(imgData.getFilterRes().getBlur())
            {
                imageFilterHandler.setParam(16, 1);
            }
            imageFilterHandler.setParam(17, imgData.getFilterRes());
        }
        // 亮度 清晰度 对比度 暖色 色调
        if(imgData.getBrightnessValue() != 0)
        {
            imageFilterHandler.setParam(1, imgData.getBrightnessValue());
        }
        if(imgData.getDefinitionValue() != 0)
        {
            imageFilterHandler.setParam(3, imgData.getDefinitionValue());
        }
        if(imgData.getContrastValue() != 0)
        {
            imageFilterHandler.setParam(2, imgData.getContrastValue());
        }
        if(imgData.getWarmTonedValue() != 0)
        {
            imageFilterHandler.setParam(4, imgData.getWarmTonedValue());
        }
        if(imgData.getToneValue() != 0)
        {
            imageFilterHandler.setParam(65297, imgData.getToneValue());
        }
        if(imgData.getSaturationValue() != 0)
        {
            imageFilterHandler.setParam(5, imgData.getSaturationValue());
        }
        if(imgData.getFadeValue() != 0)
        {
            imageFilterHandler.setParam(6, imgData.getFadeValue());
        }
        if(imgData.getHighLightValue() != 0)
        {
            imageFilterHandler.setParam(7, imgData.getHighLightValue());
        }
        if(imgData.getShadowLightValue() != 0)
        {
            imageFilterHandler.setParam(8, imgData.getShadowLightValue());
        }
        if(imgData.getDarkCornerValue() != 0)
        {
            imageFilterHandler.setParam(9, imgData.getDarkCornerValue());
        }
        if(imgData.getSharpValue() != 0)
        {
            imageFilterHandler.setParam(11, imgData.getSharpValue());
        }
        if(imgData.getGranuleValue() != 0)
        {
            imageFilterHandler.setParam(12, imgData.getGranuleValue());
        }
        // 颜色参数（2个）
        if(imgData.getHighLightColor() != null)
        {
            imageFilterHandler.setParam(21, imgData.getHighLightColor());
        }
        if(imgData.getShadowLightColor() != null)
        {
            imageFilterHandler.setParam(22, imgData.getShadowLightColor());
        }
        // 微单模式
        if(imgData.getMicroMode() != 2)
        {
            imageFilterHandler.setParam(10, imgData.getMicroMode());
        }
        // 曲线
        if(imgData.getCurveInfoList() != null)
        {
            imageFilterHandler.setParam(65296, imgData.getCurveInfoList());
        }
        Message message = Message.obtain();
        message.what = msgWhat;
        // A pending type-1 request is dropped so only the latest state is rendered. This happens
        // whatever msgWhat is being sent.
        if(imageFilterHandler.hasMessages(1))
        {
            imageFilterHandler.removeMessages(1);
        }
        // Types 2 and 4 carry only the original bitmap; any other type is sent with a null obj.
        if(msgWhat == 1)
        {
            message.obj = new Bitmap[]{imgData.getOriginalBmp(), imgData.getHandleBitmap()};
        }
        else if(msgWhat == 2 || msgWhat == 4)
        {
            message.obj = imgData.getOriginalBmp();
        }
        imageFilterHandler.sendMessage(message);
    }

    public void setImgData(ImgData imgData)
    {
        // Replaces the whole state. The next render reads the new object, and the filter set in
        // the constructor does not carry over.
        this.imgData = imgData;
    }

    public void setBaseBitmap(Bitmap baseBitmap)
    {
        this.baseBitmap = baseBitmap;
    }

    public void setTransformView(ImgTransformView transformView)
    {
        this.transformView = transformView;
    }
}
