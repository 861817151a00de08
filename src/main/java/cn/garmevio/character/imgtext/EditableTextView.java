/*
 * Lets the user select, move, rotate and scale items on a BeautifyViewV3 canvas, either a whole
 * text group or one child of a group, and doubles as a colour picker that samples a snapshot of
 * the picture. mEditMode chooses what a gesture acts on: 2 is the whole group, 1 is the selected
 * child. A long press or the group handle switches to 1, and the sub-corner handle or a long press
 * off every child switches back to 2. A down or pointer-down event copies the target's matrix into
 * mSavedMatrix and records a pivot and the start state through base-class helpers. Each move event
 * rebuilds the matrix from that copy. The up event does the handle and item hit tests, changes the
 * selection, and snaps the rotation and position. Drawing paints the items and then decorates the
 * selection with an outline, handles placed at its mapped corners, and alignment guides while a
 * drag is in progress.
 */
package cn.garmevio.character.imgtext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import cn.garmevio.character.BeautifyViewV3;
import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.imagecore.ProcessorV2;

import geometry.GeometryUtils;
import textitem.ChildItem;
import textitem.GroupItem;
import textitem.ImageItem;

import java.util.ArrayList;

import util2.GeometryUtil;
import util2.ScreenUtils;
import util2.TickTimer;

/*********************************************************************
 * View for editing image text: selects, moves, rotates and scales text groups and their children
 *********************************************************************/
public class EditableTextView extends BeautifyViewV3 {
	/**
	 * Delay in milliseconds between the down event and the run of LongPressChecker, posted on
	 * mHandler by scheduleLongPress.
	 */
	private final int LONG_PRESS_DELAY = 500;
	/*引导线*/
	private final float dLineWidth = 2.5f;
	/**
	 * Angle in degrees. snapItemRotation snaps a rotation that lies within this distance of 0 or
	 * 360.
	 */
	protected final static float SNAP_THRESHOLD = 7;// 默认吸附的阀值

	/**
	 * Set true by onPointerUp and cleared by onPointerDown. onTouchUp forwards a short tap to
	 * GroupItem.onClick only while this is true.
	 */
	protected boolean mPendingClick;
	/**
	 * selectedIndex as it stood at the end of the previous touch-up. A tap reaches
	 * GroupItem.onClick only when the selection has not changed since then.
	 */
	private int mLastSelectedIndex;
	/**
	 * Child index reported by the group after the latest forwarded tap.
	 */
	private int mSubIndex;
	/**
	 * When true, drawContent decorates item 0 even though selectedIndex is not valid.
	 */
	protected boolean mPendingSelect;
	/**
	 * 2 means gestures act on the whole group and 1 means they act on the selected child. It stays
	 * 0 until one of these switches sets it, and in that state the long-press checker changes
	 * nothing.
	 */
	protected int mEditMode;

	/**
	 * Set by LongPressChecker when the press was not cancelled, and reset by scheduleLongPress.
	 * While it is true, onTouchUp skips all tap handling.
	 */
	protected boolean mLongPressReady;
	/**
	 * Set once the touch can no longer count as a long press: the finger moved more than 20 px, a
	 * second pointer went down, a handle was pressed, or the finger lifted.
	 */
	protected boolean mLongPressCancelled;
	/**
	 * Gates scheduleLongPress. When it is false, no checker is posted and mLongPressReady keeps
	 * its last value.
	 */
	protected boolean mLongPressEnabled;
	/**
	 * Reused between gestures. It is nulled by cancelLongPress so that the next schedule builds a
	 * fresh checker.
	 */
	protected LongPressChecker mLongPressTask;
	/**
	 * Posts and removes the long-press checker. It must be non-null whenever mLongPressEnabled is
	 * true.
	 */
	Handler mHandler;

	/**
	 * Drives the group's press animation after a new selection. Cleared by cancelPressTimer.
	 */
	protected TickTimer mPressTimer;

	/**
	 * True from startBlink until stopBlink. Nothing else clears it, even after the blink timer's
	 * ticks end.
	 */
	protected boolean mBlinking;
	/**
	 * Flips mCaretVisible on every tick.
	 */
	protected TickTimer mBlinkTimer;
	/**
	 * When false, drawOutline skips the translucent fill and drawContent skips the per-child
	 * outlines in child mode.
	 */
	protected boolean mCaretVisible;

	/**
	 * Becomes true once a touch turns into a drag, a multi-touch or a handle press. onTouchUp then
	 * treats the touch as not being a tap.
	 */
	private boolean mTouchActive;

	/**
	 * The hit flags are reset at the start of drawHandles and set only for handles drawn in that
	 * pass. onTouchUp honours a handle tap only if its flag is set, so a hidden handle cannot be
	 * tapped.
	 */
	protected boolean mTopRightHit;
	protected boolean mTopLeftHit;
	protected boolean mFlipHit;
	protected boolean mGroupHit;
	protected boolean mSubCorner;
	/**
	 * Handle items are positioned by drawHandles at a mapped corner of the selection. Their x and
	 * y are then used by hitTest in onTouchUp.
	 */
	protected CanvasItem mHandleTopRight;
	protected CanvasItem mHandleTopLeft;
	protected CanvasItem mHandleFlip;
	protected CanvasItem mHandleGroup;
	protected CanvasItem mSubCornerHandle;
	/**
	 * Set by getCorners: true for group and child targets, false for plain items. drawHandles
	 * draws the top-right handle only when it is true.
	 */
	protected boolean mHasTransform;
	/**
	 * Copy of the target's matrix taken when a gesture starts. Every move restores item.matrix
	 * from this copy before applying the total offset, rotation and scale, so changes do not
	 * compound from event to event.
	 */
	protected Matrix mSavedMatrix;
	/**
	 * Rotation and scale pivot. For a child it is converted into the parent group's local
	 * coordinates.
	 */
	protected float mPivotX;
	protected float mPivotY;
	/**
	 * Radius of the colour ring, taken from mCircleItem.centerX in drawCircleIndicator.
	 */
	private int mCircleRadius;

	/**
	 * True only while onTouchDown renders into the snapshot bitmap. drawContent then paints just
	 * the background, frame and overlay, without items or decorations.
	 */
	protected boolean mDrawingSnapshot;
	/**
	 * While true, all single touches drive the colour-picker circle instead of editing items.
	 */
	protected boolean mSnapshotMode;
	/**
	 * Lets drawCircleIndicator draw the circle. Set on down and move in snapshot mode, cleared on
	 * up.
	 */
	protected boolean mShowCircle;
	/**
	 * Captured from the selection on touch down, before the picked colour is applied.
	 */
	private int mArcColor;//色环下半圈的颜色
	/**
	 * Latest sampled colour. pickColor returns it unchanged when the circle lies outside the
	 * sample area.
	 */
	private int mPickedColor;
	/**
	 * Bitmap item shown as the picker. Its centre, x + centerX and y + centerY, is the sample
	 * point.
	 */
	protected CanvasItem mCircleItem;
	/*画面截图，用于取色*/
	private Bitmap mSnapshot;


	/**
	 * Declares no methods. setOnMotifyListener accepts one of these but does not store it.
	 */
	public interface OnModifyListener {
	}

	/**
	 * Runs LONG_PRESS_DELAY ms after a down event unless it was removed first. In group mode, on a
	 * group with more than one child and with the finger over a child, it switches to child mode
	 * and starts the blink. In child mode, with no selection or with the finger off every child,
	 * it switches back to group mode. In the off-child case it also begins moving the whole group
	 * from the down point.
	 */
	private class LongPressChecker implements Runnable {
		@Override
		public void run() {
			// A cancelled press leaves mLongPressReady as scheduleLongPress left it (false), so
			// nothing below runs.
			if (!mLongPressCancelled) {
				mLongPressReady = true;
			}
			if (mLongPressReady) {
				GroupItem groupItem;

				CanvasItem item = getSelected();
				// The instanceof test already rules out null. A group with only one child stays in
				// group mode.
				if (item != null && item instanceof GroupItem && mEditMode == 2) {
					groupItem = (GroupItem) item;
					int count = groupItem.getChildCount();
					if (count > 1) {
						if (groupItem.findChildAt(downX, downY) >= 0) {
							mCaretVisible = true;
							startBlink();
							mEditMode = 1;
							groupItem.enterChildMode();
							// target is cleared so that later moves in this same gesture do not
							// drag the group that was just entered.
							target = null;
							invalidate();
						}
					}
				} else if (mEditMode == 1) {
					if (item == null) {
						mEditMode = 2;
						mPendingSelect = true;
						refreshLayout();
					} else if (item instanceof GroupItem) {
						groupItem = (GroupItem) item;
						int index = groupItem.findChildAt(downX, downY);
						// An index below 0 means the down point lies outside every child, so the
						// press returns editing to the group as a whole.
						if (index < 0) {
							mEditMode = 2;
							target = item;
							startItemMove(target, downX, downY);
							refreshLayout();
						}
					}
				}

				refreshLayout();
			}
		}
	}

	public void setOnMotifyListener(OnModifyListener listener) {

	}

	/**
	 * Stops and drops the press-animation timer. Does nothing when none is running.
	 */
	protected void cancelPressTimer() {
		if (mPressTimer != null) {
			mPressTimer.stop();
			mPressTimer = null;
		}
	}

