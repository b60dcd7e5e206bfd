/*
 * Reuses the shared MADI redundancy settings pane and only supplies the MX redundancy pane as its
 * content.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import javafx.scene.Node;

import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyMadiRedundancySettingsPane;

public class ProdigyMXMadiRedundancySettingsPane extends ProdigyMadiRedundancySettingsPane {
    public ProdigyMXMadiRedundancySettingsPane(ProdigyHome home) {
        super(home);
    }

    /**
     * A new pane is built from the home passed in on each call.
     */
    @Override
    protected Node getMadiRedundancyPane(ProdigyHome home) {
        return new ProdigyMXMadiRedundancyPane(home);
    }
}
