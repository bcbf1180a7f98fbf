/*
 * Builds the phone bind/unbind screen: an account greeting, a mobile field with a send-code
 * button, a code field with a bind-or-unbind button, and a tips view, stacked as relative-layout
 * rows. initView decides the mode from the stored user's phone. That mode string then picks the
 * action button's label, is sent with both server requests, and chooses how a successful reply
 * updates the cached user info. The expected flow is send-code first, which locks the mobile field
 * on success, then the action button, which submits the mobile and code fields as they stand.
 */
package com.pelrinor.sdk.ui.view.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.api.RequestBuilder;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.alone.sdk.support.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneView extends BasicView implements View.OnClickListener {

	/**
	 * SDK singleton taken in initView; its user info is read to build the screen and written after
	 * a successful bind or unbind.
	 */
	private ZeyuSDK sdk;

	private EditText mobileInput;
	private EditText codeInput;
	private Button codeButton;
	private Button actionButton;

	private TipsView tipsView;

	/**
	 * Holds "bind_phone" or "unbind_phone" after initView has run; initView assigns it from the
	 * user's phone, replacing whatever setMode stored before that call.
	 */
	private String mode;

	public BindPhoneView(Context context) {
		super(context);
	}

	/**
	 * Changes the mode used by later requests and success handling; the action button's label is
	 * set only in initView, so it is left as it is.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	protected void initView(Context context) {

		// 初始化大小和颜色
		int margin = DensityUtil.dpToPx(context, 15);
		setPadding(margin, 0, margin, 0);
		setBackgroundColor(Color.rgb(243, 246, 251));

		// 获取单例，初始化
		sdk = ZeyuSDK.getInstance(context);

		// 当前账号文本域布局属性
		TextView currentAccount = new TextView(context);
		LayoutParams accountParams = new LayoutParams(
				DensityUtil.dpToPx(context, 350), LayoutParams.WRAP_CONTENT);
		accountParams.setMargins(0, DensityUtil.dpToPx(context, 20), 0, 0);
		accountParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		currentAccount.setId(IdGenerator.next());
		// May be null; then the greeting gets no text, the mobile field starts empty and the mode
		// becomes bind_phone.
		ZeyuUserInfo userInfo = sdk.getUserInfo();
		if (userInfo != null) {
			String loginName = userInfo.getLoginAccount();
			// An empty login account is shown as the guest-account label instead of an empty
			// highlight.
			if (loginName.equals("")) {
				loginName = "游客账号";
			}
			// Html.fromHtml renders the font tag, so only the account name is drawn in the
			// highlight colour.
			currentAccount.setText(Html.fromHtml(String.format(
					"尊敬的<font color='#ffaa33'>%s</font>，绑定手机号码以保障账号安全", loginName)));
		}
		currentAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		currentAccount.setLayoutParams(accountParams);
		addView(currentAccount);

		// 初始化图标
		Drawable icon_mobile = ResourceLoader.loadAssetDrawable(context,
				"20x31.png");
		// setCompoundDrawables draws each drawable at its own bounds, so both icons need explicit
		// bounds before they are attached to the fields below.
		icon_mobile.setBounds(0, 0, DensityUtil.dpToPx(context, 16),
				DensityUtil.dpToPx(context, 19));

		Drawable icon_code = ResourceLoader.loadAssetDrawable(context,
				"20x31-.png");
		icon_code.setBounds(0, 0, DensityUtil.dpToPx(context, 16),
				DensityUtil.dpToPx(context, 19));

		// 手机号码布局属性
		RelativeLayout mobileWrapper = new RelativeLayout(context);
		// Each row gets a generated id before any rule captures it via getId(). addRule stores the
		// int at call time, so a later setId would leave the BELOW and ALIGN rules pointing at no
		// view.
		mobileWrapper.setId(IdGenerator.next());
		LayoutParams mobileWrapperParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mobileWrapperParams.setMargins(0, DensityUtil.dpToPx(context, 20), 0, 0);
		mobileWrapperParams.addRule(RelativeLayout.BELOW,
				currentAccount.getId());
		mobileWrapperParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Aligning both edges with the greeting makes the row span the greeting's 350dp width,
		// whatever WRAP_CONTENT would give.
		mobileWrapperParams.addRule(RelativeLayout.ALIGN_LEFT,
				currentAccount.getId());
		mobileWrapperParams.addRule(RelativeLayout.ALIGN_RIGHT,
				currentAccount.getId());
		mobileWrapper.setLayoutParams(mobileWrapperParams);
		addView(mobileWrapper);

		// 获取验证码按钮布局属性
		codeButton = new Button(context);
		codeButton.setId(IdGenerator.next());
		LayoutParams codeButtonParams = new LayoutParams(
				DensityUtil.dpToPx(context, 120), DensityUtil.dpToPx(context, 40));
		codeButtonParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
		codeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		codeButton.setLayoutParams(codeButtonParams);
		codeButton.setTextColor(0xffffffff);
		codeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		codeButton.setText("获取验证码");
		codeButton.setOnClickListener(this);
		{
			Drawable normal = ResourceLoader.loadAssetDrawable(context, "btn-.png");
			Drawable pressed = ResourceLoader.loadAssetDrawable(context,
					"btn-_click.png");
			ButtonStyler.setStateDrawables(codeButton, normal, pressed, normal);
		}
		mobileWrapper.addView(codeButton);

		// 手机号码文本框布局属性
		mobileInput = new EditText(context);
		mobileInput.setId(IdGenerator.next());
		LayoutParams mobileInputParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 40));
		// LEFT_OF the code button plus ALIGN_PARENT_LEFT stretches the field across whatever width
		// the 120dp button leaves in the row.
		mobileInputParams.addRule(RelativeLayout.LEFT_OF, codeButton.getId());
		mobileInputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mobileInput.setLayoutParams(mobileInputParams);
		mobileInput.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(
				context, "inputbox.png"));
		mobileInput.setPadding(DensityUtil.dpToPx(context, 10), 0,
				DensityUtil.dpToPx(context, 10), 0);
		mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobileInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mobileInput.setTextColor(0xff000000);
		mobileInput.setHint("请输入手机号");
		// A phone number already on record is pre-filled, so in unbind mode the send-code request
		// targets the bound number without retyping.
		if (userInfo != null && !StringUtil.isEmpty(userInfo.getPhone())) {
			mobileInput.setText(userInfo.getPhone());
		}
		mobileInput.setHintTextColor(0xff888888);
		mobileInput.setCompoundDrawables(null, null, icon_mobile, null);
		mobileInput.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));
		mobileWrapper.addView(mobileInput);

		// 验证码布局属性
		RelativeLayout codeWrapper = new RelativeLayout(context);
		codeWrapper.setId(IdGenerator.next());
		LayoutParams codeWrapperParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeWrapperParams.setMargins(0, DensityUtil.dpToPx(context, 20), 0, 0);
		codeWrapperParams.addRule(RelativeLayout.BELOW, mobileWrapper.getId());
		codeWrapperParams.addRule(RelativeLayout.CENTER_VERTICAL);
		codeWrapperParams.addRule(RelativeLayout.ALIGN_LEFT,
				currentAccount.getId());
		codeWrapperParams.addRule(RelativeLayout.ALIGN_RIGHT,
				currentAccount.getId());
		codeWrapper.setLayoutParams(codeWrapperParams);
		addView(codeWrapper);

		// 绑定/解绑按钮布局属性
		actionButton = new Button(context);
		actionButton.setId(IdGenerator.next());

		// Example: no user info, or a phone of "", gives bind_phone; any non-empty phone gives
		// unbind_phone. This has to run before the label line below, which reads it.
		mode = userInfo == null || StringUtil.isEmpty(userInfo.getPhone()) ? "bind_phone"
				: "unbind_phone";

		actionButton.setText("bind_phone".equals(mode) ? "绑定手机" : "解绑手机");
		actionButton.setTextColor(0xffffffff);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		{
			Drawable normal = ResourceLoader.loadAssetDrawable(context, "btn.png");
			Drawable pressed = ResourceLoader.loadAssetDrawable(context,
					"btn_click.png");
			ButtonStyler.setStateDrawables(actionButton, normal, pressed, normal);
		}
		LayoutParams actionButtonParams = new LayoutParams(
				DensityUtil.dpToPx(context, 120), DensityUtil.dpToPx(context, 40));
		actionButtonParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
		actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		actionButton.setLayoutParams(actionButtonParams);
		actionButton.setOnClickListener(this);
		codeWrapper.addView(actionButton);

		// 验证码文本框布局属性
		codeInput = new EditText(context);
		codeInput.setId(IdGenerator.next());
		LayoutParams codeInputParams = new LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 40));
		codeInputParams.addRule(RelativeLayout.LEFT_OF,
				actionButton.getId());
		codeInputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		codeInput.setLayoutParams(codeInputParams);
		codeInput.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(
				context, "inputbox.png"));
		codeInput.setPadding(DensityUtil.dpToPx(context, 10), 0,
				DensityUtil.dpToPx(context, 10), 0);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.setTextColor(0xff000000);
		codeInput.setHint("请输入验证码");
		codeInput.setHintTextColor(0xff888888);
		codeInput.setCompoundDrawables(null, null, icon_code, null);
		codeInput.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));
		codeWrapper.addView(codeInput);

		// tips布局属性
		tipsView = new TipsView(context);
		tipsView.setId(IdGenerator.next());

		LayoutParams tipsViewParams = new LayoutParams(
				DensityUtil.dpToPx(context, 380), LayoutParams.WRAP_CONTENT);
		tipsViewParams.addRule(RelativeLayout.BELOW, codeWrapper.getId());
		tipsViewParams.addRule(RelativeLayout.ALIGN_LEFT, codeWrapper.getId());
		tipsViewParams.addRule(RelativeLayout.ALIGN_RIGHT, codeWrapper.getId());
		tipsViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tipsViewParams.setMargins(0, DensityUtil.dpToPx(context, 20), 0, 0);
		tipsView.setLayoutParams(tipsViewParams);
		addView(tipsView);
	}

	@Override
	public void onClick(View v) {

		if (v == actionButton) {

			// Final so the callback can capture it and cache this same number on a successful
			// bind.
			final String mobile = mobileInput.getText().toString();

			String code = codeInput.getText().toString();

			// No local check is made here; empty or malformed input goes to the server, and any
			// rejection comes back as the response message.
			ServerRequestTask.execute(RequestBuilder.bindPhone(sdk, mobile, code, mode), new ResponseCallback<ApiResponse>() {
				@Override
				public void onResponse(ApiResponse response) {
					// A successful bind stores the number; a successful unbind clears both the
					// cached phone and the field. The mode and the button label are left as they
					// are.
					if (ApiResponse.isSuccess(response)) {
						if ("bind_phone".equals(mode)) {
							sdk.getUserInfo().setPhone(mobile);
						} else {
							sdk.getUserInfo().setPhone("");
							mobileInput.setText("");
						}
						// The toast reuses the button's label, e.g. the bind label followed by the
						// success suffix.
						sdk.makeToast(actionButton.getText() + "成功！");
					} else if (response != null) {
						sdk.makeToast(response.getMessage());
					}
				}
			});

		} else if (v == codeButton) {

			String mobile = mobileInput.getText().toString();

			// Requires exactly 11 digits beginning with 1. "13800138000" passes, while
			// "1380013800" (10 digits) or "23800138000" fails; the ^ and $ anchors make find() act
			// as a whole-string match.
			Pattern pattern = Pattern.compile("^1[0-9]{10}$");
			Matcher matcher = pattern.matcher(mobile);
			if (!matcher.find()) {
				Toast.makeText(getContext(), "请输入正确的手机号码",
						Toast.LENGTH_LONG).show();
			} else {

				// Disabled before the request, so repeated taps cannot send several codes while
				// one is pending; only a failed reply enables it again.
				codeButton.setEnabled(false);

				ServerRequestTask.execute(RequestBuilder.sendVerifyCode(sdk, mobile, mode, ""), new ResponseCallback<ApiResponse>() {
					@Override
					public void onResponse(ApiResponse response) {
						if (ApiResponse.isSuccess(response)) {
							sdk.makeToast("验证码发送成功");
							// After success the button stays disabled and the mobile field is
							// locked, so the number cannot change between sending the code and
							// submitting it.
							mobileInput.setEnabled(false);
						} else {
							codeButton.setEnabled(true);
							if (response != null) {
								sdk.makeToast(response.getMessage());
							}
						}
					}
				});
			}
		}
	}
}
