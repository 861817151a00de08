/*
 * Reports debug mode when either the debug-endpoint flag or the debug-data flag is set.
 */
package cn.garmevio.materialcenter.api;

public final class DebugEnvironmentHelper {

    public static boolean isDebug() {
        MaterialCenterApiConfiguration configuration = MaterialCenterApiConfiguration.getInstance();
        return configuration.isDebug() || configuration.isDebugData();
    }
}
