package com.selmelia.android.powersdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.selmelia.android.powersdk.base.bean.PwrLoginedUser;
import com.selmelia.android.powersdk.base.util.LoginedUserUtils;
import com.selmelia.android.powersdk.base.util.net.PWRBaseApiService;
import com.selmelia.android.powersdk.base.util.net.PWRBaseHttpUtil;
import com.selmelia.android.powersdk.component.R;
import com.selmelia.android.powersdk.component.ui.slideview.PwrSlideImageView;
import com.selmelia.android.powersdk.stubs.UcStubServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** What tests do as the host app (with PwrExampleApp) and its user do: routes, sign-in, taps, captchas, waiting. */
public final class TestHost {

    private TestHost() {
    }

    /** Registers cls at each path, in the group the path names, as a host adds its pages and services. */
    public static void provide(RouteType type, Class<?> cls, String... paths) {
        for (String path : paths) {
            String group = path.split("/")[1];
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path, RouteMeta.build(type, cls, path, group, null, -1, 0)));
        }
    }

    /** Runs Rx's io and main-thread work on the calling thread for the length of a test. */
    public static TestRule rxOnCallingThread() {
        return new ExternalResource() {
            @Override
            protected void before() {
                RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
                RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
            }

            @Override
            protected void after() {
                RxJavaPlugins.reset();
                RxAndroidPlugins.reset();
            }
        };
    }

    /** Signs a user in at the stand-in server (third login) and keeps it as the logged-in user. */
    public static PwrLoginedUser signIn() {
        PwrLoginedUser user = PWRBaseHttpUtil.getUcApiService(PWRBaseApiService.class)
                .getJSON(UcStubServer.UC.substring(1) + "common/thirdLogin", JSON.parseObject("{\"type\":\"1\",\"code\":\"auth-code\"}"))
                .blockingFirst().getData().toJavaObject(PwrLoginedUser.class);
        LoginedUserUtils.saveLoginedUser(null, user);
        return user;
    }

    /** The page started last, once the main thread has run what it was given; null when none. */
    public static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Slides the piece of the latest captcha dialog along its bar until it sits on the gap, then lets go. */
    public static Dialog slide() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.pwr_slide_bar);
        PwrSlideImageView image = dialog.findViewById(R.id.pwr_slide_image);
        for (int p = 0; p <= bar.getMax() && !image.isMatched(); p++) {
            bar.setProgress(p);
        }
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return dialog;
    }

    /** Types the code into the latest digit captcha dialog and confirms it. */
    public static Dialog digits(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pwr_image_code_input)).setText(code);
        click(dialog.findViewById(R.id.pwr_image_code_ok));
        return dialog;
    }

    /** Waits up to 5 s, running the main thread's work, until done. */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                fail("interrupted");
            }
        }
    }
}
