/*
 * Builds a full-screen login form in code. A title bar holds a back button, and the account and
 * password fields are prefilled from values the SDK singleton has saved. Below them come
 * forgot-password and register links, try-play and login buttons, and phone and web links under a
 * divider. init creates every child and gives ids to the widgets that others are placed against,
 * so RelativeLayout rules can stack later widgets below earlier ones; it also makes this view the
 * click listener of every clickable widget. onClick tells widgets apart by reference: the login
 * button validates the inputs, saves them through the SDK and hands them to the login callback,
 * while the other widgets call optional callbacks or start dialer and browser intents. The
 * per-link touch listeners only restyle the pressed link and return false, so the click still
 * arrives.
 */
package com.pelrinor.alone.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.alone.sdk.support.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for every clickable child; each callback interface below is
 * optional, and while its field is null the matching widget's click does nothing.
 */
public class LoginView extends BasicView implements View.OnClickListener {


    /**
     * Called from onClick only after the account matched the pattern, the password was non-empty
     * and both were saved through the SDK (when the SDK reference is set).
     */
    public interface LoginListener {
        void onLogin(String loginAccount, String password);
    }

    /**
     * Called when the register link is clicked; takes no data, so the receiver decides what screen
     * to show.
     */
    public interface RegisterListener {
        void onRegister();
    }

    /**
     * Called when the try-play button is clicked; no input from the fields is passed along.
     */
    public interface TryPlayListener {
        void onTryPlay();
    }

    /**
     * Called when the forgot-password link is clicked; the typed account is not passed, but the
     * receiver can read it through getLoginAccount.
     */
    public interface ForgetPasswordListener {
        void onForgetPassword();
    }

    /**
     * Static ids let later layout rules such as BELOW refer to a widget by constant; they are
     * assigned when the class loads, so every LoginView instance reuses the same six values.
     */
    private static final int accountInputId = IdGenerator.next();
    private static final int passwordInputId = IdGenerator.next();
    private static final int forgetPasswordId = IdGenerator.next();
    private static final int registerTextId = IdGenerator.next();
    private static final int tryPlayButtonId = IdGenerator.next();
    private static final int loginButtonId = IdGenerator.next();

    /** 基本控件 */
    private ZeyuSDK sdk;
    private EditText accountInput;      // 账号输入框
    private EditText passwordInput;     // 密码输入框
    private TextView forgetPasswordText;// 找回密码
    private TextView registerText;      // 立即注册
    private Button tryPlayButton;       // 一键试玩按钮
    private Button loginButton;         // 登陆按钮
    /**
     * Typed as Button but holds a BackButton; onClick compares it by reference, so the declared
     * type does not matter there.
     */
    private Button backButton;          // 返回按钮
    private TextView phoneText;         // 电话按钮
    private TextView webText;           // 网址按钮

    /**
     * Each callback stays null until its setter runs, and onClick checks for null before every
     * call.
     */
    private BackButton.OnBackButtonClickListener backButtonListener;
    private LoginListener loginListener;
    private RegisterListener registerListener;
    private TryPlayListener tryPlayListener;
    private ForgetPasswordListener forgetPasswordListener;

    public LoginView(Activity context) {
        super(context);
    }

