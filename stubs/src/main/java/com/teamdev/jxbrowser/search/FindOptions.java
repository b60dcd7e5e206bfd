// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.search;

public final class FindOptions {

    private final boolean matchCase;
    private final boolean searchBackward;

    private FindOptions(Builder builder) {
        this.matchCase = builder.matchCase;
        this.searchBackward = builder.searchBackward;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean matchCase() {
        return matchCase;
    }

    public boolean searchBackward() {
        return searchBackward;
    }

    public static final class Builder {

        private boolean matchCase;
        private boolean searchBackward;

        private Builder() {
        }

        public Builder matchCase(boolean matchCase) {
            this.matchCase = matchCase;
            return this;
        }

        public Builder searchBackward(boolean searchBackward) {
            this.searchBackward = searchBackward;
            return this;
        }

        public FindOptions build() {
            return new FindOptions(this);
        }
    }
}
