/*
 * Shows the warn tips and bottom dialogs through their helper classes and inspects the views
 * inside each dialog. It checks icons, text, how long the tips stay open, which buttons are
 * visible and what their clicks do. ShadowDialog.getLatestDialog fetches the dialog a call has
 * just opened, and idling the paused main looper makes the tips close themselves.
 */
package com.selmelia.android.powersdk.component.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.android.powersdk.component.R;
import com.selmelia.android.powersdk.component.util.PWRUiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PwrDialogUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void warnDialogsShowTheirIconAndTipThenCloseThemselves() {
        PwrWarnUtil.showSuccess(activity, "ok");
        assertTip(R.mipmap.pwr_img_success, "ok");
        // Kept so that later checks can compare how long the 2-character tip stays open against
        // the 16-character one.
        Dialog success = ShadowDialog.getLatestDialog();
        PwrWarnUtil.showFail(activity, "fail");
        assertTip(R.mipmap.pwr_img_fail, "fail");
        PwrWarnUtil.showWarn(activity, "warn");
        assertTip(R.mipmap.pwr_img_warn, "warn");
        PwrWarnUtil.showError(activity, "0123456789abcdef");
        assertTip(R.mipmap.pwr_img_error, "0123456789abcdef");
        Dialog longTip = ShadowDialog.getLatestDialog();

        // At 2000 ms the short tip has closed but the 16-character tip is still open, so a longer
        // tip stays open longer; it closes within the next 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(success.isShowing());
        assertTrue(longTip.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(longTip.isShowing());

        // An empty tip opens no dialog, so the latest dialog is still the earlier one.
        PwrWarnUtil.showWarn(activity, "");
        assertEquals(longTip, ShadowDialog.getLatestDialog());
    }

    /**
     * Checks the latest dialog: it is open, the tip text is shown, and the icon view is visible
     * with a drawable made from the expected mipmap id.
     */
    private void assertTip(int icon, String tip) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tip, ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        ImageView img = dialog.findViewById(R.id.iv_img);
        assertEquals(View.VISIBLE, img.getVisibility());
        assertEquals(icon, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void alertShowsOnlyOkAndRunsItsListener() {
        List<String> clicks = new ArrayList<>();
        // An empty title hides the title view, and an alert hides the cancel button.
        Dialog dialog = PwrBottomDialogUtil.showAlert(activity, "", "content", v -> clicks.add("ok"));
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // Runs queued main-looper tasks one at a time, up to 50, until the looper is idle; the
        // content height is set by a posted task, so it can only be checked once that task has
        // run.
        for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // After layout the content area is 46 dp high.
        assertEquals(PWRUiUtil.dp2px(46), dialog.findViewById(R.id.content).getLayoutParams().height);
        TextView ok = dialog.findViewById(R.id.btn_ok);
        // With no OK text given, the button shows the default label "确定".
        assertEquals("确定", ok.getText().toString());
        // The OK click runs the listener and then dismisses the dialog.
        ok.performClick();
        assertEquals("[ok]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmRunsEachButtonsListenerAndKeepsOpenWithoutAutoHide() {
        List<String> clicks = new ArrayList<>();
        Dialog dialog = PwrBottomDialogUtil.showConfirm(activity, "title", "content", "yes", v -> clicks.add("ok"),
                null, v -> clicks.add("cancel"));
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.v_seqm).getVisibility());
        assertEquals("取消", cancel.getText().toString());
        assertEquals("title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());

        dialog = PwrBottomDialogUtil.showConfirm(activity, "title", "content", "yes", v -> clicks.add("ok"),
                "no", v -> clicks.add("cancel"), false);
        assertEquals("yes", ((TextView) dialog.findViewById(R.id.btn_ok)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("[cancel, ok]", clicks.toString());
    }
}
