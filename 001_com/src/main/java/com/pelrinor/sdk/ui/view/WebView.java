/*
 * Shows web content in an embedded browser under a title bar with a back button, and sets the
 * title from each page once it finishes loading. Pages are opened with load or with postData,
 * which sends a URL-encoded form body; both record the target host first. Links to that host keep
 * loading inside the view, links to any other host are handed to the system as ACTION_VIEW
 * intents, and page scripts can pass command strings to the JSCommandListener through an object
 * named "android". The back button only notifies the listener set through
 * setOnBackButtonClickListener.
 */
package com.pelrinor.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class WebView extends BasicView implements View.OnClickListener {
	/**
	 * Fixed ids rather than generated ones; ID_TITLE_BAR is what the web view's BELOW rule refers
	 * to.
	 */
	private static final int ID_TITLE_BAR = 1;
	private static final int BACK_BUTTON_ID = 2;
	private static final int ID_TITLE = 0x03;
	private static final int ID_WEB_VIEW = 0x04;

	private TextView titleText;
	private BackButton.OnBackButtonClickListener backButtonListener;
	private android.webkit.WebView webView;
	private BackButton backButton;
	private JSCommandListener jsCommandListener;
	// host of the page this view was asked to open; links elsewhere leave the view
	private String host;

	public WebView(Context context) {
		super(context);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A null url is ignored, leaving both the page and the recorded host unchanged.
	 */
	public void load(String url) {
		if (url != null) {
			// Recorded before loading, so later link clicks are compared against this page's host.
			host = Uri.parse(url).getHost();
			webView.loadUrl(url);
		}
	}

	/**
	 * Builds the body as key=value pairs joined by '&', with each value turned into a string and
	 * URL-encoded as UTF-8 and keys added as given; for example {name: "a b", n: 3} gives
	 * "name=a+b&n=3", in the order the Bundle's keySet yields. Any exception is logged and nothing
	 * is posted.
	 */
	public void postData(String url, Bundle data) {
		try {
			if (url != null && data != null) {
				host = Uri.parse(url).getHost();
				StringBuilder postDataStr = new StringBuilder(256);
				// Empty before the first pair, so the body never starts with '&'.
				String amp = "";

				for (String key : data.keySet()) {
					postDataStr.append(amp).append(key).append('=')
							.append(URLEncoder.encode(String.valueOf(data.get(key)), "UTF-8"));
					amp = "&";
				}
				webView.postUrl(url, EncodingUtils.getBytes(postDataStr.toString(), "UTF-8"));
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void setUserAgent(String agent) {
		// webView only exists once initView has run, so a call before that is skipped.
		if (webView != null) {
			webView.getSettings().setUserAgentString(agent);
		}
	}

	public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener) {
		this.backButtonListener = onBackButtonClickListener;
	}

	public void setOnJSCommandListener(JSCommandListener onJSCommandListener) {
		this.jsCommandListener = onJSCommandListener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(Context context) {
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setId(ID_TITLE_BAR);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 50.0F)));
		titleBar.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "top-right.png"));
		addView(titleBar);

		//back button
		backButton = new BackButton(context);
		backButton.setId(BACK_BUTTON_ID);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 77.0F), DensityUtil.dpToPx(context, 40.0F));
		backButtonParams.setMargins(DensityUtil.dpToPx(context, 5.0F), 0, 0, 0);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backButtonParams);
		backButton.setOnClickListener(this);
		titleBar.addView(backButton);

		titleText = new TextView(context);
		titleText.setId(ID_TITLE);
		titleText.setGravity(Gravity.CENTER);
		titleText.setPadding(0, 0, DensityUtil.dpToPx(context, 5.0F), 0);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
		titleText.setLayoutParams(textViewParams);
		titleBar.addView(titleText);

		webView = new android.webkit.WebView(context);
		webView.setId(ID_WEB_VIEW);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		webViewParams.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);
		webView.setLayoutParams(webViewParams);
		// JavaScript must be on, otherwise page scripts could not call the bridge registered next.
		webView.getSettings().setJavaScriptEnabled(true);
		// Bridge exposed to page scripts as "android"
		webView.addJavascriptInterface(new Object() {
			// Page scripts call android.postCommand(text); the string goes to jsCommandListener
			// unchanged, and is dropped while no listener is set.
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void postCommand(String command) {
				if (jsCommandListener != null) {
					jsCommandListener.onCommand(command);
				}
			}
		}, "android");
		webView.setWebViewClient(new WebViewClient() {
			// Decides every link itself: only a host equal to the one recorded by load or postData
			// stays in this view, so while host is still null every link goes out to another app.
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				// Only the opened page's host gets the bridge; other links go to the browser.
				if (host != null && host.equals(Uri.parse(url).getHost())) {
					webView.loadUrl(url);
				} else {
					// Another app is asked to open the link; a failure to start one is logged and
					// the link is not opened.
					try {
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				// Returning true means the WebView never loads a link on its own; in-host links
				// were already loaded explicitly above.
				return true;
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				// Uses the page's own title once loading finishes, replacing whatever the bar
				// showed before.
				titleText.setText(view.getTitle());
			}
		});
		addView(webView);
	}

	@Override
	public void onClick(View v) {
		// The back button does not step back through page history; it only notifies the listener.
		if (v == backButton) {
			if (backButtonListener != null) {
				backButtonListener.onBackButtonClick();
			}
		}
	}

	/**
	 * Receives the command strings that page scripts send through the "android" bridge.
	 */
	public interface JSCommandListener {
		void onCommand(String command);
	}
}
