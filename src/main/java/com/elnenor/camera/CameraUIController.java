/*
 * Builds and drives a camera screen's overlay as a FrameLayout with three layers: a preview layer
 * holding a draggable mini window, a content layer holding the top bar, bottom bar, shutter, video
 * buttons, guide and panels, and a focus layer holding a brightness bar. A caller sets the config,
 * and for clicks the callback and the handler, then calls initViews. initViews creates the views
 * in a fixed order because later steps read views and offsets that earlier steps made. Button
 * presses go through one shared listener that uses the config's touch owner as a lock, so only one
 * button acts at a time, and each click is forwarded to the callback. The other public methods add
 * optional views later (authority page, beauty panel, filter panel, line view, patch page) or
 * switch states such as capture mode, tips and the capture flash.
 */
package com.elnenor.camera;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import album2.ImageUtils2;
import app.beauty.BeautyFeatureSet;
import app.beauty.ShapeListener;
import app.data.CameraUiConfig;
import cn.garmevio.statisticlibs.StatInitializer;
import com.elnenor.camera.beautyShape.BeautyShapeView;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.CameraBottomView;
import com.elnenor.camera.widget.CameraHeadView;
import com.elnenor.camera.widget.CameraLineViewV2;
import com.elnenor.camera.widget.CameraMaskView;
import com.elnenor.camera.widget.ShutterView;
import com.elnenor.camera.widget.controlTextView;
import com.elnenor.imgedit.widget.FilterView;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;
import com.bumptech.glide.Glide;

import java.util.Arrays;

import util2.ScreenUtils;

public class CameraUIController extends FrameLayout
{
	/**
	 * Receives every action this view forwards; the touch listener calls it only once a callback
	 * is set, and the beauty shape panel gets the same object as its ShapeListener.
	 */
	public interface CameraUICallback extends ShapeListener
	{
		void onAuthorityClose();
		void onGotoHelper();
		/**
		 * For zoom-out and move, x and y are the mini window's position inside previewLayout,
		 * saved on the tap that locked it, and ratio is zoomRatio.
		 */
		void onLineZoomOut(float x, float y, float ratio);
		void onLineMove(float x, float y, float ratio);
		void onLineClose();
		/**
		 * 水平镜像
		 */
		boolean onLineFlip();

		void onShowMusicTip();

		void onRecord();

		void onDeleteVideo();

		void onNextVideo();

		void onShowMusicScript();
	}

	private final Context context;
	private CameraUICallback cameraUICallback;
	/**
	 * Must be set before initViews. It holds the touch owner id that the shared listener uses as a
	 * lock, and most builder methods read flags from it.
	 */
	private CameraUiConfig cameraConfig;
	protected boolean enabled;

	public FrameLayout contentLayout;
	public FrameLayout previewLayout;
	public CameraMaskView cameraMaskView;
	public ImageView previewImageView;
	public ImageView overlayImageView;
	public CameraLineViewV2 lineView;
	public FrameLayout lineZoomLayout;
	public ImageView lineZoomImage;
	public ImageView zoomInView;
	public ImageView zoomOutView;
	public FrameLayout controlLayout;
	public ImageView lineFlipView;
	public ImageView lineCloseView;
	public CameraHeadView headView;
	/**
	 * Used to post the authority close callback and handed to the line view when that view is
	 * created.
	 */
	public Handler pageHandler;

	/**
	 * The focus layer only; addPreviewViews builds a separate local layer with the same name, and
	 * this field does not hold it.
	 */
	public FrameLayout cameraLayout;
	public ImageView focusView;
	public ImageView meteringView;
	public BrightnessBar brightnessBar;

	public ShutterView shutterView;
	public RelativeLayout recordOpLayout;
	public TextView deleteVideoView;
	public TextView nextVideoView;
	public TextView captureModeView;
	public CameraBottomView bottomView;
	public FilterView filterView;
	public RelativeLayout authorityLayout;

	public controlTextView bigTextView;
	public controlTextView smallTextView;
	public controlTextView tipTextView;

	public LinearLayout patchLayout;
	public LinearLayout guideLayout;
	public ImageView patchTipView;
	public TextView rotateButton;
	public TextView confirmButton;
	public BeautyShapeView beautyShapeView;
	public ImageView thumbView;
	public View shadeView;

	private TextView splashView;
	public FrameLayout overlayLayout;

	public int topOffset = 0;
	/**
	 * Status bar height when ScreenUtils reports a notch, else 0. contentLayout is pushed down by
	 * it, so views added straight to this view, such as the brightness bar, add it to their own
	 * margin.
	 */
	public int topInset = 0;

	/**
	 * Position of the mini window saved on the tap that locks it, and sent back with
	 * onLineZoomOut.
	 */
	private float lineX;
	private float lineY;
	/**
	 * Set by a short tap on the mini window and cleared by a zoom-out click; while it is true the
	 * mini window ignores drags and taps.
	 */
	public boolean lineLocked = false;


	/**
	 * Height of the head view. The shutter, bottom bar, shade and brightness bar shift down by it
	 * when the config has a top bar.
	 */
	public int topBarHeight = ScreenAdapter.scaleH1280(110);
	public int brightnessBarHeight = ScreenAdapter.scaleH1920(550);
	/**
	 * Height of the beauty panel, whose top is set this far above the shutter's top.
	 */
	private final int beautyShapeHeight = ScreenAdapter.scaleH1920(550);

