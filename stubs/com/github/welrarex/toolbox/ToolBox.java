// Stand-in for the maker's toolbox library: grouped helpers; most hand on to the sword.core classes.
package com.github.welrarex.toolbox;

import com.github.welrarex.sword.BizException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class ToolBox {

    private ToolBox() {
    }

    public static final class Web {

        private Web() {
        }

        /** The request bound to this thread, or null outside a request. */
        public static HttpServletRequest getCurrentHttpRequest() {
            RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
            if (attributes instanceof ServletRequestAttributes) {
                return ((ServletRequestAttributes) attributes).getRequest();
            }
            return null;
        }

        /** The header of the current request, or null outside a request. */
        public static String getCurrentRequestHeader(String name) {
            HttpServletRequest request = getCurrentHttpRequest();
            return null == request ? null : request.getHeader(name);
        }
    }

    public static final class Numbers {

        private Numbers() {
        }

        public static boolean isPositiveNumber(Number number) {
            return com.github.welrarex.sword.core.Numbers.isPositiveNumber(number);
        }

        public static boolean isIn(Number number, String commaList) {
            return com.github.welrarex.sword.core.Numbers.isIn(number, commaList);
        }

        public static Long parseLong(String text) {
            return com.github.welrarex.sword.core.Numbers.parseLong(text);
        }
    }

    public static final class Objects {

        private Objects() {
        }

        public static <T> T requireNotNull(T obj, String message) {
            return com.github.welrarex.sword.core.BizObjects.requireNotNull(obj, message);
        }
    }

    public static final class Strings {

        private Strings() {
        }

        public static boolean isNotBlank(String text) {
            return com.github.welrarex.sword.core.Strings.isNotBlank(text);
        }

        /** Joins the parts; null parts are left out. */
        public static String concat(String... parts) {
            StringBuilder sb = new StringBuilder();
            if (null != parts) {
                for (String part : parts) {
                    if (null != part) {
                        sb.append(part);
                    }
                }
            }
            return sb.toString();
        }
    }

    public static final class Collections {

        private Collections() {
        }

        public static boolean isEmpty(Collection<?> collection) {
            return com.github.welrarex.sword.core.Collections.isEmpty(collection);
        }
    }

    public static final class Maps {

        private Maps() {
        }

        public static Map<String, Object> createMap(Object... keyValues) {
            return com.github.welrarex.sword.core.Maps.createMap(keyValues);
        }
    }

    public static final class Files {

        private static final HttpClient CLIENT = HttpClient.newBuilder()
                .followRedirects(HttpClient.Redirect.NEVER)
                .connectTimeout(Duration.ofSeconds(10))
                .build();

        private Files() {
        }

        /** GETs an http(s) URL and answers the body; a non-2xx status, a redirect too, is an IOException. */
        public static byte[] fetchUrlAsBytes(String url) throws IOException {
            URI uri;
            try {
                uri = URI.create(null == url ? "" : url.trim());
            } catch (IllegalArgumentException e) {
                throw new BizException("URL格式不正确: " + url);
            }
            String scheme = uri.getScheme();
            if (null == uri.getHost() || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                throw new BizException("仅支持http/https地址: " + url);
            }
            HttpRequest request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(30)).GET().build();
            HttpResponse<byte[]> response;
            try {
                response = CLIENT.send(request, HttpResponse.BodyHandlers.ofByteArray());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while fetching " + url, e);
            }
            int status = response.statusCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " fetching " + url);
            }
            return response.body();
        }
    }

    public static final class UUID {

        private UUID() {
        }

        /** A random UUID without dashes (32 hex characters). */
        public static String randomUUID() {
            return java.util.UUID.randomUUID().toString().replace("-", "");
        }
    }
}
