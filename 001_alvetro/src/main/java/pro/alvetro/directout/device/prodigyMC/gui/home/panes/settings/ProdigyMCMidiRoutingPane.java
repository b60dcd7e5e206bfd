/*
 * Sets up the MC MIDI routing grid and marks which crosspoints cannot be patched.
 * computeAndSetInvalideArea builds a fresh set of invalid areas on each call. The set always holds
 * fixed blocks, and it adds the rows and columns of MIDI ports A and B when the module in the
 * network1Module status has no MIDI on them. The whole set then goes to the patch pane's
 * invalid-area service.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import java.util.HashSet;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.settings.MIDIRoutingPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMidiRoutingPane extends MIDIRoutingPane {

    public ProdigyMCMidiRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 8, 7);
    }

    @Override
    protected void computeAndSetInvalideArea() {
        InvalidAreaService<SimpleStringProperty, SimpleStringProperty> invalidAreaService = getPatchPane().getInvalidAreaService();

        HashSet<InvalidArea<SimpleStringProperty, SimpleStringProperty>> invalidAreas = new HashSet<>();
        // These two areas are added on every call, whatever module is fitted: output 2 on its own,
        // and input 2 across outputs 0 to 5.
        invalidAreas.add(new InvalidArea<>(outputs.get(2), outputs.get(2)));
        invalidAreas.add(new InvalidArea<>(outputs.get(0), outputs.get(5), inputs.get(2), inputs.get(2)));

        var net1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        // The status value is cast to Integer and mapped by getFromCode to a network slot type,
        // which both port checks below use.
        var net1ModuleType = (Integer) net1ModuleProperty.getValue();
        var newSlot = ProdigyData.NetworkSlot.getFromCode(net1ModuleType);

        // Block the MIDI port rows and columns that the installed network module does not support
        boolean valid = portAHasMidi(newSlot, virtualDeviceFX);
        if(!valid){
            // Without MIDI on port A, output 4 and input 5 across outputs 0 to 5 are blocked.
            invalidAreas.add(new InvalidArea<>(outputs.get(4), outputs.get(4)));
            invalidAreas.add(new InvalidArea<>(outputs.get(0), outputs.get(5), inputs.get(5), inputs.get(5)));
        }
        valid = portBHasMidi(newSlot, virtualDeviceFX);
        if(!valid){
            // Without MIDI on port B, output 5 and input 6 across outputs 0 to 5 are blocked.
            invalidAreas.add(new InvalidArea<>(outputs.get(5), outputs.get(5)));
            invalidAreas.add(new InvalidArea<>(outputs.get(0), outputs.get(5), inputs.get(6), inputs.get(6)));
        }

        // A new set is passed each time, so areas from an earlier call are not carried over. For
        // example, after a switch to a module with MIDI on port A, output 4 and input 5 become
        // patchable once this method runs again.
        invalidAreaService.setInvalidAreaSet(invalidAreas);
    }

}
