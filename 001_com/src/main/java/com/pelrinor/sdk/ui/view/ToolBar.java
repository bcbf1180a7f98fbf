/*
 * Floating in-game toolbar drawn as its own window over the host activity: a draggable logo that,
 * when tapped, expands a row of four menu items (user centre, forum, customer service, hide). The
 * constructor builds the views and a GestureDetector, then initWindowParams picks the start corner
 * from position and wires the logo's touch listener. show() must follow to add floatLayout through
 * the activity's WindowManager, and recycle() removes it. Touch handlers share windowParams,
 * expanded and floatLayout: drags move the window only while collapsed, and releasing snaps it to
 * the left or right edge. The forum item opens a full-screen PopupWindow whose WebView posts the
 * saved account and password to a login form.
 */
package com.pelrinor.sdk.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.ZeyuSDKAccountSwitchListener;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.textview.FloatTextView;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.util.ScreenMetrics;

import org.apache.http.util.EncodingUtils;

import java.net.URLEncoder;

/**
 * 个人中心工具条 游戏内显示的一个个人中心悬浮工具条，显示在游戏界面中，用于打开各种功能
 */
public class ToolBar implements View.OnClickListener, ZeyuSDKAccountSwitchListener {

	/**
	 * Start positions read by initWindowParams; any other value leaves windowParams.x and y at
	 * their default of 0.
	 */
	public static final int LEFT_TOP = 0;
	public static final int LEFT_MID = 1;
	public static final int LEFT_BOTTOM = 2;
	public static final int RIGHT_TOP = 3;
	public static final int RIGHT_MID = 4;
	public static final int RIGHT_BOTTOM = 5;

	// 父活动
	private Activity activity = null;

	/**
	 * One of the six position constants above, fixed at construction.
	 */
	private int position;

	// 浮层视图管理器
	@SuppressWarnings("deprecation")
	private WindowManager windowManager = null;

	// 浮层视图布局参数
	private WindowManager.LayoutParams windowParams = null;

	// 用作触发展开的logo
	private ImageView logoImage = null;
	/**
	 * The logo shows logoClick on a show-press and goes back to logoNormal on every ACTION_UP.
	 */
	private Drawable logoNormal;
	private Drawable logoClick;

	// 屏幕
	private ScreenMetrics screenMetrics = null;

	// 浮层布局
	private LinearLayout floatLayout = null;

	// 功能菜单
	private LinearLayout menuLayout = null;

	// 论坛
	private FloatTextView bbsText = null;
	// 个人中心
	private FloatTextView userCenterText = null;
	// 服务
	private FloatTextView serviceText = null;
	// 隐藏
	private FloatTextView hideText = null;

	// 是否已经展开
	private boolean expanded = false;

	/**
	 * Set once the user confirms the hide dialog, after which show() skips adding the window;
	 * nothing in this class sets it back to false.
	 */
	private boolean hidden = false;

	private ZeyuSDK sdk = null;

	/**
	 * Recreated on each forum open; the back-key handler and the dismiss listener act on the
	 * latest one.
	 */
	private PopupWindow popupWindow = null;
	private LinearLayout popupContent = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            父活动
	 */
	public ToolBar(Activity context, int position) {
		activity = context;
		this.position = position;
		int padding5 = DensityUtil.dpToPx(context, 5);
		int padding15 = DensityUtil.dpToPx(context, 15);

		logoImage = new ImageView(activity);
		logoImage.setId(IdGenerator.next());
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(context, 45), DensityUtil.dpToPx(context, 45));
		logoImage.setLayoutParams(imageParams);

		logoNormal = ResourceLoader.loadAssetDrawable(
				context,
				"icon_logo_normal.png");

		logoClick = ResourceLoader.loadAssetDrawable(
				context,
				"icon_logo_click.png");

		ButtonStyler.setDrawable(logoImage, logoNormal);

