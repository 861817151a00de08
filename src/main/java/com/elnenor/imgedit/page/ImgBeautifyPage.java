/*
 * Builds the photo beautify screen and loads the chosen image into it. setupLayout adds a
 * transform view for the image and its decorations, with a cover view on top. A background task
 * then copies and decodes the source and hands it to the ImgEditProcessor. The processor posts
 * results to MessageHandler, which shows the bitmap and, for export requests, saves it and opens
 * the next page. Decoration gestures go to the cover panels and are recorded in the processor's
 * undo manager.
 */
package com.elnenor.imgedit.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.widget.AdjustCoverView;
import com.elnenor.imgedit.widget.BeautyCoverView;
import com.elnenor.imgedit.widget.FilterView;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.BackgroundExecutor;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtils;

import app.ui2.ImageFiles;
import app.watermark.WatermarkDrawer;
import layergroup.AttitudePendant;
import my.CalneVex.CalneVexBlur;
import site.ImgBeautifySite;
import util2.FileUtil;

import java.io.File;
import java.util.HashMap;

import util2.ScreenUtils;

/**
 * 选取图片 之后 进入 的美化页面
 */
public class ImgBeautifyPage extends BaseStatusPage {
    /**
     * Closing the cover goes through onBack, which leaves the page only when the cover no longer
     * reports itself shown.
     */
    private final BeautyCoverView.CoverListener coverListener = new BeautyCoverView.CoverListener() {
        @Override
        public void onCoverDone() {
            onBack();
        }
    };
    private final ImgTransformView.OnTransformListener transformListener = new ImgTransformView.OnTransformListener() {
        @Override
        public void onPendantHit(int index) {
            if (coverView != null) {
                coverView.showPendantPanel(index);
            }
        }

        @Override
        public void onOperateFinished(int type, boolean moveAndScale) {
            // Only type 1 is recorded, as a decoration move; other finished operation types add no
            // undo entry.
            if (type == 1) {
                controller.getUndoManager().recordOperation(OperateType.MOVE_DECORATION);
            }
        }

        @Override
        public void onPendantSelected(int type, int index) {
            CanvasItem item = transformView.getPendant(index);
            if (coverView != null) {
                coverView.applyPendant(item);
            }
        }

        @Override
        public void onDeleteRequested(CanvasItem pendant) {
            if (coverView != null) {
                coverView.onPendantChanged(pendant);
            }
            controller.getUndoManager().recordOperation(OperateType.DELETE_DECORATION);
        }

        @Override
        public void onFlipRequested(CanvasItem pendant) {
            // Only an AttitudePendant whose flip is not locked can flip. NONE becomes HORIZONTAL
            // and any other value becomes NONE, so repeated requests toggle between the two.
            if(pendant instanceof AttitudePendant)
            {
                if(!((AttitudePendant) pendant).isFlipLocked())
                {
                    if(pendant.flip == Shape.Flip.NONE)
                    {
                        pendant.flip = Shape.Flip.HORIZONTAL;
                    }
                    else
                    {
                        pendant.flip = Shape.Flip.NONE;
                    }
                    transformView.refresh();
                    /*退回保存操作*/
                    controller.getUndoManager().recordOperation(OperateType.FLIP_DECORATION);
                }
            }
        }

        @Override
        public void onEditRequested(CanvasItem pendant) {
            if (coverView != null) {
                if (pendant instanceof AttitudePendant) {
                    ((AttitudePendant) pendant).prepareEdit();
                }
                coverView.showPendantPanel(0);
            }

        }
    };
    private final Context context;
    private final MessageHandler handler;
    private final ImgEditProcessor controller;
    private final long startTime;
    private ImgTransformView transformView;
    private BeautyCoverView coverView;
    protected ImgBeautifySite site;
    private String originalPath;  //源文件路径
    /*****导航条的高度**/
    public static int toolbarHeight;
    /**
     * These heights are shared by all instances and written by setupLayout; transformHeight is
     * also the target height when decoding the source image.
     */
    public static int topBarHeight;     //*******顶部条
    public static int bottomBarHeight;  //*******工具栏条
    public static int transformHeight;  //*******操作层条

    public ImgBeautifyPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (ImgBeautifySite) site;
        // The handler must exist before the processor, which is given it to post results back;
        // startTime is taken last and measures how long loading takes.
        handler = new MessageHandler();      // 构建整个页面的 消息处理者
        controller = new ImgEditProcessor(context, handler);  //构建整个页面的 本地化 命令操作处理者
        StatInitializer.onEventRes(context, R.string.进入修图主页);
        StatInitializer.onPageStartRes(context, R.string.照片美化_照片美化页);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void applyStatusBar() {
        super.applyStatusBar();
        if (coverView != null) {
            coverView.onEnter();
        }
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        loadImageAsync(params);
    }

