/*
 * A View base that calls the overridable initView hook once, from its only constructor.
 */
package com.elnenor.edit.widget.text.transofrm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the touch canvases: a View whose subclasses set themselves up in initView.
 */
public abstract class BaseTouchView extends View {

    public BaseTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before subclass field initializers, so an override sees its own fields still
        // at their default values.
        initView();
    }

    protected void initView() {
    }
}