    public LoginView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the saved account and password first so the fields can be prefilled, then builds the
     * widget tree from top to bottom; a widget that others are placed BELOW gets its id before the
     * rule that refers to it is added.
     */
    @Override
    protected void init(Context context) {
        // Kept in a field because onClick later saves credentials and shows a toast through the
        // same singleton.
        sdk = ZeyuSDK.getInstance(context);
        String loginAccountStr = sdk.getSavedLoginAccount();
        String passwordStr = sdk.getSavedPassword();

        // Fills the whole parent; the same light background is repeated on the central column so
        // the column does not stand out.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(243, 246, 251));

        RelativeLayout titleLayout = new RelativeLayout(context);
        // The title bar needs an id because the central column is placed BELOW it.
        titleLayout.setId(IdGenerator.next());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50));
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(titleLayoutParams);

        // 设置其背景
        titleLayout.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "top-right.png"));
        addView(titleLayout);

        // 增加返回按钮
        backButton = new BackButton(context);
        // The back button is 77 by 40 dp, pinned 5 dp in from the left and vertically centered in
        // the 50 dp bar, leaving 5 dp above and below.
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 77),
                DensityUtil.dpToPx(context, 40)
        );
        backButtonParams.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backButtonParams);
        // The click reaches onClick, which forwards it to backButtonListener if one is set.
        backButton.setOnClickListener(this);
        titleLayout.addView(backButton);

        TextView titleText = new TextView(context);
        titleText.setText("登录");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // CENTER_IN_PARENT centers the title over the whole bar; it has no rule relative to the
        // back button, so the two can overlap on a narrow bar.
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleTextParams);
        titleLayout.addView(titleText);

        // 中间内容
        RelativeLayout mainLayout = new RelativeLayout(context);
        // A fixed 350 dp column, centered horizontally below the title bar, holds every form
        // widget; ALIGN_PARENT_LEFT and RIGHT on its children refer to this column's edges, not
        // the screen's.
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 350),
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainLayout.setBackgroundColor(Color.rgb(243, 246, 251));
        mainLayout.setLayoutParams(mainLayoutParams);
        addView(mainLayout);

        // 用户名输入框
        // ---------------------------------------------
        accountInput = new EditText(context);
        accountInput.setId(accountInputId);
        RelativeLayout.LayoutParams loginAccountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 47)
        );
        // The account field sits 25 dp below the top of the column; the password field follows 14
        // dp under it.
        loginAccountParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
        loginAccountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountInput.setLayoutParams(loginAccountParams);

        accountInput.setPadding(
                DensityUtil.dpToPx(context, 5), 0,
                DensityUtil.dpToPx(context, 10), 0);
        Drawable inputBox = ResourceLoader.loadAssetDrawable(context, "inputbox.png");
        accountInput.setBackgroundDrawable(inputBox);
        accountInput.setTextColor(Color.BLACK);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // With the Next action, the keyboard's action key moves focus on to the password field.
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountInput.setHint("Demo账号");
        accountInput.setHintTextColor(Color.GRAY);
        // A saved account replaces the hint only when it is non-empty; otherwise the hint stays
        // visible.
        if (!StringUtil.isEmpty(loginAccountStr)) {
            accountInput.setText(loginAccountStr);
        }

        // 图标
        Drawable inputBoxIcon = ResourceLoader.loadAssetDrawable(context, "20X18.png");
        // setCompoundDrawables draws a drawable at its own bounds, so the 20 by 18 dp size must be
        // set first or the icon would have no size.
        inputBoxIcon.setBounds(0, 0,
                DensityUtil.dpToPx(context, 20),
                DensityUtil.dpToPx(context, 18));
        // The third argument is the right-hand slot, so the icon sits at the trailing end of the
        // field, 10 dp from the text.
        accountInput.setCompoundDrawables(null, null, inputBoxIcon, null);
        accountInput.setCompoundDrawablePadding(
                DensityUtil.dpToPx(context, 10)
        );
        mainLayout.addView(accountInput);
        // -----------------------------------------------

        // 密码输入框
        // -----------------------------------------------
        passwordInput = new EditText(context);
        passwordInput.setId(passwordInputId);
        RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 47)
        );
        passwordParams.setMargins(0, DensityUtil.dpToPx(context, 14), 0, 0);
        // Placed BELOW the account field through its static id.
        passwordParams.addRule(RelativeLayout.BELOW, accountInputId);
        passwordParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        passwordInput.setLayoutParams(passwordParams);

        passwordInput.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
        passwordInput.setPadding(
                DensityUtil.dpToPx(context, 10), 0,
                DensityUtil.dpToPx(context, 10), 0);
        // The password variation masks the typed characters; the Done action only closes input,
        // since no editor-action listener is set here and login happens only through the login
        // button.
        passwordInput.setInputType(
                InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setHint("Demo密码");
        passwordInput.setHintTextColor(Color.GRAY);
        // Same prefill rule as the account: an empty saved password leaves the hint showing.
        if (!StringUtil.isEmpty(passwordStr)) {
            passwordInput.setText(passwordStr);
        }

        // 图标
        Drawable passwordInputBoxIcon = ResourceLoader.loadAssetDrawable(context, "16X19.png");
        passwordInputBoxIcon.setBounds(0, 0,
                DensityUtil.dpToPx(context, 16),
                DensityUtil.dpToPx(context, 19));
        passwordInput.setCompoundDrawables(null, null, passwordInputBoxIcon, null);
        passwordInput.setCompoundDrawablePadding(
                DensityUtil.dpToPx(context, 10)
        );
        mainLayout.addView(passwordInput);
        // -----------------------------------------------

        // 忘记密码
        // -----------------------------------------------
        forgetPasswordText = new TextView(context);
        forgetPasswordText.setId(forgetPasswordId);
        RelativeLayout.LayoutParams forgetPasswordParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        forgetPasswordParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        // The forgot link and the register link both sit 10 dp below the password field, aligned
        // to opposite edges of the column.
        forgetPasswordParams.addRule(RelativeLayout.BELOW, passwordInputId);
        forgetPasswordParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        forgetPasswordText.setLayoutParams(forgetPasswordParams);
        forgetPasswordText.setText("忘记密码？");
        forgetPasswordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        forgetPasswordText.setTextColor(Color.GRAY);
        // The click is handled in onClick; the touch listener set below only changes how the link
        // looks.
        forgetPasswordText.setOnClickListener(this);
        // Setting the flags to just the subpixel flag fixes the starting state without an
        // underline, which the press and release handlers below rely on.
        forgetPasswordText.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
        forgetPasswordText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press the text turns blue and the underline bit is ORed in; on release the
                // color goes back to gray and XOR clears the bit. Example: starting flags S become
                // S|U on press and (S|U)^U = S on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    forgetPasswordText.setTextColor(Color.BLUE);
                    forgetPasswordText.setPaintFlags(forgetPasswordText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    forgetPasswordText.setTextColor(Color.GRAY);
                    forgetPasswordText.setPaintFlags(forgetPasswordText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
                }
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs and onClick is delivered.
                return false;
            }
        });
        mainLayout.addView(forgetPasswordText);
        // -----------------------------------------------

        // 立即注册
        // -----------------------------------------------
        registerText = new TextView(context);
        registerText.setId(registerTextId);
        RelativeLayout.LayoutParams registTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Mirrors the forgot link: same 10 dp gap below the password field, but aligned to the
        // right edge of the column.
        registTextParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        registTextParams.addRule(RelativeLayout.BELOW, passwordInputId);
        registTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        registerText.setLayoutParams(registTextParams);
        registerText.setText("立即注册");
        registerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        registerText.setTextColor(Color.RED);
        registerText.setOnClickListener(this);
        registerText.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
        registerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press only the underline is added and the text stays red; release sets red
                // again and XOR removes the underline.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    registerText.setPaintFlags(registerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    registerText.setTextColor(Color.RED);
                    registerText.setPaintFlags(registerText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
                }
                return false;
            }
        });
        mainLayout.addView(registerText);
        // -----------------------------------------------

        // 一键试玩按钮
        // -----------------------------------------------
        tryPlayButton = new Button(context);
        tryPlayButton.setId(tryPlayButtonId);
        tryPlayButton.setText("一键试玩");
        tryPlayButton.setTextColor(Color.WHITE);
        tryPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Drawable tryPlayNormal = ResourceLoader.loadAssetDrawable(context, "btn.png");
        Drawable tryPlayPressed = ResourceLoader.loadAssetDrawable(context, "btn_click.png");
        ButtonStyler.setStateDrawables(tryPlayButton, tryPlayNormal, tryPlayPressed, tryPlayNormal);
        // Each of the two buttons is 150 dp wide in the 350 dp column; one aligned left and one
        // right leaves a 50 dp gap between them.
        RelativeLayout.LayoutParams tryPlayButtonParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 150),
                DensityUtil.dpToPx(context, 45)
        );
        tryPlayButtonParams.setMargins(0, DensityUtil.dpToPx(context, 14), 0, 0);
        // Both buttons are placed BELOW the forgot link; the register link has the same margin and
        // text size, so the row lines up under both links.
        tryPlayButtonParams.addRule(RelativeLayout.BELOW, forgetPasswordId);
        tryPlayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tryPlayButton.setLayoutParams(tryPlayButtonParams);
        tryPlayButton.setOnClickListener(this);
        mainLayout.addView(tryPlayButton);
        // -----------------------------------------------

        // 登陆游戏按钮
        // -----------------------------------------------
        loginButton = new Button(context);
        loginButton.setId(loginButtonId);
        loginButton.setText("登录游戏");
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Drawable loginNormal = ResourceLoader.loadAssetDrawable(context, "btn-.png");
        Drawable loginPressed = ResourceLoader.loadAssetDrawable(context, "btn-_click.png");
        ButtonStyler.setStateDrawables(loginButton, loginNormal, loginPressed, loginNormal);
        RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 150),
                DensityUtil.dpToPx(context, 45)
        );
        // Same size and margins as the try-play button, but aligned to the right edge.
        loginButtonParams.setMargins(0, DensityUtil.dpToPx(context, 14), 0, 0);
        loginButtonParams.addRule(RelativeLayout.BELOW, forgetPasswordId);
        loginButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        loginButton.setLayoutParams(loginButtonParams);
        loginButton.setOnClickListener(this);
        mainLayout.addView(loginButton);
        // -----------------------------------------------

        // 分隔线
        ImageView line = new ImageView(context);
        // The divider gets an id so the phone and web links can be placed BELOW it.
        line.setId(IdGenerator.next());
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 2)
        );
        // A 2 dp image strip placed 25 dp below the login button; it stretches the full column
        // width.
        lineParams.setMargins(0, DensityUtil.dpToPx(context, 25), 0, 0);
        lineParams.addRule(RelativeLayout.BELOW, loginButtonId);
        line.setLayoutParams(lineParams);
        line.setImageDrawable(ResourceLoader.loadAssetDrawable(context, "xian.png"));
        mainLayout.addView(line);

        // phone
        phoneText = new TextView(context);
        phoneText.setId(IdGenerator.next());
        RelativeLayout.LayoutParams phoneTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Zero margins put the link directly under the divider at the left edge; the web link
        // takes the right edge.
        phoneTextParams.setMargins(0, 0, 0, 0);
        phoneTextParams.addRule(RelativeLayout.BELOW, line.getId());
        phoneTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        phoneText.setLayoutParams(phoneTextParams);
        phoneText.setText("020-5550-0100");
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        phoneText.setTextColor(Color.rgb(84, 131, 199));
        phoneText.setOnClickListener(this);
        // Unlike the two links above, these links stay underlined all the time; their touch
        // listeners swap color and icon instead.
        phoneText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // Normal and pressed icons, both 26 dp square, get bounds up front so the touch listener
        // can swap them without more setup; they are final so the anonymous listener can capture
        // them.
        final Drawable phoneTextIcon1 = ResourceLoader.loadAssetDrawable(context, "ico-t.png");
        final Drawable phoneTextIcon2 = ResourceLoader.loadAssetDrawable(context, "ico-t_click.png");
        phoneTextIcon1.setBounds(0, 0, DensityUtil.dpToPx(context, 26), DensityUtil.dpToPx(context, 26));
        phoneTextIcon2.setBounds(0, 0, DensityUtil.dpToPx(context, 26), DensityUtil.dpToPx(context, 26));
        // The first argument is the left slot, so the icon sits before the text with 5 dp between
        // them.
        phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
        phoneText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5));
        phoneText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press shows blue text and the pressed icon; release restores the original
                // blue-gray color and the normal icon. Returning false lets onClick still start
                // the dialer.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneText.setTextColor(Color.BLUE);
                    phoneText.setCompoundDrawables(phoneTextIcon2, null, null, null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    phoneText.setTextColor(Color.rgb(84, 131, 199));
                    phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
                }
                return false;
            }
        });
        mainLayout.addView(phoneText);
        // -----------------------------------------------

        // web
        webText = new TextView(context);
        webText.setId(IdGenerator.next());
        RelativeLayout.LayoutParams webTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        webTextParams.setMargins(0, 0, 0, 0);
        webTextParams.addRule(RelativeLayout.BELOW, line.getId());
        webTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        webText.setLayoutParams(webTextParams);
        webText.setText("http://m.demo.example");
        webText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        webText.setTextColor(Color.rgb(84, 131, 199));
        webText.setOnClickListener(this);
        webText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // Same pattern as the phone link: two 26 dp icons loaded and sized up front and captured
        // by the listener below.
        final Drawable webTextIcon1 = ResourceLoader.loadAssetDrawable(context, "ico-w.png");
        final Drawable webTextIcon2 = ResourceLoader.loadAssetDrawable(context, "ico-w_click.png");
        webTextIcon1.setBounds(0, 0, DensityUtil.dpToPx(context, 26), DensityUtil.dpToPx(context, 26));
        webTextIcon2.setBounds(0, 0, DensityUtil.dpToPx(context, 26), DensityUtil.dpToPx(context, 26));
        webText.setCompoundDrawables(webTextIcon1, null, null, null);
        webText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5));
        webText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and release swap color and icon exactly as for the phone link; returning
                // false lets onClick still open the browser.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    webText.setTextColor(Color.BLUE);
                    webText.setCompoundDrawables(webTextIcon2, null, null, null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    webText.setTextColor(Color.rgb(84, 131, 199));
                    webText.setCompoundDrawables(webTextIcon1, null, null, null);
                }
                return false;
            }
        });
        mainLayout.addView(webText);
    }

    /**
     * 获得用户输入的账号
     */
    public String getLoginAccount() {
        // Returns the raw text without trimming, so a leading or trailing space reaches validation
        // and fails the account pattern.
        return accountInput.getText().toString();
    }

    public void setLoginAccount(String loginAccount) {
        // Replaces the field's text directly; no validation happens here, only when the login
        // button is clicked.
        accountInput.setText(loginAccount);
    }

    /**
     * 获得用户输入的密码
     */
    public String getPassword() {
        // Returns the raw text, untrimmed; onClick only checks it for emptiness.
        return passwordInput.getText().toString();
    }

    public void setPassword(String password) {
        passwordInput.setText(password);
    }

    /**
     * Each setter replaces any earlier listener; passing null makes the matching click do nothing.
     */
    public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener) {
        backButtonListener = onBackButtonClickListener;
    }

    public void setOnLoginListener(LoginListener onLoginListener) {
        this.loginListener = onLoginListener;
    }

    public void setOnRegisterListener(RegisterListener onRegisterListener) {
        this.registerListener = onRegisterListener;
    }

    public void setOnTryPlayListener(TryPlayListener onTryPlayListener) {
        this.tryPlayListener = onTryPlayListener;
    }

    public void setOnForgetPasswordListener(ForgetPasswordListener onForgetPasswordListener) {
        this.forgetPasswordListener = onForgetPasswordListener;
    }

    /**
     * Compares v against the stored widget references in order; the first match handles the click,
     * and a view that matches none is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            String loginAccount = getLoginAccount();
            String password = getPassword();
            // The account must be 6 to 20 characters, each an ASCII letter, digit or underscore;
            // the anchors make find() cover the whole string. Example: "player_01" (9 characters)
            // passes, while "abc12" (5) or any text with a space or a Chinese character fails.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
            Matcher matcher = pattern.matcher(loginAccount);
            // The account is checked before the password, so a single tap shows at most one toast.
            if (!matcher.find()) {
                Toast.makeText(
                        getContext(),
                        "请输入6-20位的英文字符或数字作为帐号",
                        Toast.LENGTH_LONG
                ).show();
            }
            else if (StringUtil.isEmpty(password)) {
                Toast.makeText(
                        getContext(), "请输入密码", Toast.LENGTH_LONG
                ).show();
            } else {
                // 保存登录账号
                if(null != sdk){
                    // Saving happens before the callback, so the credentials are stored even when
                    // no login listener is set, and the next init prefills them.
                    sdk.saveLoginAccount(loginAccount);
                    sdk.savePassword(password);
                }
                // The callback receives the same strings that were just validated and saved.
                if (this.loginListener != null) {
                    this.loginListener.onLogin(loginAccount, password);
                }
            }
        } else if (v == forgetPasswordText) {
            // Each of the remaining branches only forwards the click to its callback, if one is
            // set.
            if (this.forgetPasswordListener != null) {
                this.forgetPasswordListener.onForgetPassword();
            }
        } else if (v == registerText) {
            if (this.registerListener != null) {
                this.registerListener.onRegister();
            }
        } else if (v == tryPlayButton) {
            if (this.tryPlayListener != null) {
                this.tryPlayListener.onTryPlay();
            }
        }
        else if(v == backButton){
            if (this.backButtonListener != null) {
                this.backButtonListener.onBackButtonClick();
            }
        }
        else if(v == phoneText){
            try{
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself; if starting the activity throws, the catch shows a toast through
                // the SDK.
                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:02055500100"));
                getContext().startActivity(phoneIntent);
            }catch (Exception e){
                sdk.makeToast("程序没有拔打电话的权限！");
            }
        }
        else if(v == webText){
            try{
                // A VIEW intent on an http URI opens a browser; any exception from starting it is
                // caught and dropped, so the tap then has no visible effect.
                Intent webIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("http://m.demo.example"));
                getContext().startActivity(webIntent);
            }catch (Exception e){}
        }
    }

    /**
     * A named form of the forgot link's press styling: blue and underlined while pressed, gray
     * with the underline bit flipped off on release; being nested, it can reach the view's private
     * field through the stored reference.
     */
    static class ForgetPasswordTouchListener
      implements View.OnTouchListener
    {
      /**
       * The view whose forgot link is restyled; set once in the constructor.
       */
      final LoginView loginView;

      ForgetPasswordTouchListener(LoginView loginView)
      {
        this.loginView = loginView;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // Highlights and underlines the link while it is pressed
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          loginView.forgetPasswordText.setTextColor(Color.BLUE);
          loginView.forgetPasswordText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | loginView.forgetPasswordText.getPaintFlags());
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          loginView.forgetPasswordText.setTextColor(Color.GRAY);
          loginView.forgetPasswordText.setPaintFlags(loginView.forgetPasswordText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
        }
        // False keeps the event unconsumed, so the link's click still reaches onClick.
        return false;
      }
    }

    /**
     * A named form of the register link's press styling: press adds only the underline, and
     * release sets red again and flips the underline bit off with XOR.
     */
    static class RegisterTouchListener
      implements View.OnTouchListener
    {
      final LoginView loginView;

      RegisterTouchListener(LoginView loginView)
      {
        this.loginView = loginView;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          // ORs in the underline so the bit is set no matter what the other flags are; release
          // relies on this for its XOR to clear it.
          loginView.registerText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | loginView.registerText.getPaintFlags());
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          loginView.registerText.setTextColor(Color.RED);
          loginView.registerText.setPaintFlags(loginView.registerText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
        }
        // False keeps the event unconsumed, so the link's click still reaches onClick.
        return false;
      }
    }

    /**
     * A named form of the phone link's press styling; the two icons come in through the
     * constructor instead of being captured from init's locals.
     */
    static class PhoneTouchListener
      implements View.OnTouchListener
    {
      final Drawable phoneTextIcon2;
      final Drawable phoneTextIcon1;
      final LoginView loginView;

      /**
       * Parameter order matters: the pressed icon comes before the normal icon, and onTouch shows
       * the first on press and the second on release.
       */
      PhoneTouchListener(LoginView loginView, Drawable phoneTextIcon2, Drawable phoneTextIcon1)
      {
        this.loginView = loginView;
        this.phoneTextIcon2 = phoneTextIcon2;
        this.phoneTextIcon1 = phoneTextIcon1;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          // Press: blue text and the pressed icon, with the icon's bounds already set by whoever
          // passed it in.
          loginView.phoneText.setTextColor(Color.BLUE);
          loginView.phoneText.setCompoundDrawables(this.phoneTextIcon2, null, null, null);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          loginView.phoneText.setTextColor(Color.rgb(84, 131, 199));
          loginView.phoneText.setCompoundDrawables(this.phoneTextIcon1, null, null, null);
        }
        // False keeps the event unconsumed, so onClick still starts the dialer.
        return false;
      }
    }

    /**
     * A named form of the web link's press styling, taking its icons through the constructor like
     * the phone listener.
     */
    static class WebTouchListener
      implements View.OnTouchListener
    {
      final Drawable webTextIcon2;
      final Drawable webTextIcon1;
      final LoginView loginView;

      /**
       * Same order as the phone listener: pressed icon first, normal icon second.
       */
      WebTouchListener(LoginView loginView, Drawable webTextIcon2, Drawable webTextIcon1)
      {
        this.loginView = loginView;
        this.webTextIcon2 = webTextIcon2;
        this.webTextIcon1 = webTextIcon1;
      }

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          // Press: blue text and the pressed icon; release restores the blue-gray color and the
          // normal icon.
          loginView.webText.setTextColor(Color.BLUE);
          loginView.webText.setCompoundDrawables(this.webTextIcon2, null, null, null);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
          loginView.webText.setTextColor(Color.rgb(84, 131, 199));
          loginView.webText.setCompoundDrawables(this.webTextIcon1, null, null, null);
        }
        // False keeps the event unconsumed, so onClick still opens the browser.
        return false;
      }
    }
}
