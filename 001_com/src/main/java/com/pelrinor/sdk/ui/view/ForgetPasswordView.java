/*
 * Builds a password-recovery screen entirely in code and runs a two-step verification-code
 * exchange with the server. initView lays out a title bar with a back button and heading, then
 * three rows: account input, mobile input with a send-code button, and code input with a commit
 * button. onClick dispatches on the clicked button. Send-code validates the account and mobile,
 * stores both in fields and requests a code. Commit sends the typed code, together with the
 * account stored by the last send-code click, for verification, and on success passes account,
 * mobile and code to the commit listener.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for its own back, send-code and commit buttons, and onClick tells
 * them apart by comparing references.
 */
public class ForgetPasswordView extends BasicView implements View.OnClickListener{
	
	/**
	 * Set in initView; used to build both requests and to show toasts from the response callbacks.
	 */
	private ZeyuSDK sdk;

	private EditText accountEdit;
	private EditText mobileEdit;
	/**
	 * Disabled while a send-code request is pending; only a failed send or a failed verify enables
	 * it again.
	 */
	private Button codeButton;
	
	private EditText codeEdit;
	private Button commitButton;
	private Button backButton;
    
    /**
     * Both listeners may stay null; onClick checks each before calling it.
     */
    private BackButton.OnBackButtonClickListener backButtonListener;
    private OnForgetPasswordCommitListener commitListener;
	
	/**
	 * Overwritten on every send-code or commit click with "send_code" or "verify_code" and passed
	 * to the matching request builder.
	 */
	private String action = "";
	/**
	 * Filled only by a send-code click, together with account.
	 */
	private String mobile = "";
	/**
	 * Filled on each commit click from codeEdit.
	 */
	private String code = "";
	/**
	 * Set by the send-code click and reused by commit, so verification uses the account typed when
	 * the code was requested, not the field's current text.
	 */
	private String account = "";
	
	/**
	 * Receives the account, mobile and code only after the server has accepted the code.
	 */
	public interface OnForgetPasswordCommitListener{
		void onCommit(BindUserInfo info);
	}
	
	public ForgetPasswordView(Context context) {
        super(context);
    }
	
	public ForgetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForgetPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ForgetPasswordView(Context context, boolean shouldInitialize) {
		super(context, shouldInitialize);
	}
	
	@Override
	protected void initView(Context context) {	
		int padding = DensityUtil.dpToPx(context, 15);
		this.sdk = ZeyuSDK.getInstance(context);
		
		this.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.rgb(243, 246, 251));
        
