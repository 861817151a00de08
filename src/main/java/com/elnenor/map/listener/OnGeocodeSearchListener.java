/*
 * Callback for a geocode lookup result, reported together with an error code.
 */
package com.elnenor.map.listener;

import com.elnenor.map.bean.GeocodeBean;

public interface OnGeocodeSearchListener extends PrivacyListener {
    void onComplete(GeocodeBean geocodeBean, int errorCode);
}
