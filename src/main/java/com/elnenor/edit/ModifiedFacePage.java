/*
 * Runs a portrait-retouch page with three panels (skin clean, skin color and per-face shape) and a
 * spot-removal sub-mode. Slider and button events update the clean and color values, the per-face
 * shape maps and the spot lists. applyEffect turns those fields into filter parameters, resets
 * pageState.workingBitmap from a source bitmap and posts it to ImageFilterHandler on a
 * HandlerThread. ResultHandler receives each result on the page's thread, copies it into
 * currentBitmap, refreshes the visible view and clears the locked and shapeDirty flags. onPageData
 * must run first, because it creates PageState and the bitmaps before initPage builds views.
 * Confirm writes the values into ImgData, and the exit animation's end hands a params map to the
 * site.
 */
package com.elnenor.edit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.resBean.AcneInfo;
import com.elnenor.edit.resBean.FaceShapeInfo;
import com.elnenor.edit.widget.face.BeautyCommonViewEx;
import com.elnenor.edit.widget.face.FacesTipsView;
import com.elnenor.edit.widget.portrait.AcneViewEx;
import com.elnenor.edit.widget.portrait.SonWindow;
import com.elnenor.imgedit.data.ImgData;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.widget.BeautySecondToolbar;
import com.elnenor.imgedit.widget.BeautySeekBar;
import com.elnenor.imgedit.widget.SizeSeekBar;
import com.elnenor.imgedit.widget.TIButton;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.utils.ManCameraProgressbar;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;

import state.PageState;

import site.ModifiedFaceSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.cache2.PrefCache;

import util2.ScreenUtils;

import app.filter.FilterThemeLoader;

import app.filter2.ImageFilterHandler;

import app.beauty3.ImageFilters;

/**
 * While locked is true, the page intercepts every child touch. locked is set while a filter run, a
 * progress bar or the exit sequence is under way.
 */
public class ModifiedFacePage extends BaseStatusPage {
    /**
     * Slider values that mean no effect. applyEffect and ResultHandler compare against them to
     * decide whether to filter at all or just show the original bitmap.
     */
    private static final int CLEAN_DEFAULT = 0;
    private static final int COLOR_DEFAULT = 0;
    /**
     * Strength given to a shape when shapeParams holds no earlier value for that face and shape.
     */
    private static final int SHAPE_DEFAULT = 50;

    protected ModifiedFaceSite pageSite;
    private final Context context;

    private BeautySecondToolbar secondToolbar;
    private BeautySeekBar cleanSeekBar;
    private BeautySeekBar colorSeekBar;
    private SizeSeekBar acneSizeBar;
    private View bottomToolView;
    private ConstraintLayout acneLayout;
    private TextView acneTipView;
    private Group cleanGroup;
    private RelativeLayout rootLayout;
    private RelativeLayout bodyLayout;
    private RelativeLayout.LayoutParams bodyParams;
    private LinearLayout notFaceLayout;

    private ImageView picView;
    private AcneViewEx acneView;
    private SonWindow magnifierWindow;

    private ImageView acneUndoView;
    private ImageView acneRedoView;

    private TextView moreTipView;
    private int bodyWidth, bodyHeight;
    private int picHeight;
    private float scale;

    private TextView acneCancelView;
    private TextView acneConfirmView;

    /**
     * Set by showProgress, confirmEdit, onBack and finishWithoutEdit. Cleared by ResultHandler
     * when a result or face detection completes, so touches resume only after the worker answers.
     */
    private boolean locked = false;
    /**
     * True from the moment a slider event queues a filter run until ResultHandler handles a
     * result. While it is true, seek events whose flag is not 1 only store their value, and the
     * toolbar close and confirm do nothing.
     */
    private boolean shapeDirty = false;
    private PageState pageState;
    private ImageFilterHandler beautyHandler;
    private ResultHandler messageHandler;
    private ImgData imgData;
    private HashMap<String, Object> editParams;
    private HandlerThread workThread;
    /**
     * Read by the exit animation's end callback to choose between an edited and an unedited exit.
     * checkChanged and saveShapeParam set it, and the toolbar close clears it.
     */
    private boolean dirty = false;
    /**
     * Marks that spots were added or moved between the history lists since the last reset.
     * checkChanged treats it as a change regardless of list sizes.
     */
    private boolean acneDirty = false;
    /**
     * True only when the pointer count last reported by AcneViewEx was exactly one. onFinish
     * records a spot only then, so multi-finger gestures add nothing.
     */
    private boolean acneTouching;
    private boolean acneMode = false;
    private ManCameraProgressbar progressBar;
    /**
     * acneRedoList holds the spots currently applied, in order. applyEffect sends this list to the
     * filter and confirmEdit stores it. acneUndoList holds spots taken off that list so they can
     * be put back, and it is emptied whenever a new spot is added.
     */
    private final ArrayList<AcneInfo> acneUndoList = new ArrayList<>();
    private final ArrayList<AcneInfo> acneRedoList = new ArrayList<>();
    /**
     * Keyed by face index. An entry exists only for a face given a shape other than the none
     * label, so its size tells applyEffect whether to send shape parameters at all.
     */
    private final HashMap<Integer, FaceShapeInfo> faceShapes = new HashMap<>();
    /**
     * Last strength per face index and per shape label. selectShape reads it so that returning to
     * a shape restores its earlier slider value instead of SHAPE_DEFAULT.
     */
    private final HashMap<Integer, HashMap<String, Integer>> shapeParams = new HashMap<>();
    /**
     * Set from detectFaces in ResultHandler and stays null when no face is found. showShapePanel
     * and selectShape use its length to choose single-face or multi-face handling.
     */
    private PocoFaceInfo[] faces;

    private int cleanValue;
    private int colorValue;
    private int shapeValue;
    private String currentShape = getResources().getString(R.string.no_face);
    /**
     * Id of the view whose press is in progress, with 0 meaning none. isPressAllowed claims it for
     * the first view pressed, and onClick and onPressCancelled act only for that id, so a second
     * finger on another control is ignored.
     */
    private int touchId = 0;
    /**
     * Face that shape choices apply to, used as the key in faceShapes and shapeParams. It starts
     * at -1, becomes 0 when exactly one face is detected, and takes the tapped position when a
     * face is picked in the multi-face view.
     */
    private int shapeIndex = -1;
    /**
     * True once a face has been picked in the multi-face view. selectShape ignores taps on shape
     * buttons while several faces exist and this is false.
     */
    private boolean faceSelectMode = false;
    private FacesTipsView tipsView;

    /**
     * Copy of the result taken when acne mode is confirmed with spots applied. Later clean, color
     * and shape runs start from it instead of originalBitmap, and confirmEdit writes it back as
     * ImgData's new original.
     */
    private Bitmap backupBitmap;
    /**
     * Values loaded from ImgData by restoreFromImgData. checkChanged compares the live values
     * against these to decide whether the page was edited.
     */
    private int savedCleanValue;
    private int savedColorValue;
    private final HashMap<Integer, FaceShapeInfo> savedFaceShapes = new HashMap<>();

    private BeautyCommonViewEx commonView;
    private HorizontalScrollView shapeScrollView;
    private TIButton shapeNoneButton;
    private TIButton shapeEllipseButton;
    private TIButton shapeSquareButton;
    private TIButton shapeHeartButton;
    private TIButton shapeRectangleButton;
    private TIButton shapeDiamondButton;
    private TIButton shapeCircularButton;
    private TIButton shapeAngleButton;
    private TIButton cleanButton;
    private TIButton colorButton;
    private TIButton shapeButton;
    private ImageView originalView;
    private ImageView orgShapeView;
    private BeautySeekBar shapeSeekBar;
    private ImageView changeFaceView;
    private String noFaceLabel;
    private String squareFaceLabel;
    private String ovalFaceLabel;
    private String heartFaceLabel;
    private String hornsFaceLabel;
    private String roundFaceLabel;
    private String rhombicFaceLabel;
    private String rectangularFaceLabel;
    FilterRes filterRes;

