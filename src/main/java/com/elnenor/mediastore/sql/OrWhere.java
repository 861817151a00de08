/*
 * Groups child conditions so that Query.Builder joins their rendered selections with OR inside one
 * pair of parentheses, keeping the children in the order they were added.
 */
package com.elnenor.mediastore.sql;

import java.util.ArrayList;
import java.util.List;

public class OrWhere extends Where {
    private List<Where> mWheres;

    public OrWhere() {

    }

    public List<Where> getWheres() {
        return mWheres;
    }

    public void where(Where... wheres) {
        if (mWheres == null) {
            mWheres = new ArrayList<Where>();
        }
        if (wheres != null && wheres.length > 0) {
            for (Where where : wheres) {
                mWheres.add(where);
            }
        }
    }

    public OrWhere(Where... wheres) {
        where(wheres);
    }
}
