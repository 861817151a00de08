/*
 * Runs the adjustment panel of the image beautify editor. A horizontal list of adjustment items
 * drives the bottom tools, which switch between a seek bar, highlight or shadow color lists, a
 * tone curve editor, and a blur mode shown on a CalneVexViewV2 overlay. Each edit is written into
 * processor.getImgData(), and applyChange then asks the processor to render, recording an undo
 * step when the user made the change. The constructor builds the views and then syncValues copies
 * the stored image data back into the items, color indices and curves. Methods share selectedPos,
 * bottomMoved, microShown, the two color indices and the processing render gate.
 */
package com.elnenor.imgedit.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.imgedit.adapter.ColorAdapter;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.CalneVex.CalneVexBlur;
import my.CalneVex.CalneVexViewV2;

import site.ImgBeautifySite;

import app.theme2.ColorPalette;

import util2.ScreenUtils;

/**
 * Extends BaseAnimCoverView: it supplies getBottomView and reacts in onHeadHidden and
 * onBottomHidden to the base class callbacks.
 */
public class AdjustCoverView extends BaseAnimCoverView
{
    private ViewGroup bottomView;
    private RecyclerView recyclerView;
    /**
     * Its items list is what selectedPos, the seek listener and syncValues index into.
     */
    private EditRecyclerViewAdapter adapter;
    private ImageView hideView;
    private TextView resetView;
    private CurveView2 curveView;
    private ColorListView rgbList;

    /**
     * Holds the three blur mode buttons and is visible only while blur mode is active.
     */
    private Group blurGroup;

    /**
     * Shows the unedited bitmap while the org button is held down; otherwise GONE.
     */
    private ImageView originalView;
    private ImageView orgView;

    /**
     * Blur overlay, shown only in blur mode; placed with the same size and top margin as
     * originalView.
     */
    private CalneVexViewV2 calneVex;
    private BeautySeekBar seekBar;

    private final ImgBeautifySite site;
    /**
     * Source of the image data, render(), the undo manager and the transform view that this panel
     * shows and hides.
     */
    private final ImgEditProcessor processor;

    private ImageView blurNoneView;
    private ImageView blurCirView;
    private ImageView blurLinearView;

    private ImageView colorNoneView;
    private ColorListView colorListH;
    private ColorListView colorListS;
    private ArrayList<PointColor> highLightColors; // 高光颜色列表
    private ArrayList<PointColor> shadowLightColors; // 阴影颜色列表
    /**
     * Also indexes colorListH's adapter data, because highLightColors is built from that data in
     * the same order.
     */
    private int highLightIndex = -1; // 选中的高光颜色索引
    /**
     * Also indexes colorListS's adapter data, for the same reason as highLightIndex.
     */
    private int shadowLightIndex = -1; // 选中的阴影颜色索引


    /**
     * Used to map curve view coordinates onto 0..255 in syncValues and applyCurvePoint.
     */
    private int curveSize; // 曲线面板尺寸

    /**
     * Once true, applyChange skips renders for non-user changes until setProcessing(false) clears
     * it.
     */
    private boolean processing; // 是否在处理中
    /**
     * True while the recycler is slid down by scaleH1920(70), which happens for kinds 11, 12, 14
     * and 16; it stops the slide from running twice.
     */
    private boolean bottomMoved = false; // 底部是否移动
    private boolean hideRgb = false; // 隐藏曲线
    /**
     * Index into adapter.items, or -1 when nothing is selected.
     */
    private int selectedPos = -1; // 选中的条目

    /**
     * True while blur mode is active; showOriginal and hideMicroCover read it to decide whether
     * the overlay or the transform view is being covered.
     */
    private boolean microShown;
    /**
     * 0 means no press is in progress; pressListener lets only the first pressed view claim it, so
     * only one button acts at a time.
     */
    private int touchedId = 0; // 点击的id

    public AdjustCoverView(@NonNull Context context, ImgBeautifySite site, ImgEditProcessor processor)
    {
        // The bottom layout is added after originalView and the blur overlay, so as the last
        // FrameLayout child it draws above them.
        super(context);
        this.site = site;
        this.processor = processor;

        setupOriginalImage(processor.getImgData().getOriginalBmp());
        setupCalneVex();
        setupBottomLayout();

        // Must come after setupBottomLayout, because it reads the adapter items, color lists,
        // curveView and blur buttons created there.
        syncValues();

        fadeBottomIn();
    }


