/*
 * Connects the activity's confirm button to clickConfirm through a DebouncingOnClickListener, and
 * removes that listener in unbind.
 */
package com.selmelia.android.powersdk.page.setPhone;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmelia.android.powersdk.page.R;

public class PWRSetPhoneActivity_ViewBinding implements Unbinder {
  private PWRSetPhoneActivity target;

  private View view2589;

  public PWRSetPhoneActivity_ViewBinding(PWRSetPhoneActivity target) {
    // Looks up btn_confirm under the window's decor view, so the content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PWRSetPhoneActivity_ViewBinding(final PWRSetPhoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'clickConfirm'");
    view2589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    PWRSetPhoneActivity target = this.target;
    // unbind can run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2589.setOnClickListener(null);
    view2589 = null;
  }
}
