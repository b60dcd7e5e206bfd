// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.engine;

/**
 * How the browser content is drawn; WebView draws the same way in both.
 */
public enum RenderingMode {
    HARDWARE_ACCELERATED,
    OFF_SCREEN
}
