package com.pelrinor.alone.sdk.ui.view;

import android.view.MotionEvent;
import android.view.View;

class LoginView$1
  implements View.OnTouchListener
{
  final LoginView loginView;

  LoginView$1(LoginView loginView)
  {
    this.loginView = loginView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // Highlights and underlines the link while it is pressed
    if (event.getAction() == 0)
    {
      loginView.forgetPasswordText.setTextColor(-16776961);
      loginView.forgetPasswordText.setPaintFlags(0x8 | loginView.forgetPasswordText.getPaintFlags());
    }
    else if (event.getAction() == 1)
    {
      loginView.forgetPasswordText.setTextColor(-7829368);
      loginView.forgetPasswordText.setPaintFlags(loginView.forgetPasswordText.getPaintFlags() ^ 0x8);
    }
    return false;
  }
}