    @Override
    public void onBack() {
        // Needs setupLayout to have run, since coverView is used here without a null check; while
        // the cover is shown, back presses are swallowed.
        if (coverView.isCoverShown())
            return;
        site.goBack(context);
    }

    @Override
    public void onPageSwitchOut(int pageId, HashMap<String, Object> param) {
        super.onPageSwitchOut(pageId, param);
        // The cover always receives the returned parameters. The image is re-rendered and the
        // change recorded only when key_is_edited is true, with UNKNOWN as the type when
        // key_operate_type is absent.
        coverView.applyParams(pageId, param);


        if (param != null && param.containsKey("key_is_edited") && (Boolean) param.get("key_is_edited"))//代表修改过了
        {
            OperateType changeType = OperateType.UNKNOWN;
            if (param.containsKey("key_operate_type")) {
                changeType = (OperateType) param.get("key_operate_type");
            }
            controller.render();
            controller.getUndoManager().recordOperation(changeType);//汇报对路径的影响


        }
    }

    @Override
    protected int getStatusType() {
        return 2;
    }

    @Override
    public void onPageResume() {
        StatInitializer.onPageEndRes(getContext(), R.string.照片美化_照片美化页);
        super.onPageResume();
        // Clears editing state held outside the page: the static blur defaults, the filter flags,
        // and the processor's effects and resources.
        CalneVexBlur.resetDefaults();
        controller.getEffectManager().clear();
        controller.release();
        FilterView.resetFlags();
    }

    /**
     * 搭建页面后在后台加载图片
     *
     * @param params
     */
    private void loadImageAsync(final HashMap<String, Object> params) {
        // The views must exist before the background load starts, because loadSourceImage hands
        // the decoded bitmap to transformView and later updates coverView.
        setupLayout();
        BackgroundExecutor.getInstance().execute(() -> loadSourceImage(params));
    }

    /**
     * 新加一块画布 ImgTransformView  -------- 包装在一个FrameLayout里面
     */
    private void addTransformView() {
        FrameLayout bgView = new FrameLayout(context);
        // The frame is transformHeight tall and sits below the top bar; the transform view fills
        // it completely.
        final FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, transformHeight);
        flparams.topMargin = topBarHeight;
        transformView = new ImgTransformView(context);
        transformView.setControlCallBack(transformListener);
        bgView.addView(transformView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.setTransformView(transformView);

        this.addView(bgView, flparams);
    }

    /**
     * 搭建整个页面的结构
     */
    private void setupLayout() {
        //编辑界面的背景色
        setBackgroundColor(getResources().getColor(R.color.edit_rect_color));
        toolbarHeight = ScreenUtils.dpToPx(56.0F);
        topBarHeight = ScreenUtils.dpToPx(44.0F);
        bottomBarHeight = ScreenUtils.dpToPx(188.0F);
        // The parent must already be measured. For example, a parent of 2000 px with statusBarHeight = 60 and
        // bars of 132 and 564 leaves 1244 px.
        transformHeight = ((View) getParent()).getMeasuredHeight() - ScreenUtils.statusBarHeight - topBarHeight - bottomBarHeight;
        // The transform view is added first, so the cover view added after it is drawn over it.
        addTransformView();         // 添加 操作层
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverView = new BeautyCoverView(context, site, controller);
        this.addView(coverView, coverParams); // 添加 覆盖层
        coverView.seOnCoverListener(coverListener);
        // The processor keeps the cover so that MessageHandler can reach its edit panel through
        // controller.coverView.
        controller.coverView = coverView;      //调用编辑命令的 人 持有的 还有这家伙
    }

    /**
     * 如果 没有该照片 那么 Toast 提示 之后 返回
     */
    private void showImageError() {
        ToastUtils.showShort(getContext(),
                getResources().getString(R.string.share_error_image_is_null));
        onBack();
    }

    /**
     * 重置 遮罩层
     */
    private void resetAndUpdateCover(final HashMap<String, Object> params) {
        // Used on the delayed path, where rendering and the pendant refresh run on the handler's
        // thread before the cover is updated.
        controller.render();
        controller.refreshPendants();
        coverView.onResourceSelected(params);
    }

    private void updateCover(final HashMap<String, Object> params) {
        coverView.onResourceSelected(params);
    }

