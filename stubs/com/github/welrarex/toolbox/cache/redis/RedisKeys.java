// Stand-in for the maker's toolbox library: builds colon-separated Redis keys, e.g. "usertoken:{}:{}:tk_{}".
package com.github.welrarex.toolbox.cache.redis;

import java.util.ArrayList;
import java.util.List;

public final class RedisKeys {

    public static final String SEPARATOR = ":";

    private RedisKeys() {
    }

    public static Builder custom(String prefix) {
        return new Builder().dir(prefix);
    }

    public static final class Builder {

        private final List<String> parts = new ArrayList<>();

        private Builder() {
        }

        public Builder dir(String part) {
            if (null == part || part.isEmpty()) {
                throw new IllegalArgumentException("Redis key part must not be empty");
            }
            parts.add(part);
            return this;
        }

        public Builder end(String last) {
            return dir(last);
        }

        public String build() {
            return String.join(SEPARATOR, parts);
        }
    }
}
