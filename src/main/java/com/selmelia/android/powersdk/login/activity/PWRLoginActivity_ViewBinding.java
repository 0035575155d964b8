/*
 * Binds the login screen's views to fields of PWRLoginActivity and sends clicks on nine of them to
 * the activity's handler methods, then undoes both in unbind. The two-argument constructor looks
 * up each view by id under a source view, which defaults to the window's decor view. A missing
 * view or one of the wrong type fails at once, with a message that names the field and method
 * involved. Each clickable view is also kept in one of this object's own view fields, so unbind
 * can detach its listener after the activity's fields are cleared. The binding is single-use: a
 * second unbind throws.
 */
package com.selmelia.android.powersdk.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmelia.android.powersdk.component.ui.button.PWRCountDownButton;
import com.selmelia.android.powersdk.component.ui.indicator.PwrIndicatorView;
import com.selmelia.android.powersdk.component.ui.input.PWRDelEditText;
import com.selmelia.android.powersdk.login.R;

public class PWRLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here is how unbind detects that the
   * bindings were already released.
   */
  private PWRLoginActivity target;

  /**
   * This and the following eight view fields each hold one view that got a click listener, so
   * unbind can remove exactly those listeners; only the two-argument constructor assigns them.
   */
  private View view7f0800c4;

  private View view7f0800d8;

  private View view7f0800d5;

  private View view7f0800da;

  private View view7f0800df;

  private View view7f0800de;

  private View view7f0800c5;

  private View view7f080292;

  private View view7f0802e2;

  /**
   * Binds against the whole window, so the activity's layout must already be in place when this
   * runs, or the required lookups fail.
   */
  public PWRLoginActivity_ViewBinding(PWRLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PWRLoginActivity_ViewBinding(final PWRLoginActivity target, View source) {
    // Stored before any lookup so unbind has the activity to clear even though the fields below
    // are filled one by one.
    this.target = target;

    target.returnRl = Utils.findRequiredViewAsType(source, R.id.returnRl, "field 'returnRl'", RelativeLayout.class);
    target.loginSelect = Utils.findRequiredViewAsType(source, R.id.login_select, "field 'loginSelect'", LinearLayout.class);
    target.loginIcon = Utils.findRequiredViewAsType(source, R.id.login_icon, "field 'loginIcon'", ImageView.class);
    // One local is reused for every clickable view: it is cast into the activity's field, saved
    // into a view field, and given its listener.
    View view;
    // The untyped view is fetched first because it is needed both for the typed field and for the
    // listener; castView then checks its type against PwrIndicatorView.
    view = Utils.findRequiredView(source, R.id.phone_login, "field 'phoneLogin' and method 'phoneLogin'");
    target.phoneLogin = Utils.castView(view, R.id.phone_login, "field 'phoneLogin'", PwrIndicatorView.class);
    view7f0800c4 = view;
    // The debouncing listener suppresses rapid repeated clicks before it forwards to doClick, so
    // the handler does not run several times from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed to the activity's handler.
        target.phoneLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login, "field 'accountLogin' and method 'accountLogin'");
    target.accountLogin = Utils.castView(view, R.id.account_login, "field 'accountLogin'", PwrIndicatorView.class);
    view7f0800d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_login, "field 'emailLogin' and method 'emailLogin'");
    target.emailLogin = Utils.castView(view, R.id.email_login, "field 'emailLogin'", PwrIndicatorView.class);
    view7f0800d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_login, "field 'idcardLogin' and method 'idcardLogin'");
    target.idcardLogin = Utils.castView(view, R.id.idcard_login, "field 'idcardLogin'", PwrIndicatorView.class);
    view7f0800da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.idcardLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vcode_login, "field 'vcodeLogin' and method 'vcodeLogin'");
    target.vcodeLogin = Utils.castView(view, R.id.vcode_login, "field 'vcodeLogin'", TextView.class);
    view7f0800df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vcodeLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uKey_login, "field 'uKeyLogin' and method 'uKeyLogin'");
    target.uKeyLogin = Utils.castView(view, R.id.uKey_login, "field 'uKeyLogin'", PwrIndicatorView.class);
    view7f0800de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uKeyLogin(p0);
      }
    });
    // Bound as a plain View with no type check, since no cast is requested.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // The field is forgetPass but the click handler is forgetPas; both names must exist on the
    // activity exactly as written here.
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'forgetPass' and method 'forgetPas'");
    target.forgetPass = Utils.castView(view, R.id.forget_password, "field 'forgetPass'", TextView.class);
    view7f0800c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPas(p0);
      }
    });
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.accountEt, "field 'accountEt'", PWRDelEditText.class);
    target.pwrInput = Utils.findRequiredViewAsType(source, R.id.pwrInput, "field 'pwrInput'", RelativeLayout.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", PWRDelEditText.class);
    target.togglePwd = Utils.findRequiredViewAsType(source, R.id.togglePwd, "field 'togglePwd'", ToggleButton.class);
    target.sendSmCodeLl = Utils.findRequiredViewAsType(source, R.id.sendSmCodeLl, "field 'sendSmCodeLl'", LinearLayout.class);
    target.verifyCodeEt = Utils.findRequiredViewAsType(source, R.id.verifyCodeEt, "field 'verifyCodeEt'", EditText.class);
    target.verifyCodeImg = Utils.findRequiredViewAsType(source, R.id.verifyCodeImg, "field 'verifyCodeImg'", ImageView.class);
    target.smCodeEt = Utils.findRequiredViewAsType(source, R.id.smCodeEt, "field 'smCodeEt'", EditText.class);
    target.getSmCodeBtn = Utils.findRequiredViewAsType(source, R.id.getSmCodeBtn, "field 'getSmCodeBtn'", PWRCountDownButton.class);
    target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", CheckBox.class);
    target.agreeTv = Utils.findRequiredViewAsType(source, R.id.agreeTv, "field 'agreeTv'", TextView.class);
    // Clicks on the login button call the activity's login method.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'login'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    view7f080292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    target.pwdBottom = Utils.findRequiredViewAsType(source, R.id.pwd_login_bottom, "field 'pwdBottom'", LinearLayout.class);
    // Clicks on vcodeBottom go to passLogin rather than to a method named after the field.
    view = Utils.findRequiredView(source, R.id.vcode_login_bottom, "field 'vcodeBottom' and method 'passLogin'");
    target.vcodeBottom = Utils.castView(view, R.id.vcode_login_bottom, "field 'vcodeBottom'", TextView.class);
    view7f0802e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passLogin(p0);
      }
    });
    target.regionLayout = Utils.findRequiredViewAsType(source, R.id.regionLayout, "field 'regionLayout'", LinearLayout.class);
    target.spinnerArea = Utils.findRequiredViewAsType(source, R.id.spinnerArea, "field 'spinnerArea'", Spinner.class);
    target.welcomeTx = Utils.findRequiredViewAsType(source, R.id.welcome_tx, "field 'welcomeTx'", TextView.class);
    target.registerTv = Utils.findRequiredViewAsType(source, R.id.registerTv, "field 'registerTv'", TextView.class);
    // The last required lookup; if any earlier lookup failed, the constructor stops there and
    // later fields stay unset.
    target.thirdLoginRecyclerView = Utils.findRequiredViewAsType(source, R.id.thirdLoginRecyclerView, "field 'thirdLoginRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so this.target can be cleared before the activity's fields are
    // released.
    PWRLoginActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references lets the views be collected even if the activity object
    // itself lives on.
    target.returnRl = null;
    target.loginSelect = null;
    target.loginIcon = null;
    target.phoneLogin = null;
    target.accountLogin = null;
    target.emailLogin = null;
    target.idcardLogin = null;
    target.vcodeLogin = null;
    target.uKeyLogin = null;
    target.line = null;
    target.forgetPass = null;
    target.accountEt = null;
    target.pwrInput = null;
    target.pwdEt = null;
    target.togglePwd = null;
    target.sendSmCodeLl = null;
    target.verifyCodeEt = null;
    target.verifyCodeImg = null;
    target.smCodeEt = null;
    target.getSmCodeBtn = null;
    target.agree = null;
    target.agreeTv = null;
    target.loginBtn = null;
    target.pwdBottom = null;
    target.vcodeBottom = null;
    target.regionLayout = null;
    target.spinnerArea = null;
    target.welcomeTx = null;
    target.registerTv = null;
    target.thirdLoginRecyclerView = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures the activity and would keep it reachable from the view.
    view7f0800c4.setOnClickListener(null);
    view7f0800c4 = null;
    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
    view7f0800d5.setOnClickListener(null);
    view7f0800d5 = null;
    view7f0800da.setOnClickListener(null);
    view7f0800da = null;
    view7f0800df.setOnClickListener(null);
    view7f0800df = null;
    view7f0800de.setOnClickListener(null);
    view7f0800de = null;
    view7f0800c5.setOnClickListener(null);
    view7f0800c5 = null;
    view7f080292.setOnClickListener(null);
    view7f080292 = null;
    view7f0802e2.setOnClickListener(null);
    view7f0802e2 = null;
  }
}
