// Stand-in for Qiniu PLDroid's ScreenSetting (the streaming SDK is not served by any registry): the
// size and density of the screen capture.
package com.qiniu.pili.droid.streaming;

public class ScreenSetting {
    private int width;
    private int height;
    private int dpi;

    public ScreenSetting setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ScreenSetting setDpi(int dpi) {
        this.dpi = dpi;
        return this;
    }
}
