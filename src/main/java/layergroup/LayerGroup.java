/*
 * Groups a template's elements into TextGraphic layers that are drawn and hit-tested as one canvas
 * item. setTemplate builds one layer per element. drawAll resets each layer's transform to an
 * offset by the group bounds, then draws every layer under the group transform followed by its
 * own. hitTestLayer composes the same two transforms to find a text layer and records it in
 * selectedIndex, which getSelectedLayer and setSelectedText then read. Alpha, tint and shadow
 * values fan out to every layer, either inline or on a pool thread, while a blink timer and a fade
 * animation drive the editing hint.
 */
package layergroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import cn.garmevio.graphics.CanvasItem;

import com.elnenor.exception.MyApplication;
import com.elnenor.imgedit.widget.ImgTransformView;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.watermark.WatermarkPrefs;
import util2.ScreenUtils;

public class LayerGroup extends CanvasItem implements AttitudePendant, Cloneable {
    //所有文字图层
    protected ArrayList<TextGraphic> layers = new ArrayList<>();
    //transform矩阵
    private final Matrix hitMatrix = new Matrix();
    /**
     * Captured from the view's group at construction; only its width is read, by getScale.
     */
    private final CanvasItem sourceGroup;
    //选中的图层ID
    private int selectedIndex = -1;
    /**
     * 当前所有图层的边界
     */
    public RectF bounds = new RectF(0, 0, 0, 0);
    /**
     * Stays -1 until it is set, or until getShadowAlpha reads it lazily from the first layer.
     */
    private int shadowAlpha = -1;
    private int alpha = 255;
    private Integer color;
    /**
     * Set by hitTestLayer and selectFirstLayer and reported by hasSelection; clearSelection never
     * resets it.
     */
    private boolean selected;
    /**
     * Gates drawIfVisible; startBlink toggles it and resetTipState restores it to true.
     */
    private boolean tipsVisible = true;
    /**
     * Opacity of the hint text in drawHintText, from 0 to 255, driven by the fade that
     * showTextTips starts.
     */
    private int tipAlpha = 0;
    /**
     * Reused by drawHintText, which resets it before each use.
     */
    private final Paint paint = new Paint();
    public LayerTemplate template;
    public ImgTransformView view;
    private final Context context = MyApplication.getContext();

    public LayerGroup(ImgTransformView view) {
        this.view = view;
        this.sourceGroup = view.group;
    }

    /**
     * Replaces the layer's whole transform with a shift by the group's top-left corner, so layers
     * sit relative to bounds; with bounds.left 40 and top 10, the layer point (40,10) maps to
     * (0,0).
     */
    private void resetMatrix(TextGraphic layer) {
        layer.transform.reset();
        layer.transform.postTranslate(-bounds.left, -bounds.top);
    }

    /**
     * Builds the full matrix the layer is drawn with (group transform, then layer transform) by
     * concatenating on a throwaway Canvas and reading the result back into hitMatrix. The
     * container's four corners, clockwise from top-left in layer coordinates, go with that matrix
     * to isPointInTransformedQuad, so a rotated or scaled layer is tested by its drawn shape. A
     * null container or layer gives false.
     */
    private boolean hitRect(RectF container, TextGraphic layer, float x, float y) {
        boolean hit = false;
        if (container != null && layer != null) {
            Canvas tmp = new Canvas();
            tmp.save();
            tmp.concat(transform);
            tmp.concat(layer.transform);
            tmp.getMatrix(hitMatrix);
            tmp.restore();
            float[] pts = new float[8];
            pts[0] = container.left;
            pts[1] = container.top;

            pts[2] = container.right;
            pts[3] = container.top;

            pts[4] = container.right;
            pts[5] = container.bottom;

            pts[6] = container.left;
            pts[7] = container.bottom;
            hit = MediaUtils2.isPointInTransformedQuad(hitMatrix, pts, x, y);
        }
        return hit;
    }


    /**
     * Only layers that hold a text element and non-null textBounds can be hit; a hit returns that
     * layer's text element, and anything else returns null.
     */
    private LayerTemplate.TextElement findHitElement(TextGraphic layer, float x, float y) {
        if (layer != null && layer.getTextLayer() != null) {
            if (layer.textBounds != null) {
                if (hitRect(layer.textBounds, layer, x, y)) {
                    return layer.getTextLayer();
                }
            }
        }
        return null;
    }

    /**
     * Called on each frame of the fade from showTextTips, so the hint redraws with the new alpha.
     */
    private void onAlphaAnimate(ValueAnimator valueAnimator) {
        setTipAlpha((Integer) valueAnimator.getAnimatedValue());
        view.invalidateView();
    }

