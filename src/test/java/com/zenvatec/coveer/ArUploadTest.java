package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import coveer.server.Store;

import static com.zenvatec.coveer.ArCameraTest.lastMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading a 3D model: the .glb, its snapshot from Unity, then the story as the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ArUploadTest {
    @Test
    public void uploadsAPickedModelWithItsSnapshot() throws Exception {
        Store store = AppHost.server().store;
        AppHost.startSignedIn("alice@example.com", "alice123");
        File glb = new File(Environment.getExternalStorageDirectory(), "DCIM/car.glb");
        glb.getParentFile().mkdirs();
        Files.write(glb.toPath(), "glTF model".getBytes());
        UploadGLBActivity upload = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), UploadGLBActivity.class));

        upload.findViewById(R.id.chose_file).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/car.glb")));
        assertEquals("Canvas.loadglb(" + glb.getPath() + ")", lastMessage("loadglb"));

        // Unity takes the snapshot and hands back its file
        upload.findViewById(R.id.file_preview).performClick();
        assertEquals("Canvas.Snapshot()", lastMessage("Snapshot"));
        File shot = new File(upload.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        upload.setImage(shot.getPath());
        ((EditText) upload.findViewById(R.id.text_edit)).setText("Yellow car");

        int before = store.stories.size();
        upload.findViewById(R.id.file_upload).performClick();
        assertTrue(AppHost.waitFor(() -> "Send".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, store.stories.size());
        Store.Story model = store.stories.values().stream().reduce((a, b) -> b).get();
        assertEquals(1001, model.userId);
        assertEquals(30, model.type);
        assertEquals("Yellow car", model.title);
        assertArrayEquals("glTF model".getBytes(), store.media.get(model.media));
        assertArrayEquals(Files.readAllBytes(shot.toPath()), store.media.get(model.cover));
        // the model is kept where the scene looks for downloaded models
        assertTrue(new File(upload.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "transparentVideo/" + model.media).exists());
    }
}