    /**
     * 加载源编辑文件
     *
     * @param params ------ 外部传入源文件路径
     */
    private void loadSourceImage(final HashMap<String, Object> params) {
        // Without key_org_path no image is loaded, but the undo snapshot and the rendering below
        // still run.
        if (params.containsKey("key_org_path")) {
            originalPath = (String) params.get("key_org_path");
            File imageFile = new File(originalPath);
            // The source is copied into the edit folder under a unique name, and from here on
            // originalPath refers to that copy.
            originalPath = ImageFiles.copyFileUnique(StoragePaths.getEditFolder(),
                    imageFile, imageFile.getName(), ".jpg", true);
            // Decoded with sampling against transformHeight, which setupLayout set before this
            // task was queued.
            Bitmap baseBitmap = BitmapUtils.decodeSampled(context, originalPath, true, transformHeight);
            // When decoding fails, the error is shown through the handler and the method returns
            // before any undo snapshot or render.
            if (baseBitmap == null) {//出不来源文件的情况下 会强制返回
                handler.post(this::showImageError);
                return;
            } else {
                controller.setOriginalImage(originalPath, baseBitmap);
                controller.setExtras(params);
                transformView.setImgTargetShape(baseBitmap);
            }
        }

        // The undo manager receives the starting image data before any change is recorded.
        controller.getUndoManager().setCurrent(controller.getImgData());//准备对数据进行更改之前先汇报一次

        long endtime = System.currentTimeMillis() - startTime;
        // Keeps at least 350 ms between page creation and the first render. If loading took 120
        // ms, resetAndUpdateCover is posted with a 230 ms delay. If it took 400 ms, rendering runs
        // at once on this background thread and only the cover update is posted.
        if (endtime < 350) //如果总时间内没有获取图片是那个瞬间爆炸  那么等待加载动画完成
        {
            handler.postDelayed(() -> resetAndUpdateCover(params), 350 - endtime);
        } else  //否则直接渲染
        {
            controller.render();                      //渲染页面
            controller.refreshPendants();             //刷新装饰
            handler.post(() -> updateCover(params));  // 更新遮罩层
        }
    }

    /**
     * Handles results posted by the processor: what 1 carries a rendered bitmap to display, while
     * 2 and 4 carry a bitmap to export, and only 2 goes on to open the sub page.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // The aspect ratio is stored as width over height, so a 1080 by 1440 bitmap gives
                // 0.75.
                controller.getImgData().setScale(bitmap.getWidth() * 1.0f / bitmap.getHeight());
                transformView.setImgTargetShape(bitmap);
                transformView.refresh();
                if (controller.getWatermarkBitmap() != null) {
                    // The watermark is drawn directly onto the bitmap the transform view's target
                    // now holds.
                    WatermarkDrawer.drawWatermark(transformView.imgTarget.bmp, controller.getWatermarkBitmap(), false);
                }
                if (controller.coverView.getEditCoverView() instanceof AdjustCoverView) {
                    ((AdjustCoverView) controller.coverView.getEditCoverView()).setProcessing(false);
                }

            } else if (msg.what == 2 || msg.what == 4) {
                transformView.setImgTargetShape((Bitmap) msg.obj);
                // Deselects every decoration with -1 and clears the cover's panel before the
                // output is taken, so the exported bitmap has nothing selected.
                transformView.setSelPendant(-1);
                coverView.applyPendant(null);
                Bitmap workBmp = transformView.getOutputBitmap();
                if (controller.getWatermarkBitmap() != null) {
                    WatermarkDrawer.drawWatermark(workBmp, controller.getWatermarkBitmap(), false);
                }
                // Saved in the app's external cache directory, named after the current time in
                // milliseconds, and stored as the cover path in the image data.
                String imgpath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtil.saveBitmap(workBmp, imgpath, true, false);//保存图片
                controller.getImgData().setCoverPath(imgpath);
                /**
                 * 保存图片并进入预览页
                 */
                if (msg.what == 2) {
                    // A second copy is written through ImageFiles.saveBitmapToCache. Its path goes
                    // to the cover and, with the image data, to the sub page, after the undo
                    // manager is marked clean.
                    String path = ImageFiles.saveBitmapToCache(context, workBmp);
                    coverView.setImgPath(path);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("key_img_path", path);
                    params.put("key_img_data", controller.getImgData());
                    controller.getUndoManager().setDirty(false);        /*汇报 关闭操作*/
                    site.openSubPage(context, params);
                }

                // workBmp is recycled only after both saves, which read from it.
                workBmp.recycle();
                // When the processor's base bitmap is still usable, the previous original bitmap
                // is recycled and replaced by the base one, and the image is rendered again.
                if (controller.getBaseBitmap() != null && !controller.getBaseBitmap().isRecycled()) {

                    Bitmap oldMastBmp = controller.getImgData().getOriginalBmp();
                    if (oldMastBmp != null && !oldMastBmp.isRecycled()) {
                        oldMastBmp.recycle();
                    }
                    controller.getImgData().setOriginalBmp(controller.getBaseBitmap());
                    controller.render();
                }
                // The header loading indicator is hidden in both the 2 and the 4 case.
                coverView.hideHeadLoading();
            }
        }

    }
}
