/*
 * Retained at runtime, so reflection can read id and onClick from annotated fields when binding
 * views.
 */
package com.jalleto.android.lib.base.findview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解式findViewById：id 为 -1 时按属性名查找，onClick 为点击方法名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AFindView {
    int id() default -1;

    String onClick() default "";
}
