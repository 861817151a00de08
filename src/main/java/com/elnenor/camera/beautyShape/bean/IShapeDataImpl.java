/*
 * Holds EyeType, a two-value eye-shape enum whose getValue gives each constant a fixed int code.
 */
package com.elnenor.camera.beautyShape.bean;

/**
 * Types shared by the shape data beans: EyeType is the eye shape a ShapeData stores.
 */
public interface IShapeDataImpl {
    enum EyeType {
        /**
         * getValue returns these fixed ints, which stay the same if the constants are reordered;
         * ordinal() would not.
         */
        CircleEyes(0), OvalEyes(1);

        private int value;

        EyeType(int defValue) {
            value = defValue;
        }

        public int getValue() {
            return value;
        }
    }
}
