/*
 * Runs a drawing-and-text overlay on top of the page's image editor. A mosaic view takes freehand
 * strokes, and a local transform view holds at most one text pendant. Two tabs switch editMode: 0
 * sends touches to the mosaic layer, and 1 sends them to the transform view and the text input.
 * The constructor disables the page's own transform view, builds the layers and listeners, then
 * slides the bottom bar in. Confirming merges the strokes and text through GraffitiUtils into one
 * pendant on the page's transform view and records an undo step. Closing slides the bar out, and
 * onBottomHidden then removes this view from its parent.
 */
package com.elnenor.imgedit.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.statisticlibs.StatInitializer;
import cn.garmevio.utils.TouchCallback;

import com.elnenor.edit.widget.graffiti.MosaicViewEx;
import com.elnenor.edit.widget.graffiti.Pendant;
import com.elnenor.edit.widget.graffiti.PendantAddAction;
import com.elnenor.imgedit.adapter.ColorAdapter;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.imgedit.utils.GraffitiUtils;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.RoundCornerDrawables;
import com.elnenor.utils.ScreenAdapter;

import java.util.HashMap;

import site.ImgBeautifySite;
import app.theme2.ColorPalette;
import app.ui.RoundOutlineProvider;
import util2.ScreenUtils;

public class ScrawlCoverView extends BaseAnimCoverView {
    private final Context context;
    private final ImgBeautifySite pageData;
    private final ImgEditProcessor imgPage;

    private BeautySecondToolbar toolbar;
    private View bottomView;
    private ColorListView graffitiList;
    private ColorListView writeList;

    private LinearLayout graffitiTab;
    private LinearLayout writeTab;
    private ImageView graffitiImg;
    private ImageView writeImg;
    private TextView graffitiText;
    private TextView writeText;

    private ImageView graffitiColorImg;
    private ImageView writeColorImg;
    private LinearLayout graffitiSizeLayout;
    private LinearLayout writeSizeLayout;
    private SizeSeekBar graffitiSizeBar;
    private SizeSeekBar writeSizeBar;

    /**
     * Pixel ranges. Brush sizes run from 1 to 40 dp; text sizes from 8 to 100 dp map onto the size
     * bar's 0..1 progress; a text pendant at scale 1 is 24 dp.
     */
    private final int maxPaintSize = ScreenUtils.dpToPx(40);
    private final int minPaintSize = ScreenUtils.dpToPx(1);
    private final int seekBarMax = ScreenUtils.dpToPx(100);
    private final int seekBarMin = ScreenUtils.dpToPx(8);
    private final int defaultPendantSize = ScreenUtils.dpToPx(24);

    private int graffitiSize;
    private View shieldView;
    private MosaicViewEx mosaicView;
    private GraffitiInputTextView inputTextView;
    private ImgTransformView transformView;

    /**
     * The single text pendant; null while no text has been committed or after it is deleted.
     */
    private Pendant currentPendant;
    /**
     * Set on ACTION_DOWN inside the mosaic draw area in graffiti mode and cleared on UP or CANCEL;
     * it drives the shield view's visibility.
     */
    private boolean touchInside = false;
    private View circleTips;
    private final Bitmap baseBitmap;
    /**
     * 0 while the graffiti tab is active, 1 while the write tab is active; only set by
     * resetGraffitiUi and showWriteUi.
     */
    private int editMode;
    private TextView writeTipsText;
    private ImageView previewImage;

