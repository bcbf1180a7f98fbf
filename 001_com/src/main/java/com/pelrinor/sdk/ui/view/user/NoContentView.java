/*
 * Shows one centred placeholder message in a full-size container, with no state or interaction.
 */
package com.pelrinor.sdk.ui.view.user;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.sdk.ui.components.BasicView;

public class NoContentView extends BasicView {
	private LinearLayout container = null;
	private TextView messageView = null;

	public NoContentView(Context context) {
		super(context);
	}

	@Override
	protected void initView(Context context) {

		// 无精彩，敬请期待TextView布局属性
		container = new LinearLayout(context);
		// Gravity CENTER on a full-size container places the wrap-content message in the middle of
		// the view in both directions.
		container.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams noBoutiqueLinearParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		container.setLayoutParams(noBoutiqueLinearParams);

		messageView = new TextView(context);
		RelativeLayout.LayoutParams noBoutiqueTextViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageView.setTextColor(0xff444444);
		// The text is fixed here; nothing in the class changes it after initView.
		messageView.setText("更多精彩，敬请期待");
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		messageView.setLayoutParams(noBoutiqueTextViewParams);
		container.addView(messageView);
		addView(container);

	}

}
