// Stand-in for the maker's sword library: null-safe number checks and parsing.
package com.github.welrarex.sword.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class Numbers {

    private Numbers() {
    }

    public static boolean isPositiveNumber(Number number) {
        return null != number && toDecimal(number).signum() > 0;
    }

    public static boolean isGeZeroNumber(Number number) {
        return null != number && toDecimal(number).signum() >= 0;
    }

    /** True when the number equals one of the comma-separated values, e.g. isIn(1, "0,1"). */
    public static boolean isIn(Number number, String commaList) {
        if (null == number || null == commaList) {
            return false;
        }
        BigDecimal value = toDecimal(number);
        for (String item : commaList.split(",")) {
            String text = item.trim();
            if (text.isEmpty()) {
                continue;
            }
            try {
                if (value.compareTo(new BigDecimal(text)) == 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // not a number: it cannot match
            }
        }
        return false;
    }

    /** The trimmed text as a Long, or null when it is not a whole number. */
    public static Long parseLong(String text) {
        if (null == text) {
            return null;
        }
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The entries that are whole numbers, in order; the others are skipped. */
    public static List<Long> toLongList(List<String> texts) {
        List<Long> result = new ArrayList<>();
        if (null == texts) {
            return result;
        }
        for (String text : texts) {
            Long value = parseLong(text);
            if (null != value) {
                result.add(value);
            }
        }
        return result;
    }

    private static BigDecimal toDecimal(Number number) {
        if (number instanceof BigDecimal) {
            return (BigDecimal) number;
        }
        if (number instanceof Double || number instanceof Float) {
            double d = number.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return BigDecimal.ZERO;
            }
            return BigDecimal.valueOf(d);
        }
        return new BigDecimal(number.toString());
    }
}
