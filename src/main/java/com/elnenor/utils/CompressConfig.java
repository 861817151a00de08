/*
 * Base touch listener whose constructor presets press delay 100, long-press delay 500, press scale
 * 0.9 and press alpha 0.4 for every subclass.
 */
package com.elnenor.utils;

import cn.garmevio.utils.SimpleTouchListener;

public abstract class CompressConfig extends SimpleTouchListener {

    public CompressConfig() {
        setPressDelay(100);
        setLongPressDelay(500);
        setPressScale(.9f);
        setPressAlpha(.4f);
    }

}
