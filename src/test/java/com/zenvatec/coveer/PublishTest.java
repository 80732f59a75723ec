package com.zenvatec.coveer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.audio.AudioData;
import com.zenvatec.coveer.audio.MyuploadService;
import com.zenvatec.coveer.cut.DisplayUtil;
import com.zenvatec.coveer.cut.RangeSeekBar;
import com.zenvatec.coveer.cut.RecordOpreation;
import com.zenvatec.coveer.fliterandcut.FliterAndCutActivity_exo;
import com.zenvatec.coveer.fliterandcut.FliterAndCutActivity_exo_preview;
import com.zenvatec.coveer.fliterandcut.GPUImageFilterTools;
import com.zenvatec.coveer.fliterandcut.MusicLoadActivity;
import com.zenvatec.coveer.fliterandcut.ExoVideoSurfaceView;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.friendme.ui.ThirdFragment;
import com.zenvatec.coveer.media.MediaImportActivity;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.MyShareDialog;
import com.zenvatec.coveer.topic.ChooseTopicTextActivity;
import com.zenvatec.coveer.topic.TopicActivity;
import com.zenvatec.coveer.video.EditActivity;
import com.zenvatec.coveer.video.PublishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import coveer.server.Store;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making and publishing a story: import, edit, cover, topic, compose and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PublishTest.ShadowGPUImage.class)
public class PublishTest {
    /** GPUImage's drawing is OpenGL, which the host doesn't run: the picture comes out unfiltered. */
    @Implements(GPUImage.class)
    public static class ShadowGPUImage {
        private Bitmap image;

        @Implementation
        protected void setImage(Bitmap bitmap) {
            image = bitmap;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied() {
            return image;
        }
    }

    private File clip1, clip2;

    /** The device: storage, two clips in its gallery, and OpenGL ES 2 as any phone has. */
    @Before
    public void device() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMedia.Provider.register();
        clip1 = DeviceMedia.addVideo("clip1.mp4");
        clip2 = DeviceMedia.addVideo("clip2.mp4");
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /** The result an activity finished with, handed to the one that asked for it, as Android does. */
    static void deliver(Activity from, Activity to, Intent request) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The screen drawn again after a change. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the app run, its clock going on with time, until the condition holds (at most 20 s). */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The row at pos of a list, once the list has been laid out again. */
    static View row(RecyclerView list, int pos) {
        settle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Where a view's top is in its window. */
    static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** A finger put down at x, moved to toX and lifted. */
    static void drag(View view, float x, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    /** Moments → the create menu's "local video" (long press): the moments screen then starts the importer. */
    static FriendChatActivity openImporter(HomeActivity home) throws Exception {
        home.findViewById(R.id.friend_moment).performClick();
        FriendChatActivity friends = AppHost.next(home);
        ThirdFragment moments = null;
        for (Fragment f : friends.getSupportFragmentManager().getFragments()) {
            moments = f instanceof ThirdFragment ? (ThirdFragment) f : moments;
        }
        // a long press on the create button opens the create menu, a popup window
        moments.getView().findViewById(R.id.private_story).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_local_video).performClick();
        return friends;
    }

    /** The editor as EditActivity opens it on a picked video. */
    static FliterAndCutActivity_exo openEditor(File video) {
        EditActivity.startActivity(RuntimeEnvironment.getApplication(), video.getPath());
        return AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The editor's trim bar: its left handle dragged right, to about a second in. */
    static long cutStart(FliterAndCutActivity_exo editor) {
        editor.findViewById(R.id.cut_tab_edit).performClick();
        settle();
        RangeSeekBar bar = (RangeSeekBar) ((ViewGroup) editor.findViewById(R.id.cut_thumb_frame)).getChildAt(1);
        drag(bar, DisplayUtil.dip2px(editor, 7), DisplayUtil.dip2px(editor, 40));
        return bar.getSelectedMinValue();
    }

    /** A music story on the server, and the audio decoder told the samples of its download and the seed's sound's. */
    static void musicOnServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File music = DeviceMedia.copy("music.mp3", context.getCacheDir());
        Store store = AppHost.server().store;
        if (!store.media.containsKey("music.mp3")) {
            store.media.put("music.mp3", Files.readAllBytes(music.toPath()));
            Store.Story s = new Store.Story();
            s.id = store.nextId.getAndIncrement();
            s.userId = 1002;
            s.title = "Sine song";
            s.description = "Bob";
            s.mediaType = 3;
            s.media = "music.mp3";
            s.mediaLength = 4;
            store.stories.put(s.id, s);
        }
        DeviceMedia.addAudio(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo/music.mp3", music);
        DeviceMedia.addAudio(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo/bell.mp3",
                new File("stubs/coveer/server/seed/bell.mp3"));
    }

    /** The list that the editor's "music" (or "sound") button opens. */
    static MusicLoadActivity openMusic(FliterAndCutActivity_exo editor, int button) throws Exception {
        musicOnServer();
        editor.findViewById(button).performClick();
        MusicLoadActivity music = AppHost.next(editor);
        RecyclerView list = music.findViewById(R.id.recycler_music);
        assertTrue(until(() -> list.getAdapter().getItemCount() > 0));
        return music;
    }

    /** The first track of that list played, downloaded and used in the editor; its waveform loaded. */
    static MusicLoadActivity addMusic(FliterAndCutActivity_exo editor, int button) throws Exception {
        MusicLoadActivity music = openMusic(editor, button);
        Intent toMusic = shadowOf(editor).getNextStartedActivityForResult().intent;
        RecyclerView list = music.findViewById(R.id.recycler_music);
        row(list, 0).performClick();
        TextView use = row(list, 0).findViewById(R.id.button_use);
        assertTrue(until(() -> use.getVisibility() == View.VISIBLE && use.isClickable()));
        use.performClick();
        deliver(music, editor, toMusic);
        assertTrue(until(() -> editor.findViewById(R.id.cut_withdraw).isClickable()));
        return music;
    }

    /** Taps "next" until the editor goes on (it waits for its audio cuts): the screen it opens. */
    static Intent next(FliterAndCutActivity_exo editor) throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue(until(() -> {
            editor.findViewById(R.id.cut_next).performClick();
            return (started[0] = shadowOf(editor).getNextStartedActivity()) != null;
        }));
        return started[0];
    }

    /** The app's upload service, as Android runs it for the screens that bind to it. */
    static MyuploadService.uploadBinder uploadService() {
        Context app = RuntimeEnvironment.getApplication();
        MyuploadService.uploadBinder binder = (MyuploadService.uploadBinder)
                Robolectric.setupService(MyuploadService.class).onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyuploadService.class), binder);
        return binder;
    }