    public ScrawlCoverView(Context context, ImgBeautifySite data, ImgEditProcessor page) {
        super(context);
        this.context = context;
        this.pageData = data;
        this.imgPage = page;

        // Stops the page's own pendants from reacting to touches while this overlay sits above
        // them.
        page.getTransformView().setUIEnabled(false);
        page.getTransformView().setSelPendant(-1);

        // Used for the mosaic canvas dimensions and for the local transform view's image size.
        baseBitmap = page.getTransformView().imageItem.bitmap;

        // initViews must run first: initListeners registers on inputTextView, which only exists
        // after initInputTextView.
        initViews();
        initListeners();

        // Starts the bar pushed down by its own height so slideBottomIn animates it up into place.
        getBottomView().setTranslationY(ImgBeautifyPage.bottomBarHeight);
        slideBottomIn();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_cover_scrawl, this);
        toolbar = findViewById(R.id.toolbar);
        bottomView = findViewById(R.id.bottom);

        graffitiList = findViewById(R.id.rcv_graffiti);
        writeList = findViewById(R.id.rcv_write);
        graffitiList.setColorAdapter(new ColorAdapter(4));
        writeList.setColorAdapter(new ColorAdapter(4));

        graffitiTab = findViewById(R.id.tab_graffiti);
        writeTab = findViewById(R.id.tab_write);
        graffitiImg = findViewById(R.id.img_graffiti);
        writeImg = findViewById(R.id.img_write);
        graffitiText = findViewById(R.id.txt_graffiti);
        writeText = findViewById(R.id.txt_write);

        graffitiSizeLayout = findViewById(R.id.size_graffiti);
        writeSizeLayout = findViewById(R.id.size_write);
        graffitiSizeBar = findViewById(R.id.seekBar_graffiti);
        writeSizeBar = findViewById(R.id.seekBar_write);
        graffitiColorImg = findViewById(R.id.img_color_graffiti);
        writeColorImg = findViewById(R.id.img_color_write);
        previewImage = findViewById(R.id.img_pre);

        writeTipsText = findViewById(R.id.txt_write_tips);
        circleTips = findViewById(R.id.circle_tips);

        shieldView = findViewById(R.id.view_shield_event);

        toolbar.setTitle(context.getString(R.string.edit_graffiti));

        circleTips.setClipToOutline(true);
        circleTips.setOutlineProvider(new RoundOutlineProvider());

        // Maps the 24 dp default onto the 8..100 dp range: (24 - 8) / (100 - 8) ≈ 0.174, the same
        // mapping onWriteSizeChanged inverts.
        float progress = 1f * (defaultPendantSize - seekBarMin) / (seekBarMax - seekBarMin);
        writeSizeBar.setProgress(progress);
        onPaintColorChanged(Color.WHITE, 0);
        updateTextColorIcon(Color.WHITE, 0);
        graffitiList.setOnItemClickListener((position) -> onGraffitiColorSelected(position));
        writeList.setOnItemClickListener((position) -> onWriteColorSelected(position));

        // Each layer is added at index 0. The transform view, added last, ends up beneath the
        // mosaic view, and the input view added with addView stays on top. resetGraffitiUi and
        // updatePreviewState below need mosaicView and transformView to exist.
        initMosaicView();
        initInputTextView();
        initTransformView();

