/*
 * Binding for the set-phone layout. bind looks up the confirm button and the phone input by id in
 * an inflated view, and setVariable stores the PWRSetPhoneVM when given the setPhone id.
 */
package com.selmelia.android.powersdk.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmelia.android.powersdk.component.ui.input.PWRDelEditText;
import com.selmelia.android.powersdk.page.BR;
import com.selmelia.android.powersdk.page.R;
import com.selmelia.android.powersdk.page.setPhone.PWRSetPhoneVM;

/**
 * pwr_ac_set_phone 的数据绑定类，按 data-binding 编译器生成的形式写出（编译器在此无法运行）
 */
public class PwrAcSetPhoneBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final PWRDelEditText inputPhone;

  /**
   * Holds the view model passed with BR.setPhone and stays null until setVariable gets that id.
   */
  protected PWRSetPhoneVM mSetPhone;

  protected PwrAcSetPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConfirm, PWRDelEditText inputPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.inputPhone = inputPhone;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.setPhone == variableId) {
      mSetPhone = (PWRSetPhoneVM) variable;
      return true;
    }
    // Any other id returns false, telling data binding that the variable does not belong to this
    // layout.
    return false;
  }

  @NonNull
  public static PwrAcSetPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root's XML layout params are not resolved against a
    // container.
    return bind(inflater.inflate(R.layout.pwr_ac_set_phone, null, false));
  }

  @NonNull
  public static PwrAcSetPhoneBinding bind(@NonNull View view) {
    return new PwrAcSetPhoneBinding(null, view, 0, view.findViewById(R.id.btn_confirm),
        view.findViewById(R.id.input_phone));
  }
}
