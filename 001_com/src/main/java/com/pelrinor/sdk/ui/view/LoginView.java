/*
 * Builds a full-screen login form in code and turns its taps into callbacks to the host. initView
 * gets the SDK instance and its saved account and password. It then lays out a title bar with a
 * back button and a centered column holding the two input fields, the forgot-password and register
 * links, the try-play and login buttons, a divider and two contact links. The column's rows are
 * chained by RelativeLayout rules that point at the static ids. Every clickable view routes to
 * onClick, which validates and saves the login fields or calls whichever listener the host set;
 * touch listeners only restyle the links while pressed.
 */
package com.pelrinor.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This view is the one click listener for all its clickable children, and onClick tells them apart
 * by comparing references against the fields. So each field must hold the very object that was
 * added to the layout.
 */
public class LoginView extends BasicView implements View.OnClickListener {

    /**
     * Account input, pre-filled from the saved account in initView and read by getLoginAccount.
     */
    private EditText loginAccountEdit;

    /**
     * Receives the account and password only after both pass validation in onClick; while it is
     * null, a login click still validates and saves the fields.
     */
    private LoginListener loginListener;

    private Button loginButton;

    private EditText passwordEdit;

    /**
     * The static ids are drawn from IdGenerator once, when the class is initialized, so every
     * LoginView instance reuses the same values. The BELOW rules below look up siblings by these
     * ids.
     */
    private static final int loginAccountId = com.pelrinor.sdk.util.IdGenerator.next();

    private TextView forgetPasswordText;

    private TextView registerText;

    /**
     * Anchor for the forgot-password and register links, which both sit BELOW the password field.
     */
    private static final int passwordInputId = com.pelrinor.sdk.util.IdGenerator.next();

    /**
     * Anchor for both buttons: the try-play and login buttons are each placed BELOW the
     * forgot-password link.
     */
    private static final int forgetPasswordTextId = com.pelrinor.sdk.util.IdGenerator.next();

    /**
     * Set on the register link; no layout rule refers to it.
     */
    private static final int registerTextId = com.pelrinor.sdk.util.IdGenerator.next();

    private OnRegisterListener onRegisterListener;

    private Button tryPlayButton;

    private OnTryPlayListener onTryPlayListener;

    private static final int tryPlayButtonId = com.pelrinor.sdk.util.IdGenerator.next();

    /**
     * Anchor for the divider image, which is placed BELOW the login button.
     */
    private static final int loginButtonId = com.pelrinor.sdk.util.IdGenerator.next();

    private ForgetPasswordListener forgetPasswordListener;

    private Button backButton;

    private BackButton.OnBackButtonClickListener backButtonClickListener;

    private TextView phoneText;

    private TextView webText;


    /**
     * Assigned only in initView and used there to read the saved credentials, and in onClick to
     * store them.
     */
    private ZeyuSDK sdk;

