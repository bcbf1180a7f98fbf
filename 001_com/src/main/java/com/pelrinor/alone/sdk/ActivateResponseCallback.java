/*
 * Applies the result of the device activation request to a shared ZeyuSDK instance. It closes the
 * SDK's progress toast, sets the init state and, when no update is flagged, posts a message to the
 * SDK's handler.
 */
package com.pelrinor.alone.sdk;

import android.os.Message;

import com.pelrinor.alone.sdk.http.ResponseCallback;
import com.pelrinor.alone.sdk.http.ResponseValidator;
import com.pelrinor.alone.sdk.object.ActivateResponse;

class ActivateResponseCallback implements ResponseCallback<ActivateResponse> {

    final ZeyuSDK sdk;
    ActivateResponseCallback(ZeyuSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onActivateResponse(ActivateResponse r) {
        this.sdk.closeProgress();
        if (ResponseValidator.isSuccess(r)) {
        	this.sdk.state = ZeyuSDK.State.INITIALIZED;
        	// When the response flags an update, the state still becomes INITIALIZED, but the item
        	// flag and pay methods keep their old values and no message is posted.
        	if (!r.getUpdate()) {
        		this.sdk.otherItem = r.isOtherItem();
        		this.sdk.payways = r.getPayways();
        		this.sdk.handler.sendMessage(
                        Message.obtain(this.sdk.handler, 1));
        	}
        	
        } else {
        	// A failed activation resets the state, so a later init call runs the whole sequence
        	// again.
        	this.sdk.state = ZeyuSDK.State.NOT_INITIALIZED;
            this.sdk.handler.sendMessage(
                    Message.obtain(this.sdk.handler, 2));
        }
    }

}
