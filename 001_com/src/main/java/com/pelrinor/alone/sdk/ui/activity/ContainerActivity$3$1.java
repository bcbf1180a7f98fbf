package com.pelrinor.alone.sdk.ui.activity;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

class InstallPluginClickListener implements DialogInterface.OnClickListener {
    final ContainerActivity$3 outer;
    InstallPluginClickListener(ContainerActivity$3 o) {
        outer=o;
    }
    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
        UPPayAssistEx.installUPPayPlugin(outer.activity);
    }
}