	/**
	 * Clears mBlinking first so that drawContent stops treating outlines as blinking, then stops
	 * any running blink timer.
	 */
	protected void stopBlink() {
		mBlinking = false;
		if (mBlinkTimer != null) {
			mBlinkTimer.stop();//并且停止闪烁动作
			mBlinkTimer = null;
		}
	}

	/**
	 * Restarts the press animation. Any running timer is cancelled, the group's animation is
	 * reset, and each tick then advances it one step and redraws.
	 */
	protected void startPressTimer(final GroupItem groupItem) {
		cancelPressTimer();
		groupItem.resetAnimation();
		mPressTimer = new TickTimer(500, 4, new TickTimer.OnTickListener() {
			@Override
			public void onTick(int count) {
				groupItem.stepAnimation();
				refreshLayout();
			}
		});
		mPressTimer.start();
	}

	/*选框闪烁*/
	protected void startBlink() {
		// Starts the blink for the selection outline. stopBlink runs first so that only one blink
		// timer is ever live, and each tick toggles mCaretVisible and redraws.
		stopBlink();
		mBlinking = true;
		mBlinkTimer = new TickTimer(500, 5, new TickTimer.OnTickListener() {
			@Override
			public void onTick(int count) {
				mCaretVisible = !mCaretVisible;
				refreshLayout();
			}
		});
		mBlinkTimer.start();
	}

	/**
	 * Removing the callback before nulling the task keeps a pending checker from firing after the
	 * gesture has been cancelled.
	 */
	private void cancelLongPress() {
		if (mLongPressTask != null) {
			mHandler.removeCallbacks(mLongPressTask);
			mLongPressTask = null;
		}
	}

	/**
	 * mLongPressReady is reset before posting so that a value left over from the previous gesture
	 * cannot suppress this gesture's tap handling.
	 */
	private void scheduleLongPress() {
		if (mLongPressEnabled) {
			if (mLongPressTask == null) {
				mLongPressTask = new LongPressChecker();
			}
			mLongPressReady = false;
			mHandler.postDelayed(mLongPressTask, LONG_PRESS_DELAY);
		}
	}

	/**
	 * Returns the index of the topmost item under (x, y), or -1 when none is hit. The list is
	 * walked from the end because items later in the list are drawn on top. A group is tested with
	 * its corner polygon mapped through its matrix. Any other item gets its matrix rebuilt by
	 * applyTransform, and its nine values are passed to ProcessorV2.IsSelectTarget.
	 */
	@Override
	protected int findHitIndex(ArrayList<? extends CanvasItem> items, float x, float y) {
		float[] values = new float[9];
		for (int i = items.size() - 1; i >= 0; i--) {
			CanvasItem item = items.get(i);
			if (item instanceof GroupItem) {
				sourceCorners = ((GroupItem) item).getCornerPoints();
				// A fresh Canvas starts at the identity, so concat followed by getMatrix copies
				// item.matrix into the shared matrix2. Any earlier contents of matrix2 are
				// overwritten.
				Canvas canvas = new Canvas();
				canvas.save();
				canvas.concat(item.matrix);
				canvas.getMatrix(matrix2);
				canvas.restore();
				if (GeometryUtils.isInside(matrix2, sourceCorners, x, y)) {
					return i;
				}
			} else {
				applyTransform(item.matrix, item);
				item.matrix.getValues(values);
				if (ProcessorV2.IsSelectTarget(values, item.width, item.height, x, y)) {
					return i;
				}
			}
		}
		return -1;
	}//遍历所有的Item转换成item坐标找到触控点


	/**
	 * In snapshot mode, renders the background, frame and overlay into a bitmap the size of
	 * imageItem, places the picker circle and samples the first colour. Otherwise it resets the
	 * gesture flags, posts the long-press check and picks a target by mode: 1 is the whole image,
	 * 4 is the frame when an overlay exists, and 8 is the current selection or one of its handles.
	 */
	@Override
	protected void onTouchDown(MotionEvent event) {
		if (mSnapshotMode) {
			editing = true;
			mShowCircle = true;
			//截取当前画面，用于取色
			mSnapshot = Bitmap.createBitmap(imageItem.width, imageItem.height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mSnapshot);
			mDrawingSnapshot = true;
			drawContent(canvas, mode);
			mDrawingSnapshot = false;
			// The circle's centre is placed 50 px left of and 50 px above the finger. For a down
			// at (300, 400) the centre sits at (250, 350).
			mCircleItem.x = downX - mCircleItem.centerX - 50;
			mCircleItem.y = downY - mCircleItem.centerY - 50;
			saveStartState(mCircleItem, downX, downY);
			// The selection's colour is read before the picked colour is applied below. The lower
			// half of the ring can therefore show the original colour.
			mArcColor = this.getSelectedColor();
			mPickedColor = pickColor();
			setSubItemSelection(mPickedColor);
		} else {
			CanvasItem item;
			editing = true;
			mLongPressCancelled = false;
			mPendingSelect = false;
			mTouchActive = false;
			scheduleLongPress();
			switch (mode) {
				case 1:
					item = imageItem;
					target = item;
					saveStartState(target, downX, downY);
					break;
				case 4:
					if (overlay == null) {
						target = null;
					} else {
						target = frame;
						saveStartState(target, downX, downY);
					}
					break;
				case 8:
					// Mode 8 acts only when something is selected. The top handle is checked
					// before the bottom handle, and a handle hit cancels the long press and ends
					// the switch early.
					if (selectedIndex >= 0) {
						// check corner handle first
						if (topHandle != null && hitTest(topHandle, downX, downY)) {
							mLongPressCancelled = true;
							mTouchActive = true;
							cancelLongPress();
							target = items.get(selectedIndex);
							actionActive = true;
							actionType = 1;
							if (mEditMode == 1 && target instanceof GroupItem) {
								target = ((GroupItem) target).getSelectedChild();
							}
							if (target != null) {
								if (target instanceof ChildItem || target instanceof GroupItem) {
									Canvas canvas = new Canvas();
									// The anchor is the fitted corner 0. Later move events feed
									// the anchor and the finger to applyRotateScale as two points,
									// so the angle and the distance between them drive the
									// rotation and the scale.
									float[] corners = getCorners(canvas, target, true);
									anchorX = corners[0];
									anchorY = corners[1];
									if (target instanceof ChildItem) {
										startChildTransform(target, corners[0], corners[1], downX, downY);
									} else if (target instanceof GroupItem){
										startGroupTransform(target, corners[0], corners[1], downX, downY);
									}
								} else {
									// Items that are neither groups nor children rotate about
									// their centre, mapped from item space to view space.
									float[] src = new float[]{target.x + target.centerX, target.y + target.centerY};
									float[] dst = new float[2];
									mapToView(dst, src);
									anchorX = dst[0];
									anchorY = dst[1];
									beginRotate(target, anchorX, anchorY, downX, downY);
								}
							}
							break;
						}

						// The bottom handle starts actionType 2, which is handled by the base
						// class through beginTouch.
						if (bottomHandle != null && hitTest(bottomHandle, downX, downY)) {
							mLongPressCancelled = true;
							mTouchActive = true;
							cancelLongPress();
							target = items.get(selectedIndex);
							actionActive = true;
							actionType = 2;
							beginTouch(target, downX, downY);
							break;
						}

						// When no handle was hit, a drag starts on the target left by the previous
						// touch-up, using the method that matches its type.
						if (target != null) {
							if (target instanceof ChildItem) {
								startChildMove(target, downX, downY);
							} else if (target instanceof GroupItem) {
								startItemMove(target, downX, downY);
							} else {
								saveStartState(target, downX, downY);
							}
							refreshLayout();
						}
					}
					break;
				default:
					target = null;
					break;
			}

			if (mode == 2) {
				if (selectionListener instanceof TouchListener) {
					((TouchListener) selectionListener).setTouching(true);
				}
			}
		}
	}

	/**
	 * A second finger rules out both a long press and a tap. actionActive is cleared so a
	 * one-finger handle rotation stops. The two-finger start matching the target's type then
	 * begins from the pointer positions recorded by the base class.
	 */
	@Override
	protected void onPointerDown(MotionEvent event) {
		if (mSnapshotMode) {
			return;
		}
		mPendingClick = false;
		mLongPressCancelled = true;
		mTouchActive = true;
		cancelLongPress();
		editing = true;
		actionActive = false;
		if (target instanceof GroupItem) {
			beginGroupDrag(target, pointerX0, pointerY0, pointerX1, pointerY1);
			invalidate();
		} else if (target instanceof ChildItem) {
			beginChildDrag(target, pointerX0, pointerY0, pointerX1, pointerY1);
			invalidate();
		} else if (target != null) {
			beginTransform(target, pointerX0, pointerY0, pointerX1, pointerY1);
			invalidate();
		}
	}

