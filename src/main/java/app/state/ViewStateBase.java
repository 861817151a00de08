/*
 * Abstract base for view state: positions and indices start at -2, halfSize is computed once from
 * the screen size, and subclasses implement update().
 */
package app.state;

import util2.ScreenUtils;

/**
 * 视图状态基类
 */
public abstract class ViewStateBase {
    public int position = -2;
    public int lastPosition = -2;
    public int offset = 0;
    // 屏幕尺寸的一半
    public int halfSize = ScreenUtils.screenSize / 2;
    public int width;
    public int height;
    public int left;
    public int top;
    // 列表项间距、分组收起时的宽度、分组展开时首项前的偏移
    public int spacing;
    public int baseWeight;
    public int trailingOffset;

    public abstract void update();
}
