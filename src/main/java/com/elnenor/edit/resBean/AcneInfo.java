/*
 * Serializable holder that keeps two float arrays and a size count as public fields, set together
 * by its single constructor.
 */
package com.elnenor.edit.resBean;

import java.io.Serializable;

public class AcneInfo implements Serializable
{
    private static final long serialVersionUID = -1489062857174099177L;
    public float[] pst;
    public float[] rScale;
    public int size;

    public AcneInfo(float[] pst, float[] rScale, int size) {
        this.pst = pst;
        this.rScale = rScale;
        this.size = size;
    }
}
