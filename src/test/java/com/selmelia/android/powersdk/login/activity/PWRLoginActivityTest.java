/*
 * Drives PWRLoginActivity against UcStubServer, which PwrExampleApp starts, and checks what the
 * screen shows for different login-config modes and what each login path leads to. Every test
 * opens the screen by navigating to the login route and then building the activity from the Intent
 * that navigation produced, which TestHost.next returns. The routes the screen leaves for point at
 * empty stub activities, and next() gives the Intent of the page that would open, or null if none.
 * Server state such as login mode, failure switches, captcha way and the last image or SMS code
 * sets up and checks each case.
 */
package com.selmelia.android.powersdk.login.activity;

import static com.selmelia.android.powersdk.TestHost.click;
import static com.selmelia.android.powersdk.TestHost.digits;
import static com.selmelia.android.powersdk.TestHost.next;
import static com.selmelia.android.powersdk.TestHost.provide;
import static com.selmelia.android.powersdk.TestHost.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.TestHost;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.bean.PwrThirdLoginConfig;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;
import com.selmelia.android.powersdk.example.PwrExampleApp;
import com.selmelia.android.powersdk.login.R;
import com.selmelia.android.powersdk.page.web.PwrWebActivity;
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
public class PWRLoginActivityTest {

    // The host's pages at the routes the login screen leaves for
    public static class Vcode extends Activity { }
    /**
     * Empty Activities registered for the routes, so a navigation Intent can be checked by its
     * component class.
     */
    public static class SetPwd extends Activity { }
    public static class Forget extends Activity { }
    public static class Third extends Activity { }

    @Rule
    public final TestRule rx = TestHost.rxOnCallingThread();

    /**
     * The stub server shared with the example application, so the screen's requests and the test's
     * setup go to the same instance.
     */
    private final UcStubServer server = PwrExampleApp.server;

    @Before
    public void setUp() {
        // The vcode, forget-password, third-party login and set-password routes resolve to the
        // stubs above.
        provide(RouteType.ACTIVITY, Vcode.class, RouterConstant.ROUTE_LOGIN_VCODE);
        provide(RouteType.ACTIVITY, Forget.class, "/login/forgetpass");
        provide(RouteType.ACTIVITY, Third.class, "/login/third");
        provide(RouteType.ACTIVITY, SetPwd.class, "/page/settings/account/pwd");
    }

    /**
     * Adds tabTag "home" to every launch; tests later check that this extra is forwarded to the
     * next page.
     */
    private PWRLoginActivity open(Postcard postcard) {
        postcard.withString("tabTag", "home").navigation();
        return Robolectric.buildActivity(PWRLoginActivity.class, next()).setup().get();
    }

