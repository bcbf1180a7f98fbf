/*
 * Dialog click listener that only dismisses the dialog; the stored owner is never used in onClick.
 */
package com.pelrinor.sdk.ui.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ContainerActivity$8 owner;

    DismissDialogListener(ContainerActivity$8 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
