/*
 * Serves watermark work on its own looper and posts each result to the handler given to init,
 * which must be called before any message arrives. Message 1 decodes the watermark drawable and
 * replies with what 2. Message 256 looks up the templates for a ratio and replies with what 512
 * and a ResultList. Message 4 composites a RenderTask and replies with what 8 and a ResultBitmap.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnenor.edit.customView.WhiteSpaceView;
import com.elnenor.mancameramini.R;

import app.template.TemplateManager;
import template.TemplateItem;
import album2.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

public class WatermarkHandler extends Handler{
    private Handler resultHandler;
    private Context appContext;
    public WatermarkHandler(Looper loop) {
        super(loop);
    }

    private void renderWatermark(RenderTask task) {
        if (!task.skipWatermark) {
            if (task.image != null) {
                // The output canvas has the same size as the task's image.
                Bitmap drawBitmap = Bitmap.createBitmap(task.image.getWidth(), task.image.getHeight(), Bitmap.Config.ARGB_8888);
                Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                Canvas markCanvas = new Canvas(drawBitmap);
                RectF markRect = new RectF();
                // The watermark bitmap is stretched into the image's size times scale and
                // centered. For example, a 1000x800 image with scale 0.9 gives a 900x720 rect
                // offset by 50 and 40.
                markRect.set(0, 0, task.image.getWidth() * task.scale, task.image.getHeight() * task.scale);
                int lPadding = (int) (task.image.getWidth() - markRect.width()) / 2;
                int tPadding = (int) (task.image.getHeight() - markRect.height()) / 2;
                // save and restore confine the translation to the first draw, so watermarkRect
                // below is used in unshifted coordinates.
                markCanvas.save();
                markCanvas.translate(lPadding, tPadding);
                markCanvas.drawBitmap(task.watermark, null, markRect, markPaint);
                markCanvas.restore();
                // The image is drawn last, so it covers the watermark wherever they overlap.
                markCanvas.drawBitmap(task.image, null, task.watermarkRect, markPaint);
                ResultBitmap rst = new ResultBitmap();
                rst.bitmap = drawBitmap;
                Message mMsg = Message.obtain();
                mMsg.what = 8;
                mMsg.obj = rst;
                resultHandler.sendMessage(mMsg);
            }
        } else {
            // When the watermark is skipped, the task's watermark bitmap is sent back unchanged.
            ResultBitmap rst = new ResultBitmap();
            rst.bitmap = task.watermark;
            Message mMsg = Message.obtain();
            mMsg.what = 8;
            mMsg.obj = rst;
            resultHandler.sendMessage(mMsg);
        }

    }

    public void init(Context context, Handler mainHandler) {
        this.appContext = context;
        this.resultHandler = mainHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 1://加载水印png
                Bitmap srcBitmap = ImageUtils2.decorateBitmap(appContext, R.drawable.ic_watermark_temp);
                Message msgWaterResult = Message.obtain();
                msgWaterResult.what = 2;
                msgWaterResult.obj = srcBitmap;
                resultHandler.sendMessage(msgWaterResult);
                break;
            case 256:
                //返回当前比例的所有模板
                WatermarkResult result = (WatermarkResult) msg.obj;
                // A new TemplateManager is created for each request.
                TemplateManager templateManager = new TemplateManager(appContext);
                List<TemplateItem> items = templateManager.getTemplates(result.ratio);
                ResultList rstList = new ResultList();
                // Copies the templates into the result's own list.
                rstList.items.addAll(items);
                Message mMsg = Message.obtain();
                mMsg.what = 512;
                mMsg.obj = rstList;
                resultHandler.sendMessage(mMsg);
                break;
            case 4:
                renderWatermark((RenderTask) msg.obj);
                break;
        }
    }

    public  static class ResultBitmap {
        public Bitmap bitmap;
    }

    /**
     * Input for message 4: the bitmap to stretch, the target rect for the image, the stretch
     * factor and a flag that bypasses compositing.
     */
    public static class RenderTask {
        public Bitmap watermark;
        public RectF watermarkRect;
        public float scale;
        public Bitmap image;
        public boolean skipWatermark;
    }

    public static class ResultList {
        public List<TemplateItem> items = new ArrayList<TemplateItem>();
    }

    public static class WatermarkResult {
        public WhiteSpaceView.RES_RATIO ratio;
        public Bitmap bitmap;
    }
}
