/*
 * Static wrappers that resolve a drawable or a color resource id through ContextCompat.
 * ContextCompat picks the lookup that suits the running Android version.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableColorHelper {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