	/**
	 * In snapshot mode, moves the circle with the finger and resamples. Otherwise, a move of more
	 * than 20 px on either axis cancels the long press: from a down at (100, 100), a move to (115,
	 * 125) cancels it because dy is 25. In mode 8, groups and children rotate and scale when a
	 * top-handle action is active and translate otherwise. All other cases go to the base class.
	 */
	@Override
	protected void onTouchMove(MotionEvent event) {
		if (mSnapshotMode && mSnapshot != null) {
			mShowCircle = true;
			moveItem(mCircleItem, event.getX(), event.getY());
			mPickedColor = pickColor();
			setSubItemSelection(mPickedColor);
			return;
		}
		float x = event.getX();
		float y = event.getY();
		float dx = Math.abs(x - downX);
		float dy = Math.abs(y - downY);
		if (dx > 20 || dy > 20) {
			mLongPressCancelled = true;
			mTouchActive = true;
			cancelLongPress();
		}

		if (editing && target != null && mode == 8 && (target instanceof GroupItem || target instanceof ChildItem)) {
			if (actionActive && actionType == 1) {
				applyRotateScale(target, anchorX, anchorY, event.getX(), event.getY());
			} else if (target instanceof ChildItem) {
				moveChild(target, event.getX(), event.getY());
			} else if (target instanceof GroupItem) {
				moveItem2(target, event.getX(), event.getY());
			}

			invalidate();
		} else {
			super.onTouchMove(event);
		}
	}

	/**
	 * The snapshot branch drops the bitmap and hides the circle. Otherwise a plain tap, meaning no
	 * drag, multi-touch, handle press or fired long press, is tested against the handles in a
	 * fixed order and then against the items. After that, in mode 8, the selection's rotation and
	 * position are snapped, and a short tap on the same group is forwarded to it.
	 */
	@Override
	protected void onTouchUp(MotionEvent event) {
		CanvasItem item;
		GroupItem groupItem;
		editing = false;
		actionActive = false;

		if (mSnapshotMode) {
			editing = false;
			mSnapshot = null;
			mShowCircle = false;
			refreshLayout();
			TouchListener listener;
			if (selectionListener instanceof TouchListener) {
				listener = (TouchListener) selectionListener;
				listener.setTouching(true);
			}
			return;
		}

		mLongPressCancelled = true;
		cancelLongPress();

		if (!mTouchActive && !mLongPressReady) {
			// The top-right and flip handles only consume the tap here. Each returns before item
			// hit testing, so the selection stays unchanged.
			if (mHandleTopRight != null && hitTest(mHandleTopRight, downX, downY) && mTopRightHit) {
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					mLongPressCancelled = true;
					mTouchActive = true;
					cancelLongPress();
					item = items.get(selectedIndex);
					return;
				}
			}

			if (mHandleFlip != null && hitTest(mHandleFlip, downX, downY) && mFlipHit) {
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					mLongPressCancelled = true;
					mTouchActive = true;
					cancelLongPress();
					return;
				}
			}

