// Stand-in for the maker's sword library: documents one field of a free-form response object.
package com.github.welrarex.sword.annotation.swagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ApiResponseProperty {

    String name();

    String description() default "";

    String type() default "string";

    /** For type "object" or "array": the name of the element model, e.g. "UserProfile". */
    String refType() default "";
}
