/*
 * Builds a full-screen registration form: a 50dp header with a back button and title, then a
 * centered 350dp column holding account and password fields, a show-password checkbox and a submit
 * button. Submitting reads both fields and checks each against the same pattern of 6-20 ASCII
 * letters, digits or underscores. It shows a toast and stops at the first failure, and otherwise
 * hands the raw values to the register listener. The checkbox switches the password field between
 * masked and plain text, and back clicks go to a separately set listener.
 */
package com.pelrinor.sdk.ui.view;

import android.app.Activity;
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

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 注册--账号密码
 */
public class RegisterView extends BasicView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept as fields so onClick and onCheckedChanged can identify the event source by reference.
     */
    private Button backButton, registerButton;
    private EditText accountEdit, passwordEdit;
    private CheckBox showPasswordCheck;

    private BackButton.OnBackButtonClickListener backButtonListener;
    /**
     * Receives the account and password only after both pass validation; while it is null, a valid
     * submit does nothing.
     */
    private OnRegisterOKListener registerListener;

    public RegisterView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegisterView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterView(Activity context) {
        super(context);
    }

    public RegisterView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {

        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        this.setBackgroundColor(Color.rgb(0xf3, 0xf6, 0xfb));

        RelativeLayout head = new RelativeLayout(context);
        // The header needs an id because main is placed BELOW it.
        head.setId(IdGenerator.next());
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50));
        headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        head.setLayoutParams(headParams);
        Drawable headBack = ResourceLoader.loadAssetDrawable(context, "top-right.png");
        head.setBackgroundDrawable(headBack);
        this.addView(head);

        this.backButton = new BackButton(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 77), DensityUtil.dpToPx(context, 40));
        backParams.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.backButton.setLayoutParams(backParams);
        this.backButton.setOnClickListener(this);
        head.addView(this.backButton);

        TextView headTextView = new TextView(context);
        headTextView.setText("注册");
        headTextView.setTextColor(Color.WHITE);
        headTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        RelativeLayout.LayoutParams headTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headTextView.setLayoutParams(headTextParams);
        head.addView(headTextView);


        RelativeLayout main = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 350), RelativeLayout.LayoutParams.MATCH_PARENT);
        mainParams.addRule(RelativeLayout.BELOW, head.getId());
        // main has a fixed 350dp width and is centered, so the form keeps that width whatever the
        // screen width.
        mainParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        main.setBackgroundColor(Color.rgb(0xf3, 0xf6, 0xfb));
        main.setLayoutParams(mainParams);
        this.addView(main);

        this.accountEdit = new EditText(context);
        // The account field needs an id because the password field is placed BELOW it.
        this.accountEdit.setId(IdGenerator.next());
        RelativeLayout.LayoutParams loginAccountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 47));
        loginAccountParams.setMargins(0, DensityUtil.dpToPx(context, 50), 0, 0);
        loginAccountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.accountEdit.setLayoutParams(loginAccountParams);
        this.accountEdit.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
        this.accountEdit.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
        this.accountEdit.setTextColor(Color.BLACK);
        this.accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // NEXT here and DONE on the password field set the keyboard action for each field in form
        // order.
        this.accountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.accountEdit.setHint("手机号/QQ号/用户名");
        this.accountEdit.setHintTextColor(Color.GRAY);
        Drawable loginIcon = ResourceLoader.loadAssetDrawable(context, "icon_account.png");
        // setCompoundDrawables uses the drawable's own bounds, so they are set first. The icon
        // goes in the right-hand slot.
        loginIcon.setBounds(0, 0, DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 18));
        this.accountEdit.setCompoundDrawables(null, null, loginIcon, null);
        this.accountEdit.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));
        main.addView(this.accountEdit);

        this.passwordEdit = new EditText(context);
        this.passwordEdit.setId(IdGenerator.next());
        RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 47));
        passwordParams.setMargins(0, DensityUtil.dpToPx(context, 14), 0, 0);
        passwordParams.addRule(RelativeLayout.BELOW, this.accountEdit.getId());
        passwordParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.passwordEdit.setLayoutParams(passwordParams);
        this.passwordEdit.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
        this.passwordEdit.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
        // This type pair masks the input. onCheckedChanged restores the same pair when the box is
        // unchecked, so both places must be changed together.
        this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.passwordEdit.setTextColor(Color.BLACK);
        this.passwordEdit.setHint("输入6-20位密码");
        this.passwordEdit.setHintTextColor(Color.GRAY);
        Drawable passwordIcon = ResourceLoader.loadAssetDrawable(context, "16X19.png");
        passwordIcon.setBounds(0, 0, DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 19));
        this.passwordEdit.setCompoundDrawables(null, null, passwordIcon, null);
        this.passwordEdit.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));
        main.addView(this.passwordEdit);

        this.showPasswordCheck = new CheckBox(context);
        this.showPasswordCheck.setId(IdGenerator.next());
        this.showPasswordCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.showPasswordCheck.setText("显示密码");
        this.showPasswordCheck.setTextColor(Color.GRAY);
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        checkParams.addRule(RelativeLayout.BELOW, this.passwordEdit.getId());
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.showPasswordCheck.setLayoutParams(checkParams);
        // Starts unchecked, which matches the masked input type set on passwordEdit above.
        this.showPasswordCheck.setChecked(false);
        this.showPasswordCheck.setOnCheckedChangeListener(this);
        main.addView(this.showPasswordCheck);

        registerButton = new Button(context);
        registerButton.setId(IdGenerator.next());
        registerButton.setText("完成并登录");
        registerButton.setTextColor(Color.WHITE);
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        final Drawable loginOrg = ResourceLoader.loadAssetDrawable(context, "btn-.png");
        final Drawable loginPressed = ResourceLoader.loadAssetDrawable(context, "btn-_click.png");
        ButtonStyler.setStateDrawables(registerButton, loginOrg, loginPressed, loginOrg);
        RelativeLayout.LayoutParams registerButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
        // The button is placed below the checkbox, which is below the password field, which is
        // below the account field, forming one vertical chain.
        registerButtonParams.addRule(RelativeLayout.BELOW, this.showPasswordCheck.getId());
        registerButton.setLayoutParams(registerButtonParams);
        registerButton.setOnClickListener(this);
        main.addView(registerButton);

    }

    public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener) {
        this.backButtonListener = onBackButtonClickListener;
    }

    /**
     * Returns the text as typed, without trimming, so a trailing space makes the account fail the
     * check in onClick.
     */
    public String getLoginAccount() {
        return this.accountEdit.getText().toString();
    }

    public String getPassword() {
        return this.passwordEdit.getText().toString();
    }

    public void setOnRegisterOKListener(OnRegisterOKListener onRegisterOKListener) {
        this.registerListener = onRegisterOKListener;
    }

    @Override
    public void onClick(View v) {
        if (v == this.registerButton) {
            String loginAccount = this.getLoginAccount();
            String password = this.getPassword();
            // Because the pattern is anchored with ^ and $, find() accepts only a whole-string
            // match. "user_01" passes, "abc12" fails for having 5 characters, and "user-01" fails
            // for the hyphen. The password is checked with the same pattern, so it must meet this
            // character rule as well as the 6-20 length in its hint.
            String regexStr = "^[a-zA-Z0-9_]{6,20}$";
            Pattern pattern = Pattern.compile(regexStr);
            Matcher matcher1 = pattern.matcher(loginAccount);
            // The account is checked first, so when both values are invalid only the account toast
            // appears.
            if (!(matcher1.find())) {
                Toast.makeText(getContext(), "请输入6-20位的英文字符或数字作为账号", Toast.LENGTH_LONG).show();
                return;
            }
            Matcher matcher2 = pattern.matcher(password);
            if (!(matcher2.find())) {
                Toast.makeText(getContext(), "请输入6-20位的英文字符或数字作为密码", Toast.LENGTH_LONG).show();
                return;
            }

            // Only reached when both values match the pattern; the values are passed on exactly as
            // read.
            if (this.registerListener != null) {
                this.registerListener.onRegister(loginAccount, password);
            }
        } else if (v == this.backButton && this.backButtonListener != null) {
            this.backButtonListener.onBackButtonClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == this.showPasswordCheck) {
            if (isChecked) {
                // Plain class text shows the password. The input type is swapped on the existing
                // field, so the typed text stays in place.
                this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * Implemented by the caller to receive an account and password that have both passed the
     * pattern check in onClick.
     */
    public interface OnRegisterOKListener {
        public void onRegister(String account, String password);
    }

}