    /**
     * Background path of setAlpha: unlike the inline branch, it also clears each layer's image
     * cache before the change and invalidates the view when done. Null entries are skipped.
     */
    private void applyAlpha(int alpha) {
        for (int i = 0; i < layers.size(); i++) {
            TextGraphic layer = layers.get(i);
            if (layer == null) {
                continue;
            }
            layer.clearImageCache();
            layer.setAlpha(alpha);
        }
        this.alpha = alpha;
        view.invalidateView();
    }

    /**
     * Same pattern as applyAlpha for the tint; a null color is passed through to each layer.
     */
    private void applyColor(Integer color) {
        for (int i = 0; i < layers.size(); i++) {
            TextGraphic layer = layers.get(i);
            if (layer == null) {
                continue;
            }
            layer.clearImageCache();
            layer.setTint(color);
        }
        this.color = color;
        view.invalidateView();
    }

    /**
     * Same pattern as applyAlpha, pushing the value to each layer through setColorValue.
     */
    private void applyShadowAlpha(int alpha) {
        for (int i = 0; i < layers.size(); i++) {
            TextGraphic layer = layers.get(i);
            if (layer == null) {
                continue;
            }
            layer.clearImageCache();
            layer.setColorValue(alpha);
        }
        this.shadowAlpha = alpha;
        view.invalidateView();
    }

    /**
     * Used by clone so that a copy starts with tips visible and hint alpha 0, whatever state the
     * original was in.
     */
    private void resetTipState() {
        tipsVisible = true;
        tipAlpha = 0;
    }

    /**
     * Sets bounds to the union of the layers' current bounds without asking them to recompute,
     * then resizes around a fixed center. With x 100 and centerX 50, cx is 150; a new width
     * of 60 gives centerX 30 and x 120. Width and height are cut to int first. With no
     * layers, bounds keeps its old value.
     */
    private void updateBounds() {
        int index = 0;
        for (TextGraphic layer : layers) {
            if (index == 0) {
                this.bounds.set(layer.bounds);
            } else {
                this.bounds.union(layer.bounds);
            }
            index++;
        }
        float cx = x + centerX;
        float cy = y + centerY;
        height = (int) bounds.height();
        width = (int) bounds.width();
        centerY = (height / 2f);
        centerX = (width / 2f);
        x = cx - centerX;
        y = cy - centerY;
    }

    public LayerTemplate.TextElement getSelectedElement() {
        TextGraphic layer = getSelectedLayer();
        if (layer != null) {
            return layer.getTextLayer();
        }
        return null;
    }

    public TextGraphic getSelectedLayer() {
        if (selectedIndex >= 0 && selectedIndex < layers.size()) {
            return layers.get(selectedIndex);
        }
        return null;
    }


    /**
     * Width of the source group divided by 1024: a 2048-wide group gives 2.0, and a 512-wide one
     * gives 0.5.
     */
    public float getScale() {
        return sourceGroup.width * 1f / 1024f;
    }

    /**
     * Clears selected, then tests layers in list order and stops at the first hit. The return
     * value counts only layers with a text element, while selectedIndex stores the list position:
     * with layers [image, text, text] and a hit on the third, selectedIndex becomes 2 and 1 is
     * returned. On a miss it returns -1 and leaves selectedIndex unchanged.
     */
    public int hitTestLayer(float x, float y) {
        int size = layers.size();
        selected = false;
        int realIndex = -1;
        for (int i = 0; i < size; i++) {
            TextGraphic layer = layers.get(i);
            if (layer != null && layer.getTextLayer() != null) {
                realIndex++;
                LayerTemplate.TextElement textElement = findHitElement(layer, x, y);
                if (textElement != null) {
                    selectedIndex = i;
                    selected = true;
                    return realIndex;
                }
            }
        }
        return -1;
    }

    public int getTipAlpha() {
        return tipAlpha;
    }

    /**
     * Each layer recomputes its bounds first. Unlike updateBounds, x and y are not moved, so
     * a size change stays anchored at the top-left.
     */
    public void refreshBounds() {
        int index = 0;
        for (TextGraphic layer : layers) {
            layer.updateBounds();
            if (index == 0) {
                bounds.set(layer.bounds);
            } else {
                bounds.union(layer.bounds);
            }
            index++;
        }
        height = (int) bounds.height();
        width = (int) bounds.width();
        centerY = height / 2f;
        centerX = width / 2f;
    }

