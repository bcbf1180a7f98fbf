/*
 * Builds, in initView, a padded vertical column of two texts and three full-width buttons, then
 * fills them through refresh from the user ZeyuSDK holds. The view shows only what refresh last
 * read, so the host calls refresh again after the user changes. A single onClick routes clicks to
 * whichever of three listeners the host has set. The view itself opens nothing: each button only
 * signals its request.
 */
package com.pelrinor.sdk.ui.view.user;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.support.StringUtil;
import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.ActivateButton;
import com.pelrinor.sdk.ui.components.button.OrangeButton;
import com.pelrinor.sdk.util.DensityUtil;

/**
 * The user centre's account page: the account and its phone, with ways to change the password and
 * bind a phone, or, for a guest account that has no login account yet, to activate it.
 */
public class AccountManageView extends BasicView implements View.OnClickListener {

    /**
     * One-method callbacks through which the host learns which button was pressed and opens the
     * matching screen.
     */
    public interface ChangePasswordListener {
        void onChangePasswordRequested();
    }

    public interface BindPhoneListener {
        void onBindPhoneRequested();
    }

    public interface ActivateAccountListener {
        void onActivateAccountRequested();
    }

    private TextView accountText;
    private TextView phoneText;
    private OrangeButton changePasswordButton;
    private OrangeButton bindPhoneButton;
    private ActivateButton activateButton;

    /**
     * Each stays null until its setter is called, and onClick ignores that button's clicks
     * meanwhile.
     */
    private ChangePasswordListener changePasswordListener;
    private BindPhoneListener bindPhoneListener;
    private ActivateAccountListener activateAccountListener;

    public AccountManageView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        // 10dp in pixels, used both as the container padding and as each button's top gap.
        int padding = DensityUtil.dpToPx(context, 10);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);
        container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container);

        accountText = addText(context, container);
        phoneText = addText(context, container);
        changePasswordButton = new OrangeButton(context);
        changePasswordButton.setText("修改密码");
        bindPhoneButton = new OrangeButton(context);
        bindPhoneButton.setText("绑定手机");
        activateButton = new ActivateButton(context);
        for (View button : new View[] {changePasswordButton, bindPhoneButton, activateButton}) {
            // Each button gets its own params, 45dp high, with the shared padding as its top
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(context, 45));
            params.topMargin = padding;
            button.setLayoutParams(params);
            button.setOnClickListener(this);
            container.addView(button);
        }
        // Runs last because refresh writes to the texts and buttons created above.
        refresh();
    }

    private static TextView addText(Context context, LinearLayout container) {
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        container.addView(text);
        return text;
    }

    /** Shows the logged-in user as the SDK now holds it. */
    public void refresh() {
        ZeyuUserInfo userInfo = ZeyuSDK.getInstance(getContext()).getUserInfo();
        // With no user held, the texts keep what they had, which is empty on the first build.
        if (userInfo == null) {
            return;
        }
        // A guest has an empty login account: with login account "" and system account "s1", the
        // text reads s1, and only the activate button shows.
        boolean guest = StringUtil.isEmpty(userInfo.getLoginAccount());
        accountText.setText("当前账户：" + (guest ? userInfo.getSystemAccount() : userInfo.getLoginAccount()));
        phoneText.setText("绑定手机：" + (StringUtil.isEmpty(userInfo.getPhone()) ? "未绑定" : userInfo.getPhone()));
        changePasswordButton.setVisibility(guest ? View.GONE : View.VISIBLE);
        bindPhoneButton.setVisibility(guest ? View.GONE : View.VISIBLE);
        activateButton.setVisibility(guest ? View.VISIBLE : View.GONE);
    }

    public void setOnShowChangePasswordListener(ChangePasswordListener listener) {
        changePasswordListener = listener;
    }

    public void setOnBindPhoneListener(BindPhoneListener listener) {
        bindPhoneListener = listener;
    }

    public void setOnActivateAccountListener(ActivateAccountListener listener) {
        activateAccountListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; a match whose listener is null does nothing.
        if (v == changePasswordButton && changePasswordListener != null) {
            changePasswordListener.onChangePasswordRequested();
        } else if (v == bindPhoneButton && bindPhoneListener != null) {
            bindPhoneListener.onBindPhoneRequested();
        } else if (v == activateButton && activateAccountListener != null) {
            activateAccountListener.onActivateAccountRequested();
        }
    }

}
