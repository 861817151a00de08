/*
 * Draws a floating copy of the dragged item above the content. At drag start the dragged view is
 * rendered into a bitmap that is shown in a centred ImageView, and the real view is hidden. A
 * posted runnable then repositions the copy every 10 ms from the dragged view's screen position
 * and scale. onDragEnd stops it, hides the copy and, unless the drop landed in the
 * subclass-defined zone, shows the original again. The list comes through the constructor or
 * setDragRecycleView, and both register this container as its drag callback.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import util2.ScreenUtils;

public abstract class DragRecycleViewContainer2 extends FrameLayout implements DragRecycleView.DragCallBack {

	protected DragRecycleView dragRecycleView;
	protected View dragView;
	protected ImageView floatImage;
	protected Handler handler;

	public DragRecycleViewContainer2(@NonNull final Context context) {
		this(context, null);
	}

	/**
	 * initView runs before the list is stored and creates the Handler, so construction must happen
	 * on a thread with a Looper, normally the UI thread.
	 */
	public DragRecycleViewContainer2(final Context context, final DragRecycleView dragRecycleView) {
		super(context);
		initView();
		this.dragRecycleView = dragRecycleView;
		if (this.dragRecycleView != null) this.dragRecycleView.setDragCallBack(this);
	}

	@Override
	public void onDragStart(final View floatImage, final AbsDragAdapter.ItemInfo info, final int x, final int y) {
		dragView = floatImage;
		// The dragged view must already have non-zero width and height, because
		// Bitmap.createBitmap rejects zero sizes.
		final Bitmap bitmap = Bitmap.createBitmap(floatImage.getWidth(), floatImage.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		floatImage.draw(canvas);
		this.floatImage.setImageBitmap(bitmap);
		// The copy is positioned before it becomes visible, so it appears over the original rather
		// than at the centre.
		moveFloatImage(floatImage);
		this.floatImage.setVisibility(VISIBLE);
		floatImage.setVisibility(INVISIBLE);
		handler.post(followRunnable);
	}

	@Override
	public boolean isDropZone(final AbsDragAdapter.ItemInfo info, final int x, final int y) {
		return isDraggable(info) && isValidPosition(x, y);
	}

	@Override
	public void onDragEnd(final View floatImage, final AbsDragAdapter.ItemInfo info, final int x, final int y) {
		handler.removeCallbacks(followRunnable);
		// Outside a drop zone the original reappears; inside, it stays hidden.
		if (!isDropZone(info, x, y)) floatImage.setVisibility(VISIBLE);
		this.floatImage.setVisibility(GONE);
		dragView = null;
	}

	@Override
	public void onDragMove(final View floatImage, final AbsDragAdapter.ItemInfo info, final int x, final int y) {

	}

	protected void initView() {
		handler = new Handler();
		offsetX = ScreenUtils.screenWidth / 2;
		offsetY = ScreenUtils.screenHeight / 2;

		floatImage = new ImageView(getContext());
		floatImage.setVisibility(INVISIBLE);
		final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = android.view.Gravity.CENTER;
		addView(floatImage, params);
	}

	/**
	 * Reschedules itself only while dragView is set, so clearing it in onDragEnd stops the loop
	 * even when a run is already queued.
	 */
	protected Runnable followRunnable = new Runnable() {
		@Override
		public void run() {
			if (dragView != null) {
				moveFloatImage(dragView);
				handler.postDelayed(followRunnable, 10);
			}
		}
	};

	protected void moveFloatImage(View imageView) {
		if (imageView != null) {
			int[] location = new int[2];
			imageView.getLocationOnScreen(location);
			// centre of the scaled view on screen
			int x = (int) (location[0] + (imageView.getWidth() * imageView.getScaleX() + 0.5f) / 2f);
			int y = (int) (location[1] + (imageView.getHeight() * imageView.getScaleY() + 0.5f) / 2f);
			floatImage.setTranslationX(x - offsetX);
			floatImage.setTranslationY(y - offsetY);
			floatImage.setScaleX(imageView.getScaleX());
			floatImage.setScaleY(imageView.getScaleY());
		}
	}

	/**
	 * Half the screen size, set in initView; moveFloatImage subtracts it because the copy rests at
	 * the container centre.
	 */
	protected int offsetX;
	protected int offsetY;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int width = ScreenUtils.screenWidth;
	}

	public abstract boolean isValidPosition(int x, int y);

	public abstract boolean isDraggable(AbsDragAdapter.ItemInfo info);

	public void setDragRecycleView(DragRecycleView dragRecycleView) {
		this.dragRecycleView = dragRecycleView;
		if (this.dragRecycleView != null) {
			this.dragRecycleView.setDragCallBack(this);
		}
	}

}
