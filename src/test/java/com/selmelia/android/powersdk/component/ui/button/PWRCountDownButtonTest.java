/*
 * Builds PWRCountDownButton from an attribute set (3 s total, 1 s step, auto start given per test)
 * and drives the paused main looper to check the countdown text, the enabled state and cancel.
 */
package com.selmelia.android.powersdk.component.ui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.selmelia.android.powersdk.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PWRCountDownButtonTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * All tests share a total of 3 and a step of 1; only the auto-start flag differs.
     */
    private PWRCountDownButton button(String auto) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "获取验证码")
                .addAttribute(R.attr.pwr_total_time, "3")
                .addAttribute(R.attr.pwr_once_time, "1")
                .addAttribute(R.attr.pwr_auto_countdown, auto)
                .build();
        return new PWRCountDownButton(activity, attrs);
    }

    @Test
    public void countsDownFromItsAttributesAndRestoresTheText() {
        PWRCountDownButton button = button("true");
        // With auto start the countdown begins in the constructor, so the button is disabled at
        // once.
        assertFalse(button.isEnabled());
        // 1100 ms is one full step plus a margin, so the label reads 2 s left; 2000 ms more ends
        // the 3 s countdown, which enables the button and restores the plain text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("获取验证码(2s)", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void waitsForCountDownWhenNotAutoAndCancelRestores() {
        PWRCountDownButton button = button("false");
        assertTrue(button.isEnabled());
        button.countDown();
        // Moves the clock 20 ms and then idles 100 ms; 120 ms in total stays inside the first 1 s
        // step, so the label still shows the full 3 s.
        SystemClock.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("获取验证码(3s)", button.getText().toString());
        // cancel restores the text and enabled state at once, without waiting for the countdown to
        // finish.
        button.cancel();
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void inflatedButtonKeepsTheButtonStyle() {
        PWRCountDownButton button = button("false");
        // A button built from attributes still gets a background and is clickable.
        assertNotNull(button.getBackground());
        assertTrue(button.isClickable());
    }
}
