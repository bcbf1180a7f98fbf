/*
 * Holds one PaymentSubView per payway string inside a frame and shows them one at a time.
 * addPayway registers a child as hidden. selectPayway makes the chosen child visible and hides the
 * one shown before it.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;
import com.pelrinor.sdk.ui.view.payment.PaymentSubView;

public class PaymentGroupView extends FrameLayout
{
  private PaymentSubView currentView;
  private Map<String, PaymentSubView> views = new HashMap<>();

  public PaymentGroupView(Context context)
  {
    super(context);
  }

  public PaymentGroupView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public PaymentGroupView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void addPayway(String payway, PaymentSubView child)
  {
    this.views.put(payway, child);
    child.setVisibility(View.GONE);
    addView(child);
  }

  public void selectPayway(String payway)
  {
    PaymentSubView subView = this.views.get(payway);
    // Unknown payways, and selecting the payway already shown, are ignored, so the visible view
    // stays as it is.
    if ((subView != null) && (subView != this.currentView))
    {
      subView.setVisibility(View.VISIBLE);
      if (this.currentView != null)
        this.currentView.setVisibility(View.GONE);
      this.currentView = subView;
    }
  }
}
