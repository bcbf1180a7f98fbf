/*
 * Builds the change-password screen: the current account name, old- and new-password rows and a
 * change button, stacked vertically with each row placed BELOW the previous one's id. Each
 * password row is a horizontal LinearLayout holding a wrap-content label and an input that fills
 * the rest of the 350dp row. Tapping the button sends both fields to the server through the
 * request builder. On success, the new password is passed to the SDK's savePassword.
 */
package com.pelrinor.sdk.ui.view.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ChangePasswordView extends BasicView implements View.OnClickListener {

	/**
	 * SDK singleton from initView; it supplies user info for the header, is passed to the request
	 * builder, and receives the new password after success.
	 */
	private ZeyuSDK sdk;

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private TextView oldPasswordLabel;
	private TextView newPasswordLabel;
	private LinearLayout oldPasswordLayout;
	private LinearLayout newPasswordLayout;
	private Button changeButton;

	public ChangePasswordView(Context context) {
		super(context);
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
		LayoutParams accountParams = new LayoutParams(DensityUtil.dpToPx(context,
				350), LayoutParams.WRAP_CONTENT);
		accountParams.setMargins(0, DensityUtil.dpToPx(context, 30), 0, 0);
		currentAccount.setTextColor(0xff444444);
		accountParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		currentAccount.setId(IdGenerator.next());
		// May be null, leaving the header without text; the rows below still lay out under it
		// because its id and params are set regardless.
		ZeyuUserInfo userInfo = sdk.getUserInfo();
		if (userInfo != null) {
			String loginName = userInfo.getLoginAccount();
			// An empty login account falls back to the guest-account label.
			if (loginName.equals("")) {
				loginName = "游客账号";
			}
			currentAccount.setText(Html.fromHtml(String.format(
					"当前帐号：<font color='#ffaa33'>%s</font>", loginName)));
		}
		currentAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		currentAccount.setLayoutParams(accountParams);
		addView(currentAccount);

		// 初始化密码图标
		Drawable password_icon = ResourceLoader.loadAssetDrawable(context,
				"16X19.png");
		password_icon.setBounds(0, 0, DensityUtil.dpToPx(context, 16),
				DensityUtil.dpToPx(context, 19));

		// 旧密码布局属性
		oldPasswordLayout = new LinearLayout(context);
		// The id is assigned before the new-password row's BELOW rule captures it with getId().
		oldPasswordLayout.setId(IdGenerator.next());
		// Fixed at 350dp by 40dp, matching the header width so the rows line up under it when both
		// are centred.
		LayoutParams passwordLinearParams = new LayoutParams(
				DensityUtil.dpToPx(context, 350), DensityUtil.dpToPx(context, 40));
		passwordLinearParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
		passwordLinearParams.addRule(RelativeLayout.BELOW, currentAccount.getId());
		passwordLinearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		oldPasswordLayout.setOrientation(LinearLayout.HORIZONTAL);
		oldPasswordLayout.setLayoutParams(passwordLinearParams);
		addView(oldPasswordLayout);

		// 旧密码标签布局属性
		oldPasswordLabel = new TextView(context);
		// Wrap-content width lets the label take only its text's width, leaving the rest of the
		// row to the input added after it.
		LayoutParams passwordTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		oldPasswordLabel.setGravity(Gravity.CENTER);
		oldPasswordLabel.setText("旧密码：");
		oldPasswordLabel.setTextColor(0xff444444);
		oldPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		oldPasswordLabel.setLayoutParams(passwordTextParams);
		oldPasswordLayout.addView(oldPasswordLabel);

		// 旧密码文本框布局属性
		oldPasswordInput = new EditText(context);
		LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		passwordInputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		oldPasswordInput.setLayoutParams(passwordInputParams);
		oldPasswordInput.setBackgroundDrawable(ResourceLoader
				.loadAssetDrawable(context, "inputbox.png"));
		oldPasswordInput.setPadding(DensityUtil.dpToPx(context, 10), 0,
				DensityUtil.dpToPx(context, 10), 0);
		// The password variation masks the typed characters; it only takes effect combined with
		// TYPE_CLASS_TEXT, as done here.
		oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// NEXT on the old field and DONE on the new one let the keyboard move from the first input
		// to the second and then finish.
		oldPasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		oldPasswordInput.setTextColor(0xff000000);
		oldPasswordInput.setHint("现登录密码");
		oldPasswordInput.setHintTextColor(0xff888888);
		oldPasswordLayout.addView(oldPasswordInput);

		// 新密码布局属性
		newPasswordLayout = new LinearLayout(context);
		newPasswordLayout.setId(IdGenerator.next());
		LayoutParams newPasswordLinearParams = new LayoutParams(
				DensityUtil.dpToPx(context, 350), DensityUtil.dpToPx(context, 40));
		newPasswordLinearParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
		newPasswordLinearParams.addRule(RelativeLayout.BELOW, oldPasswordLayout.getId());
		newPasswordLinearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newPasswordLayout.setOrientation(LinearLayout.HORIZONTAL);
		newPasswordLayout.setLayoutParams(newPasswordLinearParams);
		addView(newPasswordLayout);

		// 新密码标签布局属性
		newPasswordLabel = new TextView(context);
		LayoutParams newPasswordTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		newPasswordLabel.setGravity(Gravity.CENTER);
		newPasswordLabel.setText("新密码：");
		newPasswordLabel.setTextColor(0xff444444);
		newPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		newPasswordLabel.setLayoutParams(newPasswordTextParams);
		newPasswordLayout.addView(newPasswordLabel);

		// 新密码文本框布局属性
		newPasswordInput = new EditText(context);
		newPasswordInput.setId(IdGenerator.next());
		LayoutParams newPasswordInputParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		newPasswordInputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newPasswordInput.setLayoutParams(newPasswordInputParams);
		newPasswordInput.setBackgroundDrawable(ResourceLoader
				.loadAssetDrawable(context, "inputbox.png"));
		newPasswordInput.setPadding(DensityUtil.dpToPx(context, 10), 0,
				DensityUtil.dpToPx(context, 10), 0);
		newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newPasswordInput.setTextColor(0xff000000);
		// The 6-20 length in the hint is not checked before sending; a rejected password is
		// reported through the server's message.
		newPasswordInput.setHint("6-20位新密码");
		newPasswordInput.setHintTextColor(0xff888888);
		newPasswordLayout.addView(newPasswordInput);

		// 修改密码按钮布局属性
		changeButton = new Button(context);
		changeButton.setId(IdGenerator.next());
		changeButton.setText("修改密码");
		changeButton.setTextColor(0xffffffff);
		changeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		{
			Drawable normal = ResourceLoader.loadAssetDrawable(context,
					"btn4-.png");
			Drawable pressed = ResourceLoader.loadAssetDrawable(context,
					"btn4-_click.png");
			ButtonStyler.setStateDrawables(changeButton, normal, pressed, normal);
		}
		LayoutParams changeButtonParams = new LayoutParams(
				DensityUtil.dpToPx(context, 350), DensityUtil.dpToPx(context, 45));
		// The 25dp gap matches the top margins of the two password rows, so spacing stays even
		// down the screen.
		changeButtonParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
		changeButtonParams.addRule(RelativeLayout.BELOW, newPasswordLayout.getId());
		changeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		changeButton.setLayoutParams(changeButtonParams);
		changeButton.setOnClickListener(this);
		addView(changeButton);

	}

	@Override
	public void onClick(View v) {
		// Only the change button registers this listener, but the identity check keeps clicks from
		// any other view from sending a request.
		if (v == changeButton) {
			String oldpassword = oldPasswordInput.getText().toString();
			// Final so the callback can hand the same string to savePassword; the old password is
			// needed only for the request.
			final String newpassword = newPasswordInput.getText().toString();

			ServerRequestTask.execute(RequestBuilder.changePassword(sdk, oldpassword, newpassword), new ResponseCallback<ApiResponse>() {
				@Override
				public void onResponse(ApiResponse response) {
					// savePassword is reached only after the server accepts, so a failed change
					// makes no call to it.
					if (ApiResponse.isSuccess(response)) {
						sdk.savePassword(newpassword);
						sdk.makeToast("密码修改成功！");
					} else if (response != null) {
						sdk.makeToast(response.getMessage());
					}
				}
			});

		}
	}

}
