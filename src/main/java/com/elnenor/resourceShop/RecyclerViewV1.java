/*
 * Computes the row height once, when the class loads, scaled to the screen.
 */
package com.elnenor.resourceShop;

import util2.ScreenUtils;

/**
 * Sizes of the shop's theme list: baseHeight is the height of one row (ThemeListAdapter's item
 * height, 546 on the 1080 base).
 */
class RecyclerViewV1 {
    static final int baseHeight = ScreenUtils.scaleSize(546);
}
