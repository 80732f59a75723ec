package com.zenvatec.coveer;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.youzan.androidsdk.YouzanSDK;
import com.zenvatec.coveer.youzan.YouzanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop page. Nothing in the app hosts YouzanFragment (see the README), so a plain activity
 * holds it here, as its close button's setResult/finish expects.
 */
@RunWith(RobolectricTestRunner.class)
public class ArShopTest {
    @Test
    public void shopSignsTheUserInToTheShop() throws Exception {
        Store store = AppHost.server().store;
        AppHost.startSignedIn("alice@example.com", "alice123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YouzanFragment shop = new YouzanFragment();
        Bundle args = new Bundle();
        args.putString("url", AppHost.server().baseUrl + "/h5/shop");
        shop.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();

        assertTrue(AppHost.waitFor(() -> YouzanSDK.getSyncedToken() != null));
        assertEquals(store.shopTokens.get(1001), YouzanSDK.getSyncedToken().getAccessToken());
        assertEquals(AppHost.server().baseUrl + "/h5/shop", shadowOf(shop.getWebView()).getLastLoadedUrl());
    }
}