			// Allowed only in group mode on a group with more than one child. target is cleared so
			// that the next drag cannot move the whole group.
			if (mHandleGroup != null && hitTest(mHandleGroup, downX, downY) && mGroupHit) {
				// 点击group的按钮进入单个文字编辑
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					mLongPressCancelled = true;
					mTouchActive = true;
					cancelLongPress();
					item = items.get(selectedIndex);
					if (item != null && item instanceof GroupItem && mEditMode == 2) {
						groupItem = (GroupItem) item;
						int count = groupItem.getChildCount();
						if (count > 1) {
							mCaretVisible = true;
							target = null;
							startBlink();
							groupItem.enterChildMode();
							mEditMode = 1;
							refreshLayout();
						}
					}
					return;
				}
			}

			// Returns from child mode to group mode and reselects the whole group, then notifies
			// the listener with the unchanged index.
			if (mSubCornerHandle != null && hitTest(mSubCornerHandle, downX, downY) && mSubCorner) {
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					mLongPressCancelled = true;
					mTouchActive = true;
					cancelLongPress();
					mEditMode = 2;
					target = items.get(selectedIndex);
					startItemMove(target, downX, downY);
					mPendingSelect = true;
					refreshLayout();
					selectionListener.onSelected(selectedIndex);
					return;
				}
			}

			// In child mode this removes the selected child. The layout is refreshed only while
			// the group still has children.
			if (mHandleTopLeft != null && hitTest(mHandleTopLeft, downX, downY) && mTopLeftHit) {
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					mLongPressCancelled = true;
					mTouchActive = true;
					cancelLongPress();
					target = mHandleTopLeft;
					if (mEditMode == 1) {
						item = items.get(selectedIndex);
						if (item instanceof GroupItem) {
							groupItem = (GroupItem) item;
							groupItem.removeSelectedChild();
							if (groupItem.getChildCount() != 0) {
								refreshLayout();
							}
						}
					}
					return;
				}
			}

			// hit test
			int hitIndex = findHitIndex(items, downX, downY);
			// The hit item is moved to the end of the list so it draws on top. With items [A, B,
			// C] and a hit on 0, the list becomes [B, C, A] and selectedIndex becomes 2.
			if (hitIndex >= 0) {
				// Compared against the old index before the reorder, so a tap on the already
				// selected item gives false.
				boolean selChanged = hitIndex != selectedIndex;
				boolean childIsShow = false;
				target = items.get(hitIndex);
				items.remove(hitIndex);
				items.add(target);

				int index;
				if (target instanceof GroupItem) {
					groupItem = (GroupItem) target;
					groupItem.onHit();
					// In child mode, target becomes the child under the finger. The listener is
					// notified only when getChild returned a non-null child.
					if (mEditMode == 1) {
						index = ((GroupItem) target).findChildAt(downX, downY);
						if (index >= 0 && index != ((GroupItem) target).getSelectedChildIndex()) {
							selChanged = true;
						}
						((GroupItem) target).selectChild(index);
						target = ((GroupItem) target).getChild(index);
						childIsShow = true;
					}
					// A changed selection starts the press animation. A repeat tap only updates
					// the group's selection state.
					if (selChanged) {
						groupItem.updateSelection(false, childIsShow);
						startPressTimer(groupItem);
					} else {
						groupItem.updateSelection(true, childIsShow);
					}
				}

				selectedIndex = items.size() - 1;
				actionActive = false;

				if (target != null) {
					selectionListener.onSelected(selectedIndex);
					invalidate();
				}
			} else {
				//触点不在任何一个Item之中
				if (selectedIndex >= 0) {
					// A tap outside every item clears the selection, notifies the listener with -1
					// and stops the press animation.
					selectedIndex = -1;
					target = null;
					selectionListener.onSelected(selectedIndex);
					cancelPressTimer();
					refreshLayout();
				}

				actionActive = false;
			}

			if (selectionListener instanceof TouchListener) {
				TouchListener listener = (TouchListener) selectionListener;
				listener.setTouching(true);
			}
		}

		float x = event.getX();
		float y = event.getY();
		float dx = Math.abs(x - downX);
		float dy = Math.abs(y - downY);

		// Runs after every mode-8 touch-up, not only after taps, so a drag ends with rotation
		// snapping and bounds correction.
		if (mode == 8) {
			if (selectedIndex != -1 && selectedIndex < items.size()) {
				snapItemRotation(items.get(selectedIndex));
				refreshLayout();
			}
		}
		// A short tap on the group that was already selected before this touch, after a pointer-up
		// set mPendingClick, is passed to GroupItem.onClick with the current edit mode.
		if (mode == 8 && dx < 20 && dy < 20 && mPendingClick) {
			if (mLastSelectedIndex == selectedIndex && selectedIndex != -1 && selectedIndex < items.size()) {
				item = items.get(selectedIndex);
				if (item != null && item instanceof GroupItem) {
					boolean editMode = mEditMode == 1;
					groupItem = (GroupItem) item;
					groupItem.onClick(x, y, editMode);
					mSubIndex = groupItem.getCurrentChildIndex();
				}
			}
		}
		mLastSelectedIndex = selectedIndex;

	}


	/**
	 * Marks the touch as a pending click and as active, so the final touch-up skips hit testing.
	 * The base class then handles the pointer change.
	 */
	@Override
	protected void onPointerUp(MotionEvent event) {
		mPendingClick = true;
		mLongPressCancelled = true;
		mTouchActive = true;
		cancelLongPress();
		super.onPointerUp(event);
	}

	/**
	 * Passes the argument to the selected group's applyColor, together with a flag saying whether
	 * a single child is being edited. The snapshot picker passes a colour from pickColor. Returns
	 * -1 when no group is selected, and redraws in every case.
	 */
	public int setSubItemSelection(int index) {
		int result = -1;
		if (selectedIndex != -1 && selectedIndex < items.size()) {
			CanvasItem item = items.get(selectedIndex);
			boolean editMode = mEditMode == 1;
			if (item != null && item instanceof GroupItem) {
				GroupItem groupItem = (GroupItem) item;
				result = groupItem.applyColor(index, editMode);
			}
		}
		refreshLayout();
		return result;
	}

	/**
	 * Paints the background, frame and overlay, then every item in list order, then the
	 * selection's decorations. While mDrawingSnapshot is true only the first three are painted, so
	 * the colour sample excludes items and decorations.
	 */
	@Override
	protected void drawContent(Canvas canvas, int p_mode) {
		canvas.save();
		canvas.setDrawFilter(drawFilter);//图像抗锯齿处理
		clipCanvas(canvas);

		drawBackground(canvas, background, bgColor);
		drawItem(canvas, frame);
		drawItem(canvas, overlay);

		int i;
		if (!mDrawingSnapshot) {
			int count = items.size();//Item的总数目
			for (i = 0; i < count; i++) {
				CanvasItem item = items.get(i);
				if (item instanceof GroupItem) {
					drawGroup(canvas, (GroupItem) item);
				} else {
					drawItem(canvas, item);
				}
			}
			CanvasItem item = null;
			GroupItem groupItem = null;
			// With no valid selection, mPendingSelect makes item 0 the one that is decorated.
			if ((selectedIndex >= 0 && selectedIndex < items.size())
					|| mPendingSelect) {
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					item = items.get(selectedIndex);
				} else if (mPendingSelect) {
					item = getItemAt(0);
				}

				if (item instanceof GroupItem) {
					groupItem = (GroupItem) item;
					//画group的背景色框
					groupItem.drawFrame(canvas);
					// In child mode the outline, handles and guides below attach to the selected
					// child rather than the group.
					if (mEditMode == 1) {//如果当前模式是编辑模式，那么item就不是group整体而是其中被选中的textitem
						item = groupItem.getSelectedChild();
					}
				}

				// While the caret is visible in child mode every child gets an outline. The
				// outlines are skipped during a drag unless blinking is on.
				if (mCaretVisible && mEditMode == 1 && groupItem != null) {
					count = groupItem.getChildCount();//包括的textitem的数目
					//遍历所有的textitem，并绘制框
					for (i = 0; i < count; i++) {
						ChildItem child = groupItem.getChild(i);
						if (child != null) {
							if (editing && !mBlinking) {
								continue;
							}
							drawOutline(canvas, child);
						}
					}
				}
			}

			if (item != null) {

				// The outline shows when not dragging, or during a drag while blinking. The
				// handles show only when not dragging and not picking a colour.
				if (!editing || mBlinking) {
					drawOutline(canvas, item);
				}

				if (!editing && !mSnapshotMode) {
					drawHandles(canvas, item);
				}

				if (!mSnapshotMode) {
					// Alignment guides are drawn only while dragging. They are measured against
					// the group when there is one, otherwise against an ImageItem.
					if (editing) {
						//对齐的引导线
						if (item instanceof GroupItem) {
							groupItem = (GroupItem) item;
							drawSnapGuides(canvas, groupItem);
						} else if (groupItem != null) {
							drawSnapGuides(canvas, groupItem);
						} else if (item instanceof ImageItem) {
							drawSnapGuides(canvas, item);
						}
					}
				}
			}

			if (mSnapshotMode) {
				if (editing) {
					drawCircleIndicator(canvas);
				}
			}

		}
		canvas.restore();
	}

	/**
	 * save and restore undo any canvas state the group's draw leaves behind.
	 */
	protected void drawGroup(Canvas canvas, GroupItem item) {
		canvas.save();
		item.draw(canvas);
		canvas.restore();
	}

	public CanvasItem getItemAt(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}


	/**
	 * Returns eight floats, four (x, y) corners in view coordinates. For plain items the order is
	 * top-left, top-right, bottom-right, bottom-left. A group's own corner points go through its
	 * matrix, and a child's corners go through the group matrix times the child matrix. Plain
	 * items use applyTransform. A null target yields eight zeros. The shared matrix2 and
	 * sourceCorners are overwritten, and applyFit enlarges the quad so handles sit outside it.
	 */
	public float[] getCorners(Canvas canvas, CanvasItem target, boolean applyFit) {
		float[] corners = new float[8];
		if (target instanceof GroupItem) {
			mHasTransform = true;
			sourceCorners = ((GroupItem) target).getCornerPoints();
			canvas.save();
			canvas.concat(target.matrix);
			canvas.getMatrix(matrix2);
			canvas.restore();
			matrix2.mapPoints(corners, sourceCorners);
			if (applyFit) {
				corners = fitCornersToBounds(target, corners);
			}
		} else if (target instanceof ChildItem) {
			mHasTransform = true;
			ChildItem childItem = (ChildItem) target;
			GroupItem groupItem = childItem.parent;
			canvas.save();
			// Concatenating the group and then the child gives M = group × child, so child points
			// are mapped by the child's matrix first and by the group's second.
			canvas.concat(groupItem.matrix);
			canvas.concat(target.matrix);
			canvas.getMatrix(matrix2);
			canvas.restore();
			corners = childItem.mapCorners(childItem.corners, matrix2);
			if (applyFit) {
				corners = fitCornersToBounds(target, corners);
			}
		} else if (target != null) {
			mHasTransform = false;
			canvas.save();
			applyTransform(matrix2, target);
			canvas.concat(matrix2);
			canvas.getMatrix(matrix2);
			canvas.restore();

			sourceCorners[0] = 0;
			sourceCorners[1] = 0;
			sourceCorners[2] = target.width;
			sourceCorners[3] = 0;
			sourceCorners[4] = target.width;
			sourceCorners[5] = target.height;
			sourceCorners[6] = 0;
			sourceCorners[7] = target.height;
			matrix2.mapPoints(corners, sourceCorners);
			if (applyFit) {
				corners = fitCornersToBounds(target, corners);
			}
		}
		return corners;
	}

	/**
	 * Enlarges the quad about its centre. The scale is the larger of two values: the one that adds
	 * the top-left handle's centerX to the half diagonal, and the one that makes a side as long as
	 * the handle. Without that handle, or with a zero diagonal, the corners come back unchanged.
	 * Equal width and height scales give a uniform scale. Unequal ones build one quad per scale
	 * and intersect the edges to combine them.
	 */
	protected float[] fitCornersToBounds(CanvasItem item, float[] corners) {
		float[] result = corners;
		float centerDistance = 0;
		int maxWidth = 1024;
		int maxHeight = 1024;

		if (mHandleTopLeft != null) {
			centerDistance = mHandleTopLeft.centerX;
			maxWidth = mHandleTopLeft.width;
			maxHeight = mHandleTopLeft.height;
		}

		// Half the diagonal from corner 0 to corner 4.
		float halfWidth = GeometryUtil.distance(
				corners[0] - corners[4],
				corners[1] - corners[5]
		) / 2;
		if (halfWidth <= 0 || centerDistance <= 0) {
			return result;
		}

		// Scaling the half diagonal by this factor adds centerDistance to it. With a half diagonal
		// of 100 and centerDistance 20 the factor is 1.2, and the half diagonal becomes 120.
		float scaleTarget = (centerDistance + halfWidth) / halfWidth;
		float widthSpan = GeometryUtil.distance(
				corners[0] - corners[2],
				corners[1] - corners[3]
		);
		float heightSpan = GeometryUtil.distance(
				corners[0] - corners[6],
				corners[1] - corners[7]
		);
		// A side shorter than the handle scales up to the handle's size. For a 40 px side and an
		// 80 px handle, the ratio is 2, which wins over a smaller scaleTarget.
		float widthScale = Math.max((float) maxWidth / widthSpan, scaleTarget);
		float heightScale = Math.max((float) maxHeight / heightSpan, scaleTarget);

		// matrix2 itself is scaled here, so callers that read matrix2 afterwards see the enlarged
		// transform.
		if (widthScale == heightScale) {
			matrix2.postScale(
					widthScale,
					widthScale,
					(corners[0] + corners[4]) / 2,
					(corners[1] + corners[5]) / 2
			);
			if (item instanceof ChildItem) {
				ChildItem childItem = (ChildItem) item;
				result = childItem.mapCorners(childItem.corners, matrix2);
			} else {
				matrix2.mapPoints(corners, sourceCorners);
			}
			return result;
		}

		// Quad A takes its scale from the width, and B below takes its scale from the height.
		Matrix matrixA = new Matrix();
		matrixA.preConcat(matrix2);
		float[] cornersA = new float[8];
		matrixA.postScale(
				widthScale,
				widthScale,
				(corners[0] + corners[4]) / 2,
				(corners[1] + corners[5]) / 2
		);
		if (item instanceof ChildItem) {
			ChildItem childItem = (ChildItem) item;
			cornersA = childItem.mapCorners(childItem.corners, matrixA);
		} else {
			matrixA.mapPoints(cornersA, sourceCorners);
		}

		// matrixB reuses matrixA's object, which is safe only because A's corners were already
		// read into cornersA.
		Matrix matrixB = matrixA;
		matrixB.reset();
		matrixB.postConcat(matrix2);
		matrixB.postScale(
				heightScale,
				heightScale,
				(corners[0] + corners[4]) / 2,
				(corners[1] + corners[5]) / 2
		);
		float[] cornersB = new float[8];
		if (item instanceof ChildItem) {
			ChildItem childItem = (ChildItem) item;
			cornersB = childItem.mapCorners(childItem.corners, matrixB);
		} else {
			matrixB.mapPoints(cornersB, sourceCorners);
		}

		// AL and AR are A's left and right edges (corners 0–6 and 2–4). BL and BR are B's top and
		// bottom edges (corners 0–2 and 4–6). Each output corner is the crossing of one A side
		// edge with one B top or bottom edge, giving A's width and B's height.
		float[] lineAL = new float[]{
				cornersA[0], cornersA[1],
				cornersA[6], cornersA[7]
		};
		float[] lineAR = new float[]{
				cornersA[2], cornersA[3],
				cornersA[4], cornersA[5]
		};
		float[] lineBL = new float[]{
				cornersB[0], cornersB[1],
				cornersB[2], cornersB[3]
		};
		float[] lineBR = new float[]{
				cornersB[4], cornersB[5],
				cornersB[6], cornersB[7]
		};

		// When intersect returns null, that corner keeps its input value.
		float[] hit = GeometryUtils.intersect(lineAL, lineBL);
		if (hit != null) {
			corners[0] = hit[0];
			corners[1] = hit[1];
		}

		hit = GeometryUtils.intersect(lineAL, lineBR);
		if (hit != null) {
			corners[6] = hit[0];
			corners[7] = hit[1];
		}

		hit = GeometryUtils.intersect(lineAR, lineBR);
		if (hit != null) {
			corners[4] = hit[0];
			corners[5] = hit[1];
		}

		hit = GeometryUtils.intersect(lineAR, lineBL);
		if (hit != null) {
			corners[2] = hit[0];
			corners[3] = hit[1];
		}

		return result;
	}

	/**
	 * Outlines the fitted quad of the target. The translucent white fill is drawn only while
	 * mCaretVisible is true, and the 5 px opaque stroke is drawn every time.
	 */
	@Override
	protected void drawOutline(Canvas canvas, CanvasItem target) {
		/*画出item的边缘轮廓*/
		Canvas overlayCanvas = canvas;
		mappedPoints2 = getCorners(overlayCanvas, target, true);
		path.reset();
		path.moveTo(mappedPoints2[0], mappedPoints2[1]);
		path.lineTo(mappedPoints2[2], mappedPoints2[3]);
		path.lineTo(mappedPoints2[4], mappedPoints2[5]);
		path.lineTo(mappedPoints2[6], mappedPoints2[7]);
		path.close();
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x33FFFFFF);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(2.0F);
		paint.setAntiAlias(true);
		if (mCaretVisible) {
			overlayCanvas.drawPath(path, paint);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFDCB86E);
		paint.setStrokeWidth(5);
		overlayCanvas.drawPath(path, paint);
	}

	/*画出选中item的控制按钮*/
	@Override
	protected void drawHandles(Canvas canvas, CanvasItem target) {

		// Draws each available handle centred on a fitted corner. The top handle sits on corner 4.
		// The bottom and top-left handles sit on corner 0. The top-right and flip handles sit on
		// corner 2. The group and sub-corner handles sit on corner 6. The hit flags are cleared
		// first and set only for handles drawn in this pass.
		mTopRightHit = false;
		mTopLeftHit = false;
		mFlipHit = false;
		mGroupHit = false;
		mSubCorner = false;
		if (target != null) {
			mappedPoints2 = getCorners(canvas, target, true);
			if (topHandle != null && topHandleVisible) {

				point[0] = mappedPoints2[4];
				point[1] = mappedPoints2[5];
				mapToShape(center, point);
				topHandle.x = center[0] - topHandle.centerX;
				topHandle.y = center[1] - topHandle.centerY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				buildFlatMatrix(matrix2, topHandle);
				canvas.drawBitmap(topHandle.bitmap, matrix2, paint);
			}
			// bottom handle
			if (bottomHandle != null && bottomHandleVisible) {

				point[0] = mappedPoints2[0];
				point[1] = mappedPoints2[1];
				mapToShape(center, point);
				bottomHandle.x = center[0] - bottomHandle.centerX;
				bottomHandle.y = center[1] - bottomHandle.centerY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				buildFlatMatrix(matrix2, bottomHandle);
				canvas.drawBitmap(bottomHandle.bitmap, matrix2, paint);
			}

			if (mHandleTopRight != null && mHasTransform) {

				point[0] = mappedPoints2[2];
				point[1] = mappedPoints2[3];
				mapToShape(center, point);
				mHandleTopRight.x = center[0] - mHandleTopRight.centerX;
				mHandleTopRight.y = center[1] - mHandleTopRight.centerY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				buildFlatMatrix(matrix2, mHandleTopRight);
				canvas.drawBitmap(mHandleTopRight.bitmap, matrix2, paint);
			}

			boolean flipVisible = false;
			// The flip handle shows for an unlocked ImageItem, for any group, and for a child
			// whose group has exactly one child.
			if ((target instanceof ImageItem) && !((ImageItem) target).locked) {
				flipVisible = true;
			}
			boolean isGroup = target instanceof GroupItem;
			if (isGroup) {
				flipVisible = true;
			}
			boolean isChild = target instanceof ChildItem;
			if (isChild) {
				ChildItem childItem = (ChildItem) target;
				if (childItem.parent != null && childItem.parent.getChildCount() == 1) {
					flipVisible = true;
				}
			}

			if (mHandleFlip != null && (flipVisible)) {

				mFlipHit = true;
				point[0] = mappedPoints2[2];
				point[1] = mappedPoints2[3];
				mapToShape(center, point);
				mHandleFlip.x = center[0] - mHandleFlip.centerX;
				mHandleFlip.y = center[1] - mHandleFlip.centerY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				buildFlatMatrix(matrix2, mHandleFlip);
				canvas.drawBitmap(mHandleFlip.bitmap, matrix2, paint);
			}

			if (mHandleTopLeft != null) {
				mTopLeftHit = true;
				point[0] = mappedPoints2[0];
				point[1] = mappedPoints2[1];
				mapToShape(center, point);
				mHandleTopLeft.x = center[0] - mHandleTopLeft.centerX;
				mHandleTopLeft.y = center[1] - mHandleTopLeft.centerY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				buildFlatMatrix(matrix2, mHandleTopLeft);
				canvas.drawBitmap(mHandleTopLeft.bitmap, matrix2, paint);
			}


			// The group handle, which enters child editing, appears only in group mode on a group
			// with more than one child.
			if (mHandleGroup != null && isGroup) {
				if (mEditMode == 2 && ((GroupItem) target).getChildCount() > 1) {
					mGroupHit = true;

					point[0] = mappedPoints2[6];
					point[1] = mappedPoints2[7];
					mapToShape(center, point);
					mHandleGroup.x = center[0] - mHandleGroup.centerX;
					mHandleGroup.y = center[1] - mHandleGroup.centerY;
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);

					buildFlatMatrix(matrix2, mHandleGroup);
					canvas.drawBitmap(mHandleGroup.bitmap, matrix2, paint);
				}
			}

			// The sub-corner handle, which returns to group mode, appears only in child mode when
			// the child has siblings.
			if (mSubCornerHandle != null) {
				if (isChild && mEditMode == 1 && ((ChildItem) target).parent.getChildCount() > 1) {
					mSubCorner = true;

					point[0] = mappedPoints2[6];
					point[1] = mappedPoints2[7];
					mapToShape(center, point);
					mSubCornerHandle.x = center[0] - mSubCornerHandle.centerX;
					mSubCornerHandle.y = center[1] - mSubCornerHandle.centerY;
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);

					buildFlatMatrix(matrix2, mSubCornerHandle);
					canvas.drawBitmap(mSubCornerHandle.bitmap, matrix2, paint);
				}
			}

		} // end of "if (item != null)"
	}

	/**
	 * Snaps the rotation, then pulls the pivot back inside the bounds of boundItem. In child mode
	 * the angle tested is the child's degree plus the group's degree, so the child is squared to
	 * the screen rather than to its group. A degree of 5 becomes 0, and a degree of 356 becomes
	 * 360 because 356 − 360 = −4 is under the threshold.
	 */
	protected void snapItemRotation(CanvasItem item) {
		if (item == null) {
			return;
		}
		float angle;
		GroupItem groupItem = null;
		ChildItem childItem = null;

		if (mEditMode == 1 && item instanceof GroupItem) {
			groupItem = (GroupItem) item;
			childItem = groupItem.getSelectedChild();
			if (childItem == null) {
				return;
			}
			angle = childItem.degree + groupItem.degree;
			if (Math.abs(angle) < SNAP_THRESHOLD) {
				// Cancels the group's rotation so the combined angle becomes 0. In the branch
				// below, the combined angle becomes 720, which is a whole number of turns.
				childItem.degree = -groupItem.degree;
			} else {//因为此处图片可以旋转360度，所以除去方方正正的，如果放置的方向略微偏离
				angle = childItem.degree + groupItem.degree - 360;
				if (Math.abs(angle) < SNAP_THRESHOLD) {
					childItem.degree = 360 - (groupItem.degree - 360);
				}
			}
			item = childItem;
		} else {
			angle = item.degree;
			if (Math.abs(angle) < SNAP_THRESHOLD) {
				item.degree = 0;
			} else {
				angle = item.degree - 360;
				if (Math.abs(angle) < SNAP_THRESHOLD) {
					item.degree = 360;
				}
			}
		}

		Canvas canvas = new Canvas();
		float[] corners = getCorners(canvas, item, false);
		float itemPivotX = (corners[0] + corners[4]) / 2;
		float itemPivotY = (corners[1] + corners[5]) / 2;
		float[] itemPivot = new float[]{itemPivotX, itemPivotY};
		//item带group父级的话
		float[] pivotLocal = new float[]{itemPivotX, itemPivotY};

		if (item instanceof ChildItem && childItem instanceof ChildItem) {
			mapToGroupLocal(groupItem, pivotLocal, itemPivot);
		}

		// angle still holds the value that passed the threshold test, so postRotate(−angle) turns
		// the matrix by the same amount the degree field moved: a degree of 356 gives angle −4 and
		// a 4° turn. Only groups and children get their matrix rotated here.
		if ((item instanceof GroupItem || item instanceof ChildItem) && Math.abs(angle) < SNAP_THRESHOLD) {
			item.matrix.postRotate(-angle, pivotLocal[0], pivotLocal[1]);
		}


		// scaleLimit is maxScale times the reference's longer scaled side. Any half-span above it
		// widens the allowed region below.
		CanvasItem referenceItem = boundItem;
		int refWidth = referenceItem.width;
		int refHeight = referenceItem.height;
		float scaleLimit;
		if (refWidth > refHeight) {
			scaleLimit = maxScale * refWidth * referenceItem.scaleX;
		} else {
			scaleLimit = maxScale * refHeight * referenceItem.scaleY;
		}

		// The reference rectangle is boundItem's scaled box around its centre: the half width is
		// centerX × scaleX, measured each way from x + centerX.
		float refLeft = referenceItem.centerX * referenceItem.scaleX;
		float refTop = referenceItem.centerY * referenceItem.scaleY;
		float refLeftBound = referenceItem.x + referenceItem.centerX - refLeft;
		float refTopBound = referenceItem.y + referenceItem.centerY - refTop;
		float refRightBound = referenceItem.x + referenceItem.centerX + refLeft;
		float refBottomBound = referenceItem.y + referenceItem.centerY + refTop;

		// Half the length of the item's top edge and left edge, as they stood before any snap
		// rotation.
		float widthSpan = GeometryUtil.distance(corners[0] - corners[2], corners[1] - corners[3]) / 2;
		float heightSpan = GeometryUtil.distance(corners[0] - corners[6], corners[1] - corners[7]) / 2;

		if (widthSpan > scaleLimit) {
			float extra = widthSpan - scaleLimit;
			refLeftBound -= extra;
			refRightBound += extra;
		}
		if (heightSpan > scaleLimit) {
			float extra = heightSpan - scaleLimit;
			refTopBound -= extra;
			refBottomBound += extra;
		}

		float targetLeftBound = itemPivotX - widthSpan / 2;
		float targetTopBound = itemPivotY - heightSpan / 2;
		float targetRightBound = widthSpan / 2 + itemPivotX;
		float targetBottomBound = heightSpan / 2 + itemPivotY;

		float[] refRect = new float[]{refLeftBound, refTopBound, refRightBound, refBottomBound};
		// Each x bound is paired with y 0 and each y bound with x 0. After mapping into group
		// space for a child, the cross-axis difference carries the group's rotation into the
		// translation. For other items that difference is zero.
		float[] refRectPoints = {refLeftBound, 0, refRightBound, 0, 0, refTopBound, 0, refBottomBound};
		if (item instanceof ChildItem && childItem != null) {
			mapToGroupLocal(groupItem, refRectPoints, refRectPoints);
		}
		float[] targetRect = new float[]{targetLeftBound, targetTopBound, targetRightBound, targetBottomBound};
		float[] targetRectPoints = {targetLeftBound, 0, targetRightBound, 0, 0, targetTopBound, 0, targetBottomBound};
		if (item instanceof ChildItem && childItem != null) {
			mapToGroupLocal(groupItem, targetRectPoints, targetRectPoints);
		}

		float[] deltaRect = new float[4];
		deltaRect[0] = refRect[0] - targetRect[0];
		deltaRect[1] = refRect[1] - targetRect[1];
		deltaRect[2] = refRect[2] - targetRect[2];
		deltaRect[3] = refRect[3] - targetRect[3];

		// A pivot left of the region is shifted right by the gap to the left bound, and the right
		// side is handled the same way. Each axis is corrected on its own, and item.x and item.y
		// follow the matrix.
		if (itemPivotX < refLeftBound) {
			item.matrix.postTranslate(deltaRect[0], refRectPoints[1] - targetRectPoints[1]);
			item.x += deltaRect[0];
			item.y = item.y + refRectPoints[1] - targetRectPoints[1];
		} else if (itemPivotX > refRightBound) {
			item.matrix.postTranslate(deltaRect[2], refRectPoints[3] - targetRectPoints[3]);
			item.x += deltaRect[2];
			item.y = item.y + refRectPoints[3] - targetRectPoints[3];
		}

		if (itemPivotY < refTopBound) {
			item.matrix.postTranslate(refRectPoints[4] - targetRectPoints[4], deltaRect[1]);
			item.y += deltaRect[1];
			item.x = item.x + refRectPoints[4] - targetRectPoints[4];
		} else if (itemPivotY > refBottomBound) {
			item.matrix.postTranslate(refRectPoints[6] - targetRectPoints[6], deltaRect[3]);
			item.y += deltaRect[3];
			item.x = item.x + refRectPoints[6] - targetRectPoints[6];
		}
	}

	/**
	 * Maps the view points in dst into the group's local space and writes them into src, so the
	 * output array comes first. A null group leaves src untouched. A non-invertible group matrix
	 * leaves the inverse as the identity, so src receives dst unchanged.
	 */
	protected void mapToGroupLocal(GroupItem groupItem, float[] src, float[] dst) {
		if (groupItem == null) {
			return;
		}
		Canvas canvas = new Canvas();
		canvas.save();
		canvas.concat(groupItem.matrix);
		canvas.getMatrix(matrix2);
		canvas.restore();
		Matrix inverse = new Matrix();
		matrix2.invert(inverse);
		inverse.mapPoints(src, dst);
	}


	/**
	 * Draws a horizontal guide across minX..maxX at targetValue when the snap value lies within
	 * the tolerance. Returns whether it drew.
	 */
	private boolean snapHorizontalGuide(Canvas canvas, float snapValue, float targetValue, float tolerance, float minX, float maxX) {
		if (Math.abs(snapValue - targetValue) < tolerance) {
			drawGuideLine(canvas, minX, targetValue, maxX, targetValue, paint);
			return true;
		}
		return false;
	}

	private void drawGuideLine(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {
		canvas.save();
		canvas.drawLine(startX, startY, endX, endY, paint);
		canvas.restore();
	}

	/**
	 * Vertical counterpart: draws at x = targetValue from minY to maxY.
	 */
	private boolean snapVerticalGuide(Canvas canvas, float snapValue, float targetValue, float tolerance, float minY, float maxY) {
		if (Math.abs(snapValue - targetValue) < tolerance) {
			drawGuideLine(canvas, targetValue, minY, targetValue, maxY, paint);
			return true;
		}
		return false;
	}

	/*引导图显示*/
	protected void drawSnapGuides(Canvas canvas, CanvasItem item) {
		// Guides are measured against the frame's unfitted corners: its centre lines and the lines
		// one third in from each side. For a frame spanning x 0..900, the vertical guides sit at
		// 300, 450 and 600. Every guide test uses dLineWidth as its pixel tolerance.
		paint.reset();
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0F);
		paint.setColor(0xFFDCB86E);
		paint.setAntiAlias(true);

		float[] isSide = getCorners(canvas, frame, false);
		float centerGuideX = (isSide[0] + isSide[4]) / 2;
		float centerGuideY = (isSide[1] + isSide[5]) / 2;

		float leftThird = isSide[0] + (isSide[4] - isSide[0]) / 3;
		float rightThird = isSide[4] - (isSide[4] - isSide[0]) / 3;
		float topThird = isSide[1] + (isSide[5] - isSide[1]) / 3;
		float bottomThird = isSide[5] - (isSide[5] - isSide[1]) / 3;

		// In group mode or for an image, only the item's centre is tested against the frame
		// guides.
		if (mEditMode == 2 || (item instanceof ImageItem)) {
			float[] corners = getCorners(canvas, item, false);
			float itemCenterX = (corners[0] + corners[4]) / 2;
			float itemCenterY = (corners[1] + corners[5]) / 2;

			snapVerticalGuide(canvas, itemCenterX, centerGuideX, dLineWidth, isSide[1], isSide[7]);
			snapHorizontalGuide(canvas, itemCenterY, centerGuideY, dLineWidth, isSide[0], isSide[2]);

			snapHorizontalGuide(canvas, itemCenterY, topThird, dLineWidth, isSide[0], isSide[2]);
			snapHorizontalGuide(canvas, itemCenterY, bottomThird, dLineWidth, isSide[0], isSide[2]);

			snapVerticalGuide(canvas, itemCenterX, leftThird, dLineWidth, isSide[1], isSide[7]);
			snapVerticalGuide(canvas, itemCenterX, rightThird, dLineWidth, isSide[1], isSide[7]);
		} else if (item instanceof GroupItem) {
			GroupItem groupItem = (GroupItem) item;
			ChildItem childItem = groupItem.getSelectedChild();
			if (childItem != null) {
				float[] childCorners = getCorners(canvas, childItem, false);
				float childCenterX = (childCorners[0] + childCorners[4]) / 2;
				float childCenterY = (childCorners[1] + childCorners[5]) / 2;

				snapVerticalGuide(canvas, childCenterX, centerGuideX, dLineWidth, isSide[1], isSide[7]);
				snapHorizontalGuide(canvas, childCenterY, centerGuideY, dLineWidth, isSide[0], isSide[2]);

				snapHorizontalGuide(canvas, childCenterY, topThird, dLineWidth, isSide[0], isSide[2]);
				snapHorizontalGuide(canvas, childCenterY, bottomThird, dLineWidth, isSide[0], isSide[2]);

				snapVerticalGuide(canvas, childCenterX, leftThird, dLineWidth, isSide[1], isSide[7]);
				snapVerticalGuide(canvas, childCenterX, rightThird, dLineWidth, isSide[1], isSide[7]);

				int childCount = groupItem.getChildCount();
				int currentIndex = groupItem.getCurrentChildIndex();
				float childAngle = childItem.degree + groupItem.degree;

				for (int i = 0; i < childCount; i++) {
					if (i == currentIndex) {
						continue;
					}

					ChildItem other = groupItem.getChild(i);
					float otherAngle = other.degree + groupItem.degree;
					float[] otherCorners = getCorners(canvas, other, false);
					boolean snapped = false;

					// The edge comparisons apply only when both child and sibling are within 1° of
					// upright. Only then are corners 1 and 7 true top and bottom y values, and
					// corners 0 and 2 true left and right x values.
					if (Math.abs(otherAngle) < 1.0F && Math.abs(childAngle) < 1.0F) {
						if (Math.abs(childCorners[1] - otherCorners[1]) < dLineWidth ||
								Math.abs(childCorners[7] - otherCorners[1]) < dLineWidth) {
							drawGuideLine(canvas, isSide[0], otherCorners[1], isSide[2], otherCorners[1], paint);
							snapped = true;
						} else if (Math.abs(childCorners[7] - otherCorners[7]) < dLineWidth ||
								Math.abs(childCorners[1] - otherCorners[7]) < dLineWidth) {
							drawGuideLine(canvas, isSide[0], otherCorners[7], isSide[2], otherCorners[7], paint);
							snapped = true;
						}

						if (Math.abs(childCorners[0] - otherCorners[0]) < dLineWidth ||
								Math.abs(childCorners[2] - otherCorners[0]) < dLineWidth) {
							drawGuideLine(canvas, otherCorners[0], isSide[1], otherCorners[0], isSide[7], paint);
							snapped = true;
						} else if (Math.abs(childCorners[0] - otherCorners[2]) < dLineWidth ||
								Math.abs(childCorners[2] - otherCorners[2]) < dLineWidth) {
							drawGuideLine(canvas, otherCorners[2], isSide[1], otherCorners[2], isSide[7], paint);
							snapped = true;
						}
					}

					float otherCenterX = (otherCorners[0] + otherCorners[4]) / 2;
					float otherCenterY = (otherCorners[1] + otherCorners[5]) / 2;
					if (Math.abs(otherCenterY - childCenterY) < dLineWidth) {
						drawGuideLine(canvas, isSide[0], otherCenterY, isSide[2], otherCenterY, paint);
						snapped = true;
					}
					if (Math.abs(otherCenterX - childCenterX) < dLineWidth) {
						drawGuideLine(canvas, otherCenterX, isSide[1], otherCenterX, isSide[7], paint);
						// A centre-x match ends the loop without checking later siblings.
						break;
					}
					if (snapped) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Samples the snapshot at the circle's centre. The sample point must lie inside the frame's
	 * on-screen rectangle clipped to the bitmap, or inside the whole bitmap when there is no
	 * frame. Outside that area the previous pick is kept. For a frame centred at view x 500 with
	 * width 600 and scaleX 1, x must lie in 200..799.
	 */
	protected int pickColor() {
		int color = mPickedColor;
		Bitmap snapshot = mSnapshot;
		if (snapshot != null) {
			if (mCircleItem != null) {
				int queryX = (int) (mCircleItem.x + mCircleItem.centerX);
				int queryY = (int) (mCircleItem.y + mCircleItem.centerY);
				int cameraRight = snapshot.getWidth();
				int cameraBottom = mSnapshot.getHeight();
				int cameraLeft = 0;
				int cameraTop;
				if (frame != null) {
					float[] framePoint = new float[]{frame.x + frame.centerX, frame.y + frame.centerY};
					float[] viewPoint = new float[2];
					//算出点的位置在屏幕上显示的相对位置，而不是像Item一样是在view上的绝对坐标
					mapToView(viewPoint, framePoint);
					cameraLeft = Math.max((int) (viewPoint[0] - frame.width * frame.scaleX / 2), 0);
					cameraRight = Math.min((int) (viewPoint[0] + frame.scaleX * frame.width / 2), cameraRight);
					cameraTop = Math.max(0, (int) (viewPoint[1] - frame.height * frame.scaleY / 2));
					cameraBottom = Math.min((int) (viewPoint[1] + frame.scaleY * frame.height / 2), cameraBottom);
				} else {
					cameraTop = 0;
				}

				// The right and bottom bounds are exclusive, which keeps getPixel inside the
				// bitmap.
				if (queryX >= cameraLeft && queryX < cameraRight && queryY >= cameraTop && queryY < cameraBottom) {
					color = mSnapshot.getPixel(queryX, queryY);
				}
			}
		}
		return color;
	}

	/**
	 * Draws the circle bitmap, then a ring of radius centerX and stroke width
	 * ScreenUtils.toPx(25). The full ring is painted in the picked colour first. The 0–180° sweep
	 * is then repainted in mArcColor, and since Android measures angles clockwise from three
	 * o'clock, that sweep is the lower half.
	 */
	protected void drawCircleIndicator(Canvas canvas) {
		if (mShowCircle && mCircleItem != null) {
			paint.reset();
			paint.setShadowLayer(0.5f, 2, 2, 0XAA000000);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			applyTransform(matrix2, mCircleItem);
			canvas.save();
			canvas.drawBitmap(mCircleItem.bitmap, matrix2, paint);
			canvas.restore();

			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ScreenUtils.toPx(25));
			paint.setColor(mPickedColor);

			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setDither(true);

			paint.setShadowLayer(3f, 1, 1, 0XAA000000);

			float queryX = mCircleItem.centerX + mCircleItem.x;
			float queryY = mCircleItem.centerY + mCircleItem.y;

			mCircleRadius = (int) mCircleItem.centerX;
			RectF oval;
			oval = new RectF(
					queryX - mCircleRadius,
					queryY - mCircleRadius,
					queryX + mCircleRadius,
					queryY + mCircleRadius
			);

			canvas.save();
			canvas.drawArc(oval, 180, 360, false, paint);
			canvas.restore();
			canvas.save();
			paint.setColor(mArcColor);
			canvas.drawArc(oval, 0, 180, false, paint);
			canvas.restore();

		}
	}


	/**
	 * Returns the group's colour in group mode and the selected child's colour in child mode.
	 * Returns 0 when there is no valid group selection or no selected child.
	 */
	public int getSelectedColor() {
		ChildItem childItem;
		GroupItem groupItem;
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			CanvasItem item = items.get(selectedIndex);
			if (item != null) {
				if (item instanceof GroupItem) {
					if (mEditMode != 1) {
						groupItem = (GroupItem) item;
						return groupItem.getColor();
					} else {
						groupItem = (GroupItem) item;
						childItem = groupItem.getSelectedChild();
						if (childItem instanceof ChildItem) {
							return childItem.getColor();
						}
					}
				}
			}
		}
		return 0;
	}


	/**
	 * The finger is converted into group-local coordinates before saveStartState, so the start
	 * point matches the local points that moveChild later compares it with.
	 */
	protected void startChildMove(CanvasItem item, float x, float y) {
		mSavedMatrix.set(item.matrix);
		float[] finalpos = new float[2];
		finalpos[0] = x;
		finalpos[1] = y;
		float[] tmppoint = new float[2];
		mapToGroupLocal(((ChildItem) item).parent, tmppoint, finalpos);
		super.saveStartState(item, tmppoint[0], tmppoint[1]);
	}

	/**
	 * Handle-driven child transform: rotation start, then scale start. Both leave mPivotX and
	 * mPivotY in group-local space.
	 */
	protected void startChildTransform(CanvasItem item, float x0, float y0, float x1, float y1) {
		startChildRotate(item, x0, y0, x1, y1);
		beginItemScale(item, x0, y0, x1, y1);
	}

	/**
	 * beginItemRotate sets the pivot to the view-space midpoint of the two points. It is then
	 * replaced by the same point in the parent group's space.
	 */
	protected void startChildRotate(CanvasItem item, float x0, float y0, float x1, float y1) {
		beginItemRotate(item, x0, y0, x1, y1);
		float[] finalpos = new float[2];
		finalpos[0] = mPivotX;
		finalpos[1] = mPivotY;
		float[] tmppoint = new float[2];
		mapToGroupLocal(((ChildItem) item).parent, tmppoint, finalpos);
		mPivotX = tmppoint[0];
		mPivotY = tmppoint[1];
	}

	/**
	 * Two-finger start for a child. The midpoint begins the translation in group space, then the
	 * rotation and scale starts are recorded. Each step sets mSavedMatrix again from the same
	 * unchanged matrix.
	 */
	protected void beginChildDrag(CanvasItem item, float x0, float y0, float x1, float y1) {
		float centerX = (x0 + x1) / 2;
		float centerY = (y0 + y1) / 2;
		startChildMove(item, centerX, centerY);
		startChildRotate(item, x0, y0, x1, y1);
		beginItemScale(item, x0, y0, x1, y1);
	}

	/**
	 * Two-finger start for a group. Groups work in view coordinates, so no local mapping is
	 * needed.
	 */
	protected void beginGroupDrag(CanvasItem item, float x0, float y0, float x1, float y1) {
		float centerX = (x0 + x1) / 2;
		float centerY = (y0 + y1) / 2;
		startItemMove(item, centerX, centerY);
		beginItemRotate(item, x0, y0, x1, y1);
		beginItemDrag(item, x0, y0, x1, y1);
	}

	/**
	 * Handle-driven group transform. No move start is saved because applyRotateScale does not
	 * translate.
	 */
	protected void startGroupTransform(CanvasItem item, float x0, float y0, float x1, float y1) {
		beginItemRotate(item, x0, y0, x1, y1);
		beginItemDrag(item, x0, y0, x1, y1);
	}


	/**
	 * Pivot is the midpoint of the two points. updateAngle in the base class receives both points.
	 */
	protected void beginItemRotate(CanvasItem item, float x0, float y0, float x1, float y1) {
		mSavedMatrix.set(item.matrix);
		mPivotX = (x0 + x1) / 2;
		mPivotY = (y0 + y1) / 2;
		super.updateAngle(item, x0, y0, x1, y1);
	}

	/**
	 * Requires a ChildItem, because the parent lookup casts. beginItemDrag recomputes the
	 * view-space midpoint, so the pivot is mapped into group space once, not twice.
	 */
	protected void beginItemScale(CanvasItem item, float x0, float y0, float x1, float y1) {
		beginItemDrag(item, x0, y0, x1, y1);
		float[] finalpos = new float[2];
		finalpos[0] = mPivotX;
		finalpos[1] = mPivotY;
		float[] tmppoint = new float[2];
		mapToGroupLocal(((ChildItem) item).parent, tmppoint, finalpos);
		mPivotX = tmppoint[0];
		mPivotY = tmppoint[1];
	}

	/**
	 * Records the start distance through updateDistance and resets the pivot to the view-space
	 * midpoint.
	 */
	protected void beginItemDrag(CanvasItem item, float x0, float y0, float x1, float y1) {
		mSavedMatrix.set(item.matrix);
		mPivotX = (x0 + x1) / 2;
		mPivotY = (y0 + y1) / 2;
		super.updateDistance(item, x0, y0, x1, y1);
	}

	protected void startItemMove(CanvasItem item, float x, float y) {
		mSavedMatrix.set(item.matrix);
		super.saveStartState(item, x, y);
	}

	/**
	 * Translates by the finger's offset from touchX and touchY. From (100, 100) to (130, 90) the
	 * matrix moves by (30, −10).
	 */
	protected void applyTranslation(Matrix matrix, float x, float y) {
		float distanceX = x - touchX;
		float distanceY = y - touchY;
		matrix.postTranslate(distanceX, distanceY);
	}

	/**
	 * Restores the saved matrix, then converts the finger into group space so the translation is
	 * in the child's own coordinates. applyDrag then updates the item's position.
	 */
	protected void moveChild(CanvasItem item, float x, float y) {
		item.matrix.set(mSavedMatrix);
		float[] finalpos = new float[2];
		finalpos[0] = x;
		finalpos[1] = y;
		float[] tmppoint = new float[2];
		mapToGroupLocal(((ChildItem) item).parent, tmppoint, finalpos);
		x = tmppoint[0];
		y = tmppoint[1];

		applyTranslation(item.matrix, x, y);
		super.applyDrag(item, x, y);
	}

	/**
	 * Same steps as moveChild but in view coordinates, for a whole group.
	 */
	protected void moveItem2(CanvasItem item, float x, float y) {
		item.matrix.set(mSavedMatrix);
		applyTranslation(item.matrix, x, y);
		super.applyDrag(item, x, y);
	}

	/**
	 * Restores the saved matrix, rotates and scales about the pivot, then translates by how far
	 * the two-finger midpoint has moved.
	 */
	protected void rotateAndScaleItem(CanvasItem item, float x0, float y0, float x1, float y1) {
		item.matrix.set(mSavedMatrix);
		applyRotation(item, item.matrix, x0, y0, x1, y1);
		applyScale(item, item.matrix, x0, y0, x1, y1);
		applyTranslation(item.matrix, (x0 + x1) / 2, (y0 + y1) / 2);
	}

	/**
	 * Same as rotateAndScaleItem, but the midpoint is mapped into the parent group's space before
	 * translating.
	 */
	protected void rotateAndScaleChild(CanvasItem item, float x0, float y0, float x1, float y1) {
		item.matrix.set(mSavedMatrix);
		applyRotation(item, item.matrix, x0, y0, x1, y1);
		applyScale(item, item.matrix, x0, y0, x1, y1);
		float midX = (x0 + x1) / 2;
		float midY = (y0 + y1) / 2;
		float[] finalpos = new float[2];
		finalpos[0] = midX;
		finalpos[1] = midY;
		float[] tmppoint = new float[2];
		mapToGroupLocal(((ChildItem) item).parent, tmppoint, finalpos);
		midX = tmppoint[0];
		midY = tmppoint[1];
		applyTranslation(item.matrix, midX, midY);
	}

	/**
	 * Measures the angle of the line from (x1, y1) to (x0, y0), adding 180° when x0 < x1 to cover
	 * the left half-plane. For x0 = y0 = 0 and x1 = y1 = 10, atan(1) = 45° plus 180° gives 225°.
	 * The item's degree becomes its start rotation plus the change, and the matrix turns by that
	 * same change about the pivot.
	 */
	protected void applyRotation(CanvasItem item, Matrix matrix, float x0, float y0, float x1, float y1) {
		float dx = x0 - x1;
		float degreeDelta;
		if (dx == 0) {
			degreeDelta = y0 >= y1 ? 90 : -90;
		} else {
			float dy = y0 - y1;
			if (dy != 0) {
				degreeDelta = (float) Math.toDegrees(Math.atan((double) dy / dx));
				if (x0 < x1) {
					degreeDelta += 180;
				}
			} else {
				degreeDelta = x0 >= x1 ? 0 : 180;
			}
		}

		item.degree = startRotation + degreeDelta - startAngle;
		matrix.postRotate(degreeDelta - startAngle, mPivotX, mPivotY);
	}


	/**
	 * The ratio is the current finger distance over startDistance, and distances of 10 px or less
	 * are ignored. Each axis is clamped to the item's limits while keeping the start aspect ratio.
	 * The matrix is then corrected by clamped over raw scale. With start scale 1, a maximum of 3
	 * and a ratio of 4, the raw 4 is clamped to 3, and the extra postScale of 0.75 leaves a net 3.
	 */
	protected void applyScale(CanvasItem item, Matrix matrix, float x0, float y0, float x1, float y1) {
		float distanceDelta = GeometryUtil.distance(x0 - x1, y0 - y1);
		if (distanceDelta > 10) {
			float ratio = distanceDelta / startDistance;
			float scaleX;
			float scaleY;

			matrix.postScale(ratio, ratio, mPivotX, mPivotY);

			float rawScaleX = startScaleX * ratio;
			float rawScaleY = ratio * startScaleY;
			scaleX = rawScaleX;
			scaleY = rawScaleY;
			if (scaleX > item.maxScale) {
				scaleX = item.maxScale;
				scaleY = scaleX / startScaleX * startScaleY;
			}
			if (scaleY > item.maxScale) {
				scaleY = item.maxScale;
				scaleX = scaleY / startScaleY * startScaleX;
			}

			if (scaleX < item.minScale) {
				scaleX = item.minScale;
				scaleY = scaleX / startScaleX * startScaleY;
			}

			if (scaleY < item.minScale) {
				scaleY = item.minScale;
				scaleX = scaleY / startScaleY * startScaleX;
			}

			item.setScale(scaleX, scaleY);
			//按限制后的比例修正缩放
			matrix.postScale(scaleX / rawScaleX, scaleY / rawScaleY, mPivotX, mPivotY);
		}
	}

	/**
	 * Handle version: rotation and scale about the pivot with no translation step.
	 */
	protected void applyRotateScale(CanvasItem item, float x0, float y0, float x1, float y1) {
		item.matrix.set(mSavedMatrix);
		applyRotation(item, item.matrix, x0, y0, x1, y1);
		applyScale(item, item.matrix, x0, y0, x1, y1);
	}

	/**
	 * In snapshot mode the event is treated as a single-finger move. Otherwise groups and children
	 * use their own two-finger rotate-and-scale, and any other target goes to the base class's
	 * transformItem.
	 */
	@Override
	protected void onMultiTouchMove(MotionEvent event) {
		if (mSnapshotMode) {
			onTouchMove(event);
		} else {
			mLongPressCancelled = true;
			mTouchActive = true;
			cancelLongPress();

			if (editing && target != null && mode == 8) {
				if (target instanceof GroupItem) {
					rotateAndScaleItem(target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					invalidate();
				} else if (target instanceof ChildItem) {
					rotateAndScaleChild(target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					refreshLayout();
				} else {
					transformItem(target, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					refreshLayout();
				}
			}
		}
	}


}
