/*
 * Holds the sort columns plus an optional limit and offset for a Query and renders them as one
 * sort-order string. Columns keep their insertion order. On Q and below, the limit and offset are
 * appended to that string; from Q on, Query also passes them as bundle arguments.
 */
package com.elnenor.mediastore.sql;

import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderBy {

    private Map<String, String> mOrderBys;

    private int mLimit = -1;

    private int mOffset = -1;

    public OrderBy() {

    }

    /**
     * An empty column or direction is ignored. Adding a column again replaces its direction but
     * keeps its first position, as LinkedHashMap does.
     */
    public OrderBy addOrder(String column, String order) {
        if (!TextUtils.isEmpty(column) && !TextUtils.isEmpty(order)) {
            if (mOrderBys == null)
                mOrderBys = new LinkedHashMap<>();

            mOrderBys.put(column, order);
        }

        return this;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }

    public String getSortOrder() {
        StringBuilder builder = new StringBuilder();
        if (mOrderBys != null && mOrderBys.size() > 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : mOrderBys.entrySet()) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(entry.getKey());
                builder.append(" ");
                builder.append(entry.getValue());
                i++;
            }
        }

        // Example below Q: date_modified DESC with limit 50 and offset -1 renders "date_modified
        // DESC LIMIT 50 OFFSET 0"; a limit of 0 or less adds nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (mLimit > 0) {
                builder.append(" LIMIT ");
                builder.append(mLimit);

                builder.append(" OFFSET ");
                builder.append((mOffset >= 0) ? mOffset : 0);
            }
        }

        return builder.toString();
    }

    public OrderBy setLimitAndOffset(int limit, int offset) {
        mLimit = limit;
        mOffset = offset;
        return this;
    }

    public OrderBy(String column, String order) {
        addOrder(column, order);
    }
}
