/*
 * Callback with no arguments, fired when a shutter event happens.
 */
package callbacks;

/**
 * 接口作用：提供快门数据回调和点击事件
 */

public interface ShutterListener {

    void onShutter();
}
