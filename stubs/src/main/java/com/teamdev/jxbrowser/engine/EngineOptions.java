// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

public final class EngineOptions {

    private final RenderingMode renderingMode;
    private final Path userDataDir;
    private final Map<Scheme, InterceptUrlRequestCallback> schemes;

    private EngineOptions(Builder builder) {
        this.renderingMode = builder.renderingMode;
        this.userDataDir = builder.userDataDir;
        this.schemes = builder.schemes;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public RenderingMode renderingMode() {
        return renderingMode;
    }

    /**
     * Null when not set.
     */
    public Path userDataDir() {
        return userDataDir;
    }

    /**
     * WebView loads jar: URLs by itself, so these handlers are kept but not called.
     */
    public Map<Scheme, InterceptUrlRequestCallback> schemes() {
        return schemes;
    }

    public static final class Builder {

        private final RenderingMode renderingMode;
        private Path userDataDir;
        private final Map<Scheme, InterceptUrlRequestCallback> schemes = new HashMap<>();

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder userDataDir(Path userDataDir) {
            this.userDataDir = userDataDir;
            return this;
        }

        public Builder addScheme(Scheme scheme, InterceptUrlRequestCallback callback) {
            schemes.put(scheme, callback);
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
