/*
 * Draws a toggle made of a track drawable and a thumb drawable, and lets the user move the thumb
 * by dragging, flinging or tapping. onMeasure sizes the switch from the drawables' intrinsic sizes
 * and stores switchWidth and switchHeight. onLayout then places the switch rectangle against the
 * right padding edge by vertical gravity and snaps the thumb to the end that matches the checked
 * state. onDraw paints the track in that rectangle and the thumb offset by thumbPosition.
 * onTouchEvent steps through idle, pressed and dragging modes, and settleThumb commits a finished
 * drag through setChecked.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

/**
 * A two-state toggle switch widget. The user may drag the "thumb" back and forth
 * to choose the selected option, or simply tap to toggle as if it were a checkbox.
 * The track drawable follows the state: the "on" track when checked, the "off" track otherwise.
 */
public class Switch extends CompoundButton
{
	/**
	 * Must be set before measuring, drawing or touching: onMeasure, onDraw and hitThumb use it
	 * without a null check.
	 */
	private Drawable thumbDrawable;
	/**
	 * Set in onMeasure as the intrinsic width plus thumbTextPadding on each side; e.g. 40 wide
	 * with padding 4 gives 48.
	 */
	private int thumbWidth;
	/**
	 * Minimum horizontal speed, in pixels per second, at which a drag release counts as a fling;
	 * read from ViewConfiguration in init.
	 */
	private int minFlingVelocity;
	/**
	 * The track actually drawn and used for padding and scroll range; reassigned from
	 * trackOnDrawable or trackOffDrawable whenever either is set, otherwise it keeps what
	 * setTrackDrawable gave.
	 */
	private Drawable trackDrawable;
	private Drawable trackOnDrawable;
	private Drawable trackOffDrawable;

	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchPadding;
	/**
	 * Scratch rect shared by hitThumb, getThumbScrollRange and onDraw; each fills it from a
	 * drawable's getPadding right before reading it, so its contents between calls carry no
	 * meaning.
	 */
	private final Rect thumbPadding = new Rect();
	private int switchWidth;
	private int switchHeight;
	/**
	 * Thumb offset in pixels from the track's inner left edge, kept within
	 * 0..getThumbScrollRange(); 0 is the unchecked end and the full range is the checked end.
	 */
	private float thumbPosition;
	// 0 = idle, 1 = pressed on the thumb, 2 = dragging the thumb
	private int touchMode;
	/**
	 * Distance a pressed touch must move before it becomes a drag; also widens the thumb hit area
	 * on every side.
	 */
	private int touchSlop;
	/**
	 * Last touch point; during a drag touchX advances only when the thumb actually moves.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Fed every event that reaches onTouchEvent; settleThumb reads its horizontal velocity.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	/**
	 * Switch rectangle in view coordinates, computed in onLayout and read by onDraw and hitThumb.
	 */
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;
	private boolean ignoreCheckChange;

