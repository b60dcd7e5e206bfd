/*
 * Marks cells of the MIDI routing patch grid invalid according to the module type that the device
 * reports in the "network1Module" status property. The base computation runs first; then a fresh
 * set of invalid areas is built from three module checks plus one fixed area, and that set is
 * passed to the patch pane's invalid-area service. The class also overrides two factory methods so
 * that the base pane gets the Maven status pane and the Maven protocol combo box.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.settings;

import java.util.HashSet;

import javafx.beans.property.SimpleStringProperty;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.NetworkSlot;
import pro.alvetro.directout.device.maven.gui.settings.MavenMidiProtocolCmb;
import pro.alvetro.directout.gui.prodigy.settings.MIDIRoutingPane;
import pro.alvetro.directout.gui.prodigy.settings.MidiProtocolCmb;
import pro.alvetro.directout.gui.prodigy.settings.MidiStatusPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMidiRoutingPane extends MIDIRoutingPane {
    public MavenMidiRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 9, 8);
    }

    @Override
    protected void computeAndSetInvalideArea() {
        // The base computation runs before this set is built, so its results are in place first.
        super.computeAndSetInvalideArea();

        final InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();
        HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreas = new HashSet<>();
        // The areas below read inputs up to index 8 and outputs up to index 7, so both lists must
        // be at least that long or get() throws IndexOutOfBoundsException.
        final PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        // The status value is cast straight to Integer, so a value of any other type throws
        // ClassCastException here.
        final Integer net1ModuleType = (Integer) net1ModuleProperty.getValue();
        final NetworkSlot newSlot = NetworkSlot.getFromCode(net1ModuleType);
        boolean valid;

        // Seven module types allow output 4 and input 5. For example, SG_IO passes this check but
        // fails the next two, so outputs 5 to 7 and inputs 6 to 8 still get blocked.
        valid =   (newSlot == NetworkSlot.USB_IO)   ||
                (newSlot == NetworkSlot.SG_IO)    ||
                (newSlot == NetworkSlot.SG_SRC_IO) ||
                (newSlot == NetworkSlot.MADI2_SRC_IO) ||
                (newSlot == NetworkSlot.MADI2_BNC_SRC_IO) ||
                (newSlot == NetworkSlot.MADI4_SRC_IO) ||
                (newSlot == NetworkSlot.MADI4_IO);
        if (!valid) {
            // Each blocked position adds two areas. One is built from output 4 alone, and the
            // other is bounded by outputs 0 and 4 and by input 5 on both ends.
            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(4), (SimpleStringProperty)outputs.get(4)));
            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(0), (SimpleStringProperty)outputs.get(4), (SimpleStringProperty)inputs.get(5), (SimpleStringProperty)inputs.get(5)));
        }

        // This narrower group allows output 5 and input 6. It is the first group without the two
        // SG module types.
        valid =   (newSlot == NetworkSlot.USB_IO)   ||
                (newSlot == NetworkSlot.MADI2_SRC_IO) ||
                (newSlot == NetworkSlot.MADI2_BNC_SRC_IO) ||
                (newSlot == NetworkSlot.MADI4_IO) ||
                (newSlot == NetworkSlot.MADI4_SRC_IO);
        if (!valid) {
            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(5), (SimpleStringProperty)outputs.get(5)));
            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(0), (SimpleStringProperty)outputs.get(5), (SimpleStringProperty)inputs.get(6), (SimpleStringProperty)inputs.get(6)));
        }

        // Only the two MADI4 module types allow the last positions. Any other module blocks two
        // pairs at once: output 6 with input 7, and output 7 with input 8.
        valid =   (newSlot == NetworkSlot.MADI4_IO)   ||
                (newSlot == NetworkSlot.MADI4_SRC_IO);
        if (!valid) {
            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(6), (SimpleStringProperty)outputs.get(6)));
            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(0), (SimpleStringProperty)outputs.get(6), (SimpleStringProperty)inputs.get(7), (SimpleStringProperty)inputs.get(7)));

            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(7), (SimpleStringProperty)outputs.get(7)));
            invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(0), (SimpleStringProperty)outputs.get(5), (SimpleStringProperty)inputs.get(8), (SimpleStringProperty)inputs.get(8)));
        }

        // These areas are added whatever module is fitted. They cover output 2, and outputs 0 to 7
        // against input 2.
        invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(2), (SimpleStringProperty)outputs.get(2)));
        invalidAreas.add(new InvalidArea((SimpleStringProperty)outputs.get(0), (SimpleStringProperty)outputs.get(7), (SimpleStringProperty)inputs.get(2), (SimpleStringProperty)inputs.get(2)));

        // The set is created anew on each call, so it holds no areas from a module type that was
        // reported earlier.
        invalidAreaService.setInvalidAreaSet(invalidAreas);
    }

    @NotNull
    protected MidiStatusPane getMidiStatusPane(VirtualDeviceFX virtualDeviceFX) {
        return new MavenMidiStatusPane(virtualDeviceFX);
    }

    @NotNull
    protected MidiProtocolCmb getMidiProtocolCmb(VirtualDeviceFX virtualDeviceFX) {
        return new MavenMidiProtocolCmb(virtualDeviceFX);
    }
}
