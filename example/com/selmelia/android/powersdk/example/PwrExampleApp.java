/*
 * Boots the SDK inside a host application for the example screens. Context and routing are set up
 * first, then the HTTP layer, and then a local UcStubServer is started. Its base URL becomes the
 * gateway of every website config and also the manual override in PwrEnvConfigManager, so gateway
 * lookups return that address whichever region is selected. The host's MainActivity is registered
 * under ROUTE_BASE_MAIN by hand, and onTerminate stops the server and tears down the router.
 */
package com.selmelia.android.powersdk.example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.base.PwrEnvConfigManager;
import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.constant.RouterConstant;
import com.selmelia.android.powersdk.base.util.net.PWRBaseHttpUtil;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.stubs.UcStubServer;

/**
 * Example host app: initialises the SDK, runs the UC stand-in server on loopback with both regions'
 * gateways pointed at it, and registers its own main page at ROUTE_BASE_MAIN.
 */
public class PwrExampleApp extends Application {

    /**
     * Static so onTerminate can reach the running server; it is only assigned once start returns.
     */
    public static UcStubServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        PWRContextUtil.init(this, true);
        ARouter.openDebug();
        ARouter.init(this);
        PWRBaseHttpUtil.initRetrofit();
        try {
            // A failure to start is rethrown unchecked, so the application does not come up
            // without its server.
            server = new UcStubServer().start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Every region's config gets the same address, which covers whichever envId is chosen
        // later.
        for (PwrWebsiteConfig config : PwrWebsiteConfig.pwrWebsiteConfigs) {
            config.setPowerGateway(server.getBaseUrl());
        }
        // This override wins over the per-region gateway in getPowerAppGateway for as long as it
        // is not blank.
        PwrEnvConfigManager.getInstance().setPowerAppGateway(server.getBaseUrl());
        // Registers MainActivity for ROUTE_BASE_MAIN in group "page", so navigation to that path
        // opens the host page without generated route tables.
        ARouter.getInstance().addRouteGroup(routes -> routes.put(RouterConstant.ROUTE_BASE_MAIN, RouteMeta.build(
                RouteType.ACTIVITY, MainActivity.class, RouterConstant.ROUTE_BASE_MAIN, "page", -1, Integer.MIN_VALUE)));
    }

    @Override
    public void onTerminate() {
        server.stop();
        ARouter.getInstance().destroy();
        super.onTerminate();
    }

    /** The host's main page. */
    public static class MainActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            // When the tabTag extra is absent, getStringExtra returns null and string
            // concatenation shows the text "null".
            text.setText("首页 " + getIntent().getStringExtra("tabTag"));
            setContentView(text);
        }
    }
}
