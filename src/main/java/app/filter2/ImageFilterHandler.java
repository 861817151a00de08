/*
 * Runs a chain of image edits on bitmaps that arrive as Handler messages, and posts each result to
 * an output Handler. Edit settings sit in effectParams, keyed by integer type, and handleMessage
 * applies each present entry in its own fixed order. When key 17 holds a FilterRes, an incoming
 * bitmap is first queued for a background thread (run). That thread renders it and sends it back
 * to this same handler as message 65287, with the original message code in arg1, so the rest of
 * the chain runs and the code is restored before output. Face data is detected once and cached in
 * faces until faceDetected is cleared.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.display.ClipViewV2;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.edit.resBean.AcneInfo;
import com.elnenor.edit.resBean.FaceShapeInfo;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.edit.widget.clip.MyClipView;
import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;
import com.elnenor.imgedit.data.HeightenBean;
import com.elnenor.imgedit.utils.HeightenRenderer;
import com.elnenor.imgedit.widget.CurveView2;
import com.elnenor.resource.FilterRes;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.BitmapUtils;

import app.face.FaceRects;
import app.beauty3.FaceBeauty;
import app.beauty3.FaceShapeFilter;
import app.beauty3.FrameInput;
import app.beauty3.FrameRenderer;
import app.beauty3.ImageFilters;
import face.geometry.FaceTransforms;
import my.CalneVex.CalneVexBlur;
import app.process.ProcessCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One object is both the looper-side handler and the filter thread body, so pendingTask,
 * taskPending and stopRequested are shared between the two threads and handed over under lock.
 */
public class ImageFilterHandler extends Handler implements Runnable {
    private Context context;
    /**
     * When true, handleMessage sends its output right after blemish removal (key 15) and skips
     * every later effect.
     */
    private boolean directOutput = false;
    private Handler outputHandler;

    /**
     * Values differ by key: most are Float, some are lists, a map or beans. The TreeMap sorts
     * keys, but handleMessage ignores that order and uses its own fixed sequence.
     */
    private final TreeMap<Integer, Object> effectParams = new TreeMap<>();

    /**
     * Created, resized and released only inside run, on the filter thread.
     */
    private FrameRenderer renderer;
    /**
     * Holds only the latest queued frame; a new enqueue replaces one that has not yet been taken,
     * so only the newest bitmap is rendered.
     */
    private FilterTask pendingTask;
    private Thread filterThread;
    private volatile boolean stopRequested;
    private final Object lock = new Object();
    /**
     * Starts true so the first pass of run does not wait, because enqueueFilter sets pendingTask
     * before starting the thread.
     */
    private volatile boolean taskPending = true;

    public PocoFaceInfo[] faces;
    /**
     * Guards detectFaces so the tracker runs once; while true, faces is reused for every later
     * bitmap.
     */
    public boolean faceDetected = false;

    public ImageFilterHandler(Looper looper, Context context, Handler outputHandler) {
        super(looper);
        this.context = context;
        this.outputHandler = outputHandler;
    }

    /**
     * Replaces any earlier value for the same type. handleMessage casts each value by key, so the
     * value must match that key's branch (Float for applyEffect keys, Integer for key 24) or a
     * ClassCastException is thrown.
     */
    public void setParam(int effectType, Object value) {
        effectParams.put(effectType, value);
    }

    /**
     * Flattens every channel's control points into normalized x,y pairs and flips y, because view
     * y grows downward. With m_viewSize 256, point (64, 192) becomes (0.25, 0.25). The curve is
     * applied to src in place, and src is returned unchanged when the list is null.
     */
    private Bitmap applyCurves(Bitmap src, ArrayList<CurveView2.CurveInfo> listCurveInfo) {
        if (listCurveInfo != null) {
            int channels = listCurveInfo.size();
            ArrayList<Float> listCtrlPoints = new ArrayList<Float>(); //控制点
            // Per-channel point counts let the flat array be split back into channels.
            int[] arrPointsNumber = new int[channels]; //各通道控制点的个数
            int i, j;
            for (i = 0; i < channels; ++i) {
                CurveView2.CurveInfo curveInfo = listCurveInfo.get(i);
                int pointsNumber = curveInfo.m_ctrlPoints.size();
                for (j = 0; j < pointsNumber; ++j) {
                    listCtrlPoints.add(curveInfo.m_ctrlPoints.get(j).x / curveInfo.m_viewSize);
                    listCtrlPoints.add((curveInfo.m_viewSize - curveInfo.m_ctrlPoints.get(j).y) / curveInfo.m_viewSize);
                }
                arrPointsNumber[i] = pointsNumber;
            }
            // i is reused here as the write index into ctrlPoints.
            i = 0;
            float[] ctrlPoints = new float[listCtrlPoints.size()];
            for (Float pt : listCtrlPoints) {
                ctrlPoints[i++] = pt;
            }
            ImageFilters.applyCurves(src, ctrlPoints, arrPointsNumber);
        }
        return src;
    }