    /**
     * The site must be a ModifiedFaceSite, or the cast throws ClassCastException. The filter
     * resource made here is sent with every non-acne run that has an effect.
     */
    public ModifiedFacePage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        pageSite = (ModifiedFaceSite) site;
        filterRes = FilterThemeLoader.createOriginalFilter(context);
    }

    /**
     * Stores the value, then queues a filter run. While a run is pending, only events whose flag
     * equals 1 start another run; other events only record the value, which the next run picks up
     * because applyEffect reads the fields rather than arguments.
     */
    private void setCleanValue(int p, int fromUser) {
        cleanValue = p;
        if (shapeDirty && fromUser != 1) {
            return;
        }

        shapeDirty = true;
        applyEffect();
    }

    /**
     * Uses the same gating as setCleanValue. The color bar's range is -100 to 100, so negative
     * values reach the filter as well.
     */
    private void setColorValue(int p, int fromUser) {
        colorValue = p;
        if (shapeDirty && fromUser != 1) {
            return;
        }

        shapeDirty = true;
        applyEffect();
    }

    /**
     * Unlike clean and color, the value goes through saveShapeParam. That call records it for the
     * current face and shape and rebuilds that face's FaceShapeInfo before the filter runs.
     */
    private void applyShapeValue(int p, int fromUser) {
        shapeValue = p;
        if (shapeDirty && fromUser != 1) {
            return;
        }

        shapeDirty = true;
        saveShapeParam(currentShape, p);
    }

    /**
     * Maps bar progress linearly to a brush radius in dp and converts it to pixels. For example,
     * progress 0 gives 5 dp, 0.3 gives 0.3 × 6 + 5 = 6.8 dp, and 1 gives 11 dp.
     */
    private void applyAcneSize(float p, int fromUser) {
        float r = p * 6.0f + 5.0f;
        acneView.setCircleRadius(ScreenUtils.dpToPx(r));
    }

    /**
     * Empty handler set on the acne panel. Giving the panel a click listener makes it clickable,
     * so taps on its background stop there instead of reaching the views beneath.
     */
    private static void onClickNoop(View v) {

    }

    private void initPage() {
        // Order matters. The result handler must exist before ImageFilterHandler is built around
        // it, the thread must be started before its Looper is taken, and views must exist before
        // restoreFromImgData sets slider progress and queues the first run.
        messageHandler = new ResultHandler();
        editParams = new HashMap<>();
        // The filter work runs on this thread's Looper. onPageResume quits it and clears the
        // field.
        workThread = new HandlerThread("beauty_thread");
        workThread.start();

        beautyHandler = new ImageFilterHandler(workThread.getLooper(), context, messageHandler);
        initViews();
        beautyHandler.submit(pageState.workingBitmap);
        restoreFromImgData();
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.edit_rect_color));

        rootLayout = new RelativeLayout(context);
        // -1 is MATCH_PARENT in both dimensions, so the root fills the page.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
        addView(rootLayout, rootParams);
        initBodyViews();
        initBottomToolbar();
        // The entry animation starts right after the views are built, with the image scaled from
        // 1/scale down to its resting size.
        animateBottomToolbar(true);
    }

    private void initBodyViews() {
        //整个body
        bodyLayout = new RelativeLayout(context);
        // Builds the stacked image area: the plain image view, the multi-face view, the acne view,
        // the no-face notice, a magnifier image and the SonWindow preview, all children of
        // bodyLayout.
        bodyLayout.setId(R.id.rl_body);
        // Needs the parent to be measured already. The body height is the parent height minus the
        // status bar and 244 dp reserved for the bottom tools. For example, a 2000 px parent, a 60
        // px status bar and 244 dp at density 3 (732 px) give 1208 px.
        bodyHeight = ((View) getParent()).getMeasuredHeight() - ScreenUtils.statusBarHeight - ScreenUtils.dpToPx(244);
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(-1, bodyHeight);
        rootLayout.addView(bodyLayout, bodyLayoutParams);
        // A press on the body claims touchId through isPressAllowed. Outside the shape panel it
        // starts the before/after comparison, and release restores the result in onClick.
        bodyLayout.setOnTouchListener(touchListener);

        // Must run after bodyHeight is known, because bodyWidth, picHeight and scale all come from
        // it.
        computeBodyScale();

        //原图
        bodyParams = new RelativeLayout.LayoutParams(bodyWidth, picHeight);
        // The plain image view is centered horizontally at the size computed above.
        bodyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        picView = new ImageView(context);
        picView.setId(R.id.iv_pic);
        picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts on the untouched original. ResultHandler swaps in the processed bitmap once a run
        // finishes.
        picView.setImageBitmap(pageState.originalBitmap);
        bodyLayout.addView(picView, bodyParams);

        //美女
        bodyParams = new RelativeLayout.LayoutParams(-1, -1);
        // Fills the body but stays hidden until the shape panel opens with more than one detected
        // face.
        bodyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonView = new BeautyCommonViewEx(context);
        commonView.setVisibility(View.GONE);
        commonView.setListener(beautyListener);
        bodyLayout.addView(commonView, bodyParams);

        //祛痘
        bodyParams = new RelativeLayout.LayoutParams(-2, -2);
        // -2 is WRAP_CONTENT. The acne view takes its content's size, is centered, and stays
        // hidden until acne mode is entered.
        bodyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        acneView = new AcneViewEx(context, acneListener);
        acneView.setImage(pageState.originalBitmap);
        // 7.5 dp is the starting brush radius, and cancelAcne restores the same value when it
        // resets.
        acneView.setCircleRadius(ScreenUtils.dpToPx(7.5f));
        acneView.setVisibility(View.GONE);
        bodyLayout.addView(acneView, bodyParams);

        //未识别图片
        bodyParams = new RelativeLayout.LayoutParams(-2, -2);
        bodyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        notFaceLayout = new LinearLayout(context);
        notFaceLayout.setId(R.id.ll_not_face);
        notFaceLayout.setGravity(Gravity.CENTER);
        notFaceLayout.setOrientation(LinearLayout.VERTICAL);
        // Shown by showShapePanel or ResultHandler only when detection found no face. Leaving the
        // shape panel hides it again.
        notFaceLayout.setVisibility(View.GONE);
        bodyLayout.addView(notFaceLayout, bodyParams);

        LinearLayout.LayoutParams notFaceParams = new LinearLayout.LayoutParams(-2, -2);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_not_face);
        notFaceLayout.addView(imageView, notFaceParams);

        LinearLayout.LayoutParams notFaceTvParams = new LinearLayout.LayoutParams(-2, -2);
        notFaceTvParams.topMargin = ScreenAdapter.scaleH1920(42);
        TextView tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setVisibility(View.GONE);

        int width = ScreenAdapter.scaleH1080(240);
        int height = ScreenAdapter.scaleH1920(240);
        bodyParams = new RelativeLayout.LayoutParams(width, height);
        bodyParams.topMargin = ScreenAdapter.scaleH1920(18);
        ImageView imgView = new ImageView(context);
        imgView.setId(R.id.iv_magnifier);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setVisibility(View.GONE);
        bodyLayout.addView(imgView, bodyParams);
        magnifierWindow = new SonWindow(getContext());
        // The preview window spans the full width and a third of the screen height, anchored
        // top-left. onPreview forwards AcneViewEx magnifier bitmaps to it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, ScreenUtils.screenHeight / 3);
        lp.gravity = Gravity.TOP | Gravity.START;
        magnifierWindow.setLayoutParams(lp);
        bodyLayout.addView(magnifierWindow);
    }

    private void initBottomToolbar() {
        // Inflates the bottom tool layout over the whole root. The shape and acne helpers below
        // look up their own controls, so they must run before listeners refer to moreTipView,
        // shapeScrollView or the acne views.
        bottomToolView = LayoutInflater.from(getContext()).inflate(R.layout.img_edit_face_edit_bottom_tool, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        rootLayout.addView(bottomToolView, params);

        secondToolbar = bottomToolView.findViewById(R.id.img_edit_face_bottom_title_bar);
        cleanButton = bottomToolView.findViewById(R.id.img_edit_face_clean);
        colorButton = bottomToolView.findViewById(R.id.img_edit_face_color);
        shapeButton = bottomToolView.findViewById(R.id.img_edit_face_shape);
        originalView = bottomToolView.findViewById(R.id.img_edit_face_org);
        cleanSeekBar = bottomToolView.findViewById(R.id.img_edit_face_clean_seek_bar);
        cleanSeekBar.setOnSeekChangeListener(cleanListener);
        colorSeekBar = bottomToolView.findViewById(R.id.img_edit_face_color_seek_bar);
        // The color bar accepts negative values, so its default of 0 sits mid-range; the clean bar
        // keeps its own range.
        colorSeekBar.setRange(-100, 100);
        colorSeekBar.setOnSeekChangeListener(colorListener);
        acneTipView = bottomToolView.findViewById(R.id.img_edit_face_clean_acne_tv);

        cleanGroup = bottomToolView.findViewById(R.id.img_edit_face_clean_group);

        initShapeButtons();
        initAcneControls();

        // The toolbar's close and confirm are ignored while locked or while a run is pending; see
        // toolbarListener.
        secondToolbar.setOnClickListener(toolbarListener);
        secondToolbar.setTitle("人像修饰");
        // Hold-to-compare: pressing shows the original, and releasing shows the processed result
        // again.
        originalView.setOnTouchListener(originalTouchListener);
        acneTipView.setOnTouchListener(touchListener);
        // All panel buttons share touchListener, which dispatches on view id in onClick.
        cleanButton.setOnTouchListener(touchListener);
        colorButton.setOnTouchListener(touchListener);
        shapeButton.setOnTouchListener(touchListener);
    }

    private void computeBodyScale() {
        // When the body is at least as tall as ImgBeautifyPage's reference height, the image uses
        // full screen width at that height and scale 1. Otherwise height and width are shrunk by
        // bodyHeight / transformHeight. For example, body 1200 with reference 1500 gives scale
        // 0.8, picHeight 1200, and a 1080 px width of 864.
        if (bodyHeight >= ImgBeautifyPage.transformHeight) {
            bodyWidth = ScreenUtils.screenWidth;
            picHeight = ImgBeautifyPage.transformHeight;
            scale = 1.0f;
        } else {
            picHeight = bodyHeight;
            // Multiplying by 1.0f forces float division; integer division would give scale 0 for
            // any body shorter than the reference.
            scale = picHeight * 1.0f / ImgBeautifyPage.transformHeight;
            bodyWidth = (int) (ScreenUtils.screenWidth * scale);
        }
    }

    private void showCleanPanel() {
        // Only the plain image view is shown. The shape hint, more-faces tip and no-face notice
        // are hidden only when leaving the shape panel, since only that panel shows them.
        commonView.setVisibility(View.GONE);
        picView.setVisibility(View.VISIBLE);
        cleanButton.setSelect(true);
        colorButton.setSelect(false);
        shapeButton.setSelect(false);
        originalView.setVisibility(View.VISIBLE);

        cleanGroup.setVisibility(View.VISIBLE);
        colorSeekBar.setVisibility(View.GONE);
        shapeScrollView.setVisibility(View.GONE);
        orgShapeView.setVisibility(View.GONE);
        shapeSeekBar.setVisibility(View.GONE);
        changeFaceView.setVisibility(View.GONE);
        if (pageState.panelState == PageState.PANEL_SHAPE) {
            if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
                tipsView.setVisibility(View.GONE);
            }
            moreTipView.setVisibility(View.GONE);
            notFaceLayout.setVisibility(View.GONE);
        }
        // panelState is set last because the check above compares against the panel being left.
        pageState.panelState = PageState.PANEL_CLEAN;
    }

    private void showColorPanel() {
        // Same switching pattern as showCleanPanel, showing only the color bar among the sliders.
        commonView.setVisibility(View.GONE);
        picView.setVisibility(View.VISIBLE);
        cleanButton.setSelect(false);
        colorButton.setSelect(true);
        shapeButton.setSelect(false);

        cleanGroup.setVisibility(View.GONE);
        colorSeekBar.setVisibility(View.VISIBLE);
        originalView.setVisibility(View.VISIBLE);
        orgShapeView.setVisibility(View.GONE);
        shapeScrollView.setVisibility(View.GONE);
        shapeSeekBar.setVisibility(View.GONE);
        changeFaceView.setVisibility(View.GONE);
        if (pageState.panelState == PageState.PANEL_SHAPE) {
            if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
                tipsView.setVisibility(View.GONE);
            }
            moreTipView.setVisibility(View.GONE);
            notFaceLayout.setVisibility(View.GONE);
        }
        pageState.panelState = PageState.PANEL_COLOR;
    }

    private void showShapePanel() {
        // The shape panel hides the main compare button in favor of its own, orgShapeView.
        cleanButton.setSelect(false);
        colorButton.setSelect(false);
        shapeButton.setSelect(true);
        cleanGroup.setVisibility(View.GONE);
        colorSeekBar.setVisibility(View.GONE);
        originalView.setVisibility(View.GONE);
        orgShapeView.setVisibility(View.VISIBLE);
        shapeScrollView.setVisibility(View.VISIBLE);

        //显示美女
        if (pageState.currentBitmap != null) {
            commonView.setImage(pageState.currentBitmap);
        }else{
            commonView.setImage(pageState.originalBitmap);
        }

        // Layout choices run only when arriving from another panel after detection found faces.
        // With several faces, the multi-face view replaces the plain image and either asks for a
        // face pick or shows the change-face control for the face already picked. With one face
        // and a stored shape, that face's shape and strength are shown.
        if (faces != null) {
            if (pageState.panelState != PageState.PANEL_SHAPE) {
                if (faces.length > 1) {
                    picView.setVisibility(View.GONE);
                    commonView.setVisibility(View.VISIBLE);
                    if (!faceSelectMode) {
                        commonView.setMode(8);
                        moreTipView.setVisibility(View.VISIBLE);
                    } else {
                        changeFaceView.setVisibility(View.VISIBLE);
                        moreTipView.setVisibility(View.GONE);
                    }
                } else if (faceShapes != null && faceShapes.size() > 0) {
                    // With a single face, the entry under face index 0 supplies the shape label
                    // and the slider value passed to showShapeSelection.
                    currentShape = shapeNameForType(faceShapes.get(0).type);
                    shapeValue = faceShapes.get(0).params;
                    shapeSeekBar.setVisibility(View.VISIBLE);
                    showShapeSelection(currentShape);
                }
            }
        }
        // The no-face notice appears whenever detection found no face, independent of the branch
        // above.
        if (pageState.noFace) {
            notFaceLayout.setVisibility(View.VISIBLE);
        }
        pageState.panelState = PageState.PANEL_SHAPE;
    }

    private void showBeforeAfter() {
        // Shows the original in every image view for comparison; restoreOriginal puts the result
        // back on release. The acne view is swapped only while acne mode is on.
        StatInitializer.onEventRes(getContext(), R.string.照片美化_人像修饰_人像修饰页_效果对比);
        if (acneMode) {
            acneView.setImage(pageState.originalBitmap);
        }
        picView.setImageBitmap(pageState.originalBitmap);
        commonView.setImage(pageState.originalBitmap);
    }

    private void restoreOriginal() {
        // Puts the last processed result, currentBitmap, back into all three views after a
        // comparison. Does nothing when there is no current bitmap.
        if (pageState.currentBitmap != null) {
            acneView.setImage(pageState.currentBitmap);
            picView.setImageBitmap(pageState.currentBitmap);
            commonView.setImage(pageState.currentBitmap);
        }
    }

    private void animateBottomToolbar(boolean enter) {
        ObjectAnimator animY;
        ObjectAnimator animScaleX, animScaleY;
        // Entry slides the toolbar up 244 dp while fading in, and brings the image from the
        // top-bar offset and 1/scale to rest. For example, scale 0.8 starts the image at 1.25×.
        // Exit reverses both motions.
        if (enter) {
            ViewAnimations.slideAndFade(bottomToolView, 200, 0, 1, ScreenUtils.dpToPx(244), 0, null);
            animY = ObjectAnimator.ofFloat(picView, "translationY", ImgBeautifyPage.topBarHeight, 0);
            animScaleX = ObjectAnimator.ofFloat(picView, "scaleX", 1f / scale, 1f);
            animScaleY = ObjectAnimator.ofFloat(picView, "scaleY", 1f / scale, 1f);
        } else {
            // Only the exit passes a listener, so the page hands control back to the site only
            // after the 150 ms toolbar animation ends.
            ViewAnimations.slideAndFade(bottomToolView, 150, 1, 0, 0, ScreenUtils.dpToPx(244), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // dirty picks the exit. An edited exit sends the FACE operate type with the
                    // edited flag; otherwise finishWithoutEdit sends only the not-edited flag.
                    if (dirty) {
                        editParams.clear();
                        editParams.put("key_operate_type", OperateType.FACE);
                        editParams.put("key_is_edited", true);
                        pageSite.openDefault(context, editParams);
                    } else {
                        finishWithoutEdit();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animY = ObjectAnimator.ofFloat(picView, "translationY", 0, ImgBeautifyPage.topBarHeight);
            animScaleX = ObjectAnimator.ofFloat(picView, "scaleX", 1f, 1f / scale);
            animScaleY = ObjectAnimator.ofFloat(picView, "scaleY", 1f, 1f / scale);
        }

        AnimatorSet set = new AnimatorSet();
        // Image translation and both scales run together for 200 ms, independently of the toolbar
        // animation started above.
        set.playTogether(animY, animScaleX, animScaleY);
        set.setDuration(200).start();
    }

    private void confirmEdit() {
        //将祛痘的图片回写到ImageData中
        if (backupBitmap != null) {
            imgData.setOriginalBmp(backupBitmap);
            imgData.setAcneList(acneRedoList);
        }

        imgData.setFaceClean(cleanValue);
        imgData.setFaceColor(colorValue);
        imgData.setFaceShapeMap(faceShapes);

        // Locks before computing dirty and starting the exit animation, whose end callback reads
        // dirty to choose the exit.
        locked = true;
        checkChanged();
        animateBottomToolbar(false);
    }

    private void finishWithoutEdit() {
        locked = true;
        // editParams is null if initPage never ran, so the map is created on demand.
        if (editParams == null) {
            editParams = new HashMap<>();
        } else {
            editParams.clear();
        }
        editParams.put("key_is_edited", false);
        pageSite.openDefault(context, editParams);
    }

    private void checkChanged() {
        // Sets dirty by comparing with the values saved from ImgData. Any of these counts as an
        // edit: a different number of face shapes, a differing type or strength at any face index
        // checked, a changed clean or color value, or any spot change. Otherwise dirty is cleared.
        if (savedFaceShapes.size() != faceShapes.size()) {
            dirty = true;
            return;
        }

        FaceShapeInfo left, right;
        // Indices are used as map keys, so with two shapes it compares faces 0 and 1. An index
        // missing on either side is skipped.
        for (int i = 0; i < faceShapes.size(); i++) {
            left = savedFaceShapes.get(i);
            right = faceShapes.get(i);
            if (right == null || left == null) {
                continue;
            }

            if (left.type != right.type) {
                dirty = true;
                return;
            }
            if (left.params != right.params) {
                dirty = true;
                return;
            }
        }

        if (savedColorValue != colorValue || savedCleanValue != cleanValue || acneDirty) {
            if (acneDirty) {
                if (acneRedoList.size() == 0) {
                    dirty = true;
                } else {
                    dirty = true;
                }
            } else {
                dirty = true;
            }
        } else {
            dirty = false;
        }
    }

    private void showProgress() {
        // Locks touches and shows a bottom progress bar, reusing an existing one. ResultHandler
        // hides it and drops the reference when the next result arrives.
        locked = true;
        if (progressBar == null) {
            progressBar = new ManCameraProgressbar(ModifiedFacePage.this.getContext(), ModifiedFacePage.this);
        }
        progressBar.showAtBottom();
    }

    /**
     * 触发祛痘动作
     */
    private void showAcneLayout() {
        // Shows the acne view with the filter input and slides the control panel up. acneMode and
        // direct output turn on only when the slide ends, so onFinish ignores spots finished
        // during the animation.
        originalView.setVisibility(View.VISIBLE);
        showAcneView();
        updateAcneAlpha();
        acneLayout.setVisibility(View.VISIBLE);
        ViewAnimations.translateView(acneLayout, 150, 0, 0, 1, 0, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                acneMode = true;
                // Turned back off when the panel slides away in cancelAcne.
                beautyHandler.setDirectOutput(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 退出祛痘模式
     */
    private void cancelAcne(Boolean reset) {
        // Called with reset true by the cancel button and the back key, and with false by confirm.
        // A reset discards all spots, the backup bitmap and the brush size. Confirm keeps the
        // spots and, if any were applied, copies the current result into backupBitmap so later
        // runs build on the de-spotted image.
        picView.setVisibility(View.VISIBLE);
        acneView.setVisibility(View.GONE);
        acneView.hideCircle();
        // Runs before acneDirty is cleared below, so dirty reflects the spot work done in this
        // session.
        checkChanged();

        // Removes the spot list that applyEffect stores under key 15 while in acne mode.
        beautyHandler.getParams().remove(Integer.valueOf(15));

        //重置
        if (reset) {
            acneDirty = false;
            acneRedoList.clear();
            acneUndoList.clear();
            acneView.setCircleRadius(ScreenUtils.dpToPx(7.5f));
            acneSizeBar.setProgress(0.3f);
            backupBitmap = null;
        }

        // Must be false before restoreFromImgData calls applyEffect, so that run takes the clean,
        // color and shape branch instead of the spot branch.
        acneMode = false;

        if (!reset) {
            if (acneRedoList.size() > 0) {
                // Takes a mutable ARGB_8888 copy, so later runs can use it as their source without
                // sharing currentBitmap, which each result overwrites.
                backupBitmap = pageState.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        // Reloads saved values and queues a filter run, which also refreshes the plain image view
        // that was just made visible again.
        restoreFromImgData();

        ViewAnimations.translateView(acneLayout, 150, 0, 0, 0, 1, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                acneLayout.setVisibility(View.GONE);
                // Direct output is switched off only once the panel is fully hidden, matching how
                // showAcneLayout turns it on.
                beautyHandler.setDirectOutput(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void undoAcne() {
        // Takes the last removed spot off acneUndoList, appends it to the applied list and reruns
        // the filter behind a progress bar. Does nothing when no removed spot exists.
        if (acneUndoList.size() > 0) {
            showProgress();
            AcneInfo acne = acneUndoList.remove(acneUndoList.size() - 1);
            acneRedoList.add(acne);
            updateAcneAlpha();
            applyEffect();

            acneDirty = true;
        }
    }

    private void redoAcne() {
        // Moves the last applied spot onto acneUndoList. If spots remain, the filter reruns with
        // the shorter list; if none remain, the acne view shows the original directly and no run
        // is queued.
        if (acneRedoList.size() > 0) {
            AcneInfo acne = acneRedoList.remove(acneRedoList.size() - 1);
            acneUndoList.add(acne);
            updateAcneAlpha();

            if (acneRedoList.size() > 0) {
                showProgress();
                applyEffect();
            } else {
                acneView.setImage(pageState.originalBitmap);
            }
        }
    }

    private void applyEffect() {
        // Parameters are rebuilt from scratch on every call, so a value moved back to its default
        // is dropped instead of lingering from the previous run.
        beautyHandler.getParams().clear();
        // Outside acne mode, the source is backupBitmap when set, otherwise the original, and only
        // non-default values are sent. In acne mode, only the applied spot list is sent, applied
        // to the original. With every value at default, the original is copied in and posted with
        // no parameters.
        if (cleanValue != CLEAN_DEFAULT || colorValue != COLOR_DEFAULT || faceShapes.size() > 0 || acneRedoList.size() > 0) {//美颜
            if (!acneMode) {
                // Key 17 carries the filter resource made in the constructor and accompanies every
                // non-acne run with an effect.
                beautyHandler.setParam(17, filterRes);
                if (cleanValue != CLEAN_DEFAULT) {
                    beautyHandler.setParam(13, (float) cleanValue);
                }
                if (colorValue != COLOR_DEFAULT) {
                    beautyHandler.setParam(14, (float) colorValue);
                }
                if (faceShapes.size() > 0) {
                    beautyHandler.setParam(19, faceShapes);
                }

                Bitmap temp = backupBitmap == null ? pageState.originalBitmap : backupBitmap;
                // Resets workingBitmap from the chosen source before each run, so repeated slider
                // moves do not compound earlier results.
                ImageFilters.copyImage(pageState.workingBitmap, temp);
            } else {//使用多点祛痘
                if (acneRedoList.size() > 0) {
                    beautyHandler.setParam(15, acneRedoList);
                    ImageFilters.copyImage(pageState.workingBitmap, pageState.originalBitmap);
                }
            }
        } else {//原图
            ImageFilters.copyImage(pageState.workingBitmap, pageState.originalBitmap);
        }
        // The message carries workingBitmap to the worker. ResultHandler later copies the returned
        // bitmap into currentBitmap.
        Message msg = beautyHandler.obtainMessage();
        msg.obj = pageState.workingBitmap;
        beautyHandler.sendMessage(msg);
    }

    public void updateAcneAlpha() {
        // Each history button is at full alpha when its list has entries and dimmed to 0.3
        // otherwise. The redo view follows acneUndoList and the undo view follows acneRedoList,
        // matching the methods onClick calls for each.
        int redoSize = acneRedoList.size();
        int undoSize = acneUndoList.size();
        acneRedoView.setAlpha(undoSize > 0 ? 1.0f : 0.3f);
        acneUndoView.setAlpha(redoSize > 0 ? 1.0f : 0.3f);
    }

    private void initAcneControls() {
        acneLayout = bottomToolView.findViewById(R.id.img_edit_face_acne_layout);
        acneUndoView = bottomToolView.findViewById(R.id.img_edit_face_acne_undo);
        acneRedoView = bottomToolView.findViewById(R.id.img_edit_face_acne_redo);
        acneCancelView = bottomToolView.findViewById(R.id.img_edit_face_acne_cancel);
        acneConfirmView = bottomToolView.findViewById(R.id.img_edit_face_acne_confirm);
        acneSizeBar = bottomToolView.findViewById(R.id.img_edit_face_acne_seek_bar);

        // Both start dimmed because no spots exist yet.
        acneUndoView.setAlpha(0.3f);
        acneRedoView.setAlpha(0.3f);

        // Lets taps on the panel's background stop at the panel; see onClickNoop.
        acneLayout.setOnClickListener(ModifiedFacePage::onClickNoop);
        acneUndoView.setOnTouchListener(touchListener);
        acneRedoView.setOnTouchListener(touchListener);
        acneCancelView.setOnTouchListener(touchListener);
        acneConfirmView.setOnTouchListener(touchListener);
        acneSizeBar.setOnSeekChangeListener(sizeListener);
        // Starting progress 0.3, the same value cancelAcne restores on reset.
        acneSizeBar.setProgress(0.3f);
    }

    private void initShapeButtons() {
        // Caches the localized shape labels. Shapes are identified by these strings throughout the
        // page, and shapeTypeForName and shapeNameForType convert them to and from numeric types.
        noFaceLabel = getResources().getString(R.string.no_face);
        squareFaceLabel = getResources().getString(R.string.Square_face);
        ovalFaceLabel = getResources().getString(R.string.Oval_face);
        heartFaceLabel = getResources().getString(R.string.Heart_face);
        hornsFaceLabel = getResources().getString(R.string.Horns_face);
        roundFaceLabel = getResources().getString(R.string.Round_face);
        rhombicFaceLabel = getResources().getString(R.string.Rhombic_face);
        rectangularFaceLabel = getResources().getString(R.string.Rectangular_face);

        shapeScrollView = bottomToolView.findViewById(R.id.img_edit_face_shape_scroll_view);
        shapeNoneButton = bottomToolView.findViewById(R.id.img_edit_face_shape_none);
        shapeEllipseButton = bottomToolView.findViewById(R.id.img_edit_face_shape_ellipse);
        shapeSquareButton = bottomToolView.findViewById(R.id.img_edit_face_shape_square);
        shapeHeartButton = bottomToolView.findViewById(R.id.img_edit_face_shape_heart);
        shapeRectangleButton = bottomToolView.findViewById(R.id.img_edit_face_shape_rectangle);
        shapeDiamondButton = bottomToolView.findViewById(R.id.img_edit_face_shape_diamond);
        shapeCircularButton = bottomToolView.findViewById(R.id.img_edit_face_shape_circular);
        shapeAngleButton = bottomToolView.findViewById(R.id.img_edit_face_shape_angle);
        moreTipView = bottomToolView.findViewById(R.id.img_edit_face_shape_more_tip);
        changeFaceView = bottomToolView.findViewById(R.id.img_edit_face_shape_change_face);
        orgShapeView = bottomToolView.findViewById(R.id.img_edit_face_org_shape);
        shapeSeekBar = bottomToolView.findViewById(R.id.img_edit_face_shape_seek_bar);
        shapeSeekBar.setOnSeekChangeListener(shapeListener);

        changeFaceView.setOnTouchListener(touchListener);
        // The shape panel's compare button uses the same hold-to-compare listener as the main one.
        orgShapeView.setOnTouchListener(originalTouchListener);
        shapeNoneButton.setOnTouchListener(touchListener);
        shapeEllipseButton.setOnTouchListener(touchListener);
        shapeSquareButton.setOnTouchListener(touchListener);
        shapeHeartButton.setOnTouchListener(touchListener);
        shapeRectangleButton.setOnTouchListener(touchListener);
        shapeDiamondButton.setOnTouchListener(touchListener);
        shapeCircularButton.setOnTouchListener(touchListener);
        shapeAngleButton.setOnTouchListener(touchListener);
    }

    private void selectShape(String shape) {
        // Applies a tapped shape to the current face. With several faces it does nothing until a
        // face is picked. With no face detected, the notice bounces instead. For example, choosing
        // heart on face 0 after heart was set to 70 earlier restores 70; a first choice gets 50.
        if (faceSelectMode || faces == null || faces.length <= 1) {
            if (pageState.noFace) {
                ViewAnimations.playPressBounce(notFaceLayout);
                return;
            }
            shapeValue = SHAPE_DEFAULT;
            if (shapeParams.containsKey(shapeIndex) && shapeParams.get(shapeIndex).containsKey(shape)) {
                shapeValue = shapeParams.get(shapeIndex).get(shape);
            }
            showShapeSelection(shape);
            // The none choice hides the strength bar, which showShapeSelection leaves as it is for
            // that label.
            if (noFaceLabel.equals(shape)) {//无脸型
                shapeSeekBar.setVisibility(View.GONE);
            }
            saveShapeParam(shape, shapeValue);
        }
    }

    private void saveShapeParam(String shape, int value) {
        // Records the strength under shapeIndex and shape, creating the face's map on first use.
        // Then the none label removes the face from faceShapes, while any other label stores a
        // FaceShapeInfo carrying the numeric type, value and face index.
        if (shapeParams.containsKey(shapeIndex)) {
            shapeParams.get(shapeIndex).put(shape, value);
        } else {
            HashMap<String, Integer> params = new HashMap<>();
            params.put(shape, value);
            shapeParams.put(shapeIndex, params);
        }

        if (noFaceLabel.equals(shape)) {//无脸型
            faceShapes.remove(shapeIndex);
        } else {//重新应用脸型
            // A label that matches no shape yields type -1 from shapeTypeForName, and that type is
            // stored as it is.
            FaceShapeInfo faceShapeInfo = new FaceShapeInfo(shapeTypeForName(shape), value, shapeIndex);
            faceShapes.put(shapeIndex, faceShapeInfo);
        }

        // Always queues a filter run. dirty is set only when at least one face still has a shape;
        // it is not cleared here otherwise.
        applyEffect();
        if (faceShapes.size() > 0) {
            dirty = true;
        }
    }

    //根据脸型，显示该脸型对应的脸型值，并视情况显示滑竿
    private void showShapeSelection(String shape) {
        // Records the label as currentShape and updates the buttons and strength bar. For any
        // label other than none, the hint view is created the first time it is needed and shown
        // while the preference faces_shape_inter reads 0.
        currentShape = shape;
        if (shape.equals(noFaceLabel)) {//无脸型
            if (tipsView != null) {
                tipsView.setVisibility(View.GONE);
            }
        } else {
            int showInter = PrefCache.getIntOrDefault(context, "faces_shape_inter", 0);
            if (showInter == 0) {
                if (tipsView == null) {
                    // Created once and added centered over the body, then reused by later calls.
                    tipsView = new FacesTipsView(context, ScreenAdapter.scaleH1080(60), ScreenAdapter.scaleH1080(30));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    bodyLayout.addView(tipsView, params);
                    tipsView.startAnimation();
                }
                tipsView.setVisibility(View.VISIBLE);
            }
        }

        // Exactly one button ends up selected when the label matches a known shape; an unknown
        // label selects none.
        shapeNoneButton.setSelect(shape.equals(noFaceLabel));
        shapeSquareButton.setSelect(shape.equals(squareFaceLabel));
        shapeEllipseButton.setSelect(shape.equals(ovalFaceLabel));
        shapeHeartButton.setSelect(shape.equals(heartFaceLabel));
        shapeRectangleButton.setSelect(shape.equals(rectangularFaceLabel));
        shapeDiamondButton.setSelect(shape.equals(rhombicFaceLabel));
        shapeCircularButton.setSelect(shape.equals(roundFaceLabel));
        shapeAngleButton.setSelect(shape.equals(hornsFaceLabel));

        if (!shape.equals(noFaceLabel)) {
            // The range is set to 0–100 on every call. The shown strength is shapeValue, which
            // callers set before calling.
            shapeSeekBar.setRange(0, 100);
            shapeSeekBar.setProgress(shapeValue);
            shapeSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for any type the chain does not list.
     */
    private String shapeNameForType(int type) {// 6:角 5:圆 4:菱形 3:长方形 2:方形 1:心型 0:椭圆
        if (type == 2) {
            return squareFaceLabel;
        } else if (type == 1) {
            return heartFaceLabel;
        } else if (type == 6) {
            return hornsFaceLabel;
        } else if (type == 5) {
            return roundFaceLabel;
        } else if (type == 4) {
            return rhombicFaceLabel;
        } else if (type == 3) {
            return rectangularFaceLabel;
        } else if (type == 0) {
            return ovalFaceLabel;
        }
        return null;
    }

    /**
     * Returns -1 for a label that matches no shape, including the none label.
     */
    private int shapeTypeForName(String shape) {// 6:角 5:圆 4:菱形 3:长方形 2:方形 1:心型 0:椭圆
        if (squareFaceLabel.equals(shape)) {
            return 2;
        } else if (heartFaceLabel.equals(shape)) {
            return 1;
        } else if (hornsFaceLabel.equals(shape)) {
            return 6;
        } else if (roundFaceLabel.equals(shape)) {
            return 5;
        } else if (rhombicFaceLabel.equals(shape)) {
            return 4;
        } else if (rectangularFaceLabel.equals(shape)) {
            return 3;
        } else if (ovalFaceLabel.equals(shape)) {
            return 0;
        }
        return -1;
    }

    /**
     * Shared press handler for buttons and the image body. isPressAllowed claims touchId for the
     * first view pressed, and only that view's onClick or cancel takes effect. Both reset touchId
     * to 0 once they act.
     */
    private final PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onPressCancelled(View v, MotionEvent e) {
            if (v.getId() != touchId) {
                return;
            }
            touchId = 0;

            // These text buttons are dimmed to 0.5 while pressed; a cancelled press restores full
            // alpha.
            if (v.getId() == R.id.tv_ance_cancel || v.getId() == R.id.tv_ance_finish || v.getId() == R.id.tv_contour_cancel || v.getId() == R.id.tv_contour_finish) {
                v.setAlpha(1.0f);
            }
        }

        @Override
        public boolean isPressAllowed(View v, MotionEvent e) {
            if (touchId == 0) {
                touchId = v.getId();
                if (v.getId() == R.id.tv_ance_cancel || v.getId() == R.id.tv_ance_finish || v.getId() == R.id.tv_contour_cancel || v.getId() == R.id.tv_contour_finish) {
                    v.setAlpha(0.5f);
                }
                // Pressing change-face leaves the picked face. The strength bar hides, and the
                // multi-face view either leaves its zoom through enterCropMode or returns to the
                // same mode used when asking for a pick.
                if (v == changeFaceView) {
                    faceSelectMode = false;
                    shapeSeekBar.setVisibility(View.GONE);
                    if (commonView.isZoomed()) {
                        commonView.enterCropMode();
                        moreTipView.setVisibility(View.VISIBLE);
                    } else {
                        commonView.setMode(8);
                    }
                    changeFaceView.setVisibility(View.GONE);
                }

                // A press on the body starts the comparison except in the shape panel, where the
                // multi-face view handles comparison through its own long press. The body returns
                // false after claiming touchId.
                if (v == bodyLayout) {
                    if (pageState.panelState!=PageState.PANEL_SHAPE){
                        showBeforeAfter();
                    }
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            // Ignores a click from any view other than the one that claimed the press.
            if (v.getId() != touchId) {
                return;
            }

            int id = v.getId();
            if (id == R.id.img_edit_face_clean) {//切换面部清洁
                StatInitializer.onEventRes(context, R.string.照片美化_人像修饰_人像修饰页_切换面部清洁);
                if (pageState.panelState != PageState.PANEL_CLEAN) {
                    showCleanPanel();
                }
            } else if (id == R.id.img_edit_face_color) {//切换健康肤色
                StatInitializer.onEventRes(context, R.string.照片美化_人像修饰_人像修饰页_切换健康肤色);
                if (pageState.panelState != PageState.PANEL_COLOR) {
                    showColorPanel();
                }
            } else if (id == R.id.img_edit_face_shape) {//切换轮廓造型
                StatInitializer.onEventRes(context, R.string.照片美化_人像修饰_人像修饰页_切换轮廓造型);
                if (pageState.panelState != PageState.PANEL_SHAPE) {
                    showShapePanel();
                }
            } else if (id == R.id.img_edit_face_clean_acne_tv) {//去痘
                StatInitializer.onEventRes(context, R.string.照片美化_人像修饰_面部清洁页_祛痘);
                showAcneLayout();
            } else if (id == R.id.img_edit_face_acne_undo) {
                redoAcne();
            } else if (id == R.id.img_edit_face_acne_redo) {
                undoAcne();
            } else if (id == R.id.img_edit_face_acne_cancel) {
                cancelAcne(true);
                v.setAlpha(1.0f);
            } else if (id == R.id.img_edit_face_acne_confirm) {
                cancelAcne(false);
                v.setAlpha(1.0f);
            } else if (id == R.id.img_edit_face_shape_none) {//无脸型
                selectShape(noFaceLabel);
            } else if (id == R.id.img_edit_face_shape_square) {
                selectShape(squareFaceLabel);
            } else if (id == R.id.img_edit_face_shape_ellipse) {//椭圆脸
                selectShape(ovalFaceLabel);
            } else if (id == R.id.img_edit_face_shape_heart) {//心形脸
                selectShape(heartFaceLabel);
            } else if (id == R.id.img_edit_face_shape_angle) {//个性脸
                selectShape(hornsFaceLabel);
            } else if (id == R.id.img_edit_face_shape_circular) {//圆形脸
                selectShape(roundFaceLabel);
            } else if (id == R.id.img_edit_face_shape_diamond) {//菱形脸
                selectShape(rhombicFaceLabel);
            } else if (id == R.id.img_edit_face_shape_rectangle) {//长方形脸
                selectShape(rectangularFaceLabel);
            }

            // Releasing on an image area ends the comparison by restoring the result. In acne mode
            // the body release is left to the acne view.
            if (v == commonView) {
                restoreOriginal();
            }

            if (v == bodyLayout && !acneMode) {
                restoreOriginal();
            }

            // Frees the press slot so the next press on any view can claim it.
            touchId = 0;
        }
    };

    private final ScaleTouchListener originalTouchListener = new ScaleTouchListener() {
        // Hold-to-compare for the compare buttons: the original shows on press, and the result
        // returns on release or cancel.
        @Override
        public void onPressed(View v, MotionEvent e) {
            showBeforeAfter();
        }

        @Override
        public void onPressMoved(View v, MotionEvent e) {

        }

        @Override
        public void onPressCanceled(View v, MotionEvent e) {
            restoreOriginal();
        }

        @Override
        public void onPressEnded(View v, MotionEvent e) {
            restoreOriginal();
        }
    };

    /**
     * Seek bar callbacks forward the progress and the flag unchanged; the setters compare the flag
     * with 1.
     */
    private final BeautySeekBar.OnSeekChangeListener cleanListener = (p, f) -> setCleanValue(p, f);
    private final BeautySeekBar.OnSeekChangeListener colorListener = (p, f) -> setColorValue(p, f);
    private final BeautySeekBar.OnSeekChangeListener shapeListener = (p, f) -> applyShapeValue(p, f);
    private final SizeSeekBar.OnSeekChangeListener sizeListener = (p, f) -> applyAcneSize(p, f);

    /**
     * Collects spots from AcneViewEx. The latest cursor position and radius are kept, and a spot
     * is recorded when a one-finger gesture finishes in acne mode.
     */
    AcneViewEx.AcneCallback acneListener = new AcneViewEx.AcneCallback() {
        // Last reported cursor. All three at zero means no position has been reported yet, and
        // onFinish then ignores the gesture.
        float x, y, r;

        @Override
        public void onStart() {

        }

        @Override
        public void onPointerChanged(int pointerCount) {
            acneTouching = pointerCount == 1;
        }


        @Override
        public void onCursorMoved(float curX, float curY, float curR) {
            x = curX;
            y = curY;
            r = curR;
        }

        @Override
        public void onFinish() {
            if (!acneMode||!acneTouching) {
                return;
            }

            if (x == 0 && y == 0 && r == 0) {
                return;
            }

            showProgress();

            float[] pt = {x, y};
            float[] rt = {r};

            // A new spot empties the list of removed spots, so they can no longer be put back.
            if (acneUndoList.size() > 0) {
                acneUndoList.clear();
            }

            AcneInfo acne = new AcneInfo(pt, rt, 1);
            acneRedoList.add(acne);
            updateAcneAlpha();

            // The filter reruns with the whole applied list on the original, not only the new
            // spot.
            applyEffect();

            // Set after the run is queued; checkChanged reads it to report the page as edited.
            acneDirty = true;
        }

        @Override
        public void onPreview(Bitmap bitmap, int x, int y) {
            // Forwards the magnifier bitmap and position to the preview window while it exists.
            if (magnifierWindow != null) {
                magnifierWindow.setImage(bitmap, x, y);
            }
        }
    };

    @Override
    public void onPageData(HashMap<String, Object> data) {
        // Entry point. It builds PageState and makes three mutable ARGB_8888 copies of ImgData's
        // original: the untouched original, the filter input and the latest result. Then it builds
        // the page. Without key_img_data, the bitmaps stay unset.
        pageState = new PageState();
        Bitmap bitmap = null;
        if (data != null && data.get("key_img_data") != null) {
            imgData = (ImgData) data.get("key_img_data");
            bitmap = imgData.getOriginalBmp();
            pageState.originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        if (bitmap != null) {
            pageState.workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            pageState.currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        initPage();
    }

    /**
     * 初次进入及每次返回时，为UI和PageState的内容添加值
     */
    private void restoreFromImgData() {
        // Copies shape, clean and color values from ImgData into the fields, the slider positions
        // and the saved copies used by checkChanged, then queues a filter run. Values equal to the
        // defaults are skipped, leaving the fields as they were.
        if (imgData != null) {
            if (imgData.getFaceShapeMap() != null && imgData.getFaceShapeMap().size() > 0) {
                faceShapes.clear();
                faceShapes.putAll(imgData.getFaceShapeMap());
                for (Map.Entry<Integer, FaceShapeInfo> entry : faceShapes.entrySet()) {
                    FaceShapeInfo info = entry.getValue();
                    HashMap<String, Integer> shapeParam = new HashMap<>();
                    // Each restored face gets a fresh map holding only its stored shape, replacing
                    // any strengths remembered for other shapes of that face.
                    shapeParam.put(shapeNameForType(info.type), info.params);
                    shapeParams.put(info.index, shapeParam);
                }
                // The saved snapshot is taken right after the live map is filled, so a fresh load
                // compares as unchanged.
                savedFaceShapes.putAll(faceShapes);
            }
            if (imgData.getFaceClean() != CLEAN_DEFAULT) {
                cleanSeekBar.setProgress(imgData.getFaceClean());
                cleanValue = imgData.getFaceClean();
                savedCleanValue = cleanValue;
            }
            if (imgData.getFaceColor() != COLOR_DEFAULT) {
                colorSeekBar.setProgress(imgData.getFaceColor());
                colorValue = imgData.getFaceColor();
                savedColorValue = colorValue;
            }
            applyEffect();
        }
    }

    @Override
    public void onBack() {
        // Leaves through the same exit animation as confirm but writes nothing to ImgData. dirty
        // keeps its last value, and the toolbar close clears it first.
        locked = true;
        StatInitializer.onEventRes(context, R.string.照片美化_人像修饰_人像修饰页_退出人像修饰);
        animateBottomToolbar(false);
    }

    @Override
    public void onPageSwitchOut(int finalState, HashMap<String, Object> params) {
        super.onPageSwitchOut(finalState, params);
    }

    @Override
    protected int getStatusType() {
        return 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, every touch is intercepted before children see it, so no control acts
        // during processing or exit.
        if (locked) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    // 设置显示祛痘图片
    public void showAcneView() {
        // Shows workingBitmap, the last filter input, rather than currentBitmap, and shows the
        // brush circle.
        picView.setVisibility(View.GONE);
        acneView.setVisibility(View.VISIBLE);
        acneView.setImage(pageState.workingBitmap);
        acneView.showCircle();
    }

    /**
     * Callbacks from the multi-face view: long press and release drive the comparison, and item
     * selection picks the face for shape choices.
     */
    BeautyCommonViewEx.BeautyActionListener beautyListener = new BeautyCommonViewEx.BeautyActionListener() {
        @Override
        public void onLongPress() {
            showBeforeAfter();
        }

        @Override
        public void onTouchUp() {
            restoreOriginal();
        }

        @Override
        public void onAnimationEnd() {

        }

        @Override
        public void onItemSelected(int position) {
            // Tapping the face already selected is ignored.
            if (shapeIndex == position) {
                return;
            }
            // Zooms to the tapped face, makes it the target of shape choices and loads its stored
            // shape and strength. A face with no entry, or one with type 0 and strength 0, shows
            // the none label with strength -1.
            commonView.selectedIndex = position;
            commonView.zoomToSelected();
            shapeIndex = position;
            faceSelectMode = true;
            if (faceShapes.containsKey(shapeIndex)) {
                FaceShapeInfo faceShapeInfo = faceShapes.get(shapeIndex);
                currentShape = shapeNameForType(faceShapeInfo.type);
                shapeValue = faceShapeInfo.params;
                if (faceShapeInfo.type == 1) {//心形
                    currentShape = heartFaceLabel;
                    shapeValue = faceShapeInfo.params;
                }
                if (faceShapeInfo.type == 0) {//椭圆
                    currentShape = ovalFaceLabel;
                    shapeValue = faceShapeInfo.params;
                }
                if (faceShapeInfo.type == 2) {//方形
                    currentShape = squareFaceLabel;
                    shapeValue = faceShapeInfo.params;
                }
                if (faceShapeInfo.type == 0 && faceShapeInfo.params == 0) {
                    //无脸型
                    currentShape = noFaceLabel;
                    shapeValue = -1;
                }
            } else {
                //无脸型
                currentShape = noFaceLabel;
                shapeValue = -1;
            }
            showShapeSelection(currentShape);
            // The change-face control replaces the more-faces tip once a face is picked.
            changeFaceView.setVisibility(View.VISIBLE);
            moreTipView.setVisibility(View.GONE);
        }
    };

    private final BeautySecondToolbar.ToolbarListener toolbarListener = new BeautySecondToolbar.ToolbarListener() {
        @Override
        public void close() {
            // Setting dirty to false first means an exit from here ends in finishWithoutEdit. The
            // value is cleared even when the exit below is skipped.
            dirty = false;
            if (!locked && !shapeDirty) {
                ModifiedFacePage.this.onBack();
            }
        }

        @Override
        public void onConfirm() {
            // Confirm runs only when the page is unlocked and no filter run is pending.
            if (!locked && !shapeDirty) {
                confirmEdit();
            }
        }
    };

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:
                break;

            // Back is consumed even while locked. When unlocked, it closes the acne panel with a
            // full reset if that panel is showing; otherwise it leaves the page. Other keys go to
            // the superclass.
            case KeyEvent.KEYCODE_BACK:
                if (!locked) {
                    if (acneLayout != null && acneLayout.getVisibility() == View.VISIBLE) {
                        cancelAcne(true);
                        // Restores the cancel button's alpha, as the cancel button's own click
                        // does.
                        acneCancelView.setAlpha(1.0f);
                    } else {
                        this.onBack();
                    }
                }
                return true;
        }

        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Runs on the thread that built it, the one that called initPage, and receives results from
     * the worker. It copies any returned bitmap into currentBitmap and dismisses a showing
     * progress bar. msg.what 65281 starts the exit animation, and 65283 handles face detection.
     * Any other value refreshes the visible view and unlocks the page.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                ImageFilters.copyImage(pageState.currentBitmap, (Bitmap) msg.obj);
            }

            if (progressBar != null && progressBar.getShowing()) {
                progressBar.hide();
                progressBar = null;
            }
            switch (msg.what) {
                case 65281:
                    animateBottomToolbar(false);
                    break;

                case 65283:
                    locked = false;
                    // Face detection completing also unlocks the page. A null result from
                    // detectFaces means no face.
                    pageState.noFace = beautyHandler.detectFaces(null) == null;
                    if (pageState.noFace && pageState.panelState == PageState.PANEL_SHAPE && notFaceLayout != null) {
                        notFaceLayout.setVisibility(View.VISIBLE);
                    } else if (!pageState.noFace) {
                        faces = beautyHandler.detectFaces(null);
                        // With several faces in the shape panel, the multi-face view takes over
                        // for picking. With exactly one face, shapeIndex 0 makes that face the
                        // target of shape choices.
                        if (faces.length > 1) {
                            if (pageState.panelState == PageState.PANEL_SHAPE) {
                                picView.setVisibility(View.GONE);
                                commonView.setVisibility(View.VISIBLE);
                                commonView.setMode(8);
                                moreTipView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            shapeIndex = 0;
                        }
                    }
                    break;

                default:
                    // Refreshes only the view in use: the acne view in acne mode, both image views
                    // in the shape panel, otherwise the plain view.
                    if (acneMode) {
                        acneView.setImage(pageState.currentBitmap);
                    } else if (pageState.panelState == PageState.PANEL_SHAPE) {
                        commonView.setImage(pageState.currentBitmap);
                        picView.setImageBitmap(pageState.currentBitmap);
                    } else {
                        // Same test as applyEffect: with every value at default and no spots, the
                        // untouched original is shown instead of the result.
                        boolean empty = cleanValue == CLEAN_DEFAULT && colorValue == COLOR_DEFAULT && faceShapes.size() == 0 && acneRedoList.size() <= 0;
                        if (!empty) {//有效果，显示当前图片
                            picView.setImageBitmap(pageState.currentBitmap);
                        } else {
                            //美颜参数全是默认值，显示原图
                            picView.setImageBitmap(pageState.originalBitmap);
                        }
                    }
                    // Clearing shapeDirty lets the next slider event start a new run.
                    shapeDirty = false;
                    locked = false;
                    break;
            }
        }
    }

    @Override
    public void onPageResume() {
        // Releases the multi-face view, the filter handler and its thread, the hint animation and
        // the acne view, then calls the superclass. Afterwards beautyHandler, workThread and
        // acneListener are null.
        commonView.release();
        if (workThread != null) {
            if (beautyHandler != null) {
                beautyHandler.release();
                beautyHandler = null;
            }
            workThread.quit();
            workThread = null;
        }

        if (tipsView != null) {
            tipsView.stopAnimation();
        }

        if (acneView != null) {
            acneView.release();
            acneListener = null;
        }
        super.onPageResume();
    }
}
