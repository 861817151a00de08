/*
 * Receives named values as a String-to-Object HashMap to apply.
 */
package cn.garmevio.xframework;

import java.util.HashMap;

public interface ParamsCallback {
    void applyParams(HashMap<String, Object> params);
}