    @Test
    public void pickLocalVideosOpensTheEditor() throws Exception {
        File longVideo = DeviceMedia.makeVideo("long.mp4", 610);
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        FriendChatActivity friends = openImporter(home);
        Intent toImporter = shadowOf(friends).peekNextStartedActivityForResult().intent;
        MediaImportActivity importer = AppHost.next(friends);
        RecyclerView grid = importer.findViewById(R.id.gallery_media);
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 3));
        assertTrue(AppHost.texts(importer).containsAll(Arrays.asList("00:06", "00:02", "10:10")));

        // the first video previewed and chosen there
        row(grid, 0).findViewById(R.id.media_gallery_thumb).performClick();
        Intent toPlayer = shadowOf(importer).peekNextStartedActivityForResult().intent;
        PlayVideoActivity player = AppHost.next(importer);
        assertEquals(clip1.getPath(), toPlayer.getStringExtra("url"));
        player.findViewById(R.id.play_choose).performClick();
        deliver(player, importer, toPlayer);
        // the long one is refused, the second is ticked
        row(grid, 2).findViewById(R.id.media_gallery_check).performClick();
        assertEquals(importer.getString(R.string.videotime_hint), ShadowToast.getTextOfLatestToast());
        row(grid, 1).findViewById(R.id.media_gallery_check).performClick();
        importer.findViewById(R.id.btn_next_step).performClick();
        assertEquals(Arrays.asList(clip1.getPath(), clip2.getPath()),
                shadowOf(importer).getResultIntent().getStringArrayListExtra("Paths"));

        // back on the moments screen, the first pick opens the editor
        deliver(importer, friends, toImporter);
        Intent toEditor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FliterAndCutActivity_exo.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(clip1.getPath(), toEditor.getStringExtra(FliterAndCutActivity_exo.SRC_PATH));
        assertFalse(longVideo.getPath().equals(toEditor.getStringExtra(FliterAndCutActivity_exo.SRC_PATH)));
    }

    @Test
    public void editFilterCutAndMusic() throws Exception {
        FliterAndCutActivity_exo editor = openEditor(clip1);
        editor.findViewById(R.id.cut_tab_filter).performClick();
        row(editor.findViewById(R.id.cut_filter_list), 2).findViewById(R.id.image_content).performClick();
        assertEquals(GPUImageFilterTools.FilterType.SEPIA, editor.currentFilterType);
        long cutStart = cutStart(editor);
        assertTrue(cutStart > 500);
        addMusic(editor, R.id.cut_add_music);
        // the track chosen, its end marker dragged a second (39 dp) left
        View track = row(editor.findViewById(R.id.cut_audio_list), 0);
        track.findViewById(R.id.waveform_1).performClick();
        drag(track.findViewById(R.id.endmarker), 200, 200 - DisplayUtil.dip2px(editor, 39));

        Intent toPublish = next(editor);
        assertEquals(GPUImageFilterTools.FilterType.SEPIA.ordinal(), toPublish.getIntExtra("filter", -1));
        ArrayList<RecordOpreation> ops = toPublish.getParcelableArrayListExtra("operations");
        RecordOpreation op = ops.get(ops.size() - 1);
        assertEquals(cutStart, op.videoTimeL);
        assertEquals(6000, op.videoTimeR);
        AudioData audio = toPublish.<AudioData>getParcelableArrayListExtra("audioList").get(0);
        assertEquals(audio.getMaxPos() - DisplayUtil.dip2px(editor, 39), audio.getEndPos());
        // what the preview plays and the upload mixes in: the track cut to its selection
        String played = toPublish.getStringArrayListExtra("playerList").get(0);
        assertEquals("audio", DeviceMedia.streams(played));
        assertEquals(audio.getEndPos() / (float) DisplayUtil.dip2px(editor, 39), DeviceMedia.duration(played), 0.1);
    }

    @Test
    public void coverAndAlbumWhileTheComposeRuns() throws Exception {
        MyuploadService.uploadBinder upload = uploadService();
        FliterAndCutActivity_exo editor = openEditor(clip1);
        cutStart(editor);
        PublishActivity publish = AppHost.start(next(editor));
        ImageView cover = publish.findViewById(R.id.cover_image);
        SeekBar seek = publish.findViewById(R.id.cover_seekBar);
        // the frame drawn between the hint and the seek bar, which sits above "save to album"
        AppHost.show("publish-cover", publish);
        assertTrue(cover.getHeight() > 0);
        assertTrue(top(cover) >= top(publish.findViewById(R.id.cover_complete)) + publish.findViewById(R.id.cover_complete).getHeight());
        assertTrue(top(seek) >= top(cover) + cover.getHeight());
        assertTrue(top(publish.findViewById(R.id.save_to_album)) >= top(seek) + seek.getHeight());
        Bitmap frame = ((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap();
        float[] bar = {frame.getWidth() * 3 / 16f, frame.getHeight() / 2f};
        cover.getImageMatrix().mapPoints(bar);
        Bitmap first = AppHost.drawn(cover);
        assertEquals(frame.getPixel(frame.getWidth() * 3 / 16, frame.getHeight() / 2),
                first.getPixel((int) bar[0] + cover.getPaddingLeft(), (int) bar[1] + cover.getPaddingTop()));
        // the cover frame picked with the seek bar, at three quarters: the picture moves with it
        drag(seek, seek.getWidth() * 3 / 4f, seek.getWidth() * 3 / 4f);
        assertEquals(75, seek.getProgress(), 5);
        assertTrue(until(() -> !AppHost.drawn(cover).sameAs(first)));
        publish.findViewById(R.id.save_to_album).performClick();
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/clip1.mp4").exists());

        publish.findViewById(R.id.cover_111).performClick();
        Intent toTopic = shadowOf(publish).getNextStartedActivity();
        assertEquals(clip1.getPath(), toTopic.getStringExtra("localMediaPath"));
        long length = toTopic.getLongExtra("previewLength", 0);
        assertEquals(6000 - ((RecordOpreation) toTopic.getParcelableExtra("RO")).videoTimeL, length);
        // the cover saved as a picture of the video's size
        Bitmap saved = BitmapFactory.decodeFile(toTopic.getStringExtra("coverPath"));
        assertEquals(160, saved.getWidth());
        assertEquals(120, saved.getHeight());
        // the compose: the selection cut out of the clip by ffmpeg
        assertTrue(until(upload::composeState));
        assertEquals("video\naudio", DeviceMedia.streams(upload.uploadUrl));
        assertEquals(length / 1000f, DeviceMedia.duration(upload.uploadUrl), 0.1);
    }

    @Test
    public void publishComposesUploadsAndShowsTheStory() throws Exception {
        Store store = AppHost.server().store;
        MyuploadService.uploadBinder upload = uploadService();
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        FriendChatActivity friends = openImporter(home);
        MediaImportActivity importer = AppHost.next(friends);
        RecyclerView grid = importer.findViewById(R.id.gallery_media);
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 2));
        row(grid, 0).findViewById(R.id.media_gallery_check).performClick();
        importer.findViewById(R.id.btn_next_step).performClick();
        deliver(importer, friends, shadowOf(friends).getNextStartedActivityForResult().intent);
        FliterAndCutActivity_exo editor = AppHost.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        cutStart(editor);
        addMusic(editor, R.id.cut_add_music);
        PublishActivity publish = AppHost.start(next(editor));
        publish.findViewById(R.id.cover_111).performClick();
        ChooseTopicTextActivity topic = AppHost.start(shadowOf(publish).getNextStartedActivity());

        ((TextView) topic.findViewById(R.id.edit_title_choose)).setText("Harbour at dawn");
        // the topic: TopicActivity as its list returns a tapped topic
        topic.findViewById(R.id.choose_topic).performClick();
        Intent toTopics = shadowOf(topic).peekNextStartedActivityForResult().intent;
        TopicActivity topics = AppHost.next(topic);
        topics.endIt("3", "Travel");
        deliver(topics, topic, toTopics);
        assertEquals("Travel", ((TextView) topic.findViewById(R.id.topic_text)).getText().toString());
        // the preview plays the edit
        topic.findViewById(R.id.image_choose).performClick();
        FliterAndCutActivity_exo_preview preview = AppHost.next(topic);
        ViewGroup surface = preview.findViewById(R.id.rlGlViewContainer);
        assertTrue(surface.getChildAt(surface.getChildCount() - 1) instanceof ExoVideoSurfaceView);
        preview.finish();

        topic.findViewById(R.id.next_step_publish).performClick();
        Store.Story[] made = new Store.Story[1];
        assertTrue(until(() -> {
            store.stories.values().forEach(s -> made[0] = s.title.equals("Harbour at dawn") && !s.cover.equals("") ? s : made[0]);
            return made[0] != null;
        }));
        Store.Story story = made[0];
        // the video composed with the music, then the cover, both uploaded to the new story
        assertEquals(1001, story.userId);
        assertEquals(3, story.categoryId);
        assertEquals(1, story.privacy);
        assertEquals(4, story.mediaLength);
        assertArrayEquals(Files.readAllBytes(new File(upload.uploadUrl).toPath()), store.media.get(story.media));
        assertEquals("audio\nvideo", DeviceMedia.streams(upload.uploadUrl));
        assertArrayEquals(Files.readAllBytes(new File(topic.getIntent().getStringExtra("coverPath")).toPath()),
                store.media.get(story.cover));
        // the news sent around the app
        Intent[] review = new Intent[1];
        assertTrue(until(() -> {
            shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().forEach(sent ->
                    review[0] = "com.zenvatec.coveer.reviewBroadcast".equals(sent.getAction()) ? sent : review[0]);
            return review[0] != null;
        }));
        assertEquals(story.id, review[0].getIntExtra("id", 0));
        assertEquals(11, review[0].getIntExtra("type", 0));
        // the owner's square feed shows it
        HomeActivity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(until(() -> AppHost.texts(again).contains("Harbour at dawn")));
    }

    /** A public story: publish uploads it once, and publish again offers to share it. */
    @Test
    public void publishingAPublicStoryAgainSharesIt() throws Exception {
        Store store = AppHost.server().store;
        uploadService();
        AppHost.startSignedIn("alice@example.com", "alice123");
        PublishActivity publish = AppHost.start(next(openEditor(clip1)));
        publish.findViewById(R.id.cover_111).performClick();
        ChooseTopicTextActivity topic = AppHost.start(shadowOf(publish).getNextStartedActivity());
        ((TextView) topic.findViewById(R.id.edit_title_choose)).setText("Pier at noon");
        topic.findViewById(R.id.next_step_publish).performClick();
        assertTrue(until(() -> store.stories.values().stream().anyMatch(s -> s.title.equals("Pier at noon") && !s.cover.equals(""))));

        // once the upload's progress has gone
        assertTrue(until(((MyApplication) topic.getApplication())::canNextUp));
        topic.findViewById(R.id.next_step_publish).performClick();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof MyShareDialog && ShadowDialog.getLatestDialog().isShowing()));
        settle();
        assertEquals(1, store.stories.values().stream().filter(s -> s.title.equals("Pier at noon")).count());
    }

    @Test
    public void musicListPlaysDownloadsAndReturnsATrack() throws Exception {
        FliterAndCutActivity_exo editor = openEditor(clip2);
        MusicLoadActivity music = openMusic(editor, R.id.cut_add_music);
        View track = row(music.findViewById(R.id.recycler_music), 0);
        // the music alone: not the seed's sound
        assertEquals(1, ((RecyclerView) music.findViewById(R.id.recycler_music)).getAdapter().getItemCount());
        assertTrue(AppHost.texts(music).containsAll(Arrays.asList("Sine song", "Bob")));
        track.findViewById(R.id.src_play).performClick();
        File file = new File(music.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "transparentVideo/music.mp3");
        File wave = new File(music.getExternalFilesDir(null), "wave/wavemusic.mp3.png");
        ImageView waveView = track.findViewById(R.id.img_wave);
        assertTrue(until(() -> wave.length() > 0 && waveView.getDrawable() != null));
        assertArrayEquals(AppHost.server().store.media.get("music.mp3"), Files.readAllBytes(file.toPath()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(wave.getPath(), size);
        assertEquals(DisplayUtil.dip2px(music, 39) * 4, size.outWidth);

        track.findViewById(R.id.button_use).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals(file.getPath(), shadowOf(music).getResultIntent().getStringExtra("url"));
        assertEquals("Sine song", shadowOf(music).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void soundListShowsTheSoundsAloneAndOneGoesOnTheTimeline() throws Exception {
        FliterAndCutActivity_exo editor = openEditor(clip2);
        MusicLoadActivity sounds = addMusic(editor, R.id.cut_add_sound);
        // the seed's sound: not the music, not the feed's videos
        assertEquals(1, ((RecyclerView) sounds.findViewById(R.id.recycler_music)).getAdapter().getItemCount());
        assertTrue(AppHost.texts(sounds).containsAll(Arrays.asList(sounds.getString(R.string.c_sound), "Bell")));
        AudioData audio = next(editor).<AudioData>getParcelableArrayListExtra("audioList").get(0);
        assertEquals("Bell", audio.getaudioName());
    }

    @Test
    public void previewPlaysALocalClip() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Coveer", Context.MODE_PRIVATE).edit().putString("localDownloadMp4", clip2.getPath()).commit();
        PreviewVideoActivity preview = AppHost.start(new Intent(app, PreviewVideoActivity.class).putExtra("url", clip2.getPath()));
        VideoView video = (VideoView) ((ViewGroup) preview.findViewById(R.id.frame_preview)).getChildAt(0);
        // the clip as MediaStore lists it
        assertEquals("content://media/external/video/media/2", shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("", app.getSharedPreferences("Coveer", Context.MODE_PRIVATE).getString("localDownloadMp4", null));
    }

    @Test
    public void backBeforeTheUploadServiceConnectsReturnsToTheEditor() throws Exception {
        uploadService();
        FliterAndCutActivity_exo editor = openEditor(clip1);
        long cut = cutStart(editor);
        // the cover screen resumed, its bind to the upload service still unanswered on the main looper
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next(editor))
                .create().start().postCreate(null).resume().get();
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // back to a new editor with the same cut, as once the service is there
        ShadowActivity.IntentForResult toEditor = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(111, toEditor.requestCode);
        assertEquals(FliterAndCutActivity_exo.class.getName(), toEditor.intent.getComponent().getClassName());
        ArrayList<RecordOpreation> ops = toEditor.intent.getParcelableArrayListExtra("operations");
        assertEquals(cut, ops.get(ops.size() - 1).videoTimeL);
    }

    @Test
    public void undoAndBackToTheEditorKeepTheEdit() throws Exception {
        uploadService();
        FliterAndCutActivity_exo editor = openEditor(clip1);
        editor.findViewById(R.id.cut_tab_filter).performClick();
        row(editor.findViewById(R.id.cut_filter_list), 1).findViewById(R.id.image_content).performClick();
        long cut = cutStart(editor);
        row(editor.findViewById(R.id.cut_filter_list), 3).findViewById(R.id.image_content).performClick();
        // undo takes back the last filter only
        editor.findViewById(R.id.cut_withdraw).performClick();
        assertEquals(GPUImageFilterTools.FilterType.GRAYSCALE, editor.currentFilterType);
        PublishActivity publish = AppHost.start(next(editor));
        // back from the cover screen: a new editor with the same edit
        publish.findViewById(R.id.cover_back).performClick();
        FliterAndCutActivity_exo again = AppHost.next(publish);
        assertEquals(GPUImageFilterTools.FilterType.GRAYSCALE, again.currentFilterType);
        ArrayList<RecordOpreation> ops = next(again).getParcelableArrayListExtra("operations");
        RecordOpreation op = ops.get(ops.size() - 1);
        assertEquals(cut, op.videoTimeL);
        assertEquals(GPUImageFilterTools.FilterType.GRAYSCALE.ordinal(), op.filterType);
    }
}
