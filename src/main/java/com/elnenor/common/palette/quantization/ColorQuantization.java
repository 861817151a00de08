/*
 * Lists the two colour quantization types, each carrying a string value equal to its constant
 * name.
 */
package com.elnenor.common.palette.quantization;

public class ColorQuantization {

    public static enum Type {
        MedianCut("MedianCut"),
        HueCut("HueCut");

        private String value;

        private Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
