/*
 * Callback for route services, where both outcomes arrive as a PwrResults with its message and
 * payload.
 */
package com.selmelia.android.powersdk.base.interfaces;

import com.selmelia.android.powersdk.base.bean.PwrResults;

public interface PwrCommonCallBack {

    void onSuccess(PwrResults results);

    void onFailed(PwrResults results);
}
