/*
 * Holds a ratio category from Config, which defaults to RATIO_ALL, and a sort order per column
 * name.
 */
package com.elnenor.mediastore.config;

import java.util.HashMap;

public class MediaConfig
{
    private int mRatioType = Config.RATIO_ALL;
    private HashMap<String, String> mOrderByMap;

    public void setRatioType(int type)
    {
        mRatioType = type;
    }

    public int getRatioType()
    {
        return mRatioType;
    }

    public void putOrderBy(String column, String order) {
        // The map is created on the first put, so it stays null until an order is added.
        if (mOrderByMap == null) {
            mOrderByMap = new HashMap<>();
        }

        mOrderByMap.put(column, order);
    }

    public String getOrderBy(String column) {
        // Returns null both when no order was ever put and when this column has none.
        return mOrderByMap != null ? mOrderByMap.get(column) : null;
    }
}
