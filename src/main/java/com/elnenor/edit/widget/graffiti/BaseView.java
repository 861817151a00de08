/*
 * Abstract base for a touch-driven view that holds several bitmap layers, each a bitmap paired
 * with a Matrix. onTouchEvent stores each gesture phase's coordinates in shared fields, passes the
 * event to the abstract hooks a subclass supplies, then calls updateState, which refreshes the
 * cached view size and copies the base layer's matrix into displayMatrix. A move is done by saving
 * a layer's matrix and an anchor with beginTransform, then rebuilding the matrix from that copy
 * plus the offset from the anchor with translateLayer, so beginTransform must run first.
 * computeAngle and computeDistance leave their results in the angle and distance fields.
 */
package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import util2.GeometryUtil;
import util2.ScreenUtils;

/**
 * BaseView: 具备多层绘制和操控功能的自定义View基类
 */
public abstract class BaseView extends View {
	/**
	 * Snapshot taken in beginTransform; translateLayer restarts from it each time, so repeated
	 * moves do not accumulate.
	 */
	protected Matrix baseMatrix = new Matrix();
	protected Matrix displayMatrix = new Matrix();
	// 图层基类（用于完成对应的功能）
	public static class LayerState {
		public Bitmap bitmap;
		public Matrix matrix = new Matrix();
	}

	/**
	 * currentState starts as a layer of its own; setLocked(true) makes it the same object as
	 * tempState.
	 */
	protected LayerState baseState, imageState, maskState, currentState, tempState;
	protected Paint paint;
	protected float moveX, moveY, downX, downY, upX, upY;
	protected float angle, distance, firstX, firstY, secondX, secondY, anchorX, anchorY;
	protected boolean touched = false;
	protected int viewWidth, viewHeight;
	protected boolean locked = false;
	protected float maxScale = 20;
	protected float zoomStep = 0.5f;
	protected boolean cancelled = false;

	public BaseView(Context context) {
		super(context);
		ScreenUtils.init(context);
		initStates();
	}

	/** 初始化图层状态 */
	protected void initStates() {
		baseState = new LayerState();
		imageState = new LayerState();
		maskState = new LayerState();
		currentState = new LayerState();
		tempState = new LayerState();
		paint = new Paint();
	}

	/** 设置图片缩放的锚点 */
	protected void setAnchor(float x, float y) {
		this.anchorX = x;
		this.anchorY = y;
	}

	/** 记录原场景状态，用于缩放/平移 */
	protected void beginTransform(LayerState state, float x, float y) {
		baseMatrix.set(state.matrix);
		setAnchor(x, y);
	}

	/**
	 * Stores in angle the direction from the second point to the first in degrees, from -90 up to
	 * below 270. Equal x or equal y is handled separately, so atan never divides by zero. Example:
	 * (0,0) against (1,1) gives atan(1) = 45, plus 180 because x1 < x2, so 225.
	 */
	protected void computeAngle(float x1, float y1, float x2, float y2) {
		if (x1 - x2 == 0) {
			if (y1 >= y2) {
				angle = 90;
			} else {
				angle = -90;
			}
		} else if (y1 - y2 == 0) {
			angle = 0;
			if (x1 < x2) {
				angle = 180;
			}
		} else {
			angle = (float) Math.toDegrees(Math.atan(((double) (y1 - y2)) / (x1 - x2)));
			if (x1 < x2) {
				angle += 180;
			}
		}
	}

	public Bitmap getImage() {
		return imageState.bitmap;
	}

	public float getImgHeight() {
		float[] matrixFloat = new float[9];
		imageState.matrix.getValues(matrixFloat);
		// Displayed height is the bitmap height times the matrix's vertical scale, so an image
		// must already be set.
		return imageState.bitmap.getHeight() * matrixFloat[Matrix.MSCALE_Y];
	}

	protected void computeDistance(float x1, float y1, float x2, float y2) {
		distance = GeometryUtil.distance(x1 - x2, y1 - y2);
	}

