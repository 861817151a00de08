/*
 * Holds the ads of one response; getAdsByPos hands the whole list and the position to
 * AdUtils.filterByPos.
 */
package com.elnenor.admasterlibs.data;

import java.util.ArrayList;

import ad.request.AdUtils;

/**
 * 一次广告请求的结果: 广告列表与广告位监测链接
 */
public class AdGroup {
    public ArrayList<AbsAdRes> ads = new ArrayList<>();
    public String[] adMonitors;

    public ArrayList<AbsAdRes> getAdsByPos(String pos) {
        return AdUtils.filterByPos(ads, pos);
    }
}
