/*
 * Builds a fixed tips panel: a vertical container holds a gray "温馨提示" title over one asset
 * background and, below it, a content block over another background with two static lines about
 * how the phone number is used. All text and styling are set once in initView, and no method here
 * changes them afterwards. The fields only keep references to the views that were created.
 */
package com.pelrinor.sdk.ui.view.user;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;

public class TipsView extends BasicView {

    private LinearLayout container = null;
    private TextView tipsTitle = null;
    private LinearLayout tipsContent = null;
    private TextView firstTip = null;
    private TextView secondTip = null;

    public TipsView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        // This 5dp value serves as the container's top and bottom padding, the title's left inset
        // and both side insets of each tip.
        final int padding = DensityUtil.dpToPx(context, 5);

        //容器
        container = new LinearLayout(context);
        container.setId(IdGenerator.next());
        container.setOrientation(LinearLayout.VERTICAL);
        // Only vertical padding is applied, so the title and content backgrounds reach the
        // container's side edges.
        container.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams basicLinearParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(basicLinearParams);
        addView(container);

        //创建提示的标题文本
        tipsTitle = new TextView(context);
        tipsTitle.setTextColor(Color.GRAY);
        // Vertical centering has an effect only if the title is taller than its text, for example
        // when the background image is taller.
        tipsTitle.setGravity(Gravity.CENTER_VERTICAL);
        tipsTitle.setText("温馨提示：");
        tipsTitle.setPadding(padding, 0, 0, 0);
        tipsTitle.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "bg-1.png"));
        RelativeLayout.LayoutParams tipsTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipsTitle.setLayoutParams(tipsTextViewParams);
        container.addView(tipsTitle);

        //创建内容容器
        tipsContent = new LinearLayout(context);
        tipsContent.setOrientation(LinearLayout.VERTICAL);
        // Adds 5dp above the first tip and below the last one inside the content background.
        tipsContent.setPadding(0, DensityUtil.dpToPx(context, 5), 0, DensityUtil.dpToPx(context, 5));
        // A different background from the title's marks the content as a separate block.
        tipsContent.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "bg-2.png"));
        RelativeLayout.LayoutParams tipsContentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipsContent.setLayoutParams(tipsContentParams);
        container.addView(tipsContent);

        //创建第一个提示
        firstTip = new TextView(context);
        firstTip.setPadding(padding, 0, padding, 0);
        // The tips use 10dp text, smaller than the title's default size.
        firstTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        RelativeLayout.LayoutParams tipsTextFirstParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstTip.setText("1.手机号码仅作为身份验证，不收取任何费用，请放心使用");
        firstTip.setTextColor(Color.GRAY);
        firstTip.setLayoutParams(tipsTextFirstParams);
        tipsContent.addView(firstTip);

        //创建第二个提示
        secondTip = new TextView(context);
        secondTip.setPadding(padding, 0, padding, 0);
        secondTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        RelativeLayout.LayoutParams tipsTextSecondParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondTip.setText("2.Example平台承诺保障您的隐私，不会泄露您的手机号码");
        secondTip.setTextColor(Color.GRAY);
        secondTip.setLayoutParams(tipsTextSecondParams);
        tipsContent.addView(secondTip);
    }
}
