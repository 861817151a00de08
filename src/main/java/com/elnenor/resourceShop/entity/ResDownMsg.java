/*
 * Pairs a refresh flag with a ResType as one mutable value. The flag starts false and the type
 * starts null until their setters run.
 */
package com.elnenor.resourceShop.entity;

import com.elnenor.resource.ResType;

public class ResDownMsg {

    private boolean needRefresh;
    private ResType mResType = null;


    public ResType getResType() {
        return mResType;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setResType(ResType mResType) {
        this.mResType = mResType;
    }
}
