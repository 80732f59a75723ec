package com.ksyun.ts.shortvideo.kit;

/**
 * 短视频播放模块。播放由 {@link KSVSShortVideoPlayerView} 完成。
 */
public interface IKSVSShortVideoPlayer {
}