    /**
     * -----------------对外接口--------------------
     */
    public void submit(Bitmap bm) {
        // Null or recycled bitmaps are dropped. Message 0xff03 only triggers face detection and a
        // completion signal, not filtering.
        if (bm != null && !bm.isRecycled()) {
            Message msg = obtainMessage(0xff03, bm);
            msg.sendToTarget();
        }
    }

    public void setDirectOutput(boolean direct) {
        this.directOutput = direct;
    }

    /**
     * requestStop only signals the filter thread and does not join it, so a frame already
     * rendering may still finish after this returns.
     */
    public void release() {
        removeCallbacksAndMessages(null);
        requestStop();

        if (effectParams != null) {
            effectParams.clear();
        }

        this.context = null;
        this.outputHandler = null;
    }

    /**
     * Returns the live map, so edits made through it affect the next processing pass.
     */
    public TreeMap<Integer, Object> getParams() {
        return effectParams;
    }

    @Override
    public void run() {
        while (!stopRequested) {
            if (stopRequested) {
                break;
            }

            // A pending flag without a ready task is cleared, so the thread waits instead of
            // spinning.
            if (taskPending && (pendingTask == null || !pendingTask.isReady())) {
                taskPending = false;
            }

            // 等待任务
            synchronized (lock) {
                // Waits only when no task was flagged. A stop request also wakes this wait with no
                // task, and the ready check below then exits the loop.
                if (!taskPending) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                taskPending = false;
            }

            Bitmap src;
            FilterRes res;
            int seq;
            synchronized (lock) {
                // Task fields are copied and the task cleared under lock, so rendering happens
                // outside the lock and enqueueFilter never blocks on a slow frame.
                if (pendingTask == null || !pendingTask.isReady()) break;

                src = FilterTask.getBitmap(pendingTask);
                res = FilterTask.getRes(pendingTask);
                seq = FilterTask.getSequence(pendingTask);

                pendingTask.clear();
                pendingTask = null;
            }

            final int w = src.getWidth();
            final int h = src.getHeight();

            // The renderer is tied to one frame size; a bitmap of different dimensions forces a
            // rebuild.
            if (renderer != null && !renderer.isSameSize(w, h)) {
                renderer.release();
                renderer = null;
            }

            if (renderer == null) {
                renderer = new FrameRenderer(context, w, h);
            }

            // 准备输入
            FrameInput input = new FrameInput();
            input.sourceType = 1;
            input.data = src;
            input.width = w;
            input.height = h;

            ProcessCallback callback = new ProcessCallback();
            callback.setFilterRes(res);

            GlitchData data = null;
            // An effect type of 0 is cast to GlitchData. Its external timestamp flag is set only
            // around the render call and turned back off after it.
            if (res.getSpecialEffectData() != null && res.getSpecialEffectData().getEffectType() == 0) {
                data = (GlitchData) (res.getSpecialEffectData());
                data.setUseExtAnimTimeStamp(true);
            }

            Bitmap dst = renderer.renderToBitmap(input, callback);

            if (data != null) {
                data.setUseExtAnimTimeStamp(false);
            }

            // For this one theme id, a retinex pass and a sharpen pass, both at strength 33,
            // follow the render.
            if (res.themeId == 79949) {
                ImageFilters.applyRetinex(dst, 33);
                dst = ImageFilters.applySharpen(dst, 33);
            }

            // 回传结果
            Message msg = new Message();
            msg.obj = dst;
            msg.what = 65287;
            msg.arg1 = seq;
            sendMessage(msg);
        }

        // 清理资源
        if (renderer != null) {
            renderer.release();
        }
        renderer = null;
        stopRequested = false;
        taskPending = false;
        pendingTask = null;
    }

