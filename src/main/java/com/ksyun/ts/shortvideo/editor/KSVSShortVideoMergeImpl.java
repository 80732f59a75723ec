package com.ksyun.ts.shortvideo.editor;

import android.content.Context;

import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.util.FFmpegTask;
import com.ksyun.ts.shortvideo.common.util.KSVSNotifier;
import com.ksyun.ts.shortvideo.common.util.VideoProbe;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoMerge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.ksyun.ts.shortvideo.common.util.DeviceUtil.tempVideoDir;

/**
 * Joins local videos one after another into one file with ffmpeg, each fitted into the first
 * video's frame. A single video needs no joining and is handed back as it is.
 */
public class KSVSShortVideoMergeImpl implements IKSVSShortVideoMerge {
    private static final int PROGRESS_PERCENT = 30;
    private static final int INFO_MERGED = 40002;
    private static final int ERROR_MERGE = -40001;

    private final Context mContext;
    private final KSVSNotifier mNotifier = new KSVSNotifier(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_MERGE);
    private final FFmpegTask mTask = new FFmpegTask();

    private KSVSShortVideoMergeImpl(Context context) {
        mContext = context;
    }

    public static KSVSShortVideoMergeImpl getInstance(Context context) {
        return new KSVSShortVideoMergeImpl(context);
    }

    @Override
    public void onInit() {
        mTask.cancel();
    }

    @Override
    public void setIKSVSShortVideoListener(IKSVSShortVideoListener listener) {
        mNotifier.setListener(listener);
    }

    @Override
    public void start(List<MediaInfo> mediaInfos) {
        if (mTask.isRunning()) {
            return;
        }
        if (mediaInfos == null || mediaInfos.isEmpty()) {
            mNotifier.error(ERROR_MERGE, "No video to merge");
            return;
        }
        if (mediaInfos.size() == 1) {
            mNotifier.progress(PROGRESS_PERCENT, 100);
            mNotifier.info(INFO_MERGED, mediaInfos.get(0).getUrl());
            return;
        }
        File dir = tempVideoDir(mContext);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            mNotifier.error(ERROR_MERGE, "Cannot create " + dir);
            return;
        }
        final File out = new File(dir, "merge_" + System.currentTimeMillis() + ".mp4");
        mNotifier.progress(PROGRESS_PERCENT, 0);
        mTask.run(command(mediaInfos, out), new FFmpegTask.Listener() {
            @Override
            public void onFinished(boolean success, int returnCode) {
                if (success) {
                    mNotifier.progress(PROGRESS_PERCENT, 100);
                    mNotifier.info(INFO_MERGED, out.getAbsolutePath());
                } else {
                    out.delete();
                    mNotifier.error(ERROR_MERGE, "Merge failed, ffmpeg returned " + returnCode);
                }
            }
        });
    }

    private static List<String> command(List<MediaInfo> mediaInfos, File out) {
        int width = 720;
        int height = 1280;
        VideoProbe.Info first = VideoProbe.read(mediaInfos.get(0).getUrl());
        if (first != null && first.displayWidth() > 0 && first.displayHeight() > 0) {
            width = FFmpegTask.even(first.displayWidth());
            height = FFmpegTask.even(first.displayHeight());
        }
        List<String> args = new ArrayList<>();
        args.add("-y");
        StringBuilder filter = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        for (int i = 0; i < mediaInfos.size(); i++) {
            args.add("-i");
            args.add(mediaInfos.get(i).getUrl());
            filter.append('[').append(i).append(":v]scale=").append(width).append(':').append(height)
                    .append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height)
                    .append(":(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
            concat.append("[v").append(i).append("][").append(i).append(":a]");
        }
        filter.append(concat).append("concat=n=").append(mediaInfos.size()).append(":v=1:a=1[v][a]");
        args.add("-filter_complex");
        args.add(filter.toString());
        args.add("-map");
        args.add("[v]");
        args.add("-map");
        args.add("[a]");
        args.add("-c:v");
        args.add("libx264");
        args.add("-preset");
        args.add("veryfast");
        args.add("-c:a");
        args.add("aac");
        args.add(out.getAbsolutePath());
        return args;
    }

    @Override
    public void stop() {
        mTask.cancel();
    }

    @Override
    public void onDestroy() {
        mTask.cancel();
        mNotifier.setListener(null);
        mNotifier.clear();
    }
}
