/*
 * Builds a camera screen's header in code: a top bar of buttons plus drop-down panels for aspect
 * ratio, photo settings (flash, self-timer, touch capture, fast-take switch) and video settings
 * (recording countdown, torch). Call setCameraUIConfig before init, because init already reads the
 * config; each panel is created lazily on first open and then shown or hidden by fading. Every
 * button shares one touch listener that claims the config's touch owner on press, so only one
 * button acts at a time, then routes the tap by view id to CameraHeadCallback. The view reads
 * flash, countdown, size and layout flags from CameraUiConfig but writes only the touch owner
 * there; other user choices go out through the callback. rotateViews turns all buttons together to
 * follow device orientation.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.data.CameraUiConfig;
import cn.garmevio.statisticlibs.StatInitializer;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.mancameramini.R;
import com.elnenor.setting.AppUserMode;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;
import util2.ScreenUtils;

/**
 * A FrameLayout whose children overlap: topBar sits at the top, while sizeLayout and settingsPanel
 * both use a top margin of barHeight, so they occupy the same area under the bar. That is why
 * opening one panel hides the other.
 */
public class CameraHeadView extends FrameLayout
{
    private final Context context;
    /**
     * Set by init. It is the fixed height of topBar and the top margin of both drop-down panels,
     * so it must be set before any panel is built.
     */
    public int barHeight;

    private LinearLayout topBar;
    private ImageView closeView;
    private ImageView patchCameraView;
    private Space patchSpace;
    private ImageView switchCameraView;
    private ImageView cameraSizeView;
    // 0: 9:16, 1: 3:4, 2: 1:1, 4: 全尺寸
    public int cameraSizeMode = 1;
    private ImageView basicSetView;

    private LinearLayout settingsPanel;
    private FrameLayout fastTakeLayout;
    private EasySlideBtn fastTakeSwitch;
    private LinearLayout takePicOptionsLayout;
    private ImageView flashView;
    private ImageView timerView;
    private ImageView touchTakeView;
    private LinearLayout countdownTimeLayout;
    private TextView timerOffView;
    private TextView timer1View;
    private TextView timer2View;
    private TextView timer3View;
    private TextView timer10View;
    private LinearLayout sizeLayout;
    private ImageView sizeFullView;
    private ImageView size916View;
    private ImageView size34View;
    private ImageView size11View;

    //视频设置
    private LinearLayout countdownLayout;
    private TextView countdownOnView;
    private TextView countdownOffView;
    public LinearLayout overlayLayout;
    private LinearLayout torchLayout;
    private TextView lightOnView;
    private TextView lightOffView;
    private View divider1;
    private View countdownDivider;
    private View divider2;

    /**
     * A new set is built on every rotateViews call that is not skipped; the field only holds the
     * most recent one.
     */
    private AnimatorSet animatorSet;
    /**
     * The latest requested angle, already reduced modulo 360. It is stored even while an animation
     * runs, so the end listener can chase it. Lazily created buttons also take it as their
     * starting rotation, so they match the bar.
     */
    private float viewRotation;
    private CameraUiConfig cameraUIConfig;

    /**
     * A field initializer runs after the FrameLayout constructor has attached the context, so
     * getResources() works here. It is the shared background colour of the size row and the
     * settings panel.
     */
    private final int bgColor = getResources().getColor(R.color.bg_popup);
    /**
     * Local mirror of the touch-capture setting, used only to pick the icon. toggleTouchTake
     * recomputes it from the config rather than flipping this value.
     */
    private boolean touchTakeOn = false;
    /**
     * Changed only by applyFlashState, and only for the modes "on" and "off". toggleFlash relies
     * on it to choose the next mode.
     */
    private boolean flashOn = false;
    private boolean animating = false; //动画进行中不允许同时执行另一个旋转动画
    /**
     * One listener is shared by every AnimatorSet built in rotateViews, so the busy flag is
     * cleared however many rotations have run.
     */
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter()
    {
        @Override
        public void onAnimationEnd(Animator animation)
        {
            animating = false;
            // The close button, child 0 of topBar, stands in for all rotated views. Example: a set
            // runs from 0 to 90 while -90 is requested. At the end the child sits at 90, which is
            // neither -90 nor 270, so a second rotation to -90 starts with the same duration. If
            // the child had ended at 270, the +360 test would count it as already there.
            if(viewRotation != topBar.getChildAt(0).getRotation() && viewRotation + 360f != topBar.getChildAt(0).getRotation()) //当前是否需要旋转
            {
                rotateViews(viewRotation, animation.getDuration());
            }
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
            // A cancelled set only clears the flag and does not replay a pending target. The next
            // rotateViews call then starts fresh.
            animating = false;
        }
    };
    /**
     * While true, onInterceptTouchEvent takes every touch away from the child buttons.
     */
    private boolean uiLocked = false;

    /**
     * May be null. The onClick dispatch only runs when it is set, but toggleSettingsPanel and the
     * fast-take switch listener call it directly, so set it before those panels are opened.
     */
    private CameraHeadCallback callback;

    /**
     * Only keeps the context; no child view exists until init is called.
     */
    public CameraHeadView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * 初始化视图
     *
     * @param barHeight 顶栏高度
     */
    public void init(int barHeight)
    {
        // Stored first because every panel built later uses it as its top margin.
        this.barHeight = barHeight;
        setClickable(true); // 防止向下传递点击事件

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        // Full width, with the height fixed to barHeight rather than wrapping its buttons.
        LayoutParams topBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.barHeight);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(topBar, topBarParams);

        //返回键
        closeView = new ImageView(context);
        closeView.setId(R.id.iv_close);
        closeView.setImageResource(R.drawable.ic_back_camera);
        // touchListener is declared further down, but field initializers run during construction,
        // so it is already assigned when init runs.
        closeView.setOnTouchListener(touchListener);
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Every bar button is a 44dp square. CENTER_INSIDE keeps the icon unscaled when it is
        // smaller than that square.
        LinearLayout.LayoutParams closeViewParams = new LinearLayout.LayoutParams(ScreenUtils.dp(44), ScreenUtils.dp(44));
        topBar.addView(closeView, closeViewParams);

        Space space1 = new Space(context);
        // A zero-width Space with weight 1 takes an equal share of the leftover width. With one
        // between each pair of buttons, the close and settings buttons sit at the edges and the
        // others are spread evenly.
        LinearLayout.LayoutParams space1Params = new LinearLayout.LayoutParams(0, 1);
        space1Params.weight = 1;
        topBar.addView(space1, space1Params);

        //拼版
        patchCameraView = new ImageView(context);
        patchCameraView.setId(R.id.iv_to_patch_camera);
        patchCameraView.setImageResource(R.drawable.ic_to_patch_camera);
        patchCameraView.setOnTouchListener(touchListener);
        patchCameraView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams patchCameraViewParams = new LinearLayout.LayoutParams(ScreenUtils.dp(44), ScreenUtils.dp(44));
        topBar.addView(patchCameraView, patchCameraViewParams);
        // The patch button and the space after it start GONE. setPatchIcon always toggles them as
        // a pair, so the even spacing is kept either way.
        patchCameraView.setVisibility(GONE);

        patchSpace = new Space(context);
        LinearLayout.LayoutParams space2Params = new LinearLayout.LayoutParams(0, 1);
        space2Params.weight = 1;
        topBar.addView(patchSpace, space2Params);
        patchSpace.setVisibility(GONE);

        //切换摄像头
        switchCameraView = new ImageView(context);
        switchCameraView.setId(R.id.iv_switch_camera);
        switchCameraView.setImageResource(R.drawable.ic_switch_camera);
        switchCameraView.setOnTouchListener(touchListener);
        switchCameraView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams switchCameraViewParams = new LinearLayout.LayoutParams(ScreenUtils.dp(44), ScreenUtils.dp(44));
        topBar.addView(switchCameraView, switchCameraViewParams);

        Space space9 = new Space(context);
        LinearLayout.LayoutParams space9Params = new LinearLayout.LayoutParams(0, 1);
        space9Params.weight = 1;
        topBar.addView(space9, space9Params);

