/*
 * Shows a just-taken camera photo for preview and lets the user apply a white-space template, a
 * watermark or a filter, save the result, open it in the beauty editor, or share it from a
 * slide-up panel. onPageData receives the bitmaps and settings from the previous page, builds the
 * views and starts two HandlerThreads: a template worker fed by message 256 and a filter worker
 * fed by message 65282. Their results come back to handleMessage on the main thread: template
 * lists as 512, template result bitmaps as 8 and filtered bitmaps as 65282. pageState records
 * which bottom panel is open, and back, close and exit actions unwind one layer at a time: share
 * slider first, then the open panel, then the page. isSaved is true while edits are not yet
 * written, and isBusy blocks touches and the back key during filter rendering and exit.
 */
package com.elnenor.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.ellazo.AccessChecker;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.statisticlibs.StatInitializer;
import cn.garmevio.statisticlibs.StatReporter;

import com.elnenor.album2.customview.BiggerImageView;
import com.elnenor.album2.customview.SliderView;
import com.elnenor.camera.widget.IconView;
import com.elnenor.edit.adapter.WhitSpaceAdapter;
import com.elnenor.edit.customView.WhiteSpaceView;
import com.elnenor.imgedit.widget.FilterView;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ThemeRes;
import com.elnenor.setting.CustomView.CommonItemDecoration;
import com.elnenor.setting.adapter.WaterMarkRecyclerAdapter;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.utils.ManCameraProgressbar;
import com.elnenor.utils.ToastUtils;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ColorResolver;
import com.elnenor.utils.SchemeRouter;
import com.tencent.bugly.crashreport.CrashReport;

import template.TemplateItem;

import site.PreViewSite;

import permission.PermissionRequester;

import album2.ImageUtils2;

import app.share.ShareHelper;
import app.filter.FilterThemeLoader;
import app.cache2.PrefCache;
import app.media.MediaTypes;
import app.ui2.ImageFiles;
import bean.CamStatBean;
import listener.OnItemSelectedListener;
import app.filter2.ImageFilterHandler;
import app.beauty3.ImageFilters;
import app.watermark.WatermarkHandler;

import util2.BitmapLoader;
import util2.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Page view that is also the main-thread Handler.Callback for both workers, the gesture listener
 * of the preview image, and the click listener for the share mask and the blurred backdrop.
 */
public class PreViewPage extends BaseStatusPage implements Handler.Callback, WhiteSpaceView.GestureListener, View.OnClickListener
{
    private RelativeLayout containerLayout;
    private RelativeLayout normalView;
    private RelativeLayout shareView;
    private IconView cancelIcon;
    private IconView shareIcon;
    private ImageView saveIcon;
    private IconView whiteSpaceIcon;
    private IconView filterIcon;
    private ImageView decorateIcon;
    private WhiteSpaceView whiteSpaceView;
    /**
     * Mutable ARGB_8888 copy of cameraBitmap made in onPageData. drawOverlay resets it to the
     * unfiltered photo before each filter run, message 65282 replaces it with the filtered bitmap,
     * and it is the bitmap written for the original template.
     */
    private Bitmap workBitmap = null;
    /**
     * Set only by message 8 from the template worker and null until the first one arrives. It is
     * written to cameraPhotoPath when a non-original template is current.
     */
    private Bitmap resultBitmap = null;
    private Bitmap originalBitmap;
    private View closeMask;
    private LinearLayout whiteSpaceLayout;
    private BiggerImageView randomSelectView;
    private RecyclerView recyclerView;
    private List<TemplateItem> templateList = new ArrayList<>();
    private WhitSpaceAdapter whiteSpaceAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Kept unless applyCameraRatio picks another value from key_camera_ratio. It goes to the
     * template worker and to every template reload.
     */
    private WhiteSpaceView.RES_RATIO ratio = WhiteSpaceView.RES_RATIO.RATIO_9_16;
    private TemplateItem currentTemplate;
    private HandlerThread processThread;
    private WatermarkHandler templateProcessor;
    private Handler mainHandler;
    /**
     * Set only when onPageData received a camera bitmap and built the UI. handleExit and
     * onPageResume skip the UI work when it is false.
     */
    private boolean hasBitmap = false;
    private Bitmap cameraBitmap;
    /**
     * True while edits are pending. Template, filter and watermark changes set it to true and
     * saveEditedImage sets it to false. updateSaveIcon, saveIfNeeded, handleSaveClick and
     * jumpToEditor all read it with that meaning, and it starts true so the first save writes a
     * file.
     */
    private boolean isSaved = true;
    private ImageView interruptImage;
    private Bitmap blurBitmap;
    private String savePath;
    private String cameraPhotoPath;
    private Context context;
    private CommonItemDecoration itemDecoration;
    private WaterMarkRecyclerAdapter waterMarkAdapter;
    private RelativeLayout bottomLayout;
    private SliderView slider;
    private ImageView shareCloseIcon;
    private View qqZoneArea;
    private View qqFriendArea;
    private View instagramArea;
    private View twitterArea;
    /**
     * Set by the slide listener: true only at percent 1, false only at percent 0, and unchanged
     * for values in between.
     */
    private boolean sliderFullyOpen;
    private PreViewSite pageSite;
    private View weixinFriendArea;
    private View weixinArea;
    private View weiboArea;
    /**
     * While true, onInterceptTouchEvent takes every touch away from the children and the back key
     * is consumed without action. showProgress and exitPage set it, and only dismissProgress
     * clears it.
     */
    private boolean isBusy = false;
    private FilterView filterView;
    private boolean filterBlur = false;
    private boolean filterDark = false;
    private ArrayList<ThemeRes> themeList;
    private int filterThemeId;
    private int filterId;
    private FilterRes filterRes;
    private ImageFilterHandler beautyProcessor;
    private HandlerThread beautyThread;
    private ManCameraProgressbar progressBar;
    /**
     * Lets only the first filtered result apply filterAlpha from the previous page. Later results
     * keep the strength the user chose.
     */
    private boolean isFirstRender = true;
    /**
     * Filter strength passed in as filter_alpha. It is applied to the panel and to filterRes when
     * the first render returns.
     */
    private int filterAlpha = 0;
    private CamStatBean camStatBean = new CamStatBean();
    private String originalPath;
    /**
     * Caches the blurred backdrop. A template change clears it, so the next slide captures the
     * changed preview again.
     */
    private boolean isBackgroundLoaded;

