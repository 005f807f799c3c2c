/*
 * Divides two ints to the given number of decimal places with half-up rounding and returns the
 * text, e.g. divide(2, 3, 2) gives "0.67"; a zero d throws ArithmeticException.
 */
package com.elnodor.twelve.pfour.util;

import java.math.BigDecimal;

public class BigDecimalUtil {

    public static String divide(int n, int d, int scale)
    {
        BigDecimal numeratorBD = new BigDecimal(n);
        BigDecimal denominatorBD = new BigDecimal(d);

        return numeratorBD.divide(denominatorBD,scale,BigDecimal.ROUND_HALF_UP).toString();
    }

}
