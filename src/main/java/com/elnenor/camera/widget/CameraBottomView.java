/*
 * Builds a camera's bottom toolbar: a row of album, camera-line, beauty and filter icons, an
 * optional hint bubble and an optional red dot on the filter icon. setCameraUIConfig must come
 * before initIcons, because building the row reads the user mode and minimal-UI flag, and every
 * press reads the shared touch owner. Presses are serialised through that owner: a press starts
 * only when it is 0, the pressed view claims it with its id, and a click is dispatched to the
 * callback only if the same view still owns it. rotateIcons turns every icon together, and
 * requests made mid-animation are replayed when it ends. setUILock dims the bar and blocks touches
 * to its children.
 */
package com.elnenor.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.CameraUiConfig;
import app.ui.RoundOutlineProvider;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.mancameramini.R;
import com.elnenor.setting.AppUserMode;
import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

public class CameraBottomView extends FrameLayout {
	private final Context context;
	/**
	 * Height of the icon row, which is pinned to the bottom edge.
	 */
	private final int iconRowHeight = ScreenAdapter.scaleH1280(156);
	public FrameLayout hintLayout;
	public MyCircleView redDot;
	public IconView albumIcon, cameraLineIcon, filterIcon, beautyIcon;
	public CameraActionListener callback;
	private RelativeLayout iconRow;
	private RelativeLayout filterContainer;
	private AnimatorSet rotationAnimSet;
	private ImageView hintImage;
	/**
	 * Latest requested icon angle reduced by % 360; it can be negative, e.g. -90.
	 */
	private float currentRotation;
	/**
	 * True while a rotation set is running, so new requests only update currentRotation.
	 */
	private boolean rotating = false;
	/**
	 * While true, onInterceptTouchEvent takes every touch away from the icons.
	 */
	private boolean uiLocked = false;
	private CameraUiConfig cameraUiConfig;
	private final Animator.AnimatorListener rotationListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			rotating = false;
			// If the target changed during the run, it starts again toward the newest one; a
			// target of -90 counts as reached when the first icon is at 270.
			if (currentRotation != iconRow.getChildAt(0).getRotation() && currentRotation + 360f != iconRow.getChildAt(0).getRotation()) {
				rotateIcons(currentRotation, animation.getDuration());
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			// A cancelled run only clears the flag and does not replay a pending target.
			rotating = false;
		}
	};
	/**
	 * 点击非Touch动作，uiConfig中btnState恢复成空闲
	 */
	private final PressScaleTouchListener touchListener = new PressScaleTouchListener() {
		@Override
		public void onClick(View view) {
			// Dispatches only for the view that claimed the touch owner in isPressAllowed.
			if (callback != null && cameraUiConfig.getTouchOwner() == view.getId()) {
				int id = view.getId();
				if (id == R.id.iv_to_albumPage) {
					callback.onAlbumClick();
				} else if (id == R.id.iv_to_cameraLine) {
					callback.onCameraLineClick();
				} else if (id == R.id.iv_modified_face) {
					callback.onBeautyClick();
				} else if (id == R.id.iv_set_filter) {
					callback.onFilterClick();
				}
				// Releases ownership so the next press on any icon can start.
				cameraUiConfig.setTouchOwner(0);
			}
		}

		@Override
		public void onPressCancelled(View view, MotionEvent event) {
			// A cancelled press gives back ownership only if this view holds it.
			if (cameraUiConfig.getTouchOwner() == view.getId()) {
				cameraUiConfig.setTouchOwner(0);
			}
		}

		@Override
		public boolean isPressAllowed(View view, MotionEvent event) {
			// The first view to press claims ownership; while another view holds it, this press is
			// refused.
			if (cameraUiConfig.getTouchOwner() == 0) {
				cameraUiConfig.setTouchOwner(view.getId());
				return true;
			}
			return false;
		}
	};

	public CameraBottomView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Type 0 targets hintImage and any other value targets hintLayout; each is hidden only if it
	 * exists and is visible.
	 */
	private void hideHint(int type) {
		if (type == 0) {
			if (hintImage != null && hintImage.getVisibility() == VISIBLE) {
				hintImage.setVisibility(GONE);
			}
		} else {
			if (hintLayout != null && hintLayout.getVisibility() == VISIBLE) {
				hintLayout.setVisibility(GONE);
			}
		}
	}

	private void hideSecondaryIcons() {
		// Minimal UI uses INVISIBLE rather than GONE, so the hidden views keep their space and the
		// RelativeLayout placement of the rest stays the same.
		if (cameraUiConfig.isMinimalUi()) {
			cameraLineIcon.setVisibility(INVISIBLE);
			filterContainer.setVisibility(INVISIBLE);
			beautyIcon.setVisibility(INVISIBLE);
		}
	}

	public void showHint(String hintText) {
		// Adds a new hint layout on every call; setHintVisible only calls this when none exists
		// yet.
		hintLayout = new FrameLayout(context);
		LayoutParams params = new LayoutParams(ScreenAdapter.scaleH1080(398), LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.leftMargin = ScreenAdapter.scaleH1080(70);
		params.bottomMargin = ScreenAdapter.scaleH1280(131);
		addView(hintLayout, params);

		TextView textView = new TextView(context);
		textView.setText(hintText);
		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		textView.setMaxWidth(ScreenAdapter.scaleH1080(398));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setClipToOutline(true);
		// Clips the label to rounded corners with a 10 dp radius.
		textView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(10f)));
		FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		textLp.bottomMargin = ScreenAdapter.scaleH1920(60);
		hintLayout.addView(textView, textLp);

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.ic_line_hot_bg);
		FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		hintLayout.addView(imageView, imageLp);
	}

	/**
	 * Requires cameraUiConfig to be set first, because the beauty icon choice and
	 * hideSecondaryIcons read it.
	 */
	public void initIcons() {
		iconRow = new RelativeLayout(context);
		LayoutParams rowLP = new LayoutParams(LayoutParams.MATCH_PARENT, iconRowHeight);
		rowLP.gravity = Gravity.BOTTOM;
		addView(iconRow, rowLP);

		// 专辑选择
		albumIcon = new IconView(context, -1, R.string.camera_icon_album);
		// The id must be set before cameraLineLP refers to it with RIGHT_OF.
		albumIcon.setId(R.id.iv_to_albumPage);
		albumIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams albumLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		albumLP.addRule(RelativeLayout.CENTER_VERTICAL);
		albumLP.leftMargin = ScreenAdapter.scaleH720(39);
		iconRow.addView(albumIcon, albumLP);

		cameraLineIcon = new IconView(context, R.drawable.ic_to_cameraline, R.string.camera_icon_line);
		cameraLineIcon.setId(R.id.iv_to_cameraLine);
		cameraLineIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams cameraLineLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cameraLineLP.addRule(RelativeLayout.CENTER_VERTICAL);
		cameraLineLP.addRule(RelativeLayout.RIGHT_OF, R.id.iv_to_albumPage);
		cameraLineLP.leftMargin = ScreenAdapter.scaleH720(49);
		iconRow.addView(cameraLineIcon, cameraLineLP);

		// 滤镜
		filterContainer = new RelativeLayout(context);
		// The beauty icon is placed LEFT_OF this id, so it sits just before the filter group on
		// the right.
		filterContainer.setId(R.id.rl_set_filter);
		RelativeLayout.LayoutParams filterLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		filterLP.addRule(RelativeLayout.CENTER_VERTICAL);
		filterLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		filterLP.rightMargin = ScreenAdapter.scaleH720(39);
		iconRow.addView(filterContainer, filterLP);
		filterIcon = new IconView(context, R.drawable.ic_set_filter_c, R.string.camera_icon_filter);
		filterIcon.setId(R.id.iv_set_filter);
		filterIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams filterIconLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		filterContainer.addView(filterIcon, filterIconLP);

		// 美颜美型
		if (cameraUiConfig.getUserMode() == AppUserMode.male) {
			beautyIcon = new IconView(context, R.drawable.ic_modified_face_c, R.string.camera_icon_beauty);
		} else {
			beautyIcon = new IconView(context, R.drawable.ic_modified_face_female_c, R.string.camera_icon_beauty);
		}
		beautyIcon.setId(R.id.iv_modified_face);
		beautyIcon.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams beautyLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		beautyLP.addRule(RelativeLayout.CENTER_VERTICAL);
		beautyLP.addRule(RelativeLayout.LEFT_OF, R.id.rl_set_filter);
		beautyLP.rightMargin = ScreenAdapter.scaleH720(49);
		iconRow.addView(beautyIcon, beautyLP);

		hideSecondaryIcons();
	}

	public void setHintVisible(boolean visible, String text) {
		if (visible) {
			// The text is used only when the hint is first created, and later calls keep the
			// existing wording.
			hideHint(0);
			if (hintLayout == null)
				showHint(text);
			hintLayout.setVisibility(VISIBLE);
		} else {
			hideHint(0);
			hideHint(2);
		}
	}

	public void rotateIcons(float angle, long duration) {
		// Stored even when a run is in progress, so the end listener can pick up the newest
		// target.
		currentRotation = angle % 360f;
		if (rotating) {
			return;
		}
		rotationAnimSet = new AnimatorSet();
		for (int i = 0; i < iconRow.getChildCount(); i++) {
			// Picks the equivalent start angle that gives a 90-degree turn: an icon at -90 heading
			// to 180 starts from 270, and an icon at 270 heading to 0 starts from -90.
			if (iconRow.getChildAt(i).getRotation() == -90f && currentRotation != 0f) {
				iconRow.getChildAt(i).setRotation(270f);
			} else if (iconRow.getChildAt(i).getRotation() == 270f && currentRotation == 0f) {
				iconRow.getChildAt(i).setRotation(-90f);
			}
			ObjectAnimator anim = ObjectAnimator.ofFloat(iconRow.getChildAt(i), "rotation", iconRow.getChildAt(i).getRotation(), currentRotation);
			// Each animator is added with no ordering, so all icons start and end together.
			rotationAnimSet.playTogether(anim);
		}
		rotationAnimSet.addListener(rotationListener);
		rotationAnimSet.setDuration(duration);
		rotationAnimSet.start();
		rotating = true;
	}

	/**
	 * 设置红点的显示与隐藏
	 *
	 * @param visible true 代表显示， false 代表隐藏
	 */
	public void setRedDotVisible(boolean visible) {
		// Created lazily inside the filter container, so initIcons must have run first.
		if (redDot == null) {
			redDot = new MyCircleView(getContext(), ScreenAdapter.scaleH1080(21),
					ScreenAdapter.scaleH1080(21), true,
					ScreenAdapter.scaleH1080(21),
					0xFFFF3C00, 0, 0
			);

			RelativeLayout.LayoutParams redDotParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			redDotParams.topMargin = ScreenAdapter.scaleH1080(11);
			redDotParams.leftMargin = ScreenAdapter.scaleH1080(62);
			filterContainer.addView(redDot, redDotParams);
		}

		if (visible) {
			redDot.setVisibility(VISIBLE);
		} else {
			redDot.setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the icons, so no press or click reaches them while
		// locked.
		if (uiLocked) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setCameraBottomCallback(CameraActionListener callback) {
		this.callback = callback;
	}

	public void setCameraUIConfig(CameraUiConfig cameraUiConfig) {
		this.cameraUiConfig = cameraUiConfig;
	}

	public void setToAlbumEnable(boolean enable) {
		if (enable) {
			albumIcon.setAlpha(1f);
			// Reattaching the shared listener lets the album icon take part in the touch-owner
			// handling again.
			albumIcon.setOnTouchListener(touchListener);
		} else {
			albumIcon.setAlpha(0.3f);
			// Without the listener, album presses no longer claim the touch owner or reach
			// onAlbumClick.
			albumIcon.setOnTouchListener(null);
		}
	}

	public void setUILock(boolean lock) {
		uiLocked = lock;
		if (lock) {
			// The dimmed alpha is the only visual sign of the lock; touches are blocked in
			// onInterceptTouchEvent.
			setAlpha(0.3f);
		} else {
			setAlpha(1f);
		}
	}

	public interface CameraActionListener {
		void onAlbumClick();

		void onCameraLineClick();

		void onBeautyClick();

		void onFilterClick();
	}
}
