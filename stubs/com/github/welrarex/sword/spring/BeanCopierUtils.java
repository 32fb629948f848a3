// Stand-in for the maker's sword library: copies matching bean properties into a new object.
package com.github.welrarex.sword.spring;

import org.springframework.beans.BeanUtils;

public final class BeanCopierUtils {

    private BeanCopierUtils() {
    }

    public static <T> T copyProperties(Object source, Class<T> targetType) {
        if (null == source) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetType);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
