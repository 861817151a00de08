/*
 * Rounds a float to a given number of decimal places, half up, by way of BigDecimal.
 */
package app.beauty2;

import java.math.BigDecimal;

public class FloatRounding {


    public static float roundFloat(float value, int scAle){
        BigDecimal b = new BigDecimal(value);
        //setScale：保留小数点，roundingMode：设置模式，ROUND_HALF_UP：四舍五入
        return b.setScale(scAle, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