    /**
     * Routes seek bar progress to the image data setter that matches the selected item's kind.
     * Kinds 14 and 16 fall to default because their panels hide the seek bar.
     */
    BeautySeekBar.OnSeekChangeListener seekListener = new BeautySeekBar.OnSeekChangeListener()
    {
        @Override
        public void onSeekChange(int progress, int fromUser)
        {
            // fromUser arrives as an int; only 1 counts as a user change, and only user changes
            // record undo steps in applyChange.
            boolean user = fromUser == 1;
            // Relies on selectedPos being a valid index; the seek bar is only made visible after
            // selectItem or a color pick has set it.
            EditRecyclerViewAdapter.EditItem item = adapter.items.get(selectedPos);
            // The percent is stored first, so item.getValue() in each case below returns the value
            // for this new progress.
            item.setPercent(progress);
            switch(item.kind)
            {

                case 1:
                    processor.getImgData().setDarkCornerValue(item.getValue());
                    applyChange(user);
                    break;
                case 2:
                    processor.getImgData().setWarmTonedValue(item.getValue());
                    applyChange(user);
                    break;
                case 3:
                    processor.getImgData().setSaturationValue(item.getValue());
                    applyChange(user);
                    break;
                case 4:
                    processor.getImgData().setContrastValue(item.getValue());
                    applyChange(user);
                    break;
                case 5:
                    processor.getImgData().setHighLightValue(item.getValue());
                    applyChange(user);
                    break;
                case 6:
                    processor.getImgData().setBrightnessValue(item.getValue());
                    applyChange(user);
                    break;
                case 7:
                    processor.getImgData().setSharpValue(item.getValue());
                    applyChange(user);
                    break;
                case 8:
                    processor.getImgData().setToneValue(item.getValue());
                    applyChange(user);
                    break;
                case 9:
                    processor.getImgData().setShadowLightValue(item.getValue());
                    applyChange(user);
                    break;
                case 10:
                    processor.getImgData().setFadeValue(item.getValue());
                    applyChange(user);
                    break;
                // For the color kinds the raw progress becomes the value and goes to the chosen
                // color rather than to a numeric setter.
                case 11:
                {
                    item.setValue(progress);
                    applyColorValue(true, progress, user);
                    break;
                }
                case 12:
                {
                    item.setValue(progress);
                    applyColorValue(false, progress, user);
                    break;
                }
                case 13:
                {
                    processor.getImgData().setDefinitionValue((item.getValue()));
                    applyChange(user);
                    break;
                }
                case 15:
                {
                    processor.getImgData().setGranuleValue((item.getValue()));
                    applyChange(user);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Stores the chosen highlight or shadow color, with its strength, into the image data and
     * renders. The PointColor is changed in place, so its value is remembered the next time that
     * index is picked. For example, highLightIndex 2 with value 70 sets highLightColors[2] to
     * value 70 and selected position 2 before it is stored.
     */
    private void applyColorValue(boolean high, int value, boolean user)
    {
        PointColor color = null;
        if(high)
        {
            // With no color chosen, color stays null and null is stored, which clears that color
            // in the image data.
            if(highLightColors != null && highLightIndex >= 0)
            {
                color = highLightColors.get(highLightIndex);
                color.setValue(value);
                color.setSelectedPos(highLightIndex);
            }
            processor.getImgData().setHighLightColor(color);
        }
        else
        {
            if(shadowLightColors != null && shadowLightIndex >= 0)
            {
                color = shadowLightColors.get(shadowLightIndex);
                color.setValue(value);
                color.setSelectedPos(shadowLightIndex);
            }
            processor.getImgData().setShadowLightColor(color);
        }
        applyChange(user);
    }

    private final boolean unusedFlag = false;

    /**
     * Eight values that syncValues passes to PointColor.getSelectedPos to turn a stored highlight
     * color back into a list index.
     */
    private final int[] highLightPalette = {
            0xE6E377,
            0xE6BB77,
            0xE67777,
            0xEA8CB8,
            0xB677E6,
            0x7782E6,
            0x77D2E6,
            0x77E681

    };

    /**
     * Shadow counterpart of highLightPalette, used the same way for the shadow color.
     */
    private final int[] shadowLightPalette = {
            0xC7C22E,
            0xC78B2E,
            0xC72E2E,
            0xC4417E,
            0x852EC7,
            0x2E3CC7,
            0x2EABC7,
            0x2EC73C
    };

    /**
     * Handles a tap on the item that is already selected. It clears the selection, hides every
     * tool control and the blur overlay, and shows the transform view again. For the four kinds
     * that slid the recycler down, it slides it back up.
     */
    private void resetViewsFor(EditRecyclerViewAdapter.EditItem item)
    {
        selectedPos = -1;
        seekBar.setVisibility(GONE);
        adapter.setSelected(-1);
        colorNoneView.setVisibility(GONE);
        colorListH.setVisibility(GONE);
        colorListS.setVisibility(GONE);

        hideView.setVisibility(GONE);
        resetView.setVisibility(GONE);
        curveView.setVisibility(GONE);
        rgbList.setVisibility(GONE);
        hideMicroViews();

        processor.getTransformView().setVisibility(VISIBLE);
        if(item.kind == 12 || item.kind == 11
                || item.kind == 14 || item.kind == 16)
        {
            bottomMoved = false;
            ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView, "translationY", ScreenAdapter.scaleH1920(70), 0);
            anim.setDuration(100).start();
        }
    }

    /**
     * Sends one statistics event for the tapped item's kind; kinds without a case send nothing.
     */
    private void reportItemEvent(int index)
    {
        if(index < 0 || index > adapter.items.size())
        {
            return;
        }
        EditRecyclerViewAdapter.EditItem item = adapter.items.get(index);
        switch(item.kind)
        {

            case 1:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_暗角);
                break;
            case 2:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_暖色调);
                break;
            case 3:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_饱和度);
                break;
            case 4:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_对比度);
                break;
            case 5:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_高光);
                break;
            case 6:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_亮度);
                break;
            case 7:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_锐度);
                break;
            case 8:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_色调);
                break;
            case 9:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_阴影);
                break;
            case 10:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_淡化);
                break;
            case 11:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_高亮颜色);
                break;
            case 12:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_阴影颜色);
                break;
            case 13:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_清晰度);
                break;
            case 14:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_虚化);
                break;
            case 15:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_颗粒);
                break;
            case 16:
                cn.garmevio.statisticlibs.StatInitializer.onEventRes(getContext(), R.string.照片美化_细节编辑_细节编辑_曲线);
                break;
        }
    }

    /**
     * Leaves blur mode visually; the stored blur mode itself is not changed.
     */
    private void hideMicroViews()
    {
        microShown = false;
        calneVex.setVisibility(GONE);
        blurGroup.setVisibility(GONE);
    }

    /**
     * Undoes hideMicroCover when the org press ends. In blur mode only the overlay comes back,
     * because the transform view was already faded out on entering that mode.
     */
    private void showOriginal()
    {
        originalView.setVisibility(GONE);
        if(microShown)
        {
            calneVex.setVisibility(VISIBLE);
        }
        else
        {
            processor.getTransformView().setVisibility(VISIBLE);
        }
    }

    private void setupRecycler()
    {
        // Gap between items, sized so that 6.5 item widths of 44dp plus 24dp of edge margin fill
        // the screen with five gaps. For example, at 1080 px width and 3 px per dp: (1080 - 72 -
        // 858) / 5 = 30 px.
        int spaceLen = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(24) - ScreenUtils.dpToPx(44) * 6.5f) / 5.0f);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext())
        {
            @Override
            public void getItemOffsets(Rect rect, int position, RecyclerView parent)
            {
                // Each item normally gets only a right gap. The first item also gets a 12dp left
                // margin, and the last item gets 12dp on the right instead of the gap. A single
                // item takes the first branch.
                int offset = spaceLen;
                int leftOffset = 0;
                if(position == 0)
                {
                    leftOffset = ScreenUtils.dpToPx(12);
                }
                else if(position == parent.getAdapter().getItemCount() - 1)
                {
                    offset = ScreenUtils.dpToPx(12);
                }

                rect.set(leftOffset, 0, offset, 0);
            }

            // Left empty so that the parent decoration draws nothing; only the offsets above are
            // used.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
            {
            }
        });
        recyclerView.getItemAnimator().setChangeDuration(120);
        // The adapter, and with it adapter.items, exists from here on, which syncValues in the
        // constructor depends on.
        adapter = new EditRecyclerViewAdapter(getContext(), 1);
        adapter.setOnItemLitener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void setupBottomLayout()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no root; the layout params come from the addView call that follows.
        bottomView = (ConstraintLayout) inflater.inflate(R.layout.img_edit_adjust_bottom_tool, null);
        addView(bottomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView = bottomView.findViewById(R.id.img_edit_adjust_bottom_recycler_view);
        setupRecycler();

        orgView = bottomView.findViewById(R.id.img_edit_adjust_bottom_org);
        orgView.setOnTouchListener(orgTouchListener);


        seekBar = bottomView.findViewById(R.id.img_edit_adjust_bottom_seek_bar);

        seekBar.setOnSeekChangeListener(seekListener);

        // Width of the screen less two top bar heights, capped at the transform area's height. For
        // example, 1080 - 2 × 150 = 780, and min(780, 1200) keeps 780.
        curveSize = ScreenUtils.screenWidth - ImgBeautifyPage.topBarHeight * 2;
        curveSize = Math.min(curveSize, ImgBeautifyPage.transformHeight);
        curveView = new CurveView2(getContext());
        curveView.setCurveSize(curveSize);
        curveView.setCallback(curveCallback);
        curveView.setVisibility(GONE);

        // Centers the curve view horizontally between the parent top and the bottom background
        // view.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToTop = R.id.img_edit_adjust_bottom_bg;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

        bottomView.addView(curveView, params);

        rgbList = bottomView.findViewById(R.id.img_edit_adjust_bottom_rgb_list);
        resetView = bottomView.findViewById(R.id.img_edit_adjust_bottom_rgb_reset);
        hideView = bottomView.findViewById(R.id.img_edit_adjust_bottom_rgb_hide);
        hideView.setOnTouchListener(pressListener);
        resetView.setOnTouchListener(pressListener);

        ColorAdapter rgbListAdapter = new ColorAdapter(3);
        rgbList.setColorAdapter(rgbListAdapter);
        // Position clicks in this list pick a preset curve type through onCurvePreset.
        rgbList.setOnItemClickListener(this::onCurvePreset);

        blurGroup = bottomView.findViewById(R.id.img_edit_adjust_bottom_blur_group);
        blurNoneView = bottomView.findViewById(R.id.img_edit_adjust_bottom_blur_none);
        blurCirView = bottomView.findViewById(R.id.img_edit_adjust_bottom_blur_cir);
        blurLinearView = bottomView.findViewById(R.id.img_edit_adjust_bottom_blur_linear);
        blurNoneView.setOnTouchListener(pressListener);
        blurCirView.setOnTouchListener(pressListener);
        blurLinearView.setOnTouchListener(pressListener);
        // Only the button for the stored mode is drawn at full alpha. The IDs map as none to 2,
        // circle to 0 and linear to 1, the same mapping the setLiquefaction methods use.
        int microMode = processor.getImgData().getMicroMode();
        blurNoneView.setAlpha(microMode == 2 ? 1.0f : 0.4f);
        blurCirView.setAlpha(microMode == 0 ? 1.0f : 0.4f);
        blurLinearView.setAlpha(microMode == 1 ? 1.0f : 0.4f);

        setupColorViews();
    }

    /**
     * Creates the two color lists and one PointColor per entry, in adapter order, so a list
     * position is valid in both. Each starts with a value of 50.
     */
    private void setupColorViews()
    {
        colorNoneView = bottomView.findViewById(R.id.img_edit_adjust_bottom_color_none);
        colorListH = bottomView.findViewById(R.id.img_edit_adjust_bottom_color_list_h);
        colorListS = bottomView.findViewById(R.id.img_edit_adjust_bottom_color_list_s);
        ColorAdapter hAdapter = new ColorAdapter(1);
        ColorAdapter sAdapter = new ColorAdapter(2);
        colorListH.setColorAdapter(hAdapter);
        colorListS.setColorAdapter(sAdapter);


        highLightColors = new ArrayList<>();
        shadowLightColors = new ArrayList<>();

        List<ColorPalette.ColorEntry> data = hAdapter.getData();
        for(ColorPalette.ColorEntry entry : data)
        {
            highLightColors.add(new PointColor(entry.getColor(), 50));
        }

        data = sAdapter.getData();

        for(ColorPalette.ColorEntry entry : data)
        {
            shadowLightColors.add(new PointColor(entry.getColor(), 50));
        }

        colorListH.setOnItemClickListener(this::onHighLightSelected);
        colorListS.setOnItemClickListener(this::onShadowSelected);
        colorNoneView.setOnTouchListener(pressListener);
    }

    /**
     * Adds the blur overlay hidden; enterMicroMode shows it and gives it a bitmap.
     */
    private void setupCalneVex()
    {
        calneVex = new CalneVexViewV2(getContext());
        calneVex.setStatusListener(microStatusListener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImgBeautifyPage.transformHeight);
        lp.topMargin = ImgBeautifyPage.topBarHeight;
        addView(calneVex, lp);
        calneVex.setVisibility(GONE);
    }

    /**
     * Adds a hidden full-width view holding the original bitmap, for hideMicroCover to reveal.
     */
    private void setupOriginalImage(Bitmap bmp)
    {
        originalView = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImgBeautifyPage.transformHeight);
        lp.topMargin = ImgBeautifyPage.topBarHeight;
        addView(originalView, lp);
        originalView.setImageBitmap(bmp);
        originalView.setVisibility(GONE);
    }

    /**
     * Maps a preset position to a curve type: 0 to 4, 1 to 1, 2 to 3, anything else to 2.
     * syncValues applies the reverse mapping when it locks the matching preset entry.
     */
    private void onCurvePreset(int pos)
    {
        if(pos == 0)
        {
            curveView.setCurveType(4);
        }
        else if(pos == 1)
        {
            curveView.setCurveType(1);
        }
        else if(pos == 2)
        {
            curveView.setCurveType(3);
        }
        else
        {
            curveView.setCurveType(2);
        }
    }

    /**
     * The index must be set before enterSeekMode runs, because that method shows the seek bar only
     * when the index is 0 or more. The color is then applied at once as a user change, which
     * records an undo step.
     */
    private void onHighLightSelected(int pos)
    {
        highLightIndex = pos;
        enterSeekMode();
        PointColor defColor = highLightColors.get(highLightIndex);
        applyColorValue(true, defColor.getValue(), true);
    }

    /**
     * Shadow counterpart of onHighLightSelected, with the same ordering rule.
     */
    private void onShadowSelected(int pos)
    {
        shadowLightIndex = pos;
        enterSeekMode();
        PointColor defColor = shadowLightColors.get(shadowLightIndex);
        applyColorValue(false, defColor.getValue(), true);
    }

    /**
     * Selects an item, or deselects it when it is tapped again. It slides the recycler for the
     * color, blur and curve kinds and then opens the matching panel.
     */
    private void selectItem(int pos)
    {
        if(pos < 0 || pos > adapter.items.size())
        {
            return;
        }


        // When leaving the blur item, the current micro mode is set again and rendered without an
        // undo step.
        if(selectedPos >= 0)
        {
            EditRecyclerViewAdapter.EditItem edit = adapter.items.get(selectedPos);
            if(edit.kind == 14)
            {
                processor.getImgData().setMicroMode(processor.getImgData().getMicroMode());
                applyChange(false);
            }
        }

        EditRecyclerViewAdapter.EditItem current = adapter.items.get(pos);
        // A second tap on the same item only resets the views; selectedPos becomes -1 there.
        if(selectedPos == pos)
        {
            resetViewsFor(current);
            return;
        }
        else
        {
            if(current.kind == 12 || current.kind == 11
                    || current.kind == 14 || current.kind == 16)
            {
                // bottomMoved keeps the slide from restarting when moving between two items that
                // both slide the recycler.
                if(!bottomMoved)
                {
                    bottomMoved = true;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, ScreenAdapter.scaleH1920(70));
                    anim.setDuration(100).start();
                }
            }
            else
            {
                if(bottomMoved)
                {
                    bottomMoved = false;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView, "translationY", ScreenAdapter.scaleH1920(70), 0);
                    anim.setDuration(100).start();
                }
            }
        }
        selectedPos = pos;
        adapter.setSelected(pos);



        if(current.kind == 14)
        {
            enterMicroMode();
        }
        else if(current.kind == 16)
        {
            enterCurveMode();
        }
        else
        {
            enterSeekMode();
        }
    }


    /**
     * Records the adjust position and an undo operation only for user changes. Renders when the
     * processing gate is clear, or always when the change is from the user. For example, during a
     * programmatic sequence the first call renders and sets processing, and later non-user calls
     * skip rendering until setProcessing(false).
     */
    private void applyChange(boolean user)
    {
        if(user)
        {
            processor.getImgData().setAdjustPos(selectedPos);
            processor.getUndoManager().recordOperation(OperateType.ADJUST);
        }

        if(!processing || user)
        {
            processing = true;
            processor.render();
        }
    }

    private final EditRecyclerViewAdapter.OnItemClickListener itemClickListener = new EditRecyclerViewAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            // The event is reported before selectItem changes selectedPos.
            reportItemEvent(position);
            selectItem(position);
        }
    };

    /**
     * Copies the stored image data back into the panel: item values, the chosen color indices with
     * their list highlight, the four curves with the selected preset and point readout, and the
     * blur mode buttons.
     */
    private void syncValues()
    {
        for(EditRecyclerViewAdapter.EditItem item : adapter.items)
        {
            // The range is initialised before setValue so that the value is set within it.
            item.initRange();
            switch(item.kind)
            {
                case 1:
                    item.setValue(processor.getImgData().getDarkCornerValue());
                    break;
                case 2:
                    item.setValue(processor.getImgData().getWarmTonedValue());
                    break;
                case 3:
                    item.setValue(processor.getImgData().getSaturationValue());
                    break;
                case 4:
                    item.setValue(processor.getImgData().getContrastValue());
                    break;
                case 5:
                    item.setValue(processor.getImgData().getHighLightValue());
                    break;
                case 6:
                    item.setValue(processor.getImgData().getBrightnessValue());
                    break;
                case 7:
                    item.setValue(processor.getImgData().getSharpValue());
                    break;
                case 8:
                    item.setValue(processor.getImgData().getToneValue());
                    break;
                case 9:
                    item.setValue(processor.getImgData().getShadowLightValue());
                    break;
                case 10:
                    item.setValue(processor.getImgData().getFadeValue());
                    break;
                case 11:
                {
                    PointColor color = processor.getImgData().getHighLightColor();
                    if(color != null)
                    {
                        // Converts the stored color into a palette index, copies its strength into
                        // the local PointColor so the seek bar shows it, and locks only that list
                        // entry.
                        highLightIndex = color.getSelectedPos(highLightPalette);
                        PointColor def = highLightColors.get(highLightIndex);
                        def.setValue(color.getValue());
                        colorListH.clearSelections();
                        ColorPalette.ColorEntry entry = colorListH.getColorAdapter().getData().get(highLightIndex);
                        entry.setLocked(true);
                        colorListH.getColorAdapter().notifyDataSetChanged();

                    }
                    else
                    {
                        highLightIndex = -1;
                        colorListH.clearSelections();
                    }
                    break;
                }
                case 12:
                {
                    PointColor color = processor.getImgData().getShadowLightColor();
                    if(color != null)
                    {
                        shadowLightIndex = color.getSelectedPos(shadowLightPalette);
                        PointColor def = shadowLightColors.get(shadowLightIndex);
                        def.setValue(color.getValue());
                        colorListS.clearSelections();
                        ColorPalette.ColorEntry entry = colorListS.getColorAdapter().getData().get(shadowLightIndex);
                        entry.setLocked(true);
                        colorListS.getColorAdapter().notifyDataSetChanged();
                    }
                    else
                    {
                        shadowLightIndex = -1;
                        colorListS.clearSelections();
                    }
                    break;
                }
                case 13:
                    item.setValue(processor.getImgData().getDefinitionValue());
                    break;
                case 15:
                    item.setValue((processor.getImgData().getGranuleValue()));
                    break;
            }
        }

        ArrayList<CurveView2.CurveInfo> list = processor.getImgData().getCurveInfoList();
        if(list != null)
        {
            ArrayList<CurveView2.CurveInfo> infoList = processor.getImgData().getCurveInfoList();
            // The stored list holds the curves in the order RGB, red, green, blue; their control
            // points are shared into the curve view and then redrawn.
            curveView.getRgbControlInfo().controlPoints = infoList.get(0).m_ctrlPoints;
            curveView.getRedControlInfo().controlPoints = infoList.get(1).m_ctrlPoints;
            curveView.getGreenControlInfo().controlPoints = infoList.get(2).m_ctrlPoints;
            curveView.getBlueControlInfo().controlPoints = infoList.get(3).m_ctrlPoints;
            curveView.refreshCurves();
        }
        else
        {
            curveView.resetCurves(false);
        }

        rgbList.clearSelections();
        int type = curveView.getCurveType();
        // 曲线类型对应的列表位置
        int index = 0;
        switch(type)
        {
            case 3:
                index = 2;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 3;
                break;
            default:
                break;
        }
        ColorPalette.ColorEntry entry = rgbList.getColorAdapter().getData().get(index);
        entry.setLocked(true);

        // Reads the curve at the preset's index. It takes the second-to-last control point when
        // there are more than two points, otherwise the first.
        if(processor.getImgData().getCurveInfoList() != null && processor.getImgData().getCurveInfoList().get(index) != null)
        {
            CurveView2.CurveInfo infoList = processor.getImgData().getCurveInfoList().get(index);
            PointF tPoint;
            if(infoList.m_ctrlPoints.size() > 2)
            {
                tPoint = infoList.m_ctrlPoints.get(infoList.m_ctrlPoints.size() - 2);
            }
            else
            {
                tPoint = infoList.m_ctrlPoints.get(0);
            }
            int x = 0;
            int y = 0;
            if(tPoint != null)
            {
                // Scales to 0..255 and flips y, because view y grows downward. For example, with
                // curveSize 780 the point (390, 195) gives x = 127 and y = (585 / 780) × 255 = 191
                // after truncation.
                x = (int) (tPoint.x / curveSize * 255);
                y = (int) ((curveSize - tPoint.y) / curveSize * 255);
            }
            curveView.setPointPosition(x, y);
        }
        else
        {
            curveView.setPointPosition(0, 0);
        }

        calneVex.setMode(processor.getImgData().getMicroMode());
        blurNoneView.setAlpha(processor.getImgData().getMicroMode() == 2 ? 1.0f : 0.4f);
        blurCirView.setAlpha(processor.getImgData().getMicroMode() == 0 ? 1.0f : 0.4f);
        blurLinearView.setAlpha(processor.getImgData().getMicroMode() == 1 ? 1.0f : 0.4f);
    }

    /**
     * Switches to blur mode. It hides all other controls and fades the transform view out over 200
     * ms, then gives the overlay a mutable ARGB_8888 copy of the original bitmap. The stored mode
     * is applied again with user=false, so no undo step is recorded.
     */
    private void enterMicroMode()
    {
        microShown = true;
        seekBar.setVisibility(GONE);
        hideView.setVisibility(GONE);
        resetView.setVisibility(GONE);
        curveView.setVisibility(GONE);
        rgbList.setVisibility(GONE);
        colorNoneView.setVisibility(GONE);
        colorListH.setVisibility(GONE);
        colorListS.setVisibility(GONE);

        MediaUtils2.animateVisibility(processor.getTransformView(), false, 200);
        blurGroup.setVisibility(VISIBLE);
        calneVex.setVisibility(VISIBLE);
        Bitmap bmp = processor.getImgData().getOriginalBmp().copy(Bitmap.Config.ARGB_8888, true);
        calneVex.setBitmap(bmp);
        if(processor.getImgData().getMicroMode() == 2)
        {
            setLiquefactionClose(false);
        }
        else if(processor.getImgData().getMicroMode() == 1)
        {
            setLiquefactionLinear(false);
        }
        else if(processor.getImgData().getMicroMode() == 0)
        {
            setLiquefactionRadiation(false);
        }
    }

    /**
     * Shows the curve editor with its presets and reset and hide buttons, and returns the hide
     * toggle to its shown state.
     */
    private void enterCurveMode()
    {
        seekBar.setVisibility(GONE);
        colorNoneView.setVisibility(GONE);
        colorListH.setVisibility(GONE);
        colorListS.setVisibility(GONE);
        hideMicroViews();

        processor.getTransformView().setVisibility(VISIBLE);
        rgbList.setVisibility(VISIBLE);
        resetView.setVisibility(VISIBLE);
        hideView.setVisibility(VISIBLE);
        curveView.setVisibility(VISIBLE);
        hideView.setImageResource(R.drawable.img_edit_adjust_hide_sel);
        hideRgb = false;
    }

    /**
     * Shows the seek bar for the selected item and needs selectedPos to be 0 or more. The range
     * defaults to 0..100. Color kinds show their list, and show the bar only when a color is
     * chosen, using that color's stored value. Other kinds switch to -100..100 when the item's
     * minimum is negative and show the item's percent.
     */
    private void enterSeekMode()
    {
        hideView.setVisibility(GONE);
        resetView.setVisibility(GONE);
        curveView.setVisibility(GONE);
        rgbList.setVisibility(GONE);
        hideMicroViews();
        seekBar.setVisibility(VISIBLE);

        processor.getTransformView().setVisibility(VISIBLE);

        EditRecyclerViewAdapter.EditItem item = adapter.items.get(selectedPos);
        seekBar.setRange(0, 100);
        if(item.kind == 11)
        {
            colorNoneView.setVisibility(VISIBLE);
            colorListH.setVisibility(VISIBLE);
            colorListS.setVisibility(GONE);
            if(highLightIndex >= 0)
            {
                ColorPalette.ColorEntry entry = colorListH.getColorAdapter().getData().get(highLightIndex);
                entry.setLocked(true);
                colorListH.getColorAdapter().notifyDataSetChanged();
                PointColor def = highLightColors.get(highLightIndex);
                seekBar.setProgress(def.getValue());
            }
            else
            {
                seekBar.setVisibility(GONE);
            }
        }
        else if(item.kind == 12)
        {
            colorNoneView.setVisibility(VISIBLE);
            colorListH.setVisibility(GONE);
            colorListS.setVisibility(VISIBLE);
            if(shadowLightIndex >= 0)
            {
                ColorPalette.ColorEntry entry = colorListS.getColorAdapter().getData().get(shadowLightIndex);
                entry.setLocked(true);
                colorListS.getColorAdapter().notifyDataSetChanged();
                PointColor def = shadowLightColors.get(shadowLightIndex);
                seekBar.setProgress(def.getValue());
            }
            else
            {
                seekBar.setVisibility(GONE);
            }
        }
        else
        {
            colorNoneView.setVisibility(GONE);
            colorListH.setVisibility(GONE);
            colorListS.setVisibility(GONE);
            if(item.getMin() < 0)
            {
                seekBar.setRange(-100, 100);
            }
            seekBar.setProgress(item.getPercent());
        }
    }


    /**
     * Receives curve edits from curveView and turns each into stored curve data plus a render.
     */
    protected CurveView.CurveCallback curveCallback = new CurveView.CurveCallback()
    {

        // Updates the point readout with the same 0..255 mapping as syncValues, stores the whole
        // curve list and renders. A null point shows (0, 0).
        private void applyCurvePoint(PointF point, ArrayList<PointF> prev, boolean user)
        {
            int x = 0;
            int y = 0;
            if(point != null)
            {
                x = (int) (point.x / curveSize * 255);
                y = (int) ((curveSize - point.y) / curveSize * 255);
            }
            curveView.setPointPosition(x, y);
            processor.getImgData().setCurveInfoList(curveView.getCurveInfoList());
            applyChange(user);
        }

        @Override
        public void onPointSelected(PointF point, ArrayList<PointF> prev)
        {
            // Marks the curve as modified before taking the shared change path.
            curveView.setModified(true);
            onCurveChanged(point, prev);
        }

        @Override
        public void onCurveChanged(PointF point, ArrayList<PointF> prev)
        {
            // Drag updates render without recording undo.
            applyCurvePoint(point, prev, false);
        }

        @Override
        public void onPointReleased(PointF point, ArrayList<PointF> prev)
        {
            // Only a release that has a point counts as a user change and records an undo step.
            applyCurvePoint(point, prev, point != null);
        }
    };

    /**
     * Shared click handler for the hide, reset, blur and color-none buttons, with the touchedId
     * single-press gate.
     */
    private final PressScaleTouchListener pressListener = new PressScaleTouchListener()
    {
        @Override
        public boolean isPressAllowed(View view, MotionEvent event)
        {
            // The first view to be pressed claims touchedId, and presses on other views are
            // refused until that press is cancelled or clicked.
            if(touchedId == 0)
            {
                touchedId = view.getId();
                return true;
            }
            return false;
        }

        @Override
        public void onPressCancelled(View view, MotionEvent event)
        {
            if(view.getId() == touchedId)
            {
                touchedId = 0;
            }
        }

        @Override
        public void onClick(View view)
        {
            // Clicks from a view that did not claim the press are ignored, and touchedId is left
            // as it is.
            if(view.getId() != touchedId)
            {
                return;
            }
            int id = view.getId();
            if(id == R.id.img_edit_adjust_bottom_rgb_hide)
            {
                if(hideRgb)
                {
                    curveView.setVisibility(VISIBLE);
                    hideView.setImageResource(R.drawable.img_edit_adjust_hide_sel);
                    hideRgb = false;
                }
                else
                {
                    curveView.setVisibility(GONE);
                    hideView.setImageResource(R.drawable.img_edit_adjust_hide);
                    hideRgb = true;
                }
            }
            else if(id == R.id.img_edit_adjust_bottom_rgb_reset)
            {
                // Resets only the curve being edited and records an undo step.
                curveView.resetCurrentCurve(true);
                processor.getUndoManager().recordOperation(OperateType.ADJUST);
            }
            else if(id == R.id.img_edit_adjust_bottom_blur_none)
            {
                // Each blur button does nothing when its mode is already the stored one, so no
                // extra undo step is recorded.
                if(processor.getImgData().getMicroMode() != 2)
                {
                    setLiquefactionClose(true);
                }
            }
            else if(id == R.id.img_edit_adjust_bottom_blur_cir)
            {
                if(processor.getImgData().getMicroMode() != 0)
                {
                    setLiquefactionRadiation(true);
                }
            }
            else if(id == R.id.img_edit_adjust_bottom_blur_linear)
            {
                if(processor.getImgData().getMicroMode() != 1)
                {
                    setLiquefactionLinear(true);
                }
            }
            else if(id == R.id.img_edit_adjust_bottom_color_none) // 颜色重置
            {
                // Runs when either color is chosen, then clears only the color for the selected
                // item's kind: it unlocks the entry, sets the index to -1 and stores null.
                if(selectedPos >= 0 && (shadowLightIndex != -1 || highLightIndex != -1))
                {
                    seekBar.setVisibility(GONE);
                    EditRecyclerViewAdapter.EditItem item = adapter.items.get(selectedPos);
                    if(item.kind == 11)
                    {
                        if(highLightIndex >= 0)
                        {
                            ColorPalette.ColorEntry entry = colorListH.getColorAdapter().getData().get(highLightIndex);
                            entry.setLocked(false);
                            colorListH.getColorAdapter().notifyDataSetChanged();
                            highLightIndex = -1;
                        }
                        processor.getImgData().setHighLightColor(null);

                    }
                    else
                    {
                        if(shadowLightIndex >= 0)
                        {
                            ColorPalette.ColorEntry entry = colorListS.getColorAdapter().getData().get(shadowLightIndex);
                            entry.setLocked(false);
                            colorListS.getColorAdapter().notifyDataSetChanged();
                            shadowLightIndex = -1;
                        }
                        processor.getImgData().setShadowLightColor(null);
                    }
                    applyChange(true);
                }
            }
            // Releases the press claim after any click handled here.
            touchedId = 0;
        }
    };

    /**
     * Each of these three methods stores the mode, passes it to CalneVexBlur and to the overlay,
     * highlights its own button, and renders through applyChange.
     */
    private void setLiquefactionClose(boolean user)
    {
        processor.getImgData().setMicroMode(2);
        CalneVexBlur.setBlurMode(2);
        calneVex.setMode(2);
        blurNoneView.setAlpha(1f);
        blurCirView.setAlpha(0.4f);
        blurLinearView.setAlpha(0.4f);
        applyChange(user);
    }

    // 线性虚化
    private void setLiquefactionLinear(boolean user)
    {
        processor.getImgData().setMicroMode(1);
        CalneVexBlur.setBlurMode(1);
        calneVex.setMode(1);
        blurNoneView.setAlpha(0.4f);
        blurCirView.setAlpha(0.4f);
        blurLinearView.setAlpha(1f);
        applyChange(user);
    }

    // 圆形虚化
    private void setLiquefactionRadiation(boolean user)
    {
        processor.getImgData().setMicroMode(0);
        CalneVexBlur.setBlurMode(0);
        calneVex.setMode(0);
        blurNoneView.setAlpha(0.4f);
        blurCirView.setAlpha(1f);
        blurLinearView.setAlpha(0.4f);
        applyChange(user);
    }

    /**
     * Holding the org button shows the original image; release or cancel restores the edited view.
     */
    private final ScaleTouchListener orgTouchListener = new ScaleTouchListener()
    {
        @Override
        public void onPressed(View view, MotionEvent event)
        {
            hideMicroCover();
        }

        @Override
        public void onPressMoved(View view, MotionEvent event)
        {

        }

        @Override
        public void onPressCanceled(View view, MotionEvent event)
        {
            showOriginal();
        }

        @Override
        public void onPressEnded(View view, MotionEvent event)
        {
            showOriginal();
        }
    };

    /**
     * Hides the overlay when blur mode is active, and also the transform view, so that only
     * originalView shows.
     */
    private void hideMicroCover()
    {
        if(microShown)
        {
            calneVex.setVisibility(GONE);
        }
        processor.getTransformView().setVisibility(GONE);
        originalView.setVisibility(VISIBLE);
    }


    @Override
    public void applyParams(int kind, HashMap<String, Object> params)
    {

    }

    /**
     * When the overlay finishes a blur it calls processor.render directly. This bypasses
     * applyChange, so it records no undo step and leaves the processing flag as it is.
     */
    CalneVexViewV2.StatusListener microStatusListener = new CalneVexViewV2.StatusListener()
    {
        @Override
        public void onBlurStart()
        {

        }

        @Override
        public void onBlurEnd()
        {
            processor.render();
        }
    };

    @Override
    protected View getBottomView()
    {
        return bottomView;
    }

    @Override
    public boolean isCoverShown()
    {
        // Hides the processor's cover view as a side effect, and returns true every time.
        processor.coverView.hideCover();
        return true;
    }

    @Override
    protected void onBottomHidden()
    {
        // The transform view is made visible again before this view removes itself; the parent
        // must be a FrameLayout or the cast throws.
        processor.getTransformView().setVisibility(VISIBLE);
        FrameLayout parent = (FrameLayout) getParent();
        parent.removeView(this);

    }

    @Override
    protected void onHeadHidden()
    {
        // Refreshes from the image data, then clears selectedPos so that selectItem does not treat
        // the stored position as a second tap and deselect it. A stored position of -1 makes
        // selectItem return early.
        syncValues();
        selectedPos = -1;
        selectItem(processor.getImgData().getAdjustPos());
    }

    /**
     * Sets the gate that applyChange checks before non-user renders.
     */
    public void setProcessing(boolean processing)
    {
        this.processing = processing;
    }

}
