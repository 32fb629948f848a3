// Stand-in for the maker's toolbox library: receives each batch of keys found by RedisStore.scan.
package com.github.welrarex.toolbox.cache.redis;

import java.util.List;

public interface RedisScanCallback {

    void handle(List<String> keys);
}
