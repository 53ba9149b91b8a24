/*
 * Builds an ObservableTransformer that runs the upstream on the io scheduler and delivers results
 * on the Android main thread. It can show a non-cancelable LoadingDialog when the stream is
 * subscribed and dismiss it when the stream ends or is disposed. The dialog is kept in a field
 * shared by every transformer this instance returns: each subscription replaces it, and each
 * doFinally dismisses whichever dialog the field holds at that moment.
 */
package com.tortatix.pwrdsdk_base.net.transformer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络操作loading节点转换器
 */
public class LoadingTransformer {

    private Context context;
    private final String tag = "--Transformer--";
    private LoadingDialog loadingDialog;


    public LoadingTransformer(Context context) {
        Logger.debug("Transformer:" + Thread.currentThread());
        this.context = context;
    }

    /**
     * With showLoading false, only the scheduling applies and no dialog is shown or dismissed.
     */
    public <T> ObservableTransformer<T, T> bindLoading(final boolean showLoading) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                // Subscription travels upstream, so the later subscribeOn(mainThread) runs
                // doOnSubscribe, and with it the dialog, on the main thread, while the earlier
                // subscribeOn(io) moves the network call onto the io scheduler.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {

                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                //显示对话框
                                Logger.debug("doOnSubscribe:" + Thread.currentThread());
                                // A dialog is created on every subscription, even when it will not
                                // be shown.
                                loadingDialog = new LoadingDialog(context);
                                loadingDialog.setCancelable(false);
                                if (showLoading && loadingDialog != null) {
                                    try {
                                        loadingDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.error(tag + "dialog activity销毁");
                                    }
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            // Runs once after onComplete, onError or disposal. After observeOn,
                            // terminal events arrive here on the main thread.
                            @Override
                            public void run() throws Exception {
                                Logger.debug("doFinally:" + Thread.currentThread());
                                if (showLoading && loadingDialog != null) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.error(tag + "dialog activity销毁");
                                    }
                                }
                            }
                        });
            }
        };
    }
}
