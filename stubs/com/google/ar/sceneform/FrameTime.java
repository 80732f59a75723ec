// Stand-in for Sceneform's FrameTime (Sceneform is not served by any registry): the timing of a
// rendered frame. Nothing is rendered in this build, so none is ever made and onUpdate never runs.
package com.google.ar.sceneform;

public class FrameTime {
    FrameTime() {
    }
}