	public void setLocked(boolean lock) {
		if (lock) {
			// While locked, onTouchEvent returns false and the view consumes no touches. Unlocking
			// leaves currentState pointing at tempState.
			currentState = tempState;
			locked = true;
		} else {
			locked = false;
		}
	}

	public void setControlCallback(RenderHelper helper) {
	}

	/** 释放所有图层的Bitmap引用 */
	public void recycleStates() {
		if (imageState != null && imageState.bitmap != null && !imageState.bitmap.isRecycled()) {
			// Drops the layer's bitmap and matrix references without calling recycle. This happens
			// only when the bitmap is present and not yet recycled.
			imageState.matrix = null;
			imageState.bitmap = null;
		}
		if (maskState != null && maskState.bitmap != null && !maskState.bitmap.isRecycled()) {
			maskState.matrix = null;
			maskState.bitmap = null;
		}
		if (currentState != null && currentState.bitmap != null && !currentState.bitmap.isRecycled()) {
			currentState.matrix = null;
			currentState.bitmap = null;
		}
	}

	// --------------------------------------------------------
	// =>各场景矩阵变换
	// --------------------------------------------------------
	/** 在矩阵中添加位移变换 */
	protected void translateMatrix(Matrix matrix, float posx, float posy) {
		// The shift is measured from the anchor: an anchor of (100,100) and a finger at (130,90)
		// move the matrix by (30,-10).
		matrix.postTranslate(posx - anchorX, posy - anchorY);
	}

	/** 在图层中添加位移变换 */
	protected void translateLayer(LayerState layer, float posx, float posy) {
		layer.matrix.set(baseMatrix);
		translateMatrix(layer.matrix, posx, posy);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		setViewSize(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return false;
		}
		// Masking strips the pointer index, so secondary pointer down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				cancelled = false;
				downX = event.getX();
				downY = event.getY();
				touched = true;
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					onMultiTouchMove(event);
				} else {
					moveX = event.getX();
					moveY = event.getY();
					onTouchMove(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				onTouchUp(event);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				cancelled = true;
				// A cancelled gesture with two or more pointers ends through onMultiTouchEnd, and
				// one with one pointer through onTouchUp. cancelled is set first so those hooks
				// can tell it apart from a normal release.
				if (event.getPointerCount() >= 2) {
					onMultiTouchEnd(event);
				} else if (event.getPointerCount() == 1){
					onTouchUp(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only the first two pointers, indices 0 and 1, are recorded for two-finger
				// gestures.
				firstX = event.getX(0);
				firstY = event.getY(0);
				secondX = event.getX(1);
				secondY = event.getY(1);
				touched = true;
				onSecondPointerDown(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onMultiTouchEnd(event);
				break;
		}
		// Runs after every unlocked event, including actions the switch does not handle.
		updateState();
		return true;
	}

	protected LayerState getActiveLayer(float... params) {
		return imageState;
	}

	protected void updateState() {
		if (touched == false){
			touched = true;
		}
		viewWidth = getWidth();
		viewHeight = getHeight();

		if (touched) {
			displayMatrix.set(baseState.matrix);
		}
	}

	public void setImage(Bitmap bitmap) {
		// A null or recycled bitmap keeps the previous image, but the view is still invalidated.
		if (bitmap != null && !bitmap.isRecycled()){
			imageState.bitmap =  bitmap;
		}
		invalidate();
	}

	// 控制回调
	public interface RenderHelper {

	}

	protected abstract void setViewSize(int w, int h);

	protected abstract void onSecondPointerDown(MotionEvent event);

	protected abstract void onTouchDown(MotionEvent event);

	protected abstract void onTouchMove(MotionEvent event);

	protected abstract void onMultiTouchMove(MotionEvent event);

	protected abstract void onTouchUp(MotionEvent event);

	protected abstract void onMultiTouchEnd(MotionEvent event);

}
