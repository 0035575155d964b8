/*
 * Drives the phone-setting page through the example app and the shared UcStubServer. The first
 * test reaches it by a password login for a user without a phone. The second reaches it by direct
 * routes whose type extra picks modify-password or binding. Each flow types a number, taps confirm
 * and passes the captcha the server asks for, slide or digits as set with setVerifyCodeWay. It
 * then checks either the server's refusal shown as a toast or the route to the code-entry page
 * with the phone and type extras.
 */
package com.selmelia.android.powersdk.page.setPhone;

import static com.selmelia.android.powersdk.TestHost.click;
import static com.selmelia.android.powersdk.TestHost.digits;
import static com.selmelia.android.powersdk.TestHost.next;
import static com.selmelia.android.powersdk.TestHost.provide;
import static com.selmelia.android.powersdk.TestHost.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.TestHost;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.example.PwrExampleApp;
import com.selmelia.android.powersdk.login.activity.PWRLoginActivity;
import com.selmelia.android.powersdk.page.R;
import com.selmelia.android.powersdk.stubs.UcStubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = PwrExampleApp.class)
public class PWRSetPhoneActivityTest {

    /** The host's code-entry page */
    public static class Vcode extends Activity { }

    @Rule
    public final TestRule rx = TestHost.rxOnCallingThread();

    /**
     * The example app's single server instance is shared by every test in the process, so its
     * request log and login-mode settings carry over; that is why request counts are compared
     * rather than read as absolute values.
     */
    private final UcStubServer server = PwrExampleApp.server;

    @Before
    public void setUp() {
        // Registers Vcode under the code-entry route so a successful confirm has a page to land on
        // and next() can show its intent.
        provide(RouteType.ACTIVITY, Vcode.class, RouterConstant.ROUTE_LOGIN_VCODE);
    }

    /** Builds the activity ARouter started last, as the system would. */
    private static <A extends Activity> A started(Class<A> cls) {
        // next() hands back the most recently started intent; the class check fails fast if the
        // flow routed somewhere else.
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume so its views are ready to
        // query.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types the phone and taps confirm. */
    private static void confirm(Activity a, String phone) {
        ((TextView) a.findViewById(R.id.input_phone)).setText(phone);
        click(a.findViewById(R.id.btn_confirm));
    }

    private void assertVcode(String phone, int type) {
        Intent vcode = next();
        assertEquals(Vcode.class.getName(), vcode.getComponent().getClassName());
        assertEquals(phone, vcode.getStringExtra("account"));
        // getIntExtra falls back to 0, so a missing type extra fails any nonzero expectation.
        assertEquals(type, vcode.getIntExtra("type", 0));
    }

    @Test
    public void loginWithoutPhoneBindsOneThroughSlideCaptcha() {
        // "nophone" answers a correct password with errorCode "1" and no phone, which is what
        // lands the client on the set-phone page instead of logging in.
        server.setLoginMode(PwrWebsiteConfig.RELEASE_REGION, "1");
        ARouter.getInstance().build(RouterConstant.ROUTE_LOGIN_MAIN).navigation();
        Activity login = started(PWRLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);
        ((TextView) login.findViewById(R.id.accountEt)).setText("nophone");
        ((TextView) login.findViewById(R.id.pwdEt)).setText("Nophone@123");
        click(login.findViewById(R.id.loginBtn));
        PWRSetPhoneActivity a = started(PWRSetPhoneActivity.class);

        View button = a.findViewById(R.id.btn_confirm);
        // The confirm button follows the field: disabled while empty, enabled on any single
        // character, disabled again once cleared.
        assertFalse(button.isEnabled());
        ((TextView) a.findViewById(R.id.input_phone)).setText("1");
        assertTrue(button.isEnabled());
        ((TextView) a.findViewById(R.id.input_phone)).setText("");
        assertFalse(button.isEnabled());

        // A ten-digit number is refused on the device: the tip dialog shows and the request count
        // is unchanged, so no captcha or SMS was asked for.
        int requests = server.getRequests().size();
        confirm(a, "1390000000");
        assertEquals("输入手机号格式错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(requests, server.getRequests().size());

        // An eleven-digit number held by no server user passes the binding checks once the slide
        // is solved, and the code-entry page gets the phone with type 2.
        confirm(a, "13900000009");
        assertFalse(slide().isShowing());
        assertVcode("13900000009", 2);
    }

    @Test
    public void routeExtrasChooseModifyPwdCheckOrBindingThroughDigitCaptcha() {
        // The server removes a captcha code on every check, so each confirm draws a new one and
        // getLastImageCode gives the digits to enter.
        server.setVerifyCodeWay(UcStubServer.WAY_DIGITS);
        ARouter.getInstance().build(RouterConstant.ROUTE_SETTINGS_PHONE)
                .withInt("type", AuthPhoneType.AUTH_PHONE_BY_MODIFY_PWD.getValue()).navigation();
        PWRSetPhoneActivity a = started(PWRSetPhoneActivity.class);
        // 13900000009 belongs to no server user, so the modify-password check refuses it and
        // nothing is routed; 13800000001 is the admin's phone and goes through.
        confirm(a, "13900000009");
        assertFalse(digits(server.getLastImageCode()).isShowing());
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        confirm(a, "13800000001");
        digits(server.getLastImageCode());
        assertVcode("13800000001", AuthPhoneType.AUTH_PHONE_BY_MODIFY_PWD.getValue());

        // Type 2 with prePhone equal to the typed number is the binding case, and the server
        // refuses a new phone equal to the previous one.
        ARouter.getInstance().build(RouterConstant.ROUTE_SETTINGS_PHONE).withInt("type", 2)
                .withString("prePhone", "13900000009").navigation();
        a = started(PWRSetPhoneActivity.class);
        confirm(a, "13900000009");
        assertFalse(digits(server.getLastImageCode()).isShowing());
        assertEquals("新手机号不能与原手机号相同", ShadowToast.getTextOfLatestToast());
    }
}
