/*
 * Starts the app's launcher activity under Robolectric the way Android would: the class comes from
 * the package manager's launch intent, not from a fixed name. It walks the window's view tree and
 * prints the resource name, class and text of each view with an app ID. It then draws the decor
 * view into a bitmap and saves it as a PNG.
 */
package com.galmezo.srilankabrowser;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app as Android would. Not a *Test, so plain `mvn test` skips it;
 * `mvn -q test -Dtest=AppStart` starts the manifest's launcher activity, prints the views on its
 * screen and saves a screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs posted main-looper work first, so the views and text reflect the settled screen
        // before printing.
        shadowOf(getMainLooper()).idle();

        System.out.println("AppStart: " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView(), activity);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        // Creates target/screenshots on the first run so that opening the stream does not fail.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: screenshot " + png);
    }

    private static void print(View view, Activity activity) {
        // The top byte 0x7f marks IDs from the app's own resources. For example, 0x7f0a0012
        // passes, while framework IDs starting 0x01 are skipped, as are views without an ID.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + activity.getResources().getResourceEntryName(view.getId())
                    + ": " + view.getClass().getSimpleName() + text);
        }
        // Recurses depth-first, so the output lists views in layout order and their children
        // follow them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
