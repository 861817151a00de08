/*
 * Builds the face-shape adjustment panel in code: a reset row with a hold-to-compare icon, a
 * strength slider, and a horizontal list of shape types. Picking a list item recomputes the slider
 * range through BeautyShapeHelper. Moving the slider writes strength into the current shape held
 * by BeautyShapeManager. Changes, resets and compare presses are forwarded to the ShapeListener
 * callback when one is set. After start-up, after each slider release and after each programmatic
 * selection, a background ResetStateChecker asks the manager whether anything differs from the
 * defaults. It posts the answer back through the view's Handler to enable or dim the reset button.
 */
package com.elnenor.camera.beautyShape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.ListItemDecoration;

import com.elnenor.camera.beautyShape.bean.BeautyShapeManager;
import com.elnenor.camera.beautyShape.bean.FaceShapeParams;
import com.elnenor.camera.beautyShape.bean.IBeautyShapeDataImpl;
import com.elnenor.camera.beautyShape.bean.ShapeData;
import com.elnenor.camera.beautyShape.bean.ShapeDataFemale;
import com.elnenor.camera.beautyShape.bean.ShapeDataMale;
import com.elnenor.camera.beautyShape.bean.ShapeParam;
import com.elnenor.camera.beautyShape.bean.ShapeTypes;
import com.elnenor.camera.beautyShape.bean.SpecialFaceArgsImpl;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.imgedit.widget.BeautySeekBar;
import com.elnenor.mancameramini.R;
import com.elnenor.setting.AppUserMode;
import com.elnenor.utils.BackgroundExecutor;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;

import app.beauty.BeautyFeatureSet;
import app.beauty.ShapeLayoutConfig;
import app.beauty.ShapeListener;
import app.beauty2.BeautyShapeHelper;
import app.ui2.CameraPatchDialog;
import util2.ScreenUtils;

import java.util.ArrayList;

/**
 * 美型页面
 */
public class BeautyShapeView extends AbsCameraBeautyView
{
    private TextView resetText;
    private ImageView showOrgView;
    private TextView resetHint;
    private BeautySeekBar seekBar;
    private ShapeRecyclerView recyclerView;
    private ShapeAdapter adapter;
    private ShapeLayoutConfig shapeModel;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs this view;
     * ResetStateChecker uses it to bring its result back to that thread.
     */
    private Handler handler = new Handler();
    private ShapeListener callback;

    private ResetStateChecker stateChecker;
    /**
     * Holds the slider range and strength for the selected shape type; applyShapeRange returns a
     * replacement, so every selection or reset reassigns it before refreshSeekBar reads it.
     */
    private ShapeParam rateData;
    private CameraPatchDialog resetDialog;
    /**
     * Supplies the initial shape type and the user mode that the list items are built from.
     */
    private final BeautyFeatureSet provider;
    public BeautyShapeView(@NonNull Context context, @NonNull BeautyFeatureSet provider)
    {
        super(context);
        this.provider = provider;
        initShapeModel();
        initViews();
    }

    private void initShapeModel()
    {
        shapeModel = new ShapeLayoutConfig();
    }

