/*
 * Serializable holder of three public int values, type, params and index, all set by its only
 * constructor.
 */
package com.elnenor.edit.resBean;

import java.io.Serializable;

public class FaceShapeInfo implements Serializable {
    private static final long serialVersionUID = 1549922501045328985L;
    public int type;
    public int params;
    public int index;

    public FaceShapeInfo(int type, int params, int index) {
        this.type = type;
        this.params = params;
        this.index = index;
    }
}
