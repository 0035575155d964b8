package com.selmelia.android.powersdk.web.interfaces;

/**
 * 页面标题栏，h5可控制其显示隐藏
 */
public interface IHeaderView {
    /**
     * @param visibility View.VISIBLE / View.GONE
     */
    void changeHeaderStatus(int visibility);
}
