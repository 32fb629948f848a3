// Stand-in for the maker's sword library: the Spring bean that hands out the shared Redis store.
package com.github.welrarex.sword.component;

import com.github.welrarex.toolbox.cache.redis.RedisStore;

import org.springframework.stereotype.Component;

@Component
public class SpringDataRedisCache {

    public RedisStore getRedisStore() {
        return RedisStore.defaultPublic();
    }
}
