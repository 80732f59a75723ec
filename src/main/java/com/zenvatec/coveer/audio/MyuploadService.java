/*
 * Bound Android service that builds one video file from recorded or picked clips with FFmpeg and a
 * GPU filter pass, then uploads it with Retrofit. A client binds, calls startCompose to launch an
 * asynchronous chain (optional music mix, per-clip scale and pad, concat, trim with audio mix,
 * filter), and later calls startUpload. The two sides meet in the shared listener. Whichever comes
 * second, compose completion or startUpload, triggers uploadVideo, decided by the composeSuccess
 * and waitUpload flags. While it waits, a Handler ticks a progress counter toward 50. When the
 * video upload returns a new story id, the picture map is uploaded and a broadcast announces the
 * result.
 */
package com.zenvatec.coveer.audio;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Signal;
import com.zenvatec.coveer.FileRequestBody;
import com.zenvatec.coveer.RetrofitCallback;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.cut.RecordOpreation;
import com.zenvatec.coveer.fliterandcut.ExtractDecodeEditEncodeMuxTest;
import com.zenvatec.coveer.fliterandcut.GPUImageFilterTools;
import com.zenvatec.coveer.fliterandcut.VideoData;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.video.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyuploadService extends Service implements Handler.Callback {

    private final String TAG = "MyIntentService";
    /**
     * Set when a compose chain starts and checked by both startCompose overloads, so a second call
     * is ignored while a chain runs; cleared by the listener callbacks and by cancelCompose.
     */
    private boolean isComposing = false;
    private boolean shouldUpload = false;
    /**
     * Becomes true only in listener.onSuccess; startUpload reads it to choose between uploading at
     * once and waiting for the chain to finish.
     */
    private boolean composeSuccess = false;
    /**
     * Set by startUpload when composing has not finished yet, so listener.onSuccess starts the
     * upload itself; cleared after the upload is enqueued and on cancel.
     */
    private boolean waitUpload = false;
    /**
     * Read in the filter job's end callback, so a filter pass that finishes after cancelCompose
     * reports onCanceled instead of success.
     */
    private boolean isCanceled;
    private ComposeTask composeTask;

    public MyuploadService() {
        LogUtils.i(TAG, "构造函数");
    }

    /**
     * Progress value shown while an upload waits for composing: it starts at 1, handleMessage
     * raises it by one per tick and stops at 50, and nothing in this class resets it, so a later
     * wait resumes from the last value.
     */
    public int lastPs = 1;

    /**
     * Created with the service as its callback on the thread that constructs the service, which
     * for an Android service is the main thread; message 1071 is the only one it acts on.
     */
    private Handler handler=new Handler(this);
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(TAG, "onCreate");
    }

    /**
     * These fields keep the startUpload arguments so uploadVideo can still use them when it runs
     * later from listener.onSuccess, after startUpload has returned.
     */
    private Map<String, RequestBody> filrMap;
    private int mStoryId;
    private SharedPreferences mLogin;
    private String mCoverPath;
    private Map<String, RequestBody> picMap;
    private DataAnalysis aMediaUrl;
    private long mPreviewLength;
    private RetrofitCallback<ResponseBody> rrcallback;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, " IntentService -> onDestroy, Thread: " + Thread.currentThread().getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * A failure while releasing is printed and swallowed so the metadata values already read can
     * still be used.
     */
    private void releaseRetriever(MediaMetadataRetriever media) {
        try {
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single listener handed to every compose step and the join point between composing and
     * uploading. onFailed and onPause only clear isComposing, so composeSuccess stays false and a
     * waiting upload keeps its progress ticks running.
     */
    private UploadListener listener = new UploadListener() {
        @Override
        public void onSuccess() {
            LogUtils.e(TAG, "composeSuccess--->TRUE");
            isComposing = false;
            composeSuccess = true;
            // startUpload came first, so upload now; uploadVideo reads uploadUrl, which every
            // success path sets before calling onSuccess.
            if (waitUpload)
            {
                LogUtils.i(TAG, "onSuccess---->waitUpload");
                mBinder.uploadVideo();
            }
        }

        @Override
        public void onFailed() {
            isComposing = false;
        }

        @Override
        public void onPause() {
            isComposing = false;
        }

        @Override
        public void onCanceled() {
            // Clearing waitUpload here means a cancelled chain never starts an upload, even if
            // startUpload was already called.
            isComposing = false;
            composeSuccess = false;
            waitUpload = false;
            LogUtils.e(TAG, "composeSuccess--->ONCANCEL" + composeSuccess);
        }

        @Override
        public void onProgress(int progress) {
        }
    };

    ComposeListener composeListener;

    @Override
    public boolean handleMessage(Message message) {
        LogUtils.e("handleMessage", "arg1" + message.what);
        if (message.what == 1071)
        {
            if (lastPs < 50)
            {

                composeListener.onProgress(++lastPs);
                handler.sendEmptyMessageDelayed(1071, 500);
            }
            else
            {
                handler.removeMessages(1071);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; the default one does
        // nothing.
        return false;
    }


    /**
     * Binder returned by onBind; it holds per-run compose state (lastOps, savePath, needwh, audio
     * flags, uploadUrl) and exposes the compose, cancel and upload calls.
     */
    public class uploadBinder extends Binder {
        RecordOpreation lastOps;


        /**
         * Path of the file to upload, written by the last compose step or by the no-work paths;
         * startUpload may fill it from aMediaUrl when it is empty.
         */
        public String uploadUrl="";

        public void startCompose(RecordOpreation ops, ArrayList<AudioData> audioDatas, ArrayList<String> mAudios) {
            // Chooses the cheapest path: several clips go through scale, merge, cut and filter; a
            // single untrimmed clip without music only gets a size fix and/or filter; any other
            // single clip is cut first. The target size comes from ops.mVideowidth and
            // ops.mVideoheight as strings.
            LogUtils.i(TAG, " onHandleIntent, Thread: " + Thread.currentThread().getName());
            if (!isComposing) {
                isComposing = true;
                composeSuccess = false;
                lastOps = ops;
                isCanceled = false;
                // Resetting hasAudio and opera keeps a deferred cut or a mixed track from an
                // earlier run from leaking into this one.
                hasAudio = false;
                opera = "";
                List<VideoData> datas=lastOps.getVideoData();
                choseSavePath();
                // mixMP3 only starts an asynchronous FFmpeg run, so the video branches below
                // proceed at the same time; startCut later waits for the mix through
                // isAudioComposing.
                if (audioDatas!=null&&audioDatas.size()>0){
                    LogUtils.e("tagprintMp3","size"+audioDatas.size());
                    mixMP3(audioDatas, mAudios);
                }
                // More than one clip: each needs trimming to its own left and right progress, so
                // the concat path is taken.
                if (datas.size() > 1) {
                    LogUtils.e("tagysh","Video2");
                    optionVideo(ops);

                } else if (ops.videoTimeL == 0 && ops.videoTimeR == getDuration(datas.get(0).path)
                        && datas.size() == 1 && datas.get(0).getLeftProgress()== 0 && datas.get(0).getRightProgress()  == getDuration(datas.get(0).path)&&(audioDatas==null || audioDatas.size() == 0)) {

                    //视频长度相等，需要进行宽高分析
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // Reached only when one clip covers its full duration, videoTimeL is 0,
                    // videoTimeR equals the duration and no music is given, so no cut is needed
                    // and only size and filter matter.
                    media.setDataSource(datas.get(0).path);
                    String videowh = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String videoww = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String videorotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    releaseRetriever(media);
                    LogUtils.e("tag", "video1notneet cut videowh" + videowh);
                    // Raw metadata width and height are compared as strings without applying
                    // rotation, so a clip stored as 1920 by 1080 with rotation 90 does not match a
                    // 1080 by 1920 target and is sent to videowh.
                    if (ops.mVideowidth.equals(videoww) && ops.mVideoheight.equals(videowh)) {
                        //宽高相等，只需分析滤镜
                        if (ops.filterType != GPUImageFilterTools.FilterType.NOFILTER.ordinal()) {
                            compose(datas.get(0).path, listener, GPUImageFilterTools.FilterType.values()[ops.filterType]);
                        } else {
                            //无需进行操作
                            uploadUrl = datas.get(0).path;
                            LogUtils.e("tag", "videowhelsesdfsa"+uploadUrl);
                            listener.onSuccess();
                        }
                    } else {
                        LogUtils.e("tag", "videowh");
                        // The "compose" tag makes videowh's callback run the filter step on the
                        // resized file.
                        videowh(ops,"compose",videoww,videowh,Integer.parseInt(videorotation),ops.getVideoData().get(0).path);
                    }
                } else {
                    // A single clip that is trimmed or has music to mix; its size is checked, then
                    // it goes to startCut, directly or after videowh.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(datas.get(0).path);
                    String videowh = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String videoww = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String videorotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    LogUtils.e("tag", "videowh" + videowh);
                    LogUtils.e("tagvideo1", "videowh" + videowh);
                    releaseRetriever(media);
                    // Metadata width and height match the target, so the clip needs only the cut,
                    // which also mixes in music when hasAudio is set.
                    if (ops.mVideowidth.equals(videoww) && ops.mVideoheight.equals(videowh)) {
                        //宽高相等，只需分析是否有剪切操作
                        startCut(ops.getVideoData().get(0).path, ops);
                    } else {
                        LogUtils.e("tag", "videowh");
                        // The "startCut" tag makes videowh's callback cut the resized file.
                        videowh(ops,"startCut",videoww,videowh,Integer.parseInt(videorotation),ops.getVideoData().get(0).path);
                    }

                }
            }
        }

        //使用本地视频的方法
        public void startCompose(String uri, GPUImageFilterTools.FilterType filterType) {
            // For a local file: no size check, trim or music mix, only the optional filter; unlike
            // the other overload it leaves hasAudio and opera as they were.
            if (!isComposing) {
                isComposing = true;
                composeSuccess = false;
                isCanceled = false;
                choseSavePath();
                if (filterType != GPUImageFilterTools.FilterType.NOFILTER) {
                    compose(uri, listener, filterType);
                } else {
                    uploadUrl = uri;
                    LogUtils.e("tag", "videowhelsesdfsa" + uploadUrl);
                    listener.onSuccess();
                }
            }
        }

        /**
         * Output directory ending in "/", set by choseSavePath; videowh, mergeVideo and startCut
         * append their output file names to it.
         */
        private String savePath;

        /**
         * Reads size and rotation of the next queued clip and hands it to videowh with the same
         * tag, which keeps the mergeVideos queue going one clip at a time.
         */
        private void videoReady(String path, RecordOpreation lastOp, String type) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            String videowh = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoww = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videorotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            LogUtils.e("tag", "videowh" + videowh);
            releaseRetriever(media);
            videowh(lastOp,type,videoww,videowh,Integer.parseInt(videorotation),path);
        }
        //选择最保存视频位置
        private void choseSavePath() {
            // On Android 10 and later the app-specific external files directory is used; on older
            // versions the shared external storage root. The folder is created if missing.
            String saveFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveFolder = getExternalFilesDir(null) + "/EpMedia/";
            } else {
                saveFolder = Environment.getExternalStorageDirectory() + "/EpMedia/";
            }
            savePath = saveFolder;
            File dir = new File(saveFolder);
            if (!dir.exists()) {
                dir.mkdirs();
            }

        }

        /**
         * Returns the duration in milliseconds parsed from the metadata; Integer.parseInt throws
         * NumberFormatException if the retriever has no duration value.
         */
        public int getDuration(String path) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            releaseRetriever(media);
            return Integer.parseInt(duration);
        }


        //应该也可以用于更换分辨率
        private void videowh(RecordOpreation lastOp, String type, String videoww, String videowh, int videorota,String videopath) {
            // Fits the clip into the target size while keeping its aspect ratio, pads the rest
            // with black, then continues the chain named by type ("compose", "startCut" or
            // "mergeVideos").
            LogUtils.e("tag————whpath", videopath);
            // Output is a new file in savePath named out plus the current milliseconds plus
            // "wh.mp4", so runs do not overwrite each other.
            String savefil = savePath + "out" + System.currentTimeMillis() +"wh"+ ".mp4";
            float w, h;
            // Metadata width and height are stored before rotation, so for 90 or 270 degrees they
            // are swapped to get the displayed size.
            if (videorota == 270 || videorota == 90) {
                h = Float.parseFloat(videoww);
                w = Float.parseFloat(videowh);
            } else {
                w = Float.parseFloat(videoww);
                h = Float.parseFloat(videowh);
            }
            // The smaller of the two ratios is used so the scaled clip fits inside the target.
            // Example: 1920 by 1080 with rotation 0 into 720 by 1280 gives b1 0.375 and b2 about
            // 1.185, so the clip scales to 720 by 405.
            float b1 = (Float.parseFloat(lastOp.mVideowidth)) / w;
            float b2 = (Float.parseFloat(lastOp.mVideoheight)) / h;
            float ws, hs;
            if (b1 < b2) {
                ws = w * b1;
                hs = h * b1;
            } else {
                ws = w * b2;
                hs = h * b2;
            }

            // Continuing the example, the pad offsets are x = (720 - 720) / 2 = 0 and y = (1280 -
            // 405) / 2 = 437, which centres the clip vertically; the output is encoded at a 5M
            // video bitrate.
            final String command = String.format("-y -i \"%s\" -vf scale=%d:%d," +
                            "pad=%d:%d:%d:%d:black -vb 5M %s",
                    videopath, (int) ws, (int) hs, Integer.parseInt(lastOp.mVideowidth),
                    Integer.parseInt(lastOp.mVideoheight), (int) ((Float.parseFloat(lastOp.mVideowidth) -ws)/2)
                    , (int) ((Float.parseFloat(lastOp.mVideoheight) -hs)/2), savefil);
            LogUtils.e("tag", command);
            LogUtils.e("tag————whpath",command);
            Config.ignoreSignal(Signal.SIGXCPU);
            // FFmpeg.executeAsync runs in the background and calls apply when done; the type
            // string picks the next step.
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        LogUtils.i(Config.TAG, "Command execution completed successfully.");
                        LogUtils.e("tag————removepath", type);
                        if(type.equals("compose")){
                            compose(savefil, listener, GPUImageFilterTools.FilterType.values()[lastOp.filterType]);
                        }else if (type.equals("startCut")){
                            startCut(savefil, lastOp);
                        }else if (type.equals("mergeVideos")){
                            // The resized file replaces the original path in the clip list so
                            // mergeVideo reads it, and the finished path leaves the queue.
                            needwh.remove(videopath);
                            List<VideoData> datas=lastOp.getVideoData();
                            for (int i=0;i<datas.size();i++){
                                if (datas.get(i).path.equals(videopath)){
                                    datas.get(i).path=savefil;
                                }
                            }
                            LogUtils.e("tag————removepath", videopath);
                            // Empty queue means every clip now has the target size; otherwise the
                            // new head of the queue is resized next.
                            if (needwh.size()==0){
                                mergeVideo(lastOp);
                            }else {
                                videoReady(needwh.get(0),lastOp,"mergeVideos");
                            }
                        }

                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        // On cancel only a log line is written; the flags stay as cancelCompose
                        // set them.
                        LogUtils.i(Config.TAG, "Command execution cancelled by user.");
                    } else {
                        LogUtils.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
                        Config.printLastCommandOutput(Log.DEBUG);
                        listener.onFailed();
                    }
                }
            });
        }
        /**
         * Paths of clips whose size differs from the target; the first entry is the one being
         * resized.
         */
        private List<String> needwh;
        /**
         * Collects the mismatched clips but starts videowh only for the first; the others are
         * handled in turn from videowh's callback through videoReady.
         */
        private void optionVideo(RecordOpreation lastOp) {
            needwh=new ArrayList<>();
            for (int i=0;i<lastOp.getVideoData().size();i++){
                VideoData videoData=lastOp.getVideoData().get(i);
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoData.path);
                String videowh = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String videoww = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videorotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                LogUtils.e("tag", "videowh" + videowh);
                releaseRetriever(media);
                if (lastOp.mVideoheight.equals(videowh) && lastOp.mVideowidth.equals(videoww))
                {
                    //宽高相等，啥也不处理
                }
                else
                {
                    if (needwh.size()==0){
                        needwh.add(videoData.path);
                        videowh(lastOp,"mergeVideos",videoww,videowh,Integer.parseInt(videorotation),videoData.path);
                    }else
                    {
                        needwh.add(videoData.path);
                    }
                }
            }
            // Nothing needed resizing, so merging starts at once; otherwise videowh's callback
            // starts the merge after the last clip.
            if (needwh.size()==0){
                mergeVideo(lastOp);
            }

        }


        /**
         * Concatenates all clips into one file with FFmpeg, trimming each to its own range, then
         * hands the result to startCut for the overall trim.
         */
        private void mergeVideo(RecordOpreation lastOp) {

                // The empty file is created up front; the -y flag lets FFmpeg overwrite it.
                String savefiles = savePath + "out" + System.currentTimeMillis() + "_2.mp4";
                File newFile = new File(savefiles);
                if (!newFile.exists()) {
                    try {
                        newFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                List<VideoData> datas=lastOp.getVideoData();

                StringBuilder command = new StringBuilder();
                command.append("-y");
                for (int i = 0; i < datas.size(); i++) {
                    // Each input is trimmed before decoding: left progress 1500 and right 4500
                    // give "-ss 1.5 -t 3.0" for that clip.
                    command.append(" -ss ").append(datas.get(i).getLeftProgress() / 1000f)
                            .append(" -t ").append((datas.get(i).getRightProgress() -
                            datas.get(i).getLeftProgress()) / 1000f).append(" -accurate_seek ")
                            .append("-i \"")
                            .append(datas.get(i).path).append("\"");
                }
                command.append(" -filter_complex ");
                for (int i = 0; i < datas.size(); i++) {
                    // Each video stream gets reset timestamps, is scaled to the size in lastOps
                    // (startCompose stores the same ops there) and is set to 24 fps yuv420p, so
                    // concat gets uniform inputs.
                    command.append("[").append(i).append(":v]setpts=PTS-STARTPTS,scale=").append(lastOps.mVideowidth).append("*").append
                            (lastOps.mVideoheight).append(",fps=24,format=yuv420p[video").append(i).append("];");
                }
                for (int i = 0; i < datas.size(); i++) {
                    command.append("[video").append(i).append("]");
                }
                // With two clips this part reads "[video0][video1]concat=n=2:v=1:a=0[outv];".
                command.append("concat=n=").append(datas.size()).append(":v=1:a=0[outv]").append(";");

                // Audio is concatenated from [i:a] of every input, so each clip must carry an
                // audio stream for the filter graph to work.
                for (int i = 0; i < datas.size(); i++) {
                    command.append("[").append(i).append(":a]");
                }
                command.append("concat=n=").append(datas.size()).append(":v=0:a=1[outa] ")
                        .append("-map ")
                        .append("[outv] ")
                        .append("-map ")
                        .append("[outa] ")
                        .append("-vsync 0 -vb 5M ")
                        .append(savefiles);
                LogUtils.e("tag", command.toString());
                Config.ignoreSignal(Signal.SIGXCPU);
                FFmpeg.executeAsync(command.toString(), new ExecuteCallback() {
                    @Override
                    public void apply(final long executionId, final int returnCode) {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            LogUtils.i(Config.TAG, "Command execution completed successfully.");
                            // The merged file is then trimmed again to videoTimeL to videoTimeR in
                            // startCut, which also mixes music when present.
                            startCut(savefiles, lastOp);
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            LogUtils.i(Config.TAG, "Command execution cancelled by user.");
                        } else {
                            LogUtils.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
                            Config.printLastCommandOutput(Log.DEBUG);
                            listener.onFailed();
                        }
                    }
                });

        }

        /**
         * Creates and returns the directory for mixed music tracks, under the same base folder as
         * savePath plus "audio/".
         */
        private String getSavePath() {
            String audioPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                audioPath = getExternalFilesDir(null) + "/EpMedia/audio/";
            } else {
                audioPath = Environment.getExternalStorageDirectory() + "/EpMedia/audio/";
            }
            File dir = new File(audioPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return audioPath;
        }

        /**
         * Path of the mixed music track, read by startCut when hasAudio is set.
         */
        public String AuioOut;
        /**
         * Mixes all music files in mAudios into one stereo track with FFmpeg, in the background.
         */
        private void mixMP3(List<AudioData> audioDatas, ArrayList<String> mAudios) {
            hasAudio = true;
            // Set before the async run starts so a startCut reached meanwhile defers itself
            // instead of mixing a track that is not written yet.
            isAudioComposing = true;
            StringBuilder mStringBuilder = new StringBuilder();
            mStringBuilder.append("-y ");

            for (int i = 0; i < mAudios.size(); i++) {

                mStringBuilder.append(String.format("-i \"%s\" ",
                         mAudios.get(i)
                ));
            }

            mStringBuilder.append("-filter_complex ");
            for (int i = 0; i < mAudios.size(); i++) {
                // Every input is converted to float planar, 44100 Hz stereo at volume 1.0 so amix
                // receives matching streams.
                mStringBuilder.append("[" + i + ":a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo," +
                        "volume=" + 1.0 + "[a" + i + "];");
            }
            for (int i = 0; i < mAudios.size(); i++) {
                mStringBuilder.append("[a" + i + "]");
            }
            // Example with two files: "[a0][a1]amix=inputs=2[aout]", mapped to a two-channel
            // output.
            mStringBuilder.append("amix=inputs=" + mAudios.size() + "[aout]");
            String outPut = getSavePath() + "out" + System.currentTimeMillis() + ".mp4";
            mStringBuilder.append(String.format(" -map [aout] -ac 2 %s", outPut));
            LogUtils.e("tagmob",mStringBuilder.toString());
            // Stored before execution, so the path is known even while FFmpeg is still writing it.
            AuioOut=outPut;
            Config.ignoreSignal(Signal.SIGXCPU);
            FFmpeg.executeAsync(mStringBuilder.toString(), new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        isAudioComposing= false;
                        // Resumes the cut that startCut deferred while the mix was running, using
                        // the path it saved.
                        if (opera.equals("startCut")){
                            startCut(operaPath,lastOps);
                        }
                        LogUtils.i(Config.TAG, "Command execution completed successfully.");
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        isAudioComposing= false;
                        LogUtils.i(Config.TAG, "Command execution cancelled by user.");
                    } else {
                        isAudioComposing= false;
                        LogUtils.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
                        // A failed mix is reported only when a cut is waiting on it.
                        if (opera.equals("startCut")){
                            listener.onFailed();
                        }
                    }
                }
            });

        }

        public boolean hasAudio = false;
       public boolean isAudioComposing = false;
       String opera="";
        String operaPath="";
        /**
         * Trims the video to videoTimeL through videoTimeR and, when music was mixed, blends it
         * with the clip's own audio; the result goes to the filter step.
         */
        private void startCut(String outPut, RecordOpreation lastOp) {
            // Music mix still running: the cut is recorded in opera and operaPath and restarted by
            // mixMP3's callback.
            if (isAudioComposing){
                opera="startCut";
                operaPath=outPut;
                return;
            }

            String savefil = savePath + "out" + System.currentTimeMillis() + ".mp4";
            File newFile = new File(savefil);
            if (!newFile.exists()) {
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String command;
            // A null or empty input path starts no command and calls no listener method.
            if (outPut != null && !"".equals(outPut)) {
                if (!hasAudio){
                    // Without music the streams are copied, so the cut needs no re-encode.
                    LogUtils.e("tagtimemill",FileUtils.getTimeMill(lastOp.videoTimeL)+"---"+FileUtils.getTimeMill(lastOp.videoTimeR-lastOp.videoTimeL));
                     command = String.format("-y -ss %s -t %s -i \"%s\" -vcodec copy -acodec copy %s",
                            FileUtils.getTimeMill(lastOp.videoTimeL), FileUtils.getTimeMill(lastOp.videoTimeR - lastOp.videoTimeL), outPut, savefil);
                }else {
                    // With music, the clip audio at volume 0.7 and the music at 1.0 are mixed;
                    // duration=first ends the mix with the clip audio, and the video stream is
                    // copied unchanged.
                    command= String.format("-y -ss %s -t %s -i \"%s\" -i %s -filter_complex [0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=0.7[a0];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=1.0[a1];[a0][a1]amix=inputs=2:duration=first[aout] -map [aout] -ac 2 -c:v copy -map 0:v:0 %s",
                            FileUtils.getTimeMill(lastOp.videoTimeL), FileUtils.getTimeMill(lastOp.videoTimeR - lastOp.videoTimeL), outPut,AuioOut,savefil);
                }
                LogUtils.e("tagffmegpstartCut",command);
                Config.ignoreSignal(Signal.SIGXCPU);
                FFmpeg.executeAsync(command,new ExecuteCallback() {
                    @Override
                    public void apply(final long executionId, final int returnCode) {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            LogUtils.i(Config.TAG, "Command execution completed successfully.");
                            // The filter step follows; NOFILTER just makes the cut file the upload
                            // path.
                            compose(savefil, listener, GPUImageFilterTools.FilterType.values()[lastOp.filterType]);
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            LogUtils.i(Config.TAG, "Command execution cancelled by user.");

                        } else {
                            LogUtils.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
                            Config.printLastCommandOutput(Log.DEBUG);
                            listener.onFailed();

                        }
                    }
                });
            }

        }

        /**
         * Current filter job, kept so cancelCompose can tell it to stop.
         */
        private ExtractDecodeEditEncodeMuxTest test;

        /**
         * Filter step, last in every chain. NOFILTER returns the input path directly. Otherwise a
         * new ExtractDecodeEditEncodeMuxTest is made per call and kept in test so cancelCompose
         * can stop it. Any Throwable is printed and reported to the listener as a failure.
         */
        public void compose(String localpath, UploadListener listener, GPUImageFilterTools.FilterType filterType) {
            try {
                // A fresh job per call replaces any earlier one in test.
                test=null;
                test = new ExtractDecodeEditEncodeMuxTest(MyuploadService.this);

                File fileNow = new File(localpath);
                GPUImageFilterTools.FilterList list = GPUImageFilterTools.getList(MyuploadService.this);
                LogUtils.e(TAG, filterType.name() + "====>" + list.filters.get(0).name());
                if (filterType == GPUImageFilterTools.FilterType.NOFILTER) {
                    LogUtils.e(TAG, localpath);
                    uploadUrl=localpath;
                    listener.onSuccess();
                    LogUtils.e(TAG, localpath + "---" + fileNow.getAbsolutePath());
                } else {
                    LogUtils.e(TAG, localpath + "---" + fileNow.getAbsolutePath());
                    test.setSource(fileNow.getAbsolutePath());
                    test.setFilterType(filterType);
                    test.testExtractDecodeEditEncodeMuxAudioVideo(new ExtractDecodeEditEncodeMuxTest.endfinishListener() {
                        @Override
                        public void end(String savePath) {
                            LogUtils.e(TAG, savePath + "sdfsa====>" + savePath);
                            // isCanceled set by cancelCompose during the filter run turns this
                            // result into onCanceled and empties uploadUrl.
                            if (!isCanceled) {
                                uploadUrl = savePath;
                                listener.onSuccess();
                            } else {
                                uploadUrl="";
                                listener.onCanceled();
                            }
                        }
                    });
                }

            } catch (Throwable e) {
                e.printStackTrace();
                listener.onFailed();
            }
        }

        /**
         * Lets clients see whether the last chain finished successfully.
         */
        public boolean composeState() {
            return composeSuccess;
        }

        /**
         * Stops the chain: flags are reset, FFmpeg.cancel stops its running execution, the filter
         * job is marked cancelled, and clearing the handler stops the progress ticks.
         */
        public void cancelCompose() {
            isCanceled = true;
            isComposing = false;
            composeSuccess = false;
            waitUpload = false;
            FFmpeg.cancel();
            if (test != null) {
                test.setCancel(true);
            }
            if (handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Saves all upload arguments in the service, then uploads now if composing already
         * succeeded or waits for listener.onSuccess while showing progress.
         */
        public void startUpload(Map<String,
                RequestBody> filrMap, int storyId, SharedPreferences login,
                                String mCoverPath, Map<String, RequestBody> picMap,
                                DataAnalysis aMediaUrl, boolean isCancel, long mPreviewLength,
                                RetrofitCallback<ResponseBody> rrcallback, ComposeListener composeListener) {

            MyuploadService.this.mPreviewLength = mPreviewLength;
            MyuploadService.this.rrcallback = rrcallback;
            MyuploadService.this.filrMap = filrMap;
            MyuploadService.this.mStoryId = storyId;
            MyuploadService.this.mLogin = login;
            MyuploadService.this.mCoverPath = mCoverPath;
            MyuploadService.this.picMap = picMap;
            MyuploadService.this.aMediaUrl = aMediaUrl;
            MyuploadService.this.composeListener = composeListener;
            // When isCancel is set and no composed file exists, the URL already held in aMediaUrl
            // is used as the upload path.
            if (isCancel) {
                LogUtils.i(TAG, "startUpload-sdfsa--->waitUpload"+uploadUrl);
                if (uploadUrl == null || uploadUrl.equals("")) {
                    uploadUrl = aMediaUrl.getMediaExtUrl();
                    LogUtils.i(TAG, "startUpload-sdfsa--->waitUpload"+uploadUrl);
                }
            }
            if (composeSuccess) {
                uploadVideo();
            } else {
                LogUtils.i(TAG, "startUpload---->waitUpload");
                // Pending messages are cleared first so only one tick chain runs; the current
                // lastPs is reported at once and again every 500 ms.
                waitUpload = true;
                if (handler!=null){
                    handler.removeCallbacksAndMessages(null);
                }
                composeListener.onProgress(lastPs);
                handler.sendEmptyMessageDelayed(1071,500);
            }
        }

        public boolean isDownLoading() {
            return false;
        }

        public int getProgress() {
            return 0;
        }


        /**
         * Builds the multipart request from uploadUrl and sends it; on a new story it chains
         * uploadpic. Callers must have run startUpload first, since composeListener, filrMap and
         * the other fields come from it.
         */
        public void uploadVideo() {
            if (handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
            composeListener.onSuccess();
            LogUtils.i(TAG, "startUpload " + uploadUrl);
            File file = new File(uploadUrl);
            long sizes = file.length();
            // Length in whole seconds by integer division: mPreviewLength 15500 gives 15.
            int time = (int) (mPreviewLength / 1000);
            LogUtils.e("tag", sizes + "    sdfsa   " + time + "--->" + uploadUrl);
            RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            ((MyApplication) getApplication()).setCover(BitmapFactory.decodeFile(mCoverPath));
            FileRequestBody fileRequestBody = new FileRequestBody(videoBody, rrcallback);
            // For "/x/EpMedia/out123.mp4" the name is "out123.mp4" and the type is ".mp4"; the
            // name needs a dot for the second substring.
            String fileName = uploadUrl.substring(uploadUrl.lastIndexOf("/") + 1);
            String typeName = fileName.substring(fileName.lastIndexOf("."));
            LogUtils.e("tag", uploadUrl + "==" + fileName + "]]" + typeName);
            // The embedded quotes make the part key carry a file name of "video" plus the
            // extension, such as video.mp4, next to the part name "cover".
            filrMap.put("cover\";filename=\"video" + typeName, fileRequestBody);
            filrMap.put("MediaLength", RequestBody.create(null, time + ""));
            filrMap.put("MediaFileSize", RequestBody.create(null, sizes + ""));
            // aMediaUrl is updated with the same length, size and local path so the broadcast
            // after uploadpic carries them.
            aMediaUrl.setMediaLength(String.valueOf(mPreviewLength / 1000));
            aMediaUrl.setMediaFileSize(String.valueOf(sizes));
            aMediaUrl.setMediaExtUrl(uploadUrl);

            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            String saveString = response.body().string();
                            LogUtils.e("chooseTopicActivity", saveString + "success");
                            // Only a new story (mStoryId 0) has its id parsed and continues to the
                            // picture upload; for an existing id nothing follows the video upload.
                            if (mStoryId == 0) {
                                JSONObject jsonObject = new JSONObject(saveString);
                                JSONObject jsonStory = jsonObject.optJSONObject("story");
                                if (jsonStory != null) {
                                    String stId = jsonStory.optString("StoryId");
                                    LogUtils.e("chooseTopicActivity", stId + "ss");
                                    if (stId != null && !stId.equals("")) {
                                        mStoryId = Integer.parseInt(stId);
                                        aMediaUrl.setMediaUrl(jsonStory.optString("MediaUrl"));
                                        aMediaUrl.setStoryId(String.valueOf(mStoryId));
                                    }
                                    // The id is stored in the login preferences under
                                    // "newestUploadstoryId" before the picture upload starts.
                                    mLogin.edit().putInt("newestUploadstoryId", mStoryId).apply();
                                    uploadpic();
                                }
                            }
                        } else {
                            LogUtils.e("uploadVideotagfil；s", response.errorBody().string());
                            ((MyApplication) getApplication()).failureStatu(call, this);
                        }

                    } catch (JSONException e2) {
                        LogUtils.e("uploadVideotagfil；s", "√JSONException");
                        ((MyApplication) getApplication()).failureStatu(call, this);
                        e2.printStackTrace();
                    } catch (IOException e1) {
                        LogUtils.e("uploadVideotagfil；s", "IoException");
                        ((MyApplication) getApplication()).failureStatu(call, this);
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                    LogUtils.e("chooseTopicActivity", "fail" + t.getMessage() + t.toString());
                    LogUtils.e("failureStatu", "startUpload");
                    ((MyApplication) getApplication()).failureStatu(call, this);

                }

            };

            RetrofitUtils.uploadStory(filrMap, callback);
            // Cleared after enqueueing so a later onSuccess does not start a second upload.
            waitUpload=false;
        }

        //删除
        public void deleteAudioTempFile() {
            // Deletes the files directly inside the EpMedia temp folder, or the path itself when
            // it is a plain file.
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = getExternalFilesDir(null) + "/EpMedia/temp/";
            } else {
                path = Environment.getExternalStorageDirectory() + "/EpMedia/temp/";
            }
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            } else if (file.exists()) {
                file.delete();
            }
        }

        /**
         * Uploads the picture map tagged with the story id from the video response, then
         * broadcasts the published story; without a picture map nothing is sent.
         */
        public void uploadpic() {
            if (picMap != null) {
                picMap.put("StoryId", RequestBody.create(null, String.valueOf(mStoryId)));
                RetrofitUtils.uploadStory(picMap, new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LogUtils.e("chooseTopicActivitypic", "uploadStory");
                        ((MyApplication) getApplication()).showdialog("100%", 100);
                        if (response.isSuccessful()) {
                            try {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    String saveString = body.string();
                                    LogUtils.e("chooseTopicActivitypic", saveString);
                                    JSONObject jsonObject = new JSONObject(saveString);
                                    JSONObject jsonStory = jsonObject.optJSONObject("story");
                                    if (jsonStory != null) {
                                        aMediaUrl.setCoverMidThumbUrl(jsonStory.optString("CoverMidThumbUrl"));
                                    }
                                    if (((MyApplication) getApplication()).getStoryPrivate()) {
                                        ((MyApplication) getApplication()).setStoryPulishAward(true, String.valueOf(mStoryId));
                                    }
                                    Intent broadCastIntent = new Intent();
                                    broadCastIntent.setAction("com.zenvatec.coveer.reviewBroadcast");
                                    // Broadcast type 11 marks a private story and 10 a public one;
                                    // the extras carry the story id, media data and local cover
                                    // path.
                                    if (((MyApplication) getApplication()).getStoryPrivate()) {
                                        broadCastIntent.putExtra("type", 11);
                                    } else {
                                        broadCastIntent.putExtra("type", 10);
                                    }
                                    LogUtils.e("tagbroad", mStoryId + "???");
                                    broadCastIntent.putExtra("id", mStoryId);
                                    broadCastIntent.putExtra("dataMedia", aMediaUrl);
                                    broadCastIntent.putExtra("coverlocalUrl", mCoverPath);
                                    sendBroadcast(broadCastIntent);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                LogUtils.e("chooseTopicActivityfsil", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ((MyApplication) getApplication()).failureStatu(call, this);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtils.e("chooseTopicActivity", t.toString());
                        // For a private story a failed picture upload opens the chat screen with
                        // pageItem 1 before the failure is reported.
                        if (((MyApplication) getApplication()).getStoryPrivate()) {
                            Intent intent = new Intent(MyuploadService.this, FriendChatActivity.class);
                            intent.putExtra("pageItem", 1);
                            startActivity(intent);
                        }
                        LogUtils.e("failureStatu", "uploadpic");
                        ((MyApplication) getApplication()).failureStatu(call, this);
                    }
                });
            } else {
                LogUtils.e("chooseTopicActivity", "videoTime null");
            }
        }
    }

    /**
     * One binder per service instance, so every client that binds shares the same compose state.
     */
    private uploadBinder mBinder = new uploadBinder();
}
