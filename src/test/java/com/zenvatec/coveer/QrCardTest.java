package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.MyStoryActivity;
import com.zenvatec.coveer.zxing.client.android.StandInCamera;
import com.google.zxing.RGBLuminanceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import coveer.server.Store;

import static com.zenvatec.coveer.SignInTest.me;
import static com.zenvatec.coveer.SignInTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR card and its scanner; the credits mall. */
@RunWith(RobolectricTestRunner.class)
public class QrCardTest {
    static Activity qrCard(Store.User u) throws Exception {
        MyStoryActivity me = me(u);
        me.findViewById(R.id.product).performClick();
        Activity card = AppHost.next(me);
        ImageView code = card.findViewById(R.id.image_zcode);
        assertTrue(AppHost.waitFor(() -> code.getDrawable() != null));
        return card;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveShareAndScanAQrCard() throws Exception {
        Store.User ann = newUser();
        ann.nickname = "Ann";
        Activity card = qrCard(ann);
        assertEquals("Ann", ((TextView) card.findViewById(R.id.my_nickname)).getText().toString());
        assertEquals("ID: " + ann.id, ((TextView) card.findViewById(R.id.my_id)).getText().toString());
        AppHost.show("qr-card", card);
        ShadowToast.reset();
        card.findViewById(R.id.za_download).performClick();
        assertEquals(card.getString(R.string.save_qrcode_success), ShadowToast.getTextOfLatestToast());
        File saved = new File(card.getExternalFilesDir(null), "zimage/zcode.png");
        assertTrue(saved.exists());

        SignInTest.installApp("com.twitter.android");
        card.findViewById(R.id.share_twitter).performClick();
        Intent tweet = shadowOf(card).getNextStartedActivity();
        assertEquals(card.getString(R.string.shareQRcode), tweet.getData().getQueryParameter("text"));

        // Ben holds Ann's card in front of his camera and scans it: her profile opens
        Bitmap annCode = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.image_zcode)).getDrawable()).getBitmap();
        int[] pixels = new int[annCode.getWidth() * annCode.getHeight()];
        annCode.getPixels(pixels, 0, annCode.getWidth(), 0, 0, annCode.getWidth(), annCode.getHeight());
        Store.User ben = newUser();
        Activity benCard = qrCard(ben);
        StandInCamera.inFront = new RGBLuminanceSource(annCode.getWidth(), annCode.getHeight(), pixels);
        benCard.findViewById(R.id.za_scan).performClick();
        Activity scanner = AppHost.next(benCard);
        assertTrue(AppHost.waitFor(scanner::isFinishing));
        StandInCamera.inFront = null;
        Activity profile = AppHost.next(scanner);
        assertEquals(String.valueOf(ann.id), ((UserStory) profile.getIntent().getSerializableExtra("yourStories")).getUserId());
        assertTrue(AppHost.waitFor(() -> AppHost.texts(profile).contains("Ann")));
    }

    @Test
    public void creditsMallShowsThePageTheServerNames() throws Exception {
        Store.User u = newUser();
        u.nickname = "Mia";
        u.balance = 33;
        SignInTest.signedIn(u);
        Activity mall = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GradeActivity.class));
        WebView web = mall.findViewById(R.id.score_web);
        assertTrue(AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.server().baseUrl));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Mia: 33 credits"));
        }
    }
}
