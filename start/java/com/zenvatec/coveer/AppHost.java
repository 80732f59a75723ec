package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import coveer.server.CoveerServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for the app here under Robolectric: runs the replacement server on the
 * address that the setting coveer.server names, starts activities from the intents the app sends,
 * lets the main looper run while the app waits for the network, and shows a screen as text and as
 * a PNG under target/screens.
 */
public class AppHost {
    private static CoveerServer server;
    /** The application (one per test) that the server was started for. */
    private static Object serverApp;

    /**
     * The replacement server on the setting's port, started afresh (from the seed data) for each
     * run of the application, so that each test sees only what it makes.
     */
    public static synchronized CoveerServer server() throws IOException {
        // Test classes that run in another Robolectric sandbox (another graphics mode, shadows or
        // SDK) have their own AppHost: the server that one left on the port is stopped first.
        Object running = System.getProperties().get(CoveerServer.class.getName());
        if (server == null || running != server || serverApp != RuntimeEnvironment.getApplication()) {
            if (running != null) {
                awaitCalls();
                try {
                    running.getClass().getMethod("stop").invoke(running);
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
            server = CoveerServer.start(CoveerServer.settingPort(), new File("stubs/coveer/server/seed"));
            serverApp = RuntimeEnvironment.getApplication();
            newProcess();
            System.getProperties().put(CoveerServer.class.getName(), server);
        }
        return server;
    }

    /**
     * Each run of the app here is a new process on the phone, which would start without what the
     * last run left in these statics: FileProvider's paths (into the last run's data folder), the
     * messages sent to Unity and the token synced into the shop SDK.
     */
    private static void newProcess() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        List<?> unityMessages = ReflectionHelpers.getStaticField(com.unity3d.player.UnityPlayer.class, "sentMessages");
        synchronized (unityMessages) {
            unityMessages.clear();
        }
        com.youzan.androidsdk.YouzanSDK.sync(null, null);
    }

    /**
     * Waits (up to 5 s) for the requests that the app still has open: so that those of the last
     * run end on the server that they were sent to instead of being retried on the next one, and
     * so that a test sees their answers posted to the main looper. True when none is left.
     */
    static boolean awaitCalls() {
        retrofit2.Retrofit retrofit = ReflectionHelpers.getField(com.zenvatec.coveer.modetools.RetrofitManager.getInstance(), "mRetrofit");
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 5000;
        try {
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return dispatcher.runningCallsCount() == 0;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            System.getProperties().remove(CoveerServer.class.getName(), server);
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // the server changes its data under this lock, so a condition on it reads it whole
            synchronized (server != null ? server.store : AppHost.class) {
                if (condition.getAsBoolean()) {
                    return true;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Starts the activity that an intent names, as the system would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next activity that this one started (an implicit intent resolved as the package manager
     * does), started in its turn; null if none.
     */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return intent == null || intent.getComponent() == null ? null : AppHost.<T>start(intent);
    }

    /** The launcher activity's intent, as the package manager gives it. */
    public static Intent launchIntent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * From the launcher to the home screen, signed in through the login screen (which the first
     * start opens) with an email account that the server holds.
     */
    public static HomeActivity startSignedIn(String email, String password) throws IOException {
        server();
        Activity splash = start(launchIntent());
        splash.findViewById(R.id.enter_ofrm).performClick();
        HomeActivity home = next(splash);
        final Activity login = next(home);
        androidx.recyclerview.widget.RecyclerView items = login.findViewById(R.id.recycler_login_identity);
        items.getLayoutManager().findViewByPosition(2).findViewById(R.id.share_item).performClick();
        ((TextView) login.findViewById(R.id.edit_Number)).setText(email);
        ((TextView) login.findViewById(R.id.edit_Psw)).setText(password);
        login.findViewById(R.id.login_in).performClick();
        if (!waitFor(login::isFinishing)) {
            throw new IllegalStateException("login failed: " + texts(login));
        }
        return home;
    }

    /** The texts that the screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen (its activity and texts) and writes its picture to target/screens/name.png. */
    public static void show(String name, Activity activity) throws IOException {
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " " + texts(activity));
        Bitmap bitmap = drawn(activity.getWindow().getDecorView());
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What a view draws on the screen (a view not laid out yet: one pixel). */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
