// Stand-in for the maker's sword library: marks an endpoint with a mock-data key; nothing processes it here.
package com.github.welrarex.sword.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface TestMock {

    String uniqKey() default "";
}