        //镜头比例
        cameraSizeView = new ImageView(context);
        cameraSizeView.setId(R.id.iv_set_cameraSize);
        // The drawable set here is immediately replaced by updateCameraSizeIcons for modes 0, 1, 2
        // and 4. Any other mode leaves it as is.
        cameraSizeView.setImageResource(R.drawable.ic_camerasize_9_16);//默认
        cameraSizeView.setOnTouchListener(touchListener);
        cameraSizeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams cameraSizeViewParams = new LinearLayout.LayoutParams(ScreenUtils.dp(44), ScreenUtils.dp(44));
        topBar.addView(cameraSizeView, cameraSizeViewParams);

        Space space10 = new Space(context);
        LinearLayout.LayoutParams space10Params = new LinearLayout.LayoutParams(0, 1);
        space10Params.weight = 1;
        topBar.addView(space10, space10Params);
        // Reads cameraUIConfig, so setCameraUIConfig must already have been called. sizeLayout is
        // still null at this point, so only the bar icon is updated.
        updateCameraSizeIcons();

        //镜头设置
        basicSetView = new ImageView(context);
        basicSetView.setId(R.id.iv_set_basic);
        basicSetView.setImageResource(R.drawable.ic_set_basic);
        basicSetView.setOnTouchListener(touchListener);
        basicSetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams basicSetViewParams = new LinearLayout.LayoutParams(ScreenUtils.dp(44), ScreenUtils.dp(44));
        topBar.addView(basicSetView, basicSetViewParams);
    }

    /**
     * 旋转按钮
     *
     * @param targetRotation 目标角度
     * @param duration       动画时长
     */
    public void rotateViews(float targetRotation, long duration)
    {
        // Java's % keeps the sign, so 450 becomes 90 and -90 stays -90. The values 270 and -90 are
        // therefore both possible and are reconciled per child below.
        targetRotation = targetRotation % 360;
        // Stored before the busy check, so a request that arrives mid-animation is remembered and
        // replayed by the end listener.
        viewRotation = targetRotation;

        // 如果动画正在进行，则不允许重复旋转
        if(animating)
        {
            return;
        }
        // Each child animates from its current rotation, so a set started after a partial turn
        // begins where the views actually are.
        animatorSet = new AnimatorSet();

        for(int i = 0; i < topBar.getChildCount(); i++)
        {
            // -90 and 270 are the same angle, so the choice only affects the direction of travel.
            // With a non-zero target such as 180, a child at -90 becomes 270 and turns 90 degrees,
            // instead of 270 degrees through 0. With target 0, a child at 270 becomes -90, so it
            // turns 90 degrees back instead of 270.
            if(topBar.getChildAt(i).getRotation() == -90f && viewRotation != 0)
            {
                topBar.getChildAt(i).setRotation(270f);
            }
            else if(topBar.getChildAt(i).getRotation() == 270f && viewRotation == 0)
            {
                topBar.getChildAt(i).setRotation(-90f);
            }
            // Every child, including the invisible Space views, gets its own animator. Repeated
            // playTogether calls add to the same set, so all of them start together.
            ObjectAnimator barAnim = ObjectAnimator.ofFloat(topBar.getChildAt(i), "rotation", topBar.getChildAt(i).getRotation(), targetRotation);
            animatorSet.playTogether(barAnim);
        }

        // The panel rows are created lazily. The null test in the loop condition skips a row that
        // does not exist yet, and a row built later takes viewRotation directly.
        for(int i = 0; sizeLayout != null && i < sizeLayout.getChildCount(); i++)
        {
            if(sizeLayout.getChildAt(i).getRotation() == -90f && viewRotation != 0)
            {
                sizeLayout.getChildAt(i).setRotation(270f);
            }
            else if(sizeLayout.getChildAt(i).getRotation() == 270f && viewRotation == 0)
            {
                sizeLayout.getChildAt(i).setRotation(-90f);
            }
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(sizeLayout.getChildAt(i), "rotation", sizeLayout.getChildAt(i).getRotation(), targetRotation);
            animatorSet.playTogether(topAnim);
        }

        for(int i = 0; takePicOptionsLayout != null && i < takePicOptionsLayout.getChildCount(); i++)
        {
            if(takePicOptionsLayout.getChildAt(i).getRotation() == -90f && viewRotation != 0)
            {
                takePicOptionsLayout.getChildAt(i).setRotation(270f);
            }
            else if(takePicOptionsLayout.getChildAt(i).getRotation() == 270f && viewRotation == 0)
            {
                takePicOptionsLayout.getChildAt(i).setRotation(-90f);
            }
            ObjectAnimator settingsAnim = ObjectAnimator.ofFloat(takePicOptionsLayout.getChildAt(i), "rotation", takePicOptionsLayout.getChildAt(i).getRotation(), targetRotation);
            animatorSet.playTogether(settingsAnim);
        }

        for(int i = 0; countdownTimeLayout != null && i < countdownTimeLayout.getChildCount(); i++)
        {
            if(countdownTimeLayout.getChildAt(i).getRotation() == -90f && viewRotation != 0)
            {
                countdownTimeLayout.getChildAt(i).setRotation(270f);
            }
            else if(countdownTimeLayout.getChildAt(i).getRotation() == 270f && viewRotation == 0)
            {
                countdownTimeLayout.getChildAt(i).setRotation(-90f);
            }
            ObjectAnimator timeAnim = ObjectAnimator.ofFloat(countdownTimeLayout.getChildAt(i), "rotation", countdownTimeLayout.getChildAt(i).getRotation(), targetRotation);
            animatorSet.playTogether(timeAnim);
        }

        // The fast-take switch is a single view outside the button rows, so it is handled
        // separately with the same -90/270 rule.
        if(fastTakeSwitch != null)
        {
            if(fastTakeSwitch.getRotation() == -90f && viewRotation != 0)
            {
                fastTakeSwitch.setRotation(270f);
            }
            else if(fastTakeSwitch.getRotation() == 270f && viewRotation == 0)
            {
                fastTakeSwitch.setRotation(-90f);
            }
            ObjectAnimator settingsAnim1 = ObjectAnimator.ofFloat(fastTakeSwitch, "rotation", fastTakeSwitch.getRotation(), targetRotation);
            animatorSet.playTogether(settingsAnim1);
        }

        // Duration is applied to the whole set and therefore to every child animator. The flag is
        // raised right after start, and the listener lowers it on end or cancel.
        animatorSet.addListener(animatorListener);
        animatorSet.setDuration(duration);
        animatorSet.start();
        animating = true;
    }

    /**
     * 展开/隐藏遮罩视图
     *
     * @param show 是否显示
     * @return 是否执行了动画
     */
    public boolean setOverlayVisible(boolean show)
    {
        // overlayLayout is public and assigned from outside this class. Until it is assigned, this
        // method does nothing and reports false.
        if(overlayLayout == null)
        {
            return false;
        }

        // Acts only on a real change of state, and returns true so callers such as hideSettings
        // know something was dismissed. Here the view is made VISIBLE before fading with values 0
        // then 1.
        if(show && overlayLayout.getVisibility() == GONE)
        {
            overlayLayout.setVisibility(VISIBLE);
            ViewAnimations.fadeAlpha(overlayLayout, 200L, 0, 0, 1, false, null);
            return true;
        }
        else if(!show && overlayLayout.getVisibility() == VISIBLE)
        {
            // When hiding, the view stays VISIBLE until the fade ends. A second hide call during
            // the fade still sees VISIBLE and starts another fade.
            ViewAnimations.fadeAlpha(overlayLayout, 200L, 0, 1, 0, false, new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    overlayLayout.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            return true;
        }
        // Already in the requested state; nothing is animated.
        return false;
    }

    /**
     * 展开/隐藏镜头比例设置
     */
    public void toggleCameraSizePanel()
    {
        // The first call builds the row, which is added VISIBLE without a fade. It then applies
        // the highlight, which needs the row's views to exist.
        if(sizeLayout == null)
        {
            initCameraSizePanel();
            updateCameraSizeIcons();
        }
        else if(sizeLayout.getVisibility() == GONE)
        {
            sizeLayout.setVisibility(VISIBLE);
            ViewAnimations.fadeAlpha(sizeLayout, 200L, 0, 0, 1, false, null);
        }
        else
        {
            // Fades the row out; hideSizePanel sets it GONE when the fade ends.
            hideSizePanel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When locked, every event is intercepted before it reaches a button. setClickable(true)
        // in init makes this view consume those events itself.
        return uiLocked || super.onInterceptTouchEvent(ev);
    }

    // 设置布局锁定状态，拦截点击事件
    public void setUILock(boolean locked)
    {
        // The lock is shown only by dimming the whole header to 30% alpha; the buttons keep their
        // listeners.
        uiLocked = locked;
        if(uiLocked)
        {
            setAlpha(0.3f);
        }
        else
        {
            setAlpha(1);
        }
    }

    public void setCameraHeadCallback(CameraHeadCallback callback)
    {
        this.callback = callback;
    }

    /**
     * The view never writes these choices into CameraUiConfig, so an implementation must store
     * them there. Flash, countdown, touch capture and size mode are all re-read from the config on
     * later taps.
     */
    public interface CameraHeadCallback
    {
        void onClose();

        void onToPatchCamera();

        void onSwitchCamera();

        void onCameraSizeClick();

        /**
         * @param display true显示，false隐藏
         */
        void onMenuShown(Boolean display);

        /**
         * Fired by the fast-take switch, which also locks or unlocks the flash button based on the
         * same boolean.
         */
        void onFastTakeChanged(boolean enabled);

        /**
         * Receives "on" or "off", as produced by toggleFlash.
         */
        void onFlashChanged(String flashMode);

        void onTouchTakeChanged(boolean enabled);

        /**
         * Receives the chosen self-timer length in seconds: 0, 1, 2, 3 or 10.
         */
        void onCountdownChanged(int taken);

        /**
         * Receives "torch" for on and "off" for off.
         */
        void onVideoFlashChanged(String flashMode);

        void onVideoCountdownChanged(boolean open);

        /**
         * Has no argument. The chosen mode (0, 1, 2 or 4) is already in the public cameraSizeMode
         * field when this is called.
         */
        void onCameraSizeChanged();

        void showTip(String str);
    }

    public void setCameraUIConfig(CameraUiConfig cameraUIConfig)
    {
        // Must be called before init, because init and every panel builder read this object.
        this.cameraUIConfig = cameraUIConfig;
    }

    /**
     * Adds the flash, timer and touch-capture buttons, separated by weighted spaces, to
     * takePicOptionsLayout, so that layout must exist first. Each button starts at the current
     * viewRotation so it matches the bar.
     */
    private void initTakePicOptions()
    {
        //初始化
        //闪光灯设置
        flashView = new ImageView(context);
        flashView.setId(R.id.iv_set_flash);
        flashView.setImageResource(R.drawable.ic_flash_off); //默认为off
        flashView.setRotation(viewRotation);
        // Padding enlarges the touch area around the icon. The values are passed through
        // ScreenAdapter's 1080-wide and 1920-high scaling helpers.
        flashView.setPadding(ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70),
                ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70));
        flashView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams flashViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        takePicOptionsLayout.addView(flashView, flashViewParams);

        Space space1 = new Space(context);
        LinearLayout.LayoutParams space1Params = new LinearLayout.LayoutParams(0, 1);
        space1Params.weight = 1;
        takePicOptionsLayout.addView(space1, space1Params);

        //定时拍摄
        timerView = new ImageView(context);
        timerView.setId(R.id.iv_set_timeIng_takePic);
        timerView.setImageResource(R.drawable.ic_timeing_takepic_0);
        timerView.setRotation(viewRotation);
        timerView.setPadding(ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70),
                ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70));
        timerView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams timerViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        takePicOptionsLayout.addView(timerView, timerViewParams);

        Space space2 = new Space(context);
        LinearLayout.LayoutParams space2Params = new LinearLayout.LayoutParams(0, 1);
        space2Params.weight = 1;
        takePicOptionsLayout.addView(space2, space2Params);

        //触屏拍摄
        touchTakeView = new ImageView(context);
        // No image is set here; initSettingsPanel calls updateTouchTakeIcon after this method to
        // set one from the config.
        touchTakeView.setId(R.id.iv_set_touch_takePic);
        touchTakeView.setRotation(viewRotation);
        touchTakeView.setPadding(ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70),
                ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70));
        touchTakeView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams touchTakeViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        takePicOptionsLayout.addView(touchTakeView, touchTakeViewParams);
    }

    /**
     * Fills countdownTimeLayout with one text button per timer length (off, 1, 2, 3 and 10
     * seconds). Their ids match the onClick cases. All start in the dim white_32 colour until
     * setCountdownTaken highlights one.
     */
    private void initTimerOptions()
    {
        // 初始化定时拍摄设置按钮
        timerOffView = new TextView(context);
        timerOffView.setId(R.id.tv_timeIng_takePic_0);
        timerOffView.setGravity(Gravity.CENTER);
        timerOffView.setText(context.getString(R.string.camera_time_off));
        timerOffView.setTextColor(context.getResources().getColor(R.color.white_32));
        timerOffView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timerOffView.setRotation(viewRotation);
        // The first and last buttons get 54 on their outer side instead of 30, adding an edge
        // inset to the row.
        timerOffView.setPadding(ScreenAdapter.scaleH1080(54),
                0,
                ScreenAdapter.scaleH1080(30),
                0);
        timerOffView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams timerOffViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        countdownTimeLayout.addView(timerOffView, timerOffViewParams);

        Space space1 = new Space(context);
        LinearLayout.LayoutParams space1Params = new LinearLayout.LayoutParams(0, 1);
        space1Params.weight = 1;
        countdownTimeLayout.addView(space1, space1Params);

        timer1View = new TextView(context);
        timer1View.setId(R.id.tv_timeIng_takePic_1);
        timer1View.setGravity(Gravity.CENTER);
        timer1View.setText(context.getString(R.string.camera_time_1));
        timer1View.setTextColor(context.getResources().getColor(R.color.white_32));
        timer1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timer1View.setRotation(viewRotation);
        timer1View.setPadding(ScreenAdapter.scaleH1080(30),
                0,
                ScreenAdapter.scaleH1080(30),
                0);
        timer1View.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams timer1ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        countdownTimeLayout.addView(timer1View, timer1ViewParams);

        Space space2 = new Space(context);
        LinearLayout.LayoutParams space2Params = new LinearLayout.LayoutParams(0, 1);
        space2Params.weight = 1;
        countdownTimeLayout.addView(space2, space2Params);

        timer2View = new TextView(context);
        timer2View.setId(R.id.tv_timeIng_takePic_2);
        timer2View.setGravity(Gravity.CENTER);
        timer2View.setText(context.getString(R.string.camera_time_2));
        timer2View.setTextColor(context.getResources().getColor(R.color.white_32));
        timer2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timer2View.setRotation(viewRotation);
        timer2View.setPadding(ScreenAdapter.scaleH1080(30),
                0,
                ScreenAdapter.scaleH1080(30),
                0);
        timer2View.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams timer2ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        countdownTimeLayout.addView(timer2View, timer2ViewParams);

        Space space3 = new Space(context);
        LinearLayout.LayoutParams space3Params = new LinearLayout.LayoutParams(0, 1);
        space3Params.weight = 1;
        countdownTimeLayout.addView(space3, space3Params);

        timer3View = new TextView(context);
        timer3View.setId(R.id.tv_timeIng_takePic_3);
        timer3View.setGravity(Gravity.CENTER);
        timer3View.setText(context.getString(R.string.camera_time_3));
        timer3View.setTextColor(context.getResources().getColor(R.color.white_32));
        timer3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timer3View.setRotation(viewRotation);
        timer3View.setPadding(ScreenAdapter.scaleH1080(30),
                0,
                ScreenAdapter.scaleH1080(30),
                0);
        timer3View.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams timer3ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        countdownTimeLayout.addView(timer3View, timer3ViewParams);

        Space space4 = new Space(context);
        LinearLayout.LayoutParams space4Params = new LinearLayout.LayoutParams(0, 1);
        space4Params.weight = 1;
        countdownTimeLayout.addView(space4, space4Params);

        timer10View = new TextView(context);
        timer10View.setId(R.id.tv_timeIng_takePic_10);
        timer10View.setGravity(Gravity.CENTER);
        timer10View.setText(context.getString(R.string.camera_time_10));
        timer10View.setTextColor(context.getResources().getColor(R.color.white_32));
        timer10View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timer10View.setPadding(ScreenAdapter.scaleH1080(30),
                0,
                ScreenAdapter.scaleH1080(54),
                0);
        timer10View.setRotation(viewRotation);
        timer10View.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams timer10ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        countdownTimeLayout.addView(timer10View, timer10ViewParams);
    }

    /**
     * Builds the photo panel rows in a fixed vertical order: options row, divider1, timer row,
     * fast-take row, then divider2. The video countdownLayout is appended later by
     * initCountdownPanel, so it ends up after divider2. Everything starts GONE, and
     * toggleSettingsPanel picks which rows to show.
     */
    private void initSettingsPanel()
    {
        //初始化
        settingsPanel = new LinearLayout(context);
        settingsPanel.setOrientation(LinearLayout.VERTICAL);
        settingsPanel.setBackgroundColor(bgColor);
        LayoutParams settingsPanelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Uses the same top margin as sizeLayout, so both panels cover the same area under the
        // bar.
        settingsPanelParams.topMargin = barHeight;
        addView(settingsPanel, settingsPanelParams);
        settingsPanel.setVisibility(View.GONE);

        takePicOptionsLayout = new LinearLayout(context);
        takePicOptionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        takePicOptionsLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layout1Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(224));
        layout1Params.leftMargin = ScreenAdapter.scaleH1080(34);
        layout1Params.rightMargin = ScreenAdapter.scaleH1080(34);
        settingsPanel.addView(takePicOptionsLayout, layout1Params);
        takePicOptionsLayout.setVisibility(GONE);
        // Must come after takePicOptionsLayout is created, because the buttons are added into it.
        initTakePicOptions();

        divider1 = new View(context);
        divider1.setBackgroundColor(context.getResources().getColor(R.color.white_15));
        LinearLayout.LayoutParams divider1Params = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(952), ScreenAdapter.scaleH1920(2));
        divider1Params.gravity = Gravity.CENTER_HORIZONTAL;
        settingsPanel.addView(divider1, divider1Params);
        divider1.setVisibility(View.GONE);

        countdownTimeLayout = new LinearLayout(context);
        countdownTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        countdownTimeLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams timerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Left empty here; toggleTimerPanel fills it on first use, and showTimerPanel fixes its
        // height.
        settingsPanel.addView(countdownTimeLayout, timerLayoutParams);
        countdownTimeLayout.setVisibility(View.GONE);

        fastTakeLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(224));
        // Left empty here; showFastTake builds the switch into it on first use.
        settingsPanel.addView(fastTakeLayout, layout2Params);
        fastTakeLayout.setVisibility(View.GONE);

        // Must run after initTakePicOptions, because updateTouchTakeIcon writes into
        // touchTakeView.
        touchTakeOn = cameraUIConfig.isTouchTakeOn();
        updateTouchTakeIcon();

        //初始化显示状态
        flashOn = cameraUIConfig.getFlashMode().equals("on");
        // flashOn is first set from the string comparison. For "on" or "off", applyFlashState then
        // sets it again along with the icon; any other mode leaves flashOn false and the default
        // off icon.
        applyFlashState(cameraUIConfig.getFlashMode());

        //初始化显示状态
        setCountdownTaken(cameraUIConfig.getCountdownSeconds());

        // The initial setCountdownTaken call just above runs while countdownTimeLayout is still
        // empty. So it only sets the timer icon from the config and sends no callback.
        divider2 = new View(context);
        divider2.setBackgroundColor(context.getResources().getColor(R.color.white_15));
        LinearLayout.LayoutParams divider1Params2 = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(952), ScreenAdapter.scaleH1920(2));
        divider1Params2.gravity = Gravity.CENTER_HORIZONTAL;
        settingsPanel.addView(divider2, divider1Params2);
        divider2.setVisibility(View.GONE);
    }

    /**
     * Builds the aspect-ratio row; it is added VISIBLE, with the same top margin as the settings
     * panel. The full-size option is created only when the config reports it as supported, so
     * sizeFullView can stay null, and updateCameraSizeIcons tests for that.
     */
    private void initCameraSizePanel()
    {
        //初始化
        sizeLayout = new LinearLayout(context);
        sizeLayout.setOrientation(LinearLayout.HORIZONTAL);
        sizeLayout.setBackgroundColor(bgColor);
        sizeLayout.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(224));
        layoutParams.topMargin = barHeight;
        // Horizontal padding goes through the width-based scaler, while the buttons' own padding
        // uses the 1080 and 1920 helpers.
        sizeLayout.setPadding(ScreenAdapter.scaleW1920(80), 0, ScreenAdapter.scaleW1920(80), 0);
        addView(sizeLayout, layoutParams);

        //全尺寸
        if(cameraUIConfig.isFullSizeSupported())
        {
            sizeFullView = new ImageView(context);
            sizeFullView.setId(R.id.iv_set_camera_size_full);
            sizeFullView.setImageResource(R.drawable.ic_camerasize_full);
            sizeFullView.setRotation(viewRotation);
            sizeFullView.setPadding(ScreenAdapter.scaleH1080(30),
                    ScreenAdapter.scaleH1920(70),
                    ScreenAdapter.scaleH1080(30),
                    ScreenAdapter.scaleH1920(70));
            sizeFullView.setOnTouchListener(touchListener);
            LinearLayout.LayoutParams sizeFullViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sizeLayout.addView(sizeFullView, sizeFullViewParams);

            Space space9 = new Space(context);
            LinearLayout.LayoutParams space9Params = new LinearLayout.LayoutParams(0, 1);
            space9Params.weight = 1;
            sizeLayout.addView(space9, space9Params);
        }

        //9_16
        size916View = new ImageView(context);
        // The ids ending in 0, 1 and 2 map in onClick to cameraSizeMode 0, 1 and 2, which match
        // the drawables 9:16, 3:4 and 1:1.
        size916View.setId(R.id.iv_set_camera_size_0);
        size916View.setImageResource(R.drawable.ic_camerasize_9_16);
        size916View.setRotation(viewRotation);
        size916View.setPadding(ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70),
                ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70));
        size916View.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams size916ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeLayout.addView(size916View, size916ViewParams);

        Space space10 = new Space(context);
        LinearLayout.LayoutParams space10Params = new LinearLayout.LayoutParams(0, 1);
        space10Params.weight = 1;
        sizeLayout.addView(space10, space10Params);

        //3_4
        size34View = new ImageView(context);
        size34View.setId(R.id.iv_set_camera_size_1);
        size34View.setImageResource(R.drawable.ic_camerasize_3_4);
        size34View.setRotation(viewRotation);
        size34View.setPadding(ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70),
                ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70));
        size34View.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams size34ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeLayout.addView(size34View, size34ViewParams);

        Space space11 = new Space(context);
        LinearLayout.LayoutParams space11Params = new LinearLayout.LayoutParams(0, 1);
        space11Params.weight = 1;
        sizeLayout.addView(space11, space11Params);

        //1_1
        size11View = new ImageView(context);
        size11View.setId(R.id.iv_set_camera_size_2);
        size11View.setImageResource(R.drawable.ic_camerasize_1_1);
        size11View.setRotation(viewRotation);
        size11View.setPadding(ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70),
                ScreenAdapter.scaleH1080(30),
                ScreenAdapter.scaleH1920(70));
        size11View.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams size11ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeLayout.addView(size11View, size11ViewParams);
    }

    /**
     * Fills fastTakeLayout with a two-line label on the left and an EasySlideBtn on the right.
     * Both hang in the same FrameLayout and are placed by gravity and margins.
     */
    private void initFastTakeSwitch()
    {
        //初始化一键快拍
        LinearLayout fastTakeOptionsLayout = new LinearLayout(context);
        fastTakeOptionsLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams fastTakeOptionsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fastTakeOptionsLayoutParams.leftMargin = ScreenAdapter.scaleH1080(68);
        fastTakeOptionsLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        fastTakeLayout.addView(fastTakeOptionsLayout, fastTakeOptionsLayoutParams);

        TextView fastTakeTextView1 = new TextView(context);
        fastTakeTextView1.setGravity(Gravity.CENTER);
        fastTakeTextView1.setText(context.getString(R.string.camera_fast_take));
        fastTakeTextView1.setTextColor(context.getResources().getColor(R.color.white));
        fastTakeTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams fastTakeTextViewParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fastTakeOptionsLayout.addView(fastTakeTextView1, fastTakeTextViewParams1);

        TextView fastTakeTextView2 = new TextView(context);
        fastTakeTextView2.setGravity(Gravity.CENTER);
        fastTakeTextView2.setText(context.getString(R.string.camera_fast_take_introduce));
        fastTakeTextView2.setTextColor(context.getResources().getColor(R.color.white_20));
        fastTakeTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LinearLayout.LayoutParams fastTakeTextViewParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fastTakeTextViewParams2.topMargin = ScreenAdapter.scaleH1920(18);
        fastTakeOptionsLayout.addView(fastTakeTextView2, fastTakeTextViewParams2);

        fastTakeSwitch = new EasySlideBtn(context);
        fastTakeSwitch.setId(R.id.set_fast_taken);
        fastTakeSwitch.setRotation(viewRotation);        
        LayoutParams fastTakeSwitchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fastTakeSwitchParams.rightMargin = ScreenAdapter.scaleH1080(68);
        fastTakeSwitchParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        fastTakeLayout.addView(fastTakeSwitch, fastTakeSwitchParams);
        
        // 初始化显示状态
        boolean isLock = cameraUIConfig.isFlashLocked();
        updateFlashLock(isLock);

        fastTakeSwitch.setSwitchStatus(cameraUIConfig.isFlashLocked());
        fastTakeSwitch.setOnSwitchListener(new EasySlideBtn.OnSwitchListener()
        {
            @Override
            public void onSwitchChanged(View slideButton, boolean isOpen)
            {
                // Notifies first, then dims or restores the flash button to match the new switch
                // state. callback is used without a null check here.
                callback.onFastTakeChanged(isOpen);
                updateFlashLock(isOpen);
            }
        });
    }

    /**
     * Builds the video settings: a countdown row and a torch row, each with on and off text
     * buttons, separated by countdownDivider. The chosen option is drawn white and the other
     * white_30. It is appended to settingsPanel and is visible on creation; toggleSettingsPanel
     * controls it afterwards.
     */
    private void initCountdownPanel()
    {
        // 初始化
        countdownLayout = new LinearLayout(context);
        countdownLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layout3Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        settingsPanel.addView(countdownLayout, layout3Params);

        LinearLayout layout4 = new LinearLayout(context);
        layout4.setOrientation(LinearLayout.HORIZONTAL);
        layout4.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layout4Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(184));
        layout4Params.leftMargin = ScreenAdapter.scaleH1080(54);
        // Each row is a fixed-height horizontal strip. A weighted space pushes the on/off pair to
        // the right end.
        countdownLayout.addView(layout4, layout4Params);

        TextView textView3 = new TextView(context);
        textView3.setGravity(Gravity.CENTER);
        textView3.setText(context.getString(R.string.camera_record_countdown));
        textView3.setTextColor(context.getResources().getColor(R.color.white_30));
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams textView3Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout4.addView(textView3, textView3Params);

        Space space8 = new Space(context);
        LinearLayout.LayoutParams space8Params = new LinearLayout.LayoutParams(0, 1);
        space8Params.weight = 1;
        layout4.addView(space8, space8Params);

        countdownOnView = new TextView(context);
        countdownOnView.setId(R.id.tv_open_countdown);
        countdownOnView.setGravity(Gravity.CENTER);
        countdownOnView.setText(context.getString(R.string.camera_open_torch));
        countdownOnView.setTextColor(context.getResources().getColor(R.color.white_30));
        countdownOnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countdownOnView.setPadding(ScreenAdapter.scaleH1080(30),
                0,
                ScreenAdapter.scaleH1080(30),
                0);
        countdownOnView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams countdownOnViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layout4.addView(countdownOnView, countdownOnViewParams);

        countdownOffView = new TextView(context);
        countdownOffView.setId(R.id.tv_close_countdown);
        countdownOffView.setGravity(Gravity.CENTER);
        countdownOffView.setText(context.getString(R.string.camera_close_torch));
        countdownOffView.setTextColor(context.getResources().getColor(R.color.white_30));
        countdownOffView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countdownOffView.setPadding(ScreenAdapter.scaleH1080(24),
                0,
                ScreenAdapter.scaleH1080(54),
                0);
        countdownOffView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams countdownOffViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layout4.addView(countdownOffView, countdownOffViewParams);

        //根据倒计时开关显示不同效果
        if(cameraUIConfig.isVideoCountdownOn())
        {
            countdownOnView.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            countdownOffView.setTextColor(context.getResources().getColor(R.color.white));
        }

        countdownDivider = new View(context);
        countdownDivider.setBackgroundColor(context.getResources().getColor(R.color.white_15));
        LinearLayout.LayoutParams divider1Params = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(952), ScreenAdapter.scaleH1920(2));
        divider1Params.gravity = Gravity.CENTER_HORIZONTAL;
        countdownLayout.addView(countdownDivider, divider1Params);

        // torchLayout and countdownDivider are kept in fields so toggleSettingsPanel can hide them
        // when the config says the flash is hidden.
        torchLayout = new LinearLayout(context);
        torchLayout.setOrientation(LinearLayout.HORIZONTAL);
        torchLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams torchLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(184));
        torchLayoutParams.leftMargin = ScreenAdapter.scaleH1080(54);
        countdownLayout.addView(torchLayout, torchLayoutParams);

        TextView torch = new TextView(context);
        torch.setGravity(Gravity.CENTER);
        torch.setText(context.getString(R.string.camera_torch));
        torch.setTextColor(context.getResources().getColor(R.color.white_30));
        torch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams torchParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        torchLayout.addView(torch, torchParams);

        Space space9 = new Space(context);
        LinearLayout.LayoutParams space9Params = new LinearLayout.LayoutParams(0, 1);
        space9Params.weight = 1;
        torchLayout.addView(space9, space9Params);

        lightOnView = new TextView(context);
        lightOnView.setId(R.id.tv_open_light);
        lightOnView.setGravity(Gravity.CENTER);
        lightOnView.setText(context.getString(R.string.camera_open_torch));
        lightOnView.setTextColor(context.getResources().getColor(R.color.white_30));
        lightOnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        lightOnView.setPadding(ScreenAdapter.scaleH1080(30),
                0,
                ScreenAdapter.scaleH1080(30),
                0);
        lightOnView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams lightOnViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        torchLayout.addView(lightOnView, lightOnViewParams);

        lightOffView = new TextView(context);
        lightOffView.setId(R.id.tv_close_light);
        lightOffView.setGravity(Gravity.CENTER);
        lightOffView.setText(context.getString(R.string.camera_close_torch));
        lightOffView.setTextColor(context.getResources().getColor(R.color.white_30));
        lightOffView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        lightOffView.setPadding(ScreenAdapter.scaleH1080(24),
                0,
                ScreenAdapter.scaleH1080(54),
                0);
        lightOffView.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams lightOffViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        torchLayout.addView(lightOffView, lightOffViewParams);

        //根据不同的闪光灯模式显示不同效果
        if(cameraUIConfig.getVideoFlashMode().equals("off"))
        {
            // Any video flash mode other than "off" highlights the on option.
            lightOffView.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            lightOnView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * 显示/隐藏定时拍摄选项
     */
    private void toggleTimerPanel()
    {
        // The timer options are built on first use. The following setCountdownTaken call finds
        // children, so it highlights the current value and also fires onCountdownChanged with that
        // unchanged value.
        if(countdownTimeLayout.getChildCount() == 0)
        {
            initTimerOptions();
            setCountdownTaken(cameraUIConfig.getCountdownSeconds());
        }
        // In split layout, the timer row takes the place of the fast-take row: opening hides
        // fast-take and shows the row at full height at once, and closing hides it at once and
        // brings fast-take back. Otherwise the row's height is animated open or closed.
        if(cameraUIConfig.isSplitLayout())
        {
            if(countdownTimeLayout.getVisibility() != VISIBLE)
            {
                fastTakeLayout.setVisibility(GONE);
                showTimerPanel(false);
                divider1.setVisibility(View.VISIBLE);
            }
            else
            {
                animateTimingLayout(false);
                divider1.setVisibility(View.VISIBLE);
                fastTakeLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(countdownTimeLayout.getVisibility() == VISIBLE)
            {
                animateTimingLayout(true);
            }
            else
            {
                showTimerPanel(true);
            }
        }
    }

    /**
     * 显示定时拍摄选项
     */
    private void showTimerPanel(boolean needGap)
    {
        // Marks the timer button as active. animateTimingLayout and hideSettings remove the mark
        // with setColorFilter(null).
        BitmapUtils.setTintColor(getContext(), timerView, getResources().getColor(R.color.blue));
        divider1.setVisibility(View.VISIBLE);
        countdownTimeLayout.setVisibility(View.VISIBLE);
        if(needGap)
        {
            // Each animated value is copied into the row's layout height, followed by a layout
            // request, so the row grows in place and pushes the rows below it down.
            ViewAnimations.animateFloatValue(150, 0, ScreenAdapter.scaleH1920(224), new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float value = (float) animation.getAnimatedValue();
                    countdownTimeLayout.getLayoutParams().height = (int) value;
                    countdownTimeLayout.requestLayout();
                }
            });
        }
        else if(countdownTimeLayout.getHeight() != ScreenAdapter.scaleH1920(224))
        {
            countdownTimeLayout.getLayoutParams().height = ScreenAdapter.scaleH1920(224);
        }
    }

    /**
     * 切换触屏拍摄
     */
    private void toggleTouchTake()
    {
        StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_拍照页_镜头设置_触屏拍照);

        // Any open timer row is collapsed before touch capture flips. In split layout this is
        // always done instantly and the fast-take row returns; otherwise the height animation runs
        // only if the row is visible.
        if(cameraUIConfig.isSplitLayout())
        {
            animateTimingLayout(false);
            divider1.setVisibility(View.VISIBLE);
            fastTakeLayout.setVisibility(View.VISIBLE);
        }
        else if(countdownTimeLayout != null && countdownTimeLayout.getVisibility() == VISIBLE)
        {
            animateTimingLayout(true);
        }
        // The new value is the inverse of the config, not of the local field. Example: the config
        // says false, so touchTakeOn becomes true, the on tip is shown and
        // onTouchTakeChanged(true) is sent. The next tap flips again only if the config was
        // updated.
        boolean touchMode = cameraUIConfig.isTouchTakeOn();
        touchTakeOn = !touchMode;

        if(callback != null)
        {
            if(touchTakeOn)
            {
                callback.showTip(context.getString(R.string.camera_touch_take_on_tip));
            }
            else
            {
                callback.showTip(context.getString(R.string.camera_touch_take_off_tip));
            }
            callback.onTouchTakeChanged(touchTakeOn);
        }
        // The icon follows the local value even when no callback is set.
        updateTouchTakeIcon();
    }

    private void updateTouchTakeIcon()
    {
        if(touchTakeOn)
        {
            touchTakeView.setImageResource(R.drawable.ic_touch_takepic_on);
        }
        else
        {
            touchTakeView.setImageResource(R.drawable.ic_touch_takepic_off);
        }
    }

    /**
     * 切换闪关灯状态
     */
    private void toggleFlash()
    {
        // Decided by the local flashOn rather than the config. A mode other than "on" or "off" in
        // the config counts as off, so the first tap turns the flash on.
        if(flashOn)
        {
            setFlashMode("off");
        }
        else
        {
            setFlashMode("on");
        }
    }

    private void setFlashMode(String mode)
    {
        // The icon and local state change before the callback, so the button reflects the tap even
        // without a listener.
        applyFlashState(mode);
        if(callback != null)
        {
            callback.onFlashChanged(mode); // 调用接口，通知其它地方
            if(mode.equals("on"))
            {
                callback.showTip(context.getString(R.string.camera_flash_on_tip));
            }
            else
            {
                callback.showTip(context.getString(R.string.camera_flash_off_tip));
            }
        }
    }

    // 更新闪光灯状态与图标
    private void applyFlashState(String mode)
    {
        // Only "on" and "off" change anything; any other string leaves both the flag and the icon
        // untouched.
        if(mode.equals("on"))
        {
            flashOn = true;
            flashView.setImageResource(R.drawable.ic_flash_on);
        }
        else if(mode.equals("off"))
        {
            flashOn = false;
            flashView.setImageResource(R.drawable.ic_flash_off);
        }
    }

    /**
     * 收起设置选项
     *
     * @return 是否成功收起
     */
    public boolean hideSettings()
    {
        // Dismisses one layer per call, in this order: the settings panel, else the size row, else
        // the overlay. Callers can repeat the call until it returns false.
        if(settingsPanel != null && settingsPanel.getVisibility() == View.VISIBLE)
        {
            if(callback != null)
            {
                // Sent when the fade starts, so the listener hears the menu is closing before the
                // panel is actually GONE.
                callback.onMenuShown(false);
            }
            ViewAnimations.fadeAlpha(settingsPanel, 200L, 0, 1, 0, false, new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // When the fade ends, every row is reset to GONE so the next open starts
                    // clean. toggleSettingsPanel then shows only the rows for the current capture
                    // mode. fastTakeLayout is not touched here because it is set on each open.
                    settingsPanel.setVisibility(GONE);
                    takePicOptionsLayout.setVisibility(GONE);
                    if(countdownTimeLayout != null && countdownTimeLayout.getVisibility() == VISIBLE)
                    {
                        countdownTimeLayout.setVisibility(GONE);
                        // The timer button's active mark is cleared only if the timer row was open
                        // when the panel closed.
                        timerView.setColorFilter(null);
                    }
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    if(countdownLayout != null && countdownLayout.getVisibility() == VISIBLE)
                    {
                        countdownLayout.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            return true;
        }
        // The || short-circuits: if the size row was dismissed, the overlay is left for the next
        // call.
        if(hideSizePanel() || setOverlayVisible(false))
        {
            return true;
        }
        return false;
    }

    /**
     * 设置基本设置按钮可用状态
     *
     * @param enable 是否可用
     */
    public void setBasicSetEnable(boolean enable)
    {
        // Before init the button does not exist, so the call is a no-op.
        if(basicSetView == null)
        {
            return;
        }
        if(enable)
        {
            basicSetView.setAlpha(1f);
            basicSetView.setOnTouchListener(touchListener);
        }
        else
        {
            basicSetView.setAlpha(0.3f);
            // Removing the shared touch listener makes taps do nothing. Passing true re-attaches
            // the same listener instance.
            basicSetView.setOnTouchListener(null);
        }
    }

    /**
     * 设置镜头比例按钮可用状态
     *
     * @param enable 是否可用
     */
    public void setCameraSizeSetEnable(boolean enable)
    {
        if(cameraSizeView == null)
        {
            return;
        }
        if(enable)
        {
            cameraSizeView.setAlpha(1f);
            cameraSizeView.setOnTouchListener(touchListener);
        }
        else
        {
            // Disabled size button is dimmed to 0.4 alpha, slightly less than the 0.3 used for the
            // settings button.
            cameraSizeView.setAlpha(0.4f);
            cameraSizeView.setOnTouchListener(null);
        }
    }

    public void updateCameraSizeIcons()
    {
        // Overwrites cameraSizeMode with the config value, replacing the one onClick just set. So
        // the new mode must be stored in the config before this is called. Example: tapping 1:1
        // sets mode 2; once the config returns 2, size11View is at alpha 1, the others at 0.3, and
        // the bar shows ic_camerasize_1_1.
        cameraSizeMode = cameraUIConfig.getCameraSizeMode();
        if(cameraSizeMode == 4)
        {
            // The row may not be built yet. In that case only the bar icon changes.
            if(sizeLayout != null)
            {
                // 全尺寸时高亮全尺寸选项
                if(sizeFullView != null)
                {
                    sizeFullView.setAlpha(1f);
                }
                size916View.setAlpha(0.3f);
                size34View.setAlpha(0.3f);
                size11View.setAlpha(0.3f);
            }
            cameraSizeView.setImageResource(R.drawable.ic_camerasize_full);
        }
        else if(cameraSizeMode == 0)
        {
            if(sizeLayout != null)
            {
                size916View.setAlpha(1f);
                size34View.setAlpha(0.3f);
                size11View.setAlpha(0.3f);
            }
            cameraSizeView.setImageResource(R.drawable.ic_camerasize_9_16);
        }
        else if(cameraSizeMode == 1)
        {
            if(sizeLayout != null)
            {
                size916View.setAlpha(0.3f);
                size34View.setAlpha(1f);
                size11View.setAlpha(0.3f);
            }
            cameraSizeView.setImageResource(R.drawable.ic_camerasize_3_4);
        }
        else if(cameraSizeMode == 2)
        {
            if(sizeLayout != null)
            {
                size916View.setAlpha(0.3f);
                size34View.setAlpha(0.3f);
                size11View.setAlpha(1f);
            }
            cameraSizeView.setImageResource(R.drawable.ic_camerasize_1_1);
        }
        // Dims the full-size option for every other mode. A mode outside 0, 1, 2 and 4 changes
        // nothing but this.
        if(sizeFullView != null && cameraSizeMode != 4)
        {
            sizeFullView.setAlpha(0.3f);
        }
    }

    public void setUserMode(AppUserMode userMode)
    {
    }

    /**
     * Shows or hides the patch button together with its weighted space, and acts only on an actual
     * change. Padding is applied when the button is shown.
     */
    public void setPatchIcon(boolean isShow)
    {
        if(patchCameraView.getVisibility() != VISIBLE && isShow)
        {
            patchCameraView.setPadding(ScreenAdapter.scaleH1080(30),
                    ScreenAdapter.scaleH1920(24),
                    ScreenAdapter.scaleH1080(30),
                    ScreenAdapter.scaleH1920(24));
            patchCameraView.setVisibility(VISIBLE);
            patchSpace.setVisibility(VISIBLE);
        }
        else if(patchCameraView.getVisibility() != GONE && !isShow)
        {
            patchCameraView.setVisibility(GONE);
            patchSpace.setVisibility(GONE);
        }
    }

    /**
     * Locking dims the flash button to 30% alpha and marks it not clickable.
     */
    private void updateFlashLock(boolean isLock)
    {
        if(isLock)
        {
            flashView.setAlpha(0.3f);
            flashView.setClickable(false);
        }
        else
        {
            flashView.setAlpha(1f);
            flashView.setClickable(true);
        }
    }

    private boolean hideSizePanel()
    {
        // Returns true only when a fade-out was started. The row becomes GONE when that fade ends,
        // not immediately.
        if(sizeLayout != null && sizeLayout.getVisibility() == View.VISIBLE)
        {
            ViewAnimations.fadeAlpha(sizeLayout, 200L, 0, 1, 0, false, new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    sizeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            return true;
        }
        return false;
    }

    // 活动按钮 id 为 0 表示当前没有按下的按钮
    private final PressScaleTouchListener touchListener = new PressScaleTouchListener()
    {
        // The owner id lives in the shared CameraUiConfig, so a press held by any other button
        // blocks this one. 0 means nobody holds it.
        @Override
        public boolean isPressAllowed(View v, MotionEvent event)
        {
            if(cameraUIConfig.getTouchOwner() != 0)
            {
                return false;
            }
            // The view's id becomes the owner. Every view given this listener has a resource id
            // from setId, so the value is non-zero.
            cameraUIConfig.setTouchOwner(v.getId());
            return true;
        }

        @Override
        public void onPressCancelled(View v, MotionEvent event)
        {
            // Releases ownership only if this view holds it, so a cancelled press cannot clear
            // another button's claim.
            if(cameraUIConfig.getTouchOwner() == v.getId())
            {
                cameraUIConfig.setTouchOwner(0);
            }
        }

        @Override
        public void onClick(View v)
        {
            // A click counts only while this view still owns the press. Ownership is released
            // after dispatch at the end of this branch.
            if(callback != null && cameraUIConfig.getTouchOwner() == v.getId())
            {
                int id = v.getId();
                if(id == R.id.iv_close)
                {
                    callback.onClose();
                }
                else if(id == R.id.iv_to_patch_camera)
                {
                    callback.onToPatchCamera();
                }
                else if(id == R.id.iv_switch_camera)
                {
                    callback.onSwitchCamera();
                }
                else if(id == R.id.iv_set_cameraSize)
                {
                    callback.onCameraSizeClick();
                }
                else if(id == R.id.iv_set_camera_size_0)
                {
                    // Only the public field changes here; the config and the icons are left to the
                    // callback implementation and updateCameraSizeIcons.
                    cameraSizeMode = 0;
                    callback.onCameraSizeChanged();
                }
                else if(id == R.id.iv_set_camera_size_1)
                {
                    cameraSizeMode = 1;
                    callback.onCameraSizeChanged();
                }
                else if(id == R.id.iv_set_camera_size_2)
                {
                    cameraSizeMode = 2;
                    callback.onCameraSizeChanged();
                }
                else if(id == R.id.iv_set_camera_size_full)
                {
                    cameraSizeMode = 4;
                    callback.onCameraSizeChanged();
                }
                else if(id == R.id.iv_set_basic)
                {
                    toggleSettingsPanel();
                }
                else if(id == R.id.iv_set_timeIng_takePic)
                {
                    StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_拍照页_镜头设置_定时拍摄);
                    toggleTimerPanel();
                }
                else if(id == R.id.iv_set_flash)
                {
                    // The gate is the config flag, not the dimmed state set by updateFlashLock.
                    if(!cameraUIConfig.isFlashLocked())
                    {
                        StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_拍照页_镜头设置_闪光灯切换);
                        toggleFlash();
                    }
                }
                else if(id == R.id.tv_timeIng_takePic_0)
                {
                    // callback is known to be non-null inside this branch, so the tip call needs
                    // no check.
                    setCountdownTaken(0);
                    callback.showTip(context.getString(R.string.camera_time_off_tip));
                }
                else if(id == R.id.tv_timeIng_takePic_1)
                {
                    setCountdownTaken(1);
                    callback.showTip(context.getString(R.string.camera_time_1_tip));
                }
                else if(id == R.id.tv_timeIng_takePic_2)
                {
                    setCountdownTaken(2);
                    callback.showTip(context.getString(R.string.camera_time_2_tip));
                }
                else if(id == R.id.tv_timeIng_takePic_3)
                {
                    setCountdownTaken(3);
                    callback.showTip(context.getString(R.string.camera_time_3_tip));
                }
                else if(id == R.id.tv_timeIng_takePic_10)
                {
                    setCountdownTaken(10);
                    callback.showTip(context.getString(R.string.camera_time_10_tip));
                }
                else if(id == R.id.iv_set_touch_takePic)
                {
                    toggleTouchTake();
                }
                else if(id == R.id.tv_open_light) // 视频闪光灯开
                {
                    // The on option sends the mode "torch", not "on".
                    setVideoFlash("torch");
                }
                else if(id == R.id.tv_close_light) // 视频闪光灯关
                {
                    setVideoFlash("off");
                }
                else if(id == R.id.tv_open_countdown) // 视频倒计时开
                {
                    setVideoCountdown(true);
                }
                else if(id == R.id.tv_close_countdown) // 视频倒计时关
                {
                    setVideoCountdown(false);
                }
                // Releasing here lets the next press of any button be accepted.
                cameraUIConfig.setTouchOwner(0);
            }
        }
    };

    /**
     * Dims the previous choice read from the config, notifies the callback, then highlights the
     * new choice and swaps the timer icon. The config is not changed here, so the next call dims
     * the right label only if the implementation stored the value. Example: config 3, tap 10: the
     * 3 label dims, onCountdownChanged(10) is sent, the 10 label turns white and the icon becomes
     * _10.
     */
    private void setCountdownTaken(int taken)
    {
        int prevSel = cameraUIConfig.getCountdownSeconds();
        if(countdownTimeLayout.getChildCount() != 0)
        {
            if(prevSel == 0)
            {
                timerOffView.setTextColor(getResources().getColor(R.color.white_32));
            }
            else if(prevSel == 1)
            {
                timer1View.setTextColor(getResources().getColor(R.color.white_32));
            }
            else if(prevSel == 2)
            {
                timer2View.setTextColor(getResources().getColor(R.color.white_32));
            }
            else if(prevSel == 3)
            {
                timer3View.setTextColor(getResources().getColor(R.color.white_32));
            }
            else if(prevSel == 10)
            {
                timer10View.setTextColor(getResources().getColor(R.color.white_32));
            }

            // 通知其它页面
            if(callback != null)
            {
                callback.onCountdownChanged(taken);
            }
        }
        else
        {
            // When the options have not been built, the argument is ignored. The icon is redrawn
            // from the config value and no callback is sent.
            taken = prevSel;
        }

        // A value other than 0, 1, 2, 3 or 10 highlights nothing and leaves the timer icon as it
        // was.
        if(taken == 0)
        {
            if(timerOffView != null)
            {
                timerOffView.setTextColor(getResources().getColor(R.color.white));
            }
            timerView.setImageResource(R.drawable.ic_timeing_takepic_0);
        }
        else if(taken == 1)
        {
            if(timerOffView != null)
            {
                timer1View.setTextColor(getResources().getColor(R.color.white));
            }
            timerView.setImageResource(R.drawable.ic_timeing_takepic_1);
        }
        else if(taken == 2)
        {
            if(timer2View != null)
            {
                timer2View.setTextColor(getResources().getColor(R.color.white));
            }
            timerView.setImageResource(R.drawable.ic_timeing_takepic_2);
        }
        else if(taken == 3)
        {
            if(timer3View != null)
            {
                timer3View.setTextColor(getResources().getColor(R.color.white));
            }
            timerView.setImageResource(R.drawable.ic_timeing_takepic_3);
        }
        else if(taken == 10)
        {
            if(timer10View != null)
            {
                timer10View.setTextColor(getResources().getColor(R.color.white));
            }
            timerView.setImageResource(R.drawable.ic_timeing_takepic_10);
        }
    }

    private void setVideoCountdown(boolean open)
    {
        StatInitializer.onEventRes(getContext(),R.string.视频拍摄_视频拍摄页_主页面_倒计时开关);
        // The chosen option turns white and the other is dimmed to white_30, repainting both
        // labels on every tap even if nothing changed.
        if(open)
        {
            countdownOnView.setTextColor(context.getResources().getColor(R.color.white));
            countdownOffView.setTextColor(context.getResources().getColor(R.color.white_30));
        }
        else
        {
            countdownOffView.setTextColor(context.getResources().getColor(R.color.white));
            countdownOnView.setTextColor(context.getResources().getColor(R.color.white_30));
        }
        if(callback != null)
        {
            callback.onVideoCountdownChanged(open);
        }
    }

    private void setVideoFlash(String mode)
    {
        // Any mode other than "off" is drawn as on.
        if(mode.equals("off"))
        {
            lightOnView.setTextColor(context.getResources().getColor(R.color.white_30));
            lightOffView.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            lightOnView.setTextColor(context.getResources().getColor(R.color.white));
            lightOffView.setTextColor(context.getResources().getColor(R.color.white_30));
        }
        if(callback != null)
        {
            callback.onVideoFlashChanged(mode);
        }
    }

    private void toggleSettingsPanel()
    {
        // 拍摄模式 0 为视频
        if(cameraUIConfig.getCaptureMode() == 0)
        {
            StatInitializer.onEventRes(getContext(),R.string.视频拍摄_视频拍摄页_主页面_点击视频设置开关);
        }
        else
        {
            StatInitializer.onEventRes(getContext(), R.string.镜头拍摄_拍照页_拍照页_打开镜头设置);
        }

        // The panel is built on first use. From then on, each call either opens it or closes it
        // through hideSettings.
        if(settingsPanel == null)
        {
            initSettingsPanel();
        }
        if(settingsPanel.getVisibility() != VISIBLE)
        {
            // The size row shares this area, so it is faded out before the settings panel appears.
            hideSizePanel();
            //根据模式显示不同效果
            if(cameraUIConfig.getCaptureMode() == 0)
            {
                // 收起遮罩视图
                setOverlayVisible(false);
                // Video mode hides the photo-only rows and shows countdownLayout. The torch row
                // and its divider follow isFlashHidden on every open, since the config may change
                // between opens.
                divider1.setVisibility(View.GONE);
                fastTakeLayout.setVisibility(GONE);

                if(countdownLayout == null)
                {
                    initCountdownPanel();
                }
                // 根据配置隐藏补光灯选项
                if(cameraUIConfig.isFlashHidden())
                {
                    countdownDivider.setVisibility(View.GONE);
                    torchLayout.setVisibility(View.GONE);
                }
                else
                {
                    countdownDivider.setVisibility(View.VISIBLE);
                    torchLayout.setVisibility(View.VISIBLE);
                }
                countdownLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // Photo mode shows the fast-take row when the layout is split, plus the options
                // row. countdownLayout stays GONE from the last hideSettings.
                showFastTake();
                takePicOptionsLayout.setVisibility(View.VISIBLE);
            }
            settingsPanel.setVisibility(View.VISIBLE);
            ViewAnimations.fadeAlpha(settingsPanel, 200L, 0, 0, 1, false, null);
            // callback is used without a null check, so it must be set before the settings button
            // can be tapped.
            callback.onMenuShown(true);
        }
        else
        {
            // The panel is visible at this point, so hideSettings only fades it and leaves the
            // size row and overlay alone.
            hideSettings();
        }
    }

    private void showFastTake()
    {
        // The switch is built on first use. An empty fastTakeLayout is the sign that it has not
        // been built yet.
        if(fastTakeLayout.getChildCount() == 0)
        {
            initFastTakeSwitch();
        }

        // Split layout shows the fast-take row and divider1. Otherwise the row is hidden and
        // divider1 is left as it was.
        if(cameraUIConfig.isSplitLayout())
        {
            divider1.setVisibility(View.VISIBLE);
            fastTakeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            fastTakeLayout.setVisibility(GONE);
        }
    }

    private void animateTimingLayout(boolean needGap)
    {
        if(needGap)
        {
            // The height shrinks step by step. Once the animated value reaches 0, the row and
            // divider1 become GONE and the layout height stays at 0, which showTimerPanel later
            // restores.
            ViewAnimations.animateFloatValue(150, ScreenAdapter.scaleH1920(224), 0, new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float value = (float) animation.getAnimatedValue();
                    countdownTimeLayout.getLayoutParams().height = (int) value;
                    countdownTimeLayout.requestLayout();
                    if(value == 0)
                    {
                        divider1.setVisibility(View.GONE);
                        countdownTimeLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        else
        {
            // Without the animation, the row and divider1 are hidden at once and the height is
            // left unchanged.
            divider1.setVisibility(View.GONE);
            countdownTimeLayout.setVisibility(View.GONE);
        }
        // The active mark is cleared right away, before any collapse animation finishes.
        timerView.setColorFilter(null);
    }
}
