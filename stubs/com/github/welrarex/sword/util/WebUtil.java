// Stand-in for the maker's sword library: request helpers.
package com.github.welrarex.sword.util;

import javax.servlet.http.HttpServletRequest;

public final class WebUtil {

    private WebUtil() {
    }

    /** The client IP: first X-Forwarded-For entry, else X-Real-IP, else the socket address. */
    public static String getIpAddr(HttpServletRequest request) {
        if (null == request) {
            return null;
        }
        String forwarded = request.getHeader("X-Forwarded-For");
        if (isKnown(forwarded)) {
            String first = forwarded.split(",")[0].trim();
            if (isKnown(first)) {
                return first;
            }
        }
        String realIp = request.getHeader("X-Real-IP");
        if (isKnown(realIp)) {
            return realIp.trim();
        }
        return request.getRemoteAddr();
    }

    private static boolean isKnown(String value) {
        return null != value && !value.trim().isEmpty() && !"unknown".equalsIgnoreCase(value.trim());
    }
}
