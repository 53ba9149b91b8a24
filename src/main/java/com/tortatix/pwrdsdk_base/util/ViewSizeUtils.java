package com.tortatix.pwrdsdk_base.util;

import android.view.View;

public class ViewSizeUtils {

    /**
     * {width, height}: the laid-out size, or the measured size of a view not laid out yet.
     */
    public static int[] getSize(View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[]{view.getWidth(), view.getHeight()};
        }
        // UNSPECIFIED with size 0 puts no limit on the view, so the result is the size it wants,
        // not a size a parent would give it.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
