package com.zenvatec.coveer;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "Me" → settings: the privacy and user agreement pages open in WebToActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Test
    public void settingsOpenThePrivacyAndAgreementPages() throws Exception {
        HomeActivity home = AppHost.startSignedIn("bob@example.com", "bob12345");
        home.findViewById(R.id.click_me).performClick();
        Activity me = AppHost.next(home);
        for (int link : new int[]{R.id.eual, R.id.eual2}) {
            me.findViewById(R.id.set_phone).performClick();
            PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            settings.getContentView().findViewById(link).performClick();
            WebToActivity page = AppHost.next(me);
            WebView web = page.findViewById(R.id.web_to_view);
            assertEquals("https://legal.example/h5/eula/coveer_en.html?colorMode=0", shadowOf(web).getLastLoadedUrl());
            page.findViewById(R.id.web_to_back).performClick();
            assertEquals(true, page.isFinishing());
        }
    }
}
