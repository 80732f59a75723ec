/*
 * A Sceneform node that carries its own metadata (an int type, a tag string, a media URL, a JSON
 * record string) and an optional bound MediaPlayer. It also holds four single-slot listener hooks.
 * Each trigger method (pauseBoth, startAll, doubleTap, stopMedia) forwards to its listener when
 * one is set and does nothing otherwise. startAll, doubleTap and stopMedia pass this node, while
 * pauseBoth passes whatever node the caller gives. Calling a setter again replaces the earlier
 * listener.
 */
package com.zenvatec.coveer.arcore.node;

import android.media.MediaPlayer;

import com.google.ar.sceneform.Node;

public class ANode extends Node {
    private String recordJson;
    /**
     * Values meant for setType; the type field starts at 0, which matches neither constant until
     * setType is called.
     */
    public static final int Type_PushNode = 1;
    public static final int Type_AutoNode = 2;

    public interface pauseAllListener {
        public void onPauseAll(Node node);
    }

    pauseAllListener pauseAllListener;

    public interface startAllListener {
        public void onStartAll(Node node);
    }

    startAllListener startAllListener;

    public interface doubleTapListener {
        public void ondoubleTap(Node node);
    }
    public interface stopMediaListener {
        public void onstopMediaTap(Node node);
    }

    stopMediaListener stopMediaListener;
    doubleTapListener doubleTapListener;
    private MediaPlayer mp = null;

    public ANode() {
    }

    public ANode(String tag) {
        // The argument becomes the Sceneform node name, not the tag field, so getTag still returns
        // null here until setTag is called.
        setName(tag);
    }

    /**
     * Only the reference is stored; nothing in this class starts, stops or releases the player.
     */
    public void bindMp(MediaPlayer mp) {
        this.mp = mp;
    }

    public MediaPlayer findMp() {
        return mp;
    }

    public void setOnpauseListener(pauseAllListener pauseAllListener) {
        this.pauseAllListener = pauseAllListener;
    }

    public void pauseBoth(Node node) {
        if (pauseAllListener != null) {
            pauseAllListener.onPauseAll(node);
        }
    }

    public void setOnStartListener(startAllListener startAllListener) {
        this.startAllListener = startAllListener;
    }

    public void startAll() {
        if (startAllListener != null) {
            startAllListener.onStartAll(this);
        }

    }

    public void setOndoubleTapListener(doubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void doubleTap() {
        if (doubleTapListener != null) {
            doubleTapListener.ondoubleTap(this);
        }

    }

    public void setOnstopMediaListener(stopMediaListener stopMediaListener) {
        this.stopMediaListener = stopMediaListener;
    }

    public void stopMedia() {
        if (stopMediaListener != null) {
            stopMediaListener.onstopMediaTap(this);
        }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
    /**
     * Kept apart from the node name set by setName in the one-argument constructor.
     */
    public String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String mediaUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getRecordJson() {
        return recordJson;
    }

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }


}
