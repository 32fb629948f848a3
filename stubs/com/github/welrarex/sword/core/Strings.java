// Stand-in for the maker's sword library: null-safe string helpers.
package com.github.welrarex.sword.core;

import java.util.regex.Pattern;

public final class Strings {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_]+$");

    private Strings() {
    }

    /** Fills each "{}" with the next argument in order; extra placeholders stay as they are. */
    public static String format(String pattern, Object... args) {
        if (null == pattern || null == args || args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 16 * args.length);
        int from = 0;
        int argIndex = 0;
        while (argIndex < args.length) {
            int at = pattern.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(pattern, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(pattern, from, pattern.length());
        return sb.toString();
    }

    public static boolean isBlank(String text) {
        return null == text || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean equals(String a, String b) {
        return null == a ? null == b : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return null == a ? null == b : a.equalsIgnoreCase(b);
    }

    public static boolean isMobile(String text) {
        return null != text && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return null != text && EMAIL.matcher(text).matches();
    }

    public static boolean isUsername(String text) {
        return null != text && USERNAME.matcher(text).matches();
    }

    /** The first argument that is not blank, or null when all are blank. */
    public static String noneBlank(String... texts) {
        if (null != texts) {
            for (String text : texts) {
                if (isNotBlank(text)) {
                    return text;
                }
            }
        }
        return null;
    }

    /** True when every argument is not blank (and there is at least one). */
    public static boolean areNotBlank(String... texts) {
        if (null == texts || texts.length == 0) {
            return false;
        }
        for (String text : texts) {
            if (isBlank(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAnyNotBlank(String... texts) {
        return null != noneBlank(texts);
    }
}