    /**
     * Builds the whole tree in one pass: each child gets its id, layout params and listeners
     * before it is added. Rows later in the column name earlier rows through BELOW rules.
     */
    @Override
    protected void initView(Context context) {

        sdk = com.pelrinor.sdk.ZeyuSDK.getInstance(context);
        // Saved values are read before any view exists and are used only to pre-fill the two
        // fields further down.
        String savedLoginAccount = sdk.getSavedLoginAccount();
        String savedPassword = sdk.getSavedPassword();




        // Margins and paddings that recur below are converted from dp to pixels once, up front.
        int dp5 = com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 5);
        int dp10 = com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 10);
        int dp15 = com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 15);
        setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        setBackgroundColor(android.graphics.Color.rgb(243,246,251));
        android.widget.RelativeLayout titleLayout = new android.widget.RelativeLayout(context);
        // A generated id lets mainLayout be placed BELOW the title bar.
        titleLayout.setId(com.pelrinor.sdk.util.IdGenerator.next());
        android.widget.RelativeLayout.LayoutParams titleLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 50));
        titleLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setBackgroundDrawable(
                com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(context, "top-right.png"));
        addView(titleLayout);
        // The back button's clicks go to onClick, which forwards them to backButtonClickListener.
        backButton = new BackButton(context);
        android.widget.RelativeLayout.LayoutParams backButtonParams = new android.widget.RelativeLayout.LayoutParams(
                com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 77),
                com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 40));
        // The button is 77x40dp, has a 5dp left margin and is vertically centered in the 50dp bar.
        backButtonParams.setMargins(dp5, 0, 0, 0);
        backButtonParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backButtonParams);
        backButton.setOnClickListener(this);
        titleLayout.addView(backButton);
        android.widget.TextView titleText = new android.widget.TextView(context);
        titleText.setText("登录");
        titleText.setTextColor(android.graphics.Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        android.widget.RelativeLayout.LayoutParams titleTextParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleTextParams);
        titleLayout.addView(titleText);

        // The form column is 350dp wide and centered under the title bar. With 15dp of padding on
        // each side, its children have 320dp of width to share.
        android.widget.RelativeLayout mainLayout = new android.widget.RelativeLayout(context);
        mainLayout.setPadding(dp15, 0, dp15, 0);
        android.widget.RelativeLayout.LayoutParams mainParams = new android.widget.RelativeLayout.LayoutParams(
                com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 350),
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        mainParams.addRule(android.widget.RelativeLayout.BELOW, titleLayout.getId());
        mainParams.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);
        mainLayout.setBackgroundColor(android.graphics.Color.rgb(243,246,251));
        mainLayout.setLayoutParams(mainParams);
        addView(mainLayout);

        loginAccountEdit = new android.widget.EditText(context);
        loginAccountEdit.setId(loginAccountId);
        android.widget.RelativeLayout.LayoutParams loginAccountEditParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 47));
        // The first row has no BELOW rule, so it sits at the top of the column, 25dp down.
        loginAccountEditParams.setMargins(0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 25), 0, 0);
        loginAccountEditParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginAccountEdit.setLayoutParams(loginAccountEditParams);
        loginAccountEdit.setPadding(dp5, 0, dp10, 0);
        loginAccountEdit.setBackgroundDrawable(
                com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                        context, "inputbox.png"));
        loginAccountEdit.setTextColor(android.graphics.Color.BLACK);
        // Single-line text with a Next action, so the keyboard's action key moves on instead of
        // finishing input.
        loginAccountEdit.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        loginAccountEdit.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        loginAccountEdit.setHint("手机号/QQ号/用户名");
        loginAccountEdit.setHintTextColor(android.graphics.Color.GRAY);
        // Pre-filled only when the saved account is non-empty; otherwise the hint shows.
        if(!com.pelrinor.alone.sdk.support.StringUtil.isEmpty(savedLoginAccount))
            loginAccountEdit.setText(savedLoginAccount);
        // setCompoundDrawables draws a drawable within its own bounds, so the icon gets a 20x18dp
        // box before it is attached. Without setBounds it would keep its default empty bounds.
        android.graphics.drawable.Drawable accountIcon = com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                context, "icon_account.png");
        /**
         * @see android.graphics.drawable.Drawable#setBounds(int,int,int,int)
         * public void setBounds (int left, int top, int right, int bottom)
         * Specify a bounding rectangle for the Drawable. This is where the drawable will draw when its draw() method is called.
         * Parameters
         * left int: Pixel value that specifies the left edge of the bounding rectangle
         * top int: Pixel value that specifies the top edge of the bounding rectangle
         * right int: Pixel value that specifies the right edge of the bounding rectangle
         * bottom int: Pixel value that specifies the bottom edge of the bounding rectangle
         */
        accountIcon.setBounds(0, 0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 20), com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 18));
        loginAccountEdit.setCompoundDrawables(null, null, accountIcon,null);                         //将图片放在EditText后边
        loginAccountEdit.setCompoundDrawablePadding(com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 10));
        mainLayout.addView(loginAccountEdit);

        passwordEdit = new android.widget.EditText(context);
        passwordEdit.setId(passwordInputId);
        android.widget.RelativeLayout.LayoutParams passwordInputParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 47));
        passwordInputParams.setMargins(0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 14), 0, 0);
        // Placed 14dp below the account field through its id.
        passwordInputParams.addRule(android.widget.RelativeLayout.BELOW, loginAccountId);
        passwordInputParams.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);
        passwordEdit.setLayoutParams(passwordInputParams);
        passwordEdit.setBackgroundDrawable(
                com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                        context, "inputbox.png"));
        passwordEdit.setPadding(com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 10), 0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 10), 0);
        // The password variation masks the typed characters, and the Done action ends input on
        // this field.
        passwordEdit.setInputType(
                android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTextColor(android.graphics.Color.BLACK);
        passwordEdit.setHint("Acme密码");
        passwordEdit.setHintTextColor(android.graphics.Color.GRAY);
        // Pre-filled the same way as the account: only when the saved password is non-empty.
        if(!com.pelrinor.alone.sdk.support.StringUtil.isEmpty(savedPassword))
            passwordEdit.setText(savedPassword);
        android.graphics.drawable.Drawable passwordIcon = com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                context, "16X19.png");
        // Bounds are set for the same reason as the account icon, here a 16x19dp box.
        passwordIcon.setBounds(0, 0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 16), com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 19));
        passwordEdit.setCompoundDrawables(null, null, passwordIcon,null);
        passwordEdit.setCompoundDrawablePadding(com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 10));
        mainLayout.addView(passwordEdit);

        forgetPasswordText = new android.widget.TextView(context);
        forgetPasswordText.setId(forgetPasswordTextId);
        android.widget.RelativeLayout.LayoutParams forgetPasswordParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        forgetPasswordParams.setMargins(0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 10), 0, 0);
        // Placed 10dp below the password field at the column's left edge; the register link shares
        // this row on the right.
        forgetPasswordParams.addRule(android.widget.RelativeLayout.BELOW, passwordInputId);
        forgetPasswordParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
        forgetPasswordText.setLayoutParams(forgetPasswordParams);
        forgetPasswordText.setText("忘记密码？");
        forgetPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        forgetPasswordText.setTextColor(android.graphics.Color.GRAY);

        // The text gets both a click listener and a touch listener; the touch listener only
        // changes the look.
        forgetPasswordText.setOnClickListener(this);

        // setPaintFlags replaces every flag with the subpixel flag alone, so the link starts
        // without an underline. The touch listener then adds and removes only the underline bit.
        forgetPasswordText.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);

        forgetPasswordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On press, the link turns blue and the underline bit is ORed in.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    forgetPasswordText.setTextColor(Color.BLUE);
                    forgetPasswordText.setPaintFlags(forgetPasswordText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    forgetPasswordText.setTextColor(Color.GRAY);
                    // XOR clears the underline bit only because DOWN set it. For example,
                    // SUBPIXEL|UNDERLINE becomes SUBPIXEL again.
                    forgetPasswordText.setPaintFlags(forgetPasswordText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
                }

                // Returning false leaves the event unconsumed, so the normal click handling still
                // runs and onClick fires.
                return false;
            }
        });

        mainLayout.addView(forgetPasswordText);

        registerText = new android.widget.TextView(context);
        registerText.setId(registerTextId);
        android.widget.RelativeLayout.LayoutParams registTextParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        registTextParams.setMargins(0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 10), 0, 0);
        // Same row as the forgot-password link, but aligned to the right edge.
        registTextParams.addRule(android.widget.RelativeLayout.BELOW, passwordInputId);
        registTextParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
        registerText.setLayoutParams(registTextParams);
        registerText.setText("立即注册");
        registerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        registerText.setTextColor(android.graphics.Color.RED);

        registerText.setOnClickListener(this);
        registerText.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);

        registerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Unlike the forgot-password link, pressing only adds the underline; the text
                // stays red the whole time.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    registerText.setPaintFlags(registerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    registerText.setTextColor(Color.RED);
                    registerText.setPaintFlags(registerText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
                }

                // Returning false lets the click reach onClick.
                return false;
            }
        });


        mainLayout.addView(registerText);

        tryPlayButton = new Button(context);
        tryPlayButton.setId(tryPlayButtonId);
        tryPlayButton.setText("一键试玩");
        tryPlayButton.setTextColor(Color.WHITE);
        tryPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        android.graphics.drawable.Drawable tryPlayDrawableButton = com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                context, "btn.png");
        android.graphics.drawable.Drawable tryPlayDrawableButtonClick = com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                context, "btn_click.png");
        // ButtonStyler receives the plain image twice and the click image once; which button state
        // each slot maps to is decided inside ButtonStyler.
        com.pelrinor.sdk.util.ButtonStyler.setStateDrawables(
                tryPlayButton,
                tryPlayDrawableButton,
                tryPlayDrawableButtonClick,
                tryPlayDrawableButton);
        // Both buttons are 150x45dp, so in the 320dp-wide column they leave a 20dp gap between
        // them.
        android.widget.RelativeLayout.LayoutParams tryPlayLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 150),
                com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 45)
        );
        tryPlayLayoutParams.setMargins(0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 14), 0, 0);
        // Placed under the forgot-password link on the left; the login button mirrors it on the
        // right.
        tryPlayLayoutParams.addRule(android.widget.RelativeLayout.BELOW, forgetPasswordTextId);
        tryPlayLayoutParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
        tryPlayButton.setLayoutParams(tryPlayLayoutParams);
        tryPlayButton.setOnClickListener(this);
        mainLayout.addView(tryPlayButton);





        loginButton = new Button(context);
        loginButton.setId(loginButtonId);
        loginButton.setText("登录游戏");
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The login button uses its own pair of images, styled the same way as the try-play
        // button.
        android.graphics.drawable.Drawable drawableButton = com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                context, "btn-.png");
        android.graphics.drawable.Drawable drawableButtonClick = com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(
                context, "btn-_click.png");
        com.pelrinor.sdk.util.ButtonStyler.setStateDrawables(
                loginButton,
                drawableButton,
                drawableButtonClick,
                drawableButton);
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(
                com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 150), com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 45));
        loginParams.setMargins(0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 14), 0, 0);
        loginParams.addRule(RelativeLayout.BELOW, forgetPasswordTextId);
        loginParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        loginButton.setLayoutParams(loginParams);
        loginButton.setOnClickListener(this);
        mainLayout.addView(loginButton);

        // A 2dp full-width divider sits 25dp below the login button. Its generated id lets both
        // contact links be placed BELOW it.
        ImageView line = new ImageView(context);
        line.setId(com.pelrinor.sdk.util.IdGenerator.next());
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, com.pelrinor.sdk.util.DensityUtil.dpToPx(context,2));
        lineParams.setMargins(0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 25), 0, 0);
        lineParams.addRule(RelativeLayout.BELOW,loginButtonId);
        line.setLayoutParams(lineParams);
        line.setImageDrawable(
                com.pelrinor.alone.sdk.drawable.ResourceLoader.loadAssetDrawable(context, "xian.png"));
        mainLayout.addView(line);




        //phoneText bottom
        phoneText = new android.widget.TextView(context);
        phoneText.setId(com.pelrinor.sdk.util.IdGenerator.next());
        android.widget.RelativeLayout.LayoutParams phoneTextParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The phone link sits directly under the divider at the left edge; the web link shares
        // this row on the right.
        phoneTextParams.setMargins(0, 0, 0, 0);
        phoneTextParams.addRule(android.widget.RelativeLayout.BELOW, line.getId());
        phoneTextParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
        phoneText.setLayoutParams(phoneTextParams);
        phoneText.setText("020-5550-0100");
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        phoneText.setTextColor(Color.rgb(84, 131, 199));

        phoneText.setOnClickListener(this);

        // Unlike the two upper links, these start underlined, and their touch listeners never
        // touch the paint flags.
        phoneText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // Index 0 holds the idle icon and index 1 the pressed icon. The array is final so the
        // anonymous touch listener can capture it.
        final Drawable[] phoneIcons = new Drawable[]{ResourceLoader.loadAssetDrawable(context, "ico-t.png"), ResourceLoader.loadAssetDrawable(context, "ico-t_click.png")};


            // Both icons get the same 26dp square bounds, so swapping them on press does not shift
            // the text.
            phoneIcons[0].setBounds(0, 0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26), com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26));
            phoneIcons[1].setBounds(0, 0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26), com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26));
            phoneText.setCompoundDrawables(phoneIcons[0], null, null, null);
            phoneText.setCompoundDrawablePadding(com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 5));
            phoneText.setOnTouchListener(new View.OnTouchListener() {
            
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // On press, the color and the left icon switch to the pressed pair; on
                            // release, both go back.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                phoneText.setTextColor(Color.BLUE);

                                phoneText.setCompoundDrawables(phoneIcons[1], null, null, null);

                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                phoneText.setTextColor(Color.rgb(84, 131, 199));
                                phoneText.setCompoundDrawables(phoneIcons[0], null, null, null);
                            }
                            // Returning false lets the click reach onClick, which opens the
                            // dialer.
                            return false;
                        }
            });

        mainLayout.addView(phoneText);


        //webText bottom
        webText = new android.widget.TextView(context);
        webText.setId(com.pelrinor.sdk.util.IdGenerator.next());
        android.widget.RelativeLayout.LayoutParams webTextParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        webTextParams.setMargins(0, 0, 0, 0);
        // Right-aligned under the divider, on the same row as the phone link.
        webTextParams.addRule(android.widget.RelativeLayout.BELOW, line.getId());
        webTextParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
        webText.setLayoutParams(webTextParams);
        webText.setText("http://m.portal.example");
        webText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        webText.setTextColor(Color.rgb(84, 131, 199));

        webText.setOnClickListener(this);

        webText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        // Same idle/pressed pairing as the phone icons: index 0 is idle, index 1 is pressed.
        final Drawable[] webIcons = new Drawable[]{ResourceLoader.loadAssetDrawable(context, "ico-w.png"), ResourceLoader.loadAssetDrawable(context, "ico-w_click.png")};
        webIcons[0].setBounds(0, 0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26), com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26));
        webIcons[1].setBounds(0, 0, com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26), com.pelrinor.sdk.util.DensityUtil.dpToPx(context, 26));
        webText.setCompoundDrawables(webIcons[0], null, null, null);
        webText.setCompoundDrawablePadding(com.pelrinor.sdk.util.DensityUtil.dpToPx(context,5));
        webText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing swaps in the blue text and the pressed icon; release restores the idle
                // pair.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    webText.setTextColor(Color.BLUE);
                    webText.setCompoundDrawables(webIcons[1],null,null,null);


                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    webText.setTextColor(Color.rgb(84, 131, 199));
                    webText.setCompoundDrawables(webIcons[0],null,null,null);

                }
                // Returning false lets the click reach onClick, which opens the link.
                return false;
            }
        });

        mainLayout.addView(webText);


    }

    /**
     * All four constructors only forward to BasicView; the Activity overloads take an Activity
     * where the base accepts a Context.
     */
    public LoginView(Activity context) {
        super(context);
    }

    public LoginView(Activity context,
                     AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginView(Context context) {
        super(context);
    }


    /**
     * Returns the field's current text as a String. It is not validated here; only the login path
     * in onClick checks it.
     */
    public String getLoginAccount() {
        return loginAccountEdit.getText().toString();
    }

    /**
     * Overwrites the field, including any pre-filled saved account. It does not update the value
     * stored in the SDK.
     */
    public void setLoginAccount(String loginAccount) {
        loginAccountEdit.setText(loginAccount);
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    /**
     * Overwrites the masked field; as with the account, nothing is saved until a login click
     * passes validation.
     */
    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    /**
     * Each setter replaces the previous listener. Passing null makes the matching branch in
     * onClick do nothing.
     */
    public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener) {
        this.backButtonClickListener = onBackButtonClickListener;
    }

    public void setOnLoginListener(LoginListener onLoginListener) {
        this.loginListener = onLoginListener;
    }

    public void setOnRegisterListener(OnRegisterListener onRegisterListener) {
        this.onRegisterListener = onRegisterListener;
    }

    public void setOnTryPlayListener(OnTryPlayListener onTryPlayListener) {
        this.onTryPlayListener = onTryPlayListener;
    }

    public void setOnForgetPasswordListener(ForgetPasswordListener onForgetPasswordListener) {
        this.forgetPasswordListener = onForgetPasswordListener;
    }

    /**
     * The branch is picked by reference equality with the stored fields; a click from any other
     * view matches no branch and is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            String loginAccount = getLoginAccount();
            String password = getPassword();

            // The pattern allows 6 to 20 ASCII letters, digits or underscores. For example,
            // "player_01" passes, "abc12" fails at 5 characters, and an 11-digit phone number
            // passes.
            Pattern p = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
            Matcher m = p.matcher(loginAccount);
            // The pattern is anchored at both ends, so find() succeeds only when the whole account
            // matches.
            if (!m.find()) {
                // The account is checked first, so at most one toast shows and the password is not
                // checked until the account passes.
                Toast.makeText(getContext(), "请输入6-20位的英文字符或数字作为帐号", Toast.LENGTH_LONG).show();
                return;
            }
            // The password is only checked for emptiness, with no length or character rules.
            if(com.pelrinor.alone.sdk.support.StringUtil.isEmpty(password)) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_LONG).show();
                return;
            }

            // Both values are stored before the listener runs, so they are saved whatever the
            // listener does next and pre-fill the form on the next build.
            if (sdk != null) {
                sdk.saveLoginAccount(loginAccount);
                sdk.savePassword(password);
            }

            if(loginListener != null) {
                loginListener.onLogin(loginAccount, password);
            }
        } else if(view == forgetPasswordText) {
            if(forgetPasswordListener != null) {
                forgetPasswordListener.onForgetPassword();
            }
        } else if(view == registerText) {
            if(onRegisterListener != null) {
                onRegisterListener.onRegister();
            }
        } else if(view == tryPlayButton) {
            if(onTryPlayListener != null) {
                onTryPlayListener.onTryPlay();
            }
        } else if(view == backButton) {
            if(backButtonClickListener != null) {
                backButtonClickListener.onBackButtonClick();
            }

        }else if(view == phoneText){
            try {

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The digits here are the displayed number without dashes, so the
                    // two must be changed together.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "02055500100"));
                    getContext().startActivity(intent);
               
            }
            catch(Exception e)
            {
                // Any exception from starting the activity, such as no app handling the intent,
                // ends in this toast through the SDK.
                sdk.makeToast("程序没有拔打电话的权限！");
            }
        }else if (view == webText){
            try {

                // Opens the link with whatever app handles ACTION_VIEW for it; this address must
                // be kept in step with the text shown in webText.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.portal.example"));
                getContext().startActivity(intent);
            }
            catch(Exception e)
            {

            }
        }
    }


    /**
     * Called from onClick only after the account matches the pattern, the password is non-empty
     * and both have been saved.
     */
    public interface LoginListener {
        void onLogin(String loginAccount, String password);
    }

    /**
     * Called with no arguments when the forgot-password link is clicked.
     */
    public interface ForgetPasswordListener {
        void onForgetPassword();
    }

    /**
     * Called with no arguments when the register link is clicked.
     */
    public interface OnRegisterListener {
        void onRegister();
    }

    /**
     * Called with no arguments when the try-play button is clicked; no field is read or checked
     * first.
     */
    public interface OnTryPlayListener {
        void onTryPlay();
    }
}
