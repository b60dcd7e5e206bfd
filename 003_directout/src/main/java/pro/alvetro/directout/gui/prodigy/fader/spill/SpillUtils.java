/*
 * Opens a floating fader window for each given channel, in argument order, each owned by one
 * source window that is passed in directly or taken from a component's scene.
 */
package pro.alvetro.directout.gui.prodigy.fader.spill;

import javafx.stage.Window;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * Opens one floating fader window per channel ("Create Floating Object").
 */
public class SpillUtils {

    private SpillUtils() {
    }

    public static void spillChannels(GUIComponent container, ChannelFX... channels) {
        // The container must already be attached to a scene, since getScene returns null for a
        // detached node.
        spillChannels(container.getScene().getWindow(), channels);
    }

    public static void spillChannels(Window source, ChannelFX... channels) {
        // An empty channel list opens nothing.
        for (ChannelFX channel : channels) {
            LayoutManager.openWindow(channel, source);
        }
    }
}
