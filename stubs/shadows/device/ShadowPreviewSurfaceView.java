/*
 * Fakes surface lifecycle callbacks for SurfaceView from view-tree events, with no real surface
 * behind them.
 */
package device;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stands for the window manager's surfaces behind each SurfaceView: as on a phone, a SurfaceView
 * that shows (attached, visible with its parents, laid out) gets surfaceCreated and then
 * surfaceChanged with its size; a size change gives surfaceChanged again; when it is hidden or
 * detached it gets surfaceDestroyed. Callbacks run on the UI thread. The holder is Robolectric's
 * (no Surface, no canvas): nothing is shown through it.
 */
@Implements(SurfaceView.class)
public class ShadowPreviewSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private boolean created;
    private int width;
    private int height;
    private boolean listening;
    private boolean observing;
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        update();
        return true;
    };
    private final ViewTreeObserver.OnGlobalLayoutListener layout = this::update;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        if (!listening) {
            listening = true;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    observe(true);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    observe(false);
                    destroy();
                }
            });
        }
        observe(true);
        view.post(this::update);
    }

    private void observe(boolean on) {
        if (on != observing) {
            observing = on;
            ViewTreeObserver o = view.getViewTreeObserver();
            if (on) {
                o.addOnPreDrawListener(preDraw);
                o.addOnGlobalLayoutListener(layout);
            } else {
                o.removeOnPreDrawListener(preDraw);
                o.removeOnGlobalLayoutListener(layout);
            }
        }
    }

    private void update() {
        boolean shows = view.isAttachedToWindow() && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
        if (!shows) {
            destroy();
            return;
        }
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        if (!created) {
            created = true;
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceCreated(holder);
            }
        }
        if (width != view.getWidth() || height != view.getHeight()) {
            width = view.getWidth();
            height = view.getHeight();
            // The size reported is always the view's own size. A size requested through
            // SurfaceHolder.setFixedSize is not used, unlike a real SurfaceView, which reports the
            // fixed buffer size.
            holder.emitSurfaceChanged(holder.getRequestedFormat(), width, height);
        }
    }

    private void destroy() {
        if (created) {
            created = false;
            width = 0;
            height = 0;
            FakeSurfaceHolder holder = getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceDestroyed(holder);
            }
        }
    }
}
