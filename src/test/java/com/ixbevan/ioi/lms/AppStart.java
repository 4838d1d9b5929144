package com.ixbevan.ioi.lms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixbevan.ioi.lms.ui.general.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, with Robolectric as its host: the web-service stand-in up on
 * 127.0.0.1, ApplicationClass created, then the launcher activity that the manifest declares.
 * Given -Demail and -Dpassword it logs in on the login screen as a user would. It saves a
 * screenshot of the screen shown as target/screen.png and prints which activity is showing.
 * Not part of the test run: mvn -B test -Dtest=AppStart [-Demail=... -Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.useStandIn();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        TestApp.idle();

        String email = System.getProperty("email");
        if (email != null && shown instanceof LoginActivity) {
            shown = TestApp.logIn(email, System.getProperty("password", ""));
        }
        // an activity that the shown one started comes up on top of it
        for (Intent next; (next = Shadows.shadowOf(shown).getNextStartedActivity()) != null; ) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestApp.idle();
        }

        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + shown.getClass().getName() + "; screenshot " + file.getAbsolutePath());
    }
}
