/*
 * Specializes the MIDI routing grid so that patch points are blocked for ports the fitted network
 * modules cannot use for MIDI. It reads the module code of each of the two network slots from
 * device status and checks port A and port B of each with the inherited helpers. Each unsupported
 * port adds two invalid areas. The resulting set then replaces the patch pane's previous invalid
 * areas.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import java.util.HashSet;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.settings.MIDIRoutingPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMidiRoutingPane extends MIDIRoutingPane {
    public ProdigyMPMidiRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        // The indices used below reach inputs 8 and outputs 7, so they depend on the sizes passed
        // here.
        super(virtualDeviceFX, 9, 8);
    }

    /**
     * The set is rebuilt from empty on every call. A port that gains MIDI support after a module
     * change therefore drops out of the blocked areas.
     */
    @Override
    protected void computeAndSetInvalideArea() {

        InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();
        HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreas = new HashSet<>();

        // From here computing invalidAreas for port A of NET1 module

        PropertyFX net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");

        Integer net1ModuleType = (Integer) net1ModuleProperty.getValue();

        // The raw status code is mapped to a slot type, and the port checks use that type together
        // with the device.
        ProdigyData.NetworkSlot newSlot = ProdigyData.NetworkSlot.getFromCode(net1ModuleType);
        boolean valid = portAHasMidi(newSlot, virtualDeviceFX);

        if (!valid) {
            // Each unsupported port adds one area naming a single output and one spanning outputs
            // 0 to 7 on a single input. Here that is output 4 and input 5 for NET1 port A.
            invalidAreas.add(new InvalidArea<>(outputs.get(4), outputs.get(4)));
            invalidAreas.add(new InvalidArea<>((outputs.get(0)), outputs.get(7), inputs.get(5), inputs.get(5)));
        }

        // Now for port B of NET1 module
        valid = portBHasMidi(newSlot, virtualDeviceFX);

        if (!valid) {
            // NET1 port B uses output 5 and input 6.
            invalidAreas.add(new InvalidArea<>(outputs.get(5), outputs.get(5)));
            invalidAreas.add(new InvalidArea<>((outputs.get(0)), outputs.get(7), inputs.get(6), inputs.get(6)));
        }

        // From here computing invalidAreas for port A of NET2 module

        PropertyFX net2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");

        Integer net2ModuleType = (Integer) net2ModuleProperty.getValue();

        // newSlot now holds the second module's type, so both checks below apply to NET2. For
        // NET2, port A maps to output 6 and input 7, and port B maps to output 7 and input 8.
        newSlot = ProdigyData.NetworkSlot.getFromCode(net2ModuleType);
        valid = portAHasMidi(newSlot, virtualDeviceFX);

        if (!valid) {
            invalidAreas.add(new InvalidArea<>(outputs.get(6), outputs.get(6)));
            invalidAreas.add(new InvalidArea<>(outputs.get(0), outputs.get(7), inputs.get(7), inputs.get(7)));
        }

        valid = portBHasMidi(newSlot, virtualDeviceFX);

        if (!valid) {
            invalidAreas.add(new InvalidArea<>(outputs.get(7), outputs.get(7)));
            invalidAreas.add(new InvalidArea<>((outputs.get(0)), outputs.get(7), inputs.get(8), inputs.get(8)));
        }

        // Handing over a new set replaces whatever was blocked before.
        invalidAreaService.setInvalidAreaSet(invalidAreas);
    }
}
