// Stand-in for the maker's sword library: declares a method's cache key and lifetime; nothing processes it here.
package com.github.welrarex.sword.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {

    String namespace() default "";

    /** Key with ${param} placeholders, e.g. "user_uid_${userId}". */
    String keyPattern();

    long expireAfterWrite() default 0L;
}
