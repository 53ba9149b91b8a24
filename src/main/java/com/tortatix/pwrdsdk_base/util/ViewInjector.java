/*
 * Assigns views from a root view to the target's annotated fields. For each field declared on the
 * target's own class that carries ViewMapping, the annotation's name and type are turned into a
 * resource id through ResourceHelper, and the view with that id is stored in the field.
 */
package com.tortatix.pwrdsdk_base.util;

import android.view.View;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

import java.lang.reflect.Field;

/**
 * 把 @ViewMapping 标注的字段设为根视图中同名资源的控件
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        // getDeclaredFields includes private fields of the target's class but not fields inherited
        // from superclasses.
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewMapping mapping = field.getAnnotation(ViewMapping.class);
            if (mapping == null) {
                continue;
            }
            int id = ResourceHelper.getIdentifier(root.getContext(), mapping.str_ID(), mapping.type());
            // Needed so that private fields can be written.
            field.setAccessible(true);
            try {
                // findViewById returns null when no view under root has that id, so the field is
                // then set to null.
                field.set(target, root.findViewById(id));
            } catch (IllegalAccessException e) {
                // A failed field is only logged, and the loop goes on injecting the remaining
                // fields.
                Logger.error("ViewInjector " + field.getName() + ": " + e);
            }
        }
    }
}
