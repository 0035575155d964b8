package com.selmelia.android.powersdk.base.activity;

import android.app.Application;

/**
 * 页面 ViewModel 基类，由 PWRBaseActivity 以 (Application) 构造
 */
public class PWRBaseViewModel {

    protected final Application application;

    public PWRBaseViewModel(Application application) {
        this.application = application;
    }
}
