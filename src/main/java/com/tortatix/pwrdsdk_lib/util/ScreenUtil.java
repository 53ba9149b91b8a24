/*
 * Reports whether the device counts as a tablet, meaning its screen layout size class is large or
 * extra large.
 */
package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout, so the >= test accepts both LARGE and
        // XLARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
