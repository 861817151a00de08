/*
 * Cover panel that lets the user add attitude pendants from a material list and edit the current
 * one's transparency, shadow, color, layer order and text on the page's transform view. When no
 * AttitudePendant exists it opens straight into material mode. That mode swaps bottomView to a
 * lazily built AttitudeMaterialLayout and lifts the transform view's parent by the top bar height.
 * Otherwise it shows the operate panel, whose controls act on
 * pageHost.getTransformView().getCurPendent(), and each committed change is recorded with the undo
 * manager under an OperateType. One translateAnimator is shared by the panel lift and the
 * text-input shift, so starting either cancels a running one. Back presses arrive through
 * isCoverShown and are ignored for 200 ms after one is handled with the material list open.
 */
package com.elnenor.imgedit.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme2.ColorPalette;
import app.theme2.ThemeColorItem;
import app.ui.RoundOutlineProvider;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.statisticlibs.StatInitializer;
import cn.garmevio.utils.TouchCallback;

import com.elnenor.edit.widget.text.info.GroupTextInfo;
import com.elnenor.edit.widget.text.info.TextLayer;
import com.elnenor.edit.widget.text.info.TextStyle;
import com.elnenor.edit.widget.text.transofrm.BaseCoreView;
import com.elnenor.imgedit.adapter.ColorAdapter;
import com.elnenor.imgedit.data.AttitudeBean;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.imgedit.utils.RenderHelper;
import com.elnenor.imgedit.utils.TextItemFactory;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.TextRes;

import layergroup.AttitudePendant;
import layergroup.ColorUtils2;
import layergroup.LayerGroup;
import layergroup.LayerTemplate;
import layergroup.ShapeExeGroup;

import location.TextMaterialHelper;

import site.ImgBeautifySite;

import stat.StatReporter;

