/*
 * Runs the example app under Robolectric as a screen capture tool. It navigates through ARouter to
 * the screen path given by a system property, takes the Intent that was recorded instead of a real
 * launch, and builds and sets up that Activity. It then drains the main looper, draws the decor
 * view into a bitmap saved as PNG, and prints the visible texts. Rx schedulers are switched to
 * trampoline first, so request callbacks complete synchronously before drawing.
 */
package com.selmelia.android.powersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selmelia.android.powersdk.base.constant.RouterConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Starts the example host app under Robolectric, opens a screen through ARouter (-Dscreen=path, default
 * the login screen; -Durl=address for the web page), writes its PNG (-Dpng=file, default
 * target/pwr-screen.png) and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PwrExampleApp.class, qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PwrExampleStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Requests answer before the screen is drawn.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Both handlers are set before navigation; otherwise results delivered on the io or main
        // schedulers could arrive after the bitmap is taken.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ARouter.getInstance().build(System.getProperty("screen", RouterConstant.ROUTE_LOGIN_MAIN))
                .withString("url", System.getProperty("url")).navigation();
        // The shadow application records each startActivity call; the next started Intent shows
        // which Activity class the route resolved to.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start, postCreate, resume and visible, so the window has a laid-out
        // decor view before drawing.
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
                intent).setup().get();
        // Runs tasks still queued on the main looper, such as posted UI updates, so they show in
        // the capture.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Sized from the laid-out decor; a full-screen decor under the w360dp-h720dp xhdpi
        // qualifiers is 720 by 1440 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/pwr-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + png);
        print(decor);
    }

    /**
     * Walks the tree depth-first in child order and prints one indented line per visible TextView;
     * isShown also checks ancestors, so a hidden subtree returns at its root.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty EditText with hint Phone prints [Phone], and a view
            // with neither text nor hint prints nothing.
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
