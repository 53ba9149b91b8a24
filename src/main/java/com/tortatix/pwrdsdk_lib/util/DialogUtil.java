/*
 * Shows dialogs only while their activity is still running.
 */
package com.tortatix.pwrdsdk_lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.tortatix.pwrdsdk_base.util.Logger;

public class DialogUtil {

    /**
     * Shows the dialog unless its activity is already finishing.
     */
    public static void show(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps wrappers such as ContextThemeWrapper until it reaches an Activity or a plain
        // context; when no Activity is found, the dialog is shown anyway.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            Logger.error("DialogUtil---activity finishing, dialog dropped");
            return;
        }
        dialog.show();
    }
}
