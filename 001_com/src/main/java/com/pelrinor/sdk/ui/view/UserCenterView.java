/*
 * Builds a full-screen user center with a title bar on top, a column of five tab buttons on the
 * left and a content frame on the right. A tab click goes through showTab, which hides the
 * previous page, creates that tab's page the first time it is needed, keeps it in the frame
 * afterwards and marks the button selected. The account page can ask for a password, phone-binding
 * or activation sub-page; each request builds a new one that takes the account page's place, and
 * the title bar's back button stores it as its tag. A back click, a later tab change or a
 * successful activation removes that sub-page again, and account switches reported by the switch
 * page are passed on to the listener set from outside.
 */
package com.pelrinor.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.sdk.ZeyuSDKAccountSwitchListener;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.ui.components.button.BackToGameButton;
import com.pelrinor.sdk.ui.view.user.AccountManageView;
import com.pelrinor.sdk.ui.view.user.AccountSwitchView;
import com.pelrinor.sdk.ui.view.user.ActivateView;
import com.pelrinor.sdk.ui.view.user.BindPhoneView;
import com.pelrinor.sdk.ui.view.user.ChangePasswordView;
import com.pelrinor.sdk.ui.view.user.NoContentView;
import com.pelrinor.sdk.ui.view.user.PayRecordView;
import com.pelrinor.sdk.ui.view.user.UserCenterButton;

/**
 * 用户中心
 */
