package com.zenvatec.coveer.fliterandcut;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Pass-through filter that reads an external (OES) texture, the kind a SurfaceTexture fed by a
 * video decoder fills. Put first in a GPUImageFilterGroup, it turns the video frame into the
 * ordinary 2D texture that the following filters expect.
 */
public class GPUImageExtTexFilter extends GPUImageFilter {

    private static final String EXT_TEXTURE_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private int externalTextureId = OpenGlUtils.NO_TEXTURE;

    public GPUImageExtTexFilter() {
        super(NO_FILTER_VERTEX_SHADER, EXT_TEXTURE_FRAGMENT_SHADER);
    }

    /**
     * The base class would bind the texture as GL_TEXTURE_2D, so it is given none and the external
     * binding is made in onDrawArraysPre instead.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        externalTextureId = textureId;
        super.onDraw(OpenGlUtils.NO_TEXTURE, cubeBuffer, textureBuffer);
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTextureId);
        GLES20.glUniform1i(getUniformTexture(), 0);
    }
}
