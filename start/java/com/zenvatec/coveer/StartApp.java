package com.zenvatec.coveer;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here: with the replacement server running, the
 * application class and then the launcher activity start as on a device; the splash's button leads
 * to the home screen, which on the first start sends the user to the login screen, where the guest
 * sign-up is tapped. Each screen is printed and drawn to target/screens.
 *
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity splash = AppHost.start(AppHost.launchIntent());
        AppHost.show("1-splash", splash);

        splash.findViewById(R.id.enter_ofrm).performClick();
        final HomeActivity home = AppHost.next(splash);
        final RecyclerView feed = home.findViewById(R.id.stag_recycler);
        AppHost.waitFor(() -> feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        AppHost.show("2-home", home);

        Activity login = AppHost.next(home);
        if (login != null) {
            AppHost.show("3-login", login);
            RecyclerView items = login.findViewById(R.id.recycler_login_identity);
            View guest = items.getLayoutManager().findViewByPosition(items.getAdapter().getItemCount() - 1);
            guest.findViewById(R.id.share_item).performClick();
            AppHost.waitFor(login::isFinishing);
            AppHost.show("4-home-signed-in", home);
        }
    }
}
