package com.pelrinor.alone.sdk.ui.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ContainerActivity activity;
    DismissClickListener(ContainerActivity activity) {this.activity=activity;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
