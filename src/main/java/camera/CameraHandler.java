/*
 * Serializes camera control on one Handler thread. Each setter wraps its controller call in a
 * CameraMessage posted under a message code, and handleCameraMessage runs that task against the
 * controller, which it holds by weak reference. Until a preview surface arrives (code 128), tasks
 * are parked in pendingMessages instead of the looper queue. Handling 128 switches to direct
 * delivery, sends 5 to the controller and flushes the parked tasks through code 17. close,
 * closeWithFlags and release set stopped, so later setter calls are dropped.
 */
package camera;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import callbacks.ResultCallback;

public class CameraHandler extends Handler {
    private final boolean DEBUG = false;
    /**
     * Held weakly so the handler does not keep the controller alive. Once the controller is
     * collected or release clears the reference, every message is ignored.
     */
    private WeakReference<CameraController> cameraRef;
    /**
     * Despite the name, true means a surface has been set and tasks skip pendingMessages. It is
     * set when 128 is handled and reset only by release.
     */
    private boolean closing;
    /**
     * Tasks parked before a surface is set. The list's own monitor guards it, so enqueue and the
     * code-17 flush do not interleave.
     */
    private ArrayList<Message> pendingMessages;
    /**
     * Counts the delayed re-flushes: code 17 reposts itself after 500 ms while this is below 2.
     */
    private int retryCount;
    /**
     * Once true, enqueue drops every task. closeWithFlags and release set it, and nothing resets
     * it.
     */
    private boolean stopped;

    public CameraHandler(CameraController camera) {
        this.cameraRef = new WeakReference(camera);
        this.stopped = false;
        this.closing = false;
        this.pendingMessages = new ArrayList();
    }

    private void post(int what, final CameraMessage task) {
        enqueue(what, task, 0);
    }

    /**
     * Null tasks and tasks sent after a stop are dropped. Code 128, and every code once a surface
     * is set, is sent now or after delay. Otherwise the task is parked and delay is ignored. If
     * the count has reached 2, the flush chain no longer reschedules itself, so an immediate 17 is
     * sent, after removeMessages(17) drops any queued one.
     */
    private void enqueue(int msg, CameraMessage task, int delay) {
        if (!this.stopped) {
            if (task != null) {
                if (this.closing || msg == 128) {
                    sendMessageDelayed(obtainMessage(msg, task), (long) delay);
                } else {
                    // queued until the surface is set; flushed by message 17
                    synchronized (this.pendingMessages) {
                        this.pendingMessages.add(obtainMessage(msg, task));
                        if (this.retryCount >= 2) {
                            removeMessages(17);
                            sendEmptyMessage(17);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops parked tasks, the controller reference and every queued message. Afterwards
     * handleCameraMessage returns at getCamera before touching the nulled list, and enqueue
     * returns early on stopped.
     */
    public void release() {
        this.closing = false;
        this.stopped = true;
        if (this.pendingMessages != null) {
            this.pendingMessages.clear();
            this.pendingMessages = null;
        }
        if (this.cameraRef != null) {
            this.cameraRef.clear();
            this.cameraRef = null;
        }
        removeCallbacksAndMessages(null);
    }

    /**
     * Null after release or once the controller has been garbage collected.
     */
    public CameraController getCamera() {
        if (this.cameraRef == null) {
            return null;
        }
        return this.cameraRef.get();
    }

    /**
     * Returns true for a code it handles, and false for an unknown code or when no controller is
     * reachable.
     */
    public boolean handleCameraMessage(Message msg) {
        CameraController camera = getCamera();
        if (camera == null) {
            return false;
        }
        switch (msg.what) {
            case 16:
                // Closing discards every message still in the looper queue, flush ticks included,
                // before the controller handles it.
                removeCallbacksAndMessages(null);
                // msg still carries the two flags from closeWithFlags in arg1 and arg2, because
                // only the queue was cleared.
                camera.processMessage(msg);
                return true;
            case 17:
                // run the queued tasks, then re-check a limited number of times
                synchronized (this.pendingMessages) {
                    if (!this.pendingMessages.isEmpty()) {
                        for (Message msgNext : this.pendingMessages) {
                            if (msgNext != null) {
                                if (msgNext.obj != null && (msgNext.obj instanceof CameraMessage)) {
                                    ((CameraMessage) msgNext.obj).run(camera);
                                }
                            }
                        }
                        this.pendingMessages.clear();
                    }
                }
                // Trace: handling 128 sends an immediate 17, which runs the tasks and raises the
                // count from 0 to 1, so 17 returns after 500 ms. That pass raises the count to 2
                // and schedules one more. At 2 the chain ends, giving three passes in all.
                int count = this.retryCount;
                if (count < 2) {
                    this.retryCount = count + 1;
                    sendEmptyMessageDelayed(17, 500);
                }
                return true;
            // Runs the carried task the same way as the setter codes, but without the 128
            // follow-up.
            case 32:
                if (msg.obj != null && (msg.obj instanceof CameraMessage)) {
                    ((CameraMessage) msg.obj).run(camera);
                }
                return true;
            // Plain controller messages with no task in obj; cancelPending can remove 1 to 4 from
            // the queue.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                camera.processMessage(msg);
                return true;
            // Task codes used by the setters below, for example 112 for auto focus, 98 for zoom
            // and 133 for the rotation query.
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 96:
            case 97:
            case 98:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
                if (msg.obj != null && (msg.obj instanceof CameraMessage)) {
                    ((CameraMessage) msg.obj).run(camera);
                }
                // surface is set: deliver directly from now on and flush the queue
                if (msg.what == 128) {
                    this.closing = true;
                    // Since 5 is sent before 17, the controller handles 5 before any parked task
                    // runs. The flush happens only when tasks were actually parked.
                    sendEmptyMessage(5);
                    synchronized (this.pendingMessages) {
                        if (!this.pendingMessages.isEmpty()) {
                            removeMessages(17);
                            sendEmptyMessage(17);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }


    @Override
    public void handleMessage(Message msg) {
        handleCameraMessage(msg);
    }

    /**
     * Always passes true first, so message 16 carries arg1 = 1 and takes arg2 from isBackCamera.
     */
    public void close(boolean isBackCamera) {
        closeWithFlags(true, isBackCamera);
    }

    /**
     * stopped is set first, so later setter calls are dropped by enqueue. Message 16 goes out
     * through sendMessage, which does not check stopped, so it still reaches handleCameraMessage.
     */
    public void closeWithFlags(boolean isBackCamera, boolean handlerSkipFlag) {
        this.stopped = true;
        removeCallbacksAndMessages(null);
        sendMessage(obtainMessage(16, isBackCamera ? 1 : 0, handlerSkipFlag ? 1 : 0));
    }

    /**
     * Removes queued codes 1 to 4 only, leaving parked tasks and the 17 flush chain untouched.
     */
    public void cancelPending() {
        removeMessages(1);
        removeMessages(2);
        removeMessages(3);
        removeMessages(4);
    }

    public void setAutoFocus(final boolean on) {
        post(112, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setAutoFocus(on);
            }
        });
    }

    public void setPreviewCallback(final boolean on) {
        post(113, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setPreviewCallback(on);
            }
        });
    }

    /**
     * Ignored once a surface has been set or when surface is null. 128 is the one code that
     * enqueue never parks, so it reaches the queue before any surface exists.
     */
    public void setSurface(final PreviewSurface surface) {
        if (!this.closing && surface != null) {
            post(128, new CameraMessage() {
                void run(CameraController camera) {
                    camera.setPreviewSurfaceHolder(surface);
                }
            });
        }
    }

    public void setPreviewFormat(final int format) {
        post(104, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setPreviewFormat(format);
            }
        });
    }

    /**
     * Always returns true, because the controller's own boolean is produced later on the handler
     * thread and discarded.
     */
    public boolean setFaceDetection(final int state) {
        post(120, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setFaceDetection(state);
            }
        });
        return true;
    }

    public void setSceneMode(String mode) {
        setSceneModeFlag(mode, false);
    }

    public void setSceneModeFlag(final String mode, final boolean boolFlag) {
        post(118, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setSceneModeFlag(mode, boolFlag);
            }
        });
    }

