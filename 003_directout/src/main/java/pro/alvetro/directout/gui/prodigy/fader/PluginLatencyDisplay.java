package pro.alvetro.directout.gui.prodigy.fader;

import javafx.geometry.Insets;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;

/**
 * Adds a read-only plugin latency line to a fader menu.
 */
public interface PluginLatencyDisplay {

    /**
     * Latency computing
     *
     * @param number
     * @return sample
     */
    public int computeLatency(int number);

    /**
     * Build the menu item.
     *
     * @param number
     * @return menu item
     */
    default MenuItem buildLatencyItem(int number) {
        Label latencyLabel = new Label("Plugin Latency: " + computeLatency(number) + " samples");
        latencyLabel.setPadding(new Insets(6));
        // false keeps the menu open when the label is clicked.
        return new CustomMenuItem(latencyLabel, false);
    }

}
