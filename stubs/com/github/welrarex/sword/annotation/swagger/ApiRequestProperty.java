// Stand-in for the maker's sword library: documents one field of a free-form request body.
package com.github.welrarex.sword.annotation.swagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ApiRequestProperty {

    String name();

    String description() default "";

    String type() default "string";

    boolean required() default false;

    String refType() default "";
}