        resetGraffitiUi();
        updatePreviewState();
        // Moves the page's image container up by the top bar height while the overlay is open.
        animateBottomShift(true);
    }

    @Override
    protected View getBottomView() {
        return bottomView;
    }

    private void initListeners() {
        toolbar.setOnClickListener(new BeautySecondToolbar.ToolbarListener() {
            @Override
            public void onConfirm() {
                StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_照片涂写页_保存涂写效果);
                commitAndClose();
            }

            @Override
            public void close() {
                // Closing goes through isCoverShown, which first hides an open text input and only
                // otherwise closes the overlay.
                isCoverShown();
            }
        });

        graffitiSizeBar.setOnSeekChangeListener((progress, event) -> onGraffitiSizeChanged(progress, event));
        writeSizeBar.setOnSeekChangeListener((progress, eventType) -> onWriteSizeChanged(progress, eventType));
        // One touch callback serves all three views and tells them apart by identity in onClick.
        previewImage.setOnTouchListener(touchListener);
        graffitiTab.setOnTouchListener(touchListener);
        writeTab.setOnTouchListener(touchListener);

        inputTextView.setonInputTextListener(new GraffitiInputTextView.OnInputTextListener() {
            @Override
            public void onComplete() {
                // A finished input is committed; a cancelled one leaves the current pendant as it
                // was.
                commitText();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private final TouchCallback touchListener = new TouchCallback() {
        @Override
        public void onClick(View view) {
            if (view == graffitiTab) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_照片涂写页_切换涂鸦页);
                resetGraffitiUi();
            } else if (view == writeTab) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_照片涂写页_切换写字页);
                showWriteUi();
            } else if (view == previewImage) {
                // The preview button undoes the last mosaic stroke when any history exists.
                applyMosaicIfAny();
            }
        }
    };


    /**
     * Runs one message after the undo in applyMosaicIfAny, refreshing the button state and
     * re-enabling drawing.
     */
    private void onMosaicFinished() {
        updatePreviewState();

        mosaicView.setUiEnabled(true);
    }

    @Override
    public void applyParams(int type, HashMap<String, Object> params) {

    }

    /**
     * Builds a blank ARGB canvas the size of the base bitmap sampled to transformHeight. The
     * sampled copy is only read for its dimensions and then recycled. If sampling returns null, a
     * null image is passed on.
     */
    private void initMosaicView() {
        mosaicView = new MosaicViewEx(context);
        mosaicView.setPaintSize(minPaintSize);
        mosaicView.setPaintColor(Color.WHITE);
        mosaicView.setOnControlCallback(mosaicCallback);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ImgBeautifyPage.transformHeight);
        addView(mosaicView, 0, params);

        Bitmap tempBmp = BitmapUtils.decodeSampled(context, baseBitmap, true, ImgBeautifyPage.transformHeight);
        Bitmap outBmp = null;
        if (tempBmp != null) {
            outBmp = Bitmap.createBitmap(tempBmp.getWidth(), tempBmp.getHeight(), Bitmap.Config.ARGB_8888);
            tempBmp.recycle();
        }
        mosaicView.setImage(outBmp);
        float min_x = imgPage.getTransformView().imageArea.left;
        float min_y = imgPage.getTransformView().imageArea.top;
        // The draw area matches the page image's on-screen rectangle, so strokes and the touch
        // test in onInterceptTouchEvent line up with the image.
        RectF rect = new RectF(min_x, min_y, min_x + imgPage.getTransformView().imageArea.width, min_y + imgPage.getTransformView().imageArea.height);
        mosaicView.setDrawArea(rect);
    }

    MosaicViewEx.OnControlCallback mosaicCallback = new MosaicViewEx.OnControlCallback() {
        @Override
        public void onDrawResult(Bitmap bmp) {
            // After each stroke, the undo button is refreshed so it becomes enabled once history
            // is non-empty.
            updatePreviewState();
        }

        @Override
        public void onDrawStart() {
        }

        @Override
        public void onDrawMove(Bitmap bmp, int id, int y) {
        }

        @Override
        public void onDrawEnd() {
        }
    };


    private void initTransformView() {
        transformView = new ImgTransformView(context);
        transformView.setControlCallBack(transformCallback);
        // Posted so the image size is applied after this message, once the view has been added
        // below.
        transformView.post(() -> adjustTransformSize());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ImgBeautifyPage.transformHeight);
        addView(transformView, 0, params);
    }

    ImgTransformView.OnTransformListener transformCallback = new ImgTransformView.OnTransformListener() {
        @Override
        public void onDeleteRequested(CanvasItem view) {
            // Returns to the no-text state: the pendant is dropped, the colour selection is
            // cleared and the icon goes back to white.
            transformView.deleteSelectedPendant();
            currentPendant = null;
            updateTextVisibility();
            writeList.clearSelections();
            updateTextColorIcon(Color.WHITE, 0);
            StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_写字页_删除文字);
        }

        @Override
        public void onFlipRequested(CanvasItem view) {

        }

        @Override
        public void onPendantHit(int pendantType) {

        }

        @Override
        public void onPendantTransformed(int pendantType, boolean isSelected) {
            // keep the text size bar in step with the pendant's scale
            if (currentPendant != null && pendantType == 1) {
                // Converts scale back into progress. For example, scaleX 2 gives 48 dp, and (48 -
                // 8) / 92 ≈ 0.435; the int cast truncates the size first.
                float sizeValue = (int) (currentPendant.scaleX * defaultPendantSize);
                float tempProgress = 1.0f * (sizeValue - seekBarMin) / (seekBarMax - seekBarMin);
                writeSizeBar.setProgress(tempProgress);
            }
        }

        @Override
        public void onEditRequested(CanvasItem view) {

        }

        @Override
        public void onPendantClick(int pendantType, int pendantIndex) {
            // Tapping a pendant reopens the text input, but only in write mode (see
            // restoreInputText).
            restoreInputText();
        }
    };


    /**
     * There are three cases. New non-empty text creates the pendant, non-empty text updates the
     * existing one, and empty text removes any existing pendant. Visibility of the write controls
     * is refreshed in every case.
     */
    private void commitText() {
        String text = inputTextView.getText();
        if (!TextUtils.isEmpty(text)) {
            if (currentPendant == null) {
                currentPendant = GraffitiUtils.createTextPendant(transformView, text, defaultPendantSize, Color.WHITE);
                // scale limits relative to the default text size
                currentPendant.maxScale = 1.0f * seekBarMax / (defaultPendantSize);
                currentPendant.minScale = 1.0f * seekBarMin / (defaultPendantSize);
                transformView.addPendant(currentPendant);
            } else {
                // Keeps the pendant's current colour and rewrites its text in place; refresh
                // redraws the transform view.
                GraffitiUtils.updateTextPendant(currentPendant, text, -1, currentPendant.color);
                transformView.refresh();
            }
        } else if (currentPendant != null && transformView.getAllPendants() != null) {
            transformView.removePendant(currentPendant);
            currentPendant = null;
            writeList.clearSelections();
            updateTextColorIcon(Color.WHITE, 0);
        }
        updateTextVisibility();
    }

    private void applyMosaicIfAny() {
        if (mosaicView == null || mosaicView.historyList == null || mosaicView.historyList.size() <= 0) {
            return;
        }

        // Both controls are disabled until onMosaicFinished runs on the next message, so a second
        // tap cannot undo again in between.
        mosaicView.setUiEnabled(false);
        previewImage.setEnabled(false);
        mosaicView.undo();
        post(() -> onMosaicFinished());
    }

    private void updatePreviewState() {
        // The preview button is fully opaque and enabled only while mosaic history exists;
        // otherwise it is dimmed to 0.4 alpha and disabled.
        boolean mosaicEnabled = mosaicView.historyList.size() > 0;

        if (mosaicEnabled) {
            previewImage.setAlpha(1.0f);
            previewImage.setEnabled(true);
        } else {
            previewImage.setAlpha(0.4f);
            previewImage.setEnabled(false);
        }
    }

    private void updateTextVisibility() {
        // Size and colour controls show only for a pendant with non-empty content; otherwise the
        // tip text is shown instead.
        if (currentPendant != null && !"".equals(currentPendant.content)) {
            writeSizeLayout.setVisibility(View.VISIBLE);
            writeList.setVisibility(View.VISIBLE);
            writeTipsText.setVisibility(View.GONE);
        } else {
            writeSizeLayout.setVisibility(View.GONE);
            writeList.setVisibility(View.GONE);
            writeTipsText.setVisibility(View.VISIBLE);
        }
    }

    private void onGraffitiSizeChanged(float progress, int touchEvent) {
        // Linear map onto 1..40 dp. For example, with px equal to dp, progress 0.5 gives 0.5 × 39
        // + 1 = 20.5, cast to 20.
        graffitiSize = (int) (progress * (maxPaintSize - minPaintSize) + minPaintSize);
        mosaicView.setPaintSize(graffitiSize);
        // While the finger is down or moving, a circle the brush's size previews the stroke width.
        // Any other action hides it and reports the adjustment.
        switch (touchEvent) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                circleTips.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = circleTips.getLayoutParams();
                params.width = graffitiSize;
                params.height = graffitiSize;
                circleTips.setLayoutParams(params);
                break;
            default:
                circleTips.setVisibility(GONE);
                StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_涂鸦页_调节大小);
                break;
        }
    }

    private void onWriteSizeChanged(float progress, int touchEvent) {
        // Inverse of the mapping in initViews. For example, progress 0.5 gives 0.5 × 92 + 8 = 54
        // dp, so the scale is 54 / 24 = 2.25. currentPendant must be non-null here; the size bar
        // is only made visible by updateTextVisibility when a pendant exists.
        float textSize = (progress * (seekBarMax - seekBarMin)) + seekBarMin;
        float scale = textSize / defaultPendantSize;
        currentPendant.scaleX = scale;
        currentPendant.scaleY = scale;
        commitText();
    }

    private void adjustTransformSize() {
        // The transform view works in the full-resolution bitmap's dimensions, not in the sampled
        // mosaic size.
        transformView.setImageSize(baseBitmap.getWidth(), baseBitmap.getHeight());
    }

    private void onGraffitiColorSelected(int position) {
        StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_涂鸦页_切换颜色);
        // The item's type selects the icon variant in onPaintColorChanged-style callers such as
        // updateTextColorIcon.
        int color = graffitiList.getColorAdapter().getData().get(position).getColor();
        mosaicView.setPaintColor(color);
        onPaintColorChanged(color, graffitiList.getColorAdapter().getData().get(position).getType());
    }

    private void onWriteColorSelected(int position) {
        StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_涂鸦页_切换颜色);
        int color = writeList.getColorAdapter().getData().get(position).getColor();
        updateTextColorIcon(color, writeList.getColorAdapter().getData().get(position).getType());
        // As with the size bar, this assumes a pendant exists, because the write colour list is
        // only shown alongside one.
        currentPendant.color = color;
        commitText();
    }

    private void onPaintColorChanged(int color, int type) {
    }

    private void initInputTextView() {
        inputTextView = new GraffitiInputTextView(context);
        inputTextView.setVisibility(GONE);
        addView(inputTextView, getFullLayoutParams());
    }

    private void updateTextColorIcon(int color, int type) {
        // Type 0 uses the black glyph and any other type the white one; the background is a
        // rounded swatch of the colour.
        writeColorImg.setImageResource(type == 0 ? R.drawable.ic_text_size_black : R.drawable.ic_text_size_white);
        writeColorImg.setBackground(RoundCornerDrawables.createRoundCornerDrawable(color, ScreenAdapter.scaleH1080(9)));
    }

    private void animateBottomShift(boolean isShow) {
        // Animates the parent of the page's transform view. The translation checks keep repeated
        // show or hide calls from restarting the animation from the wrong offset.
        View view = (View) imgPage.getTransformView().getParent();
        if (isShow) {
            if (view.getTranslationY() == 0) {
                ObjectAnimator.ofFloat(view, "translationY", 0, -ImgBeautifyPage.topBarHeight).setDuration(200).start();
            }
        } else {
            if (view.getTranslationY() != 0) {
                ObjectAnimator.ofFloat(view, "translationY", -ImgBeautifyPage.topBarHeight, 0).setDuration(200).start();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only observes touches to toggle the shield; it returns super's result, so it does not
        // take events from the children.
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getActionMasked();

        // show the shield while drawing inside the graffiti area
        if (editMode == 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                if (mosaicView.getDrawArea().contains(x, y)) {
                    touchInside = true;
                }
            }
        }

        // Cleared on every gesture end regardless of mode, so the shield never outlives a touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchInside = false;
        }
        shieldView.setVisibility(touchInside ? VISIBLE : GONE);

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean isCoverShown() {
        // A visible text input absorbs the close request by itself; only a second close slides the
        // overlay out. Always returns true.
        if (inputTextView.getVisibility() == VISIBLE) {
            inputTextView.hideInput();
        } else {
            slideBottomOut();
            animateBottomShift(false);
            // Notifies the page so it can restore its own state after the overlay closes.
            imgPage.coverView.onCoverClosed();
        }
        return true;
    }

    private void commitAndClose() {
        if (hasContent()) {
            Bitmap bmp = null;
            RectF drawArea = null;
            // The mosaic bitmap and rectangle are passed only when strokes exist; with text alone,
            // both stay null.
            if (mosaicView.historyList != null && mosaicView.historyList.size() > 0) {
                bmp = mosaicView.getOutBmp();
                drawArea = mosaicView.getDrawRect();
            }
            PendantAddAction temp = GraffitiUtils.createGraffitiPendant(bmp, drawArea, currentPendant, transformView);
            if (temp != null) {
                // Local pendants are cleared before the merged pendant is added to the page's
                // transform view, and that addition is recorded for undo.
                transformView.clearPendants();
                imgPage.getTransformView().addPendant(temp);
                imgPage.getUndoManager().recordOperation(OperateType.ADD_DECORATION);
            }
        }
        // Closes even when there was nothing to commit.
        isCoverShown();
    }

    private boolean hasContent() {
        // True with at least one mosaic stroke or a text pendant.
        return mosaicView.historyList.size() != 0 || currentPendant != null;
    }

    /**
     * Graffiti mode: the mosaic layer takes touches, the transform view is disabled and
     * deselected, and the graffiti tab gets the active tint.
     */
    private void resetGraffitiUi() {
        editMode = 0;
        mosaicView.setUiEnabled(true);
        transformView.setUIEnabled(false);
        transformView.setSelPendant(-1);

        graffitiText.setTextColor(0xFF196EFF);
        graffitiImg.setColorFilter(0xFF196EFF);
        graffitiList.setVisibility(VISIBLE);
        graffitiSizeLayout.setVisibility(VISIBLE);

        writeText.setTextColor(0xFFE6E6E6);
        writeImg.setColorFilter(0xFFE6E6E6);
        writeList.setVisibility(GONE);
        writeSizeLayout.setVisibility(GONE);

        writeTipsText.setVisibility(GONE);
    }

    private void restoreInputText() {
        // Only reopens input in write mode. With no pendant it starts empty in white; otherwise it
        // reloads the pendant's text and colour.
        if (editMode == 1) {
            if (currentPendant == null) {
                inputTextView.showInput("", Color.WHITE);
            } else {
                inputTextView.showInput((String) currentPendant.content, currentPendant.color);
            }
        }
    }

    private void showWriteUi() {
        editMode = 1;
        mosaicView.setUiEnabled(false);
        transformView.setUIEnabled(true);
        // Index 0 selects the only pendant this overlay ever holds.
        transformView.setSelPendant(0);

        graffitiText.setTextColor(0xFFE6E6E6);
        graffitiImg.setColorFilter(0xFFE6E6E6);
        graffitiList.setVisibility(GONE);
        graffitiSizeLayout.setVisibility(GONE);

        writeText.setTextColor(0xFF196EFF);
        writeImg.setColorFilter(0xFF196EFF);
        updateTextVisibility();
    }


    @Override
    protected void onBottomHidden() {
        // Called after the bottom bar has slid out; the overlay removes itself from its
        // FrameLayout parent.
        FrameLayout parent = (FrameLayout) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
