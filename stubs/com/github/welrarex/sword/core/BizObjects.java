// Stand-in for the maker's sword library: argument checks that throw a business exception.
package com.github.welrarex.sword.core;

import com.github.welrarex.sword.BizException;
import com.github.welrarex.sword.domain.enumtype.BasicMessage;

import java.util.Collection;
import java.util.Objects;

public final class BizObjects {

    private BizObjects() {
    }

    public static <T> T requireNotNull(T obj, String message) {
        if (null == obj) {
            throw new BizException(message);
        }
        return obj;
    }

    public static <T> T requireNotNull(T obj, BasicMessage basicMessage) {
        if (null == obj) {
            throw new BizException(basicMessage);
        }
        return obj;
    }

    public static Long requireNotNullGtZero(Long value, String message) {
        if (null == value || value <= 0) {
            throw new BizException(message);
        }
        return value;
    }

    public static Long requireNotNullGtZero(Long value, BasicMessage basicMessage) {
        if (null == value || value <= 0) {
            throw new BizException(basicMessage);
        }
        return value;
    }

    public static void requireTrue(boolean expression, String message) {
        if (!expression) {
            throw new BizException(message);
        }
    }

    public static void requireTrue(boolean expression, BasicMessage basicMessage) {
        if (!expression) {
            throw new BizException(basicMessage);
        }
    }

    public static void requireTrue(boolean expression, BasicMessage basicMessage, String message) {
        if (!expression) {
            throw new BizException(basicMessage, message);
        }
    }

    public static String requireNotEmpty(String value, String message) {
        if (Strings.isBlank(value)) {
            throw new BizException(message);
        }
        return value;
    }

    public static boolean isEmpty(Object[] array) {
        return null == array || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return Collections.isEmpty(collection);
    }

    public static <T> boolean contains(T[] array, T value) {
        if (null == array) {
            return false;
        }
        for (T element : array) {
            if (Objects.equals(element, value)) {
                return true;
            }
        }
        return false;
    }
}
