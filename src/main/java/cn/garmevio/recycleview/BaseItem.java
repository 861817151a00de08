/*
 * Base view for one cell of a row: subclasses bind adapter data and react to hover through onEnter
 * and onExit, and the cell can grow slightly and then shrink back.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.state.ViewStateBase;

public abstract class BaseItem<T extends AbsAdapter.ItemInfo> extends FrameLayout implements HoverListener {
    /**
     * applyScale sets this scale at once; restoreScale animates back to 1 over animDuration
     * milliseconds.
     */
    protected float scaleFactor = 1.07f;
    protected int animDuration = 80;

    protected ViewStateBase config;

    public BaseItem(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * config is set only by this constructor and stays null for the others.
     */
    public BaseItem(@NonNull Context context, ViewStateBase layoutConfig) {
        this(context, (AttributeSet) null);
        this.config = layoutConfig;
    }

    public BaseItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract public void bind(T info, int position);

    abstract public void resetState();

    @Override
    abstract public void onEnter();

    public void restoreScale() {
        animate().setDuration(animDuration).scaleX(1.0f).scaleY(1.0f).start();
    }

    public void applyScale() {
        setScaleX(scaleFactor);
        setScaleY(scaleFactor);
    }

    /**
     * When false, the adapter ends the touch after a handled long press.
     */
    public boolean canDrag() {
        return false;
    }
}
