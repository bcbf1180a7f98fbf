/*
 * Shows a short text, or a view the caller supplies, in its own overlay window through the
 * WindowManager, then removes it after a delay. Setters only store values, and show() applies
 * them. It cancels any current display, lets the show listener adjust settings, builds a default
 * TextView if no view is set, copies gravity, offsets and margins into the shared layout
 * parameters, adds the window and posts hideRunnable. cancel(), which hideRunnable also calls,
 * removes the window, drops the pending hide and notifies the dismiss listener.
 */
package com.pelrinor.sdk.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public final class ToastHelper {
	
	
	
	/**
	 * Milliseconds, because the value goes straight to Handler.postDelayed; the makeText and
	 * showText overloads without a duration use it.
	 */
	private static final long DEFAULT_DURATION = 2000L;
	/**
	 * Padding of the default TextView in dip, turned into pixels by density in buildView; at
	 * density 2.0, 25 dip becomes 50 px.
	 */
	private static final int PADDING_VERTICAL_DIP = 15, PADDING_HORIZONTAL_DIP = 25;
	private final Context context;
	private final WindowManager windowManager;
	private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	private long duration = DEFAULT_DURATION;
	private int xOffset;
	private int yOffset;
	private int horizontalMargin;
	private int verticalMargin;
	/**
	 * Built on the first show() from the current text or given through setView, then reused, so
	 * setText after that first show does not change an already built default view.
	 */
	private View view;
	private CharSequence text = "";
	/**
	 * Created in the first show() with the no-argument constructor, which binds it to the calling
	 * thread's Looper, so that thread needs one.
	 */
	private Handler handler;
	private boolean showing;
	public interface OnShowListener {
			
		void onShow(ToastHelper toast);
	}
	
	public interface DismissListener {
		
		void onDismiss(ToastHelper toast);
	}
	private WindowManager.LayoutParams layoutParams;
	private OnShowListener onShowListener;
	private DismissListener onDismissListener;
	/**
	 * True only while the OnShowListener runs, so a show() call from inside it throws
	 * ShowLoopException instead of recursing.
	 */
	private boolean inOnShow;
	/**
	 * One shared instance, so removeCallbacks in dismissView can drop a hide that is still
	 * pending.
	 */
	private final Runnable hideRunnable =
	                        new Runnable() {
	                                @Override
	                               public void run() {
	                                       cancel();
	                                }
	                        };
	 /**
	  * Keeps the application context when there is one and falls back to the given context when
	  * getApplicationContext returns null.
	  */
	 @SuppressWarnings ("deprecation")
	public ToastHelper(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		this.context = appContext;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		init();
	}
	 /**
	  * Parameters reused by every show(): wrap content, not focusable or touchable so input
	  * reaches windows below, translucent, toast type and animation. A 1080 px wide screen gives a
	  * default yOffset of 216.
	  */
	 @SuppressWarnings ("deprecation")
	private void init() {
		// default vertical offset: a fifth of the screen width
		yOffset = context.getResources().getDisplayMetrics().widthPixels / 5;
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		layoutParams.setTitle("ToastHelper");
		layoutParams.alpha = 1;
		layoutParams.packageName = context.getPackageName();
		layoutParams.windowAnimations = android.R.style.Animation_Toast;
	}
	
	 @SuppressWarnings ("deprecation")
	private View buildView() {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setClickable(false);
		textView.setFocusable(false);
		textView.setFocusableInTouchMode(false);
		textView.setTextColor(0xffffffff);
		Drawable drawable = context.getResources().getDrawable(android.R.drawable.toast_frame);
		textView.setBackgroundDrawable(drawable);
		int paddingHorizontal = dipToPx(context, PADDING_HORIZONTAL_DIP);
		int paddingVertical = dipToPx(context, PADDING_VERTICAL_DIP);
		textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
		return textView;
	}
	
	
	
	/**
	 * applyDimension returns a float and the cast truncates, so 15 dip at density 1.5 (22.5)
	 * becomes 22 px.
	 */
	private static int dipToPx(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	
	
	public void cancel() {
		dismissView(true);
	}
	
	
	
	/**
	 * Returns early when there is no view or it has no parent, so cancelling a toast that was
	 * never shown or is already gone does nothing and notifies no one. The finally block clears
	 * showing and notifies even if removeView throws; show and setView pass false to replace the
	 * view quietly.
	 */
	private void dismissView(boolean notify) {
		if (view == null) {
			return;
		}
		if (view.getParent() == null) {
			return;
		}
		try {
			windowManager.removeView(view);
			handler.removeCallbacks(hideRunnable);
		} finally {
			showing = false;
			if (onDismissListener != null && notify) {
				onDismissListener.onDismiss(this);
			}
		}
	}
	
	
	
	public void show() {
		if (inOnShow) {
			throw new ShowLoopException("Calling show() in OnShowListener" + " leads to infinite loop.");
		}
		// Removes a toast that is already up, with its pending hide and a dismiss notification,
		// before it is shown again.
		cancel();
		// The listener runs before the view is built and the parameters are copied, so setters it
		// calls take effect for this show.
		if (onShowListener != null) {
			inOnShow = true;
			onShowListener.onShow(this);
			inOnShow = false;
		}
		if (view == null) {
			view = buildView();
		}
		layoutParams.gravity = gravity;
		// Weights are reset each time so a fill from an earlier gravity does not carry over;
		// BOTTOM|FILL_HORIZONTAL gives horizontalWeight 1 and verticalWeight 0.
		layoutParams.horizontalWeight = 0;
		layoutParams.verticalWeight = 0;
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
			layoutParams.horizontalWeight = 1.0f;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
			layoutParams.verticalWeight = 1.0f;
		}
		layoutParams.x = xOffset;
		layoutParams.y = yOffset;
		layoutParams.verticalMargin = verticalMargin;
		layoutParams.horizontalMargin = horizontalMargin;
		// Detaches the view without a second notification, since adding a view that is still
		// attached fails.
		dismissView(false);
		windowManager.addView(view, layoutParams);
		showing = true;
		if (handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(hideRunnable, duration);
	}
	
	
	
	public boolean isShowing() {
		return showing;
	}
	
	
	
	private static class ShowLoopException extends RuntimeException {
		private static final long serialVersionUID = 6176352792639864360L;
		private ShowLoopException(String message) {
			super(message);
		}
	}
	
	
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	
	
	/**
	 * Quietly detaches a view that is on screen; the new view appears only on the next show().
	 */
	public void setView(View view) {
		dismissView(false);
		this.view = view;
	}
	
	
	
	public void setText(CharSequence text) {
		this.text = text;
	}
	
	
	
	public void setText(int resId) {
		text = context.getString(resId);
	}
	
	
	
	public void setGravity(int gravity, int xOffset, int yOffset) {
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
	
	
	
	public void setMargins(int horizontalMargin, int verticalMargin) {
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
	}
	
	
	
	public long getDuration() {
		return duration;
	}
	
	
	
	public int getGravity() {
		return gravity;
	}
	
	
	
	public int getHorizontalMargin() {
		return horizontalMargin;
	}
	
	
	
	public int getVerticalMargin() {
		return verticalMargin;
	}
	
	
	
	public int getXOffset() {
		return xOffset;
	}
	
	
	
	public int getYOffset() {
		return yOffset;
	}
	
	
	
	public View getView() {
		return view;
	}
	
	
	
	public void setOnShowListener(OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
	}
	
	
	
	public void setOnDismissListener(DismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	
	
	
	/**
	 * Builds the toast but does not show it.
	 */
	public static ToastHelper makeText(Context context, CharSequence text, long duration) {
		ToastHelper toast = new ToastHelper(context);
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}
	
	
	
	public static ToastHelper makeText(Context context, int resId, long duration) {
		return makeText(context, context.getString(resId), duration);
	}
	
	
	
	public static ToastHelper makeText(Context context, CharSequence text) {
		return makeText(context, text, DEFAULT_DURATION);
	}
	
	
	
	public static ToastHelper makeText(Context context, int resId) {
		return makeText(context, resId, DEFAULT_DURATION);
	}
	
	
	
	public static void showText(Context context, CharSequence text) {
		makeText(context, text, DEFAULT_DURATION).show();
	}
	
	
	
	public static void showTextRes(Context context, int resId) {
		makeText(context, resId, DEFAULT_DURATION).show();
	}
}
