/*
 * Keeps a map from payway keys to sub-views that are added hidden; selectPayway shows the view for
 * a key and hides the one recorded in currentView.
 */
package com.pelrinor.sdk.ui.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付子项 View 的容器，每次只显示一个
 */
public class PaymentGroupView extends FrameLayout {
	private Map<String, PaymentSubView> payViews = new HashMap<String, PaymentSubView>();
	private PaymentSubView currentView;

	public PaymentGroupView(Context context) {
		super(context);
	}

	public PaymentGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaymentGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addPayView(String payway, PaymentSubView v) {
		payViews.put(payway, v);
		// Views start hidden, so nothing is shown until selectPayway is called.
		v.setVisibility(GONE);
		addView(v);
	}

	public void selectPayway(String payway) {
		PaymentSubView view = payViews.get(payway);
        // An unknown key, or the key already shown, leaves the display unchanged; otherwise the
        // new view is shown before the old one is hidden.
        if(view != null && view!= currentView){
            view.setVisibility(VISIBLE);

            if(currentView != null)
                currentView.setVisibility(GONE);

            currentView = view;
        }
	}
}
