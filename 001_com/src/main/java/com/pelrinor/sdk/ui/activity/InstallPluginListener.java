/*
 * Dialog click listener that closes the dialog and then starts the UnionPay plugin install from
 * the owner's activity.
 */
package com.pelrinor.sdk.ui.activity;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

class InstallPluginListener implements DialogInterface.OnClickListener {
    final ContainerActivity$8 owner;

    InstallPluginListener(ContainerActivity$8 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Runs only after dismiss, so the install flow starts with the dialog already gone.
        UPPayAssistEx.installUPPayPlugin(owner.activity);
    }
}
