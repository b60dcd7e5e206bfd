/*
 * Narrows the MIDI protocol combo box for Maven: each setup removes DIRECT_OUT, PRO_TOOLS and
 * BRIDGE from the base items.
 */
package pro.alvetro.directout.device.maven.gui.settings;

import pro.alvetro.directout.gui.prodigy.settings.MidiProtocol;
import pro.alvetro.directout.gui.prodigy.settings.MidiProtocolCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMidiProtocolCmb extends MidiProtocolCmb {

    public MavenMidiProtocolCmb(VirtualDeviceFX vdFX) {
        super(vdFX);
    }

    @Override
    public void setup(VirtualDeviceFX newVdFX) {
        super.setup(newVdFX);

        getItems().remove(MidiProtocol.DIRECT_OUT);
        getItems().remove(MidiProtocol.PRO_TOOLS);
        getItems().remove(MidiProtocol.BRIDGE);
        // AUTOMATOR is selected on every setup, replacing any earlier selection.
        getSelectionModel().select(MidiProtocol.AUTOMATOR);
    }
}
