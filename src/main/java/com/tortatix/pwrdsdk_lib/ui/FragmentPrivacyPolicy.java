/*
 * Shows the privacy-policy tips and reports the user's choice to the listener held by SdkManager
 * before closing the activity. onInitData takes the policy texts from SdkManager, and onInitView
 * wires the buttons and web view, then shows the first text. mSecondPage tracks which text is
 * shown and decides what disagree does. Agree sends the choice to the server and finishes the same
 * way on success or error; every click and page open is logged through EventLogger.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceHelper;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.analytics.EventLogger;
import com.tortatix.pwrdsdk_lib.api.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.observer.base.GameObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Privacy-policy tips: the policy text with agree / disagree; disagreeing once shows the second
 * text, disagreeing there closes the page. Links in the text open in the page's web view.
 */
public class FragmentPrivacyPolicy extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPrivacyPolicy---";

    public interface OnPrivacyStateListener {
        void onAgreed();

        void onDisagreed();
    }

    @ViewMapping(str_ID = "global_privacy_content", type = "id")
    private TextView mContentView;
    @ViewMapping(str_ID = "global_privacy_agree", type = "id")
    private Button mAgreeBtn;
    @ViewMapping(str_ID = "global_privacy_disagree", type = "id")
    private Button mDisagreeBtn;
    @ViewMapping(str_ID = "global_privacy_web", type = "id")
    private WebView mWebView;
    @ViewMapping(str_ID = "global_privacy_retry", type = "id")
    private Button mRetryBtn;

    /**
     * Source of both HTML texts. It is set in onInitData and read by showPage, so onInitData must
     * have run before the view is built.
     */
    private PrivacyStateBean mPrivacyState;
    /**
     * False for the first text, true after the first disagree; only showPage changes it.
     */
    private boolean mSecondPage;
    /**
     * The last opened link, reused by retry and by the error log.
     */
    private String mSubpageUrl;

    @Override
    protected void onInitData() {
        mPrivacyState = SdkManager.getInstance().getPrivacyStateBean();
    }

    @Override
    protected View onInitView(View rootView) {
        ViewGroup viewRoot = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(mActivity, "global_fragment_privacy_policy"), null);
        ViewInjector.inject(this, viewRoot);
        // Without a link movement method, the clickable spans set by withSubpageLinks would not
        // receive taps.
        mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClickPPTipsAgreeButton(mActivity, currentPage());
                agree();
            }
        });
        mDisagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClickPPTipsDisagreeButton(mActivity, currentPage());
                // The first disagree switches to the second text. A disagree there reports
                // onDisagreed, if a listener is set, and closes the activity.
                if (mSecondPage) {
                    OnPrivacyStateListener listener = SdkManager.getInstance().getPrivacyCallback();
                    if (listener != null) {
                        listener.onDisagreed();
                    }
                    finishActivity();
                } else {
                    showPage(true);
                }
            }
        });
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClickPPTipsSubpageRetryButton(mActivity, mSubpageUrl);
                // Retry hides itself and reloads the last link; a new main-frame error shows it
                // again.
                mRetryBtn.setVisibility(View.GONE);
                mWebView.loadUrl(mSubpageUrl);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the page itself show retry; a failed image or script inside a
                // loaded page does not.
                if (request.isForMainFrame()) {
                    EventLogger.logOpenPPTipsSubpageError(mActivity, mSubpageUrl);
                    mRetryBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshViewForLanguageChanged(mActivity);
        // The page always opens on the first text.
        showPage(false);
        return viewRoot;
    }

    private String currentPage() {
        // Page name sent with the button click events.
        return mSecondPage ? "second" : "first";
    }

    private void showPage(boolean second) {
        mSecondPage = second;
        String html = second ? mPrivacyState.getPrivacyContentDisagree() : mPrivacyState.getPrivacyContent();
        // The HTML is parsed and its links rewired each time the shown text changes.
        mContentView.setText(withSubpageLinks(Html.fromHtml(html)));
        if (second) {
            EventLogger.logOpenSecondPPTipsView(mActivity, "success");
        } else {
            EventLogger.logOpenPPTipsView(mActivity, "success");
        }
    }

    /**
     * Each link of the text opens in this page's web view instead of a browser.
     */
    private CharSequence withSubpageLinks(Spanned text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Each URLSpan is swapped for a ClickableSpan over the same range. The link keeps its
        // place and style, and a tap calls openSubpage with the captured span's own URL.
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openSubpage(span.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void openSubpage(String url) {
        mSubpageUrl = url;
        EventLogger.logOpenPPTipsSubpageView(mActivity, url);
        // Retry is hidden for the new link; onReceivedError shows it again if this load fails.
        mRetryBtn.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    /**
     * The agreement is sent to the server; like the state request, a failed send still lets the
     * game go on.
     */
    private void agree() {
        // Both outcomes call finishAgreed, so onAgreed runs and the activity closes even when the
        // server never records the agreement.
        ApiServiceManager.submitPrivacyAgree(mActivity, 1, new GameObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object data) {
                finishAgreed();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger.error(TAG + "privacy agree error : " + code + " " + msg);
                finishAgreed();
            }

            @Override
            protected String setTag() {
                return FragmentPrivacyPolicy.this.toString();
            }
        });
    }

    private void finishAgreed() {
        // The listener is optional; with none set the activity still closes.
        OnPrivacyStateListener listener = SdkManager.getInstance().getPrivacyCallback();
        if (listener != null) {
            listener.onAgreed();
        }
        finishActivity();
    }

    /**
     * Back closes an open link; the page itself waits for agree or disagree.
     */
    @Override
    public void onBackPressed() {
        // Retry is hidden along with the web view so it does not stay over the text.
        if (mWebView.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.GONE);
            mRetryBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the button labels are localised here; the policy texts come as HTML from the
        // privacy state.
        mAgreeBtn.setText(ResourceHelper.getString(context, "global_lib_privacy_agree"));
        mDisagreeBtn.setText(ResourceHelper.getString(context, "global_lib_privacy_disagree"));
        mRetryBtn.setText(ResourceHelper.getString(context, "global_lib_retry"));
    }
}
