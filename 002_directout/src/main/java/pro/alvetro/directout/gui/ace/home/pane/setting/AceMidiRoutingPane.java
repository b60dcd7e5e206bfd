/*
 * Adapts the shared MIDI routing grid to the ACE device by supplying its fixed port names and its
 * own status pane.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import javafx.beans.property.SimpleStringProperty;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.gui.prodigy.settings.MIDIRoutingPane;
import pro.alvetro.directout.gui.prodigy.settings.MidiStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMidiRoutingPane extends MIDIRoutingPane {
    public AceMidiRoutingPane(VirtualDeviceFX virtualDeviceFX, int row, int col) {
        super(virtualDeviceFX, row, col);
    }

    public AceMidiRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        // The default size of 6 by 5 matches the six inputs and five outputs listed below.
        super(virtualDeviceFX, 6, 5);
    }

    @Override
    protected void initEntries() {
        // Both lists are cleared before filling, so repeated calls never duplicate entries. The
        // order in which ports are added sets each port's index in the grid.
        outputs.clear();
        outputs.add(new SimpleStringProperty("MADI 1 Out"));
        outputs.add(new SimpleStringProperty("MADI 2 Out"));
        outputs.add(new SimpleStringProperty("MADI 3 Out"));
        outputs.add(new SimpleStringProperty("MADI 4 Out"));
        outputs.add(new SimpleStringProperty("Ext. Interface Out"));
        inputs.clear();
        inputs.add(new SimpleStringProperty("MADI 1 In"));
        inputs.add(new SimpleStringProperty("MADI 2 In"));
        inputs.add(new SimpleStringProperty("MADI 3 In"));
        inputs.add(new SimpleStringProperty("MADI 4 In"));
        inputs.add(new SimpleStringProperty("LTC-to-MTC"));
        inputs.add(new SimpleStringProperty("Ext. Interface In"));
    }

    @NotNull
    @Override
    protected MidiStatusPane getMidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
        return new AceMidiStatusPane(virtualDeviceFX);
    }
}
