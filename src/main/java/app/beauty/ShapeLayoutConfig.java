/*
 * update() recomputes layout sizes in pixels by passing fixed design values through
 * ScreenAdapter.scale, filling this class's two extra fields and fields inherited from
 * ExtendedViewState.
 */
package app.beauty;

import com.elnenor.utils.ScreenAdapter;

import app.state.ExtendedViewState;

import util2.ScreenUtils;

public class ShapeLayoutConfig extends ExtendedViewState {
    public int width2;
    public int height2;

    @Override public void update() {
        width2 = ScreenAdapter.scale(348);
        position = ScreenAdapter.scale(108);
        lastPosition = ScreenAdapter.scale(212);

        startIndex = ScreenAdapter.scale(148);
        endIndex = ScreenAdapter.scale(212);

        offset = ScreenAdapter.scale(100);

        extraOffset = ScreenAdapter.scale(60);
        extraWidth = ScreenAdapter.scale(30);

        halfSize = ScreenUtils.screenWidth / 2;
        height = ScreenAdapter.scale(24);
        width = ScreenAdapter.scale(24);

        // If scale returned its argument, top and left would both be (348 - 212) / 2 = 68.
        top = left = (int)((width2 - lastPosition) / 2f);

        spacing = extraOffset;
        baseWeight = position;
        trailingOffset = extraWidth;

        // Must run after width and offset are set; with unscaled values it gives 176 - 24 - 100 =
        // 52.
        height2 = ScreenAdapter.scale(176) - width - offset;
    }
}
