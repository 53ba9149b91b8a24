/*
 * Shows either the help center or the terms page in a WebView, chosen by a boolean fragment
 * argument. onInitData builds the starting URL from an SdkManager base URL plus a suffix string
 * resource. onInitView then inflates the layout, injects the views, configures the WebView and
 * starts the first load, so the URL and the mode must already be set by then. Error callbacks swap
 * the WebView for an error panel and raise isReceiveError. Retry hides the panel and reloads mUrl,
 * and loadUrl clears the flag. The header title starts as a resource string and is then replaced
 * by the page title, or blanked after an error.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

/**
 * <h3>用途</h3><br/>使用webview加载web页面，可带有标题等<br/>
 */
public class FragmentTitleWebView extends BaseLanguageFragment {
    public static final String TAG = "---FragmentTitleWebView---";
    /**
     * Argument key for the mode: true selects the help center, and false or a missing key selects
     * the terms page.
     */
    public static final String WEBVIEW_SHOW_TYPE = "webview_show_type";

    /**
     * These view fields are filled by ViewInjector.inject from layout ids, so they are null until
     * onInitView has run.
     */
    @ViewMapping(str_ID = "global_title_web_view_progress", type = "id")
    private ProgressBar mProgressBar;
    @ViewMapping(str_ID = "global_title_web_view_web", type = "id")
    private WebView mWebView;
    @ViewMapping(str_ID = "global_title_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_title_web_view_retry", type = "id")
    private Button mRetryBtn;
    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout mErrorView;
    /**
     * Holds the start URL at first, and is then overwritten by shouldOverrideUrlLoading, so Retry
     * reloads the last URL navigated to rather than the start page.
     */
    private String mUrl;
    /**
     * 是否显示帮助中心
     */
    private boolean showHelpView;

    /**
     * true 表示 加载的网页时，有错误发生
     * false 表示 加载的网页没有错误发生
     */
    private boolean isReceiveError;

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // With no arguments showHelpView keeps its default of false, so the terms page is loaded.
        if(bundle != null){
            showHelpView = bundle.getBoolean(WEBVIEW_SHOW_TYPE , false);
        }
        Logger.debug(TAG + "onInitData showHelpView : "+showHelpView);
        //帮助中心
        if (showHelpView) {
            // The URL is the base address with the suffix resource appended directly, with no
            // separator added.
            mUrl = SdkManager.getInstance().getHelpUrl()+ ResourceHelper.getString(mActivity, "global_lib_html_suffix");
        }
        //用户协议
        else
            mUrl = SdkManager.getInstance().getLawUrl()+ ResourceHelper.getString(mActivity, "global_lib_html_suffix");

        Logger.debug(TAG + "url : "+mUrl);
    }

    @Override
    protected View onInitView(View view) {
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_title_webview"), null);
        // Injection must come before setViews, which dereferences every mapped view.
        ViewInjector.inject(this, rootView);

        setViews();
        return rootView;
    }

    private void setViews() {
        mHeadTitleView.setVisibility(View.VISIBLE);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);

        // Close does nothing, while the header back button follows the same path as the system
        // back key, so web history is stepped back first.
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                onBackPressed();
            }
        });

        // The error panel is hidden before reloading, because nothing else brings the WebView back
        // into view after showErrorView.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        // Sets the resource title before any page title arrives through onReceivedTitle.
        initResourcesView(mActivity);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Passwords and form data typed into the page are not stored by the WebView.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);

        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after failed loads too, so recordEvent sees isReceiveError as already set
                // by any error callback for this load.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);

                recordEvent(url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);

            }
            // The legacy overload shows the error panel for any reported error, with no main-frame
            // check.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.error(TAG+"onReceivedError : errorCode = "+errorCode+" description = "+description+" failingUrl = "+failingUrl);
                showErrorView();
            }

            // On API 23 and later, a failed subresource is only logged, and only a failure of the
            // page itself replaces the view.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.error(TAG+"onReceivedError : ");
                if (request.isForMainFrame())
                    showErrorView();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view,
                                            final WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // For example, a main-frame 403 is only logged and the server's error page stays
                // visible.
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 responses for the page itself count as failures here; other HTTP
                // error codes and failed subresources are logged and the page stays visible.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode))
                    showErrorView();
                Logger.error(TAG+"statusCode : " + statusCode);
            }

            // The target URL is stored before deciding. In help mode super returns false, so the
            // WebView follows the link itself. In terms mode the link is loaded explicitly into
            // this same view and true is returned.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                Logger.debug(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());
                mUrl = request.getUrl().toString();
                if (showHelpView)
                    return super.shouldOverrideUrlLoading(view, request);
                else {

                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            }

            // Pre-N overload with the same rule: the URL is recorded first, then help mode defers
            // to super and terms mode loads in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG + "shouldOverrideUrlLoading : < N " + url);
                mUrl = url;
                if (showHelpView)
                    return super.shouldOverrideUrlLoading(view, url);
                else {
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress (0–100) is passed straight to the bar.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.debug(TAG+"onReceivedTitle : " + title);
                // Both branches set the page title. When an error was flagged, the title is
                // blanked so a failed page's title does not show above the error panel.
                if (!isReceiveError) {
                    if (showHelpView)
                        mHeadTitleView.setTitleText(title);
                    else
                        mHeadTitleView.setTitleText(title);
                } else
                    mHeadTitleView.setTitleText("");
            }
        });
        loadUrl(mUrl);
    }

    /**
     * In terms mode, the start URL itself is never logged, while a page reached from it is logged
     * as "failed" or "success" from isReceiveError. In help mode the help event is logged on every
     * finished page, including in-page navigations.
     */
    private void recordEvent(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!showHelpView && !url.equals(SdkManager.getInstance().getLawUrl()
                    + ResourceHelper.getString(mActivity, "global_lib_html_suffix")))
                EventLogger.logOpenTermsSubpageView(mActivity, url, isReceiveError ? "failed" : "success");
        }
        if (showHelpView)
            EventLogger.logOpenHelpView(mActivity);
    }

    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        // The flag stays set until the next loadUrl, so a later onReceivedTitle for the failed
        // page clears the title.
        isReceiveError = true;

        // Puts the resource title back in place of any page title.
        initResourcesView(mActivity);
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void loadUrl(String url) {
        // The flag is reset before loading, so each attempt is judged only by its own errors.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    /**
     * 重写返回事件，如果可以 webview回退网页，则回退，否则关闭fragment
     */
    @Override
    public void onBackPressed() {
        // Pages are stepped back through the WebView history, and the fragment closes only when no
        // history remains.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        initResourcesView(context);
    }

    /**
     * The title resource is chosen by mode and looked up through the given context, so a language
     * change picks up the new text.
     */
    private void initResourcesView(Context context){
        if(showHelpView)
            mHeadTitleView.setTitleText(ResourceHelper.getString(context, "global_lib_help"));
        else
            mHeadTitleView.setTitleText(ResourceHelper.getString(context, "global_lib_law_law_article"));
    }
}
