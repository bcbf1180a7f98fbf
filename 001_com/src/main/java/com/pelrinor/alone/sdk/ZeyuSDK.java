/*
 * Process-wide singleton that game code calls to initialize the SDK, log in and start a
 * fixed-amount purchase. init reads the package and game ids from manifest metadata. initDevice
 * then either reuses a cached device id or requests one, and activate finishes the sequence. Along
 * the way state moves from NOT_INITIALIZED through INITIALIZING to INITIALIZED, or back to
 * NOT_INITIALIZED on failure. Requests run through ServerRequestTask, and their callbacks write
 * the shared fields. Purchase outcomes come in through the notify methods, which post to
 * PurchaseHandler so that the listener stored by fixedPurchase runs on the handler's thread.
 */
package com.pelrinor.alone.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pelrinor.alone.sdk.async.RequestFactory;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.object.ActivateResponse;
import com.pelrinor.sdk.object.InitResponse;
import com.pelrinor.sdk.object.LoginResponse;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.support.ArgumentChecker;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.alone.sdk.support.MetaDataReader;
import com.pelrinor.alone.sdk.support.PrefsHelper;
import com.pelrinor.alone.sdk.support.StringUtil;
import com.pelrinor.sdk.ui.ToastHelper;
import com.pelrinor.alone.sdk.ui.activity.ContainerActivity;
import com.pelrinor.alone.sdk.ui.view.DialogView;

public class ZeyuSDK implements DialogView.OnDialogButtonClickListener{
	
	
	/**
	 * Set from the activation response. These fields are package-private so that
	 * ActivateResponseCallback can write them as well.
	 */
	String payways;
	boolean otherItem;
	
    private Context context;
    private static ZeyuSDK instance;
    
    private String deviceId;
    private int packageId;
    private int gameId;
    private ToastHelper progressDialog;
    private ZeyuSDKPurchaseListener purchaseListener;
    /**
     * Returned by getURL. The field is public and not final, so callers can reassign it.
     */
    public static String URL = "https://api.gamesdk.example/";
    
    /**
     * Written by init and by the initDevice and activate callbacks. init does any work only while
     * the state is NOT_INITIALIZED.
     */
    State state = State.NOT_INITIALIZED;
    private boolean loggedIn;
    private ZeyuUserInfo userInfo;
	private String telephoneNumber;
    
    /**
     * Holds the last context passed to getInstance, while context holds the application context.
     * The update popup and openUri use mContext.
     */
    private static Context mContext;
	private PopupWindow popupWindow;
	private DialogView dialogView;

	/**
	 * Built in the constructor with Handler's no-argument constructor, so it is bound to the
	 * looper of the thread that first calls getInstance, and that thread must have a looper.
	 */
	PurchaseHandler handler;
    private static final int MSG_PURCHASE_FINISHED = 9;
    private static final int MSG_PURCHASE_FAILED = 10;
    private static final int MSG_PURCHASE_CANCELED = 11;

