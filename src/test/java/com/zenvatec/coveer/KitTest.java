package com.zenvatec.coveer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ksyun.media.player.KSYTextureView;
import com.ksyun.ts.shortvideo.KSVSError;
import com.ksyun.ts.shortvideo.common.model.ColumnInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.VideoInfos;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoAuth;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoRecording;
import com.ksyun.ts.shortvideo.kit.KSVSShortVideoRecordView;
import com.ksyun.ts.skin.KSVSKitDataBuild;
import com.ksyun.ts.skin.KSVSShortVideoCoverActivity;
import com.ksyun.ts.skin.KSVSShortVideoEditorActivity;
import com.ksyun.ts.skin.KSVSShortVideoLocalVideoActivity;
import com.ksyun.ts.skin.KSVSShortVideoPlayerActivity;
import com.ksyun.ts.skin.KSVSShortVideoTagActivity;
import com.ksyun.ts.skin.KSVSShortVideoUploadActivity;
import com.ksyun.ts.skin.editor.VideoRangeSeekBar;
import com.ksyun.ts.skin.KSVSShortVideoKitManager;
import com.ksyun.ts.skin.KSVSShortVideoMusicActivity;
import com.ksyun.ts.skin.KSVSShortVideoRecordingActivity;
import com.ksyun.ts.skin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ksvs.server.KsvsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The short-video kit, from the calls of the README's example. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KitTest {
    private static KsvsServer server;
    private Application app;
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        if (server == null) {
            server = KsvsServer.start(KsvsServer.settingPort());
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's player plays whatever it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        KitDevice.register();
    }

    /** The kit's last requests are answered, and their answers handled, while this test's device is set up. */
    @After
    public void settle() {
        okhttp3.Dispatcher dispatcher = com.ksyun.ts.shortvideo.common.util.KSVSServer.client().dispatcher();
        AppHost.waitFor(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The example's first call, waiting for the listener's answer: "ok" or "failed <code>". */
    private String authorize(String secret) {
        List<String> heard = new ArrayList<>();
        IKSVSShortVideoAuth.IKSVSShortVideoAuthListener listener = new IKSVSShortVideoAuth.IKSVSShortVideoAuthListener() {
            @Override
            public void onSuccess() {
                heard.add("ok");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                heard.add("failed " + errorCode);
            }
        };
        KSVSShortVideoKitManager.addAuthorizeListener(app, listener);
        KSVSShortVideoKitManager.authorize(app, "ksvs-demo-app", secret);
        assertTrue(AppHost.waitFor(() -> !heard.isEmpty()));
        KSVSShortVideoKitManager.removeAuthorizeListener(app, listener);
        return heard.get(0);
    }

    /** The app that uses the kit: one of its screens. */
    private FragmentActivity caller() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The example's start of recording, up to the recording screen. */
    private KSVSShortVideoRecordingActivity startRecording() {
        assertEquals("ok", authorize("ksvs-demo-secret"));
        FragmentActivity caller = caller();
        KSVSShortVideoKitManager.startRecording(caller, "user-1",
                new KSVSKitDataBuild().bindMinRecordTime(2000).bindMaxRecordTime(30000).build());
        return AppHost.next(caller);
    }

    /** A tap, after the kit's click throttle (500 ms) has passed. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(520);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run while the screen is on (a recording goes on). */
    private static void elapse(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    private static void returnResult(Activity to, Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IKSVSShortVideoRecording camera(Activity recording) {
        return ((KSVSShortVideoRecordView) recording.findViewById(R.id.kts_camera_layout)).getVideoRecording();
    }

    /** What ffprobe or ffmpeg says of a file (their output and log). */
    static String ffmpeg(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out = process.getInputStream().readAllBytes();
        process.waitFor();
        return new String(out);
    }

    /** The length of a file's sound, in seconds. */
    private static float seconds(File file) throws Exception {
        return Float.parseFloat(ffmpeg("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=duration",
                "-of", "csv=p=0", file.getPath()).trim());
    }

    /** "width,height" of a file's picture. */
    private static String size(String path) throws Exception {
        return ffmpeg("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", path).trim();
    }

    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void authorizeTellsTheListenerAndAWrongSecretIsRefused() {
        assertEquals("failed " + KSVSError.ERROR_UNAUTHORIZED, authorize("not-the-secret"));
        // unauthorized, the kit's calls are refused
        List<Object> answers = new ArrayList<>();
        new KSVSShortVideoKitManager(app).getUploadVideos("user-1", 1, 20, listener(answers));
        assertTrue(AppHost.waitFor(() -> !answers.isEmpty()));
        assertEquals("failed " + KSVSError.ERROR_UNAUTHORIZED, answers.get(0));
        int tokens = server.store.tokens.size();
        assertEquals("ok", authorize("ksvs-demo-secret"));
        assertEquals(tokens + 1, server.store.tokens.size());
    }

    @Test
    public void recordingRecordsClipsWithTimerFilterMusicSpeedAndVolumeAndComposes() throws Exception {
        KSVSShortVideoRecordingActivity recording = startRecording();
        View start = recording.findViewById(R.id.imgb_start_record);
        View compose = recording.findViewById(R.id.imgb_compose_video);

        // the timer: a 3 s countdown, then the first clip records for 1.5 s
        tap(recording.findViewById(R.id.imgb_record_timer_take));
        tap(start);
        assertEquals(View.VISIBLE, recording.findViewById(R.id.rl_timer).getVisibility());
        assertTrue(AppHost.waitFor(start::isActivated));
        elapse(1500);
        tap(start);
        assertFalse(start.isActivated());
        assertEquals(View.GONE, compose.getVisibility());

        // a second clip at double speed; a third, deleted (two taps)
        tap(recording.findViewById(R.id.imgb_record_timer_take));
        tap(recording.findViewById(R.id.tv_record_speed_5));
        tap(start);
        assertTrue(start.isActivated());
        elapse(1000);
        tap(start);
        assertEquals(View.VISIBLE, compose.getVisibility());
        tap(recording.findViewById(R.id.tv_record_speed_3));
        tap(start);
        elapse(1000);
        tap(start);
        tap(recording.findViewById(R.id.imgb_delete_video));
        tap(recording.findViewById(R.id.imgb_delete_video));
        assertEquals(2, camera(recording).getRecordedFilesCount());
        assertEquals("00:02", ((TextView) recording.findViewById(R.id.tv_record_time)).getText().toString());

        // the filter list comes from the kit's server
        tap(recording.findViewById(R.id.imgv_record_filter));
        assertTrue(AppHost.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
        PopupWindow filters = shadowOf(app).getLatestPopupWindow();
        RecyclerView filterList = filters.getContentView().findViewById(R.id.recv_filter_list);
        assertEquals(4, filterList.getAdapter().getItemCount());
        tap(item(filterList, 1));
        assertEquals("黑白", ((TextView) filters.getContentView().findViewById(R.id.tv_filter_name)).getText().toString());
        filters.dismiss();

        // the voice volume
        tap(recording.findViewById(R.id.imgv_record_volume));
        SeekBar voice = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.kts_noise_seekBar);
        shadowOf(voice).getOnSeekBarChangeListener().onProgressChanged(voice, 40, true);
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertEquals(0.4f, camera(recording).getVoiceVolume(), 0.001f);

        // music: the more tab lists the server's music; one is downloaded, then chosen on the
        // downloaded tab
        tap(recording.findViewById(R.id.imgv_record_music));
        Intent musicIntent = shadowOf(recording).peekNextStartedActivity();
        KSVSShortVideoMusicActivity music = AppHost.next(recording);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(music).contains(music.getString(R.string.kts_music_empty_local))));
        tap(music.findViewById(R.id.tv_more_download));
        RecyclerView online = music.findViewById(R.id.kts_music_list);
        assertTrue(AppHost.waitFor(() -> online.getAdapter().getItemCount() == 2));
        tap(item(online, 0));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(music).contains(music.getString(R.string.kts_music_downloaded))));
        tap(music.findViewById(R.id.tv_well_download));
        RecyclerView local = music.findViewById(R.id.kts_music_list);
        assertTrue(AppHost.waitFor(() -> local.getAdapter() != null && local.getAdapter().getItemCount() == 1));
        tap(item(local, 0));
        assertTrue(AppHost.texts(music).contains(music.getString(R.string.kts_music_selected)));
        tap(music.findViewById(R.id.tv_common_other));
        returnResult(recording, musicIntent, music);

        // compose: the clips (black and silent, as the stand-in camera gives them) with the music
        tap(compose);
        assertTrue(AppHost.waitFor(() -> shadowOf(recording).peekNextStartedActivity() != null));
        KSVSShortVideoEditorActivity editor = AppHost.next(recording);
        File composed = new File(editor.getIntent().getStringExtra("LOCAL_PATH"));
        assertEquals(2.0f, seconds(composed), 0.1f);
        String volume = ffmpeg("ffmpeg", "-hide_banner", "-i", composed.getPath(), "-af", "volumedetect", "-f", "null", "-");
        java.util.regex.Matcher max = java.util.regex.Pattern.compile("max_volume: (\\S+) dB").matcher(volume);
        assertTrue(volume, max.find() && Float.parseFloat(max.group(1)) > -40);
    }

    @Test
    public void importedClipsAreMergedIntoOneFile() throws Exception {
        KitDevice.addVideo("clip1.mp4", "beach.mp4");
        KitDevice.addVideo("clip2.mp4", "city.mp4");
        KSVSShortVideoRecordingActivity recording = startRecording();
        tap(recording.findViewById(R.id.imgb_local_import));
        Intent importIntent = shadowOf(recording).peekNextStartedActivity();
        KSVSShortVideoLocalVideoActivity local = AppHost.next(recording);
        RecyclerView videos = local.findViewById(R.id.recycle_gallery_media);
        assertTrue(AppHost.waitFor(() -> videos.getAdapter().getItemCount() == 2));
        assertTrue(AppHost.texts(local).contains(local.getString(R.string.kts_local_video_number_video, 2)));
        tap(item(videos, 0));
        tap(item(videos, 1));
        tap(local.findViewById(R.id.tv_common_other));
        assertTrue(AppHost.waitFor(local::isFinishing));
        returnResult(recording, importIntent, local);

        KSVSShortVideoEditorActivity editor = AppHost.next(recording);
        File merged = new File(editor.getIntent().getStringExtra("LOCAL_PATH"));
        assertEquals(4.0f, seconds(merged), 0.1f);
        assertEquals("360,640", size(merged.getPath()));
    }

    @Test
    public void editorAppliesFilterCutAndCropAndComposesForUpload() throws Exception {
        File video = KitDevice.addVideo("clip2.mp4", "city.mp4");
        KSVSShortVideoRecordingActivity recording = startRecording();
        // the editor as the recording screen opens it with a chosen video
        KSVSShortVideoEditorActivity.start(recording, video.getPath());
        KSVSShortVideoEditorActivity editor = AppHost.next(recording);
        assertTrue(AppHost.waitFor(() -> "00:02".equals(((TextView) editor.findViewById(R.id.tv_end_time)).getText().toString())));

        // a filter from the kit's server
        tap(editor.findViewById(R.id.tv_edit_filter));
        assertTrue(AppHost.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
        PopupWindow filters = shadowOf(app).getLatestPopupWindow();
        tap(item(filters.getContentView().findViewById(R.id.recv_filter_list), 2));
        assertEquals("暖色", ((TextView) editor.findViewById(R.id.tv_filter_name)).getText().toString());
        filters.dismiss();

        // the cut: the end handle dragged from 2 s to 1.5 s; then the crop, half at 1:1
        tap(editor.findViewById(R.id.tv_edit_cut));
        PopupWindow cut = shadowOf(app).getLatestPopupWindow();
        VideoRangeSeekBar range = cut.getContentView().findViewById(R.id.seekbar);
        shadowOf(Looper.getMainLooper()).idle();
        float thumb = app.getResources().getDimension(R.dimen.kts_range_thumb_width);
        float track = range.getWidth() - 2 * thumb;
        drag(range, thumb + track, thumb + track * 0.75f);
        assertEquals("00:01", ((TextView) cut.getContentView().findViewById(R.id.tv_cut_end_timer)).getText().toString());
        tap(cut.getContentView().findViewById(R.id.imgb_scale_cut));
        tap(cut.getContentView().findViewById(R.id.tv_cut_half));
        tap(cut.getContentView().findViewById(R.id.tv_cut_scale_1_1));
        cut.dismiss();

        tap(editor.findViewById(R.id.imgb_common_other));
        assertTrue(AppHost.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        KSVSShortVideoUploadActivity upload = AppHost.next(editor);
        MediaInfo composed = (MediaInfo) upload.getIntent().getSerializableExtra("UPLOAD_MEDIA_INFO");
        assertEquals(1.5f, seconds(new File(composed.getUrl())), 0.1f);
        assertEquals("360,360", size(composed.getUrl()));
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadSavesAndPublishesWithCoverAndTagsThenListsAndDeletes() throws Exception {
        File video = KitDevice.addVideo("clip1.mp4", "beach.mp4");
        KSVSShortVideoRecordingActivity recording = startRecording();
        // the upload screen as the editor opens it with the composed video
        MediaInfo composed = new MediaInfo();
        composed.setUrl(video.getPath());
        KSVSShortVideoUploadActivity.start(recording, composed);
        KSVSShortVideoUploadActivity upload = AppHost.next(recording);

        // the cover: the frame at 1.2 s
        tap(upload.findViewById(R.id.imgv_cover));
        Intent coverIntent = shadowOf(upload).peekNextStartedActivity();
        KSVSShortVideoCoverActivity cover = AppHost.next(upload);
        SeekBar frames = cover.findViewById(R.id.seek_bar_upload_cover);
        assertTrue(AppHost.waitFor(() -> frames.getMax() == 1500));
        frames.setProgress(1200);
        shadowOf(frames).getOnSeekBarChangeListener().onStopTrackingTouch(frames);
        tap(cover.findViewById(R.id.imgb_common_other));
        returnResult(upload, coverIntent, cover);

        // two of the server's tags
        tap(upload.findViewById(R.id.imgb_tag));
        Intent tagIntent = shadowOf(upload).peekNextStartedActivity();
        KSVSShortVideoTagActivity tags = AppHost.next(upload);
        RecyclerView tagList = tags.findViewById(R.id.recycle_tag);
        assertTrue(AppHost.waitFor(() -> tagList.getAdapter() != null && tagList.getAdapter().getItemCount() == 6));
        tap(item(tagList, 1));
        tap(item(tagList, 4));
        tap(tags.findViewById(R.id.btn_tag_issue));
        returnResult(upload, tagIntent, tags);
        assertTrue(AppHost.texts(upload).containsAll(java.util.Arrays.asList("Publish video", "美食", "音乐")));
        AppHost.show("kit-upload", upload);

        ((TextView) upload.findViewById(R.id.edit_name)).setText("Morning swim");
        tap(upload.findViewById(R.id.imgb_save_local));
        assertTrue(AppHost.waitFor(() -> KitDevice.videos().size() == 2 && KitDevice.videos().get(1).getAsInteger("is_pending") == 0));
        File saved = new File(KitDevice.videos().get(1).getAsString("_data"));
        assertEquals("Morning swim.mp4", saved.getName());
        assertEquals(video.length(), saved.length());

        tap(upload.findViewById(R.id.btn_issue));
        assertTrue(AppHost.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null));
        Intent back = shadowOf(upload).getNextStartedActivity();
        assertTrue(AppHost.start(back).isFinishing());
        ksvs.server.Store.Video published = published("Morning swim");
        assertEquals("user-1", published.uid);
        assertTrue(java.util.Arrays.equals(new int[]{2, 5}, published.tags));
        assertNotNull(published.cover);

        // the example's list and delete of my uploads
        KSVSShortVideoKitManager kit = new KSVSShortVideoKitManager(caller());
        List<Object> answers = new ArrayList<>();
        kit.getUploadVideos("user-1", 1, 20, listener(answers));
        assertTrue(AppHost.waitFor(() -> !answers.isEmpty()));
        VideoInfos mine = (VideoInfos) answers.get(0);
        assertEquals(1, mine.getVideos().size());
        assertEquals("Morning swim", mine.getVideos().get(0).getName());
        kit.deleteUploadVideos("user-1", mine.getVideos().get(0).getId(), listener(answers));
        assertTrue(AppHost.waitFor(() -> answers.size() == 2));
        assertEquals(Boolean.TRUE, answers.get(1));
        assertEquals(null, server.store.video(published.id));
    }

    private ksvs.server.Store.Video published(String title) {
        synchronized (server.store) {
            for (ksvs.server.Store.Video video : server.store.videos) {
                if (video.uploaded && title.equals(video.title)) {
                    return video;
                }
            }
        }
        throw new AssertionError("not published: " + title);
    }

    private static IKSVSShortVideoData.IKSVSShortVideoRequestListener listener(List<Object> answers) {
        return new IKSVSShortVideoData.IKSVSShortVideoRequestListener() {
            @Override
            public void onRequestDate(Object data) {
                answers.add(data);
            }

            @Override
            public void onRequestFailed(int code, String message) {
                answers.add("failed " + code);
            }
        };
    }

    @Test
    public void playerPlaysTheServersAddressLikesAndOpensARelatedVideo() throws Exception {
        assertEquals("ok", authorize("ksvs-demo-secret"));
        MediaInfo video = new MediaInfo();
        video.setId(101);
        ColumnInfo column = new ColumnInfo();
        column.setId(1);
        FragmentActivity caller = caller();
        KSVSShortVideoKitManager.startPlayer(caller, video, column, "user-1");
        KSVSShortVideoPlayerActivity player = AppHost.next(caller);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(player).contains("海边的清晨")));
        KSYTextureView screen = (KSYTextureView) ((ViewGroup) player.findViewById(R.id.player_view)).getChildAt(0);
        assertTrue(AppHost.waitFor(screen::isPlaying));
        // the address that the play information gave plays the video's file
        java.lang.reflect.Field address = DataSource.class.getDeclaredField("dataSource");
        address.setAccessible(true);
        String url = (String) address.get(played.get(played.size() - 1));
        assertTrue(url, url.startsWith(server.baseUrl + "/play/101?"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertEquals(new File("stubs/ksvs/server/seed/clip1.mp4").length(), in.readAllBytes().length);
        }

        int likes = server.store.video(101).likeAmount;
        tap(player.findViewById(R.id.tv_half_like));
        // the kit's server records the like, then counts it; the player shows the count it answers
        TextView likeCount = player.findViewById(R.id.tv_half_like);
        boolean counted = AppHost.waitFor(() -> server.store.video(101).likeAmount == likes + 1
                && likeCount.getText().toString().equals(String.valueOf(likes + 1)));
        assertTrue(likes + " " + server.store.video(101).likeAmount + " " + server.store.likes + " " + likeCount.getText(), counted);
        assertTrue(server.store.likes.contains("user-1|101|1"));

        // the related videos: the column's others; one opens in a player of its own
        RecyclerView related = player.findViewById(R.id.recv_related_view);
        assertTrue(AppHost.waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 1));
        assertTrue(AppHost.texts(player).contains("城市的黄昏"));
        tap(item(related, 0));
        KSVSShortVideoPlayerActivity next = AppHost.next(player);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(next).contains("城市的黄昏")));
        assertTrue(next.getIntent().getBooleanExtra("PLAYER_FLAG", false));
    }

    @Test
    public void replayAtTheEndPlaysTheStillValidAddressAtOnce() throws Exception {
        assertEquals("ok", authorize("ksvs-demo-secret"));
        MediaInfo video = new MediaInfo();
        video.setId(101);
        FragmentActivity caller = caller();
        KSVSShortVideoKitManager.startPlayer(caller, video, null, "user-1");
        KSVSShortVideoPlayerActivity player = AppHost.next(caller);
        ViewGroup view = player.findViewById(R.id.player_view);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(player).contains("海边的清晨")
                && ((KSYTextureView) view.getChildAt(0)).isPlaying()));
        View first = view.getChildAt(0);
        java.lang.reflect.Field address = DataSource.class.getDeclaredField("dataSource");
        address.setAccessible(true);
        String url = (String) address.get(played.get(played.size() - 1));

        // the video ends; replay plays the address the player was given, valid for an hour yet
        elapse(2000);
        tap(player.findViewById(R.id.tv_player_reload));
        assertTrue(AppHost.waitFor(() -> view.getChildAt(0) != first && ((KSYTextureView) view.getChildAt(0)).isPlaying()));
        assertEquals(url, address.get(played.get(played.size() - 1)));
    }

    @Test
    public void recommendFragmentListsTheColumnsVideos() throws Exception {
        assertEquals("ok", authorize("ksvs-demo-secret"));
        FragmentActivity caller = caller();
        caller.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, KSVSShortVideoKitManager.newRecommendFragment("2")).commitNow();
        RecyclerView list = caller.findViewById(R.id.kts_recommend_list);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2));
        item(list, 0);
        assertTrue(AppHost.texts(caller).containsAll(java.util.Arrays.asList("公园里的滑板", "街角的面馆")));
        tap(item(list, 1));
        Intent player = shadowOf(caller).getNextStartedActivity();
        assertEquals(103, ((MediaInfo) player.getSerializableExtra("MEDIA_INFO")).getId());
    }
}
