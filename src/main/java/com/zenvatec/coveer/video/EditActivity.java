package com.zenvatec.coveer.video;

import android.content.Context;
import android.content.Intent;

import com.zenvatec.coveer.fliterandcut.FliterAndCutActivity_exo;

import java.io.File;

/**
 * Entry to editing a video picked from the device: opens the story editor,
 * FliterAndCutActivity_exo, on that file.
 */
public final class EditActivity {

    private EditActivity() {
    }

    /**
     * The context may be the application's, so the editor starts in a new task. A path that
     * names no file opens nothing.
     */
    public static void startActivity(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        Intent intent = new Intent(context, FliterAndCutActivity_exo.class);
        intent.putExtra(FliterAndCutActivity_exo.SRC_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