import util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttitudeCoverView extends BaseAnimCoverView {
    /**
     * Distance operateView is pushed down while the color or layer selector is open;
     * animateOperatePanel treats any nonzero translationY as "open", so this value doubles as that
     * state flag.
     */
    private static final float collapseOffset = ScreenUtils.dpToPx(20.0F);

    private final ImgBeautifySite resHelper;
    private AttitudeMaterialLayout materialLayout;
    private View bottomView;

    private TIButton addButton;
    private TIButton transButton;
    private TIButton shadowButton;
    private TIButton colorButton;
    private TIButton layerButton;

    private View operateView;
    private BeautySeekBar transSeekBar;
    private BeautySeekBar shadowSeekBar;

    private View colorSelector;
    private View layerSelector;
    private ImageView suckerImage;
    private ImageView nonEffectImage;
    private ColorItemView suckerColorItem;
    private ColorListView colorList;

    private TextView layerLastText;
    private TextView layerNextText;

    /**
     * suckerActive mirrors whether the sucker icon is toggled on. materialMode is set by
     * confirmMaterialSelection so onBottomHidden restores the operate panel instead of detaching.
     * backEnabled is the 200 ms back-press gate.
     */
    private boolean suckerActive = false;
    private boolean materialMode = false;
    private boolean backEnabled = true;

    /**
     * The AttitudePendant whose alpha, shadow and color were last loaded into the controls;
     * onPendantSelected compares against it to decide whether the panel must be reloaded and
     * collapsed.
     */
    private CanvasItem selectedPendant;
    private ColorSuckerView suckerView;
    private AttitudeInputTextView inputTextView;

    /**
     * Captured once when the input view is created; on close the pendant's current texts are
     * compared with originalTexts to decide whether a TEXT_DECORATION undo entry is recorded.
     */
    private CanvasItem editingPendant;
    private List<String> originalTexts;
    /**
     * Shared by animatePanelPosition and animateInputPosition, both of which move the same parent
     * view, so each cancels a running one before starting.
     */
    private ValueAnimator translateAnimator;

    private final ImgEditProcessor pageHost;
    private final Context context;
    private boolean noAttitude;

    /**
     * Fields are assigned before initViews because it queries pageHost for existing pendants;
     * listeners are bound afterwards because they compare the tapped view against the fields
     * initViews fills.
     */
    public AttitudeCoverView(Context context, ImgBeautifySite resHelper, ImgEditProcessor pageHost) {
        super(context);
        this.context = context;
        this.resHelper = resHelper;
        this.pageHost = pageHost;
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        // Inflated with this as the parent, so findViewById below searches the cover's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.cover_attitude_text, this);
        bottomView = findViewById(R.id.bottom);

        operateView = findViewById(R.id.view_operate);

        addButton = (TIButton) findViewById(R.id.btn_attitude_add);
        transButton = (TIButton) findViewById(R.id.btn_attitude_tran);
        shadowButton = (TIButton) findViewById(R.id.btn_attitude_shadow);
        colorButton = (TIButton) findViewById(R.id.btn_attitude_color);
        layerButton = (TIButton) findViewById(R.id.btn_attitude_layer);

        transSeekBar = (BeautySeekBar) findViewById(R.id.seek_bar_tran);
        shadowSeekBar = (BeautySeekBar) findViewById(R.id.seek_bar_shadow);

        colorSelector = findViewById(R.id.selector_color);
        layerSelector = findViewById(R.id.selector_layer);

        suckerImage = (ImageView) findViewById(R.id.img_sucker);
        nonEffectImage = (ImageView) findViewById(R.id.img_non_effect);
        suckerColorItem = (ColorItemView) findViewById(R.id.sucker_color);
        colorList = (ColorListView) findViewById(R.id.rcv_color);

        layerLastText = (TextView) findViewById(R.id.btn_layer_last);
        layerNextText = (TextView) findViewById(R.id.btn_layer_next);

        layerLastText.setClipToOutline(true);
        layerLastText.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(2.0F)));
        layerNextText.setClipToOutline(true);
        layerNextText.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(2.0F)));

        ColorAdapter adapter = new ColorAdapter(0);
        colorList.setColorAdapter(adapter);
        // A color list tap passes only the position; onColorItemClicked looks the color up in the
        // adapter data.
        colorList.setOnItemClickListener((position) -> onColorItemClicked(position));
        // The transparency bar is limited to 1..100; the shadow bar keeps whatever range
        // BeautySeekBar uses by default.
        transSeekBar.setRange(1, 100);

        // Decided once at construction: a canvas without any AttitudePendant opens directly on the
        // material list.
        noAttitude = !hasAttitudePendant();
        setMaterialMode(noAttitude);
    }

    private void bindClickListeners() {
        addButton.setOnTouchListener(buttonTouchListener);
        transButton.setOnTouchListener(buttonTouchListener);
        shadowButton.setOnTouchListener(buttonTouchListener);
        colorButton.setOnTouchListener(buttonTouchListener);
        layerButton.setOnTouchListener(buttonTouchListener);
        layerLastText.setOnTouchListener(panelTouchListener);
        layerNextText.setOnTouchListener(panelTouchListener);
        suckerImage.setOnTouchListener(panelTouchListener);
        nonEffectImage.setOnTouchListener(panelTouchListener);
        suckerColorItem.setOnTouchListener(panelTouchListener);
    }

    /**
     * Returns true at the first AttitudePendant found; an empty pendant list gives false.
     */
    private boolean hasAttitudePendant() {
        if (pageHost.getTransformView().getAllPendants().size() > 0) {
            for (CanvasItem item : pageHost.getTransformView().getAllPendants()) {
                if (item instanceof AttitudePendant) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every tap runs through all blocks below, so the transparency and shadow blocks also hide
     * their own bar whenever a different button was tapped. Tapping the already selected button
     * toggles it off.
     */
    private final TouchCallback buttonTouchListener = new TouchCallback() {
        @Override
        public void onClick(View view) {
            // Adding clears any tool selection, opens the material list, logs the event and
            // collapses an open sub panel.
            if (view == addButton) {
                setButtonState(null);
                setMaterialMode(true);
                StatInitializer.onEventRes(getContext(), R.string.照片美化_照片态度_照片态度_添加态度);
                animateOperatePanel(false);
            }

            if (view == transButton) {
                if (view == getSelectButton()) {
                    setButtonState(null);
                    transSeekBar.setVisibility(GONE);
                } else {
                    setButtonState((TIButton) view);
                    transSeekBar.setVisibility(VISIBLE);
                }
                animateOperatePanel(false);
            } else {
                transSeekBar.setVisibility(GONE);
            }

            if (view == shadowButton) {
                if (view == getSelectButton()) {
                    setButtonState(null);
                    shadowSeekBar.setVisibility(GONE);
                } else {
                    setButtonState((TIButton) view);
                    shadowSeekBar.setVisibility(VISIBLE);
                }
                animateOperatePanel(false);
            } else {
                shadowSeekBar.setVisibility(GONE);
            }

            // Color and layer use the collapseOffset sub panel, so they hide both seek bars and
            // the other selector before showing their own.
            if (view == colorButton) {
                if (view == getSelectButton()) {
                    setButtonState(null);
                    animateOperatePanel(false);
                } else {
                    setButtonState(colorButton);
                    animateOperatePanel(true);
                    transSeekBar.setVisibility(GONE);
                    shadowSeekBar.setVisibility(GONE);
                    layerSelector.setVisibility(GONE);
                    colorSelector.setVisibility(VISIBLE);
                    colorList.scrollToSelectedPosition();
                }
            }

            if (view == layerButton) {
                if (view == getSelectButton()) {
                    setButtonState(null);
                    animateOperatePanel(false);
                } else {
                    setButtonState(layerButton);
                    animateOperatePanel(true);
                    transSeekBar.setVisibility(GONE);
                    shadowSeekBar.setVisibility(GONE);
                    colorSelector.setVisibility(GONE);
                    layerSelector.setVisibility(VISIBLE);
                    // Refreshes the arrow buttons so they reflect whether the current pendant can
                    // still move in each direction.
                    updateLayerButtons();
                }
            }
        }
    };

    private final TouchCallback panelTouchListener = new TouchCallback() {
        @Override
        public void onClick(View view) {
            if (view == suckerImage) {
                setSuckerChange(!suckerActive);
            } else if (view == nonEffectImage) {
                colorList.clearSelections();
                suckerColorItem.setSelect(false);
                CanvasItem pendant = pageHost.getTransformView().getCurPendent();
                if (pendant instanceof AttitudePendant && ((AttitudePendant) pendant).getColor() != null) {
                    applyColorToPendant(null);
                    pageHost.getUndoManager().recordOperation(OperateType.COLOR_DECORATION);
                }
            } else if (view == suckerColorItem) {
                // A tap on the already selected sucker swatch does nothing; otherwise it becomes
                // the only selected color and is applied.
                if (!suckerColorItem.isColorSelected()) {
                    suckerColorItem.setSelect(true);
                    colorList.clearSelections();
                    applyColorToPendant(suckerColorItem.getColor());
                    pageHost.getUndoManager().recordOperation(OperateType.COLOR_DECORATION);
                }
            } else if (view == layerLastText) {
                moveLayerLast();
            } else if (view == layerNextText) {
                moveLayerNext();
            }
        }
    };

    /**
     * After the move the arrow states are recomputed, since the pendant may now be at the end of
     * the stack.
     */
    private void moveLayerLast() {
        pageHost.getTransformView().moveCurPendantLast();
        updateLayerButtons();
        pageHost.getUndoManager().recordOperation(OperateType.LAYER_DECORATION);
    }

    private void moveLayerNext() {
        pageHost.getTransformView().moveCurPendantNext();
        updateLayerButtons();
        pageHost.getUndoManager().recordOperation(OperateType.LAYER_DECORATION);
    }

    /**
     * Turning on builds a ColorSuckerView once, sized to cover the top bar plus transform area, so
     * the image rectangle is shifted down by topBarHeight. For example, an image item at top 50
     * with a 120 px bar gives rect.top 170. Turning off reloads the pendant's real color state
     * before removing the sucker view.
     */
    private void setSuckerChange(boolean active) {
        suckerActive = active;
        if (active) {
            suckerImage.setImageResource(R.drawable.ic_sucker_selected);
            if (suckerView == null) {
                suckerView = new ColorSuckerView(context);
                CanvasItem item = pageHost.getTransformView().imageItem;
                RectF rect = new RectF();
                rect.left = item.left;
                rect.top = item.top + ImgBeautifyPage.topBarHeight;
                rect.right = rect.left + item.width;
                rect.bottom = rect.top + item.height;
                suckerView.setImage(rect, pageHost.getTransformView().getOutputBitmap());
                suckerView.setColorListener((c, state) -> onSuckerColorPicked(c, state));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ImgBeautifyPage.topBarHeight + ImgBeautifyPage.transformHeight);
                addView(suckerView, params);
                suckerView.postResetPosition();
            }
        } else {
            refreshSelectedPendant();
            clearSucker();
        }
    }

    /**
     * Every picked color is applied live, but only state 1 records an undo entry, removes the
     * sucker after 100 ms and shows the picked color as the custom swatch with the list
     * deselected.
     */
    private void onSuckerColorPicked(int color, int state) {
        applyColorToPendant(color);
        if (state == 1) {
            pageHost.getUndoManager().recordOperation(OperateType.COLOR_DECORATION);
            postDelayed(() -> resetSuckerState(), 100);
            suckerColorItem.setVisibility(VISIBLE);
            suckerColorItem.setColorInfo(new ColorPalette.ColorEntry(0, color, true));
            colorList.clearSelections();
        }
    }

    private void resetSuckerState() {
        clearSucker();
    }

    private void clearSucker() {
        suckerActive = false;
        suckerImage.setImageResource(R.drawable.ic_sucker);
        if (suckerView != null) {
            removeView(suckerView);
            suckerView = null;
        }
    }

    /**
     * The sucker is closed and its swatch deselected first so only the list item appears chosen;
     * each click records an undo entry even if the color is unchanged.
     */
    private void onColorItemClicked(int position) {
        clearSucker();
        suckerColorItem.setSelect(false);
        applyColorToPendant(colorList.getColorAdapter().getData().get(position).getColor());
        pageHost.getUndoManager().recordOperation(OperateType.COLOR_DECORATION);
    }

    /**
     * A null color clears the pendant's color; non-attitude current pendants are ignored without
     * error.
     */
    private void applyColorToPendant(Integer color) {
        CanvasItem pendant = pageHost.getTransformView().getCurPendent();
        if (pendant instanceof AttitudePendant) {
            ((AttitudePendant) pendant).setColor(color, true);
            pageHost.getTransformView().invalidatePendants();
        }
    }

    private void applyTextToPendant(String text) {
        CanvasItem pendant = pageHost.getTransformView().getCurPendent();
        if (pendant instanceof AttitudePendant) {
            ((AttitudePendant) pendant).setText(text);
            pageHost.getTransformView().invalidatePendants();
        }
    }

    /**
     * Progress maps to alpha as round(progress / 100 * 255): 50 gives 127.5 + 0.5 = 128, and 1
     * gives 3. Only state 1 records an undo entry, so a drag is one undo step.
     */
    private void onTransChanged(AttitudePendant pendant, int progress, int state) {
        pendant.setAlpha((int) (progress * 1.0f / 100 * 255 + 0.5f), true);
        pageHost.getTransformView().invalidatePendants();
        if (state == 1) {
            pageHost.getUndoManager().recordOperation(OperateType.TRANSPARENT_DECORATION);
        }
    }

    /**
     * Same mapping as transparency, applied to the shadow alpha; progress 100 gives 255.
     */
    private void onShadowChanged(AttitudePendant pendant, int progress, int state) {
        pendant.setShadowAlpha((int) (progress * 1.0f / 100 * 255 + 0.5f), true);
        pageHost.getTransformView().invalidatePendants();
        if (state == 1) {
            pageHost.getUndoManager().recordOperation(OperateType.SHADOW_DECORATION);
        }
    }

    /**
     * Each arrow is dimmed and disabled when the transform view reports the current pendant cannot
     * move in that direction.
     */
    public void updateLayerButtons() {
        BaseCoreView view = pageHost.getTransformView();
        setViewEnabledAlpha(layerLastText, !view.cannotMoveLast(view.getCurPendent()));
        setViewEnabledAlpha(layerNextText, !view.cannotMoveNext(view.getCurPendent()));
    }

    private void setViewEnabledAlpha(View view, boolean enabled) {
        if (enabled) {
            view.setAlpha(1.0f);
            view.setEnabled(true);
        } else {
            // Disabled controls are dimmed to 30% opacity as well as made non-clickable.
            view.setAlpha(0.3f);
            view.setEnabled(false);
        }
    }

    /**
     * Does nothing while the material list is not shown.
     */
    public void setMaterialProgress(int resId) {
        if (materialLayout != null) {
            materialLayout.selectResById(resId);
        }
    }

    public void clearAttitude() {
        resetOperatePanel();
        removeInputText();
        setOperateEnable(false);
        // Forgetting selectedPendant makes the next onPendantSelected treat any attitude pendant
        // as new and reload the panel.
        selectedPendant = null;
    }

    /**
     * A different attitude pendant reloads its values and collapses the panel. Reselecting the
     * same one only closes the input when it is not editable. Any non-attitude item disables the
     * tools and clears selectedPendant.
     */
    public void onPendantSelected(CanvasItem pendant) {
        if (isAttitudePendant(pendant)) {
            if (selectedPendant != pendant) {
                refreshSelectedPendant();
                resetOperatePanel();
                removeInputText();
            } else if (!((AttitudePendant) pendant).isEditable()) {
                removeInputText();
            }
            setOperateEnable(true);
        } else {
            resetOperatePanel();
            removeInputText();
            setOperateEnable(false);
            selectedPendant = null;
        }
    }

    public void setOperateEnable(boolean enabled) {
        setViewEnabledAlpha(shadowButton, enabled);
        setViewEnabledAlpha(colorButton, enabled);
        setViewEnabledAlpha(transButton, enabled);
        setViewEnabledAlpha(layerButton, enabled);
    }

    private boolean isAttitudePendant(CanvasItem item) {
        return item instanceof AttitudePendant;
    }

    /**
     * Keeps at most one tool selected; null deselects all four.
     */
    private void setButtonState(TIButton button) {
        transButton.setSelect(false);
        shadowButton.setSelect(false);
        colorButton.setSelect(false);
        layerButton.setSelect(false);
        if (button != null) {
            button.setSelect(true);
        }
    }

    /**
     * Entering hides the operate panel, makes the material layout the bottom view, places it 232
     * dp below and slides it in while lifting the canvas. Leaving auto-selects the pendant only
     * when exactly one attitude pendant exists, then fades the operate panel in and loads its
     * values.
     */
    private void setMaterialMode(boolean enable) {
        if (enable) {
            bottomView.setVisibility(GONE);
            ensureMaterialLayout();
            bottomView.setTranslationY(ScreenUtils.dpToPx(232.0F));
            slideBottomIn();
            animatePanelPosition(true);
        } else {
            if (getAttitudeCount() == 1 && pageHost.getTransformView().getAllPendants().size() > 0) {
                for (int i = 0; i < pageHost.getTransformView().getAllPendants().size(); i++) {
                    if (isAttitudePendant(pageHost.getTransformView().getAllPendants().get(i))) {
                        pageHost.getTransformView().setSelPendant(i);
                        break;
                    }
                }
            }
            fadeBottomIn();
            refreshSelectedPendant();
        }
    }

    /**
     * Animates the transform view's parent from its current translationY to -topBarHeight (up) or
     * 0 over 200 ms. The cover is locked only when moving back down.
     */
    private void animatePanelPosition(boolean up) {
        View parent = (View) pageHost.getTransformView().getParent();
        if (translateAnimator != null && translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }

        translateAnimator = ValueAnimator.ofFloat(parent.getTranslationY(),
                up ? -ImgBeautifyPage.topBarHeight : 0).setDuration(200);
        translateAnimator.addUpdateListener((a) -> translateBottomByAnimator(parent, a));
        translateAnimator.start();
        setCoverLocked(!up);
    }

    private static void translateBottomByAnimator(View parent, ValueAnimator a) {
        float value = (float) a.getAnimatedValue();
        parent.setTranslationY(value);
    }

    /**
     * materialMode is set before the slide-out so that, once the material layout finishes hiding,
     * onBottomHidden swaps back to the operate panel instead of removing the cover.
     */
    private void confirmMaterialSelection() {
        setCoverLocked(true);
        setOperateEnable(isAttitudePendant(pageHost.getTransformView().getCurPendent()));
        materialMode = true;
        animatePanelPosition(false);
        slideBottomOut();
    }

    /**
     * Uses operateView's translationY as its open state: opening only happens from 0 and closing
     * only from a nonzero value, so repeated calls in the same direction do nothing. Closing also
     * hides both selectors.
     */
    private void animateOperatePanel(boolean showSubPanel) {
        float transY = operateView.getTranslationY();
        if (showSubPanel && transY == 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(operateView, "translationY", 0, collapseOffset);
            animator.setDuration(200);
            animator.start();
        }
        if (!showSubPanel && transY != 0) {
            colorSelector.setVisibility(GONE);
            layerSelector.setVisibility(GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(operateView, "translationY", transY, 0);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Built once per material session with the theme tab remembered on coverView. Confirm behaves
     * like back, a material tap opens the filter page with its id as art_id, a chosen AttitudeBean
     * is added to the canvas, and tab changes are stored back on coverView.
     */
    private void ensureMaterialLayout() {
        if (materialLayout == null) {
            materialLayout = new AttitudeMaterialLayout(context);
            materialLayout.loadThemes();
            materialLayout.onThemeTabChanged(pageHost.coverView.themeIndex);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            addView(materialLayout, params);
            materialLayout.setListener(new AttitudeMaterialLayout.OnMaterialLayoutListener() {
                @Override
                public void onConfirm() {
                    handleBack();
                }

                @Override
                public void onItemSelected(int material_id) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("art_id", material_id);
                    resHelper.openFilterPage(context, params);
                }

                @Override
                public void onItemChosen(ThemeColorItem item) {
                    if (item instanceof AttitudeBean) {
                        addAttitude((AttitudeBean) item);
                    }
                }

                @Override
                public void onThemeChanged(int index) {
                    pageHost.coverView.themeIndex = index;
                }
            });
        }
        // Reassigned on every call so getBottomView and the base class animations target the
        // material layout.
        bottomView = materialLayout;
    }

    /**
     * With no attitude pendant on the canvas there is nothing to edit, so the whole cover hides;
     * otherwise the list is dismissed in favour of the operate panel.
     */
    private void handleBack() {
        if (!hasAttitudePendant()) {
            pageHost.coverView.hideCover();
            animatePanelPosition(false);
        } else {
            confirmMaterialSelection();
        }
    }

    private void setCoverLocked(boolean locked) {
        pageHost.coverView.setLocked(locked);
    }

    /**
     * The edited pendant and its original texts are captured only when the input view is first
     * created. Later calls reuse them and just refill the text and its limits.
     */
    public void showInputText() {
        if (inputTextView == null) {
            inputTextView = new AttitudeInputTextView(context);
            editingPendant = pageHost.getTransformView().getCurPendent();
            originalTexts = getPendantTexts(editingPendant);
            inputTextView.setonInputTextListener(new AttitudeInputTextView.OnInputTextListener() {
                @Override
                public void onTextChanged2(String text) {
                    applyTextToPendant(text);
                }

                @Override
                public void onHeightChanged(int height) {
                    // The shift is needed only when the reported height falls above the pendant's
                    // bottom plus 44 dp, after allowing for the current translation. For example,
                    // a bottom of 900 with 132 px of margin gives 1032; a height of 800 at
                    // translation 0 shifts the parent to -232.
                    setCoverLocked(false);
                    if (editingPendant != null) {
                        float targetY = pageHost.getTransformView().getPendantBottom(editingPendant) + ScreenUtils.dpToPx(44.0F);
                        View parent = (View) pageHost.getTransformView().getParent();
                        if (height < targetY + parent.getTranslationY()) {
                            animateInputPosition(true, height - targetY);
                        }
                    }
                }

                @Override
                public void onClose() {
                    // Closing returns the canvas to its resting position and relocks the cover
                    // unless the material list is open. An undo entry is recorded only if the
                    // pendant is still on the canvas and its texts differ from those captured at
                    // open.
                    if (inputTextView != null) {
                        removeView(inputTextView);
                        inputTextView = null;
                        animateInputPosition(false, -1.0F);
                        if (materialLayout == null) {
                            setCoverLocked(true);
                        }

                        if (originalTexts != null && pageHost.getTransformView().getAllPendants().contains(editingPendant)) {
                            List<String> newTexts = getPendantTexts(editingPendant);
                            if (textsChanged(originalTexts, newTexts)) {
                                pageHost.getUndoManager().recordOperation(OperateType.TEXT_DECORATION);
                            }
                        }
                    }
                }
            });
            addView(inputTextView);
        }

        // Limits and initial text come from the edited pendant: a ShapeExeGroup with a TextLayer
        // style uses its first line, a LayerGroup uses its selected element. Other types leave the
        // input as it was.
        CanvasItem item = editingPendant;
        if (item instanceof ShapeExeGroup) {
            TextStyle style = ((ShapeExeGroup) item).getTextStyle();
            if (style instanceof TextLayer) {
                inputTextView.setInputLimit(((TextLayer) style).maxLineLength, ((TextLayer) style).maxLines);
                inputTextView.setText2(((TextLayer) style).getFirstLine());
            }
        } else if (item instanceof LayerGroup) {
            LayerTemplate.TextElement element = ((LayerGroup) item).getSelectedElement();
            if (element != null) {
                inputTextView.setInputLimit(element.maxLineLength, element.maxLines);
                inputTextView.setText2(element.content);
            }
        }
    }

    /**
     * Returns null for anything that is not an AttitudePendant, which textsChanged treats as "no
     * change".
     */
    private List<String> getPendantTexts(CanvasItem item) {
        if (item instanceof AttitudePendant) {
            return ((AttitudePendant) item).getTexts();
        }
        return null;
    }

    /**
     * A null list or a differing count returns false, so only equal-length lists are compared
     * entry by entry, returning true at the first mismatch.
     */
    private boolean textsChanged(List<String> oldTexts, List<String> newTexts) {
        if (oldTexts == null || newTexts == null || oldTexts.size() != newTexts.size()) {
            return false;
        }

        for (int i = 0; i < newTexts.size(); i++) {
            if (!newTexts.get(i).equals(originalTexts.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the input's own close callback, this path never records a text undo entry.
     */
    private void removeInputText() {
        if (inputTextView != null) {
            inputTextView.hideInput();
            removeView(inputTextView);
            inputTextView = null;
            animateInputPosition(false, -1.0f);
        }
    }

    /**
     * With showInput the parent moves to the given offset. Otherwise it returns to -topBarHeight
     * while the material list exists, or to 0 when it does not.
     */
    private void animateInputPosition(boolean showInput, float height) {
        View parent = (View) pageHost.getTransformView().getParent();
        if (translateAnimator != null && translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }

        translateAnimator = ValueAnimator.ofFloat(parent.getTranslationY(),
                showInput ? height : (materialLayout == null ? 0 : -ImgBeautifyPage.topBarHeight)).setDuration(200);
        translateAnimator.addUpdateListener((a) -> applyAnimatedTranslation(parent, a));
        translateAnimator.start();
    }

    private static void applyAnimatedTranslation(View parent, ValueAnimator a) {
        float value = (float) a.getAnimatedValue();
        parent.setTranslationY(value);
    }

    /**
     * Collapses every tool back to the plain button row.
     */
    private void resetOperatePanel() {
        setButtonState(null);
        animateOperatePanel(false);
        transSeekBar.setVisibility(GONE);
        shadowSeekBar.setVisibility(GONE);
    }

    public boolean hasMaterialLayout() {
        return materialLayout != null;
    }

    /**
     * Checked in fixed order; returns null when no tool is selected, which the toggle logic uses
     * to detect a second tap.
     */
    public TIButton getSelectButton() {
        if (transButton.isSelect()) return transButton;
        if (shadowButton.isSelect()) return shadowButton;
        if (colorButton.isSelect()) return colorButton;
        if (layerButton.isSelect()) return layerButton;
        return null;
    }

    /**
     * Loads the current attitude pendant into the controls. Alpha maps back as round(alpha / 255 *
     * 100), so 128 gives 50.
     */
    void refreshSelectedPendant() {
        CanvasItem item = pageHost.getTransformView().getCurPendent();
        if (isAttitudePendant(item)) {
            selectedPendant = item;
            AttitudePendant pendant = (AttitudePendant) item;
            int transProgress = (int) (pendant.getAlpha() * 1.0F / 255 * 100 + 0.5F);
            int shadowProgress = (int) (pendant.getShadowAlpha() * 1.0F / 255 * 100 + 0.5F);

            Integer color = pendant.getColor();
            if (color != null) {
                // The color is forced opaque before lookup so palette matching ignores the
                // pendant's alpha. A color not in the list is shown on the custom swatch instead.
                color = ColorUtils2.withAlpha(255, color);
                if (colorList.containsColor(color)) {
                    colorList.selectColor(color);
                    suckerColorItem.setVisibility(GONE);
                } else {
                    suckerColorItem.setVisibility(VISIBLE);
                    suckerColorItem.setColorInfo(new ColorPalette.ColorEntry(1, color, true));
                    colorList.clearSelections();
                }
            } else {
                suckerColorItem.setVisibility(GONE);
                colorList.clearSelections();
            }

            transSeekBar.setProgress(transProgress);
            shadowSeekBar.setProgress(shadowProgress);
            // Listeners are rebound to capture this specific pendant, so drags keep editing it
            // until the next refresh.
            transSeekBar.setOnSeekChangeListener((p, s) -> onTransChanged(pendant, p, s));
            shadowSeekBar.setOnSeekChangeListener((p, s) -> onShadowChanged(pendant, p, s));
        } else {
            setOperateEnable(false);
        }
    }

    /**
     * Returns either the inflated operate panel or the material layout, whichever is current.
     */
    @Override
    protected View getBottomView() {
        return bottomView;
    }

    /**
     * Acts as the back handler and always reports the press as consumed. While the 200 ms gate is
     * closed it does nothing; with the material list open it runs handleBack, otherwise it hides
     * the cover.
     */
    @Override
    public boolean isCoverShown() {
        if (!backEnabled) {
            return true;
        }
        if (materialLayout != null) {
            backEnabled = false;
            postDelayed(() -> enableBack(), 200);
            handleBack();
        } else {
            pageHost.coverView.hideCover();
        }
        return true;
    }

    private void enableBack() {
        backEnabled = true;
    }

    @Override
    public void fadeBottomOut() {
        // The material layout slides out rather than fading, which still ends in onBottomHidden.
        if (materialLayout != null) {
            slideBottomOut();
        } else {
            super.fadeBottomOut();
        }
    }

    @Override
    protected void onBottomHidden() {
        // Leaving the material list goes back to the operate panel instead of closing the cover
        if (materialMode && materialLayout != null) {
            // The original bottom panel is looked up again because bottomView was pointed at the
            // material layout.
            materialMode = false;
            removeView(materialLayout);
            materialLayout = null;
            bottomView = findViewById(R.id.bottom);
            bottomView.setVisibility(VISIBLE);
            refreshSelectedPendant();
            return;
        }
        // Any other hide removes the whole cover from its FrameLayout parent.
        detachFromParent();
    }

    @Override
    protected void onHeadHidden() {
        refreshSelectedPendant();
    }

    private void detachFromParent() {
        FrameLayout parent = (FrameLayout) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Counts every AttitudePendant; setMaterialMode auto-selects only when this is exactly 1.
     */
    private int getAttitudeCount() {
        int count = 0;
        if (pageHost.getTransformView().getAllPendants().size() > 0) {
            for (CanvasItem item : pageHost.getTransformView().getAllPendants()) {
                if (item instanceof AttitudePendant) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A bean with m_is_new_material 1 becomes a text item once its materials are prepared, through
     * a callback. Any other bean becomes a LayerGroup built synchronously. Either path records
     * ADD_DECORATION only when an item was created.
     */
    private void addAttitude(AttitudeBean bean) {
        if (bean == null) return;

        StatReporter.reportTextClick(context, bean.m_tjId + "");
        if (bean.m_is_new_material == 1) {
            GroupTextInfo textInfo = TextItemFactory.loadTextInfo(getContext(), bean);
            TextMaterialHelper.prepareMaterial(getContext(), textInfo, () -> addTextAttitude(bean, textInfo));
        } else {
            LayerGroup group = RenderHelper.createPendant(RenderHelper.toPendantData(bean), pageHost.getTransformView());
            // selectedPendant is assigned even when creation returns null.
            selectedPendant = group;
            if (group != null) {
                group.clearSelection(true);
                pageHost.getTransformView().addPendant(selectedPendant);
                pageHost.getUndoManager().recordOperation(OperateType.ADD_DECORATION);
            }
        }
    }

    /**
     * Runs from the preparation callback, so it may complete after the user has moved on.
     */
    private void addTextAttitude(AttitudeBean bean, GroupTextInfo textInfo) {
        selectedPendant = TextItemFactory.createTextItem(bean.m_id, textInfo, pageHost.getTransformView());
        if (selectedPendant != null) {
            pageHost.getTransformView().addPendant(selectedPendant);
            pageHost.getUndoManager().recordOperation(OperateType.ADD_DECORATION);
        }
    }

    @Override
    public void applyParams(int type, HashMap<String, Object> params) {
        // When the key is present, themes reload only for a true value, but text pendants are
        // pruned either way.
        if (params != null && params.containsKey("need_refresh")) {
            if ((boolean) params.get("need_refresh")) {
                if (materialLayout != null) {
                    materialLayout.loadThemes();
                }
            }
            removeTextPendants();
        }

        // Remaining params go to the material list if shown; otherwise the operate panel is
        // collapsed.
        if (materialLayout != null) {
            materialLayout.applyParams(params);
        } else {
            resetOperatePanel();
        }
    }

    // Removes attitude pendants whose text resource is missing or of type 4
    private void removeTextPendants() {
        if (pageHost.getTransformView().getAllPendants().size() > 0) {
            // Matches are collected first and removed afterwards, because removing while iterating
            // the same list would break the loop.
            List<CanvasItem> removeList = new ArrayList<>();
            for (CanvasItem item : pageHost.getTransformView().getAllPendants()) {
                if (!(item instanceof AttitudePendant)) {
                    continue;
                }
                TextRes textRes = null;
                if (item instanceof LayerGroup) {
                    // A LayerGroup's resource comes from its template tag, a ShapeExeGroup's from
                    // its holder, and only a TextRes resource is used.
                    textRes = (TextRes) ((LayerGroup) item).template.tag;
                } else if (item instanceof ShapeExeGroup && ((ShapeExeGroup) item).holder.resource instanceof TextRes) {
                    textRes = (TextRes) ((ShapeExeGroup) item).holder.resource;
                }
                if (textRes == null || textRes.m_type == 4) {
                    removeList.add(item);
                }
            }

            if (removeList.size() > 0) {
                for (CanvasItem item : removeList) {
                    pageHost.getTransformView().getAllPendants().remove(item);
                }
                // Selection is cleared only when something was removed, since the old index may no
                // longer be valid.
                pageHost.getTransformView().setSelPendant(-1);
            }
        }
    }
}
