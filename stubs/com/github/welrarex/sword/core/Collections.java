// Stand-in for the maker's sword library: null-safe collection checks.
package com.github.welrarex.sword.core;

import java.util.Collection;

public final class Collections {

    private Collections() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
