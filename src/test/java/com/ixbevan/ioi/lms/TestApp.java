package com.ixbevan.ioi.lms;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.ixbevan.ioi.lms.ui.general.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.WebServiceStandIn;

/**
 * What the app's tests share: the web-service stand-in that QueryService is pointed at, the app's
 * web-service tasks run to their end, and a member logged in through the login screen.
 */
public final class TestApp {
    public static final String MEMBER_EMAIL = "aina@example.com";
    public static final String MEMBER_PASSWORD = "Password1";

    private TestApp() {
    }

    /**
     * Starts the stand-in (once), puts it back to its seed and points QueryService at it: the
     * address is read when QueryService first loads, so every test that reaches it calls this
     * first. The app's AsyncTasks then run on the thread that starts them.
     */
    public static void useStandIn() {
        installProviders();
        System.setProperty("lms.service.url", WebServiceStandIn.start(0));
        WebServiceStandIn.reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates the content providers that the manifest declares, as Android does before the app
     * starts and Robolectric doesn't (Firebase starts in its provider).
     */
    public static void installProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone loses its network: Android reports none, and the stand-in closes every call unanswered. */
    public static void goOffline() {
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebServiceStandIn.offline(true);
    }

    /** Runs what the main thread has queued, the replies of web-service calls among it. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Logs in with the login screen, as a user does; the app then stores the member and opens MainActivity. */
    public static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEmail)).setText(email);
        ((EditText) login.findViewById(R.id.mPassword)).setText(password);
        login.findViewById(R.id.mLogin).performClick();
        idle();
        return login;
    }
}
