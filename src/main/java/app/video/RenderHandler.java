/*
 * Queues render commands as Android messages and runs each on the handler's thread against a
 * RenderThread held weakly. Post methods send fixed message codes or numbered task messages;
 * handleRenderMessage maps each code to one RenderThread call, or runs a RenderTask with the
 * thread and its effect renderer. Two counters track queued frame messages and purge them when
 * they pile up. A stop request or release marks the handler released, after which posts through
 * sendOnce and postTaskDelayed return -1.
 */
package app.video;

import android.os.Handler;
import android.os.Message;

import com.elnenor.render.RenderThread;

import java.lang.ref.WeakReference;

public class RenderHandler extends Handler {
    public static final int MSG_FRAME_BIND = 4097;
    public static final int MSG_INIT_GL = 4098;
    public static final int MSG_SURFACE_CHANGED = 4099;
    public static final int MSG_IDLE = 4100;
    public static final int MSG_STOP = 4101;
    public static final int MSG_RESIZE = 4103;
    public static final int MSG_DRAW_AND_UPDATE = 4104;
    public static final int MSG_DRAW = 4105;
    public static final int MSG_ATTACH_FRAME_LISTENER = 4112;
    // posted tasks use the ids MSG_TASK .. MSG_TASK + 20
    public static final int MSG_TASK = 4176;
    private final boolean released;
    private final int pendingLimit;
    /**
     * Weak, so a queued message does not keep the render thread reachable; release sets it to
     * null, after which every message is ignored.
     */
    private WeakReference<RenderThread> renderRef;
    /**
     * Set by release or by a stop request; only the constructor sets it false.
     */
    private volatile boolean isReleased;
    /**
     * Cycles 0 to 19 and selects the task message code.
     */
    private int sequenceIndex;
    /**
     * Counts MSG_DRAW_AND_UPDATE messages sent but not yet handled: postFrame adds one, handling
     * removes one, never below 0.
     */
    private int pendingDrawCount;
    /**
     * Same count for MSG_DRAW, kept by postFrameTexture and the MSG_DRAW case.
     */
    private int pendingTextureCount;

    public RenderHandler(RenderThread renderThread) {
        this.released = false;
        this.pendingLimit = 10;
        this.renderRef = new WeakReference<>(renderThread);
        this.isReleased = false;
        this.sequenceIndex = 0;
        this.pendingDrawCount = 0;
        this.pendingTextureCount = 0;
    }

    private RenderThread getRender() {
        RenderThread renderThread = null;
        WeakReference<RenderThread> ref = this.renderRef;
        if (ref != null) {
            renderThread = ref.get();
        }
        return renderThread;
    }

    /**
     * Mode 0 clears both frame queues, 1 only the draw-and-update messages, 2 only the draw
     * messages; each counter is reset together with removing its messages so the two stay in step.
     */
    private void clearPending(int i) {
        if (i == 0 || i == 1) {
            this.pendingDrawCount = 0;
            removeMessages(MSG_DRAW_AND_UPDATE);
        }
        if (i == 0 || i == 2) {
            this.pendingTextureCount = 0;
            removeMessages(MSG_DRAW);
        }
    }

    public int postTask(RenderTask task) {
        return postTaskDelayed(task, 0);
    }

    public int postTaskDelayed(RenderTask task, int delayMillis) {
        // Returns -1 without sending when the handler is released or no task is given.
        if ((isReleased) || (task == null)) {

            return -1;
        }

        // Wraps before use, so ids run 4176 to 4195 and the 21st task reuses 4176.
        if (sequenceIndex >= 20)
            sequenceIndex = 0;
        int id = MSG_TASK + sequenceIndex;
        // An immediate task drops queued frame messages so it is not queued behind them; delayed
        // tasks leave them in place.
        if (delayMillis == 0) {
            clearPending(0);
        }
        Message message = obtainMessage(MSG_TASK + sequenceIndex, task);
        // A negative delay also sends at once but, unlike 0, does not clear pending frames.
        if (delayMillis <= 0) {
            this.sendMessage(message);
        } else {
            this.sendMessageDelayed(message, delayMillis);
        }
        sequenceIndex += 1;
        return id;
    }

