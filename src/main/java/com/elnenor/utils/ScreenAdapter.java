/*
 * Converts design-draft sizes to pixels from the `ScreenUtils` dimensions, rounding half up by
 * adding 0.5 before truncating. The W-named methods scale against the screen height. `scaleH1280`
 * and `scaleH1920` scale against a height derived as width × 16 / 9. `scaleH720` and `scaleH1080`
 * scale against the width.
 */
package com.elnenor.utils;

import util2.ScreenUtils;

public class ScreenAdapter {
    /**
     * 按设计稿尺寸缩放
     * 1280 / 1920 为设计稿的高度基准
     * 720 / 1080 为设计稿的宽度基准
     */

    public static int scaleW1280(int value) {
        // For example, a screen height of 2560 and a value of 100 give 100 × 2560 / 1280 = 200.
        return (int) (value * ScreenUtils.screenHeight / 1280f + 0.5f);
    }

    // 高度按宽度的 16:9 计算
    public static int scaleH1280(int value) {
        // A width of 1080 gives a derived height of 1920, so a value of 100 becomes 150.
        return (int) (value * (ScreenUtils.screenWidth * 16f / 9f) / 1280f + 0.5f);
    }

    public static int scaleW1920(int value) {
        return (int) (value * ScreenUtils.screenHeight / 1920f + 0.5f);
    }

    // 高度按宽度的 16:9 计算
    public static int scaleH1920(int value) {
        return (int) (value * (ScreenUtils.screenWidth * 16f / 9f) / 1920f + 0.5f);
    }

    public static int scaleH720(int dp) {
        // For example, a width of 1440 and 100 give 200.
        return (int) (dp * ScreenUtils.screenWidth / 720f + 0.5f);
    }

    public static int scaleH1080(int dp) {
        return (int) (dp * ScreenUtils.screenWidth / 1080f + 0.5f);
    }

    // Callers' other names for the 1080-wide design scale (heights by scaleH1920)
    public static int scale(int v) { return scaleH1080(v); }
    public static int scale3(int v) { return scaleH1080(v); }
    public static int scaleSize(int v) { return scaleH1080(v); }
    public static int scaledSize(int v) { return scaleH1080(v); }
    public static int scaledPixels(int v) { return scaleH1080(v); }
    public static int getScaledPixel(int v) { return scaleH1080(v); }
    public static int getRealPixel(int v) { return scaleH1080(v); }
    public static int toPixels(int v) { return scaleH1080(v); }
    public static int scaleWidth(int v) { return scaleH1080(v); }
    public static int adaptWidth(int v) { return scaleH1080(v); }
    public static int toWidthPx(int v) { return scaleH1080(v); }
    public static int scaleHeight(int v) { return scaleH1920(v); }
    public static int adaptHeight(int v) { return scaleH1920(v); }
    public static int toHeightPx(int v) { return scaleH1920(v); }
}