    /**
     * Clears the existing layers before the null checks, so a null template or a null element list
     * leaves the group empty while still storing the template. Each element becomes a TextGraphic
     * styled by this group, and its matrix is applied only when it has exactly nine values, a full
     * 3x3 matrix. An element that is neither an image nor a text element still gets an empty
     * layer, which keeps list positions aligned with template.elements.
     */
    public void setTemplate(LayerTemplate template) {

        this.template = template;

        layers.clear();
        if (template == null) {
            return;
        }
        if (template.elements == null) {
            return;
        }
        for (LayerTemplate.Element layerImageInfo : template.elements) {
            TextGraphic layer = new TextGraphic(context);
            layer.setStyle(this);
            layer.radius = 10;
            if (layerImageInfo.matrixValues != null && layerImageInfo.matrixValues.length == 9) {
                layer.transform.setValues(layerImageInfo.matrixValues);
            }
            layers.add(layer);
            if (layerImageInfo instanceof LayerTemplate.ImageElement) {
                layer.setImageLayer((LayerTemplate.ImageElement) layerImageInfo);
            } else if (layerImageInfo instanceof LayerTemplate.TextElement) {
                layer.setTextLayer((LayerTemplate.TextElement) layerImageInfo);
            }
        }
    }

    /**
     * With keep true nothing changes; in both cases the selected flag is left as it is.
     */
    public void clearSelection(boolean keep) {
        if (!keep) {
            selectedIndex = -1;
        }
    }

    public void setTipsVisible(boolean visible) {
        tipsVisible = visible;
    }

    public void setTipAlpha(int alpha) {
        tipAlpha = alpha;
    }

