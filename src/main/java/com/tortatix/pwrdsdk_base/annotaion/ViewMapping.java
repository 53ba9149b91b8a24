/*
 * Field annotation kept at runtime, naming an app resource by name and type so that reflection
 * code can look it up by name.
 */
package com.tortatix.pwrdsdk_base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按资源名绑定控件：str_ID 为资源名，type 为资源类型（"id"）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {
    String str_ID();

    String type();
}