    class PurchaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every branch checks for a null listener, because a notify call can come before
            // fixedPurchase has stored one.
            switch (msg.what) {
            case MSG_PURCHASE_FINISHED:
                if (purchaseListener != null) {
                    purchaseListener.onTransactionSuccessed();
                }
                break;
            case MSG_PURCHASE_FAILED:
                if (purchaseListener != null) {
                    // arg1 carries the error code and obj carries the message, as packed by
                    // notifyPurchaseFailed.
                    purchaseListener.onTransactionError(
                            msg.arg1, (String) msg.obj);
                }
                break;
            case MSG_PURCHASE_CANCELED:
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseCanceled();
                }
                break;
            default:
                break;
            }
        }
    }
	
	public static enum State {
		NOT_INITIALIZED, INITIALIZING, INITIALIZED;
	}
	
    /**
     * The instance is built once from the application context. However, every call overwrites
     * mContext with the caller's context.
     */
    public static ZeyuSDK getInstance(Context context) {
    	mContext = context;
        if (instance == null) {
            instance = new ZeyuSDK(context.getApplicationContext());
        }
        return instance;
    }

    public void makeToast(String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private ZeyuSDK(Context context) {
        this.context = context;
        this.handler = new PurchaseHandler();
        loadTelephoneNumber();
    }
    
    /**
     * getLine1Number may return null, and null is replaced with an empty string so that
     * getTelephoneNumber never returns null.
     */
    private void loadTelephoneNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephoneNumber = telephonyManager.getLine1Number();
		if (telephoneNumber == null) {
			telephoneNumber = "";
		}
	}

    public Context getContext() {
        return this.context;
    }
    
    public String getURL() {
        return URL;
    }
    
    public String getDeviceId() {
        return this.deviceId;
    }
    
    public int getPackageId() {
        return packageId;
    }    
    
    public int getGameId() {
        return gameId;
    }
    
    public State getState() {
    	return this.state;
    }
    
    public boolean isLogin() {
		return loggedIn;
	}

	public ZeyuUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(ZeyuUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public boolean isOtherItem() {
		return otherItem;
	}
	
	public String getTelephoneNumber() {
		return telephoneNumber;
	}
	
	public String getPayways() {
		return payways;
	}
    
    /**
     * Can be called from any thread, because the listener callback is delivered later on the
     * handler's looper.
     */
    public void notifyPurchaseFinished() {
        this.handler.sendMessage(Message.obtain(this.handler,
                MSG_PURCHASE_FINISHED));
    }

    public void notifyPurchaseFailed(int errorCode, String errorMessage) {
        this.handler.sendMessage(Message.obtain(this.handler,
                MSG_PURCHASE_FAILED, errorCode, 0, errorMessage));
    }
    
    public void notifyPurchaseCanceled() {
        this.handler.sendMessage(Message.obtain(this.handler,
                MSG_PURCHASE_CANCELED));
    }
    
    /**
     * Each call replaces the stored reference, so closeProgress cancels only the most recent
     * toast.
     */
    public void showProgress(String message) {
        this.progressDialog = ToastHelper.makeText(this.context,
                message, 30000);
        this.progressDialog.show();
    }
    
    /**
     * Does nothing if showProgress was never called. The reference is kept after cancel, so a
     * second call cancels the same toast again.
     */
    public void closeProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
        }
    }
    
    /**
     * A call made while the state is INITIALIZING passes both checks and returns without effect.
     * So a second init during the network round trip starts nothing.
     */
    public void init(){
    	if(this.state == State.INITIALIZED){
    		return;
    	}
    	if(this.state == State.NOT_INITIALIZED) {
    		//初始化设置
    		//读取开发者的包Id
    		this.packageId = MetaDataReader.getMetaDataInt(context,
        		Constants.META_PACKAGE_ID, this.packageId);
    		//读取开发者的游戏ID
    		this.gameId = MetaDataReader.getMetaDataInt(context,
        		Constants.META_GAME_ID, 0);
    		//读取设备信息、注册设备、激活设备
    		this.state = State.INITIALIZING;
    		// The state is set before the device step so that its callbacks can move it on to
    		// INITIALIZED or back to NOT_INITIALIZED.
    		this.initDevice();
        }
    }
    
    
    /**
     * On success the listener receives the response's user info. Otherwise it gets the server's
     * code and message, or the network-failure pair when the response is null or starting the
     * request throws.
     */
    public void tryAccountLogin(final ZeyuSDKLoginListener loginListener) {
        try {
            // getInstance(this.context) returns this same singleton, but as a side effect it
            // overwrites mContext with the application context.
            ServerRequestTask.execute(RequestFactory.createTryAccountLoginRequest(getInstance(this.context)),
                    new ResponseCallback<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse r) {
                    closeProgress();
                    if (ApiResponse.isSuccess(r)) {          	
                        loginListener.onLoginSuccess(
                        		r.getUserInfo());
                        
                    } else {
                    	if (r!=null){
                    		loginListener.onLoginFail(
                    				r.getCode(),
                                    r.getMessage());     	
                    	}else{
                    		loginListener.onLoginFail(
                    				Constants.ERROR_CODE_NETWORK_FAILURE,
                                    Constants.ERROR_MESSAGE_NETWORK_FAILURE);     	
                    	}
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
            closeProgress();
            loginListener.onLoginFail(Constants.ERROR_CODE_NETWORK_FAILURE,
                    Constants.ERROR_MESSAGE_NETWORK_FAILURE);
        }
    }
	
	/**
	 * Stores the listener and packs the order into a ZeyuPaymentInfo with the cached device,
	 * package and game ids. It then opens ContainerActivity with that object under the order_info
	 * extra. The outcome arrives later through the notify methods.
	 */
	public void fixedPurchase(int serverId, final String cpOrderId,
			final int charId, final int requestAmount, final int ratio,
			final int offer, final String coinName,
			ZeyuSDKPurchaseListener purchaseListener) {
		
		// 检查是否传入了回调接口
        ArgumentChecker.checkArguments(serverId, "serverId",
        		purchaseListener, "ZeyuSDKPurchaseListener");
		// Replaces any listener from an earlier purchase, so outcomes posted after this point go
		// to this one.
		this.purchaseListener = purchaseListener;
		
    	// 组装商品信息
        final ZeyuPaymentInfo orderInfo = new ZeyuPaymentInfo(deviceId, packageId, 
        		 gameId, serverId, cpOrderId, charId, requestAmount, ratio, offer, coinName, "");
        
    	try {
    		Intent intent = new Intent(context, ContainerActivity.class);
            intent.setAction(Constants.ACTION_FIXED_PURCHASE);
            intent.putExtra("order_info", orderInfo);
    		// context is the application context, and starting an activity from a non-activity
    		// context requires FLAG_ACTIVITY_NEW_TASK.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);              
			context.startActivity(intent);
    	} catch (Exception e) {
    		Logger.error(e);
    		// A launch failure is reported directly rather than through the handler, so this
    		// callback runs on the caller's thread.
    		purchaseListener.onTransactionError(1, "SDK加载错误！");
    	}
	}

    /**
     * Uses the device id cached in preferences. Only when that id is empty does it ask the server
     * for one, store it and then activate.
     */
    private void initDevice() {
		
    	PrefsHelper storage = PrefsHelper.create(context);
    	this.deviceId = storage.getString(Constants.DEVICE_ID);
    	if (StringUtil.isEmpty(this.deviceId)) {
    		ServerRequestTask.execute(RequestFactory.createInitRequest(this, 
    				this.context.getPackageName()), new ResponseCallback<InitResponse>() {
                @Override
                public void onResponse(InitResponse r) {
                    if (ApiResponse.isSuccess(r)) {
                    	ZeyuSDK.this.deviceId = r.getDeviceId();
                    	storage.putString(Constants.DEVICE_ID,  ZeyuSDK.this.deviceId);
                    	activate();            	
                    } else {
                    	// Without a device id, activation is skipped and init can be called again.
                    	state = State.NOT_INITIALIZED;
                    }
                }
            });
        } else {
        	// 若已经注册过设备ID，则激活
        	activate();
        }    	
	}
    
    /**
     * On success it records the item flag and pay methods, and shows the optional update popup if
     * the response asks for an update. On failure the state returns to NOT_INITIALIZED.
     */
    private void activate() {    	
		ServerRequestTask.execute(RequestFactory.createActivateRequest(this),
				new ResponseCallback<ActivateResponse>(){

					@Override
					public void onResponse(ActivateResponse r) {
						if (ApiResponse.isSuccess(r)) {
		                	state = State.INITIALIZED;		     
		                	otherItem = r.isOtherItem();
		                	payways = r.getPayways();
		                	
		                	if (r.getUpdate()) {
								showUpdateDialog(Constants.UPDATE_FLAG_OPTIONAL,
										r.getAppUrl());
							}
						} else {
							state = State.NOT_INITIALIZED;
						}
					}
		});
    }
    
	/**
	 * Builds a full-screen PopupWindow over a translucent dark backdrop. The DialogView sits
	 * centered, 280dp wide with 15dp side margins, and this SDK is registered as its button
	 * listener.
	 */
	private void showUpdateDialog(int flag, String appUrl) {
		dialogView = new DialogView(mContext, flag, appUrl);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				DensityUtil.dpToPx(mContext, 280),
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		
		params.setMargins(DensityUtil.dpToPx(mContext, 15), 0, DensityUtil.dpToPx(mContext, 15), 0);
		dialogView.setLayoutParams(params);
		dialogView.setOnDialogButtonClickListener(this);
		
        FrameLayout layout = new FrameLayout(mContext);
        layout.setBackgroundColor(Color.parseColor("#a5000000"));
        layout.addView(dialogView);	
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Making the popup focusable lets it take key and touch input ahead of the window beneath
		// it.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);

		FrameLayout anchor = new FrameLayout(mContext);
		anchor.setBackgroundColor(Color.parseColor("#4f000000"));
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
    private void openUri(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		mContext.startActivity(intent);
	}
	
	/**
	 * Update and exit both end the process with System.exit, and update first starts a viewer for
	 * the download URL. Cancel only dismisses the popup, and any other tag is ignored.
	 */
	@Override
	public void onDialogButtonClick(int tag, String appUrl) {
		switch (tag) {
		case Constants.DIALOG_CLICK_CANCEL:
			if (popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		case Constants.DIALOG_CLICK_EXIT:
			System.exit(0);
			break;
		case Constants.DIALOG_CLICK_UPDATE:
			openUri(appUrl);
			System.exit(0);
			break;
		}
	}
}
