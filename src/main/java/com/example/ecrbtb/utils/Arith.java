/*
 * BigDecimal division helper for doubles, rounding half up to DEF_DIV_SCALE places.
 */
package com.example.ecrbtb.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

    //除法运算的默认精度
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 精确除法，除不尽时保留10位小数，四舍五入。例如 10 / 3 = 3.3333333333
     */
    public static double div(double v1, double v2) {
        // Double.toString keeps 0.1 as 0.1 instead of its binary expansion; a zero divisor makes
        // divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
