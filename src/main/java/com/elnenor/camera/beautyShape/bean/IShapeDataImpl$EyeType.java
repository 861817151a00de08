package com.elnenor.camera.beautyShape.bean;

    public enum IShapeDataImpl$EyeType {
        /**
         * getValue returns these fixed ints, which stay the same if the constants are reordered;
         * ordinal() would not.
         */
        CircleEyes(0), OvalEyes(1);

        private int value;

        IShapeDataImpl$EyeType(int defValue) {
            value = defValue;
        }

        public int getValue() {
            return value;
        }
    }
