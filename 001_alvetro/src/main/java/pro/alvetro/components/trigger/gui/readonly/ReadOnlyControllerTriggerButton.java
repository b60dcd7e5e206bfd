/*
 * Ties a trigger button to controller-level element num. Lookups, removals and the creation pane
 * all address the edit controller by index and trigger type instead of a fader channel.
 */
package pro.alvetro.components.trigger.gui.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public class ReadOnlyControllerTriggerButton extends ReadOnlyTriggerButton {

    public ReadOnlyControllerTriggerButton(int num, ReadOnlyTriggerData.ReadOnlyTriggerType type) {
        super(num, type);
    }

    @Override
    protected void removeAssignments() {
        // Uses the base class's singleton reference, so removal targets whichever controller is
        // being edited when UNASSIGNED is chosen.
        remoteControllers.getEditController().removeReadOnlyTrigger(num, type);
    }

    @Override
    protected ReadOnlyObjectProperty<ReadOnlyOSCData> getTriggerProperty(RemoteControllerFacade remoteController) {
        return remoteController.readOnlyTriggerProperty(num, type);
    }

    @Override
    protected ReadOnlyTriggerCreationPane buildTriggerPane() {
        return new ReadOnlyTriggerCreationControllerPane(num, type);
    }
}
