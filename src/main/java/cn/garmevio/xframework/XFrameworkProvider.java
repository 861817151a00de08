/*
 * Exposes an XFramework instance through a getter declared never to return null.
 */
package cn.garmevio.xframework;

import androidx.annotation.NonNull;

public interface XFrameworkProvider {
    @NonNull XFramework getXFramework();
}
