// Stand-in for the maker's toolbox library: string operations on Redis over Spring's StringRedisTemplate.
package com.github.welrarex.toolbox.cache.redis;

import com.github.welrarex.toolbox.spring.BeanFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * One shared instance, usable before the Spring context is up; the template is looked up on
 * each call, so operations only work once the context is ready.
 */
public final class RedisStore {

    private static final RedisStore PUBLIC = new RedisStore();

    private RedisStore() {
    }

    public static RedisStore defaultPublic() {
        return PUBLIC;
    }

    private StringRedisTemplate template() {
        return BeanFactory.getInstance().getBean(StringRedisTemplate.class);
    }

    public String get(String key) {
        return template().opsForValue().get(key);
    }

    public void set(String key, String value) {
        template().opsForValue().set(key, value);
    }

    /** Stores the value to expire after the given seconds; zero or less means no expiry. */
    public void set(String key, String value, long seconds) {
        if (seconds > 0) {
            template().opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
        } else {
            set(key, value);
        }
    }

    public boolean hasKey(String key) {
        return Boolean.TRUE.equals(template().hasKey(key));
    }

    public boolean del(String key) {
        return Boolean.TRUE.equals(template().delete(key));
    }

    /** Deletes the keys; answers how many existed. */
    public long delMultiKeys(String... keys) {
        if (null == keys || keys.length == 0) {
            return 0L;
        }
        Long n = template().delete(Arrays.asList(keys));
        return null == n ? 0L : n;
    }

    /**
     * Walks the keys matching the pattern with SCAN, handing them to the callback in batches of
     * up to count keys. Answers true once the walk has completed; Redis errors propagate.
     */
    public boolean scan(String pattern, int count, RedisScanCallback callback) {
        if (null == pattern || pattern.isEmpty() || count <= 0 || null == callback) {
            throw new IllegalArgumentException("scan needs a pattern, a positive count and a callback");
        }
        ScanOptions options = ScanOptions.scanOptions().match(pattern).count(count).build();
        Boolean done = template().execute((RedisCallback<Boolean>) connection -> {
            List<String> batch = new ArrayList<>(count);
            try (Cursor<byte[]> cursor = connection.scan(options)) {
                while (cursor.hasNext()) {
                    batch.add(new String(cursor.next(), StandardCharsets.UTF_8));
                    if (batch.size() >= count) {
                        callback.handle(batch);
                        batch = new ArrayList<>(count);
                    }
                }
            }
            if (!batch.isEmpty()) {
                callback.handle(batch);
            }
            return Boolean.TRUE;
        });
        return Boolean.TRUE.equals(done);
    }
}