    /**
     * Must run before initRecyclerView, because the initial selectShapeType call there ends in
     * refreshSeekBar, which dereferences seekBar and rateData.
     */
    private void initSeekBar()
    {
        rateData = getInitRateData();
        seekBar = new BeautySeekBar(getContext());
        seekBar.setOnSeekChangeListener(seekListener);
        refreshSeekBar();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(60));
        lp.gravity = Gravity.BOTTOM;
        lp.leftMargin = lp.rightMargin = ScreenUtils.dp(10);
        // The bottom margin stacks the slider above the list, whose height comes from the same
        // scaled 208 value.
        lp.bottomMargin = ScreenAdapter.scaleH1920(208) + ScreenAdapter.scaleH1280(35);
        addView(seekBar, lp);
    }

    /**
     * Compare and reset presses are handled by touchListener rather than click listeners, so
     * press, release and cancel can each be told apart.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initResetViews()
    {
        FrameLayout flReset = new FrameLayout(getContext());
        addView(flReset, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resetText = new TextView(getContext());
        resetText.setId(R.id.tv_reset);
        resetText.setText(R.string.reset);
        resetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        resetText.setGravity(Gravity.CENTER_VERTICAL);
        resetText.setPadding(ScreenAdapter.scaleH1080(54), ScreenAdapter.scaleH1280(5), ScreenAdapter.scaleH1080(54), 0);
        resetText.setOnTouchListener(touchListener);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        flReset.addView(resetText, lp);

        resetHint = new TextView(getContext());
        resetHint.setVisibility(GONE);
        resetHint.setGravity(Gravity.CENTER_VERTICAL);
        resetHint.setText(R.string.face_modifie_reset_params);
        resetHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        resetHint.setTextColor(Color.WHITE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        flReset.addView(resetHint, lp);

        showOrgView = new ImageView(getContext());
        showOrgView.setId(R.id.iv_to_showOrg);
        showOrgView.setImageResource(R.drawable.ic_show_notefect);
        showOrgView.setPadding(ScreenAdapter.scaleH1080(54), ScreenAdapter.scaleH1280(5), 0, 0);
        showOrgView.setOnTouchListener(touchListener);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        flReset.addView(showOrgView, lp);
    }

    /**
     * Order matters: the reset row is added first so it sits under later children, the slider
     * precedes the list because list setup refreshes it, and the reset-state check runs last, once
     * the adapter exists.
     */
    private void initViews()
    {
        initResetViews();
        initSeekBar();
        initRecyclerView();
        registerStateListener();
    }

    private void notifyReset() {
        if (callback != null) {
            callback.onReset();
        }
    }

    private void notifyCallbackEnable(boolean enable) {
        if (callback != null) {
            callback.onToggle(enable);
        }
    }

    private void notifyShapeChanged(int type, ShapeData newShapeData) {
        if (callback != null) {
            callback.onShapeChanged(type, newShapeData);
        }
    }

    /**
     * Recomputes the slider for the still-selected type from the default shape, so after a reset
     * the slider shows default values without changing the selection.
     */
    private void applyResetData()
    {
        int type = getSelShapeType();
        ShapeData defaultShapeData = (ShapeData) BeautyShapeManager.getInstance().getDefaultShape();
        rateData = BeautyShapeHelper.applyShapeRange(rateData, type, defaultShapeData);
        refreshSeekBar();
    }

    /**
     * Rewrites the values of every list item from the default shape, then redraws the whole list
     * because all items may change.
     */
    private void resetAdapterData()
    {
        int type = getSelShapeType();
        ShapeData defaultShapeData = (ShapeData) BeautyShapeManager.getInstance().getDefaultShape();
        ShapeTypes.resetShapes(adapter.getItemList(), defaultShapeData);
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog is built once and then reused; the isShowing check keeps repeated taps from
     * showing it twice.
     */
    private void showResetDialog()
    {
        if (resetDialog == null) {
            resetDialog = CameraPatchDialog.create(getContext(), 8);
            resetDialog.setMessage(getResources().getString(R.string.asking_reset_params));
            resetDialog.setListener(new CameraPatchDialog.DialogListener() {
                @Override
                public void onConfirm(CameraPatchDialog dialog) {
                    // The confirm steps run in this order: reset the stored shape, tell the
                    // callback with -1 instead of a single type, dim the reset button, flash the
                    // hint, then bring the slider and list in line with the defaults.
                    BeautyShapeManager.getInstance().resetToDefault();
                    ShapeData model = (ShapeData)
                            BeautyShapeManager.getInstance().getCurrentShape();
                    notifyShapeChanged(-1, model);
                    setResetBtnEnable(false);
                    animateResetHint();
                    applyResetData();
                    resetAdapterData();
                }

                @Override
                public void onCancel(CameraPatchDialog dialog) {
                }
            });
        }
        if (!resetDialog.isShowing()) {
            resetDialog.show();
        }
    }

    /**
     * Shows the hint, then fades its alpha from 1.0 to 0.0; at the end it is set GONE, so it stops
     * taking layout space.
     */
    private void animateResetHint()
    {
        if (resetHint != null) {
            resetHint.setVisibility(View.VISIBLE);
            ViewAnimations.fadeAlpha(resetHint, 1500, 500, 1.0f, 0.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetHint.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Seeds the slider from the provider's type and the current stored shape, because the adapter,
     * which getSelShapeType would consult, does not exist yet at this point.
     */
    private ShapeParam getInitRateData()
    {
        int type = provider.getType();
        ShapeData model = (ShapeData) BeautyShapeManager.getInstance().getCurrentShape();
        ShapeParam rateData = new ShapeParam();
        rateData = BeautyShapeHelper.applyShapeRange(rateData, type, model);
        return rateData;
    }

    private ArrayList<AbsAdapter.ItemInfo> getInitShapeItemInfo() {
        AppUserMode userMode = provider.getUserMode();
        ShapeData shapeData =
                (ShapeData) BeautyShapeManager.getInstance().getCurrentShape();
        ArrayList<AbsAdapter.ItemInfo> infos = ShapeTypes.createShapeItems(getContext(), userMode,
                shapeData);
        return infos;
    }

    private void setResetBtnEnable(boolean enable) {
        if (resetText != null) {
            if (enable) {
                resetText.setTextColor(Color.WHITE);
                resetText.setClickable(true);
                resetText.setEnabled(true);
            } else {
                // Disabled look: alpha 51 of 255 leaves white at about 20 percent opacity.
                resetText.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 51));
                resetText.setEnabled(false);
                resetText.setClickable(false);
            }
        }
    }

    /**
     * With rateData enabled the range is centred on zero: a level of 100 gives -50..50, and an odd
     * level of 101 also gives -50..50 through integer division. Otherwise the range runs from
     * getMaxLevel to getLevel. Strength is truncated to int for the progress value.
     */
    private void refreshSeekBar()
    {
        int minValue = 0, maxValue = 0;
        if (rateData.isEnabled()) {
            minValue = -(rateData.getLevel() / 2);
            maxValue = rateData.getLevel() / 2;
        } else {
            minValue = rateData.getMaxLevel();
            maxValue = rateData.getLevel();
        }
        seekBar.setRange(minValue, maxValue);
        seekBar.setProgress((int) rateData.getStrength());
        seekBar.invalidate();
    }

    /**
     * Special shapes store strength on the SpecialFaceArgsImpl face parameters; other types store
     * it per type on the male or female shape data. Any other data class is left unchanged, but
     * the callback is still told about the change in both paths.
     */
    private void applyStrength(float strength)
    {
        int selType = getSelShapeType();
        if (ShapeTypes.isSpecialShape(selType)) {
            IBeautyShapeDataImpl shapeData = BeautyShapeManager.getInstance().getCurrentShape();
            if (shapeData != null) {
                FaceShapeParams specialFace = shapeData.getSpecialFace();
                if (specialFace instanceof SpecialFaceArgsImpl) {
                    ((SpecialFaceArgsImpl) specialFace).setStrength(strength);
                }
            }
            notifyShapeChanged(selType, (ShapeData) shapeData);
        } else {
            IBeautyShapeDataImpl shapeData = BeautyShapeManager.getInstance()
                    .getCurrentShape();
            if(shapeData instanceof ShapeDataMale){
                ((ShapeDataMale) shapeData).setArgs_Strength_Value_4_UI(selType, strength);
            }else if(shapeData instanceof ShapeDataFemale){
                ((ShapeDataFemale) shapeData).setArgs_Strength_Value_4_UI(selType, strength);
            }
            notifyShapeChanged(selType, (ShapeData) shapeData);
        }
    }

    /**
     * One checker is reused; each call swaps in a fresh listener and queues another run on the
     * background executor, so the reset button reflects the latest stored shape.
     */
    private void registerStateListener()
    {
        if (stateChecker == null) {
            stateChecker = new ResetStateChecker(handler);
        }
        stateChecker.setListener(new ResetStateChecker.ResetStateListener() {
            @Override
            public void onStateChanged(boolean enable) {
                setResetBtnEnable(enable);
            }
        });
        BackgroundExecutor.getInstance().execute(stateChecker);
    }

    /**
     * Items are set on the adapter before selectShapeType, so findItemByUri can find the initial
     * type; the adapter is attached to the RecyclerView only after that selection.
     */
    private void initRecyclerView()
    {
        adapter = new ShapeAdapter(shapeModel);
        adapter.setItemListener(itemListener);
        adapter.setItems(getInitShapeItemInfo());
        recyclerView = new ShapeRecyclerView(getContext());
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ListItemDecoration(shapeModel.spacing, 1));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setPadding(ScreenAdapter.scaleW1920(54), 0, ScreenAdapter.scaleW1920(54), 0);
        recyclerView.setClipToPadding(false);
        adapter.attachToRecyclerView(recyclerView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.scaleW1920(208));
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = ScreenAdapter.scaleH1280(15);
        addView(recyclerView, lp);

        int shapeType = provider.getType();
        selectShapeType(shapeType, false);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Handles taps on list items: the adapter maps position and selected state to a shape type.
     */
    ShapeAdapter.ShapeItemSelectListener itemListener = new ShapeAdapter.ShapeItemSelectListener()
    {
        @Override
        public void onItemSelected(BaseExAdapter.ItemInfo item, int position, int selected)
        {
            if (adapter != null) {
                // For special types, the special shape is first stored and applied to the tapped
                // item, so the range computed next reads the updated model. The slider range is
                // recomputed for every type.
                int type = adapter.getShapeUri(position, selected) ;
                ShapeData model =
                        (ShapeData) BeautyShapeManager.getInstance().getCurrentShape();
                if (ShapeTypes.isSpecialShape(type))
                {//开启/关闭特殊
                    model.setSpecialShapeType(type);
                    ShapeTypes.applySpecialShape(type, (ShapeAdapter.ShapeItemInfo) item, model);
                    adapter.notifyItemChanged(position);
                }
                rateData = BeautyShapeHelper.applyShapeRange(rateData, type, model);
                refreshSeekBar();
                if (callback != null) {
                    callback.onItemClicked(type, item);
                }
            }
        }

        // Maps an item to its shape type, or -1 when it is not a ShapeAdapter.ShapeItemInfo.
        @Override
        public int getPosition(AbsAdapter.ItemInfo item)
        {
            if (item instanceof ShapeAdapter.ShapeItemInfo)
            {
                return ShapeTypes.getShapeType(((ShapeAdapter.ShapeItemInfo) item));
            }
            return -1;
        }
    };

    BeautySeekBar.OnSeekChangeListener seekListener = new BeautySeekBar.OnSeekChangeListener() {
        @Override
        public void onSeekChange(int value, int status) {
            if (status == 0) {
                seekBar.invalidate();
                if (recyclerView != null) {
                    recyclerView.setUiEnable(false);
                }
            } else if (status == 2) {
                seekBar.invalidate();
                applyStrength(value);
            } else {
                applyStrength(value);
                if (recyclerView != null) {
                    recyclerView.setUiEnable(true);
                }
                if (adapter != null) {
                    int cur = adapter.getCurrentIndex();
                    ShapeTypes.applySpecialShape(adapter.getCurrentUri(), adapter.getShapeItemInfo(cur),
                            (ShapeData) BeautyShapeManager.getInstance().getCurrentShape());
                    adapter.notifyItemChanged(cur);
                }
                registerStateListener();
                // Saving is throttled to once per 500 ms. Since lastTime starts at 0, the first
                // release always saves; a release within 500 ms of the previous save writes
                // nothing here.
                if (System.currentTimeMillis() - lastTime > 500) {
                    BeautyShapeManager.getInstance().saveCurrentShape(getContext());
                    lastTime = System.currentTimeMillis();
                }
            }
        }
    };
    /**
     * Time of the last save in wall-clock milliseconds, read and written only in the slider's
     * final-status branch.
     */
    private long lastTime;

    /**
     * True only once the reset dialog has been created and is on screen.
     */
    public boolean isDialogShowing() {
        if (resetDialog != null && resetDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * A type of -1 is ignored. Otherwise the special shape is applied to the matching item before
     * the slider range is recomputed, then the adapter selects the type, optionally animated, and
     * the reset state is checked again.
     */
    public void selectShapeType(int type, boolean animate)
    {
        if (type != -1) {
            ShapeTypes.applySpecialShape(type, (ShapeAdapter.ShapeItemInfo) adapter.findItemByUri(type),
                    (ShapeData) BeautyShapeManager.getInstance().getCurrentShape());
            rateData =
                    BeautyShapeHelper.applyShapeRange(rateData, type,
                            (ShapeData) BeautyShapeManager.getInstance().getCurrentShape());
            refreshSeekBar();
            adapter.selectByUri(type, true, true, animate);
            registerStateListener();
        }
    }

    /**
     * Before the adapter is created, this falls back to the provider's type, so early callers
     * still get a valid type.
     */
    public int getSelShapeType()
    {
        return adapter != null ? adapter.getCurrentUri() : provider.getType();
    }

    public void setBeautyShapeViewCallback(ShapeListener callback) {
        this.callback = callback;
    }

    /**
     * The compare icon sends onToggle(true) as soon as a press is accepted, and onToggle(false) on
     * release or cancel, so the unmodified view shows only while the icon is held.
     */
    PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public boolean isPressAllowed(View v, MotionEvent event) {
            if (v != resetText && v == showOrgView) {
                notifyCallbackEnable(true);
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            // The callback's onReset fires when the reset text is tapped, before the user confirms
            // in the dialog; the actual reset happens in onConfirm.
            if (v == resetText) {
                notifyReset();
                showResetDialog();
            } else if (v == showOrgView) {
                notifyCallbackEnable(false);
            }
        }

        @Override
        public void onPressCancelled(View v, MotionEvent event) {
            if (v == showOrgView) {
                notifyCallbackEnable(false);
            }
            super.onPressCancelled(v, event);
        }
    };

    public void setSelect(int type) {
        selectShapeType(type, true);
    }

    /**
     * Static, so it holds no reference to the view; it reaches the view only through the listener
     * it is given.
     */
    private static class ResetStateChecker implements Runnable
    {
        private final Handler handler;

        public void setListener(ResetStateListener listener) {
            this.listener = listener;
        }

        private ResetStateListener listener;

        ResetStateChecker(Handler handler) {
            this.handler = handler;
        }

        /**
         * hasAnyChange is evaluated on the executor thread. The result is posted through the
         * handler so the listener touches views on the handler's thread; without a handler, the
         * listener is called directly on the executor thread.
         */
        @Override
        public void run()
        {
            final boolean hasChange = BeautyShapeManager.getInstance().hasAnyChange();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStateChanged(hasChange);
                        }
                    }
                });
            } else if (listener != null) {
                listener.onStateChanged(hasChange);
            }
        }

        public interface ResetStateListener {
            void onStateChanged(boolean enable);
        }
    }
}
