/*
 * Parses numbers leniently, returning 0 instead of throwing for null, empty or malformed text.
 * DecimalFormat helpers render numbers with fixed or optional decimal places.
 */
package com.hk01.eatojoy.utils;

import java.text.DecimalFormat;

public class NumberParser {

    /**
     * Text that is not a plain integer is parsed as a double and cast, so "12.7" gives 12, "1e3"
     * gives 1000, values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and "abc"
     * gives 0.
     */
    public static int safeParseInt(String number) {
        int result = 0;
        if (number == null || number.equals(""))
            return result;
        try {
            result = Integer.parseInt(number);
        } catch (NumberFormatException ex) {
            try {
                result = (int) safeParseDouble(number);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static double safeParseDouble(String number) {
        double result = 0;
        if (number == null || number.equals(""))
            return result;
        try {
            // Double.parseDouble trims surrounding whitespace and also accepts forms such as "NaN"
            // and "1e3".
            result = Double.parseDouble(number);
        } catch (NumberFormatException ex) {
        }
        return result;
    }

    public static float safeParseFloat(String number) {
        float result = 0;
        if (number == null || number.equals(""))
            return result;
        try {
            result = Float.parseFloat(number);
        } catch (NumberFormatException ex) {
        }
        return result;
    }

    /**
     * Up to two decimals with trailing zeros dropped, e.g. 3.10 gives "3.1" and 3.0 gives "3".
     * Rounding is DecimalFormat's default half-even, and the separator follows the default locale.
     */
    public static String formatOptionalDecimals(double number) {
        DecimalFormat format = new DecimalFormat("##0.##");
        return format.format(number);
    }

    public static String formatOneDecimal(double number) {
        DecimalFormat format = new DecimalFormat("##0.0");
        return format.format(number);
    }

    public static String formatFloatOneDecimal(float number) {
        DecimalFormat format = new DecimalFormat("##0.0");
        return format.format(number);
    }

    /**
     * Always two decimals, e.g. 2 gives "2.00".
     */
    public static String formatTwoDecimals(double number) {
        DecimalFormat format = new DecimalFormat("##0.00");
        return format.format(number);
    }

    /**
     * Unparseable or empty text formats as zero with two decimals.
     */
    public static String formatStringTwoDecimals(String s){
        DecimalFormat format = new DecimalFormat("##0.00");
        double number = NumberParser.safeParseDouble(s);
        return format.format(number);
    }


}
