/*
 * Callback that a caller implements to learn whether SDK initialization succeeded.
 */
package com.pelrinor.alone.sdk;

public interface ZeyuSDKInitListener {
    //初始化回调
    void onInit(boolean success);
}
