/*
 * Extends the base view state with start/end indices, extra offset and size.
 */
package app.state;

/**
 * 扩展视图的状态
 */
public abstract class ExtendedViewState extends ViewStateBase {
    public int startIndex = -2;
    public int endIndex = -2;
    public int extraOffset = 0;
    public int extraWidth;
    public int extraHeight;
}
