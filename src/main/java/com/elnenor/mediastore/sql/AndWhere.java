/*
 * Collects child Where conditions in order. where() and the varargs constructor append to a lazily
 * created list; a null array adds nothing. The no-argument constructor leaves getWheres() null.
 */
package com.elnenor.mediastore.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 sql
 */
public class AndWhere extends Where {
    private List<Where> mWheres;

    public List<Where> getWheres() {
        return mWheres;
    }

    public void where(Where... wheres) {
        if (mWheres == null)
            mWheres = new ArrayList<>();
        if (wheres != null) {
            for (Where where : wheres)
                mWheres.add(where);
        }
    }

    public AndWhere() {
    }

    public AndWhere(Where... wheres) {
        where(wheres);
    }
}
