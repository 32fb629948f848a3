/*
 * Marks a controller method so that an aspect reads this annotation at runtime and records one
 * operation log row for each successful call.
 */
package com.github.welrarex.base.annotation;

import com.github.welrarex.toolbox.enumtype.ActionType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 系统操作日志: 被标注的接口每次调用记录一条日志
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SysLog {

    /**
     * 用户操作
     */
    String value() default "";

    /**
     * Required, with no default; its numeric value is stored as the log row's action type.
     */
    ActionType actionType();
}
