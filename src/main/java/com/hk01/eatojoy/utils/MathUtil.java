package com.hk01.eatojoy.utils;

/**
 * The number helpers of NumberParser under the names the order adapters use.
 */
public class MathUtil {

    public static double safeParseDouble(String number) {
        return NumberParser.safeParseDouble(number);
    }

    public static int safeParseInt(String number) {
        return NumberParser.safeParseInt(number);
    }

    public static String formatTwoDecimals(double number) {
        return NumberParser.formatTwoDecimals(number);
    }

    public static String formatFloatOneDecimal(float number) {
        return NumberParser.formatFloatOneDecimal(number);
    }

    public static String stringKeep2Decimal(String s) {
        return NumberParser.formatStringTwoDecimals(s);
    }
}
