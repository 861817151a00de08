/*
 * The head view of a container row, a BaseItem that also gets onConfirm when its row starts
 * opening and onClose when it finishes closing.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.state.ViewStateBase;

public abstract class BaseGroup<T extends BaseExAdapter.ItemInfo> extends BaseItem<T> implements CloseListener {
    public BaseGroup(@NonNull Context context) {
        super(context);
    }

    /**
     * Passes the layout config through to BaseItem.
     */
    public BaseGroup(@NonNull Context context, ViewStateBase layoutConfig) {
        super(context, layoutConfig);
    }

    public BaseGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