	/**
	 * Construct a new Switch with default styling.
	 *
	 * @param context The Context that will determine this widget's theming.
	 */
	public Switch(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Construct a new Switch with default styling, overriding specific style
	 * attributes as requested.
	 *
	 * @param context The Context that will determine this widget's theming.
	 * @param attrs   Specification of attributes that should deviate from default styling.
	 */
	public Switch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Construct a new Switch with a default style determined by the given theme attribute,
	 * overriding specific style attributes as requested.
	 *
	 * @param context  The Context that will determine this widget's theming.
	 * @param attrs    Specification of attributes that should deviate from the default styling.
	 * @param defStyle An attribute ID within the active theme containing a reference to the
	 *                 default style for this widget. e.g. android.R.attr.switchStyle.
	 */
	public Switch(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Example: desired 80 with EXACTLY 100 gives 100; with AT_MOST 100 or UNSPECIFIED it gives 80.
	 */
	public static int resolveAdjustedSize(int desiredSize, int measureSpec)
	{
		int result = desiredSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch(specMode) {
		case MeasureSpec.UNSPECIFIED:

			// Parent imposes no limit; keep the desired size.
			result = desiredSize;
			break;

		case MeasureSpec.AT_MOST:
			
			// Only an exact size overrides the desired one.
			result = desiredSize;
			break;

		case MeasureSpec.EXACTLY:

			// No choice. Do what we are told.
			result = specSize;
			break;
		}

		return result;
	}

	/**
	 * Applies a state through setChecked with ignoreCheckChange raised for the duration, so the
	 * track, thumb position and redraw all follow the new state.
	 */
	private void setCheckedInternal(boolean checked)
	{


		ignoreCheckChange = true;
		setChecked(checked);
		ignoreCheckChange = false;
	}

	/**
	 * Gives the base class a cancelled copy of the event so it drops its pressed state and does
	 * not treat the release as a click that would toggle again; the copy is recycled afterwards.
	 */
	private void cancelSuperTouch(MotionEvent ev)
	{
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
	public interface OnCheckedChangeListener
	{
	}

	/**
	 * Hit area is the thumb widened by touchSlop on all sides, edges excluded. E.g. switchLeft
	 * 100, thumbPosition 20.4, slop 8 gives left 112; thumbWidth 40 and padding 2+2 gives right
	 * 112+40+4+8 = 164.
	 */
	private boolean hitThumb(float x, float y)
	{
		thumbDrawable.getPadding(thumbPadding);
		final int thumbTop = switchTop - touchSlop;
		final int thumbLeft = switchLeft + (int)(thumbPosition + 0.5f) - touchSlop;
		final int thumbRight =
			thumbLeft + thumbWidth + thumbPadding.left + thumbPadding.right + touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	/**
	 * Ends a drag. Only an ACTION_UP on an enabled view commits; a cancel or a disabled view
	 * re-applies the current state, which snaps the thumb back to its end.
	 */
	private void settleThumb(MotionEvent ev)
	{
		touchMode = 0;

		final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

		cancelSuperTouch(ev);

		if (commitChange) {
			// Units of 1000 give pixels per second, matching minFlingVelocity; a fast enough fling
			// decides by direction, rightward meaning checked, otherwise the thumb's half decides.
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			if (Math.abs(xvel) > minFlingVelocity) {
				setCheckedInternal(xvel > 0);
			} else {
				setCheckedInternal(getTargetCheckedState());
			}
		} else {
			setCheckedInternal(isChecked());
		}
	}

	/**
	 * Checked when the thumb is at or past the midpoint; the range is halved with integer
	 * division, so with range 45 the midpoint is 22 and position 22.0 counts as checked.
	 */
	private boolean getTargetCheckedState()
	{
		return thumbPosition >= getThumbScrollRange() / 2;

	}

	/**
	 * Thumb travel: switch width minus thumb width minus the track's left and right padding, e.g.
	 * 100 - 48 - 2 - 2 = 48. With no track it is 0, which pins the thumb at the left end.
	 */
	private int getThumbScrollRange()
	{
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(thumbPadding);
		return switchWidth - thumbWidth - thumbPadding.left - thumbPadding.right;

	}

	private void setThumbPosition(boolean checked)
	{

		thumbPosition = checked ? getThumbScrollRange() : 0;
	}

	/**
	 * Passes the view's state, such as pressed, checked and enabled, to both drawables so stateful
	 * drawables show the matching image, then redraws.
	 */
	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();

		int[] myDrawableState = getDrawableState();

		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}

		invalidate();
	}

	/**
	 * Lets the thumb and track drawables schedule their own invalidations and animations on this
	 * view.
	 */
	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}

	/**
	 * Shared by all constructors; after reading slop and fling threshold it calls setChecked with
	 * the current state so track and thumb position match it from the start.
	 */
	protected void init()
	{
		final ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		ignoreCheckChange = false;

		refreshDrawableState();
		setChecked(isChecked());
	}

	@Override
	public int getCompoundPaddingLeft()
	{
		// Both left and right compound padding grow by switchWidth, reserving that width on each
		// side of the base class's text.
		int padding = super.getCompoundPaddingLeft() + switchWidth;

		return padding;
	}

	@Override
	public int getCompoundPaddingRight()
	{
		int padding = super.getCompoundPaddingRight() + switchWidth;

		return padding;
	}

	public int getSwitchMinWidth()
	{
		return switchMinWidth;
	}

	public int getSwitchPadding()
	{
		return switchPadding;
	}

	public Drawable getThumbDrawable()
	{
		return thumbDrawable;
	}

	public int getThumbTextPadding()
	{
		return thumbTextPadding;
	}

	public Drawable getTrackDrawable()
	{
		return trackDrawable;
	}

	public Drawable getTrackOffDrawable()
	{
		return trackOffDrawable;
	}

	public Drawable getTrackOnDrawable()
	{
		return trackOnDrawable;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{


		super.onDraw(canvas);

		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;

		// The track follows the half the thumb is in, not isChecked, so it flips mid-drag at the
		// midpoint. It falls back to whichever of on/off is non-null; with neither set, the track
		// set directly is kept.
		if (trackOnDrawable != null || trackOffDrawable != null) {
			// Mirrors the selection in setChecked, but keyed on the thumb's half rather than the
			// checked state.
			trackDrawable = getTargetCheckedState() ? trackOnDrawable : trackOffDrawable;
			trackDrawable = trackDrawable != null ? trackDrawable : trackOnDrawable;
			trackDrawable = trackDrawable != null ? trackDrawable : trackOffDrawable;
		}
		// Pushes the current state to the freshly picked track through drawableStateChanged.
		refreshDrawableState();
		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);


		// Saved so the clip below applies only to the thumb and restore undoes it.
		canvas.save();
		trackDrawable.getPadding(thumbPadding);
		int switchInnerLeft = switchLeft + thumbPadding.left;
		int switchInnerRight = switchRight - thumbPadding.right;
		// Clipped to the track's inner area so any part of the thumb beyond the track padding is
		// hidden.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
		
		thumbDrawable.getPadding(thumbPadding);
		final int thumbPos = (int)(thumbPosition + 0.5f);
		// E.g. inner left 102, thumbPos 20, thumb padding 2 each side and width 48 give bounds
		// 120..172.
		int thumbLeft = switchInnerLeft - thumbPadding.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + thumbWidth + thumbPadding.right;
		
		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);

		thumbDrawable.draw(canvas);

		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Runs on every layout, so a drag in progress is snapped back to the end that matches the
		// checked state.
		setThumbPosition(isChecked());

		// Layout the switch
		int switchRight = getWidth() - getPaddingRight();
		int switchLeft = switchRight - switchWidth;
		int switchTop,switchBottom;
		switch(getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
		default:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			// Midpoint of the padded area minus half the switch; e.g. padding 4 and 4, height 60
			// and switchHeight 30 give 30 - 15 = 15.
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}


		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// With no track yet, pick one from the on and off drawables; one of the tracks must exist,
		// since the intrinsic sizes below are read without a null check.
		if(trackDrawable ==null){
			trackDrawable = getTargetCheckedState() ? trackOnDrawable : trackOffDrawable;
			trackDrawable = trackDrawable != null ? trackDrawable : trackOnDrawable;
			trackDrawable = trackDrawable != null ? trackDrawable : trackOffDrawable;
			refreshDrawableState();
		}


		int measuredWidth = switchMinWidth;
		int measuredHeight = 0;

		thumbWidth = thumbDrawable.getIntrinsicWidth() + thumbTextPadding * 2;
		measuredWidth = trackDrawable.getIntrinsicWidth();
		// Height is the taller of track and thumb; the resolved sizes become both
		// switchWidth/switchHeight and the view's own measured size.
		measuredHeight = Math.max(trackDrawable.getIntrinsicHeight(),thumbDrawable.getIntrinsicHeight());
		measuredWidth=resolveAdjustedSize(measuredWidth, widthMeasureSpec);
		measuredHeight=resolveAdjustedSize(measuredHeight, heightMeasureSpec);
		switchWidth = measuredWidth;
		switchHeight = measuredHeight;

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		velocityTracker.addMovement(ev);
		final int action = ev.getActionMasked();
		switch(action) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			// Only a press on the widened thumb enters pressed mode; a press elsewhere stays in
			// mode 0 and the base class handles it as a tap.
			if (isEnabled() && hitThumb(x, y)) {
				touchMode = 1;
				touchX = x;
				touchY = y;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch(touchMode) {
			case 0:
				break;

			case 1: {
				final float x = ev.getX();
				final float y = ev.getY();
				// Movement beyond slop on either axis starts a drag, and the parent is told not to
				// intercept so a scrolling container cannot take over the gesture.
				if (Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) {
					touchMode = 2;
					getParent().requestDisallowInterceptTouchEvent(true);
					touchX = x;
					touchY = y;
					return true;
				}
				break;
			}

			case 2: {
				final float x = ev.getX();
				final float dx = x - touchX;
				// Clamped to the scroll range; e.g. thumb 10, range 48 and a move of +50 give 48.
				float newPos = Math.max(0,Math.min(thumbPosition + dx, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					touchX = x;
					invalidate();
				}
				// Consumes every drag move so the base class never sees it.
				return true;
			}
			}

			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// A drag ends through settleThumb and is consumed; any other release resets the mode
			// and reaches the base class, which toggles on a tap.
			if (touchMode == 2) {
				settleThumb(ev);
				return true;
			}
			touchMode = 0;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setChecked(boolean checked)
	{


		// The track is picked from the requested state before the base class records it; the
		// fallback chain uses the other drawable when the wanted one is null.
		if (trackOnDrawable != null || trackOffDrawable != null) {
			trackDrawable = checked ? trackOnDrawable : trackOffDrawable;
			trackDrawable = trackDrawable != null ? trackDrawable : trackOnDrawable;
			trackDrawable = trackDrawable != null ? trackDrawable : trackOffDrawable;
		}
		refreshDrawableState();

		boolean changed = isChecked() != checked;
		super.setChecked(checked);

		setThumbPosition(isChecked());
		invalidate();

	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		  this.setOnClickListener(new OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            }
	        });
	}

	public void setSwitchMinWidth(int pixels)
	{
		switchMinWidth = pixels;
		requestLayout();
	}

	public void setSwitchPadding(int pixels)
	{
		switchPadding = pixels;
		requestLayout();
	}

	/**
	 * Takes effect at the next measure, where thumbWidth is recomputed from this drawable.
	 */
	public void setThumbDrawable(Drawable thumb)
	{
		thumbDrawable = thumb;
		requestLayout();
	}

	public void setThumbResource(int resId)
	{
		setThumbDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setThumbTextPadding(int pixels)
	{
		thumbTextPadding = pixels;
		requestLayout();
	}

	public void setTrackDrawable(Drawable track)
	{
		// Replaced by the on or off drawable at the next setChecked or draw if either is set.
		trackDrawable = track;
		requestLayout();
	}

	public void setTrackOffDrawable(Drawable drawable)
	{
		trackOffDrawable = drawable;
		// Picks the active track by the thumb's half, falling back to whichever of on or off is
		// non-null.
		trackDrawable = getTargetCheckedState() ? trackOnDrawable : trackOffDrawable;
		trackDrawable = trackDrawable != null ? trackDrawable : trackOnDrawable;
		trackDrawable = trackDrawable != null ? trackDrawable : trackOffDrawable;
		requestLayout();
	}

	public void setTrackOffResource(int resId)
	{
		setTrackOffDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setTrackOnDrawable(Drawable drawable)
	{
		trackOnDrawable = drawable;
		trackDrawable = getTargetCheckedState() ? trackOnDrawable : trackOffDrawable;
		trackDrawable = trackDrawable != null ? trackDrawable : trackOnDrawable;
		trackDrawable = trackDrawable != null ? trackDrawable : trackOffDrawable;
		requestLayout();
	}

	public void setTrackOnResource(int resId)
	{
		setTrackOnDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setTrackResource(int resId)
	{
		setTrackDrawable(getContext().getResources().getDrawable(resId));
	}

	@Override
	public void toggle()
	{
		// Flags the change as internal while the base class flips the state through the overridden
		// setChecked.
		ignoreCheckChange = true;
		super.toggle();
		ignoreCheckChange = false;
	}
	
}