public class UserCenterView extends BasicView implements View.OnClickListener, ZeyuSDKAccountSwitchListener,
		AccountManageView.ChangePasswordListener, AccountManageView.BindPhoneListener,
		AccountManageView.ActivateAccountListener, ActivateView.ActivateAccountBackListener {

	/**
	 * The five tab buttons; onClick compares the clicked view against them by identity to decide
	 * whether to call showTab.
	 */
	private UserCenterButton accountManageButton;
	private UserCenterButton accountSwitchButton;
	private UserCenterButton payRecordButton;
	private UserCenterButton moreProductsButton;
	private UserCenterButton gameManageButton;

	/**
	 * Sits at the left end of the title bar; its click is only forwarded to backButtonListener, so
	 * the caller decides what leaving the user center means.
	 */
	private BackToGameButton backToGameButton;
	private BackButton.OnBackButtonClickListener backButtonListener;
	private TextView titleText;
	/**
	 * Right-hand back button used only for sub-pages: invisible while a tab page is shown, visible
	 * while a sub-page is open, and its tag holds that sub-page so it can be removed later.
	 */
	private BackButton backButton;

	/**
	 * Outside receiver of account switches; while it is null, switches reported by the switch page
	 * stop here.
	 */
	private ZeyuSDKAccountSwitchListener accountSwitchListener;

	public UserCenterView(Context context) {
		super(context);
	}

	/**
	 * Called to build the view tree; it ends by opening the account tab, so the view starts on
	 * that page.
	 */
	@Override
	protected void initView(Context context) {
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.rgb(0xf3, 0xf6, 0xfb));

		//title bar
		RelativeLayout titleLayout = new RelativeLayout(context);
		// The generated id lets the main layout further down be placed BELOW this bar.
		titleLayout.setId(IdGenerator.next());
		RelativeLayout.LayoutParams tLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 50.0F));
		tLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setLayoutParams(tLayoutParams);
		titleLayout.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "top-right.png"));
		addView(titleLayout);
		
		//back button
		RelativeLayout backButtonWrapper = new RelativeLayout(context);
		backButtonWrapper.setId(IdGenerator.next());
		// The wrapper is 160dp wide, the same as the left button column, so the title text placed
		// RIGHT_OF it is centred over the content area rather than over the whole bar.
		RelativeLayout.LayoutParams backButtonWrapperParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 160.0F), LayoutParams.MATCH_PARENT);
		backButtonWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonWrapper.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "top-left.png"));
		backButtonWrapper.setLayoutParams(backButtonWrapperParams);
		titleLayout.addView(backButtonWrapper);
		
		backToGameButton = new BackToGameButton(context);
		RelativeLayout.LayoutParams backToGameButtonParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 120.0F), DensityUtil.dpToPx(context, 40.0F));
		backToGameButtonParams.setMargins(DensityUtil.dpToPx(context, 5.0F), 0, 0, 0);
		backToGameButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backToGameButton.setLayoutParams(backToGameButtonParams);
		backToGameButton.setOnClickListener(this);
		backButtonWrapper.addView(backToGameButton);

		titleText = new TextView(context);
		titleText.setText("帐号管理");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		textViewParams.addRule(RelativeLayout.RIGHT_OF, backButtonWrapper.getId());
		titleText.setLayoutParams(textViewParams);
		titleText.setGravity(Gravity.CENTER);
		titleLayout.addView(titleText);
		
		backButton = new BackButton(context);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 77.0F), DensityUtil.dpToPx(context, 40.0F));
		backButtonParams.setMargins(0, 0, DensityUtil.dpToPx(context, 5.0F), 0);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backButtonParams);
		backButton.setOnClickListener(this);
		// Starts hidden; the three sub-page handlers show it, and a back click, showTab or a
		// successful activation hides it again.
		backButton.setVisibility(View.INVISIBLE);
		titleLayout.addView(backButton);

		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Needs the id set on titleLayout earlier, otherwise the content would be drawn under the
		// title bar instead of below it.
		mainLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayout.setBackgroundColor(Color.rgb(0xf3, 0xf6, 0xfb));
		mainLayout.setLayoutParams(mainLayoutParams);
		addView(mainLayout);

		//LEFT
		LinearLayout ucButtons = new LinearLayout(context);
		ucButtons.setId(IdGenerator.next());
		ucButtons.setOrientation(LinearLayout.VERTICAL);
		ucButtons.setBackgroundColor(Color.RED);
		RelativeLayout.LayoutParams ucButtonsParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 160.0F), LayoutParams.MATCH_PARENT);
		ucButtonsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ucButtons.setLayoutParams(ucButtonsParams);
		mainLayout.addView(ucButtons);

		// One LayoutParams with zero height and weight 1 is shared by all five buttons, so they
		// split the column height equally; a 400px column gives each button 80px.
		LinearLayout.LayoutParams ucButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		ucButtonParams.weight = 1f;
		accountManageButton = new UserCenterButton(context, "ico-1-.png", "ico-1.png");
		accountManageButton.setId(IdGenerator.next());
		accountManageButton.setLayoutParams(ucButtonParams);
		accountManageButton.setText("账号管理");
		accountManageButton.setOnClickListener(this);
		ucButtons.addView(accountManageButton);

		accountSwitchButton = new UserCenterButton(context, "ico-2-.png", "ico-2.png");
		accountSwitchButton.setId(IdGenerator.next());
		accountSwitchButton.setLayoutParams(ucButtonParams);
		accountSwitchButton.setText("帐号切换");
		accountSwitchButton.setOnClickListener(this);
		ucButtons.addView(accountSwitchButton);

		payRecordButton = new UserCenterButton(context, "ico-3-.png", "ico-3.png");
		payRecordButton.setId(IdGenerator.next());
		payRecordButton.setLayoutParams(ucButtonParams);
		payRecordButton.setText("充值记录");
		payRecordButton.setOnClickListener(this);
		ucButtons.addView(payRecordButton);

		moreProductsButton = new UserCenterButton(context, "ico-4-.png", "ico-4.png");
		moreProductsButton.setId(IdGenerator.next());
		moreProductsButton.setLayoutParams(ucButtonParams);
		moreProductsButton.setText("更多精品");
		moreProductsButton.setOnClickListener(this);
		ucButtons.addView(moreProductsButton);

		gameManageButton = new UserCenterButton(context, "ico-5-.png", "ico-5.png");
		gameManageButton.setId(IdGenerator.next());
		gameManageButton.setLayoutParams(ucButtonParams);
		gameManageButton.setText("游戏管理");
		gameManageButton.setOnClickListener(this);
		ucButtons.addView(gameManageButton);

		//RIGHT
		contentContainer = new FrameLayout(context);
		RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The frame fills the remaining width to the right of the 160dp button column, which is
		// why ucButtons needs its own id.
		viewContainerParams.addRule(RelativeLayout.RIGHT_OF, ucButtons.getId());
		contentContainer.setLayoutParams(viewContainerParams);
		mainLayout.addView(contentContainer);

		// Must run last, because showTab adds to contentContainer and sets titleText; on this
		// first call nothing is selected or shown yet, so it only creates and shows the account
		// page.
		showTab(accountManageButton);
	}

	/**
	 * The tab button currently marked selected and the tab page currently visible; both stay null
	 * until the first showTab call.
	 */
	private View selectedButton;
	private View currentView;
	/**
	 * Holds every tab page created so far plus any open sub-page, stacked in one frame and
	 * switched by visibility.
	 */
	private FrameLayout contentContainer;

	public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener) {
		this.backButtonListener = onBackButtonClickListener;
	}

	public void setAccountSwitchListener(ZeyuSDKAccountSwitchListener accountSwitchListener) {
		this.accountSwitchListener = accountSwitchListener;
	}

	@Override
	public void onClick(View v) {
		// The left title-bar button leaves the user center through the listener; the right one
		// closes a sub-page; any of the five tab buttons switches tabs.
		if (v == backToGameButton) {
			if (backButtonListener != null) {
				backButtonListener.onBackButtonClick();
			}
		} else if (v == backButton) {
			// The tag is null if no sub-page was ever opened, in which case only the account page
			// is reshown.
			if (v.getTag() != null) {
				View tagView = (View) v.getTag();
				contentContainer.removeView(tagView);
			}
			// The account page was set to GONE when the sub-page opened, so it is made visible
			// again and refresh is called on it.
			if (accountManageView != null) {
				accountManageView.setVisibility(View.VISIBLE);
				accountManageView.refresh();
			}
			titleText.setText("帐号管理");
			v.setVisibility(View.INVISIBLE);
		} else if (v == accountManageButton || v == accountSwitchButton || v == payRecordButton
				|| v == moreProductsButton || v == gameManageButton) {
			showTab(v);
		}
	}

	/**
	 * Tab pages, created lazily by showTab and then kept; the more-products and game-manage tabs
	 * each get their own NoContentView.
	 */
	private AccountManageView accountManageView;
	private AccountSwitchView accountSwitchView;
	private PayRecordView payRecordView;
	private NoContentView moreProductsView;
	private NoContentView gameManageView;

	/**
	 * Switches the right-hand frame to the page that belongs to the given tab button and updates
	 * the title to match.
	 */
	private void showTab(View button) {
		// An open sub-page is discarded first: removed from the frame, untagged and the button
		// hidden, so it cannot reappear behind the new tab.
		if (backButton.getVisibility() == View.VISIBLE) {
			if (backButton.getTag() != null) {
				contentContainer.removeView((View) backButton.getTag());
				backButton.setTag(null);
				backButton.setVisibility(View.INVISIBLE);
			}
		}

		if (selectedButton != null) {
			selectedButton.setSelected(false);
		}

		// The old page is hidden with GONE rather than removed, so the same view object is reused
		// when its tab is chosen again.
		if (currentView != null) {
			currentView.setVisibility(View.GONE);
		}

		if (button == accountManageButton) {
			titleText.setText("帐号管理");
			// Built and wired only once; the account page reports its password, phone and
			// activation requests back to this view through the three listeners.
			if (accountManageView == null) {
				accountManageView = new AccountManageView(getContext());
				accountManageView.setOnShowChangePasswordListener(this);
				accountManageView.setOnBindPhoneListener(this);
				accountManageView.setOnActivateAccountListener(this);
				contentContainer.addView(accountManageView);
			}
			accountManageView.setVisibility(View.VISIBLE);
			currentView = accountManageView;
		} else if (button == accountSwitchButton) {
			titleText.setText("切换账号");
			if (accountSwitchView == null) {
				accountSwitchView = new AccountSwitchView(getContext());
				accountSwitchView.setAccountSwitchListener(this);
				contentContainer.addView(accountSwitchView);
			}
			accountSwitchView.setVisibility(View.VISIBLE);
			currentView = accountSwitchView;
		} else if (button == payRecordButton) {
			titleText.setText("充值记录");
			if (payRecordView == null) {
				payRecordView = new PayRecordView(getContext());
				contentContainer.addView(payRecordView);
			}
			payRecordView.setVisibility(View.VISIBLE);
			currentView = payRecordView;
		} else if (button == moreProductsButton) {
			titleText.setText("更多精品");
			if (moreProductsView == null) {
				moreProductsView = new NoContentView(getContext());
				contentContainer.addView(moreProductsView);
			}
			moreProductsView.setVisibility(View.VISIBLE);
			currentView = moreProductsView;
		} else if (button == gameManageButton) {
			titleText.setText("游戏管理");
			if (gameManageView == null) {
				gameManageView = new NoContentView(getContext());
				contentContainer.addView(gameManageView);
			}
			gameManageView.setVisibility(View.VISIBLE);
			currentView = gameManageView;
		}

		// The button is remembered so the next showTab call can clear its selected state.
		button.setSelected(true);
		selectedButton = button;
	}

	@Override
	public void onAccountSwitched(ZeyuUserInfo userInfo) {
		if (accountSwitchListener != null) {
			accountSwitchListener.onAccountSwitched(userInfo);
		}
	}

	@Override
	public void onChangePasswordRequested() {
		// A new page is built for every request; the account page is hidden instead of removed so
		// it can be reshown when the sub-page closes.
		final ChangePasswordView changePasswordView = new ChangePasswordView(getContext());
		if (accountManageView != null) {
			accountManageView.setVisibility(View.GONE);
		}
		contentContainer.addView(changePasswordView);

		// Tagging the back button is what lets a back click, showTab or onActivateSuccess find and
		// remove this page later.
		backButton.setTag(changePasswordView);
		backButton.setVisibility(View.VISIBLE);
		changePasswordView.setVisibility(View.VISIBLE);
		titleText.setText("修改密码");
	}

	@Override
	public void onBindPhoneRequested() {
		// Same steps as the password page: hide the account page, add a new sub-page, tag and show
		// the back button, change the title.
		final BindPhoneView bindPhone = new BindPhoneView(getContext());
		if (accountManageView != null) {
			accountManageView.setVisibility(View.GONE);
		}
		contentContainer.addView(bindPhone);

		backButton.setTag(bindPhone);
		backButton.setVisibility(View.VISIBLE);
		bindPhone.setVisibility(View.VISIBLE);
		titleText.setText("绑定手机号");
	}


	@Override
	public void onActivateAccountRequested() {
		ActivateView activateView = new ActivateView(getContext());
		// The activation page reports its outcome to onActivateSuccess or onActivateFailure below.
		activateView.setOnActivateAccountBackListener(this);
		if (accountManageView != null) {
			accountManageView.setVisibility(View.GONE);
		}
		contentContainer.addView(activateView);

		backButton.setTag(activateView);
		backButton.setVisibility(View.VISIBLE);
		activateView.setVisibility(View.VISIBLE);
		titleText.setText("激活账号");
	}

	@Override
	public void onActivateSuccess(String tips) {
		if (backButton.getTag() != null) {
			View tagView = (View) backButton.getTag();
			contentContainer.removeView(tagView);
		}
		if (accountManageView != null) {
			accountManageView.setVisibility(View.VISIBLE);
		}
		titleText.setText("帐号管理");
		backButton.setVisibility(View.INVISIBLE);
		if (accountManageView != null) {
			accountManageView.refresh();
		}
	}
	
	@Override
	public void onActivateFailure(String msg) {
	}
}
