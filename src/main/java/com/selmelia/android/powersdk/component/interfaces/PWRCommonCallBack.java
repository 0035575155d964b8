/*
 * Callback with two empty hooks, each taking a string and a view; subclasses override only what
 * they need.
 */
package com.selmelia.android.powersdk.component.interfaces;

import android.view.View;

/**
 * 通用回调，调用方按需重写其中一个
 */
public abstract class PWRCommonCallBack {

    public void back(String s, View view) {
    }

    public void callback(String s, View view) {
    }
}
