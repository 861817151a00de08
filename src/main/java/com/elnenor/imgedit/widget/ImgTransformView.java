/*
 * A BaseCoreView subclass that draws, selects and controls several item types: LayerGroup and
 * ShapeExeGroup groups, ShapeExeBase bitmap layers and GraffitiItem strokes. Anything else is
 * handed to the base class. Four corner buttons are configured. Delete and scale are always shown;
 * flip and edit are shown only for group items, depending on whether they contain text. Button
 * taps and layer hits go to OnTransformListener. Hit testing cycles through overlapping items on
 * repeated taps. A ShapeExeBase added to a non-empty list goes to index 0, replacing any
 * ShapeExeBase already there.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.edit.widget.graffiti.GraffitiItem;
import com.elnenor.edit.widget.text.transofrm.BaseCoreView;
import com.elnenor.imgedit.utils.GraffitiDrawHelper;
import com.elnenor.mancameramini.R;

import shape.ShapeExeBase;

import layergroup.LayerGroup;
import layergroup.ShapeExeGroup;

import java.util.ArrayList;
import java.util.List;

public class ImgTransformView extends BaseCoreView {
    public static boolean sEnabled;
    /**
     * A typed copy of the callback that is also passed to the base class, kept so the
     * subclass-only methods (edit, hit, delete, flip) can be called without casting.
     */
    private OnTransformListener controlCallback;

    public interface OnTransformListener extends BaseCoreView.ControlCallBack {
        void onEditRequested(CanvasItem item);// 编辑/重编辑回调

        void onPendantHit(int pendantIndex);// 命中素材/图层后的回调

        void onDeleteRequested(CanvasItem item); // 删除回调

        void onFlipRequested(CanvasItem item);  // 镜像回调
    }

    public ImgTransformView(Context context) {
        this(context, null);
    }

    public ImgTransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // =================================== Drawing ===================================

    private void drawSelectedPendant(Canvas canvas, LayerGroup item) {
        // save and restore keep the matrix applied for this item from affecting items drawn later.
        // The matrix is refreshed from the item's current transform before anything is drawn.
        canvas.save();
        updateItemMatrix(item.matrix, item);
        // The extra visibility drawing and the hint text inside the selection rect happen only for
        // the currently selected item. drawAll runs for every item.
        if (item == curPendant) {
            item.drawIfVisible(canvas);
            item.drawHintText(canvas, getShapeRect(item, ShapeRectType.RECT_SELECT));
        }
        item.drawAll(canvas);
        canvas.restore();
    }

    private void drawBitmapLayer(Canvas canvas, ShapeExeBase img) {
        if (img.bitmap != null) {
            // The shared paint is reset on every call, so an antialias, alpha or xfermode setting
            // from an earlier layer cannot carry over.
            tempPaint.reset();
            tempPaint.setAntiAlias(true);
            tempPaint.setFilterBitmap(true);

            // Item alpha is scaled with 120 as full opacity. For example, alpha 60 gives 0.5,
            // which becomes paint alpha 127, and alpha 120 gives 255.
            float alpha = img.alpha / 120.0f;
            tempPaint.setAlpha((int) (alpha * 255));
            PorterDuffXfermode xfermodemode = new PorterDuffXfermode(img.blendMode);
            tempPaint.setXfermode(xfermodemode);

            updateItemMatrix(img.matrix, img);
            canvas.drawBitmap(img.bitmap, img.matrix, tempPaint);
        }
    }

    @Override
    protected void drawPendant(Canvas canvas, CanvasItem item) {
        // The branches are checked in order and the first matching type wins. For ShapeExeGroup,
        // only the selected item draws in its selected state.
        if (item instanceof LayerGroup) {
            drawSelectedPendant(canvas, (LayerGroup) item);

        } else if (item instanceof ShapeExeGroup) {
            updateItemMatrix(item.matrix, item);
            ShapeExeGroup group = (ShapeExeGroup) item;
            group.drawContent(canvas, item == curPendant);
        } else if (item instanceof ShapeExeBase) {
            drawBitmapLayer(canvas, (ShapeExeBase) item);
        } else if (item instanceof GraffitiItem) {
            GraffitiDrawHelper.drawGraffiti(canvas, (GraffitiItem) item, this);
        } else {
            super.drawPendant(canvas, item);
        }
    }

    @Override
    protected void onDrawGuide(Canvas canvas) {
        // 不绘制线
        if (curPendant instanceof ShapeExeBase) return;
        super.onDrawGuide(canvas);
    }

    // ================================== Overlay Drawing ==================================

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        // Visibility is reset on every overlay draw. Delete and scale are always shown, flip and
        // edit start hidden, and only group items turn one of them on: flip when the group has no
        // text, edit when it has text. Other item types get delete and scale only.
        setBtnVisible(leftTopBtn, true); // 删除按钮
        setBtnVisible(rightBottomBtn, true); // 缩放按钮

        setBtnVisible(leftBottomBtn, false); // 镜像按钮
        setBtnVisible(rightTopBtn, false); // 编辑按钮

        if (curPendant instanceof LayerGroup) {
            LayerGroup item = (LayerGroup) curPendant;
            if (!item.hasTexts()) {
                setBtnVisible(leftBottomBtn, true);
            } else {
                setBtnVisible(rightTopBtn, true);
            }
        } else if (curPendant instanceof ShapeExeGroup) {
            ShapeExeGroup item = (ShapeExeGroup) curPendant;
            if (!item.hasTexts()) {
                setBtnVisible(leftBottomBtn, true);
            } else {
                setBtnVisible(rightTopBtn, true);
            }
        }

        super.onDrawOverlay(canvas);
    }

    // ================================ Touch Events ================================

    @Override
    protected void onPendantTouchUp(boolean touchedPendant) {
        // Runs only when the release did not land on a pendant. It then hit-tests the layers
        // inside the current group at the touch-down point, and -1 from hitTestLayer means no
        // layer was hit, so no callback is made.
        if (!touchedPendant) {
            int hitLayerIndex = -1;
            if (curPendant instanceof LayerGroup) {
                hitLayerIndex = ((LayerGroup) curPendant).hitTestLayer(downX, downY);
            } else if (curPendant instanceof ShapeExeGroup) {
                hitLayerIndex = ((ShapeExeGroup) curPendant).hitTestLayer(downX, downY);
            }
            if (hitLayerIndex != -1 && controlCallback != null) {
                controlCallback.onPendantHit(hitLayerIndex);
            }
        }
    }

    @Override
    protected int findPendantIndex(float x, float y) {
        // Candidates are collected from the highest index down. A ShapeExeBase counts only if
        // nothing has been collected before it, so an image layer is selectable only when no item
        // above it contains the point.
        List<Integer> selectPendants = new ArrayList<>();
        for (int i = pendantList.size() - 1; i >= 0; i--) {
            CanvasItem pendant = pendantList.get(i);
            if (isInsidePendant(pendant, x, y)) {
                if (pendant instanceof ShapeExeBase) {// 图片
                    if (selectPendants.size() == 0) {
                        selectPendants.add(i);
                    }
                } else {
                    selectPendants.add(i);
                }
            }
        }

        if (selectPendants.size() > 0) {
            // If the current selection is among the candidates, the next one down is returned;
            // otherwise the topmost one is. Example: hits [5, 3, 1] with selIndex 3 returns 1.
            // With selIndex 1, the last candidate, no match is found and 5 is returned, so
            // repeated taps cycle.
            int result = selectPendants.get(0);
            for (int i = 0; i < selectPendants.size() - 1; i++) {
                if (selectPendants.get(i) == selIndex) {
                    return selectPendants.get(i + 1);
                }
            }
            return result;
        }
        return -1;
    }

    @Override
    protected void onPendantAction(CanvasItem pendant, int action) {
        if (pendant == rightBottomBtn) {
            if (action == MotionEvent.ACTION_DOWN) {
                // On DOWN, the item's centre (its position plus its centre offset) is stored in
                // scaleCenterX and scaleCenterY, and later MOVE events rotate and scale around
                // that fixed point. curPendant must be non-null here because item.x is read
                // directly.
                CanvasItem item = curPendant;
                initRotateScale(item, scaleCenterX = item.x + item.centerX, scaleCenterY = item.y + item.centerY, downX, downY);
            } else if (action == MotionEvent.ACTION_MOVE) {
                rotateAndScale(curPendant, scaleCenterX, scaleCenterY, moveX, moveY);
            }
        } else if (pendant == leftTopBtn) {// 点击删除按钮

            // Delete, edit and flip act only on ACTION_UP, and only when both a callback and a
            // current item exist; DOWN and MOVE on these buttons do nothing.
            if (action == MotionEvent.ACTION_UP) {
                if (controlCallback != null && curPendant != null) {
                    controlCallback.onDeleteRequested(curPendant);
                }
            }

        } else if (pendant == rightTopBtn) {// 点击编辑按钮
            if (action == MotionEvent.ACTION_UP) {
                if (controlCallback != null && curPendant != null) {
                    controlCallback.onEditRequested(curPendant);
                }
            }
        } else if (pendant == leftBottomBtn) {// 点击镜像按钮
            if (action == MotionEvent.ACTION_UP) {
                if (controlCallback != null && curPendant != null) {
                    controlCallback.onFlipRequested(curPendant);
                }
            }
        }
    }

    @Override
    protected void configureButtons() {
        // The base setup runs first so these four drawables take the place of whatever it assigns.
        super.configureButtons();

        setRightBottomBtn(R.drawable.photofactory_pendant_scale_btn);
        setLeftTopBtn(R.drawable.photofactory_pendant_del_btn);
        setRightTopBtn(R.drawable.ic_edit_btn);
        setLeftBottomBtn(R.drawable.ic_flip_btn);
    }

    public void setControlCallBack(OnTransformListener callback) {
        this.controlCallback = callback;
        super.setControlCallBack(callback);
    }

    // =============================== Pendant CTRL ===============================

    /** The lowest y, in view pixels, of the pendant's frame. */
    public float getPendantBottom(CanvasItem pendant) {
        // Of the selection rect's coordinates, the odd-index entries (the y values) are compared,
        // so the result is still the bottom edge when the frame is rotated.
        float[] p = getShapeRect(pendant, ShapeRectType.RECT_SELECT);
        return Math.max(Math.max(p[1], p[3]), Math.max(p[5], p[7]));
    }

    // 添加新道具后，默认选中新道具
    public int addPendant(CanvasItem pendant) {
        int ret;
        // A new LayerGroup starts blinking and shows its text tips before it is inserted.
        if (pendant instanceof LayerGroup) {
            LayerGroup tab = (LayerGroup) pendant;
            tab.startBlink();
            tab.showTextTips();
        }

        // A ShapeExeBase added to a non-empty list goes to index 0, replacing an existing
        // ShapeExeBase there or shifting other items up by one. Everything else is appended.
        // Example: with [image, A, B], a new image replaces index 0 and returns 0, while a new
        // item C returns 3. An image added to an empty list is appended, which also puts it at
        // index 0.
        if ((pendant instanceof ShapeExeBase) && pendantList.size() > 0) {
            if (pendantList.get(0) instanceof ShapeExeBase) {
                pendantList.remove(0);
            }
            pendantList.add(0, pendant);
            ret = 0;
        } else {
            pendantList.add(pendant);
            ret = pendantList.size() - 1;
        }
        // The returned index is also the new selection, so the added item is selected right away.
        setSelPendant(ret);
        return ret;
    }
}
