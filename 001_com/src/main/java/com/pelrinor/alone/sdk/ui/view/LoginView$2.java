package com.pelrinor.alone.sdk.ui.view;

import android.view.MotionEvent;
import android.view.View;

class LoginView$2
  implements View.OnTouchListener
{
  final LoginView loginView;

  LoginView$2(LoginView loginView)
  {
    this.loginView = loginView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0)
    {
      loginView.registerText.setPaintFlags(0x8 | loginView.registerText.getPaintFlags());
    }
    else if (event.getAction() == 1)
    {
      loginView.registerText.setTextColor(-65536);
      loginView.registerText.setPaintFlags(loginView.registerText.getPaintFlags() ^ 0x8);
    }
    return false;
  }
}
