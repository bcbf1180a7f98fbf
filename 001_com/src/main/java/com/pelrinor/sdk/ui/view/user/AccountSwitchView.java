/*
 * A form view for signing in with a different account: initView builds a header showing the
 * current account, an account row, a password row and a login button, each placed 25dp below the
 * one before it. onClick reads both fields and checks them locally, showing a toast and stopping
 * on the first failure. When both checks pass it shows a progress indicator and sends a login
 * request through ServerRequestTask. The response callback closes the progress indicator, then
 * either saves the credentials and hands the returned user info to the optional switch listener,
 * or toasts the server's message. onClick relies on the sdk field, which only initView assigns.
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.ZeyuSDKAccountSwitchListener;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.api.RequestBuilder;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.object.LoginResponse;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.alone.sdk.support.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountSwitchView extends BasicView implements View.OnClickListener {

    /**
     * These ids are static, so they are drawn from IdGenerator once, when the class loads, and
     * every instance of this view shares the same three values.
     */
    private static final int accountInputId = IdGenerator.next();
    private static final int passwordInputId = IdGenerator.next();
    private static final int loginButtonId = IdGenerator.next();

    private LinearLayout accountLayout;
    private TextView accountLabel;
    private LinearLayout passwordLayout;
    private TextView passwordLabel;

    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;

    /**
     * Set in initView and read later by onClick and by the response callback.
     */
    private ZeyuSDK sdk;
    /**
     * Optional. When it is null, a successful switch still saves the credentials but nobody is
     * told about the new user info.
     */
    private ZeyuSDKAccountSwitchListener accountSwitchListener;

    public AccountSwitchView(Context context) {
        super(context);

    }

    /**
     * The field is read only when the response arrives, so a listener set after the click but
     * before the reply still receives the result.
     */
    public void setAccountSwitchListener(ZeyuSDKAccountSwitchListener listener){
        accountSwitchListener=listener;
    }

    @Override
    protected void initView(Context context) {
        // Padding is horizontal only, 15dp on each side; the vertical spacing comes from the
        // margins on each row.
        int padding = DensityUtil.dpToPx(context, 15);
        setPadding(padding, 0, padding, 0);

        sdk = ZeyuSDK.getInstance(context);

        // 标题view当前账号
        TextView currentAccount = new TextView(context);
        // The header is a fixed 350dp wide and centred. The rows below align their left and right
        // edges to it, which keeps every row in the same column.
        LayoutParams currentAccountParams = new LayoutParams(DensityUtil.dpToPx(context, 350),
                LayoutParams.WRAP_CONTENT);
        currentAccountParams.setMargins(0, DensityUtil.dpToPx(context, 30), 0, 0);
        currentAccountParams.addRule(ALIGN_PARENT_TOP);
        currentAccountParams.addRule(CENTER_HORIZONTAL);
        // The id must be set before the rows below call getId to build their BELOW and ALIGN
        // rules; without it those rules would have no anchor.
        currentAccount.setId(IdGenerator.next());
        ZeyuUserInfo userInfo = sdk.getUserInfo();
        // With no user info the header has no text, but it still holds its place in the layout, so
        // the rows below keep their positions.
        if (userInfo != null) {
            String current = userInfo.getLoginAccount();
            if (current.equals("")) current = "";
            // Html.fromHtml turns the font tag into coloured spans, so only the account name is
            // shown in the highlight colour.
            currentAccount.setText(Html.fromHtml(String.format("当前帐号：<font color='#ffaa33'>%s</font>",current)));
        }
        currentAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        currentAccount.setTextColor(Color.DKGRAY);
        currentAccount.setLayoutParams(currentAccountParams);
        addView(currentAccount);
        //账号Linear
        accountLayout = new LinearLayout(context);
        accountLayout.setId(IdGenerator.next());
        accountLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams loginLinearParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 40));
        loginLinearParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
        // Each row is anchored below the previous one: header, account row, password row, then
        // button.
        loginLinearParams.addRule(BELOW,currentAccount.getId());
        loginLinearParams.addRule(ALIGN_LEFT,currentAccount.getId());
        loginLinearParams.addRule(ALIGN_RIGHT,currentAccount.getId());
        accountLayout.setLayoutParams(loginLinearParams);
        addView(accountLayout);
        //账号 提示标题
        accountLabel = new TextView(context);
        LayoutParams loginTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        accountLabel.setGravity(Gravity.CENTER);
        accountLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        accountLabel.setText("");
        accountLabel.setTextColor(Color.DKGRAY);
        accountLabel.setLayoutParams(loginTextViewParams);
        accountLayout.addView(accountLabel);
        //账号 输入框
        accountInput = new EditText(context);
        accountInput.setId(accountInputId);
        LayoutParams loginAccountParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        loginAccountParams.addRule(CENTER_HORIZONTAL);
        accountInput.setLayoutParams(loginAccountParams);
        accountInput.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
        accountInput.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
        accountInput.setTextColor(Color.BLACK);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // IME_ACTION_NEXT makes the keyboard's action key move focus on to the password field. The
        // password field uses DONE instead.
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountInput.setHint("手机号/QQ号/用户名");
        accountInput.setHintTextColor(Color.GRAY);
        //账号 输入框图标
        Drawable accountDrawable = ResourceLoader.loadAssetDrawable(context, "icon_account.png");
        accountDrawable.setBounds(0, 0, DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 18));

        accountLayout.addView(accountInput);


        // 密码Linear
        passwordLayout = new LinearLayout(context);
        passwordLayout.setId(IdGenerator.next());
        passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams passwordLinearParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 40));
        passwordLinearParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
        passwordLinearParams.addRule(BELOW, accountLayout.getId());
        // The password row takes its edges from the header, not from the account row. Because the
        // account row is aligned to the header too, all three end up the same width.
        passwordLinearParams.addRule(ALIGN_LEFT,currentAccount.getId());
        passwordLinearParams.addRule(ALIGN_RIGHT,currentAccount.getId());
        passwordLayout.setLayoutParams(passwordLinearParams);
        addView(passwordLayout);
        //密码 提示标题
        passwordLabel = new TextView(context);
        LayoutParams passwordTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        passwordLabel.setGravity(Gravity.CENTER);
        passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        passwordLabel.setText("");
        passwordLabel.setTextColor(Color.DKGRAY);
        passwordLabel.setLayoutParams(passwordTextViewParams);
        passwordLayout.addView(passwordLabel);
        //密码 输入框
        passwordInput = new EditText(context);
        passwordInput.setId(passwordInputId);
        LayoutParams passwordParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        passwordParams.addRule(CENTER_HORIZONTAL);
        passwordInput.setLayoutParams(passwordParams);
        passwordInput.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
        passwordInput.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
        // Adding the password variation to the text class masks the characters as they are typed.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setHint("");
        passwordInput.setHintTextColor(Color.GRAY);
        //密码 输入框图标
        Drawable passwordDrawable = ResourceLoader.loadAssetDrawable(context, "16X19.png");
        passwordDrawable.setBounds(0, 0, DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 19));
        passwordLayout.addView(passwordInput);

        //登录button
        loginButton = new Button(context);
        loginButton.setId(loginButtonId);
        loginButton.setText("");
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Drawable normal = ResourceLoader.loadAssetDrawable(context, "btn4-.png");
        Drawable pressed = ResourceLoader.loadAssetDrawable(context, "btn4-_click.png");
        ButtonStyler.setStateDrawables(loginButton, normal, pressed, normal);
        LayoutParams loginButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 45));
        loginButtonParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
        // The button is anchored to the password row rather than the header, so it follows that
        // row if the row moves.
        loginButtonParams.addRule(BELOW, passwordLayout.getId());
        loginButtonParams.addRule(ALIGN_LEFT,passwordLayout.getId());
        loginButtonParams.addRule(ALIGN_RIGHT,passwordLayout.getId());
        loginButton.setLayoutParams(loginButtonParams);
        // One listener serves the view, and onClick checks which view was clicked before acting.
        loginButton.setOnClickListener(this);
        addView(loginButton);

    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // 点击登录
            final String loginAccount = getLoginAccount();
            final String password = getPassword();
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(loginAccount);
            // find() succeeds if any part of the account matches the pattern, not only the whole
            // string. On failure the method shows a long toast and returns before any progress
            // indicator or request.
            if (!matcher.find()) {
                // 用户名6~20位
                Toast.makeText(getContext(), "请输入6-20位的英文字符或数字作为帐号", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // An empty password also returns early, so the progress indicator is never left open
            // by a rejected input.
            if (StringUtil.isEmpty(password)) {
                Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                return;
            }
            // The progress indicator is shown only after both checks pass. The callback closes it
            // before anything else, on success and on failure alike.
            sdk.showProgress("");
            ServerRequestTask.execute(RequestBuilder
                    .createLoginRequest(sdk, loginAccount, password), new ResponseCallback<LoginResponse>() {

                @Override
                public void onResponse(LoginResponse response) {
                    sdk.closeProgress();
                    // The else branch covers both a failed reply and a null response. For null it
                    // uses a fallback toast instead of calling getMessage.
                    if (ApiResponse.isSuccess(response)) {
                        // Credentials are stored only after a successful reply, so a failed
                        // attempt leaves the saved login as it was. Unlike the activation flow,
                        // this path does not call setUserInfo on the sdk; the user info goes only
                        // to the listener.
                        sdk.saveLoginAccount(loginAccount);
                        sdk.savePassword(password);
                        if (accountSwitchListener != null) {
                            accountSwitchListener.onAccountSwitched(response.getUserInfo());
                        }
                    } else {
                        if (response != null)
                            sdk.makeToast(response.getMessage());
                        else
                            sdk.makeToast("");
                    }
                }
            });
        }

    }

    /**
     * Returns the field text exactly as typed, untrimmed; onClick validates and sends this same
     * value.
     */
    public String getLoginAccount() {
        return accountInput.getText().toString();
    }

    /**
     * Pre-fills only the account field; the password field is left as it is.
     */
    public void setLoginAccount(String loginAccount) {
        accountInput.setText(loginAccount);
    }

    /**
     * Returns the masked field's raw text, which onClick checks for emptiness before sending.
     */
    public String getPassword() {
        return passwordInput.getText().toString();
    }
}
