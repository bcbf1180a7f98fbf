/*
 * Base for each payway panel: every constructor calls the subclass's buildLayout, and enableSubmit
 * lets the owner re-arm a submit button that the subclass locked.
 */
package com.pelrinor.sdk.ui.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelrinor.sdk.object.ZeyuPaymentInfo;

abstract public class PaymentSubView extends RelativeLayout {
    protected ZeyuPaymentInfo paymentInfo;
    protected String payway;

    public PaymentSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // buildLayout runs here, before the subclass constructor body and its field initializers,
        // so it must not rely on subclass fields. On this path and the next one, payway and
        // paymentInfo stay null.
        buildLayout(context);
    }

    public PaymentSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout(context);
    }

    public PaymentSubView(Context context, ZeyuPaymentInfo paymentInfo, String payway) {
        super(context);
        // Stored before buildLayout runs, so the subclass layout can read them.
        this.paymentInfo = paymentInfo;
        this.payway = payway;
        buildLayout(context);
    }

    abstract protected void buildLayout(Context context);

    public String getPayway() {
        return payway;
    }

    public abstract void enableSubmit();
}
