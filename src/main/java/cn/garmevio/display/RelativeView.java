/*
 * Positions canvas items relative to an anchor item, anchorShape, whose position and scale define
 * a frame inside the view. mapToView converts item coordinates to view coordinates by scaling
 * about the anchor's centre and then shifting by the anchor's x and y; mapToShape undoes that.
 * beginTouch, applyTransform and buildFlatMatrix each map the item's centre into the view first,
 * then translate, scale and rotate around that mapped point. Every method here reads anchorShape,
 * so it has to be set before any of them runs.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Matrix;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.graphics.Shape;

public abstract class RelativeView extends BaseViewV3
{
	/**
	 * Item whose x, y, centre and scale every mapping in this class reads.
	 */
	public CanvasItem anchorShape;
	public CanvasItem shape;
	protected CanvasItem pendingShape;



	// Maps item coordinates into view coordinates through anchorShape's offset and scale
	protected void mapToView(float[] toPoints, float[] fromPoints)
	{
		// Rounding down to an even count skips a trailing unpaired value. For example, with anchor
		// centerX 50, scaleX 2 and x 10, a point at 60 maps to (60-50)*2+10+50 = 80.
		int len = (fromPoints.length / 2) * 2;
		for (int i = 0; i < len; i += 2)
		{
			toPoints[i] = (fromPoints[i] - anchorShape.centerX) * anchorShape.scaleX + anchorShape.x + anchorShape.centerX;
			toPoints[i + 1] = (fromPoints[i + 1] - anchorShape.centerY) * anchorShape.scaleY + anchorShape.y + anchorShape.centerY;
		}
	}





	/**
	 * Builds the same view matrix as applyTransform, minus the flip, so it can find where the
	 * item's local point (width, 0) lands in the view.
	 */
	protected void beginTouch(CanvasItem shape, float x, float y)
	{
		Matrix m = new Matrix();
		{
			float[] pts = new float[] {shape.x + shape.centerX, shape.y + shape.centerY};
			float[] ptsv = new float[] {pts[0], pts[1]};
			mapToView(ptsv, pts);
			m.postTranslate(ptsv[0] - shape.centerX, ptsv[1] - shape.centerY);
			m.postScale(shape.scaleX * anchorShape.scaleX, shape.scaleY * anchorShape.scaleY, ptsv[0], ptsv[1]);
			m.postRotate(shape.degree, ptsv[0], ptsv[1]);
			rawPoints[0] = shape.width;
			rawPoints[1] = 0;
			m.mapPoints(mappedPoints, rawPoints);
			// touchX and touchY hold the offset from the finger to that mapped corner, not to the
			// item's origin.
			this.touchX = mappedPoints[0] - x;
			this.touchY = mappedPoints[1] - y;
		}
		if (this.matrix == null)
			this.matrix = new Matrix();
		this.matrix.reset();
		// Inverting gives a view-to-item mapping. The post-scale then reapplies the item's own
		// scale about its centre.
		m.invert(this.matrix);
		this.matrix.postScale(shape.scaleX, shape.scaleY, shape.centerX, shape.centerY);
		// These start scales are the reference for later scaling in this gesture.
		startScaleX = shape.scaleX;
		startScaleY = shape.scaleY;
	}





	protected void applyPinch(CanvasItem shape, float x, float y, float x2, float y2)
	{
		saveStartState(shape, (x + x2) / 2, (y + y2) / 2);
		updateDistance(shape, x, y, x2, y2);
	}





	protected void applyDrag(CanvasItem shape, float x, float y)
	{
		// The finger offset is used as is here, whereas moveItem divides it by the anchor scale.
		shape.x = x - this.touchX + this.startX;
		shape.y = y - this.touchY + this.startY;
	}





	protected void applyPinchDrag(CanvasItem shape, float x, float y, float x2, float y2)
	{
		applyDrag(shape, (x + x2) / 2, (y + y2) / 2);
		scaleItem(shape, x, y, x2, y2);
	}





	@Override
	protected void applyTransform(Matrix toMatrix, CanvasItem shape)
	{
		float[] pts = new float[] {shape.x + shape.centerX, shape.y + shape.centerY};
		float[] ptsv = new float[] {pts[0], pts[1]};
		mapToView(ptsv, pts);
		toMatrix.reset();
		// The flip is set before the translations, so mirroring happens in the item's local space.
		// Vertical maps y to height-y and horizontal maps x to width-x.
		if (shape.flip == Shape.Flip.VERTICAL)
			toMatrix.setValues(new float[] {1, 0, 0, 0, -1, shape.height, 0, 0, 1});
		else if (shape.flip == Shape.Flip.HORIZONTAL)
			toMatrix.setValues(new float[] {-1, 0, shape.width, 0, 1, 0, 0, 0, 1});
		toMatrix.postTranslate(ptsv[0] - shape.centerX, ptsv[1] - shape.centerY);
		// Item scale and anchor scale are combined, so the item grows with the anchor's zoom.
		toMatrix.postScale(shape.scaleX * anchorShape.scaleX, shape.scaleY * anchorShape.scaleY, ptsv[0], ptsv[1]);
		toMatrix.postRotate(shape.degree, ptsv[0], ptsv[1]);
	}





	@Override
	protected void moveItem(CanvasItem shape, float x, float y)
	{
		// Dividing by the anchor scale turns finger pixels into anchor units. At scaleX 2, a
		// 20-pixel offset moves x by 10.
		shape.x = (x - this.touchX) / anchorShape.scaleX + this.startX;
		shape.y = (y - this.touchY) / anchorShape.scaleY + this.startY;
	}





	// Inverse of mapToView
	protected void mapToShape(float[] toPoints, float[] fromPoints)
	{
		// With the same anchor as in mapToView, the view point 80 becomes (80-10-50)/2+50 = 60.
		int len = (fromPoints.length / 2) * 2;
		for (int i = 0; i < len; i += 2)
		{
			toPoints[i] = (fromPoints[i] - anchorShape.x - anchorShape.centerX) / anchorShape.scaleX + anchorShape.centerX;
			toPoints[i + 1] = (fromPoints[i + 1] - anchorShape.y - anchorShape.centerY) / anchorShape.scaleY + anchorShape.centerY;
		}
	}



	/**
	 * Matches applyTransform except that it scales by the item's scale alone. The position still
	 * goes through the anchor, but the anchor's zoom is left out.
	 */
	protected void buildFlatMatrix(Matrix m, CanvasItem shape)
	{
		float[] pts = new float[] {shape.x + shape.centerX, shape.y + shape.centerY};
		float[] ptsv = new float[] {pts[0], pts[1]};
		mapToView(ptsv, pts);
		m.reset();
		if (shape.flip == Shape.Flip.VERTICAL)
			m.setValues(new float[] {1, 0, 0, 0, -1, shape.height, 0, 0, 1});
		else if (shape.flip == Shape.Flip.HORIZONTAL)
			m.setValues(new float[] {-1, 0, shape.width, 0, 1, 0, 0, 0, 1});
		m.postTranslate(ptsv[0] - shape.centerX, ptsv[1] - shape.centerY);
		m.postScale(shape.scaleX, shape.scaleY, ptsv[0], ptsv[1]);
		m.postRotate(shape.degree, ptsv[0], ptsv[1]);
	}

	protected RelativeView()
	{
		// Passes a null context to the base class.
		super(null);
	}

	public RelativeView(Context context)
	{
		super(context);
	}
}
