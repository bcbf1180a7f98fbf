package com.pelrinor.alone.sdk.ui.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class LoginView$3
  implements View.OnTouchListener
{
  final Drawable phoneTextIcon2;
  final Drawable phoneTextIcon1;
  final LoginView loginView;

  LoginView$3(LoginView loginView, Drawable phoneTextIcon2, Drawable phoneTextIcon1)
  {
    this.loginView = loginView;
    this.phoneTextIcon2 = phoneTextIcon2;
    this.phoneTextIcon1 = phoneTextIcon1;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
    {
      loginView.phoneText.setTextColor(-16776961);
      loginView.phoneText.setCompoundDrawables(this.phoneTextIcon2, null, null, null);
    }
    else if (event.getAction() == 1)
    {
      loginView.phoneText.setTextColor(Color.rgb(84, 131, 199));
      loginView.phoneText.setCompoundDrawables(this.phoneTextIcon1, null, null, null);
    }
    return false;
  }
}
