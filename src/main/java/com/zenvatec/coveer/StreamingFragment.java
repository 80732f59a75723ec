/*
 * Abstract base for a live-publishing screen built on the streaming library's StreamingProfile.
 * onCreateView first fills mProfile from the activity's intent (an EncodingConfig, then a publish
 * URL or a JSON stream description, plus a stereo flag), then asks the subclass for its view, and
 * only after that calls initStreamingManager, so the subclass sees a fully configured profile. The
 * shutter button toggles between startStreamingInternal and stopStreamingInternal, which wrap the
 * subclass's startStreaming and stopStreaming. The library's state and status callbacks update the
 * status text, the bitrate/fps readout and the button state. mShutterButtonPressed is shared
 * between the click handler, background threads, onPause and the state callback.
 */
package com.zenvatec.coveer;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvatec.coveer.live.plain.EncodingConfig;
import com.zenvatec.coveer.modetools.LogUtils;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONObject;

public abstract class StreamingFragment extends Fragment implements StreamingSessionListener, StreamStatusCallback,
        StreamingStateChangedListener, AudioSourceCallback {
    private static final String TAG = "StreamingBaseFragment";

    /**
     * Values of the INPUT_TYPE extra that decide how the INPUT_TEXT extra is read in onCreateView.
     */
    public static final int INPUT_TYPE_URL = 0;
    public static final int INPUT_TYPE_JSON = 1;
    public static final String INPUT_TYPE = "INPUT_TYPE";
    public static final String INPUT_TEXT = "INPUT_TEXT";
    public static final String AUDIO_CHANNEL_STEREO = "AUDIO_CHANNEL_STEREO";

    /**
     * Decides what the shutter button does next: true means a click stops streaming, false means
     * it starts. Most writes go through setShutterButtonPressed on the UI thread.
     */
    protected boolean mShutterButtonPressed = false;
    /**
     * Set to true on the READY state and not cleared anywhere in this class.
     */
    protected boolean mIsReady;

    protected boolean mIsEncOrientationPort = true;

    protected Button mShutterButton;

    private String mStatusMsgContent = "";
    /**
     * Appended on IOERROR, DISCONNECTED and unauthorized-URL states, one line per event.
     */
    private String mLogContent = "\n";

    protected TextView mStatusTextView;

    protected TextView mStatView;

    protected StreamingProfile mProfile = new StreamingProfile();

    protected EncodingConfig mEncodingConfig;
    protected boolean mAudioStereoEnable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initEncodingProfile();
        View ret = initView();

        mStatusTextView = ret.findViewById(R.id.streamingStatus);
        mStatView = ret.findViewById(R.id.stream_status);

        mShutterButton = ret.findViewById(R.id.toggleRecording_button);
        mShutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShutterButtonPressed) {
                    stopStreamingInternal();
                } else {
                    startStreamingInternal();
                }
            }
        });

        Intent intent = getActivity().getIntent();
        String inputText = intent.getStringExtra(INPUT_TEXT);
        int inputType = intent.getIntExtra(INPUT_TYPE, -1);
        // With no INPUT_TYPE extra the default is -1, so neither branch runs and the profile keeps
        // no publish target.
        if (inputType == INPUT_TYPE_URL) {
            try {
                mProfile.setPublishUrl(inputText);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (inputType == INPUT_TYPE_JSON) {
            try {
                JSONObject json = new JSONObject(inputText);
                StreamingProfile.Stream stream = new StreamingProfile.Stream(json);
                mProfile.setStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        mAudioStereoEnable = intent.getBooleanExtra(AUDIO_CHANNEL_STEREO, false);

        initStreamingManager();

        return ret;
    }

    abstract protected View initView();

    abstract protected void initStreamingManager();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the flag is cleared here; nothing is stopped, so after a pause the next click calls
        // startStreamingInternal.
        mShutterButtonPressed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoTime, boolean isEof) {
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        LogUtils.i(TAG, "StreamingState streamingState:" + state + ",extra:" + extra);
        switch (state) {
            case PREPARING:
                // getString needs an attached activity, so each message is set only while
                // attached; otherwise the previous message is left in place.
                if (getActivity() != null) {
                    mStatusMsgContent = getString(R.string.string_state_preparing);
                }
                break;
            case READY:
                mIsReady = true;
                if (getActivity() != null) {
                    mStatusMsgContent = "";
                }
                break;
            case CONNECTING:
                if (getActivity() != null) {
                    mStatusMsgContent = getString(R.string.string_state_connecting);
                }
                break;
            case STREAMING:
                if (getActivity() != null) {
                    mStatusMsgContent = getString(R.string.string_state_streaming);
                    // Button state follows the real stream: STREAMING turns it on and pressed,
                    // SHUTDOWN turns it on and released. This completes the disabled period that
                    // started in startStreamingInternal or stopStreamingInternal.
                    setShutterButtonEnabled(true);
                    setShutterButtonPressed(true);
                }
                break;
            case SHUTDOWN:
                if (getActivity() != null) {
                    mStatusMsgContent = getString(R.string.string_state_ready);
                    setShutterButtonEnabled(true);
                    setShutterButtonPressed(false);
                }
                break;
            case IOERROR:
                if (getActivity() != null) {
                    mLogContent += "IOERROR" + "\n";
                    mStatusMsgContent = getString(R.string.string_state_ready);
                    // On an I/O error the button is re-enabled but its pressed flag is kept, so
                    // the next click still tries to stop.
                    setShutterButtonEnabled(true);
                }
                break;
            case DISCONNECTED:
                mLogContent += "DISCONNECTED" + "\n";
                break;
            case UNKNOWN:
                if (getActivity() != null) {
                    mStatusMsgContent = getString(R.string.string_state_ready);
                }
                break;
            case INVALID_STREAMING_URL:
                LogUtils.e(TAG, "Invalid streaming url:" + extra);
                break;
            case UNAUTHORIZED_STREAMING_URL:
                LogUtils.e(TAG, "Unauthorized streaming url:" + extra);
                mLogContent += "Unauthorized Url" + "\n";
                break;
            default:
                break;
        }
        // Whatever message is current, even one left unchanged by this state, is shown again on
        // the UI thread, because the TextView may only be touched there.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String statusMsg = mStatusMsgContent;
                    mStatusTextView.setText(statusMsg);
                }
            });
        }
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        LogUtils.i(TAG, "onRecordAudioFailedHandled");
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        LogUtils.i(TAG, "onRestartStreamingHandled");
        // Restarts on a fresh background thread through the same path as a user click, then
        // returns true.
        startStreamingInternal();
        return true;
    }

    protected void setShutterButtonEnabled(final boolean enabled) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButton.setFocusable(enabled);
                mShutterButton.setClickable(enabled);
                mShutterButton.setEnabled(enabled);
            }
        });
    }

    protected void setShutterButtonPressed(final boolean pressed) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag and the visual pressed state are written together on the UI thread, so
                // the click handler reads a value that matches the button.
                mShutterButtonPressed = pressed;
                mShutterButton.setPressed(pressed);
            }
        });
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The total bitrate is divided by 1024 with integer division, so 2,560,000 becomes
                // 2500 kbps; fractions are dropped.
                int totalKbps = streamStatus.totalAVBitrate / 1024;
                int audioFps = streamStatus.audioFps;
                int videoFps = streamStatus.videoFps;

                mStatView.setText("bitrate:" + totalKbps + " kbps"
                        + "\n" + "audio:" + audioFps + " fps"
                        + "\n" + "video:" + videoFps + " fps");
            }
        });
    }

    protected void startStreamingInternal() {
        // startStreaming runs on its own thread so it does not block the UI. The button is
        // disabled for the duration of the attempt. On failure it is re-enabled and marked
        // released. On success it stays disabled until the STREAMING state enables it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setShutterButtonEnabled(false);
                boolean res = startStreaming();
                if (!res) {
                    setShutterButtonEnabled(true);
                }
                setShutterButtonPressed(res);
            }
        }).start();

    }

    abstract protected boolean startStreaming();

    protected void stopStreamingInternal() {
        // Does nothing unless streaming is thought to be active. This runs on the caller's thread,
        // not a new one.
        if (mShutterButtonPressed) {
            setShutterButtonEnabled(false);
            boolean res = stopStreaming();
            if (!res) {
                // On failure the flag stays true and the button is re-enabled, so the user can try
                // to stop again. On success the flag also stays true and the button stays disabled
                // until the SHUTDOWN state releases it.
                mShutterButtonPressed = true;
                setShutterButtonEnabled(true);
            }
            setShutterButtonPressed(mShutterButtonPressed);
        }
    }

    abstract protected boolean stopStreaming();

    private void initEncodingProfile() {
        mEncodingConfig = (EncodingConfig) getActivity().getIntent().getSerializableExtra("EncodingConfig");

        // video profile
        StreamingProfile.VideoProfile videoProfile = null;
        // Video settings apply only for a non-audio-only config. Each setting takes either a
        // library preset or custom values.
        if (mEncodingConfig != null && !mEncodingConfig.mIsAudioOnly) {
            if (mEncodingConfig.mIsVideoQualityPreset) {
                mProfile.setVideoQuality(mEncodingConfig.mVideoQualityPreset);
            } else {
                videoProfile = new StreamingProfile.VideoProfile(
                        mEncodingConfig.mVideoQualityCustomFPS,
                        mEncodingConfig.mVideoQualityCustomBitrate * 1024, //bps
                        mEncodingConfig.mVideoQualityCustomMaxKeyFrameInterval
                );
            }

            if (mEncodingConfig.mIsVideoSizePreset) {
                mProfile.setEncodingSizeLevel(mEncodingConfig.mVideoSizePreset);
            } else {
                mProfile.setPreferredVideoEncodingSize(
                        mEncodingConfig.mVideoSizeCustomWidth,
                        mEncodingConfig.mVideoSizeCustomHeight
                );
            }

            mProfile.setEncodingOrientation(mEncodingConfig.mVideoOrientationPortrait ?
                    StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);

            mProfile.setEncoderRCMode(mEncodingConfig.mVideoRateControlQuality ?
                    StreamingProfile.EncoderRCModes.QUALITY_PRIORITY :
                    StreamingProfile.EncoderRCModes.BITRATE_PRIORITY);
            mProfile.setBitrateAdjustMode(mEncodingConfig.mBitrateAdjustMode);
            mProfile.setFpsControllerEnable(mEncodingConfig.mVideoFPSControl);
        }


        // audio profile
        StreamingProfile.AudioProfile audioProfile = null;
        // Audio settings are applied whenever a config exists, even for audio-only. With no
        // EncodingConfig extra, both audio and video keep the profile's defaults.
        if (mEncodingConfig != null && mEncodingConfig.mIsAudioQualityPreset) {
            mProfile.setAudioQuality(mEncodingConfig.mAudioQualityPreset);
        } else if (mEncodingConfig != null) {
            audioProfile = new StreamingProfile.AudioProfile(
                    mEncodingConfig.mAudioQualityCustomSampleRate,
                    mEncodingConfig.mAudioQualityCustomBitrate * 1024 //bps
            );
        }


        // An AVProfile is set only when at least one custom profile exists. The other half may be
        // null, for example a custom audio profile with a video preset.
        if (audioProfile != null || videoProfile != null) {
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(videoProfile, audioProfile);
            mProfile.setAVProfile(avProfile);
        }

        // The DNS, stream-status and sending-buffer settings are applied whether or not an
        // EncodingConfig was passed.
        mProfile.setDnsManager(getMyDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20000));
    }

    /**
     * Builds a DnsManager for the profile from three resolvers: one bound to a fixed address,
     * DnspodFree and the system resolver. They are passed in that order.
     */
    private static DnsManager getMyDnsManager() {
        IResolver dnspodResolver = new DnspodFree();
        IResolver systemResolver = AndroidDnsServer.defaultResolver();
        Resolver publicResolver = null;
        try {
            publicResolver = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{publicResolver, dnspodResolver, systemResolver});
    }
}
