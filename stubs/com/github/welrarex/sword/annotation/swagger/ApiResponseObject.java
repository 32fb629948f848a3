// Stand-in for the maker's sword library: documents a free-form response object; nothing processes it here.
package com.github.welrarex.sword.annotation.swagger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiResponseObject {

    String name();

    String description() default "";

    ApiResponseProperty[] properties() default {};
}