    public boolean handleRenderMessage(Message message) {

        RenderThread render = this.getRender();
        // Returns false and does nothing once the render thread is gone or release has cleared the
        // reference.
        if (render == null) {
            return false;
        }
        switch (message.what) {
            case MSG_DRAW_AND_UPDATE:
                if (pendingDrawCount > 0)
                    pendingDrawCount -= 1;
                render.updateAndDraw();
                return true;

            case MSG_DRAW:
                if (pendingTextureCount > 0)
                    pendingTextureCount -= 1;
                render.drawFrame();
                return true;

            case MSG_FRAME_BIND:
                render.bindFrameSource();
                return true;

            case MSG_ATTACH_FRAME_LISTENER:
                render.attachFrameListener();
                return true;

            case MSG_INIT_GL:
                render.initGl();
                return true;

            case MSG_SURFACE_CHANGED:
                render.onSurfaceChanged(message.arg1, message.arg2);
                return true;
            case MSG_IDLE:
                render.onIdle();
                return true;

            case MSG_STOP:
                render.stopRender(true);
                return true;

            case MSG_RESIZE:
                render.updateAspect(message.arg1, message.arg2);
                return true;
        }

        // A message in the task range counts as handled even when its obj is null or not a
        // RenderTask, in which case nothing runs.
        if ((message.what >= MSG_TASK) && (message.what <= MSG_TASK + 20)) {
            Object obj = message.obj;
            if ((obj != null) && ((obj instanceof RenderTask)))
                ((RenderTask) obj).apply(render, render.getEffectRenderer());
            return true;
        }
        return false;
    }


    @Override
    public void handleMessage(Message message) {
        // The boolean result is dropped, so unknown codes are silently ignored.
        handleRenderMessage(message);
    }

    public void postFrame() {
        // More than 10 queued messages purges them all before a new one is added, so at most 11
        // pile up: at count 11 the next call clears to 0 and then counts 1.
        if (pendingDrawCount > 10)
            clearPending(1);
        // Counted only when sendOnce accepted the message; it returns -1 after release.
        if (sendOnce(MSG_DRAW_AND_UPDATE) > 0)
            pendingDrawCount += 1;
    }

    public void postFrameTexture() {
        // Same limit and purge as postFrame, applied to MSG_DRAW and its counter.
        if (pendingTextureCount > 10) {
            clearPending(2);
        }

        if (sendOnce(MSG_DRAW) > 0)
            pendingTextureCount += 1;
    }

    public void postInitGl() {
        sendOnce(MSG_INIT_GL);
    }

    public void postAttachFrameListener() {
        sendOnce(MSG_ATTACH_FRAME_LISTENER);
    }

    public void postResize(int width, int height) {
        // Replaces any queued size change and drops queued frames so later frames follow the new
        // size; arg1 and arg2 carry width and height to onSurfaceChanged.
        removeMessages(MSG_SURFACE_CHANGED);
        clearPending(0);
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
    }

    public void postStop() {
        sendOnce(MSG_STOP);
    }

    public void release() {
        // Queued messages are then ignored because getRender returns null, and posts through
        // sendOnce or postTaskDelayed return -1.
        isReleased = true;
        this.renderRef = null;
    }

    private int sendOnce(int what) {
        if (!this.isReleased) {
            // the stop message is the last one accepted; pending work is dropped
            if (what == MSG_STOP) {
                this.isReleased = true;
                // The flag is set and the queue emptied before sendEmptyMessage, so the stop
                // message itself survives the purge and later posts are refused.
                clearPending(0);
                removeCallbacksAndMessages(null);
            }
            sendEmptyMessage(what);
            // Returns the code, which is positive, as the success value callers test with > 0.
            return what;
        }
        return -1;
    }
}