		// 初始化浮动布局
		floatLayout = new LinearLayout(context);
		floatLayout.setPadding(padding5, 0, padding5, 0);
		floatLayout.setOrientation(LinearLayout.HORIZONTAL);
		floatLayout.setGravity(Gravity.CENTER_VERTICAL);
		floatLayout.addView(logoImage);

		// 初始化菜单布局
		menuLayout = new LinearLayout(activity);
		menuLayout.setOrientation(LinearLayout.HORIZONTAL);
		menuLayout.setPadding(padding15, padding5, padding15, padding5);
		menuLayout.setBackgroundDrawable(ResourceLoader
				.loadAssetDrawable(context, "img_bg.png"));

		// One LayoutParams instance is shared by all four items, giving each a width of 45dp.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(context, 45), LinearLayout.LayoutParams.WRAP_CONTENT);

		// 论坛
		bbsText = new FloatTextView(
				activity,
				"icon_bbs_normal.png",
				"icon_bbs_click.png", 1);
		bbsText.setText("论坛");
		bbsText.setLayoutParams(linearParams);
		bbsText.setOnClickListener(this);

		// 个人中心
		userCenterText = new FloatTextView(
				activity,
				"icon_user_normal.png",
				"icon_user_click.png", 1);
		userCenterText.setText("用户中心");
		userCenterText.setLayoutParams(linearParams);
		userCenterText.setOnClickListener(this);

		// 服务
		serviceText = new FloatTextView(
				activity,
				"icon_service_normal.png",
				"icon_service_click.png", 1);
		serviceText.setText("客服");
		serviceText.setLayoutParams(linearParams);
		serviceText.setOnClickListener(this);

		// 隐藏
		hideText = new FloatTextView(
				activity,
				"icon_hide_normal.png",
				"icon_hide_click.png", 1);
		hideText.setText("隐藏");
		hideText.setLayoutParams(linearParams);
		hideText.setOnClickListener(this);

		// 在功能菜单中加入以上功能
		menuLayout.addView(userCenterText);
		menuLayout.addView(bbsText);
		menuLayout.addView(serviceText);
		menuLayout.addView(hideText);

		sdk = ZeyuSDK.getInstance(context);

