/*
 * Registers the MADI.BRIDGE MIDI settings, supplying both a compact on/off control and a
 * preferences category panel, each created fresh on every call.
 */
package pro.alvetro.directout;

import javafx.scene.Node;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.CompactControlExtension;
import pro.alvetro.directout.settings.madiBridgeMIDI.MadiBridgeMIDIPreferencesCategoryPanel;
import pro.alvetro.directout.settings.util.DirectOutSettings;

@Extension
public class DirectOutMadiBridgeMIDISettings implements DirectOutSettings, CompactControlExtension {
    public static final String MADI_BRIDGE_NAME = "MIDI (MADI.BRIDGE)";

    @Override
    public Node getCompactControl() {
        return new MadiBridgeMIDICompactControl();
    }

    @Override
    public String getPanelName() {
        return MADI_BRIDGE_NAME;
    }

    @Override
    public Object buildCategory() {
        // The panel receives the same name that getPanelName reports, so the category name and its
        // panel title match.
        return new MadiBridgeMIDIPreferencesCategoryPanel(getPanelName());
    }
}