    /**
     * Fires first after 200 ms and then every 500 ms, on the Timer's own thread. Visibility
     * follows the odd or even count: runs 0 to 3 give hidden, shown, hidden, shown, and the timer
     * is cancelled on the fourth run, so tips end visible. Nothing happens when the template has
     * no text elements.
     */
    public void startBlink() {
        if (hasTexts()) {
            Timer timer = new Timer();
            // A one-element array lets the anonymous task change the counter, which a captured
            // local int cannot be.
            int[] count = new int[]{0};
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setTipsVisible(count[0] % 2 == 1);
                    view.invalidateView();
                    if (count[0] == 3) {
                        timer.cancel();
                    }
                    count[0]++;
                }
            }, 200, 500);
        }
    }

    /**
     * Does nothing while the static ImgTransformView.sEnabled is true, and it sets that flag
     * itself; it also stops once the stored show count reaches 3. The alpha jumps to 255 at once,
     * then after a 2000 ms delay fades to 0 over 300 ms through onAlphaAnimate.
     */
    public void showTextTips() {
        if (hasTexts() && !ImgTransformView.sEnabled) {
            int count = WatermarkPrefs.getIntValue(MyApplication.getContext(), "show_text_tips_count", 0);
            if (count >= 3) {
                return;
            }
            WatermarkPrefs.putString2(MyApplication.getContext(), "show_text_tips_count", String.valueOf(count + 1));
            ImgTransformView.sEnabled = true;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0).setDuration(300);
            valueAnimator.addUpdateListener(animation -> onAlphaAnimate(animation));
            valueAnimator.setStartDelay(2000);
            valueAnimator.start();
            setTipAlpha(255);
        }
    }

    /**
     * Overwrites any transform a layer got from its template matrix values with the plain bounds
     * offset.
     */
    public void updateLayerMatrices() {
        for (TextGraphic layerGraphic : layers) {
            resetMatrix(layerGraphic);
        }
    }

    @Override
    public void setSelectedText(String content) {
        TextGraphic layer = getSelectedLayer();
        if (layer != null) {
            layer.setText(content);
        }
        // Runs even when no layer is selected, re-centring the group on the union of its layers'
        // current bounds.
        updateBounds();
    }

    @Override
    public void selectFirstLayer() {
        selected = true;
        int size = layers.size();
        for (int i = 0; i < size; i++) {
            TextGraphic layer = layers.get(i);
            if (layer != null && layer.getTextLayer() != null) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public void setColor(Integer color, boolean fas) {
        if (fas) {
            ThreadPoolManager.getInstance().execute(() -> applyColor(color));
        } else {
            for (int i = 0; i < layers.size(); i++) {
                TextGraphic layer = layers.get(i);
                if (layer == null) {
                    continue;
                }
                layer.setTint(color);
            }
            this.color = color;
        }
    }

    @Override
    public boolean hasTexts() {
        return template.getTextElements().size() > 0;
    }

    @Override
    public List<String> getTexts() {
        // Returns null rather than an empty list when the template has no text elements; the order
        // follows template.elements.
        if (template.getTextElements().size() > 0) {
            List<String> list = new ArrayList<>();
            for (LayerTemplate.TextElement element : template.getTextElements()) {
                list.add(element.content);
            }
            return list;
        }
        return null;
    }

    @Override
    public void setAlpha(int alpha, boolean fas) {
        // An unchanged value skips both the pooled and the inline path.
        if (alpha == this.alpha) {
            return;
        }
        if (fas) {
            ThreadPoolManager.getInstance().execute(() -> applyAlpha(alpha));
        } else {
            for (int i = 0; i < layers.size(); i++) {
                TextGraphic layer = layers.get(i);
                if (layer == null) {
                    continue;
                }
                layer.setAlpha(alpha);
            }
            this.alpha = alpha;
        }
    }

    @Override
    public boolean hasSelection() {
        return selected;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /**
     * With no layers the value stays -1; otherwise the first layer's getColor() result is cached
     * on the first call.
     */
    @Override
    public int getShadowAlpha() {
        if (shadowAlpha == -1) {
            if (layers.size() >= 1) {
                shadowAlpha = layers.get(0).getColor();
            }
        }
        return shadowAlpha;
    }

    @Override
    public void setShadowAlpha(int alpha, boolean fas) {
        if (alpha == this.shadowAlpha) {
            return;
        }
        if (fas) {
            ThreadPoolManager.getInstance().execute(() -> applyShadowAlpha(alpha));
        } else {
            for (int i = 0; i < layers.size(); i++) {
                TextGraphic layer = layers.get(i);
                if (layer == null) {
                    continue;
                }
                layer.setColorValue(alpha);
            }
            this.shadowAlpha = alpha;
        }
    }

    @Override
    public Integer getColor() {
        return color;
    }

    @Override
    public float getScaledSize() {
        return scaleX * getScale();
    }

    /**
     * Takes the source's bounds and layers by reference, so both groups share one list and one
     * RectF afterwards; clone makes copies instead.
     */
    @Override
    public void copyFrom(CanvasItem src) {
        super.copyFrom(src);
        if (src instanceof LayerGroup) {
            LayerGroup layerGroup = (LayerGroup) src;
            this.bounds = layerGroup.bounds;
            this.layers = layerGroup.layers;
        }
    }

    @NonNull
    @Override
    public LayerGroup clone() {
        LayerGroup item = null;
        try {
            item = (LayerGroup) super.clone();
            item.resetTipState();
            if (layers != null) {
                item.layers = new ArrayList<>();
                item.bounds = new RectF();
                item.bounds.set(bounds);
                item.template = (LayerTemplate) template.copy();
                item.template.elements = new ArrayList<>();
                for (TextGraphic layer : layers) {
                    TextGraphic textGraphic = layer.clone();
                    textGraphic.setStyle(item);
                    item.layers.add(textGraphic);
                    if (textGraphic.getTextLayer() != null) {
                        item.template.elements.add(textGraphic.getTextLayer());
                    }
                    if (textGraphic.getImageLayer() != null) {
                        item.template.elements.add(textGraphic.getImageLayer());
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Layer offsets are recomputed from bounds on every call, before drawing.
     */
    public void drawAll(Canvas canvas) {
        updateLayerMatrices();
        drawLayers(canvas);
    }

    /**
     * Each layer is drawn under the group transform and then its own; save and restore keep one
     * layer's transforms from carrying into the next.
     */
    public void drawLayers(Canvas canvas) {
        for (int i = 0; i < layers.size(); i++) {
            TextGraphic layer = layers.get(i);
            canvas.save();
            canvas.concat(transform);
            canvas.concat(layer.transform);
            layer.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the selection frame of every layer, not only the selected one, and draws nothing while
     * the blink has tips hidden.
     */
    public void drawIfVisible(Canvas canvas) {
        if (tipsVisible) {
            int size = layers.size();
            for (int i = 0; i < size; i++) {
                TextGraphic layer = layers.get(i);
                drawLayer(canvas, layer);
            }
        }
    }

    /**
     * Only the group transform is concatenated here; the layer's own transform goes to
     * drawSelection as an argument.
     */
    public void drawLayer(Canvas canvas, TextGraphic layer) {
        if (layer != null) {
            canvas.save();
            canvas.concat(transform);
            layer.drawSelection(canvas, layer.transform);
            canvas.restore();
        }
    }

    /**
     * bottomLine holds x0, y0, x1, y1 of the line the hint is centred on, and the text is raised
     * 10 dp above it. The shadow uses half the hint alpha, so at 255 the black shadow has alpha
     * 127.
     */
    public void drawHintText(Canvas canvas, float[] bottomLine) {
        if (hasTexts()) {
            Path path = new Path();
            path.moveTo(bottomLine[0], bottomLine[1]);
            path.lineTo(bottomLine[2], bottomLine[3]);
            paint.reset();
            paint.setColor(Color.WHITE);
            paint.setTextSize(ScreenUtils.dp(11));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAlpha(getTipAlpha());
            int color = ColorUtils2.withAlpha(getTipAlpha() / 2, Color.BLACK);
            paint.setShadowLayer(3f, 0, ScreenUtils.dp(1), color);
            canvas.drawTextOnPath("点击虚线框修改文字", path, 0, -ScreenUtils.dp(10), paint);
        }
    }
}
