/*
 * Shows a list of DataAnalysis tracks as music_item rows and handles playing them. Each row's
 * layout, use button and play icon share one click listener, and the row position is stored in
 * each view's tag. startsave maps a track URL to a local file, downloads it first if it is
 * missing, then hands it to getPlayer, which drives the single MediaPlayer shared by every row.
 * After a download, loadFromFile decodes the file into mSoundFile on a background thread.
 * updateDisplay copies the player position and the mStartPos/mEndPos range into a WaveformView, so
 * resetPositions must set that range beforehand.
 */
package com.zenvatec.coveer.fliterandcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.audio.WaveScrollView;
import com.zenvatec.coveer.audio.WaveformView;
import com.zenvatec.coveer.audio.soundfile.SoundFile;
import com.zenvatec.coveer.cut.DisplayUtil;
import com.zenvatec.coveer.download2.RetrofitDownLoadListener;
import com.zenvatec.coveer.download2.RetrofitDownLoadUtils;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private MediaPlayer mMediaPlayer;

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    private Context mContext;
    private List<DataAnalysis> mData;
    private View.OnClickListener mClickListener;
    /**
     * Image options for covers, built in the constructor and kept for the adapter's lifetime.
     */
    private final DisplayImageOptions mBuild;
    private Handler mHandler;
    private String playingUrl;
    /**
     * Pixel width of 39dp for the current screen density, passed to SoundFile.create when decoding
     * a track.
     */
    private float MsToPx;
    private WaveScrollView.WaveScrollListener listener;
    private ViewHolder currentHolder;
    private boolean mLoadingKeepGoing;
    private long mLoadingLastUpdateTime;
    /**
     * Worker thread started by loadFromFile; mSoundFile is written from it, not from the UI
     * thread.
     */
    private Thread mLoadSoundFileThread;
    /**
     * mStartPos and mEndPos are waveform pixel positions set by resetPositions and read by
     * updateDisplay.
     */
    private int mEndPos;
    private int mStartPos;
    private int mOffset=0;
    private SoundFile mSoundFile;

    public MusicAdapter(Context context, List<DataAnalysis> data, View.OnClickListener clickListener, WaveScrollView.WaveScrollListener listener) {
        mContext = context;
        mData = data;
        mClickListener = clickListener;
        // Covers are cached on disk but not in memory, decoded with in-sample scaling and stored
        // as RGB_565, which uses two bytes per pixel instead of four.
        mBuild = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        MsToPx= DisplayUtil.dip2px(mContext,39);
        // The no-argument Handler binds to the Looper of the constructing thread, normally the
        // main thread, so posts from the loader thread run there.
        mHandler=new Handler();
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.music_item, parent, false);

        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binds row data: title, description, cover, and the media length shown as mm:ss.
        DataAnalysis dataAnalysis = mData.get(position);
        holder.mTitle.setText(dataAnalysis.getTitle());
        holder.mAuthor.setText(dataAnalysis.getDescription());
        LogUtils.e("tag","onBind");
        ImageLoader.getInstance().displayImage(dataAnalysis.getCoverMidThumbUrl(),holder.mCover);
        String length = dataAnalysis.getMediaLength();
        try {
            // getMediaLength must be whole seconds in text form; for a non-numeric value the
            // exception is caught and mTime is not set for this bind.
            holder.mTime.setText(TimeTostr(Integer.parseInt(length)));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.mMusicLayout.setOnClickListener(mClickListener);
        // The layout and the button carry the plain tag, but the play icon uses the keyed tag
        // R.id.indexTag, so the listener must read it with getTag(R.id.indexTag).
        holder.mMusicLayout.setTag(position);
        holder.mButton.setOnClickListener(mClickListener);
        holder.waveImg.setListener(listener);

        holder.mButton.setTag(position);
        holder.mPlay.setOnClickListener(mClickListener);
        holder.mPlay.setTag(R.id.indexTag,position);
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            LogUtils.e("tag","--size>"+mData.size());
        }
        return mData.size();
    }


    private long getCurrentTime() {
        // System.nanoTime is monotonic, so dividing by 1,000,000 gives milliseconds for measuring
        // elapsed time, not a wall-clock time.
        return System.nanoTime()/1000000;
    }

    /**
     * Blocks the caller until the thread finishes; an interruption ends the wait silently.
     */
    private void closeThread(Thread thread) {
        if (thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
    }
    public void DisplayWaveForm(int position) {

        File cacheDir = MyApplication.getContext().getCacheDir();
        File file=new File(cacheDir,""+position);


    }
    /**
     * Decodes the audio file at path into mSoundFile on a new thread and returns at once, so
     * callers cannot read mSoundFile straight after this call.
     */
    public void loadFromFile(String path) {
        final File mFile;

        mLoadSoundFileThread = null;
        LogUtils.e("tagaudio198",path);

        mFile=new File(path);

        mLoadingLastUpdateTime = getCurrentTime();
        mLoadingKeepGoing = true;


        LogUtils.e("tagaudio",path);

        mLoadSoundFileThread = new Thread() {
            public void run() {
                try {
                    LogUtils.e("tagaudio236","ifnull==="+(mSoundFile==null));

                    mSoundFile = SoundFile.create(mFile.getAbsolutePath(), null,MsToPx,0);

                    LogUtils.e("tagaudio","ifnull==="+(mSoundFile==null));

                    if (mSoundFile == null) {

                        // Builds an error text from the file extension; for "song.MP3" the parts
                        // are ["song","mp3"], giving bad_extension_error followed by "mp3", and a
                        // name with no dot gives no_extension_error.
                        String[] components = mFile.getName().toLowerCase().split("\\.");
                        String err;
                        if (components.length < 2) {
                            err = mContext.getResources().getString(
                                    R.string.no_extension_error);
                        } else {
                            err = mContext.getResources().getString(
                                    R.string.bad_extension_error) + components[components.length - 1];
                        }

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                            }
                        };

                        mHandler.post(runnable);
                    }
                } catch (final Exception e) {
                    LogUtils.e("tagaudio", "decode failed: " + e);
                    e.printStackTrace();
                }
            }
        };
        mLoadSoundFileThread.start();

    }
    //把秒转成正常时间格式
    public String TimeTostr(float la) {

        int seconds = (int) (la / 60);
        float la_s = la % 60;
        int second = (int) la_s;
        String str_s = "" + second;
        String str_f = "" + seconds;
        if (la_s < 10) {
            str_s = "0" + second;
        }
        if (seconds < 10) {
            str_f = "0" + seconds;
        }

        return str_f + ":" + str_s;
    }

    /**
     * Holds the child views of one music_item row, looked up once when the row is created so that
     * binding does no repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mMusicLayout;
        ImageView mCover;
        TextView mTitle;
        TextView mAuthor;
        TextView mTime;
        TextView mButton;
        ImageView mPlay;
        ImageView mPlayPosition;
        WaveScrollView waveImg;
        WaveformView waveform;
        TextView mHint;
        FrameLayout waveLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mMusicLayout = itemView.findViewById(R.id.music_item);
            mCover = itemView.findViewById(R.id.src_cover);
            mTitle = itemView.findViewById(R.id.title_music);
            mAuthor = itemView.findViewById(R.id.author_music);
            mTime = itemView.findViewById(R.id.time_music);
            mButton = itemView.findViewById(R.id.button_use);
            mPlay = itemView.findViewById(R.id.src_play);
            waveImg = itemView.findViewById(R.id.img_wave);
            waveLayout=itemView.findViewById(R.id.f_wave);
            mPlayPosition =itemView.findViewById(R.id.position_play);
            mHint=itemView.findViewById(R.id.drag_hint);
        }
    }

    /**
     * Sets the selectable range to span the whole track: mStartPos is the pixel for 0 s and
     * mEndPos is the pixel for mMax seconds.
     */
    private void resetPositions(WaveformView waveformView, float mMax) {
        mStartPos = waveformView.secondsToPixels(0.0);
        mEndPos=waveformView.secondsToPixels(mMax);
    }

    public void updateView() {
    }

    /**
     * Synchronized so that calls from different threads do not interleave their updates to the
     * view.
     */
    public synchronized void updateDisplay(WaveformView view) {

        LogUtils.e("===========","-------------------------updateDisplay--------------------");

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int now = mMediaPlayer.getCurrentPosition();
            LogUtils.e("tagsecondsTo","duration"+mMediaPlayer.getDuration());
            // While playing, the player's current position in ms is converted to a pixel offset so
            // the view can draw the playback marker.
            int frames = view.millisecsToPixels(now);
            view.setPlayback(frames);
        }
        view.setParameters(mStartPos, mEndPos, 0.0f, mOffset, "");

        view.invalidate();

    }
    /**
     * Plays a local file through the shared player: the same path while it is playing pauses it,
     * any other case releases the old player and creates a new one for the file, and playingUrl
     * records the path. A paused track restarts from the beginning because its player is
     * recreated.
     */
    public void getPlayer(String SavaPath){
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(mContext, Uri.parse("file://"+SavaPath));
        } else {
            // Same track while playing toggles to pause; otherwise the player is recreated
            if (SavaPath.equals(playingUrl) && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                return;
            }
            // reset and then release free the old player's native resources before it is replaced.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mMediaPlayer = MediaPlayer.create(mContext, Uri.parse("file://"+SavaPath));
        }
        playingUrl = SavaPath;
        mMediaPlayer.start();
    }
    /**
     * For an http URL the local name is taken from the last "/" onward, so a URL ending in /b.mp3
     * maps to <external downloads>/transparentVideo/b.mp3. Any other string is used as a local
     * path. An existing file is played at once; otherwise it is downloaded first.
     */
    public void startsave(final String url,ImageView img, final TextView textView) {

        String unityPath = "";
        if (url.startsWith("http")) {
            String fileName = url.substring(url.lastIndexOf("/"));
            unityPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + "transparentVideo" + fileName;

        } else {
            unityPath = url;
        }
        final File file = new File(unityPath);

        if (!file.exists()) {
            LogUtils.e("timeUnity","nosave");
            final String path=unityPath;
            // Downloads to a ".tmp" sibling so that a partial download never sits at the final
            // path that the exists() check tests.
            RetrofitDownLoadUtils.download(url, unityPath + ".tmp", new RetrofitDownLoadListener() {
                @Override
                public void onStart() {

                    LogUtils.e("tag", "onStart===");

                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.e("tagu",url+"progress===" + progress);

                }

                @Override
                public void onFail(String errorInfo) {
                    LogUtils.e("tag","onFail===" + errorInfo);
                    File file=new File(path);
                    if (file.exists()){
                        file.delete();
                    }

                }

                @Override
                public void onFinish(String path) {
                    LogUtils.e("tag","onFinish===" + path);

                    File file = new File(path);
                    // Recomputes the final path from url, since the callback's own path argument
                    // is the temporary file.
                    String fileName = url.substring(url.lastIndexOf("/"));
                    String unityPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + "transparentVideo" + fileName;
                    file.renameTo(new File(unityPath));

                    getPlayer(unityPath);

                    textView.setText(mContext.getResources().getString(R.string.use));

                    File cacheDir = MyApplication.getContext().getCacheDir();
                    // The cache file name is the hash code of the final path; when no such file
                    // exists yet, the track is decoded for its waveform.
                    File existFile=new File(cacheDir,""+unityPath.hashCode());
                    if (!existFile.exists()){
                        loadFromFile(unityPath);
                    }

                }
            });
        } else if (file.exists()) {
            LogUtils.e("timeUnity","saved");

            getPlayer(unityPath);
        }
    }
}
