package com.tortatix.pwrdsdk_base.resource;

import android.content.Context;

/**
 * 按名称查找应用资源
 */
public class ResourceHelper {

    /**
     * Throws Resources.NotFoundException when no string of that name exists; SdkInitializer counts
     * that as a missing config value.
     */
    public static String getString(Context context, String name) {
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    /**
     * A value of res/values/pwrdsdk_config.xml.
     */
    public static String getConfigValue(Context context, String name) {
        // Same lookup as getString, so the name must be a string resource.
        return getString(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        // These id helpers return 0 when missing; using 0 to inflate or find a view fails there,
        // not here.
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * 0 when the app has no resource of that name and type.
     */
    public static int getIdentifier(Context context, String name, String type) {
        // Looks up in the app's package, so this library's resources are found once merged into
        // the app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
