/*
 * Exercises how the UC API client handles tokens, against UcStubServer, which the example app
 * holds as PwrExampleApp.server. Each test starts from a fresh sign-in. One test checks that an
 * expired access token is renewed once, the call is retried and the saved login is updated. The
 * other checks that PWRBaseModel.refreshToken calls back on the main thread with the new user, or
 * with the server's failure message.
 */
package com.selmelia.android.powersdk.base.util.net;

import static com.selmelia.android.powersdk.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.android.powersdk.TestHost;
import com.selmelia.android.powersdk.base.activity.PWRBaseModel;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.interfaces.PWRUcApiListener;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.component.net.PWRBaseResponse;
import com.selmelia.android.powersdk.component.net.retrofit.PWRHttpExceptionHandle;
import com.selmelia.android.powersdk.example.PwrExampleApp;
import com.selmelia.android.powersdk.stubs.UcStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = PwrExampleApp.class)
public class PwrUcHttpTest {

    /**
     * The stub records each request it receives, which the first test uses to count refresh calls.
     */
    private final UcStubServer server = PwrExampleApp.server;

    private PwrLoginedUser user;

    @Before
    public void setUp() {
        // TestHost.signIn returns the user whose mobile and refresh cookies each test works with.
        user = TestHost.signIn();
    }

    @Test
    public void expiredTokenIsRenewedOnceAndTheCallRetried() {
        // Only the mobile cookie is expired; the refresh cookie stays valid so renewal can
        // succeed.
        server.expireToken(user.getMobileCookie());
        // blockingFirst waits for the retried call, so the caller gets the account data as if no
        // expiry had happened.
        PWRBaseResponse<JSONArray> response = PWRBaseHttpUtil.getUcApiService(PWRBaseApiService.class)
                .getAccountInfo(user.getMobileCookie(), "1001").blockingFirst();
        assertEquals("admin", response.getData().getJSONObject(0).getString("userName"));
        PwrLoginedUser renewed = LoginedUserUtils.getLoginedUser(null);
        // The saved user gets a new mobile cookie but keeps its refresh cookie, and the stub's log
        // shows exactly one refreshToken request.
        assertNotEquals(user.getMobileCookie(), renewed.getMobileCookie());
        assertEquals(user.getRefreshCookie(), renewed.getRefreshCookie());
        assertEquals(1, server.getRequests().stream().filter(r -> r.contains("common/refreshToken")).count());
    }

    @Test
    public void baseModelRefreshTokenDeliversOnMainThreadAndReportsFailures() {
        Object[] result = refresh(user.getRefreshCookie());
        assertNotNull(((PwrLoginedUser) result[0]).getMobileCookie());
        // The renewed token is also saved, so the stored login matches what onSuccess delivered.
        assertEquals(((PwrLoginedUser) result[0]).getMobileCookie(), LoginedUserUtils.getLoginedUser(null).getMobileCookie());

        // A refusal without data reaches onFail with the server's message
        assertEquals("登录已失效，请重新登录", refresh("no-such-token")[0]);
    }

    /**
     * Any of the three callbacks fills the single slot, so the caller tells the outcome by the
     * value's type; TestHost.await waits until the slot is set, and onSuccess also asserts it runs
     * on the main looper.
     */
    private Object[] refresh(String refreshCookie) {
        final Object[] result = new Object[1];
        Map<String, Object> params = new HashMap<>();
        // The refresh request gets isLanding 1 and carries the refresh cookie as its Authorization
        // header.
        params.put("isLanding", 1);
        Map<String, Object> headers = new HashMap<>();
        headers.put("Authorization", refreshCookie);
        new PWRBaseModel().refreshToken(new PWRUcApiListener<PwrLoginedUser>() {
            @Override
            public void onSuccess(PwrLoginedUser loginedUser) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result[0] = loginedUser;
            }

            @Override
            public void onFail(String errorMsg) {
                result[0] = errorMsg;
            }

            @Override
            public void onError(PWRHttpExceptionHandle.ResponseException e) {
                result[0] = e;
            }
        }, params, headers);
        await(() -> result[0] != null);
        return result;
    }
}
