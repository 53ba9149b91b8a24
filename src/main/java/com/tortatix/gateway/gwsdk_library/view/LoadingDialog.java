/*
 * A dialog that shows the gateway_load_dialog layout with the style_gateway_load_dialog theme.
 */
package com.tortatix.gateway.gwsdk_library.view;

import android.app.Dialog;
import android.content.Context;

import com.tortatix.gateway.gwsdk_library.R;

/**
 * 消耗商品时的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.style_gateway_load_dialog);
        setContentView(R.layout.gateway_load_dialog);
    }
}
