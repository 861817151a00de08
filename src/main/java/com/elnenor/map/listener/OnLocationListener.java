/*
 * Receives a location result, which may be null, plus an error code.
 */
package com.elnenor.map.listener;

import androidx.annotation.Nullable;

import com.elnenor.map.bean.LocationBean;

public interface OnLocationListener extends PrivacyListener {
    void onComplete(@Nullable LocationBean locationBean, int errorCode);
}
