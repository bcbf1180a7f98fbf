/*
 * Builds, entirely in code, a full-screen reset-password screen with a title bar and back button,
 * a label showing the account from the supplied BindUserInfo, a password field, a show-password
 * checkbox and a submit button. initView creates and lays out every widget and registers this
 * object as the click and checked-change listener, so onClick and onCheckedChanged tell sources
 * apart by comparing against the stored fields. On submit the password is checked locally, then
 * sent with the account's verify code and token through RequestBuilder and ServerRequestTask. On a
 * successful ApiResponse the registered OnResetPasswordOKListener receives the account and new
 * password, and a toast is shown.
 */
package com.pelrinor.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.api.RequestBuilder;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.object.BindUserInfo;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.pelrinor.alone.sdk.async.ServerRequest;

public class ResetPasswordView extends BasicView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	// sdk实例
	private ZeyuSDK sdk;

	// 返回按钮
	private Button backButton;
	// 返回按钮点击事件监听器
	private BackButton.OnBackButtonClickListener backButtonClickListener;

	// 登陆账号
	private BindUserInfo userInfo;
	/**
	 * Filled by the BindUserInfo constructor with a prefixed login account; it stays empty when
	 * userInfo is null or when another constructor is used.
	 */
	private TextView accountText;

	// 密码
	private EditText passwordEdit;

	// 是否显示密码
	private CheckBox showPasswordBox;

	// 提交按钮
	private Button submitButton;

	// 完成重置密码监听器
	private OnResetPasswordOKListener resetListener;

	/**
	 * Called only after the server reports success for the reset request, with the login account
	 * and the plain password that was submitted.
	 */
	public static interface OnResetPasswordOKListener {
		public void onPasswordChanged(String loginAccount, String password);
	}

	public ResetPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResetPasswordView(Context context, boolean initView) {
		super(context, initView);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context对象
	 * @param userInfo
	 *            用户信息
	 */
	public ResetPasswordView(Context context, BindUserInfo userInfo) {
		// accountText is created in initView and must already exist when the next lines run, so
		// the superclass constructor has to build the view first; userInfo is assigned only
		// afterwards, so initView cannot read it.
		super(context);
		this.userInfo = userInfo;
		if (userInfo != null) {
			accountText.setText("当前账户：" + userInfo.getLoginAccount());
		}
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 *            Context对象
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initView(Context context) {

		// Cached for the reset request built in onClick and for the toasts shown in its callback.
		sdk = ZeyuSDK.getInstance(context);

		// 设置背景色
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.rgb(243, 246, 251));

		// 标题栏
		RelativeLayout titleLayout = new RelativeLayout(context);
		// The title bar needs an id so the content area can be placed BELOW it.
		titleLayout.setId(IdGenerator.next());
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50));
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(
				context, "top-right.png"));
		addView(titleLayout);

		// 返回按钮
		backButton = new BackButton(context);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 77), DensityUtil.dpToPx(context, 40));
		backButtonParams.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backButtonParams);
		backButton.setOnClickListener(this);
		titleLayout.addView(backButton);

		// 标题
		TextView titleText = new TextView(context);
		titleText.setText("重置密码");
		titleText.setTextColor(0xffffffff);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleTextParams);
		titleLayout.addView(titleText);

		// 主界面
		RelativeLayout yhzxFrameLayout = new RelativeLayout(context); // 用户中心框架布局
		// Content column is fixed at 350dp wide and centred under the title bar; all form widgets
		// are children of this layout, not of the view itself.
		RelativeLayout.LayoutParams yhzxFrameLayoutParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 350), LayoutParams.MATCH_PARENT);

		yhzxFrameLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		yhzxFrameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		yhzxFrameLayout.setBackgroundColor(Color.rgb(243, 246, 251));
		yhzxFrameLayout.setLayoutParams(yhzxFrameLayoutParams);
		addView(yhzxFrameLayout);

		// 登陆账号
		accountText = new TextView(context);
		// The account label, password field and checkbox each get an id because the next widget is
		// anchored BELOW it.
		accountText.setId(IdGenerator.next());
		RelativeLayout.LayoutParams loginAccountParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginAccountParams.setMargins(0, DensityUtil.dpToPx(context, 30), 0, 0);
		loginAccountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		accountText.setLayoutParams(loginAccountParams);
		accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		accountText.setTextColor(Color.DKGRAY);
		yhzxFrameLayout.addView(accountText);

		// 新密码
		passwordEdit = new EditText(context);
		passwordEdit.setId(IdGenerator.next());
		RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 47));
		passwordParams.setMargins(0, DensityUtil.dpToPx(context, 20), 0, 0);
		passwordParams.addRule(RelativeLayout.BELOW, accountText.getId());
		passwordParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		passwordEdit.setLayoutParams(passwordParams);
		passwordEdit.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(
				context, "inputbox.png"));
		passwordEdit.setPadding(DensityUtil.dpToPx(context, 10), 0,
				DensityUtil.dpToPx(context, 10), 0);
		// The field starts masked; onCheckedChanged switches between this combined type and plain
		// TYPE_CLASS_TEXT.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordEdit.setTextColor(Color.BLACK);
		passwordEdit.setHint("输入6-20位密码");
		passwordEdit.setHintTextColor(Color.GRAY);

		// setCompoundDrawables uses the drawable's current bounds, so they must be set first; here
		// the icon is 16x19dp at the right end of the field.
		Drawable img = ResourceLoader.loadAssetDrawable(context, "16X19.png");
		img.setBounds(0, 0, DensityUtil.dpToPx(context, 16),
				DensityUtil.dpToPx(context, 19));
		passwordEdit.setCompoundDrawables(null, null, img, null);
		passwordEdit.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));

		yhzxFrameLayout.addView(passwordEdit);

		// 显示密码
		showPasswordBox = new CheckBox(context);
		showPasswordBox.setId(IdGenerator.next());
		showPasswordBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		showPasswordBox.setText("显示密码");
		showPasswordBox.setTextColor(Color.GRAY);
		RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkParams.addRule(RelativeLayout.BELOW, passwordEdit.getId());
		checkParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		showPasswordBox.setLayoutParams(checkParams);
		// Unchecked to match the masked input type set above, so the box and the field agree from
		// the start.
		showPasswordBox.setChecked(false);
		showPasswordBox.setOnCheckedChangeListener(this);
		yhzxFrameLayout.addView(showPasswordBox);

		// 完成按钮
		submitButton = new Button(context);
		submitButton.setId(IdGenerator.next());
		submitButton.setText("完成并登录");
		submitButton.setTextColor(Color.WHITE);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		Drawable normal = ResourceLoader.loadAssetDrawable(context,
				"btn-.png");
		Drawable pressed = ResourceLoader.loadAssetDrawable(context,
				"btn-_click.png");
		ButtonStyler.setStateDrawables(submitButton, normal, pressed,
				normal);
		RelativeLayout.LayoutParams registerButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
		registerButtonParams.addRule(RelativeLayout.BELOW,
				showPasswordBox.getId());
		submitButton.setLayoutParams(registerButtonParams);
		submitButton.setOnClickListener(this);
		yhzxFrameLayout.addView(submitButton);
	}

	/**
	 * 设置返回按钮事件监听器
	 * 
	 * @param onBackButtonClickListener
	 *            事件监听器
	 */
	public void setOnBackButtonClickListener(
			BackButton.OnBackButtonClickListener onBackButtonClickListener) {
		this.backButtonClickListener = onBackButtonClickListener;
	}

	/**
	 * 获取登陆账号
	 * 
	 * @return 登陆账号
	 */
	public String getLoginAccount() {
		// Returns an empty string rather than null when no BindUserInfo was supplied.
		return userInfo != null ? userInfo.getLoginAccount() : "";
	}

	/**
	 * 获取密码
	 * 
	 * @return 密码
	 */
	public String getPassword() {
		// Reads the field's current text on each call; onClick stores it once in a final local, so
		// the async callback reports the same value that was validated.
		return passwordEdit.getText().toString();
	}

	/**
	 * 设置完成重置密码事件监听
	 * 
	 * @param onRegisterOKListener
	 *            事件监听器
	 */
	public void setOnResetPasswordOKListener(
			OnResetPasswordOKListener onRegisterOKListener) {
		this.resetListener = onRegisterOKListener;
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			final String password = getPassword();
			// The pattern is anchored at both ends, so find() acts as a full match on 6 to 20
			// ASCII letters, digits or underscores. For example, "abc_123" passes, while "abc12"
			// (5 characters) and "abc-123" fail and show the long toast instead of sending a
			// request.
			Pattern pattern = Pattern
					.compile("^[a-zA-Z0-9_]{6,20}$");
			Matcher matcher = pattern.matcher(password);
			if (matcher.find()) {

				// This path reads the login account, verify code and token from userInfo, so
				// userInfo must be non-null when the submit button is pressed.
				ServerRequest request = RequestBuilder.buildResetPasswordRequest(sdk,
						userInfo.getLoginAccount(), password,
						userInfo.getVerifyCode(), userInfo.getVerifyToken(),
						"change_password");
				ServerRequestTask.execute(request,
						new ResponseCallback<ApiResponse>() {
							/** 回调方法 */
							@Override
							public void onResponse(ApiResponse result) {
								// On success the listener is notified before the toast. A failed
								// result shows the server's message, and a null result ends with
								// no feedback.
								if (ApiResponse.isSuccess(result)) {
									if (resetListener != null) {
										resetListener.onPasswordChanged(
												userInfo.getLoginAccount(),
												password);
									}
									sdk.makeToast("修改成功！");
								} else if (result != null) {
									sdk.makeToast(result.getMessage());
								}
							}
						});

			} else {
				Toast.makeText(getContext(), "请输入6-20位的英文字符或数字作为密码",
						Toast.LENGTH_LONG).show();
			}
		} else if ((v == backButton) && (backButtonClickListener != null)) {
			backButtonClickListener.onBackButtonClick();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changing the input type only changes how the text is shown; the typed text stays in the
		// field.
		if (buttonView == showPasswordBox) {
			if (isChecked) {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}
}