    /**
     * 处理页面切换
     *
     * @param view
     * @param isVisible 判断切换时候是显示还是隐藏
     */
    private void fadeView(final View view, final boolean isVisible)
    {
        //淡入 淡出
        ObjectAnimator animator = isVisible ?
                ObjectAnimator.ofFloat(view, "alpha",
                        0f, 1f) : ObjectAnimator.ofFloat(view, "alpha",
                1f, 0f);
        // A 200 ms fade. Visibility changes only in onAnimationEnd, so a view faded out stays
        // visible until the fade finishes unless the caller hides it directly.
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                if (isVisible)
                {
                    view.setVisibility(VISIBLE);
                }
                else
                {
                    view.setVisibility(GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * 上滑显示动画
     *
     * @param view
     * @param canDismiss
     */
    private void slideInView(final View view, boolean canDismiss)
    {
        // Loads slide_in_bottom on every call and clears it from the view when it ends, so the
        // view is left at its laid-out position.
        Animation pushBottomIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        pushBottomIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        view.startAnimation(pushBottomIn);
    }

    /**
     * 分享到指定的渠道
     *
     * @param type   渠道
     * @param saveP     本地路径
     */
    private void shareToChannel(final int type, String saveP)
    {
//        1.判断网络
        if (AccessChecker.isNetworkAvailable(context))
        {
//        2.保存图片
//        3.调用分享
            saveIfNeeded();
            // A non-original template shares cameraPhotoPath, where saveEditedImage writes
            // resultBitmap. The original template shares saveP, which every caller here passes as
            // savePath.
            ShareHelper.shareContent(type, !currentTemplate.category.equals("original_catogary")
                    ? cameraPhotoPath : saveP);
        }
        else
        {
            ImageUtils2.showNetworkError(context);
        }
    }

    //点击保存或点击打勾返回上页      点击保存返回上页
    private void handleSaveClick()
    {
        // With no pending edits the photo is already on disk, so the tick only leaves through
        // handleExit and writes nothing.
        if (!isSaved)
        {
            //点击打钩返回上页
            StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_照片预览_点击打钩返回拍照页);
            handleExit(null);
            return;
        }
        // hasMinimumSpace gates the save and the exit. With too little space a toast is shown and
        // the page stays open.
        if (FileUtils.hasMinimumSpace()) {
            saveAndExit();
        }
        else
        {
            ImageUtils2.showToast(context);
        }
    }

    /**
     * 判断若没有保存则保存图片
     */
    private void saveIfNeeded()
    {
        // Writes only when edits are pending and hasEnoughSpace passes. Otherwise the file already
        // on disk is shared as it is.
        if (isSaved && FileUtils.hasEnoughSpace()) {
            saveWithPermission();
            updateSaveIcon();
        }
    }

    private void updateSaveIcon()
    {
        // Shows ic_preview_save when nothing is pending and ic_preview_unsave while edits are
        // unwritten.
        if (!isSaved)
        {
            saveIcon.setImageResource(R.drawable.ic_preview_save);
        }
        else
        {
            saveIcon.setImageResource(R.drawable.ic_preview_unsave);
        }
    }

    //相机比例与原始预览比例匹配   滤镜页拍出来什么样  预览就跟什么样
    private void applyCameraRatio(Integer ratio)
    {
        int width = ScreenUtils.screenWidth;
        int height = ScreenUtils.screenWidth;
        // Maps the camera ratio code to a frame ratio, using the bitmap's orientation for codes 0,
        // 1 and 4. For example, code 1 with a 4000x3000 bitmap gives RATIO_4_3, and with a
        // 3000x4000 bitmap gives RATIO_3_4. Code 2 always gives a square; any other code, or a
        // null cameraBitmap, leaves ratio unchanged.
        if (cameraBitmap != null)
        {
            switch (ratio)
            {
                case 0:
                    if (cameraBitmap.getWidth() > cameraBitmap.getHeight())
                    {
                        this.ratio = WhiteSpaceView.RES_RATIO.RATIO_16_9;//宽比高大
                    }
                    else
                    {
                        this.ratio = WhiteSpaceView.RES_RATIO.RATIO_9_16;//高比宽大
                    }
                    break;
                case 1:
                    if (cameraBitmap.getWidth() > cameraBitmap.getHeight())
                    {
                        this.ratio = WhiteSpaceView.RES_RATIO.RATIO_4_3;
                    }
                    else
                    {
                        this.ratio = WhiteSpaceView.RES_RATIO.RATIO_3_4;
                    }
                    break;
                case 2:
                    this.ratio = WhiteSpaceView.RES_RATIO.RATIO_1_1;
                    break;
                case 4:
                    if (cameraBitmap.getWidth() > cameraBitmap.getHeight())
                    {
                        this.ratio = WhiteSpaceView.RES_RATIO.RATIO_FULL_HORIZONTAL;
                    }
                    else
                    {
                        this.ratio = WhiteSpaceView.RES_RATIO.RATIO_FULL_VERTICAL;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void restoreNormalView()
    {
        // Closes the filter panel (modeThree). Unlike the other two hide methods it removes no
        // item decoration, because showFilterPanel adds none.
        pageState = 0;
        filterView.setVisibility(GONE);
        whiteSpaceLayout.setVisibility(GONE);
        fadeView(randomSelectView, false);
        randomSelectView.setVisibility(GONE);
        fadeView(decorateIcon, true);
        slideOutView(whiteSpaceLayout, false);
        bottomLayout.setVisibility(VISIBLE);
        slider.setIsCanSlide(true);//滑动上滑功能
        whiteSpaceView.setBottomOffset(0);
    }

    private void restoreCurrentPanel()
    {
        // Calls the hide method that matches the open panel. In state 0 no panel is open and
        // nothing happens.
        if (pageState == modeTwo)
        {
            hideWhiteSpacePanel();
        }
        else if (pageState == modeOne)
        {
            hideWaterMarkPanel();
        }
        else if (pageState == modeThree)
        {
            restoreNormalView();
        }
    }

    private void drawOverlay(Bitmap bitmap, Bitmap address)
    {
        // Draws the second bitmap over the first at the origin with antialiasing and bitmap
        // filtering. The first bitmap must be mutable, as workBitmap is.
        final Canvas canvas = new Canvas(bitmap);
        canvas.setBitmap(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(address, 0, 0, paint);
    }

    private void slideOutView(final View view, final boolean shouldAnimate)
    {
        // When shouldAnimate is true, the random-pick button is hidden after the slide ends;
        // hideWhiteSpacePanel passes true for this.
        Animation pushBottomOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        pushBottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                view.clearAnimation();
                if (shouldAnimate)
                {
                    randomSelectView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        view.startAnimation(pushBottomOut);
    }

    private void dismissProgress()
    {
        // isBusy is cleared only if the bar was showing. The bar is dropped, so the next
        // showProgress builds a new one.
        if (progressBar != null && progressBar.getShowing())
        {
            progressBar.hide();
            isBusy = false;
            progressBar = null;
        }
    }

    private void hideWaterMarkPanel()
    {
        // Reverses showWaterMarkPanel: it removes the decoration that method added, restores the
        // bottom bar and the zero bottom offset, ends the image's edit state and re-enables the
        // share slider.
        pageState = 0;
        recyclerView.removeItemDecoration(itemDecoration);
        bottomLayout.setVisibility(VISIBLE);
        whiteSpaceLayout.setVisibility(GONE);
        fadeView(decorateIcon, true);
        slideOutView(whiteSpaceLayout, false);
        whiteSpaceView.setBottomOffset(0);
        whiteSpaceView.onEditStateChanged(false);//关闭编辑状态
        slider.setIsCanSlide(true);
    }

    private void hideWhiteSpacePanel()
    {
        // Reverses showWhiteSpacePanel: it removes its decoration, hides the template layout and
        // the random-pick button, resets the offset and bottom bar state, and re-enables the share
        // slider.
        pageState = 0;
        recyclerView.removeItemDecoration(itemDecoration);
        bottomLayout.setVisibility(View.VISIBLE);
        fadeView(decorateIcon, true);
        fadeView(randomSelectView, false);
        whiteSpaceLayout.setVisibility(View.GONE);
        slideOutView(whiteSpaceLayout, true);//将   R.anim.slide_out_bottom   应用于whiteSpaceLayout上     动画
        randomSelectView.setVisibility(View.GONE);
        whiteSpaceView.setBottomOffset(0);
        whiteSpaceView.applyBottomBarState(false);
        slider.setIsCanSlide(true);
    }

    /**
     * 给留白资源加随机
     */
    private void randomSelectTemplate()
    {
        // Returns unless the list holds at least three entries, that is, the original plus two or
        // more templates.
        if (templateList == null || templateList.size() <= 2)
        {
            return;
        }
        Random random = new Random();
        //跳过原图
        int randomPos = random.nextInt(templateList.size());

        // Index 0 is the original photo, so a draw of 0 is moved to 1. With 5 entries, draws 0 and
        // 1 both select index 1, so index 1 is twice as likely as indexes 2 to 4.
        if (randomPos == 0 && templateList.size() > 1)
        {
            randomPos += 1;
        }

        if (whiteSpaceAdapter != null)
        {
            whiteSpaceAdapter.setSelectedPosition(randomPos);
        }
        currentTemplate = templateList.get(randomPos);
        // A random pick counts as an edit. It marks the change pending and scrolls the list to the
        // chosen entry before reloading the preview.
        isSaved = true;
        updateSaveIcon();
        layoutManager.scrollToPosition(randomPos);
        //获得模板
        whiteSpaceView.reloadImage(currentTemplate, ratio);
    }

    // 初始化工具区
    private void initPanels()
    {
        //根据屏幕宽高和缩略图宽高          缩放比
        float scale = 1.0f * ScreenAdapter.scaleH1080(195) / ScreenAdapter.scaleH1080(264);

        // Builds the thumbnail of the unedited photo for the first list entry. That entry stands
        // for the original and is made current at the end of this method.
        Bitmap decodeCameraBitmap = BitmapLoader.scaleBitmap(cameraBitmap, 0, 0, scale,
                512,
                ScreenAdapter.scaleH1080(195), ScreenAdapter.scaleH1920(264),//图片宽高
                Bitmap.Config.ARGB_8888);

        TemplateItem org = new TemplateItem();
        org.setThumb(decodeCameraBitmap);
        org.setRatio(WhiteSpaceView.RES_RATIO.RATIO_ORIGINAL);
        templateList.add(org);

        whiteSpaceAdapter = new WhitSpaceAdapter(templateList);
        whiteSpaceAdapter.setSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(Object obj)
            {
                if (obj instanceof TemplateItem)
                {
                    StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_选择留白_选择留白模板);
                    TemplateItem item = (TemplateItem) obj;
                    // Reselecting an entry with the current category does nothing. Any other pick
                    // reloads the preview, marks the change pending and invalidates the cached
                    // blurred backdrop.
                    if (item.category.equals(currentTemplate.category))
                    {
                        return;
                    }
                    whiteSpaceView.reloadImage(item, ratio);
                    currentTemplate = item;
                    isSaved = true;
                    updateSaveIcon();
                    isBackgroundLoaded = false;
                }
            }
        });
        waterMarkAdapter = new WaterMarkRecyclerAdapter(context, true);
        waterMarkAdapter.setWaterSelectListener(new WaterMarkRecyclerAdapter.OnWaterSelectListener()
        {
            @Override
            public void onWaterSelected(int position)
            {
                // Only a real watermark change marks the photo as edited.
                if (whiteSpaceView.checkWatermarkChanged())
                {
                    isSaved = true;
                    onFilterRefresh();
                }
            }
        });
        // The decoration and the layout manager are shared by the template list and the watermark
        // list. setLayoutType selects the variant each list uses when its panel opens.
        itemDecoration = new CommonItemDecoration(2);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mainHandler must exist before the workers are created, because they post their results
        // to it. onPageData builds the filter worker only after this method, so that worker gets
        // this handler too.
        mainHandler = new Handler(this);
        processThread = new HandlerThread("process_templet_img");
        processThread.start();
        templateProcessor = new WatermarkHandler(processThread.getLooper());
        templateProcessor.init(context, mainHandler);
        reportPreviewStats();
        // Starts template generation with message 256. The list arrives later as message 512 and
        // is appended after the original entry added above.
        startTemplateProcessing();
        currentTemplate = templateList.get(0);//设置默认是原图
        whiteSpaceView.setGestureListener(this);
        whiteSpaceView.setImage(cameraBitmap, originalBitmap, templateProcessor);
        whiteSpaceView.loadSource(currentTemplate, ratio);
    }

    /**
     * 加载拖动布置的背景图片
     */
    private void loadBlurBackground()
    {
        // Captures the page once, darkens it with black_70 through applyFakeGlass and shows the
        // result behind the share panel. The previous blur bitmap is recycled before it is
        // replaced. A null capture leaves the flag false, so the next slide tries again; a null
        // effect result still sets the flag.
        if (!isBackgroundLoaded)
        {
            Bitmap capture = ImageUtils2.captureView(this);
            if (capture != null)
            {
                Bitmap mosaic = ImageFilters.applyFakeGlass(capture, ColorResolver.getColor(
                        this.context, R.color.black_70));

                if (mosaic != null)
                {
                    this.interruptImage.setImageBitmap(mosaic);
                    if (blurBitmap != null && !blurBitmap.isRecycled())
                    {
                        blurBitmap.recycle();
                        blurBitmap = null;
                    }
                    blurBitmap = mosaic;
                }
                isBackgroundLoaded = true;
            }
        }
    }

    /**
     * 初始化字iew
     *
     * @param child
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(ViewGroup child)
    {
        containerLayout = new RelativeLayout(this.context);
        // The height is 16:9 of the display width, so 1080 px wide gives 1920 px. The container
        // sits below the status bar plus a scaled 32 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                (int) (ScreenUtils.displayWidth * 16f / 9));
        params.topMargin = ScreenUtils.statusBarHeight + ScreenAdapter.scaleH1920(32);
        this.addView(containerLayout, params);

        // One listener serves every button on the normal view. Actions run only when the press
        // ends, chosen by view id.
        ScaleTouchListener touchListener = new ScaleTouchListener()
        {
            @Override
            public void onPressed(View v, MotionEvent event)
            {}

            @Override
            public void onPressMoved(View v, MotionEvent event)
            {}

            @Override
            public void onPressCanceled(View v, MotionEvent event)
            {}


            @Override
            public void onPressEnded(View v, MotionEvent event)
            {
                int id = v.getId();
                if (id == R.id.iv_decorate)
                {
                    jumpToEditor();
                }
                else if (id == R.id.iv_cancel)
                {
                    handleExit(null);
                }
                else if (id == R.id.iv_save)
                {
                    //保存图片
                    handleSaveClick();
                }
                else if (id == R.id.iv_white_space)
                {
                    //切换到模版
                    showWhiteSpacePanel();
                }
                else if (id == R.id.iv_share)//滑动上滑功能
                {
                    StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_照片预览_分享);
                    // Opens the share slider only when it is not already fully open.
                    if (!sliderFullyOpen)//正常预览界面//此判断是上滑那个盖被关之后
                    {
                        slider.setSliderOpenOrNot(true);//上滑那个盖展现是由 slider.setSliderOpenOrNot来实现的
                    }
                }
                else if (id == R.id.fr_click_close)
                {
                    restoreCurrentPanel();
                }
                else if (id == R.id.iv_random_select)
                {
                    if (pageState == modeTwo)
                    {
                        randomSelectTemplate();
                    }
                }
                else if (id == R.id.iv_pre_share_close)
                {
                    if (sliderFullyOpen)
                    {
                        slider.setSliderOpenOrNot(false);
                    }
                }
                else if (id == R.id.iv_set_filter)
                {
                    StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_滤镜);
                    showFilterPanel();
                }
            }
        };
        // The icon's layout top margin is then increased by the status bar height plus a scaled 32
        // px, matching the container's offset.
        decorateIcon = (ImageView) child.findViewById(R.id.iv_decorate);
        ((RelativeLayout.LayoutParams) decorateIcon.getLayoutParams()).topMargin += ScreenUtils.statusBarHeight + ScreenAdapter.scaleH1920(32);
        decorateIcon.setOnTouchListener(touchListener);

        cancelIcon = (IconView) child.findViewById(R.id.iv_cancel);
        cancelIcon.showIcon(R.drawable.ic_preview_cancel, R.string.preview_icon_back);
        cancelIcon.setOnTouchListener(touchListener);

        saveIcon = (ImageView) child.findViewById(R.id.iv_save);
        saveIcon.setOnTouchListener(touchListener);

        whiteSpaceIcon = (IconView) child.findViewById(R.id.iv_white_space);
        whiteSpaceIcon.showIcon(R.drawable.ic_preview_white_space, R.string.preview_icon_white);
        whiteSpaceIcon.setOnTouchListener(touchListener);

        shareIcon = (IconView) child.findViewById(R.id.iv_share);
        shareIcon.showIcon(R.drawable.ic_preview_share, R.string.preview_icon_share);
        shareIcon.setOnTouchListener(touchListener);

        // The bottom bar gets a fixed, scaled bottom margin. The filter button is added to it in
        // code, right of the back icon.
        bottomLayout = (RelativeLayout) child.findViewById(R.id.rl_preview_bottom);
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).bottomMargin = ScreenAdapter.scaleH1920(139);

        // Places the filter button right of the back icon, centered vertically, with a scaled 50
        // px gap.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_cancel);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.leftMargin = ScreenAdapter.scaleH720(50);

        filterIcon = new IconView(context, R.drawable.ic_set_filter_c, R.string.camera_icon_filter);
        filterIcon.setId(R.id.iv_set_filter);
        bottomLayout.addView(filterIcon, iconParams);
        filterIcon.setOnTouchListener(touchListener);


        whiteSpaceView = (WhiteSpaceView) child.findViewById(R.id.iv_preview);

        whiteSpaceLayout = (LinearLayout) child.findViewById(R.id.ll_white_space);
        whiteSpaceLayout.setBackgroundColor(0xff000000);

        randomSelectView = (BiggerImageView) child.findViewById(R.id.iv_random_select);
        randomSelectView.setOnTouchListener(touchListener);
        recyclerView = (RecyclerView) child.findViewById(R.id.recycle_white_space);

        filterView = new FilterView(this.context, this.filterListener, 0);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 12 is ALIGN_PARENT_BOTTOM. The
        // filter panel therefore spans the width at the bottom, 75 dp up, and stays invisible
        // until showFilterPanel.
        RelativeLayout.LayoutParams filterRlp = new RelativeLayout.LayoutParams(-1, -2);
        filterRlp.addRule(12);
        filterRlp.bottomMargin = ScreenUtils.dpToPx(75.0F);
        child.addView(filterView, filterRlp);
        filterView.setThemes(themeList);
        filterView.setVisibility(View.INVISIBLE);
        // A touch on this area closes whichever panel is open, through restoreCurrentPanel.
        frameLayout = (FrameLayout) child.findViewById(R.id.fr_click_close);
        frameLayout.setOnTouchListener(touchListener);
        interruptImage = (ImageView) child.findViewById(R.id.iv_interrupt);
        interruptImage.setOnClickListener(this);
    }

    private void refreshTemplates()
    {
        // Pushes the whole list, original entry included, to the adapter. It does nothing while
        // the list is empty or before initPanels has created the adapter.
        if (templateList.size() > 0)
        {
            if (whiteSpaceAdapter != null)
            {
                whiteSpaceAdapter.setItems(templateList);
            }
        }
    }

    private void bindFilter()
    {
        // Selects filterRes in the filter panel. onPageData posts this call after filterRes has
        // been resolved.
        filterView.setCurrentFilter(filterRes);
    }

    /**
     * 保存图片
     */
    private void saveEditedImage()
    {

        // For the original template, the current workBitmap is written. The file is written
        // when there are pending changes or when the file is missing. A watermark pref of empty or
        // "0" means no watermark. Any other value must parse as an int, or parseInt throws.
        if (currentTemplate.category.equals("original_catogary"))
        {
            Bitmap saveBitmap = workBitmap;
            if (isSaved || !FileUtils.isExistingFile(savePath))
            {
                String waterMark = PrefCache.getString(context, "cmr_watermark");
                if (!TextUtils.isEmpty(waterMark) && !waterMark.equals("0"))
                {
                    saveBitmap = ImageFiles.addWatermark(context, saveBitmap, Integer.parseInt(waterMark));
                }
                MediaUtils2.saveBitmapAsJpg(this.context, saveBitmap, savePath, 100, true);
            }
        }
        else
        {
            // The template case writes the template worker's latest result to cameraPhotoPath
            // every time, whether or not edits are pending.
            MediaUtils2.saveBitmapAsJpg(this.context, resultBitmap, cameraPhotoPath, 100, true);
        }
        StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_照片预览_保存);
        // Clears the pending flag, so the save icon and later save checks treat the photo as
        // written.
        isSaved = false;
    }

    /**
     * 跳建美页面
     */
    private void jumpToEditor()
    {
        // The editor reads cameraPhotoPath, so pending edits or a missing file cause a write
        // first. The template result is used when there is one, and workBitmap until then.
        if (isSaved || !FileUtils.isExistingFile(cameraPhotoPath))
        {
            MediaUtils2.saveBitmapAsJpg(this.context, resultBitmap == null ? workBitmap : resultBitmap, cameraPhotoPath, 100, true);
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(originalPath) && FileUtils.isExistingFile(originalPath))
        {
            params.put("key_org_path", originalPath);
        }
        params.put("key_org_path", cameraPhotoPath);
        // Tells the editor to add a watermark only when the original template is current.
        params.put("key_is_need_water_mark", currentTemplate.category.equals("original_catogary"));
        pageSite.openImgBeautify(params);
        StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_照片预览_预览页照片编辑);
    }

    /**
     * 退出功能
     */
    private void exitPage(HashMap<String, Object> map)
    {
        // Marks the page busy so no touch or back press starts new work while the site goes back
        // with the given map, which may be null.
        isBusy = true;
        StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_照片预览_退出照片预览);
        pageSite.goBackWith(map);
    }

    /**
     * 保存后退出功能
     */
    private void saveAndExit()
    {
        // Records the filter's statistics id only when a filter is set, then reports the save
        // statistics.
        if (filterRes != null)
        {
            camStatBean.setFilterTjId(filterRes.m_tjId + "");
        }
        stat.StatReporter.reportCameraSave(getContext(), camStatBean);

        // Saves, then asks to leave with saved set to true. handleExit may close an open slider or
        // panel instead of leaving.
        saveWithPermission();
        updateSaveIcon();
        HashMap<String, Object> params = new HashMap<>();
        params.put("saved", true);
        handleExit(params);
    }

    private void handleExit(HashMap<String, Object> params)
    {
        // Unwinds one layer per call: the share slider first, then an open panel, then the page.
        // For example, with the watermark panel open, the first back press closes the panel and
        // the second leaves. Without a bitmap no UI was built, so the page leaves at once.
        if (hasBitmap)
        {
            if (sliderFullyOpen)//如果上滑那个框没关
            {
                slider.setSliderOpenOrNot(false);//关上
            }
            else if (pageState != 0)
            {
                restoreCurrentPanel();
            }
            else
            {
                exitPage(params);
            }
        }
        else
        {
            exitPage(params);
        }
    }

    private void showFilterPanel()
    {
        // Enters modeThree. It hides the template list and the bottom bar, shows the filter panel
        // inside the shared white-space layout, blocks the share slider and sets the preview's
        // bottom offset to a scaled 480 px.
        pageState = modeThree;
        bottomLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        filterView.setVisibility(View.VISIBLE);
        whiteSpaceLayout.setVisibility(View.VISIBLE);
        randomSelectView.setVisibility(View.GONE);
        fadeView(randomSelectView, false);
        slideInView(whiteSpaceLayout, false);
        fadeView(decorateIcon, false);
        slider.setIsCanSlide(false);//关闭滑动上滑
        this.whiteSpaceView.setBottomOffset(ScreenAdapter.scaleW1920(480));
    }

    // 切换至水印模式
    private void showWaterMarkPanel()
    {
        // Enters modeOne and adds itemDecoration, which hideWaterMarkPanel removes. Show and hide
        // calls must stay paired, because RecyclerView keeps duplicate decorations.
        pageState = modeOne;
        itemDecoration.setLayoutType(1);
        filterView.setVisibility(GONE);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        String waterMark = PrefCache.getString(context, "cmr_watermark");
        // The saved watermark selects the list position. The pref must parse as an int when it is
        // set. The position is kept in the shared watermarkIndex.
        if (!TextUtils.isEmpty(waterMark))
        {
            MediaTypes.watermarkIndex = WaterMarkRecyclerAdapter.getWaterMarkPosition(context, Integer.parseInt(waterMark));
        }
        waterMarkAdapter.setSelectedIndex(MediaTypes.watermarkIndex);
        recyclerView.setAdapter(waterMarkAdapter);
        layoutManager.scrollToPosition(MediaTypes.watermarkIndex);

        bottomLayout.setVisibility(GONE);
        whiteSpaceLayout.setVisibility(View.VISIBLE);
        slideInView(whiteSpaceLayout, false);
        fadeView(decorateIcon, false);
        whiteSpaceView.setBottomOffset(ScreenAdapter.scaleW1920(480));
        // Puts the preview image into edit state; hideWaterMarkPanel turns it off.
        whiteSpaceView.onEditStateChanged(true);
        slider.setIsCanSlide(false);
    }

    private void showWhiteSpacePanel()
    {
        StatInitializer.onEventRes(context, R.string.镜头拍摄_照片预览_照片预览_使用留白);
        // Enters modeTwo. It shows the template list scrolled to the selected entry and the
        // random-pick button, sets the preview's bottom bar state and blocks the share slider.
        pageState = modeTwo;
        itemDecoration.setLayoutType(2);
        filterView.setVisibility(GONE);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(whiteSpaceAdapter);
        layoutManager.scrollToPosition(whiteSpaceAdapter.getSelectedPosition());
        bottomLayout.setVisibility(GONE);
        whiteSpaceLayout.setVisibility(View.VISIBLE);

        fadeView(decorateIcon, false);
        fadeView(randomSelectView, true);
        slideInView(whiteSpaceLayout, true);
        randomSelectView.setVisibility(View.VISIBLE);
        this.whiteSpaceView.setBottomOffset(ScreenAdapter.scaleW1920(480));
        whiteSpaceView.applyBottomBarState(true);
        slider.setIsCanSlide(false);
    }

    /**
     * Receives filter panel events: strength changes are re-blended, picks are rendered on the
     * filter worker, and art picks open another page.
     */
    private FilterView.FilterListener filterListener = new FilterView.FilterListener()
    {
        /**
         * @param integer 滤镜透明度值
         */
        @Override
        public void onAlphaChanged(int integer, int alpha)
        {
            // Only the strength changes here, so the existing filtered bitmap is blended again
            // without another run on the filter worker.
            filterRes.setAlpha(integer);
            applyFilterToBitmap();
        }

        @Override
        public void onArtSelected(int id)
        {
            // Opens the filter page with the chosen art id.
            HashMap<String, Object> map = new HashMap<>();
            map.put("art_id", id);
            pageSite.openFilterPage(getContext(), map);
        }

        @Override
        public void onFilterApplied(FilterRes f, boolean isInited)
        {
            // A null filter shows the unedited image. Any other filter is stored, its id kept, and
            // it is rendered again.
            if (f == null)
            {
                whiteSpaceView.setIsShowNoEditBmp(true);
            }
            else
            {
                filterRes = f;
                filterId = filterRes.m_id;
                applyFilter(filterRes);
                whiteSpaceView.setIsShowNoEditBmp(false);
            }
        }
    };

    // 重新渲染滤镜
    private void applyFilter(FilterRes res)
    {
        // Shows progress and blocks touches, marks the edit pending, resets workBitmap to the
        // camera photo, and queues it as message 65282. The filtered result returns through
        // handleMessage.
        showProgress();
        isSaved = true;
        onFilterRefresh();
        drawOverlay(workBitmap, cameraBitmap);
        sendFilterMessage(workBitmap, 65282);
    }

    /**
     * Keeps the save icon in step wherever the pending state changes.
     */
    private void onFilterRefresh()
    {
        updateSaveIcon();
    }

    private void reportPreviewStats()
    {
        // If an original bitmap exists and no path came with it, a background thread writes it as
        // a timestamped JPEG in the edit folder and sets originalPath. The report sends that path
        // when an original bitmap exists, and the camera bitmap otherwise.
        if (originalBitmap != null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (TextUtils.isEmpty(originalPath))
                    {
                        originalPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ".jpg";
                        MediaUtils2.saveBitmapAsJpg(context, originalBitmap, originalPath, 100, false);
                    }
                }
            }).start();
        }
        if (originalBitmap != null)
        {
            StatReporter.reportPath(this.context, originalPath, ApiConfig.getVersionName(context), null);
        }
        else
        {
            StatReporter.reportBitmap(this.context, cameraBitmap, ApiConfig.getVersionName(context), null);
        }
    }

    private void saveWithPermission()
    {
        // Passes saveEditedImage as the callback of the storage read and write permission request.
        String[] permissions = {
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        };
        PermissionRequester.requestPermissionsSilently(context, permissions, this::saveEditedImage);
    }

    private void sendFilterMessage(Bitmap bitmap, int msgId)
    {
        // Without a filter there is nothing to render, so only the progress bar is dismissed.
        if (this.filterRes == null)
        {
            dismissProgress();
        }
        else
        {
            // A clone is rendered at full strength. The user's strength is applied later when
            // blending, so a strength change needs no new render and filterRes itself is left
            // untouched.
            FilterRes res = filterRes.clone();
            res.setAlpha(100);
            // The handler blurs whenever key 16 is present, so it is there only for a blur filter.
            if (res.getBlur())
            {
                beautyProcessor.setParam(16, 1);
            }
            else
            {
                beautyProcessor.getParams().remove(16);
            }
            // Key 17 carries the filter clone to the worker, and the bitmap travels as the message
            // object.
            beautyProcessor.setParam(17, res);
            Message message = Message.obtain();
            message.what = msgId;
            message.obj = bitmap;
            beautyProcessor.sendMessage(message);
        }
    }

    private void startTemplateProcessing()
    {
        // Sends the camera bitmap and the current ratio to the template worker as message 256.
        WatermarkHandler.WatermarkResult region = new WatermarkHandler.WatermarkResult();
        region.bitmap = cameraBitmap;
        region.ratio = ratio;
        Message message = new Message();
        message.what = 256;
        message.obj = region;
        templateProcessor.sendMessage(message);
    }

    private void initShareView(View page)
    {
        ScaleTouchListener touchListener = new ScaleTouchListener()
        {
            @Override
            public void onPressed(View v, MotionEvent event)
            {

            }

            @Override
            public void onPressMoved(View v, MotionEvent event)
            {
            }

            @Override
            public void onPressCanceled(View v, MotionEvent event)
            {
            }

            //分享底部那个盖的点击事件
            @Override
            public void onPressEnded(View v, MotionEvent event)
            {
                // Each share area maps to a fixed channel code from 1 to 7 and shares savePath.
                // The close icon folds the slider only when it is fully open.
                int id = v.getId();
                if (id == R.id.iv_pre_share_close)
                {
                    if (sliderFullyOpen)//此时是指为最顶端,就是上滑那个框出来了
                    {
                        slider.setSliderOpenOrNot(false);
                    }
                }
                else if (id == R.id.ll_weixinfriend_area)
                {
                    shareToChannel(1, savePath);
                }
                else if (id == R.id.ll_weixin_area)
                {
                    shareToChannel(2, savePath);
                }
                else if (id == R.id.ll_weibo_area)
                {
                    shareToChannel(3, savePath);
                }
                else if (id == R.id.ll_qq_zone_area)
                {
                    shareToChannel(4, savePath);
                }
                else if (id == R.id.ll_qqfriend_area)
                {
                    shareToChannel(5, savePath);
                }
                else if (id == R.id.ll_instagram_area)
                {
                    shareToChannel(6, savePath);
                }
                else if (id == R.id.ll_twitter_area)
                {
                    shareToChannel(7, savePath);
                }

            }
        };
        shareCloseIcon = (ImageView) page.findViewById(R.id.iv_pre_share_close);
        shareCloseIcon.setOnTouchListener(touchListener);

        weixinFriendArea = page.findViewById(R.id.ll_weixinfriend_area);
        weixinFriendArea.setOnTouchListener(touchListener);

        weixinArea = page.findViewById(R.id.ll_weixin_area);
        weixinArea.setOnTouchListener(touchListener);

        weiboArea = page.findViewById(R.id.ll_weibo_area);
        weiboArea.setOnTouchListener(touchListener);

        qqZoneArea = page.findViewById(R.id.ll_qq_zone_area);
        qqZoneArea.setOnTouchListener(touchListener);

        qqFriendArea = page.findViewById(R.id.ll_qqfriend_area);
        qqFriendArea.setOnTouchListener(touchListener);

        instagramArea = page.findViewById(R.id.ll_instagram_area);
        instagramArea.setOnTouchListener(touchListener);

        twitterArea = page.findViewById(R.id.ll_twitter_area);
        twitterArea.setOnTouchListener(touchListener);

        closeMask = page.findViewById(R.id.v_click_close);
        closeMask.setOnClickListener(this);
    }

    private void registerShareCallback()
    {
        // Registers under key_preview_share; onPageResume unregisters the same key.
        ShareHelper.register(this.context, "key_preview_share", shareListener);
    }


    //显示处理进度,处理期间拦截触摸
    private void showProgress()
    {
        // Reuses the existing bar if there is one. dismissProgress drops it after hiding it.
        isBusy = true;
        if (this.progressBar == null)
        {
            this.progressBar = new ManCameraProgressbar(getContext(), this);
        }
        this.progressBar.showAtBottom();
    }

    private void applyFilterToBitmap()
    {
        // Has the preview combine the unfiltered camera photo with the full-strength filtered
        // workBitmap at the current m_filterAlpha.
        whiteSpaceView.blendBitmaps(cameraBitmap, workBitmap, filterRes.m_filterAlpha);

    }

    /**
     * Shows a short toast with the success or failure text for any channel.
     */
    private ShareListener shareListener = new ShareListener()
    {
        @Override
        public void onSuccess(Channel channel, ResultInfo info)
        {
            //分享成功
            ToastUtils.showShort(context, context.getString(R.string.share_success));
        }

        @Override
        public void onFail(Channel channel, ErrorInfo error)
        {
            //分享失败
            ToastUtils.showShort(context, context.getString(R.string.share_fail));
        }
    };
    /**
     * Full-area view whose touch closes the open panel.
     */
    private FrameLayout frameLayout;

    /**
     * baseSite must be a PreViewSite, or the cast fails. Both output paths are timestamped JPEGs
     * in the white-space folder: cameraPhotoPath is used for the editor and for template saves,
     * and savePath for original saves and shares.
     */
    public PreViewPage(Context context, BaseSite baseSite)
    {
        super(context, baseSite);
        pageSite = (PreViewSite) baseSite;
        this.context = context;
        //得到设置好的值
        cameraPhotoPath = StoragePaths.getWhitespaceFolder() + File.separator + System.currentTimeMillis() + ".jpg";
        savePath = StoragePaths.getWhitespaceFolder() + File.separator + System.currentTimeMillis() + ".jpg";
        StatInitializer.onPageStartRes(context, R.string.镜头拍摄_照片预览);
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    /**
     * Reads each key only when it is present, so missing keys keep the field defaults.
     * key_camera_bitmap must hold a Bitmap, and it also yields the mutable workBitmap used for
     * filtering.
     */
    @Override
    public void onPageData(HashMap<String, Object> data)//收到上一页的 bitmap
    {
        if (data != null)
        {
            if (data.containsKey("key_camera_org_bitmap"))
            {
                originalBitmap = (Bitmap) data.get("key_camera_org_bitmap");
            }
            if (data.containsKey("key_org_path"))
            {
                originalPath = (String) data.get("key_org_path");
            }
            if (data.containsKey("key_camera_bitmap"))
            {
                cameraBitmap = (Bitmap) data.get("key_camera_bitmap");
                workBitmap = cameraBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (data.containsKey("key_camera_ratio"))
            {
                applyCameraRatio((Integer) data.get("key_camera_ratio"));
            }
            if (data.containsKey("filter_theme_id"))
            {
                filterThemeId = (Integer) data.get("filter_theme_id");
            }
            if (data.containsKey("filter_id"))
            {
                filterId = (Integer) data.get("filter_id");
            }
            if (data.containsKey("filter_alpha"))
            {
                filterAlpha = (Integer) data.get("filter_alpha");
            }
            if (data.containsKey("filter_blur"))
            {
                filterBlur = (Boolean) data.get("filter_blur");
            }
            if (data.containsKey("filter_dark"))
            {
                filterDark = (Boolean) data.get("filter_dark");
            }
            if (data.containsKey("cam_stat_bean"))
            {
                camStatBean = (CamStatBean) data.get("cam_stat_bean");
            }
        }
        // Filter themes are loaded only once, the first time data arrives.
        if (themeList == null)
        {
            //获取滤镜
            themeList = FilterThemeLoader.loadFilterThemes(context, false);
        }
        // The UI is built only when there is a camera bitmap. initViews runs first, because
        // initPanels uses the list, the preview and the slider set up there; the share panel and
        // its callback come last.
        if (cameraBitmap != null)
        {
            hasBitmap = true;
            this.slider = (SliderView) LayoutInflater.from(this.context).inflate(R.layout.page_preview, null, false);
            this.slider.setIsSliderInTop(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.topMargin += ScreenUtils.statusBarHeight + ScreenAdapter.scaleH1920(32);//导航栏高度状态栏
            this.addView(slider, layoutParams);
            normalView = (RelativeLayout) this.slider.findViewById(R.id.rl_normal_view);
            initViews(normalView);
            initPanels();

            //这是分享的模块
            this.shareView = (RelativeLayout) this.slider.findViewById(R.id.rl_share_view);
            initShareView(this.shareView);
            registerShareCallback();

            this.slider.setSliderListener(new SliderView.SlideListener()
            {
                @Override
                public void onSlide(float percent)
                {
                    // Percent 0 means closed: the backdrop is hidden and the flag cleared. Any
                    // value above 0 loads the backdrop if needed and uses percent as its alpha, so
                    // 0.4 shows it 40% opaque.
                    if (percent == 0)
                    {
                        if (interruptImage != null && interruptImage.getVisibility() != View.INVISIBLE)
                        {
                            interruptImage.setVisibility(View.INVISIBLE);
                        }

                        sliderFullyOpen = false;
                    }
                    else if (percent == 1)
                    {
                        sliderFullyOpen = true;
                    }

                    if (percent > 0 && interruptImage != null)
                    {
                        loadBlurBackground();

                        if (interruptImage.getVisibility() != View.VISIBLE)
                        {
                            interruptImage.setVisibility(View.VISIBLE);
                        }
                        interruptImage.setAlpha(percent);
                    }
                }
            });
        }
        else
        {
            // Without a camera bitmap no UI is built, and a caught exception carrying the version
            // name is posted to the crash report.
            String str = ApiConfig.getVersionName(this.context);
            Exception exception = new Exception("mBeautyOriBmp 为null , version: " + str);
            CrashReport.postCatchedException(exception);
        }
        // The filter worker is built after initPanels so that it receives mainHandler. Without a
        // camera bitmap that handler is still null here.
        this.beautyThread = new HandlerThread("beauty_thread");
        this.beautyThread.start();
        this.beautyProcessor = new ImageFilterHandler(this.beautyThread.getLooper(), this.context, this.mainHandler);
        // Falls back to the panel's original entry when the theme and filter ids match nothing.
        // The filter then starts at full strength, with the blur and vignette flags from the
        // previous page.
        filterRes = FilterThemeLoader.findFilter(themeList, filterThemeId, filterId);
        if (filterRes == null)
        {
            filterRes = filterView.getOrgRes();
        }
        filterRes.m_filterAlpha = 100;
        filterRes.m_isHasBlur = filterBlur;
        filterRes.m_isHasvignette = filterDark;
        // Queued on the filter panel's message queue, so the selection is applied after this setup
        // returns.
        this.filterView.post(() -> PreViewPage.this.bindFilter());
    }

    @Override
    public void onBack()
    {
        handleExit(null);
    }

    @Override
    public void onPageSwitchOut(int nextAnim, HashMap<String, Object> data)
    {
        // Passes the data to the filter panel, then marks an edit pending if the watermark changed
        // in the meantime.
        super.onPageSwitchOut(nextAnim, data);
        if (this.filterView != null)
        {
            this.filterView.handleUpdate(data);
        }
        if (whiteSpaceView.checkWatermarkChanged())
        {
            isSaved = true;
            onFilterRefresh();
        }
    }

    @Override
    public void onLongPress()
    {
        // A long press shows the unedited image until the finger moves.
        this.whiteSpaceView.setIsShowNoEditBmp(true);
    }

    @Override
    public void onMove()
    {
        // Moving switches back to the edited image.
        this.whiteSpaceView.setIsShowNoEditBmp(false);
    }

    @Override
    public void onRelease()
    {
        // Releasing the press closes whichever panel is open.
        restoreCurrentPanel();
    }

    /**
     * Runs on the main thread for results from both workers. It returns true for every what, so
     * unknown messages are consumed as well.
     */
    @Override
    public boolean handleMessage(Message message)
    {
        int what = message.what;
        switch (what)
        {
            // New templates are appended after the original entry and the adapter is refreshed.
            case 512:
                WatermarkHandler.ResultList list = (WatermarkHandler.ResultList) message.obj;
                templateList.addAll(list.items);
                refreshTemplates();
                break;
            // Each new template result replaces the previous one; it is what template saves and
            // shares use.
            case 8:
                WatermarkHandler.ResultBitmap bitmap = (WatermarkHandler.ResultBitmap) message.obj;
                resultBitmap = bitmap.bitmap;
                break;
            // The filtered bitmap replaces workBitmap and the busy state ends. The first result
            // also sets the panel and filterRes to the strength passed from the previous page
            // before blending.
            case 65282:
                workBitmap = (Bitmap) message.obj;
                dismissProgress();
                if (isFirstRender)
                {
                    filterView.setAlphaByHand(filterAlpha);
                    filterRes.m_filterAlpha = filterAlpha;
                    isFirstRender = false;
                }
                applyFilterToBitmap();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        // The mask always folds the slider. The blurred backdrop folds it only when the slider is
        // fully open.
        if (closeMask == v)
        {
            slider.setSliderOpenOrNot(false);
        }
        else if (interruptImage == v)
        {
            if (sliderFullyOpen)
            {
                slider.setSliderOpenOrNot(false);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While busy, every touch is taken here, so no child view reacts.
        if (isBusy)
        {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRatioChanged(boolean canSlide)
    {
        // The preview decides whether the share slider may be dragged.
        slider.setIsCanSlide(canSlide);
    }

    @Override
    public void onTap()
    {
        // A tap on the preview opens the watermark panel only from the normal state.
        if (pageState == 0 && pageState != modeOne)
        {
            showWaterMarkPanel();
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed, but it acts only when the page is not busy.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (!isBusy)
                {
                    onBack();
                }
                return true;
            default:
                return super.handleKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPageResume()
    {
        // Resets the filter panel flags, then releases and quits the filter worker thread. When
        // the UI was built, it also drops pending message 4 on the template worker, quits that
        // thread, unregisters the share and scheme keys, and removes all child views.
        super.onPageResume();
        FilterView.resetFlags();
        if (beautyThread != null)
        {
            if (beautyProcessor != null)
            {
                beautyProcessor.release();
                beautyProcessor = null;
            }
            beautyThread.quit();
            beautyThread = null;
        }
        if (hasBitmap)
        {
            templateProcessor.removeMessages(4);
            processThread.quit();
            ShareHelper.unregister("key_preview_share");
            SchemeRouter.unregister("where_preview_page");
            removeAllViews();
        }
        StatInitializer.onPageEndRes(context, R.string.镜头拍摄_照片预览);
    }

    //页面状态模块
    private int pageState = 0;
    /**
     * pageState is 0 for the normal preview, modeOne for the watermark panel, modeTwo for the
     * white-space panel and modeThree for the filter panel. Each show method sets its mode, and
     * each hide method resets the state to 0.
     */
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;

}
