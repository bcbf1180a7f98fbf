/*
 * Shows a web page under a title bar with a back button, and sets the bar's text to each loaded
 * page's title. load and postUrl record the page's host before loading. The WebViewClient then
 * keeps links on that host inside the view and hands every other link to another app through an
 * ACTION_VIEW intent. Page scripts send commands through a JavaScript object named "android", and
 * those commands are relayed to a JSCommandListener. init must run before load or postUrl, because
 * both use the view it creates.
 */
package com.pelrinor.alone.sdk.ui.view;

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
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

/**
 * 网页窗口
 */
public class WebView extends BasicView implements View.OnClickListener {
	/**
	 * Fixed ids, not generated ones; the web view's BELOW rule refers to ID_TITLE_BAR.
	 */
	private static final int 			ID_TITLE_BAR 	= 1;
    private static final int            BACK_BUTTON_ID  = 2;
    private static final int 			ID_TITLE 		= 3;
	private static final int 			ID_WEB_VIEW 	= 4;
	
	private BackButton 					backButton;

	private TextView					titleText;
	
	/**
	 * Created in init; null before then.
	 */
	private android.webkit.WebView 		webView;
	
	private BackButton.OnBackButtonClickListener backButtonListener;
	
	/**
	 * While null, commands sent by the page are ignored.
	 */
	private JSCommandListener			jsCommandListener;
	
	// 所打开网页的主机；其它主机的链接交给浏览器打开
	private String						host;
	
	/**
	 * Receives the raw string a page passes to android.onJsCommand; the string's meaning is up to
	 * the implementer.
	 */
	public interface JSCommandListener {
		void handleCommand(String command);
	}
	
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
	 * 用当前的 WebView 加载某个 URL 网页（所指定的网页被 WebView 显示）。
	 * 
	 * @param url 所要加载的 URL 网页地址。
	 */
	public void load(String url) {
		if (url != null) {
			// The host is recorded before loading so that link checks compare against this page. A
			// URL without a host gives null, and then every link goes outside.
			host = Uri.parse(url).getHost();
			webView.loadUrl(url);
		}
	}
	
	/**
	 * 用当前的 WebView 加载由 URL 和 参数所指定的网页。
	 * 
	 * @param url 所要加载的 URL 网页地址。
	 * @param params POST 请求的参数内容。
	 */
	public void postUrl(String url, Bundle params) {
		// Nothing happens unless both the URL and the params are non-null.
		if (url != null && params != null) {
            host = Uri.parse(url).getHost();
            try {
                StringBuilder data = new StringBuilder(256);

                String dividor = "";
                // Builds a form-encoded body in which values are URL-encoded, keys are not, and
                // pairs are joined by "&" in Bundle key order. {a:"1 2", b:"x"} gives "a=1+2&b=x",
                // and a null value becomes the text "null" through String.valueOf.
                for (String key : params.keySet()) {
                    data.append(dividor)
                        .append(key)
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    dividor = "&";
                }

                webView.postUrl(url, EncodingUtils.getBytes(data.toString(), "UTF-8"));
            } catch (Exception e) {
                Logger.error(e);
            }
		}
	}
	
	/**
	 * 设置 UserAgent 字符串。
	 * 这个字符串将会被用在后续的 Http 请求中。
	 * 
	 * @param userAgent 需要设置的 UserAgent 字符串。
	 */
	public void setUserAgent(String userAgent) {
		// Ignored if called before init has created the web view.
		if (webView != null) {
			webView.getSettings().setUserAgentString(userAgent);
		}
	}
	
	public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener) {
		backButtonListener = onBackButtonClickListener;
	}

	public void setOnJSCommandListener(JSCommandListener onJSCommandListener) {
		jsCommandListener = onJSCommandListener;
	}
	
	@Override
	protected void init(Context context) {
		// 标题栏：包括返回 button
        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setId(ID_TITLE_BAR);
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 50)));
        titleLayout.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "top-right.png"));

        addView(titleLayout);

        backButton = new BackButton(context);
        backButton.setId(BACK_BUTTON_ID);
        LayoutParams p = new LayoutParams(DensityUtil.dpToPx(context, 77), DensityUtil.dpToPx(context, 40));
        p.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(p);
        backButton.setOnClickListener(this);
        titleLayout.addView(backButton);
        
        titleText = new TextView(context);
		titleText.setId(ID_TITLE);

        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, 0, DensityUtil.dpToPx(context, 5), 0);
        p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
		titleText.setLayoutParams(p);
		
		titleLayout.addView(titleText);
		
		////////////////////////////////进行加载网页的模版//////////////////////////////
		webView = new android.webkit.WebView(context);
		webView.setId(ID_WEB_VIEW);
		p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		p.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);
		webView.setLayoutParams(p);

		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes onJsCommand to page script as window.android. @JavascriptInterface makes the
		// method callable from JavaScript on newer platform levels. These calls arrive on a
		// WebView background thread, so the listener does not run on the UI thread.
		webView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void onJsCommand(String command) {
				if (jsCommandListener != null) {
					jsCommandListener.handleCommand(command);
				}
			}
		}, "android");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				// Because true is returned below, the web view never follows a link by itself.
				// Same-host links are loaded here and all others go outside, so if no host was
				// recorded, every link leaves the view.
				if (host != null && host.equals(Uri.parse(url).getHost())) {
					webView.loadUrl(url);
				} else {
					try {
						// Fails when no app can handle the URL; the error is only logged and the
						// click does nothing.
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						Logger.error(e);
					}
				}

				return true;
			}
			
			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				// Each finished page, including same-host navigations, replaces the title bar
				// text.
				titleText.setText(view.getTitle());
			}
		});
		
		addView(webView);
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this view as its click listener.
		if (v == backButton) {
			if (backButtonListener != null) {
				backButtonListener.onBackButtonClick();
			}
		}
	}
}