		RelativeLayout title = new RelativeLayout(context);
		// The id is required because mainLayout is placed BELOW the title by this id.
		title.setId(IdGenerator.next());
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 50));
		titleLayoutParams.addRule(ALIGN_PARENT_TOP);
		title.setLayoutParams(titleLayoutParams);
		Drawable backgroundImage = ResourceLoader.loadAssetDrawable(context, "top-right.png");
		title.setBackgroundDrawable(backgroundImage);
		this.addView(title);
		
		// The field is typed as Button, and clicks go to this view's onClick rather than to a
		// BackButton-specific listener.
		backButton = new BackButton(context);
		LayoutParams backButtonParams = new LayoutParams(DensityUtil.dpToPx(context, 77),
				DensityUtil.dpToPx(context, 40));
		backButtonParams.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
		backButtonParams.addRule(ALIGN_PARENT_LEFT);
		backButtonParams.addRule(CENTER_VERTICAL);
		backButton.setLayoutParams(backButtonParams);
		backButton.setOnClickListener(this);
		title.addView(backButton);
		
		TextView titleTextView = new TextView(context);
		titleTextView.setText("找回密码");
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		LayoutParams titleTvLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTvLayoutParams.addRule(CENTER_IN_PARENT);
		titleTextView.setLayoutParams(titleTvLayoutParams);
		title.addView(titleTextView);
		
		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setPadding(padding, 0, padding, 0);
		// Fixed 350dp column centred under the title; with 15dp padding on each side, 320dp
		// remains for the rows.
		LayoutParams mainLayoutParams = new LayoutParams(
				DensityUtil.dpToPx(context, 350), LayoutParams.MATCH_PARENT);
		mainLayoutParams.addRule(RelativeLayout.BELOW, title.getId());
		mainLayoutParams.addRule(CENTER_HORIZONTAL);
		mainLayout.setBackgroundColor(Color.rgb(243, 246, 251));
		mainLayout.setLayoutParams(mainLayoutParams);
		this.addView(mainLayout);
		
		Drawable accountLeft = ResourceLoader.loadAssetDrawable(context, "icon_account.png");
		// setCompoundDrawables draws with the bounds as given, so without setBounds the icon would
		// have no size and would not show.
		accountLeft.setBounds(0, 0, DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 19));
		
		RelativeLayout UserLayout = new RelativeLayout(context);
		UserLayout.setId(IdGenerator.next());
		LayoutParams UserLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		UserLayoutParams.setMargins(0, DensityUtil.dpToPx(context, 50), 0, 0);
		UserLayoutParams.addRule(ALIGN_PARENT_TOP);
		UserLayout.setLayoutParams(UserLayoutParams);
		mainLayout.addView(UserLayout);
		
		accountEdit = new EditText(context); 
		accountEdit.setId(IdGenerator.next());
		accountEdit.setHint("请输入账号");
		accountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		accountEdit.setTextColor(Color.BLACK);
		accountEdit.setHintTextColor(Color.GRAY);
		// The third argument is the right-hand slot, so the icon sits at the right end of the
		// field.
		accountEdit.setCompoundDrawables(null, null, accountLeft, null);
		accountEdit.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));
		accountEdit.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
		LayoutParams accountEditParams = new LayoutParams(
				DensityUtil.dpToPx(context, 190), DensityUtil.dpToPx(context, 40));
		accountEditParams.addRule(CENTER_VERTICAL);
		accountEditParams.addRule(ALIGN_PARENT_LEFT);
		accountEdit.setLayoutParams(accountEditParams);
		UserLayout.addView(accountEdit);
		
		Drawable mobileIcon = ResourceLoader.loadAssetDrawable(context, "20x31.png");
		mobileIcon.setBounds(0, 0, DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 19));
		Drawable codeIcon = ResourceLoader.loadAssetDrawable(context, "20x31-.png");
		codeIcon.setBounds(0, 0, DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 19));
		
		RelativeLayout PasswordLayout = new RelativeLayout(context);
		PasswordLayout.setId(IdGenerator.next());
		LayoutParams PasswordLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		PasswordLayoutParams.setMargins(0, DensityUtil.dpToPx(context, 20), 0, 0);
		PasswordLayoutParams.addRule(BELOW, UserLayout.getId());
		// WRAP_CONTENT alone would shrink the row; aligning its left and right edges to UserLayout
		// makes it span the same width.
		PasswordLayoutParams.addRule(ALIGN_LEFT, UserLayout.getId());
		PasswordLayoutParams.addRule(ALIGN_RIGHT, UserLayout.getId());
		PasswordLayout.setLayoutParams(PasswordLayoutParams);
		mainLayout.addView(PasswordLayout);
		
		codeButton = new Button(context);
		codeButton.setId(IdGenerator.next());
		LayoutParams codeButtonParams = new LayoutParams(
				DensityUtil.dpToPx(context, 120),DensityUtil.dpToPx(context, 40));
		codeButtonParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
		// The button is pinned right, and mobileEdit then fills the space to its left: 320dp minus
		// 120dp button minus 10dp margin leaves about 190dp, matching accountEdit's width.
		codeButtonParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		codeButton.setLayoutParams(codeButtonParams);
		codeButton.setTextColor(Color.WHITE);
		codeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		codeButton.setText("获取验证码");
		codeButton.setOnClickListener(this);
        Drawable normal = ResourceLoader.loadAssetDrawable(context, "btn-.png");
		Drawable pressed = ResourceLoader.loadAssetDrawable(context, "btn-_click.png");
		ButtonStyler.setStateDrawables(codeButton, normal, pressed, normal);
		PasswordLayout.addView(codeButton);
		
		mobileEdit = new EditText(context);
		mobileEdit.setId(IdGenerator.next());
		LayoutParams newPasswordParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,DensityUtil.dpToPx(context, 40));
		// Refers to codeButton's id, which was assigned above.
		newPasswordParams.addRule(LEFT_OF, codeButton.getId());
        newPasswordParams.addRule(ALIGN_PARENT_LEFT, TRUE);
		mobileEdit.setLayoutParams(newPasswordParams);
		mobileEdit.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
		mobileEdit.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
		// A numeric keyboard limits what the user types, but onClick still checks the mobile
		// against a regex.
		mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobileEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mobileEdit.setTextColor(Color.BLACK);
		mobileEdit.setHint("请输入手机号");
		mobileEdit.setHintTextColor(Color.GRAY);
		mobileEdit.setCompoundDrawables(null, null, mobileIcon, null);
		mobileEdit.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));
		PasswordLayout.addView(mobileEdit);
		
		RelativeLayout NewPasswordLayout = new RelativeLayout(context);
		NewPasswordLayout.setId(IdGenerator.next());
		LayoutParams NewPasswordLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		NewPasswordLayoutParams.setMargins(0, DensityUtil.dpToPx(context, 20), 0, 0);
		NewPasswordLayoutParams.addRule(BELOW, PasswordLayout.getId());
		// Aligned to UserLayout, as the middle row is, so all three rows share one width.
		NewPasswordLayoutParams.addRule(ALIGN_LEFT, UserLayout.getId());
		NewPasswordLayoutParams.addRule(ALIGN_RIGHT, UserLayout.getId());
		NewPasswordLayout.setLayoutParams(NewPasswordLayoutParams);
		mainLayout.addView(NewPasswordLayout);
		
		commitButton = new Button(context);
		commitButton.setId(IdGenerator.next());
		commitButton.setText("确定提交");
		commitButton.setTextColor(Color.WHITE);
		commitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		Drawable commitNormal = ResourceLoader.loadAssetDrawable(context, "btn.png");
		Drawable commitPressed = ResourceLoader.loadAssetDrawable(context, "btn_click.png");
		ButtonStyler.setStateDrawables(commitButton, commitNormal, commitPressed, commitNormal);
		LayoutParams commitButtonParams = new LayoutParams(DensityUtil.dpToPx(context, 120),
				DensityUtil.dpToPx(context, 40));
		commitButtonParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
		commitButtonParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		commitButton.setLayoutParams(commitButtonParams);
		commitButton.setOnClickListener(this);
		NewPasswordLayout.addView(commitButton);
		
		codeEdit = new EditText(context);
		codeEdit.setId(IdGenerator.next());
		LayoutParams NewPasswordParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,DensityUtil.dpToPx(context, 40));
		// Same layout as the middle row: the commit button is pinned right and the code field
		// fills the rest.
		NewPasswordParams.addRule(LEFT_OF, commitButton.getId());
		NewPasswordParams.addRule(ALIGN_PARENT_LEFT, TRUE);
		codeEdit.setLayoutParams(NewPasswordParams);
		codeEdit.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "inputbox.png"));
		codeEdit.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeEdit.setTextColor(Color.BLACK);
		codeEdit.setHint("请输入验证码");
		codeEdit.setHintTextColor(Color.GRAY);
		codeEdit.setCompoundDrawables(null, null, codeIcon, null);
		codeEdit.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 10));
		NewPasswordLayout.addView(codeEdit);
		
	}
	
	public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener
    		onBackButtonClickListener){
		this.backButtonListener = onBackButtonClickListener;
	}
	
	public void setOnForgetPasswordCommitListener(OnForgetPasswordCommitListener
	 		onForgetPasswordCommitListener){
	 	this.commitListener = onForgetPasswordCommitListener;
	}
	
	@Override
	public void onClick(View view) {
		if(view == commitButton){
			// action is set even when the empty check below stops the request.
			action = "verify_code";
			code = codeEdit.getText().toString();
			// Only emptiness is checked here; the code's length and format are left to the server.
			if(code.length() == 0){
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_LONG).show();
			}else{
				// Sends the stored account, not accountEdit's current text, with the typed code.
				ServerRequestTask.execute(RequestBuilder.verifyCode(this.sdk,account, code, action),
						new ResponseCallback<ApiResponse>(){
					
					@Override
					public void onResponse(ApiResponse response) {
						// On success the listener gets the stored values. On failure with a
						// non-null response, the message is shown and the mobile field and send
						// button are enabled again so a new code can be requested. A null response
						// gives no feedback and leaves the controls unchanged.
						if(ApiResponse.isSuccess(response)){
							if(commitListener != null){
			    				BindUserInfo info = new BindUserInfo(account,mobile,code);
			    				commitListener.onCommit(info);
			    			}
							sdk.makeToast("验证成功，请立即修改密码！");
						}else if(response != null){
							sdk.makeToast(response.getMessage());
							mobileEdit.setEnabled(true);
							codeButton.setEnabled(true);
						}
					}
				});
			}
			
			
		}else if(view == codeButton){
			action = "send_code";
			account = accountEdit.getText().toString();
			mobile = mobileEdit.getText().toString();
			
			// Account: 6-20 letters, digits or underscores
			Pattern p = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
    		Matcher m = p.matcher(account);
    		if(!m.find()){
    			Toast.makeText(getContext(), "请输入6-20位的英文字符或数字作为账号",
    					Toast.LENGTH_LONG).show();
    		}else{
    			// Mobile number: 11 digits starting with 1
    			p = Pattern.compile("^1[0-9]{10}$");
    			m = p.matcher(mobile);
    			if(!m.find()){
    				Toast.makeText(getContext(), "请输入正确的手机号码",
        					Toast.LENGTH_LONG).show();
    			}else{
    				// Disabled before sending so repeated taps cannot start duplicate requests;
    				// after a successful send it stays disabled.
    				codeButton.setEnabled(false);
    				
    				ServerRequestTask.execute(RequestBuilder.sendVerifyCode(sdk,mobile,action,account), 
					new ResponseCallback<ApiResponse>(){
    					
    					@Override
    					public void onResponse(ApiResponse response) {

    						if(ApiResponse.isSuccess(response)){
    					    	sdk.makeToast("验证码发送成功");
    					    	// Locks the number the code was sent to, so the mobile stored for
    					    	// commit matches the on-screen field.
    					    	mobileEdit.setEnabled(false);
    					    }else{
    					    	// A failed or missing response re-enables the button so the user
    					    	// can retry. The message is shown only when a response object
    					    	// exists.
    					    	codeButton.setEnabled(true);
    					    	if(response != null){
    					    		sdk.makeToast(response.getMessage());
    					    	}
    					    }
    						
    					}
    				});

    			}
    			
    		}
			
			
		}else if(view == backButton){
            // With no listener set, the back button does nothing.
            if(backButtonListener != null){
            	backButtonListener.onBackButtonClick();
            }
        }
		
	}

}