    public void setFocusArea(float left, float top, float right, float bottom, float weight) {
        setFocusAreaDelayed(0, left, top, right, bottom, weight);
    }

    /**
     * delay takes effect only after a surface is set. Before that the task is parked and runs at
     * the next flush.
     */
    public void setFocusAreaDelayed(int delay, final float left, final float top, final float right, final float bottom, final float weight) {
        enqueue(114, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setFocusArea(left, top, right, bottom, weight);
            }
        }, delay);
    }

    /**
     * The third value goes to the controller as its ratioType argument.
     */
    public void setPictureSize(final int width, final int height, final int quality) {
        post(84, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setPictureSize(width, height, quality);
            }
        });
    }

    /**
     * The values go in order to the controller's minium, maximum and step parameters.
     */
    public void setExposure(final int value, final int min, final int max) {
        post(86, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setExposure(value, min, max);
            }
        });
    }

    public void unlockCamera() {
        post(82, new CameraMessage() {
            public void run(CameraController camera) {
                camera.unlockCamera();
            }
        });
    }

    /**
     * Posts 83 to call the controller's close. Unlike closeWithFlags, it does not set stopped, so
     * later setter calls still go through.
     */
    public void releaseCamera() {
        post(83, new CameraMessage() {
            public void run(CameraController camera) {
                camera.close();
            }
        });
    }

    public void setZoomMax() {
        setZoom(3);
    }

    public void setZoomMin() {
        setZoom(0);
    }

    public void setZoom(final int val) {
        post(98, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setZoom(val);
            }
        });
    }

    /**
     * As with setFocusAreaDelayed, delay applies only once tasks are delivered directly.
     */
    public void setZoomDelayed(final int val, int delay) {
        enqueue(98, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setZoom(val);
            }
        }, delay);
    }

    /**
     * The callback runs on this handler's thread with the boxed rotation and is skipped when null.
     * It is also stored in the message's callback field.
     */
    public void queryRotation(final ResultCallback<Integer> callback) {
        post(133, new CameraMessage(callback) {
            public void run(CameraController camera) {
                int val = camera.getRotation();
                if (callback != null) {
                    callback.onResult(Integer.valueOf(val));
                }
            }
        });
    }

    public void setDisplayOrientation(final int orientation) {
        post(81, new CameraMessage() {
            public void run(CameraController camera) {
                camera.setDisplayOrientation(orientation);
            }
        });
    }

}
