// Stand-in for Sceneform's Material (Sceneform is not served by any registry): keeps the named
// parameters the app sets; there is no shader to pass them to in this build.
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

public class Material {
    private final Map<String, Object> parameters = new HashMap<>();

    Material() {
    }

    public void setBoolean(String name, boolean value) {
        parameters.put(name, value);
    }

    public void setFloat(String name, float value) {
        parameters.put(name, value);
    }

    public void setFloat4(String name, Color color) {
        parameters.put(name, color);
    }

    public void setExternalTexture(String name, ExternalTexture texture) {
        parameters.put(name, texture);
    }

    void setParameter(String name, Object value) {
        parameters.put(name, value);
    }
}