		// This detector is fed only by the logo's touch listener, which is set in
		// initWindowParams.
		gestureDetector = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent event) {
						// Collapsing rebuilds floatLayout with just the logo. Expanding places the
						// menu on the side facing the screen centre: a tap at rawX 900 on a
						// 1080-wide screen (900 > 540) puts it at index 0, left of the logo;
						// otherwise it goes to index 1, on the logo's right.
						if (expanded) {
							floatLayout.removeAllViews();
							floatLayout.addView(logoImage);
							expanded = false;
						} else {
							if (event.getRawX() > (screenMetrics.getWidth() / 2)) {
								floatLayout.addView(menuLayout, 0);
							} else {
								floatLayout.addView(menuLayout, 1);
							}
							expanded = true;
						}
						return false;
					}

					@Override
					public void onShowPress(MotionEvent event) {
						ButtonStyler.setDrawable(logoImage, logoClick);
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Dragging works only while collapsed. The window is moved so that its
						// centre follows the finger: rawX 500 with a 60px-wide layout gives x =
						// 470.
						if (!expanded) {
							windowParams.x = (int) e2.getRawX()
									- (floatLayout.getWidth() / 2);
							windowParams.y = (int) e2.getRawY()
									- (floatLayout.getHeight() / 2);
							windowManager.updateViewLayout(floatLayout,
									windowParams);
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent event) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}

					@Override
					public boolean onDown(MotionEvent event) {
						// Returning true makes the touch listener report ACTION_DOWN as handled,
						// so the logo keeps receiving the rest of the gesture and the scroll and
						// tap callbacks can fire.
						return true;
					}
				});

		// Must be created before initWindowParams, which reads the screen width and height for the
		// start position.
		screenMetrics = new ScreenMetrics(activity);

		initWindowParams();
	}

	private GestureDetector gestureDetector = null;

	/**
	 * Looks up the system status_bar_height dimension by name and returns 0 when no such resource
	 * is found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 初始化并设置管理器参数
	 */
	private void initWindowParams() {
		this.windowParams = new WindowManager.LayoutParams();
		windowManager = activity.getWindowManager();
		windowParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input keeps going to the activity's own window under the toolbar.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With top-left gravity, x and y are offsets from the screen's top-left corner.
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
		// 以屏幕左上角为原点，设置ImageView初始位置
		switch (position) {
		case LEFT_TOP:
			windowParams.x = 0;
			windowParams.y = 0;
			break;
		case LEFT_MID:
			windowParams.x = 0;
			// Mid positions subtract the status bar height from half the screen height, for
			// example 1920 / 2 - 72 = 888.
			windowParams.y = (screenMetrics.getHeight() / 2)
					- getStatusBarHeight();
			break;
		case LEFT_BOTTOM:
			windowParams.x = 0;
			windowParams.y = screenMetrics.getHeight();
			break;
		case RIGHT_TOP:
			windowParams.x = screenMetrics.getWidth();
			windowParams.y = 0;
			break;
		case RIGHT_MID:
			windowParams.x = screenMetrics.getWidth();
			windowParams.y = (screenMetrics.getHeight() / 2)
					- getStatusBarHeight();
			break;
		case RIGHT_BOTTOM:
			windowParams.x = screenMetrics.getWidth();
			windowParams.y = screenMetrics.getHeight();
			break;
		}

		// 设置悬浮窗口长宽数据
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		this.logoImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes through the detector first so taps, show-press and drags are
				// seen; ACTION_UP is then also handled here and always consumed.
				boolean handled = gestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ButtonStyler.setDrawable(logoImage, logoNormal);
					if (!expanded) {// 缩小时手指离开屏幕自动靠边固定在屏幕边缘
						windowParams.x = (int) event.getRawX()
								- (floatLayout.getWidth() / 2);
						// The snap uses the window's would-be left edge, not the finger. On a
						// 1080-wide screen with a 100px layout, releasing at rawX 600 gives 550 >
						// 540, so x becomes 1080; at rawX 580 it gives 530, so x becomes 0. y
						// follows the finger.
						if ((int) event.getRawX()
								- (floatLayout.getWidth() / 2) > screenMetrics
									.getWidth() / 2) {
							windowParams.x = screenMetrics.getWidth();
						} else {
							windowParams.x = 0;
						}
						windowParams.y = (int) event.getRawY()
								- (floatLayout.getHeight() / 2);
						windowManager.updateViewLayout(floatLayout,
								windowParams);
					}
					return true;
				}
				return handled;
			}
		});
	}

	/**
	 * 添加视图
	 */
	public void show() {
		// Skipped once hidden is set.
		if (!hidden)
			windowManager.addView(floatLayout, windowParams);
	}

	/**
	 * 回收对象
	 */
	public void recycle() {
		// Removes the window and nulls both fields, so a second call does nothing; show() must not
		// be called afterwards because windowManager is then null.
		if (floatLayout != null) {
			this.windowManager.removeView(floatLayout);
			this.windowManager = null;
			this.floatLayout = null;
		}
	}

	/**
	 * 设置账号切换监听器
	 * 
	 * @param accountSwitchListener
	 */
	public void setZeyuSDKAccountSwitchListener(
			ZeyuSDKAccountSwitchListener accountSwitchListener) {
		this.accountSwitchListener = accountSwitchListener;
	}

	// 账号切换监听器
	private ZeyuSDKAccountSwitchListener accountSwitchListener = null;

	@Override
	public void onClick(View v) {
		if (v == bbsText) {
			// The forum needs a non-empty login account; an empty one counts as a guest and only
			// gets a toast. The toolbar is hidden while the forum popup is open and is shown again
			// by the back key.
			if ((sdk.getUserInfo().getLoginAccount() != null)
					&& (!sdk.getUserInfo().getLoginAccount().equals(""))) {
				floatLayout.setVisibility(View.GONE);
				showBbsPopup();// 打开论坛
			} else {
				sdk.makeToast("当前为游客账号，请先激活！");
			}
		} else if (v == userCenterText) {
			// Passes this toolbar, which implements ZeyuSDKAccountSwitchListener, to the user
			// centre.
			sdk.showUserCenter(this);
		} else if (v == serviceText) {// 拔打客服电话
			// Both dialog buttons restore the toolbar's visibility. ACTION_DIAL only opens the
			// dialer, and if starting it throws, a toast is shown instead.
			new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("确定要拨打客服电话？\n010-0000-0000")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent phoneIntent = new Intent(
												Intent.ACTION_DIAL, Uri
														.parse("tel:"
																+ "01000000000"));
										activity.startActivity(phoneIntent);
									} catch (Exception e) {
										sdk.makeToast("程序没有拔打电话的权限！");
										floatLayout.setVisibility(View.VISIBLE);
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									floatLayout.setVisibility(View.VISIBLE);
								}
							}).show();
		} else if (v == hideText) {
			// Confirming only hides floatLayout and sets hidden; the window stays added to the
			// WindowManager until recycle().
			new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("确定关闭悬浮图标？\n关闭后下次登录将重新开启")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									floatLayout.setVisibility(View.GONE);
									hidden = true;
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									floatLayout.setVisibility(View.VISIBLE);
								}
							}).show();
		}
	}

	@Override
	public void onAccountSwitched(ZeyuUserInfo userInfo) {
		// Account switches are forwarded only when a listener has been set.
		if (accountSwitchListener != null) {
			accountSwitchListener.onAccountSwitched(userInfo);
		}
	}

	// 显示论坛
	@SuppressLint("SetJavaScriptEnabled")
	private void showBbsPopup() {
		FrameLayout layout = new FrameLayout(activity);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		popupContent = new LinearLayout(activity);
		// The popup fills the screen and is focusable so the WebView receives key events, which
		// the back-key handler below depends on.
		popupWindow = new PopupWindow(popupContent,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);

		// 创建网页控件
		final WebView webView = new WebView(activity);
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webParams);
		WebSettings ws = webView.getSettings();
		ws.setSupportZoom(false);
		ws.setUseWideViewPort(false);
		ws.setSavePassword(false);
		ws.setJavaScriptEnabled(true);
		final ProgressDialog progressDialog = new ProgressDialog(activity);

		// The progress dialog is shown at each page start and dismissed when the page finishes;
		// every link is loaded inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDialog.show();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean x = false;
				// Only the back key's ACTION_DOWN is consumed; it closes the popup and brings the
				// toolbar back. Other keys and actions return false.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						floatLayout.setVisibility(View.VISIBLE);
					}
					x = true;
				}
				return x;
			}
		});

		// Cookies are cleared before the login post so a session left from an earlier account is
		// not reused.
		CookieManager.getInstance().removeAllCookie();

		String userName = sdk.getUserInfo().getLoginAccount();
		String password = sdk.getSavedPassword();
		// Form body with the account and saved password encoded by the one-argument
		// URLEncoder.encode, which uses the platform default charset; postUrl then sends the whole
		// string as UTF-8 bytes.
		String raw = "mobile=yes&mod=logging&action=login&loginsubmit=yes&infloat=yes&lssubmit=yes&fastloginfield=username"
				+ "&username="
				+ URLEncoder.encode(userName)
				+ "&password="
				+ URLEncoder.encode(password)
				+ "&quickforward=yes&handlekey=ls";
		webView.postUrl("https://bbs.forum-host.example/member.php",
				EncodingUtils.getBytes(raw, "UTF-8"));

		popupContent.addView(webView);
		// The WebView is destroyed whenever the popup is dismissed, so each forum open builds a
		// new one.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				webView.destroy();
			}
		});
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
	}
}
