/*
 * A final onClick filters clicks by elapsed time and forwards the ones that pass to onSingleClick.
 */
package com.selmelia.android.powersdk.component.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：距上次有效点击不足 {@link #MIN_INTERVAL} 毫秒的点击被丢弃
 */
public abstract class PwrSingleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the filter.
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet, so the first click always passes; clicks at 1000 and 1400 ms
        // forward only the first.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