    /**
     * The first call stores the task before Thread.start, which makes it visible to the new thread
     * without the lock. Later calls swap the task under lock and notify the waiting thread.
     */
    private void enqueueFilter(Bitmap src, FilterRes res, int seq) {
        if (filterThread == null) {
            pendingTask = new FilterTask(src, res, seq);
            filterThread = new Thread(this, "filterThread");
            filterThread.start();
        } else {
            synchronized (lock) {
                pendingTask = new FilterTask(src, res, seq);
                taskPending = true;
                try {
                    lock.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing if the thread never started. The flag is set under lock so the notify cannot
     * slip in between the thread's check and its wait.
     */
    private void requestStop() {
        if (filterThread != null) {
            synchronized (lock) {
                stopRequested = true;
                try {
                    lock.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries one queued frame: the bitmap, its filter resource and the message code it came with.
     */
    static private class FilterTask {
        private Bitmap bitmap;
        private final int sequence;
        private FilterRes res;

        public FilterTask(Bitmap bitmap, FilterRes res, int sequence) {
            this.bitmap = bitmap;
            this.res = res;
            this.sequence = sequence;
        }

        static Bitmap getBitmap(FilterTask task) {
            return task.bitmap;
        }

        static FilterRes getRes(FilterTask task) {
            return task.res;
        }

        static int getSequence(FilterTask task) {
            return task.sequence;
        }

        public boolean isReady() {
            return bitmap != null && res != null;
        }

        /**
         * Drops the references once run has copied them out.
         */
        public void clear() {
            bitmap = null;
            res = null;
        }
    }

    /**
     * Draws src into out in three passes: first rotated by microDegree and scaled to fill, then
     * turned about the Y axis by signX degrees, then about the X axis by signY degrees. Each
     * Camera turn pivots on an edge picked by the sign. out is cleared and fully redrawn, and a
     * null argument makes the call do nothing.
     */
    public void applyFlip3D(Bitmap out, Bitmap src, float microDegree, float signX, float signY) {
        if (out == null || src == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Matrix matrix = new Matrix();

        Bitmap bmpTemp1 = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bmpTemp1);
        canvasTemp.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        matrix.reset();
        // Uses the clip view's rotated content scale for the integer part of microDegree, times
        // the out-to-src width ratio, so the rotated image covers out without empty corners.
        float u = ClipViewV2.getRotatedContentScale(src.getWidth(), src.getHeight(), (int) microDegree) * out.getWidth() / src.getWidth();
        // Centres src in out before scaling. For src 100x80 and out 120x90, the offset is (10, 5).
        matrix.postTranslate((out.getWidth() - src.getWidth()) / 2.0f, (out.getHeight() - src.getHeight()) / 2.0f);
        matrix.postScale(u, u, out.getWidth() / 2.0f, out.getHeight() / 2.0f);
        matrix.postRotate(microDegree, out.getWidth() / 2.0f, out.getHeight() / 2.0f);
        canvasTemp.drawBitmap(src, matrix, paint);

        // Camera distance scales with the output size; an out twice as wide as src gives -16.
        float depthX = (-8.0f) * out.getWidth() / src.getWidth();  //水平翻转调整系数
        float depthY = (-8.0f) * out.getHeight() / src.getHeight();  //垂直翻转调整系数

        Bitmap bmpTemp2 = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        canvasTemp = new Canvas(bmpTemp2);
        canvasTemp.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        matrix.reset();
        float translateX = 0;
        float translateY = 0;
        // Camera rotates about the origin. Positive signX moves the right edge's midpoint there
        // and negative signX the left edge's midpoint; a zero sign leaves the offsets at 0.
        if (signX > 0) {
            translateX = -bmpTemp2.getWidth();
            translateY = -bmpTemp2.getHeight() / 2.0f;
        } else if (signX < 0) {
            translateX = 0;
            translateY = -bmpTemp2.getHeight() / 2.0f;
        }
        Camera mCamera = new Camera();
        mCamera.save();
        mCamera.setLocation(0, 0, depthX); //变换基准点的位置
        mCamera.rotateY(signX);
        mCamera.getMatrix(matrix);
        matrix.preTranslate(translateX, translateY);  //第一步平移到（0,0）点
        matrix.postTranslate(-translateX, -translateY); //第二步平移回到（0,0）点
        mCamera.restore();
        canvasTemp.drawBitmap(bmpTemp1, matrix, paint);
        bmpTemp1.recycle();

        canvasTemp = new Canvas(out);
        canvasTemp.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        matrix.reset();
        // Positive signY pivots on the top edge's midpoint (w/2, 0), negative on the bottom edge's
        // midpoint (w/2, h).
        if (signY > 0) {
            translateX = -out.getWidth() / 2.0f;
            translateY = 0;
        } else if (signY < 0) {
            translateX = -out.getWidth() / 2.0f;
            translateY = -out.getHeight();
        }

        mCamera.save();
        mCamera.setLocation(0, 0, depthY); //变换基准点的位置
        mCamera.rotateX(signY);
        mCamera.getMatrix(matrix);
        matrix.preTranslate(translateX, translateY);  //第一步平移到（0,0）点
        matrix.postTranslate(-translateX, -translateY); //第二步平移回到（0,0）点
        mCamera.restore();
        canvasTemp.drawBitmap(bmpTemp2, matrix, paint);
        bmpTemp1.recycle();
        bmpTemp2.recycle();
    }

    /**
     * Straightens a fine rotation first, then mirrors, turns by a quarter-turn degree and crops to
     * clipInfo.rect. The rect is given as fractions of the (possibly swapped) size and turned into
     * pixels with rounding. A new bitmap is returned.
     */
    public Bitmap applyClip(Bitmap bitmap, MyClipView.ClipInfo clipInfo) {
        // The remainder is truncated to int, so a microDegree of 0.7 skips straightening while
        // 179.5 does not.
        if ((int) Math.abs(clipInfo.microDegree % 180) != 0) {
            int w, h;
            float u = ClipViewV2.getRotatedSizeScale(bitmap.getWidth(), bitmap.getHeight(), (int) clipInfo.microDegree);
            w = (int) (bitmap.getWidth() * u);
            h = (int) (bitmap.getHeight() * u);

            // Clamped to 1 because Bitmap.createBitmap rejects zero width or height.
            w = w < 1 ? 1 : w;
            h = h < 1 ? 1 : h;

            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            applyFlip3D(out, bitmap, clipInfo.microDegree, 0, 0);
            bitmap = out;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();

// 如果角度是 90° 或 270°，交换宽高
        if (clipInfo.degree % 180 != 0) {
            float tempWidth = srcWidth;
            srcWidth = srcHeight;
            srcHeight = tempWidth;
        }
        RectF rectF = new RectF(clipInfo.rect);

        //四舍五入取整
        rectF.left = (int) (srcWidth * rectF.left + 0.5f);
        rectF.top = (int) (srcHeight * rectF.top + 0.5f);
        rectF.right = (int) (srcWidth * rectF.right + 0.5f);
        rectF.bottom = (int) (srcHeight * rectF.bottom + 0.5f);

        int w = (int) Math.abs(rectF.left - rectF.right);
        int h = (int) Math.abs(rectF.top - rectF.bottom);
        w = w < 1 ? 1 : w;
        h = h < 1 ? 1 : h;

        Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // Pivots use the unswapped size, because the flip and rotation turn the bitmap about its
        // own centre.
        float dstWidth = bitmap.getWidth(), dstHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Only the sign of signX and signY is used; a negative value mirrors that axis about the
        // centre.
        float scaleX = Math.signum(clipInfo.signX);
        float scaleY = Math.signum(clipInfo.signY);
        float pivotX = dstWidth / 2.0f;
        float pivotY = dstHeight / 2.0f;
        matrix.postScale(scaleX, scaleY, pivotX, pivotY);  //水平 垂直翻转
        matrix.postRotate(clipInfo.degree, pivotX, pivotY);

        // A quarter turn about the centre moves the bounding box off the origin. For 400x300, the
        // rotated box starts at (50, -50), so the shift is (-50, +50).
        if (clipInfo.degree % 180 != 0) {
            matrix.postTranslate((dstHeight - dstWidth) / 2.0f,
                    (dstWidth - dstHeight) / 2.0f);
        }
        // 再做裁剪偏移
        matrix.postTranslate(-rectF.left, -rectF.top);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        Canvas canvas = new Canvas(newBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, mPaint);

        return newBmp;
    }

    /**
     * Only the first call with a usable bitmap runs the tracker and publishes the result to
     * FaceRects. Later calls return the cached array whatever bitmap is passed, until faceDetected
     * is cleared. A null or recycled first bitmap leaves faces unchanged.
     */
    public PocoFaceInfo[] detectFaces(Bitmap bitmap) {
        if (!faceDetected && bitmap != null && !bitmap.isRecycled()) {
            faceDetected = true;
            faces = PocoFaceTracker.getInstance().trackFaces2(bitmap);
            FaceRects.setFaceInfos(faces);
        }
        return faces;
    }

    @Override
    public void handleMessage(Message msg) {
        // After detection, a message with the same code and no bitmap tells outputHandler the step
        // is done.
        if (msg.what == 0xff03) {
            detectFaces((Bitmap) msg.obj);
            // 创建新消息指示任务完成
            Message completeMsg = new Message();
            completeMsg.what = msg.what;
            outputHandler.sendMessage(completeMsg);
        } else {
            Bitmap src = null;
            // Code 1 carries a two-element array. Element 1 becomes the working bitmap after
            // copyImage is called with it and element 0.
            if (msg.what == 1) {
                Bitmap[] bitmaps = (Bitmap[]) msg.obj;
                Bitmap original = bitmaps[0];
                src = bitmaps[1];
                ImageFilters.copyImage(src, original);
            } else {
                src = (Bitmap) msg.obj;
            }
            // With no params set, src goes straight to output unchanged.
            if (effectParams != null && effectParams.size() != 0) {
                // With a filter resource set, every message except the thread's own 65287 result
                // goes to the filter thread, and the current code is used as the sequence.
                if (effectParams.containsKey(17) && (!effectParams.containsKey(17) || msg.what != 65287)) {
                    // 启动滤镜线程
                    enqueueFilter(src, (FilterRes) effectParams.get(17), msg.what);
                    return;
                } else {
                    // Packs each spot as an x,y pair plus its first rScale as weight; two spots
                    // give a features array of 4 and a weights array of 2.
                    if (effectParams.containsKey(15)) {
                        ArrayList<AcneInfo> listAcneInfo = (ArrayList<AcneInfo>) effectParams.get(15);

                        float[] arrFeatures = new float[2 * listAcneInfo.size()];
                        float[] arrWeights = new float[listAcneInfo.size()];
                        for (int i = 0; i < listAcneInfo.size(); ++i) {
                            arrFeatures[2 * i] = listAcneInfo.get(i).pst[0];
                            arrFeatures[2 * i + 1] = listAcneInfo.get(i).pst[1];
                            arrWeights[i] = listAcneInfo.get(i).rScale[0];
                        }
                        src = ImageFilters.removeBlemishes(src, arrFeatures, arrWeights, listAcneInfo.size());
                        if (directOutput) {
                            Message imageMessage = Message.obtain();
                            imageMessage.obj = src;
                            imageMessage.what = msg.what;
                            outputHandler.sendMessage(imageMessage);
                            return;
                        }
                    }
                    // 脸型
                    if (effectParams.containsKey(19)) {
                        HashMap<Integer, FaceShapeInfo> mapFaceShapeParams = (HashMap<Integer, FaceShapeInfo>) effectParams.get(19);
                        detectFaces(src);
                        // Shapes are applied only when there are no more entries than detected
                        // faces; 2 entries and 1 face skip the step.
                        if (faces != null && faces.length != 0 && mapFaceShapeParams.size() <= faces.length) {
                            src = applyFaceShapes(mapFaceShapeParams, src);
                        }
                    }

                    // Order matters here, because each step feeds the next, and applyEffect
                    // removes any key whose value is exactly 0 after applying it.
                    if (effectParams.containsKey(13))
                        src = applyEffect(13, (Float) effectParams.get(13), src);

                    if (effectParams.containsKey(14))
                        src = applyEffect(14, (Float) effectParams.get(14), src);

                    if (effectParams.containsKey(65288)) {
                        MyClipView.ClipInfo clipInfo = (MyClipView.ClipInfo) effectParams.get(65288);
                        if (clipInfo != null) {
                            // May change the dimensions, so every later step works on the cropped
                            // bitmap.
                            src = applyClip(src, clipInfo);
                        }
                    }

                    if (effectParams.containsKey(65289)) {
                        ArrayList<HeightenBean> params = (ArrayList<HeightenBean>) effectParams.get(65289);
                        if (params != null && params.size() > 0) {
                            src = HeightenRenderer.newInstance().process(src, params);
                        }
                    }

                    if (effectParams.containsKey(16)) {
                        detectFaces(src);
                        // The circle blur and the overlay below draw into src in place and do not
                        // replace it.
                        ImageFilters.applyCircleBlurWithFaces(src, context, faces);
                    }
                    if (effectParams.containsKey(18)) {
                        ImageFilters.compositeOverlay(src, context);
                    }
                    if (effectParams.containsKey(10)) {
                        CalneVexBlur.applyBlur(src);
                    }
                    if (effectParams.containsKey(1))
                        src = applyEffect(1, (Float) effectParams.get(1), src);

                    if (effectParams.containsKey(2))
                        src = applyEffect(2, (Float) effectParams.get(2), src);

                    if (effectParams.containsKey(5))
                        src = applyEffect(5, (Float) effectParams.get(5), src);

                    if (effectParams.containsKey(4))
                        src = applyEffect(4, (Float) effectParams.get(4), src);

                    if (effectParams.containsKey(65297))
                        src = applyEffect(65297, (Float) effectParams.get(65297), src);

                    if (effectParams.containsKey(3))
                        src = applyEffect(3, (Float) effectParams.get(3), src);

                    if (effectParams.containsKey(7))
                        src = applyEffect(7, (Float) effectParams.get(7), src);

                    if (effectParams.containsKey(8))
                        src = applyEffect(8, (Float) effectParams.get(8), src);

                    if (effectParams.containsKey(11))
                        src = applyEffect(11, (Float) effectParams.get(11), src);

                    if (effectParams.containsKey(6))
                        src = applyEffect(6, (Float) effectParams.get(6), src);

                    if (effectParams.containsKey(9))
                        src = applyEffect(9, (Float) effectParams.get(9), src);

                    if (effectParams.containsKey(12))
                        src = applyEffect(12, (Float) effectParams.get(12), src);

                    if (effectParams.containsKey(21)) {
                        PointColor pointColor = (PointColor) effectParams.get(21);
                        // A tint with value 0 is applied once and then removed, so it stops
                        // running on later passes.
                        src = ImageFilters.highlightTint(src, pointColor.getColor(), pointColor.getValue());
                        if (pointColor.getValue() == 0)
                            effectParams.remove(21);
                    }

                    if (effectParams.containsKey(22)) {
                        PointColor pointColor = (PointColor) effectParams.get(22);
                        src = ImageFilters.shadowTint(src, pointColor.getColor(), pointColor.getValue());
                        if (pointColor.getValue() == 0)
                            effectParams.remove(22);
                    }

                    if (effectParams.containsKey(65296)) {
                        ArrayList<CurveView2.CurveInfo> listCurveInfo = (ArrayList<CurveView2.CurveInfo>)
                                effectParams.get(65296);
                        // The curves are written into src in place; the returned reference is the
                        // same bitmap.
                        applyCurves(src, listCurveInfo);
                    }

                    if (effectParams.containsKey(24)) {
                        // The cast unboxes through Integer, so this key must hold an Integer, not
                        // a Float.
                        int smoothFace = (int) effectParams.get(24);
                        PocoFaceInfo[] faceInfos = detectFaces(src);
                        src = FaceBeauty.applySmallFace(src, faceInfos, smoothFace);
                    }
                    if (effectParams.containsKey(25)) {
                        // 提前检测以确保 infos 信息正确
                        detectFaces(src);

                        BeautyShapeBean msBeauty = (BeautyShapeBean) effectParams.get(25);
                        if (msBeauty != null) {
                            // Teeth whitening runs only for a nonzero level, and the shape filter
                            // only when the bean reports it is needed.
                            if (msBeauty.beautifulTeeth != 0) {
                                FaceBeauty.whiteTeeth(src, context, faces, (int) msBeauty.beautifulTeeth);
                            }
                            if (msBeauty.isNeedBeautyFilter()) {
                                src = FaceShapeFilter.applyFaceShape(src
                                        , faces
                                        , msBeauty.getShapeData()
                                        , context);
                            }
                        }

                        if (src != null) {
                            // The result is scaled to 0.944, which is 1 minus 2 × 0.028. The face
                            // infos are cropped by 0.028 to match, and faceDetected is cleared so
                            // the next detectFaces call detects again on its own bitmap.
                            src = BitmapUtils.scaleBitmap(src, 0.944f);
                            faces = FaceTransforms.cropFaceInfos(faces, 0.028f);
                            faceDetected = false;
                        }
                    }

                    // Restores the code saved in arg1, so outputHandler gets the same code the
                    // frame was first sent with.
                    if (effectParams.containsKey(17) && msg.what == 65287) {
                        msg.what = msg.arg1;
                    }
                }
            }
            Message imageMessage = Message.obtain();
            imageMessage.obj = src;
            imageMessage.what = msg.what;
            // Skipped after release has cleared outputHandler.
            if (outputHandler != null)
                outputHandler.sendMessage(imageMessage);
        }
    }

    /**
     * Map keys are ignored and entries run in HashMap iteration order. Each info's index picks the
     * face, so it must be -1 (skipped) or below faces.length.
     */
    public Bitmap applyFaceShapes(HashMap<Integer, FaceShapeInfo> hashMapFaceShapeInfo, Bitmap src) {
        ArrayList<FaceShapeInfo> listFaceShapeInfo = new ArrayList<>();
        for (Map.Entry<Integer, FaceShapeInfo> entry : hashMapFaceShapeInfo.entrySet()) {
            listFaceShapeInfo.add(entry.getValue());
        }

        for (int i = 0; i < listFaceShapeInfo.size(); ++i) {
            if (listFaceShapeInfo.get(i).index != -1) {
                src = FaceBeauty.reshapeFace(src, faces[listFaceShapeInfo.get(i).index], listFaceShapeInfo.get(i).type, listFaceShapeInfo.get(i).params);
            }
        }
        return src;
    }

    /**
     * Dispatches one slider-style effect. Several cases truncate value to int, so 2.7 contrast
     * becomes 2. An unknown type leaves src unchanged but can still remove its key.
     */
    public Bitmap applyEffect(int effectType, float value, Bitmap src) {
        switch (effectType) {
            case 13:
                // Needs face data; detectFaces reuses the cached faces when they are present.
                detectFaces(src);
                src = FaceBeauty.applyManBeauty(src
                        , faces
                        , (int) value
                );
                break;

            case 14:
                src = FaceBeauty.applyLookupTable(context, src, (int) value);
                break;

            // 亮度
            case 1:
                src = ImageFilters.adjustBrightness(src, value);
                break;

            // 对比度
            case 2:
                src = ImageFilters.adjustContrast(src, (int) value);
                break;

            case 3:
                src = ImageFilters.applyRetinex(src, (int) value);
                break;

            // 明,暗度
            case 7:
                // Type 7 passes value as the second argument with the first at 0, and type 8 below
                // does the reverse.
                src = ImageFilters.adjustHighlightShadow(src, (float) 0.0, value);
                break;

            // 明,暗度
            case 8:
                src = ImageFilters.adjustHighlightShadow(src, value, (float) 0.0);
                break;

            // 暖度
            case 4:
                src = ImageFilters.whiteBalance(src, value);
                break;

            // 饱和度
            case 5:
                src = ImageFilters.adjustSaturation(src, (int) value);
                break;

            //色调
            case 65297:
                src = ImageFilters.adjustTone(src, value);
                break;

            //褪色
            case 6:
                src = ImageFilters.fadeImage(src, value);
                break;

            //锐度
            case 11:
                src = ImageFilters.applySharpen(src, (int) value);
                break;

            //颗粒
            case 12:
                src = ImageFilters.addNoise(src, (int) value);
                break;

            //四角晕影
            case 9:
                src = ImageFilters.darkenCorners(src, value);
                break;

            default:
                break;
        }

        // A value of exactly 0 is applied once and then dropped from effectParams, so a slider
        // reset to zero stops running on later passes.
        if (value == 0.0f) {
            effectParams.remove(effectType);
        }
        return src;
    }
}
