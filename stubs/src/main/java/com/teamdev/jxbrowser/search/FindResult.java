// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.search;

public final class FindResult {

    private final boolean searching;
    private final int numberOfMatches;

    public FindResult(boolean searching, int numberOfMatches) {
        this.searching = searching;
        this.numberOfMatches = numberOfMatches;
    }

    /**
     * This stand-in counts at once, so a result is never still searching.
     */
    public boolean isSearching() {
        return searching;
    }

    public int numberOfMatches() {
        return numberOfMatches;
    }
}
