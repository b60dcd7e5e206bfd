// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to an intercepted request: status, headers and the body written to it.
 */
public final class UrlRequestJob {

    private final Options options;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private boolean completed;

    public UrlRequestJob(Options options) {
        this.options = options;
    }

    public void write(byte[] data) {
        body.write(data, 0, data.length);
    }

    public void complete() {
        completed = true;
    }

    public static final class Options {

        private final HttpStatus status;
        private final List<HttpHeader> httpHeaders;

        private Options(Builder builder) {
            this.status = builder.status;
            this.httpHeaders = builder.httpHeaders;
        }

        public static Builder newBuilder(HttpStatus status) {
            return new Builder(status);
        }

        public static final class Builder {

            private final HttpStatus status;
            private final List<HttpHeader> httpHeaders = new ArrayList<>();

            private Builder(HttpStatus status) {
                this.status = status;
            }

            public Builder addHttpHeader(HttpHeader httpHeader) {
                httpHeaders.add(httpHeader);
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
