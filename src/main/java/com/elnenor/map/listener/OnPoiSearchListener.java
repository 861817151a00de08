/*
 * Receives a possibly null list of points of interest from a search, with an error code.
 */
package com.elnenor.map.listener;

import androidx.annotation.Nullable;

import com.elnenor.map.bean.PoiBean;

import java.util.List;

public interface OnPoiSearchListener extends PrivacyListener {
    void onComplete(@Nullable List<PoiBean> poiBeanList, int errorCode);
}