    private PWRLoginActivity open(String loginMode) {
        // Sets the mode for the release region before the screen opens, since the screen applies
        // the config it fetches while it starts.
        server.setLoginMode(PwrWebsiteConfig.RELEASE_REGION, loginMode);
        return open(ARouter.getInstance().build(RouterConstant.ROUTE_LOGIN_MAIN));
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void login(Activity a, String user, String pwd) {
        text(a, R.id.accountEt).setText(user);
        text(a, R.id.pwdEt).setText(pwd);
        click(a.findViewById(R.id.loginBtn));
    }

    /**
     * Compares class names, because the Intents come from routing rather than from the Activity
     * classes themselves.
     */
    private static void assertRoute(Class<?> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void opensWithFetchedConfigThenWithCachedOneWhenFetchFails() {
        // Mode "24" shows the phone and email tabs, hides the account tab, shows register, lists
        // two third-party logins, and starts with the phone hint.
        PWRLoginActivity a = open("24");
        assertEquals(View.VISIBLE, a.findViewById(R.id.phone_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.email_login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.account_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.registerTv).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.thirdLoginRecyclerView)).getAdapter().getItemCount());
        assertEquals("请输入手机号", text(a, R.id.accountEt).getHint().toString());

        // The config fetch fails, so although mode "1" was set, the screen keeps the email and
        // account tab states from the earlier fetch; register is INVISIBLE rather than VISIBLE.
        server.failNextConfig();
        a = open("1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.email_login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.account_login).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.registerTv).getVisibility());
    }

    @Test
    public void eachLoginModeShowsItsTabsAndHint() {
        // With this mode the screen starts on the phone hint, and each tab click changes the hint
        // to match it.
        PWRLoginActivity a = open("12345");
        assertEquals("请输入手机号", text(a, R.id.accountEt).getHint().toString());
        int[] tabs = {R.id.account_login, R.id.email_login, R.id.idcard_login};
        String[] hints = {"请输入账号", "请输入邮箱", "请输入身份证号"};
        for (int i = 0; i < tabs.length; i++) {
            click(a.findViewById(tabs[i]));
            assertEquals(hints[i], text(a, R.id.accountEt).getHint().toString());
        }
        // Code login hides the password input and relabels the button "获取验证码"; the bottom toggle
        // brings the password input back and restores "登录".
        click(a.findViewById(R.id.vcode_login));
        assertEquals("请输入手机号", text(a, R.id.accountEt).getHint().toString());
        assertEquals("获取验证码", text(a, R.id.loginBtn).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.pwrInput).getVisibility());
        click(a.findViewById(R.id.vcode_login_bottom));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pwrInput).getVisibility());
        assertEquals("登录", text(a, R.id.loginBtn).getText().toString());

        // In these modes the tab selector is hidden and one combined hint lists every accepted
        // kind of account.
        String[][] combined = {{"6", "请输入账号/手机号/邮箱/身份证号"}, {"7", "请输入账号/手机号/邮箱"}, {"8", "请输入账号/手机号/身份证号"}};
        for (String[] mode : combined) {
            a = open(mode[0]);
            assertEquals(View.GONE, a.findViewById(R.id.login_select).getVisibility());
            assertEquals(mode[1], text(a, R.id.accountEt).getHint().toString());
        }
    }

    @Test
    public void passwordLoginAsksForAgreementThenReachesMainPage() {
        PWRLoginActivity a = open("1");
        // The trailing space in "my " checks that showing the password keeps the cursor at the end
        // of the text, position 3.
        text(a, R.id.pwdEt).setText("my ");
        click(a.findViewById(R.id.togglePwd));
        assertEquals(3, text(a, R.id.pwdEt).getSelectionStart());
        login(a, "admin", "Admin@123");
        // Without the agreement box ticked, the login starts no page; OK in the dialog that opens
        // ticks the box and continues the login.
        assertNull(next());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertTrue(((CheckBox) a.findViewById(R.id.agree)).isChecked());
        Intent main = next();
        assertRoute(PwrExampleApp.MainActivity.class, main);
        // The tabTag given when the screen opened is passed on to the main page.
        assertEquals("home", main.getStringExtra("tabTag"));
        assertTrue(LoginedUserUtils.getLoginedUser(a).isLogin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void dualFactorLoginWithImageAndSmsCodes() {
        // This mode needs an image code before an SMS code can be sent, and then both codes
        // together with the password.
        PWRLoginActivity a = open("9");
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
        text(a, R.id.accountEt).setText("admin");
        text(a, R.id.pwdEt).setText("Admin@123");
        text(a, R.id.verifyCodeEt).setText("x");
        click(a.findViewById(R.id.getSmCodeBtn));
        // A wrong image code gets the "图形验证码错误" toast; the right one is read back from the stub
        // server.
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        text(a, R.id.verifyCodeEt).setText(server.getLastImageCode());
        click(a.findViewById(R.id.getSmCodeBtn));
        // Once the SMS code has been sent, the send button is disabled.
        assertFalse(a.findViewById(R.id.getSmCodeBtn).isEnabled());
        text(a, R.id.smCodeEt).setText(server.getLastSmsCode());
        click(a.findViewById(R.id.loginBtn));
        assertRoute(PwrExampleApp.MainActivity.class, next());
    }

    @Test
    public void codeLoginPassesSlideAndDigitCaptchasToVcodePage() {
        server.setLoginMode(PwrWebsiteConfig.RELEASE_REGION, "25");
        // hideNavigationBar is set on the launch so that the test can check it is passed on to the
        // vcode page.
        PWRLoginActivity a = open(ARouter.getInstance().build(RouterConstant.ROUTE_LOGIN_MAIN).withBoolean("hideNavigationBar", true));
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
        click(a.findViewById(R.id.vcode_login));
        text(a, R.id.accountEt).setText("13800000001");
        click(a.findViewById(R.id.loginBtn));
        // Code login first shows a slide captcha; TestHost.slide completes it, and the vcode page
        // then opens with the phone number, toType 1 and the forwarded extras.
        slide();
        Intent vcode = next();
        assertRoute(Vcode.class, vcode);
        assertEquals("13800000001", vcode.getStringExtra("account"));
        assertEquals(1, vcode.getIntExtra("toType", 0));
        assertEquals("home", vcode.getStringExtra("tabTag"));
        assertTrue(vcode.getBooleanExtra("hideNavigationBar", false));

        // With the digits captcha, the code the server issued is entered and its dialog closes
        // before the vcode page opens again.
        server.setVerifyCodeWay(UcStubServer.WAY_DIGITS);
        click(a.findViewById(R.id.loginBtn));
        assertFalse(digits(server.getLastImageCode()).isShowing());
        vcode = next();
        assertEquals("13800000001", vcode.getStringExtra("account"));
        assertTrue(vcode.getBooleanExtra("hideNavigationBar", false));
    }

    @Test
    public void loginErrorCodesLeadToPhoneCheckPasswordResetOrCaptcha() {
        server.setLoginMode(PwrWebsiteConfig.RELEASE_REGION, "1");
        // requestLogin is set, so the successful login at the end returns RESULT_OK instead of
        // opening the main page.
        PWRLoginActivity a = open(ARouter.getInstance().build(RouterConstant.ROUTE_LOGIN_MAIN).withBoolean("requestLogin", true));
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
        // Each account makes the stub server give a different login result; "first" leads to the
        // vcode page for a different phone number, with type 1 and a non-empty Authorization
        // extra.
        login(a, "first", "First@123");
        Intent vcode = next();
        assertRoute(Vcode.class, vcode);
        assertEquals("13800000002", vcode.getStringExtra("account"));
        assertEquals(1, vcode.getIntExtra("type", 0));
        assertFalse(vcode.getStringExtra("Authorization").isEmpty());

        // The "weak" account gets the password-too-simple toast and opens the set-password page
        // with type 1 and the old password.
        login(a, "weak", "123456");
        assertEquals("密码过于简单，请修改密码", ShadowToast.getTextOfLatestToast());
        Intent setPwd = next();
        assertRoute(SetPwd.class, setPwd);
        assertEquals(1, setPwd.getIntExtra("type", 0));
        assertFalse(setPwd.getStringExtra("oldPwd").isEmpty());

        // The "guard" account needs a slide captcha first; once it is passed, no further page
        // opens and the screen finishes with RESULT_OK.
        login(a, "guard", "Guard@123");
        slide();
        assertNull(next());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void threeTwoFingerTapsShowRegionsAndSwitchingChangesGateway() {
        server.setLoginMode(PwrWebsiteConfig.RELEASE_REGION, "24");
        server.setLoginMode(PwrWebsiteConfig.TEST_REGION, "14");
        // The release fetch fails here, and the views checked below come from the test region's
        // mode "14" once that region is chosen.
        server.failNextConfig();
        PWRLoginActivity a = open(ARouter.getInstance().build(RouterConstant.ROUTE_LOGIN_MAIN).withBoolean("requestLogin", true));
        View welcome = a.findViewById(R.id.welcome_tx);
        // Two pointers with ids 0 and 1 (set on the next line) make each event a two-finger tap;
        // three of them show the region selector.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 3; i++) {
            welcome.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.regionLayout).getVisibility());

        // Points the second region's gateway at the stub server so that switching region can be
        // checked by its effect.
        String testGateway = server.getBaseUrl() + "test/";
        PwrWebsiteConfig.pwrWebsiteConfigs.get(1).setPowerGateway(testGateway);
        // The two-argument form: Robolectric's one-argument setSelection also reports the selection at once
        ((Spinner) a.findViewById(R.id.spinnerArea)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching region changes the gateway, saves the test region under "pwr.selectedRegion",
        // and fetches the login config again for that region.
        assertEquals(testGateway, PwrEnvConfigManager.getInstance().getPowerAppGateway());
        assertEquals(PwrWebsiteConfig.TEST_REGION, PwrPreferenceModel.instance(a).getString("pwr.selectedRegion", ""));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("loginConfig {\"regionId\":\"000001\"")));
        // The tabs and the register link now follow the test region's config.
        assertEquals(View.GONE, a.findViewById(R.id.phone_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.email_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.registerTv).getVisibility());
        // With requestLogin set, back gives result code 111 and finishes the screen.
        a.onBackPressed();
        assertEquals(111, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerForgetAndThirdLoginTapsReachTheirRoutes() {
        PWRLoginActivity a = open("1");
        // Register opens the web page at the stub server's "h5/register" URL.
        click(a.findViewById(R.id.registerTv));
        Intent web = next();
        assertRoute(PwrWebActivity.class, web);
        assertEquals(server.getBaseUrl() + "h5/register", web.getStringExtra("url"));
        click(a.findViewById(R.id.forget_password));
        assertRoute(Forget.class, next());

        RecyclerView third = a.findViewById(R.id.thirdLoginRecyclerView);
        // Item 1 is a login type this client does not support, so it only shows a toast; item 0
        // asks for the agreement and then opens the third-party page with its config.
        click(third.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("暂不支持该登录方式，请升级客户端", ShadowToast.getTextOfLatestToast());
        click(third.findViewHolderForAdapterPosition(0).itemView);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        Intent intent = next();
        assertRoute(Third.class, intent);
        assertEquals(1, ((PwrThirdLoginConfig) intent.getSerializableExtra("data")).getType());
    }
}
