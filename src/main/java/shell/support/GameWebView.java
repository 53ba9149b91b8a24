package shell.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-game web page: a full-screen dialog over the game. A page's file chooser is answered by
 * MainActivity.onActivityResult (REQUEST_FILE_CHOOSER) through the two callbacks below.
 */
public class GameWebView extends Dialog {
	/** The chooser request code that MainActivity.onActivityResult answers. */
	public static final int REQUEST_FILE_CHOOSER = 2;

	public static ValueCallback<Uri> mUploadMessage;
	/**
	 * Static so that MainActivity.onActivityResult can answer it. Only the latest chooser's
	 * callback is kept.
	 */
	public static ValueCallback<Uri[]> mFilePathCallback;

	public GameWebView(final Activity activity, String url) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links in this view instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				mFilePathCallback = callback;
				activity.startActivityForResult(Intent.createChooser(params.createIntent(), null), REQUEST_FILE_CHOOSER);
				// Returning true means the callback will be answered; the page waits for that
				// answer.
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}
}
