/*
 * A Button that shows a 32dp icon at its left and a background, each switching between an active
 * and an inactive asset image according to the button's state. Both are set up from the
 * constructor through setupButtonStyle, using asset names given by the caller for the icons and
 * fixed names for the backgrounds.
 */
package com.pelrinor.sdk.ui.view.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.Button;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;

/**
 * 为用户中心界面的按钮提供放置字符和图标的容器
 *
 */
public class UserCenterButton extends Button {

    public UserCenterButton(Context context, String activeIcon, String unActiveIcon) {
        super(context);

        // This runs inside the constructor, so a subclass override of setupButtonStyle would run
        // before that subclass's own fields are initialized.
        setupButtonStyle(activeIcon, unActiveIcon);
    }

    protected void setupButtonStyle(String activeIcon, String unActiveIcon) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        this.setTextColor(Color.DKGRAY);

        final Drawable activeIconDrawable = ResourceLoader.loadAssetDrawable(this.getContext(), activeIcon);
        final Drawable unActiveIconDrawable = ResourceLoader.loadAssetDrawable(this.getContext(), unActiveIcon);
        final Drawable activeBackground = ResourceLoader.loadAssetDrawable(this.getContext(), "uc_button.png");
        final Drawable unActiveBackground = ResourceLoader.loadAssetDrawable(this.getContext(), "uc_button_normal.png");

        // The four state slots alternate between the inactive and active icons, matching the
        // background pattern below.
        Drawable leftDrawable = ButtonStyler.createStateDrawable(unActiveIconDrawable, activeIconDrawable, unActiveIconDrawable, activeIconDrawable);
        // setCompoundDrawables draws a drawable at its current bounds, so the icon needs a 32dp
        // square size set before it is attached.
        leftDrawable.setBounds(0, 0, DensityUtil.dpToPx(this.getContext(), 32), DensityUtil.dpToPx(this.getContext(), 32));
        this.setCompoundDrawables(leftDrawable, null, null, null);

        // The backgrounds alternate between uc_button_normal.png and uc_button.png across the same
        // four slots as the icon.
        ButtonStyler.applyBackground(this, unActiveBackground, activeBackground, unActiveBackground, activeBackground);
    }
}
