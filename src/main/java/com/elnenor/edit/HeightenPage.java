/*
 * Runs the photo-lengthening editor page: onPageData receives the image data and the bitmap to
 * stretch, then builds a body holding a HeightenView and a bottom bar with toolbar, seek bar,
 * show-original and reset controls. Seek bar moves go to HeightenView.updateDrag, whose returned
 * state drives snapping and the min/max tip, while the view's hasChange drives the show-original
 * and reset buttons. Confirming compares the view's output beans with those the page started from,
 * writes them into the ImgData only when they differ, and slides the bottom bar out; the
 * animation's end hands a result map to the site. Once an exit begins, isFinished blocks touches,
 * the back key and repeated saves.
 */
package com.elnenor.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.widget.heighten.HeightenView;
import com.elnenor.imgedit.data.HeightenBean;
import com.elnenor.imgedit.data.ImgData;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.widget.BeautySecondToolbar;
import com.elnenor.imgedit.widget.HeightSeekBar;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ViewAnimations;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.ScreenAdapter;

import site.HeightenSite;

import java.util.ArrayList;
import java.util.HashMap;

import util2.ScreenUtils;

/**
 * 拉长页面
 *
 */

public class HeightenPage extends BaseStatusPage
{
    protected HeightenSite heightenSite;
    private final Context context;

    public HeightenPage(Context context, BaseSite site)
    {
        super(context, site);
        this.context = context;
        // The cast throws ClassCastException for any other site type; every navigation below goes
        // through this field.
        heightenSite = (HeightenSite) site;
    }

    private RelativeLayout pageLayout; // 页面内容Layout
    private RelativeLayout bodyLayout; // 展示图片Layout
    /**
     * Centers the lengthening view in the body, its width wrapping the view and its height filling
     * the body.
     */
    private RelativeLayout.LayoutParams heightenLayoutParams;
    private RelativeLayout bottomLayout; // 编辑布局
    private ImageView showOriginView; // 显示原图按钮
    private TextView tipView; // 提示View
    private TextView resetView; // 重置View
    private HeightenView heightenView; // 拉长picView
    private BeautySecondToolbar secondToolbar; // 二级toolbar
    private HeightSeekBar heightSeekBar;
    /**
     * After a gesture ends, updateProgress compares this against the bar to decide whether the
     * view must rebuild its bitmap.
     */
    private float lastProgress; // 手势滑动前SeekBar的值

    private Bitmap clipBitmap; // 需要拉长的Bitmap
    private ImgData imgData;
    /**
     * Reused for every navigation; each caller clears it before filling keys, so no entry carries
     * over between exits.
     */
    private HashMap<String, Object> resultMap;
    /**
     * Set only by saveHeighten; onBack forces it false so the exit path stores nothing.
     */
    private boolean isEdited = false; // 是否编辑过
    private boolean isFinished = false; // 是否正在退出,防止多次调用Back
    /**
     * Beans the ImgData held on entry; saveHeighten compares the view's output against them, first
     * by reference.
     */
    private ArrayList<HeightenBean> originBeans = null;

    private void initData()
    {
        // The map exists only from here on, so the exit and shape-page paths depend on this having
        // run.
        resultMap = new HashMap<>();
        initViews();
        // Must follow initViews, because it animates bottomLayout and heightenView.
        animateBottomBar(true);
    }

    private void initBody()
    {
        bodyLayout = new RelativeLayout(context);
        bodyLayout.setId(R.id.rl_body);
        // Body height and top offset are shared static sizes of ImgBeautifyPage, not measured
        // here.
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImgBeautifyPage.transformHeight);
        bodyParams.topMargin = ImgBeautifyPage.topBarHeight;
        pageLayout.addView(bodyLayout, bodyParams);

        heightenLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        heightenLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Sized to the bitmap's pixel width and the body height; clipBitmap must be set by
        // onPageData, or getWidth throws NullPointerException.
        heightenView = new HeightenView(context, clipBitmap.getWidth(), ImgBeautifyPage.transformHeight);
        heightenView.setUILock(false);
        heightenView.setBitmapAndBeans(clipBitmap, originBeans);
        heightenView.setOnChangeLitener(heightenChangeListener);
        bodyLayout.addView(heightenView, heightenLayoutParams);
    }

    //设置底部栏（2级toolbar & seekBar）
    private void initBottomBar()
    {
        bottomLayout = new RelativeLayout(context);
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.img_edit_bottom_color));
        bottomLayout.setId(R.id.rl_bottom);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImgBeautifyPage.bottomBarHeight);
        // Relies on bodyLayout carrying id rl_body inside the same pageLayout.
        bottomParams.addRule(RelativeLayout.BELOW, R.id.rl_body);
        pageLayout.addView(bottomLayout, bottomParams);

        showOriginView = new ImageView(context);
        showOriginView.setId(R.id.iv_show_origi);
        showOriginView.setImageResource(R.drawable.ic_show_origi);
        // Starts hidden; updateOriginButton shows it only once the view reports a change.
        showOriginView.setVisibility(View.GONE);
        // Shares one listener with resetView; the listener tells them apart by id and by identity.
        showOriginView.setOnTouchListener(showOriginTouchListener);
        RelativeLayout.LayoutParams origiParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        origiParams.setMargins(ScreenAdapter.adaptWidth(40), ScreenAdapter.adaptHeight(30), ScreenAdapter.adaptWidth(40), 0);
        bottomLayout.addView(showOriginView, origiParams);

        tipView = new TextView(context);
        tipView.setId(R.id.tv_tip);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(getResources().getColor(R.color.white));
        tipView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptHeight(84));
        tipParams.topMargin = ScreenAdapter.adaptHeight(30);
        tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomLayout.addView(tipView, tipParams);

        resetView = new TextView(context);
        resetView.setText("重置");
        resetView.setTextSize(13);
        resetView.setTextColor(0xffffffff);
        resetView.setGravity(Gravity.CENTER);
        resetView.setCompoundDrawablePadding(ScreenUtils.dpToPx(2f));
        resetView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_height_reset), null, null, null);
        resetView.setPadding(ScreenAdapter.adaptWidth(40), ScreenAdapter.adaptHeight(30), ScreenAdapter.adaptWidth(40), 0);
        RelativeLayout.LayoutParams resetParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomLayout.addView(resetView, resetParams);

        secondToolbar = new BeautySecondToolbar(context);
        RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(56f));
        secondParams.bottomMargin = getMeasuredHeight();
        secondParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.addView(secondToolbar, secondParams);
        secondToolbar.setTitle(context.getString(R.string.edit_heighten));
        secondToolbar.setOnClickListener(new BeautySecondToolbar.ToolbarListener()
        {
            @Override
            public void onConfirm()
            {
                // The event is logged before saveHeighten, so it counts taps even when the storage
                // check or isFinished stops the save.
                StatInitializer.onEventRes(context, R.string.照片美化_照片拉长_拉长编辑页_保存拉长效果);
                saveHeighten();
            }

            @Override
            public void close()
            {
                // Closing the toolbar takes the same path as the back key, discarding edits.
                onBack();
            }
        });

        // Tapping the title leaves this page for the face-shape page via openShapePage.
        secondToolbar.setOnTitleListener(this::onTitleTap);

        heightSeekBar = new HeightSeekBar(context);
        RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(80f));
        seekBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        seekBarParams.leftMargin = seekBarParams.rightMargin = ScreenUtils.dpToPx(10f);
        bottomLayout.addView(heightSeekBar, seekBarParams);

        heightSeekBar.setOnSeekChangeListener(this::onSeekChanged);

        heightSeekBar.setProgress(0f);
        // Sets both buttons from heightenView.hasChange, which may already be true when entry
        // beans were passed in.
        updateOriginButton();
    }

    private void initViews()
    {
        setBackgroundColor(getResources().getColor(R.color.edit_rect_color));
        pageLayout = new RelativeLayout(context);
        pageLayout.setId(R.id.rl_heighten_page);
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(pageLayout, pageParams);
        initBody();
        initBottomBar();
    }

    // 点击Title打开Shape瘦脸
    private void onTitleTap()
    {
        openShapePage();
    }

    // seekBar改变监听
    private void onSeekChanged(int progress, int fromUser)
    {
        // Turns the bar's integer progress into the fraction the view works with, e.g. 35 becomes
        // 0.35.
        updateProgress(progress / 100f, fromUser);
    }

    private final HeightenView.OnStateChangeListener heightenChangeListener = new HeightenView.OnStateChangeListener() {
        @Override
        public void onStateChanged(int state)
        {
            // Any state value reported by the view puts the seek bar back to 0.
            heightSeekBar.setProgress(0f);
        }
    };

    private void updateProgress(float progress, int fromUser)
    {
        // 0: 按下
        if (fromUser == 0)
        {
            // Records the value at touch-down so the release branch below can tell whether the
            // drag moved the bar.
            lastProgress = heightSeekBar.getProgress();
        }

        // 0: 正常, 1: 达到最小值, 2: 达到最大值
        int state = heightenView.updateDrag(progress);
        if (state == 0)
        {
            // Normal drag: only the bar is redrawn and the tip cleared.
            heightSeekBar.invalidate();
            tipView.setText("");
        } else if (state == 1)
        {
            // At either limit the bar snaps to the view's snap distance and the limit tip is
            // shown, then faded from 1 to 0.
            float snapProgress = heightenView.getSnapDistance();
            heightSeekBar.setProgress(snapProgress);
            tipView.setText(context.getString(R.string.edit_heighten_min));
            showTipAnimation(1, 0);
        } else if (state == 2)
        {
            float snapProgress = heightenView.getSnapDistance();
            heightSeekBar.setProgress(snapProgress);
            tipView.setText(context.getString(R.string.edit_heighten_max));
            showTipAnimation(1, 0);
        }

        // Only for fromUser 1 or 3 does the page compare with lastProgress and refresh the
        // buttons; other values stop after the drag update.
        if (fromUser == 1 || fromUser == 3)
        {
            // Exact float comparison: any difference, snapping included, sets the rebuild flag;
            // 0.4 at press and 0.4 at release leaves it untouched, and it is never cleared here.
            if (lastProgress != heightSeekBar.getProgress())
            {
                heightenView.setNeedReSetBmp(true);
            }
            updateOriginButton();
        }
    }


    // 退出编辑，不保存数据
    private void exitNoEdit()
    {
        // Set before navigating so touches and the back key are swallowed while the site switches
        // pages.
        isFinished = true;
        resultMap.clear();
        // Carries only key_is_edited false, with no operate type, marking the exit as discarded.
        resultMap.put("key_is_edited", false);
        heightenSite.openDefault(context, resultMap);
    }

    private void animateBottomBar(boolean in)
    {
        if (in)
        {
            // Entry: slideAndFade is given 0 to 1 and bottomBarHeight to 0 over 150 ms.
            ViewAnimations.slideAndFade(bottomLayout, 150, 0, 1, ImgBeautifyPage.bottomBarHeight, 0, null);
            heightenView.animateScale(in);
            // Raises the view by half the top bar; integer division, so a topBarHeight of 121
            // moves it by 60 pixels, and the exit branch runs the same shift back to 0.
            ObjectAnimator.ofFloat(heightenView, "translationY", 0, -ImgBeautifyPage.topBarHeight / 2).setDuration(150).start();
        } else
        {
            // Only an unedited exit scales the view back; an edited exit leaves its scale as is.
            if (!isEdited)
            {
                heightenView.animateScale(in);
            }
            ObjectAnimator.ofFloat(heightenView, "translationY", -ImgBeautifyPage.topBarHeight / 2, 0).setDuration(150).start();
            // Navigation waits for the slide-out to end, and then picks the result from isEdited
            // as it stands.
            ViewAnimations.slideAndFade(bottomLayout, 150, 1, 0, 0, ImgBeautifyPage.bottomBarHeight, new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (isEdited)
                    {
                        resultMap.clear();
                        // The new beans were already written into imgData by saveHeighten, so the
                        // map carries only the operate type and the edited flag.
                        resultMap.put("key_operate_type", OperateType.HEIGHTEN);
                        resultMap.put("key_is_edited", true);
                        heightenSite.openDefault(context, resultMap);
                    } else
                    {
                        exitNoEdit();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
        }
    }

    // 重置拉长
    private void resetHeighten()
    {
        // Returns the view to its initial layout and disables reset the same way
        // updateOriginButton's unchanged branch does, plus setClickable(false).
        heightenView.initLayout();
        heightSeekBar.setProgress(0f);
        showOriginView.setVisibility(View.GONE);
        resetView.setClickable(false);
        resetView.setAlpha(0.3f);
        resetView.setOnTouchListener(null);
    }

    // 刷新显示原图按钮
    private void updateOriginButton()
    {
        // One check drives both buttons: show-original visible with reset opaque and listening, or
        // show-original hidden with reset dimmed to 0.3 and inert.
        if (heightenView.hasChange())
        {
            showOriginView.setVisibility(View.VISIBLE);
            resetView.setOnTouchListener(showOriginTouchListener);
            resetView.setAlpha(1f);
        } else
        {
            showOriginView.setVisibility(View.GONE);
            resetView.setOnTouchListener(null);
            resetView.setAlpha(0.3f);
        }
    }

    private void showTipAnimation(float from, float to)
    {
        ViewAnimations.fadeAlpha(tipView, 300, 500, from, to, true, null);
    }

    private final PressScaleTouchListener showOriginTouchListener = new PressScaleTouchListener()
    {
        @Override
        public boolean isPressAllowed(View v, MotionEvent event)
        {
            // Preview starts at press only for the show-original button; true is returned for
            // every view.
            if (v.getId() == R.id.iv_show_origi)
            {
                heightenView.setPreview(true);
            }
            return true;
        }

        @Override
        public void onClick(View v)
        {
            // Release on reset resets the lengthening; release on show-original ends the preview,
            // as a cancelled press does below.
            if (v == resetView)
            {
                resetHeighten();
            } else if (v.getId() == R.id.iv_show_origi)
            {
                heightenView.setPreview(false);
            }
        }

        @Override
        public void onPressCancelled(View v, MotionEvent event)
        {
            if (v.getId() == R.id.iv_show_origi)
            {
                heightenView.setPreview(false);
            }
        }
    };

    /******************************* 图像处理 *************************************/

    // 应用当前拉长结果
    private void saveHeighten()
    {
        // Ignores a second confirm once an exit has started.
        if (isFinished)
        {
            return;
        }
        // When the storage check fails the page stays open and isFinished stays false.
        if (!FileUtils.checkStorageWritable(context, 20, true))
        {
            return;
        }

        ArrayList<HeightenBean> outData = heightenView.getOutData();
        // The same list instance as on entry, including both null, skips the comparison and leaves
        // isEdited false; exactly one null counts as an edit.
        if (outData != originBeans)
        {
            if (outData == null || originBeans == null)
            {
                isEdited = true;
            } else
            {
                if (outData.size() == originBeans.size())
                {
                    // Reset before the scan; the loop does not stop at a mismatch, but any
                    // mismatch leaves it true, e.g. two beans with the second differing.
                    isEdited = false;
                    if (outData.size() > 0)
                    {
                        for (int i = 0; i < outData.size(); i++)
                        {
                            if (!outData.get(i).equal(originBeans.get(i)))
                            {
                                isEdited = true;
                            }
                        }
                    }
                } else
                {
                    isEdited = true;
                }
            }
        }
        if (isEdited)
        {
            // Only an edited result replaces the ImgData's beans; an unchanged one keeps the entry
            // list.
            imgData.setHeightenBeans(outData);
        }
        // Set before the exit animation so touches, back and further confirms are ignored while it
        // runs.
        isFinished = true;
        animateBottomBar(false);
    }


    // 打开瘦脸页面
    private void openShapePage()
    {
        resultMap.clear();
        // The face-shape page receives a fixed key_fasesShape entry in the cleared map.
        resultMap.put("key_fasesShape", "增高");
        heightenSite.openFacesShape(context, resultMap);
    }

    /******************************* 交互事件 *************************************/
    @Override
    public void onPageData(HashMap<String, Object> params)
    {
        // A null map or missing keys leave imgData, originBeans or clipBitmap unset, yet initData
        // still runs and needs clipBitmap.
        if (params != null)
        {
            if (params.containsKey("key_img_data"))
            {
                imgData = (ImgData) params.get("key_img_data");
                // Keeps whatever list getHeightenBeans returns, for saveHeighten's reference
                // check.
                originBeans = imgData.getHeightenBeans();
            }
            if (params.containsKey("KEY_CLIP_BMP"))
            {
                clipBitmap = (Bitmap) params.get("KEY_CLIP_BMP");
            }
        }
        // Views are built only here, after the data arrives, because the body needs clipBitmap's
        // width.
        initData();
    }

    @Override
    public void onBack()
    {
        // Back discards edits: isEdited is forced false so the slide-out ends in exitNoEdit and no
        // beans are written.
        isFinished = true;
        isEdited = false;
        animateBottomBar(false);
    }

    @Override
    protected int getStatusType()
    {
        return 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Once exiting, every touch is intercepted and kept from the child views.
        if (isFinished)
        {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed but starts the exit only once, so repeated presses
                // during the animation do nothing.
                if (!isFinished)
                {
                    onBack();
                }
                return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * 页面恢复显示
     */
    @Override
    public void onPageResume()
    {
        super.onPageResume();
    }
}