	/**
	 * Scratch params shared by every builder. Each add overwrites it, so after a call it belongs
	 * to whichever view was added last.
	 */
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Screen width divided by the mini window's width, e.g. a 315 px window on a 1080 px screen
	 * gives about 3.43. It is computed once, at construction, from ScreenUtils.screenWidth.
	 */
	float zoomRatio = ScreenUtils.screenWidth / (float) ScreenAdapter.scaleH720(210);

	public CameraUIController(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Shared by all tap buttons. A press is allowed only when no other view owns the touch, and
	 * the owner id is cleared on click or cancel so the next press can claim it.
	 */
	private final PressScaleTouchListener touchListener = new PressScaleTouchListener()
	{
		@Override
		public boolean isPressAllowed(View v, MotionEvent event)
		{
			// Owner 0 means free. The first pressing view claims the touch with its id, so a press
			// on another button is refused until this one ends.
			if (cameraConfig.getTouchOwner() == 0)
			{
				cameraConfig.setTouchOwner(v.getId());
				return true;
			}

			return false;
		}

		@Override
		public void onClick(View v)
		{
			// A click from a view that is not the owner, or made with no callback set, is dropped,
			// and in that case the owner is left unchanged.
			if (v.getId() == cameraConfig.getTouchOwner() &&
					cameraUICallback != null)
			{
				int vId = v.getId();
				if (vId == R.id.iv_authority_close)
				{
					// The close callback runs later as a message on pageHandler, not inside this
					// touch dispatch.
					pageHandler.post(new Runnable() {
						@Override
						public void run() {
							cameraUICallback.onAuthorityClose();
						}
					});
				}
				else if (vId == R.id.tv_authority_goto_helper)
				{
					cameraUICallback.onGotoHelper();
				}
				else if (vId == R.id.iv_line_zoom_out)
				{
					// Unlocks the mini window before reporting, so it can be dragged again.
					lineLocked = false;
					cameraUICallback.onLineZoomOut(lineX, lineY, zoomRatio);
				}
				else if (vId == R.id.iv_line_close)
				{
					cameraUICallback.onLineClose();
				}
				else if (vId == R.id.iv_line_flip)
				{
					cameraUICallback.onLineFlip();
				}
				else if (vId == R.id.iv_show_music_tip)
				{
					cameraUICallback.onShowMusicTip();
				}
				else if (vId == R.id.rl_record_op)
				{
					cameraUICallback.onRecord();
				}
				else if (vId == R.id.iv_delete_video)
				{
					cameraUICallback.onDeleteVideo();
				}
				else if (vId == R.id.iv_next_video)
				{
					cameraUICallback.onNextVideo();
				}
				else if(vId == R.id.iv_show_music_script){
					cameraUICallback.onShowMusicScript();
				}
				else if (vId == R.id.tv_capture_mode)
				{
					// Toggles the mode: 0 becomes 1, and any other value becomes 0.
					setCaptureMode(cameraConfig.getCaptureMode() == 0 ? 1 : 0);
				}

				// Freed after every handled click, whatever the branch, so the next press can
				// claim ownership.
				cameraConfig.setTouchOwner(0);
			}
		}

		@Override
		public void onPressCancelled(View v, MotionEvent event)
		{
			// Only the owner's cancel frees the lock; a cancel from any other view leaves it held.
			if (v.getId() == cameraConfig.getTouchOwner())
			{
				cameraConfig.setTouchOwner(0);
			}
		}
	};

	/**
	 * Adds the overlay layer with the patch tip, the hidden touch-shoot guide and, when there is a
	 * top bar, a hidden shade. It must run after addHeadView when showPatchTip is set, since it
	 * calls headView. It must also run before addShutterView, whose video buttons are inserted
	 * beneath overlayLayout.
	 */
	private void addGuideViews()
	{
		overlayLayout = new FrameLayout(context);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The overlay fills contentLayout. The tip, guide, shade and later the filter and beauty
		// panels are its children, so they draw above the contentLayout children added before it.
		contentLayout.addView(overlayLayout, layoutParams);
		if(cameraConfig.getPatchConfig().showPatchTip) {
			headView.setPatchIcon(true);
			//拍照补丁View
			patchTipView = new ImageView(context);
			patchTipView.setImageResource(R.drawable.ic_camera_patch_tip);
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = ScreenAdapter.scaleH1080(200);
			layoutParams.topMargin = ScreenAdapter.scaleH1280(103);
			overlayLayout.addView(patchTipView, layoutParams);
		}
		//引导view（引导开启触屏拍摄）
		guideLayout = new LinearLayout(context);
		guideLayout.setOrientation(LinearLayout.VERTICAL);
		guideLayout.setGravity(Gravity.END);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = ScreenAdapter.scaleH1280(103);
		layoutParams.rightMargin = ScreenUtils.dpToPx(12);
		layoutParams.gravity = Gravity.RIGHT;
		overlayLayout.addView(guideLayout, layoutParams);
		ImageView patchImageView = new ImageView(context);
		patchImageView.setImageResource(R.drawable.ic_teachline_guide);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = ScreenAdapter.scaleH720(8);
		lp.gravity = Gravity.END;
		guideLayout.addView(patchImageView, lp);
		// This local TextView hides the patchTipView field for the rest of the method; the field
		// still holds the image added above.
		TextView patchTipView = new TextView(context);
		patchTipView.setText("摆Pose时\n打开「触屏拍照」功能更方便哦");
		patchTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		patchTipView.setTextColor(Color.WHITE);
		patchTipView.setGravity(Gravity.CENTER);
		patchTipView.setBackgroundColor(0xff1f2db6);
		// A fixed 200 x 80 dp bubble, pulled up by 25 units with a negative margin so it overlaps
		// the guide image above it.
		lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(200), ScreenUtils.dpToPx(80));
		lp.topMargin = -ScreenAdapter.scaleH1280(25);
		guideLayout.addView(patchTipView , lp);
		// The whole guide starts hidden and is shown by a caller.
		guideLayout.setVisibility(View.GONE);

		if (cameraConfig.hasTopBar())
		{
			shadeView = new View(context);
			shadeView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 204));
			// The preview is taken as 16:9 of the screen width, e.g. a 1080 px wide screen gives a
			// 1920 px tall preview.
			int cameraHeight = (int)((16 * ScreenUtils.screenWidth) / 9f);
			// The shade fills what is left below the top bar and the preview, pinned to the
			// bottom. For example, a 2340 px screen with an 80 px inset, a 1920 px preview and a
			// 165 px top bar leaves 175 px.
			int shadeHeight = ScreenUtils.screenHeight - topInset - cameraHeight - topBarHeight;
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, shadeHeight);
			layoutParams.gravity = Gravity.BOTTOM;
			overlayLayout.addView(shadeView, layoutParams);
			shadeView.setVisibility(View.GONE);
		}
	}

	private void addBottomView()
	{
		bottomView = new CameraBottomView(context);
		bottomView.setCameraUIConfig(cameraConfig);
		// The same 16:9 height used in addGuideViews and addShutterView.
		int cameraHeight = (int)((16 * ScreenUtils.screenWidth) / 9f);
		// Aligns the bottom bar's lower edge with the preview's lower edge. With a top bar,
		// everything shifts down by its height. The shutter uses the same rule; the beauty shape
		// and filter panels sit just above the shutter.
		int bottomTopOffset = cameraHeight - ScreenAdapter.scaleH1920(960);
		if (cameraConfig.hasTopBar())
		{
			bottomTopOffset += topBarHeight;
		}
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(960));
		layoutParams.topMargin = bottomTopOffset;
		contentLayout.addView(bottomView, layoutParams);
		bottomView.initIcons();
		if (cameraConfig.isAlbumHidden())
		{
			// INVISIBLE rather than GONE keeps the icon's space in the bottom bar.
			bottomView.albumIcon.setVisibility(View.INVISIBLE);
		}
		//相册缩略图
		if (cameraConfig.getAlbumMode() != 0)
		{
			// The thumbnail load is posted to this view's queue 500 ms later, so it runs outside
			// initViews.
			final ImageView albumIcon = bottomView.albumIcon.getImageView();
			postDelayed(() -> CameraUIController.this.loadAlbumThumb(albumIcon), 500);
		}
	}

	private void addBrightnessBar()
	{
		// Width scaleH1080(350) and height brightnessBarHeight. It is added to this view itself,
		// after contentLayout, so it draws above the content layer.
		brightnessBar = new BrightnessBar(context, ScreenAdapter.scaleH1080(350), brightnessBarHeight);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT;
		// below the top bar and the panels' first row, so that it covers none of their buttons
		layoutParams.topMargin = topInset + topBarHeight + ScreenAdapter.scaleH1920(224);
		addView(brightnessBar, layoutParams);
		// Starts hidden until a caller shows it.
		brightnessBar.setBarVisibility(View.GONE);
	}

	/**
	 * Builds the bottom layer: a mask, and previewLayout holding the preview image, the draggable
	 * composition-line mini window with its buttons, an overlay image and three message text
	 * views.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void addPreviewViews()
	{
		FrameLayout cameraLayout = new FrameLayout(context);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Index 0 places this layer below every existing child of this view; initViews calls this
		// method first.
		addView(cameraLayout, 0, layoutParams);

		cameraMaskView = new CameraMaskView(context, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cameraLayout.addView(cameraMaskView, layoutParams);

		previewLayout = new FrameLayout(context);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cameraLayout.addView(previewLayout, layoutParams);

		previewImageView = new ImageView(context);
		previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		previewLayout.addView(previewImageView, layoutParams);

		lineZoomLayout = new FrameLayout(context);
		layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleH720(210), ScreenAdapter.scaleH1280(210));
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.leftMargin = ScreenAdapter.scaleH720(8);
		// Puts the mini window's bottom 8 units above y = screenWidth, the lower left corner of a
		// square as wide as the screen.
		layoutParams.topMargin = ScreenUtils.screenWidth - ScreenAdapter.scaleH1280(210) - ScreenAdapter.scaleH1280(8);
		previewLayout.addView(lineZoomLayout, layoutParams);
		lineZoomLayout.setVisibility(View.GONE);
		// Handles drag, tap and snap for the mini window. It always returns true, so it consumes
		// the whole gesture.
		lineZoomLayout.setOnTouchListener(new View.OnTouchListener()
		{
			// State captured on ACTION_DOWN: the view's layout position, the raw finger position
			// and the time.
			long downTime;
			int downLeft;
			int downTop;
			int downX;
			int downY;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						downLeft = v.getLeft();
						downTop = v.getTop();
						downX = (int)event.getRawX();
						downY = (int)event.getRawY();
						downTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_MOVE:
						if (!lineLocked)
						{
							// The threshold tests the absolute sum of the x and y deltas, so moves
							// of opposite sign offset each other, e.g. dx 5 and dy -5 give 0 and
							// count as no move.
							if (Math.abs(event.getRawX() - downX + event.getRawY() - downY) >= ScreenAdapter.scaleH1280(2))
							{
								FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)v.getLayoutParams();
								// The new margin is the start position plus the finger's travel,
								// so the window follows the finger without jumping under it.
								layoutParams.leftMargin = downLeft + Math.round(event.getRawX() - downX);
								layoutParams.topMargin = downTop + Math.round(event.getRawY() - downY);
								v.setLayoutParams(layoutParams);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if (!lineLocked)
						{
							// 短按视为点击，否则视为拖动结束并吸附到边缘
							if (Math.abs(event.getRawX() - downX + event.getRawY() - downY) < ScreenAdapter.scaleH1280(2) &&
									System.currentTimeMillis() - downTime < 200)
							{
								// A tap is under the move threshold and shorter than 200 ms. It
								// locks the window and reports its current position and zoomRatio.
								lineLocked = true;
								lineX = lineZoomLayout.getX();
								lineY = lineZoomLayout.getY();
								cameraUICallback.onLineMove(lineX, lineY, zoomRatio);
							}
							else
							{
								// Any other release counts as a finished drag: it is logged and
								// the window slides to an edge.
								StatInitializer.onEventRes(CameraUIController.this.getContext(), R.string.镜头拍摄_拍照页_拍照页_移动构图线);
								snapLineZoom(v.getX(), v.getY());
							}
						}
						break;
				}

				return true;
			}
		});

		lineZoomImage = new ImageView(context);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lineZoomLayout.addView(lineZoomImage, layoutParams);
		zoomInView = new ImageView(context);
		zoomInView.setImageResource(R.drawable.ic_camera_line_zoom_in);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		lineZoomLayout.addView(zoomInView, layoutParams);

		// A strip along the bottom of previewLayout for the flip, close and zoom-out buttons. All
		// three start hidden and report by id through the shared touchListener.
		controlLayout = new FrameLayout(context);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		previewLayout.addView(controlLayout, layoutParams);

		lineFlipView = new ImageView(context);
		lineFlipView.setId(R.id.iv_line_flip);
		lineFlipView.setImageResource(R.drawable.ic_camera_line_flip);
		lineFlipView.setPadding(ScreenAdapter.scaleH720(10), ScreenAdapter.scaleH1280(10), ScreenAdapter.scaleH720(10), ScreenAdapter.scaleH1280(10));
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		controlLayout.addView(lineFlipView, layoutParams);
		lineFlipView.setVisibility(View.GONE);
		lineFlipView.setOnTouchListener(touchListener);

		lineCloseView = new ImageView(context);
		lineCloseView.setId(R.id.iv_line_close);
		lineCloseView.setImageResource(R.drawable.ic_camera_line_close);
		lineCloseView.setPadding(ScreenAdapter.scaleH720(10), ScreenAdapter.scaleH1280(10), ScreenAdapter.scaleH720(10), ScreenAdapter.scaleH1280(10));
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// Raised by scaleH1920(160) so it sits above the flip button, which shares the bottom
		// right corner.
		layoutParams.bottomMargin = ScreenAdapter.scaleH1920(160);
		controlLayout.addView(lineCloseView, layoutParams);
		lineCloseView.setVisibility(View.GONE);
		lineCloseView.setOnTouchListener(touchListener);

		zoomOutView = new ImageView(context);
		zoomOutView.setId(R.id.iv_line_zoom_out);
		zoomOutView.setImageResource(R.drawable.ic_camera_line_zoom_out);
		zoomOutView.setPadding(ScreenAdapter.scaleH720(10), ScreenAdapter.scaleH1280(10), ScreenAdapter.scaleH720(10), ScreenAdapter.scaleH1280(10));
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		controlLayout.addView(zoomOutView, layoutParams);
		zoomOutView.setVisibility(View.GONE);
		zoomOutView.setOnTouchListener(touchListener);


		// Added after the mini window and the control strip, so it draws over them; the text views
		// come after it and draw over it.
		overlayImageView = new ImageView(context);
		overlayImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		previewLayout.addView(overlayImageView, layoutParams);

		bigTextView = new controlTextView(context);
		bigTextView.setTextColor(context.getResources().getColor(R.color.white));
		bigTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
		bigTextView.setGravity(Gravity.CENTER);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		previewLayout.addView(bigTextView, layoutParams);

		smallTextView = new controlTextView(context);
		smallTextView.setTextColor(context.getResources().getColor(R.color.white));
		smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		smallTextView.setGravity(Gravity.CENTER);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		previewLayout.addView(smallTextView, layoutParams);

		tipTextView = new controlTextView(context);
		// Hidden until showTip runs; updateCameraState also clears its visibilityEnabled flag when
		// tips are off.
		tipTextView.setVisibility(View.GONE);
		tipTextView.setTextColor(context.getResources().getColor(R.color.white));
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ScreenAdapter.scaleH1080(40);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		previewLayout.addView(tipTextView, layoutParams);
	}

	/**
	 * Builds the focus layer at index 0 of this view, which puts it below the preview layer added
	 * earlier, then adds the brightness bar.
	 */
	private void addFocusViews()
	{
		cameraLayout = new FrameLayout(context);
		cameraLayout.setId(R.id.fl_camera);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(cameraLayout, 0, layoutParams);

		focusView = new ImageView(context);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		focusView.setImageResource(R.drawable.ic_focus);
		cameraLayout.addView(focusView, layoutParams);
		// INVISIBLE keeps each marker laid out while it is not seen.
		focusView.setVisibility(View.INVISIBLE);

		meteringView = new ImageView(context);
		meteringView.setImageResource(R.drawable.ic_metering);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cameraLayout.addView(meteringView, layoutParams);
		meteringView.setVisibility(View.INVISIBLE);

		addBrightnessBar();
	}

	private void addHeadView()
	{
		// Added first into contentLayout, so later children of contentLayout draw above it; init
		// receives topBarHeight.
		headView = new CameraHeadView(context);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(headView, layoutParams);
		headView.setCameraUIConfig(cameraConfig);
		headView.init(topBarHeight);
	}

	private void addShutterView()
	{
		// Places the shutter so its bottom meets the preview's bottom, e.g. a 1920 px preview and
		// a 262 px shutter give a top of 1658, plus topBarHeight when there is a top bar. The
		// video views are then built on the same offset.
		shutterView = new ShutterView(context, ScreenAdapter.scaleH1920(262), ScreenAdapter.scaleH1920(262));
		shutterView.setId(R.id.iv_shutter);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		int cameraHeight = (int)((16 * ScreenUtils.screenWidth) / 9f);
		int shutterTopOffset = cameraHeight - ScreenAdapter.scaleH1920(262);
		if (cameraConfig.hasTopBar())
		{
			shutterTopOffset += topBarHeight;
		}
		layoutParams.topMargin = shutterTopOffset;
		contentLayout.addView(shutterView, layoutParams);
		addVideoViews(shutterTopOffset);
	}

	/** The shutter's top (addShutterView), on which the beauty and filter panels end. */
	private int shutterTop()
	{
		// Reads the margin set in addShutterView, so shutterView must exist, which is only true
		// after initViews.
		return ((FrameLayout.LayoutParams) shutterView.getLayoutParams()).topMargin;
	}

	/**
	 * Video mode: the record layer lies over the shutter, delete and next sit beside the switch
	 * above it; all but the switch show only in video mode (capture mode 0). Needs overlayLayout.
	 */
	private void addVideoViews(int shutterTopOffset)
	{
		// recordOpLayout has the shutter's size and top and is added after it, so it receives taps
		// over the shutter and reports them as onRecord.
		recordOpLayout = new RelativeLayout(context);
		recordOpLayout.setId(R.id.rl_record_op);
		recordOpLayout.setOnTouchListener(touchListener);
		layoutParams = new FrameLayout.LayoutParams(ScreenAdapter.scaleH1920(262), ScreenAdapter.scaleH1920(262));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = shutterTopOffset;
		contentLayout.addView(recordOpLayout, layoutParams);
		// The button row sits scaleH1920(110) above the shutter's top.
		int rowTop = shutterTopOffset - ScreenAdapter.scaleH1920(110);
		deleteVideoView = addVideoButton(R.id.iv_delete_video, R.string.camera_video_delete, Gravity.LEFT, rowTop);
		nextVideoView = addVideoButton(R.id.iv_next_video, R.string.camera_video_next, Gravity.RIGHT, rowTop);
		captureModeView = addVideoButton(R.id.tv_capture_mode, R.string.camera_mode_video, Gravity.CENTER_HORIZONTAL, rowTop);
		// Applies the config's starting mode once all four views exist.
		setCaptureMode(cameraConfig.getCaptureMode());
	}

	private TextView addVideoButton(int id, int text, int gravity, int top)
	{
		// Builds one pill button that uses the shared touch listener. Its id picks the branch in
		// the listener's onClick, and the 24 dp side margins keep the left and right buttons off
		// the screen edges.
		TextView button = new TextView(context);
		button.setId(id);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		button.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 128));
		button.setPadding(ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(6));
		button.setOnTouchListener(touchListener);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = gravity;
		layoutParams.topMargin = top;
		layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtils.dpToPx(24);
		// beneath the overlay, so the filter and beauty panels cover these buttons
		contentLayout.addView(button, contentLayout.indexOfChild(overlayLayout), layoutParams);
		return button;
	}

	/** 0 video, 1 photo: shows the video views and the shutter's record dot in video mode. */
	public void setCaptureMode(int mode)
	{
		// Written straight to the config field, which the capture-mode button reads back to
		// toggle. Every view used here must exist, so this works only after initViews.
		cameraConfig.captureMode = mode;
		int visibility = mode == 0 ? VISIBLE : GONE;
		recordOpLayout.setVisibility(visibility);
		deleteVideoView.setVisibility(visibility);
		nextVideoView.setVisibility(visibility);
		// The button shows the mode it switches to, so in video mode it reads as photo.
		captureModeView.setText(mode == 0 ? R.string.camera_mode_photo : R.string.camera_mode_video);
		shutterView.setType(mode == 0 ? 1 : 0);
	}

	public void setCameraUIConfig(CameraUiConfig config)
	{
		cameraConfig = config;
	}

	public void setPageHandler(Handler handler)
	{
		pageHandler = handler;
	}

	public void setCameraUICallback(CameraUICallback cameraUICallback)
	{
		this.cameraUICallback = cameraUICallback;
	}

	private void loadAlbumThumb(ImageView imageView)
	{
		// Glide shows ic_album until the cached image loads, then centre-crops it and decodes it
		// at the override size.
		Glide.with(context)
				.load(ImageUtils2.getCachedPath(context))
				.placeholder(R.drawable.ic_album)
				.centerCrop()
				.override(ScreenAdapter.scaleH720(72), ScreenAdapter.scaleH1280(72))
				.into(imageView);
	}

	public void showAuthorityView()
	{
		// Covers contentLayout with a full-size dark page. Because it is clickable, it takes the
		// taps that would otherwise reach the camera controls beneath. Each call adds a new page.
		authorityLayout = new RelativeLayout(context);
		authorityLayout.setClickable(true);
		authorityLayout.setBackgroundColor(getResources().getColor(R.color.black_90));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(authorityLayout, rlp);

		ImageView close = new ImageView(context);
		close.setId(R.id.iv_authority_close);
		close.setImageResource(R.drawable.ic_back_camera);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.leftMargin = ScreenAdapter.scaleH1080(30);
		rlp.topMargin = ScreenAdapter.scaleH1920(30);
		close.setOnTouchListener(touchListener);
		authorityLayout.addView(close, rlp);

		ImageView camera = new ImageView(context);
		camera.setId(R.id.iv_authority_camera);
		camera.setImageResource(R.drawable.ic_camera_authority_pic);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The RelativeLayout rules chain the views from top to bottom by id: close, then the
		// picture, the tip text and the helper button, each below the last and centred.
		rlp.addRule(RelativeLayout.BELOW, R.id.iv_authority_close);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.topMargin = ScreenAdapter.scaleH1920(418);
		authorityLayout.addView(camera, rlp);

		TextView tip = new TextView(context);
		tip.setId(R.id.tv_authority_tip);
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, R.id.iv_authority_camera);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.topMargin = ScreenAdapter.scaleH1920(68);
		tip.setGravity(Gravity.CENTER_HORIZONTAL);
		tip.setLineSpacing(ScreenUtils.spToPx(25), 1);
		tip.setText(R.string.camera_authority_not_open);
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		authorityLayout.addView(tip, rlp);

		TextView helper = new TextView(context);
		helper.setId(R.id.tv_authority_goto_helper);
		rlp = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(420), ScreenAdapter.scaleH1920(150));
		rlp.addRule(RelativeLayout.BELOW, R.id.tv_authority_tip);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.topMargin = ScreenAdapter.scaleH1920(94);
		helper.setGravity(Gravity.CENTER);
		helper.setTextColor(Color.parseColor("#196EFF"));
		helper.setText(getResources().getText(R.string.camera_authority_open_method));
		helper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		helper.setOnTouchListener(touchListener);
		authorityLayout.addView(helper, rlp);
	}

	public void showBeautyShapeView(BeautyFeatureSet bf)
	{
		// Each call makes a new panel from bf and adds it to overlayLayout, and the callback set
		// at that moment receives its shape events. It needs initViews to have run, for shutterTop
		// and overlayLayout.
		beautyShapeView = new BeautyShapeView(context, bf);
		beautyShapeView.setBeautyShapeViewCallback(cameraUICallback);
		beautyShapeView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 204));
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, beautyShapeHeight);
		// above the shutter, so that the shutter and the bottom icons stay free to tap
		layoutParams.topMargin = shutterTop() - beautyShapeHeight;
		overlayLayout.addView(beautyShapeView, layoutParams);
	}

	public void showLineView()
	{
		// The line view fills contentLayout and receives whatever pageHandler holds at this call.
		lineView = new CameraLineViewV2(context, pageHandler);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(lineView, layoutParams);
	}

	/**********************外部调用--Start*************************/
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While the config marks the UI as locked, every event is taken here and no child sees a
		// touch. With a null config, the default dispatch applies.
		if (cameraConfig != null && cameraConfig.isUiLocked())
		{
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void showFilterView(FilterView.FilterListener filterListener)
	{
		// Creates the panel only on the first call; later calls, and the listener they pass, are
		// ignored.
		if (filterView == null)
		{
			filterView = new FilterView(getContext(), filterListener, 0);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// its bottom on the shutter's top, so that the shutter and the bottom icons stay free to tap
			lp.gravity = Gravity.BOTTOM;
			// The margin is counted from contentLayout's bottom. If contentLayout is screenHeight
			// - topInset tall, the panel's bottom lands on the shutter's top, e.g. 2340 - 80 -
			// 1658 = 602.
			lp.bottomMargin = ScreenUtils.screenHeight - topInset - shutterTop();
			overlayLayout.addView(filterView, lp);
		}
	}

	public void setViewRotateANM(float rotateAngle)
	{
		// The null checks let this run before initViews; both bars receive the angle and 400.
		if (headView != null)
		{
			headView.rotateViews(rotateAngle, 400);
		}

		if (bottomView != null)
		{
			bottomView.rotateIcons(rotateAngle, 400);
		}
	}

	public void addPatchView()
	{
		// Adds a black panel, scaleH1920(348) tall, at the bottom of contentLayout with two lines
		// of text and a row of two buttons; the buttons carry ids for later lookup.
		patchLayout = new LinearLayout(context);                         //拍照补丁页面
		patchLayout.setId(R.id.ll_camera_patch);
		patchLayout.setOrientation(LinearLayout.VERTICAL);
		patchLayout.setBackgroundColor(getResources().getColor(R.color.black));
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(348));
		layoutParams.gravity = Gravity.BOTTOM;
		contentLayout.addView(patchLayout, layoutParams);
		TextView patchText = new TextView(context);
		patchText.setText(R.string.camera_pactch_one);
		patchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		patchText.setTextColor(getResources().getColor(R.color.white));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, ScreenAdapter.scaleH1920(38), 0, 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		patchLayout.addView(patchText, lp);

		TextView patchTip = new TextView(context);
		patchTip.setText(R.string.camera_pactch_preview_isOk);
		patchTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		patchTip.setTextColor(Color.parseColor("#999999"));
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, ScreenAdapter.scaleH1920(20), 0, 0);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		patchLayout.addView(patchTip, lp);

		FrameLayout patchFrame = new FrameLayout(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		patchLayout.addView(patchFrame, lp);
		LinearLayout btnLayout = new LinearLayout(context);
		// A weight sum of 2 with two weight-1 children of zero width gives each button half the
		// row.
		btnLayout.setWeightSum(2);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.scaleH1920(130));
		flp.gravity = Gravity.BOTTOM;
		patchFrame.addView(btnLayout, flp);

		rotateButton = new TextView(context);
		rotateButton.setId(R.id.tv_patch_rotate);
		rotateButton.setText(R.string.camera_pactch_rotate);
		rotateButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		rotateButton.setTextColor(getResources().getColor(R.color.white));
		rotateButton.setBackground(getResources().getDrawable(R.drawable.dialog_cancle_btn_selector));
		rotateButton.setGravity(Gravity.CENTER);
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		btnLayout.addView(rotateButton, lp);

		confirmButton = new TextView(context);
		confirmButton.setId(R.id.tv_patch_ok);
		confirmButton.setText(R.string.camera_pactch_Ok);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		confirmButton.setTextColor(getResources().getColor(R.color.white));
		confirmButton.setBackground(getResources().getDrawable(R.drawable.dialog_confirm_btn_selector));
		confirmButton.setGravity(Gravity.CENTER);
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		btnLayout.addView(confirmButton, lp);
	}

	public void initViews()
	{
		// Without a config, nothing is built. The order matters: the preview layer goes first at
		// index 0; topInset is found before contentLayout and the brightness bar use it; headView
		// exists before addGuideViews may call it; overlayLayout exists before the video buttons
		// go beneath it; and updateCameraState runs last because it reads headView and
		// tipTextView.
		if (cameraConfig == null)
		{
			return;
		}

		addPreviewViews();
		if (ScreenUtils.hasNotch)
		{
			topInset = ScreenUtils.getStatusBarHeight(context);
		}
		contentLayout = new FrameLayout(context);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = topInset;
		addView(contentLayout, layoutParams);

		addHeadView();
		addBottomView();
		addGuideViews();
		addShutterView();

		// Added after the other content children, so the white flash covers them when shown.
		splashView = new TextView(getContext());
		splashView.setBackgroundColor(Color.WHITE);
		splashView.setVisibility(INVISIBLE);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.addView(splashView, layoutParams);

		addFocusViews();

		updateCameraState();
	}

	public void setTakePicSplashEnable(boolean enable)
	{
		if (splashView != null)
		{
			// Uses INVISIBLE, not GONE, when turned off.
			splashView.setVisibility(enable ? VISIBLE : INVISIBLE);
		}
	}

	public void showTip(String tip)
	{
		// Null or empty text is ignored, and any tip already showing is left as it is.
		if (tip == null || tip.equals(""))
		{
			return;
		}

		tipTextView.setText(tip);
		tipTextView.setVisibility(View.VISIBLE);
		ViewAnimations.scaleAndFadeAnimation(tipTextView, 150, 1.3f, 1f, 250, 1000, 1f, 0f, new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Hidden again once the scale and fade end, so the view takes no space until the
				// next tip.
				tipTextView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

	public void updateCameraState()
	{
		// Pushes config flags to the views, so it needs headView and tipTextView from initViews.
		// Turning tips off hides them and clears the flag, and nothing here sets it back.
		headView.setCameraSizeSetEnable(cameraConfig.isCameraSizeEnabled());
		if (!cameraConfig.isTipEnabled())
		{
			tipTextView.setVisibility(GONE);
			tipTextView.visibilityEnabled = false;
		}
	}

	/**********************外部调用--End*************************/

	/**********************内部方法--Start*************************/
	// 将构图线小窗吸附到离它最近的边缘
	private void snapLineZoom(float curX, float curY)
	{
		// Scores each edge by the distance from the window's centre to that edge of previewLayout,
		// and the nearest edge wins. A target coordinate of 0 means that axis stays where it is.
		int lineZoomWidth = lineZoomLayout.getWidth();
		int lineZoomHeight = lineZoomLayout.getHeight();
		int previewWidth = previewLayout.getWidth();
		int previewHeight = previewLayout.getHeight();

		int leftSpace = ScreenAdapter.scaleH720(8);
		int topSpace = ScreenAdapter.scaleH1280(8);

		float giveSpaceLeft = curX + (lineZoomWidth / 2f);
		float giveSpaceRight = previewWidth - giveSpaceLeft;
		float giveSpaceTop = curY + (lineZoomHeight / 2f);
		float giveSpaceBottom = previewHeight - giveSpaceTop;
		float[] giveSpaces = new float[]{giveSpaceLeft, giveSpaceRight, giveSpaceTop, giveSpaceBottom};
		// Sorting puts the smallest distance first; comparing it back to each named distance tells
		// which edge it came from.
		Arrays.sort(giveSpaces);
		float hSnapDirection;
		float vSnapDirection;
		if (giveSpaces[0] != giveSpaces[1])
		{
			// When left or right is nearest, x snaps to that side. y snaps to the top only if the
			// window is already within topSpace of it, snaps to the bottom only if it is already
			// past the bottom stop, and otherwise stays.
			if (giveSpaces[0] == giveSpaceLeft || giveSpaces[0] == giveSpaceRight)
			{
				// e.g. a 300 x 300 window in a 1080 x 1920 preview at x 100, y 800 gives distances
				// of left 250, right 830, top 950 and bottom 970. x goes to leftSpace, and y,
				// which lies between the stops, stays.
				hSnapDirection = giveSpaces[0] == giveSpaceLeft ? leftSpace : previewWidth - lineZoomWidth - leftSpace;
				vSnapDirection = topSpace;
				if (curY > vSnapDirection)
				{
					vSnapDirection = previewHeight - lineZoomHeight - topSpace;
					if (curY < vSnapDirection) // 不符合规则时，保留原位置
					{
						vSnapDirection = 0;
					}
				}
			}
			else if (giveSpaces[0] == giveSpaceTop || giveSpaces[0] == giveSpaceBottom)
			{
				// The same rule with the axes swapped, used when top or bottom is nearest.
				vSnapDirection = giveSpaces[0] == giveSpaceTop ? topSpace : previewHeight - lineZoomHeight - topSpace;
				hSnapDirection = leftSpace;
				if (curX > hSnapDirection)
				{
					hSnapDirection = previewWidth - lineZoomWidth - leftSpace;
					if (curX < hSnapDirection) // 不符合规则时，保留原位置
					{
						hSnapDirection = 0;
					}
				}
			}
			else
			{
				hSnapDirection = 0;
				vSnapDirection = 0;
			}
		}
		else
		{
			// On a tie for nearest, a left or right edge tied with a top or bottom edge sends the
			// window to that corner. Any other tie, such as left equal to right, sends it to the
			// top-left corner.
			if (giveSpaces[0] == giveSpaceLeft && giveSpaceLeft == giveSpaceTop)
			{
				hSnapDirection = leftSpace;
				vSnapDirection = topSpace;
			}
			else if (giveSpaces[0] == giveSpaceLeft && giveSpaceLeft == giveSpaceBottom)
			{
				hSnapDirection = leftSpace;
				vSnapDirection = previewHeight - lineZoomHeight - topSpace;
			}
			else if (giveSpaces[0] == giveSpaceRight && giveSpaceRight == giveSpaceTop)
			{
				hSnapDirection = previewWidth - lineZoomWidth - leftSpace;
				vSnapDirection = topSpace;
			}
			else if (giveSpaces[0] == giveSpaceRight && giveSpaceRight == giveSpaceBottom)
			{
				hSnapDirection = previewWidth - lineZoomWidth - leftSpace;
				vSnapDirection = previewHeight - lineZoomHeight - topSpace;
			}
			else
			{
				hSnapDirection = leftSpace;
				vSnapDirection = topSpace;
			}
		}

		// Each axis animates over 100 ms from the given position; an axis whose target is 0 does
		// not move.
		if (hSnapDirection != 0)
		{
			ObjectAnimator xAnm = ObjectAnimator.ofFloat(lineZoomLayout, "x", curX, hSnapDirection);
			xAnm.setDuration(100).start();
		}

		if (vSnapDirection != 0)
		{
			ObjectAnimator yAnm = ObjectAnimator.ofFloat(lineZoomLayout, "y", curY, vSnapDirection);
			yAnm.setDuration(100).start();
		}
	}


	/**********************内部方法--End*************************/


}
