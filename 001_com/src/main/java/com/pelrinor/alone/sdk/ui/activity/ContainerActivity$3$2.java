package com.pelrinor.alone.sdk.ui.activity;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final ContainerActivity$3 outer;
    CloseDialogListener(ContainerActivity$3 o) {
        outer=o;
    }
    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
