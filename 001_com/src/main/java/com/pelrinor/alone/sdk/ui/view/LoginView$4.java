package com.pelrinor.alone.sdk.ui.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class LoginView$4
  implements View.OnTouchListener
{
  final Drawable webTextIcon2;
  final Drawable webTextIcon1;
  final LoginView loginView;

  LoginView$4(LoginView loginView, Drawable webTextIcon2, Drawable webTextIcon1)
  {
    this.loginView = loginView;
    this.webTextIcon2 = webTextIcon2;
    this.webTextIcon1 = webTextIcon1;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
    {
      loginView.webText.setTextColor(-16776961);
      loginView.webText.setCompoundDrawables(this.webTextIcon2, null, null, null);
    }
    else if (event.getAction() == 1)
    {
      loginView.webText.setTextColor(Color.rgb(84, 131, 199));
      loginView.webText.setCompoundDrawables(this.webTextIcon1, null, null, null);
    }
    return false;
  }
}
