/*
 * Horizontal list showing theme header items, each followed by its materials, in one adapter. As
 * it scrolls, it tells a tab listener which theme is under the screen's horizontal centre.
 * Programmatic scrolls set the scrolling flag so notifyCenterTheme stays silent while they run.
 * The flag is cleared by a delayed handler callback, or at once after an instant scroll. Scroll
 * requests are posted so a target that is off screen can be laid out first.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme2.ThemeColorItem;
import app.theme2.ThemeItemBase;

import com.elnenor.imgedit.adapter.ImgBeautyAdapter;
import com.elnenor.imgedit.data.ThemeTabBean;

import java.util.ArrayList;

import util2.ScreenUtils;

public class MaterialListView extends RecyclerView {
    private final Context context;
    private TabListener tabListener;
    private ImgBeautyAdapter adapter;
    private View targetView;
    /**
     * True during programmatic scrolls; notifyCenterTheme returns early while it is set.
     */
    private boolean scrolling = false;
    /**
     * Shared by both scroll paths: removeCallbacksAndMessages(null) in one cancels the other's
     * pending flag reset.
     */
    private final Handler handler = new Handler();


    public interface TabListener {
        void onThemeSelected(ThemeTabBean tabBean);
    }

    /**
     * Returns the adapter position of the first attached child spanning the centre, or -1 if none
     * does, for example when the centre falls in a gap.
     */
    private int getCenterPosition() {
        CenterLayoutManager linearLayoutManager = (CenterLayoutManager) getLayoutManager();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (isCentered(child)) {
                return linearLayoutManager.getPosition(child);
            }
        }
        return -1;
    }

    private View findChildByPosition(int position) {
        CenterLayoutManager linearLayoutManager = (CenterLayoutManager) getLayoutManager();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int pos = linearLayoutManager.getPosition(child);
            if (pos == position) {
                return child;
            }
        }
        return null;
    }

    /**
     * Uses half of ScreenUtils.width, not this view's width, with strict bounds. With width 1080
     * the centre is 540, and a child spanning 500–540 does not count.
     */
    private boolean isCentered(View child) {
        int centerX = ScreenUtils.width / 2;
        return child.getLeft() < centerX && child.getRight() > centerX;
    }

    private void init() {
        // Other methods cast the layout manager to CenterLayoutManager, so it must stay this type.
        setLayoutManager(new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new ImgBeautyAdapter(new ArrayList<>());
        setAdapter(adapter);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                notifyCenterTheme();
                Log.d("ScrollListener", "onScrolled: ");
            }
        });
    }

    public MaterialListView(@NonNull Context context) {
        this(context, null);
    }

    public MaterialListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    public ImgBeautyAdapter getAdapter() {
        return adapter;
    }

    /**
     * Picks the header at the centre, or the nearest header before it. For data [A, a1, a2, B, b1]
     * with centre 2, that is A. tabBean can stay null, for example when no header precedes the
     * centre, and is still passed to the listener.
     */
    public void notifyCenterTheme() {
        if (scrolling) {
            return;
        }
        LinearLayoutManager manager = (CenterLayoutManager) getLayoutManager();
        int centerPos = getCenterPosition();
        if (centerPos == -1) {
            return;
        }
        ThemeItemBase base = adapter.getData().get(centerPos);
        ThemeTabBean tabBean = null;
        if (base instanceof ThemeTabBean) {
            tabBean = (ThemeTabBean) base;
        } else {
            if (centerPos > 0) {
                for (int i = centerPos - 1; i >= 0; i--) {
                    ThemeItemBase base1 = adapter.getData().get(i);
                    if (base1 instanceof ThemeTabBean) {
                        tabBean = (ThemeTabBean) base1;
                        break;
                    }
                }
            }
        }
        // When the first item is fully visible, the first header directly followed by a
        // ThemeColorItem wins.
        if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ThemeItemBase base1 = adapter.getData().get(i);
                if (base1 instanceof ThemeTabBean) {
                    if (i + 1 < adapter.getData().size() && adapter.getData().get(i + 1) instanceof ThemeColorItem) {
                        tabBean = (ThemeTabBean) base1;
                        break;
                    }
                }
            }
        }
        // When the last item is fully visible, the last header wins; this check runs after the one
        // above and overrides it.
        if (manager.findLastCompletelyVisibleItemPosition() == adapter.getData().size() - 1) {
            for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                ThemeItemBase base1 = adapter.getData().get(i);
                if (base1 instanceof ThemeTabBean) {
                    tabBean = (ThemeTabBean) base1;
                    break;
                }
            }
        }
        if (tabListener != null) {
            tabListener.onThemeSelected(tabBean);
        }
    }

    /**
     * The offset moves the child's centre to the view's centre. A child at left 600, width 100, in
     * a 1000-wide view gives 650 − 500 = 150. A smooth scroll clears the flag after 200 ms; an
     * instant scroll, or a child that is not found, clears it at once.
     */
    private void scrollToCenter(int position, boolean smooth) {
        targetView = findChildByPosition(position);
        if (targetView != null) {
            int temp = targetView.getLeft() + targetView.getMeasuredWidth() / 2 - getMeasuredWidth() / 2;
            if (smooth) {
                smoothScrollBy(temp, 0);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::finishSmoothScroll, 200);
            } else {
                scrollBy(temp, 0);
                scrolling = false;
            }

        } else {
            scrolling = false;
        }
    }

    private void finishSmoothScroll() {
        scrolling = false;
    }

    /**
     * An off-screen target is first brought into view with scrollToPosition; centring is posted so
     * it runs after that layout.
     */
    private void scrollToPositionCentered(int position, boolean smooth) {
        targetView = findChildByPosition(position);
        if (targetView == null) {
            scrollToPosition(position);
        }
        scrolling = true;
        post(() -> scrollToCenter(position, smooth));
    }

    public void postScrollTo(int pos, boolean smooth) {
        post(() -> scrollToPositionCentered(pos, smooth));
    }

    private void finishScroll() {
        scrolling = false;
    }

    /**
     * Aligns the child's left edge with the left padding; nothing happens if the child is not
     * attached.
     */
    private void scrollToLeftEdge(int position, boolean smooth) {
        View target = findChildByPosition(position);
        if (target != null) {
            int temp = target.getLeft() - getPaddingLeft();
            if (smooth) {
                smoothScrollBy(temp, 0);
            } else {
                scrollBy(temp, 0);
            }
        }
    }

    /**
     * The flag is cleared after 500 ms whether or not the scroll is smooth.
     */
    public void scrollToItem(int position, boolean smooth) {
        targetView = findChildByPosition(position);
        if (targetView == null) {
            scrollToPosition(position);
        }
        scrolling = true;

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::finishScroll, 500);

        post(() -> scrollToLeftEdge(position, smooth));
    }

    /**
     * An id of -1 is ignored. Otherwise it smoothly scrolls to the first header with that theme
     * id, and does nothing if none matches.
     */
    public void selectThemeById(int id) {
        if (id == -1) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            ThemeItemBase base = adapter.getData().get(i);
            if (base instanceof ThemeTabBean) {
                ThemeTabBean tabBean = (ThemeTabBean) base;
                if (tabBean.getThemeId() == id) {
                    scrollToItem(i, true);
                    break;
                }
            }
        }
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }
}
