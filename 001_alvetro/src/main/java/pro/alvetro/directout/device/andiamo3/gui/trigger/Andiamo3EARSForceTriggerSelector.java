/*
 * Binds a learned command trigger to an EARS force action for one input port. The learn title
 * names the port and the force, and once a trigger ID is chosen, one EARSForceAction carrying
 * projectID, port and forceToSet is recorded and bound through the shared ActionManager.
 */
package pro.alvetro.directout.device.andiamo3.gui.trigger;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.EARSForceAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;

public class Andiamo3EARSForceTriggerSelector extends DefaultTriggerSelector {

    private final long projectID;
    private final Integer port;
    private final Integer forceToSet;

    public Andiamo3EARSForceTriggerSelector(long projectID, Integer port, Integer forceToSet) {
        super(TriggerType.CMD.getDescription());
        this.projectID = projectID;
        this.port = port;
        this.forceToSet = forceToSet;
    }

    @Override
    protected String setLearnStageTitle() {
        Andiamo3Data.EARSPortEnum myPort = Andiamo3Data.EARSPortEnum.getFromCode(port);
        // Only exactly 1 reads MAIN; any other value, 0 or 2 alike, reads BACKUP, and a null
        // forceToSet throws when unboxed.
        String forceName = forceToSet == 1 ? "MAIN" : "BACKUP";
        String description = myPort.getDescription(port);
        return "Learn to Assign EARS Force " + forceName + " on " + description + " Input Port";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(this.selectedTriggerID);
    }

    /**
     * Records the ID, stores a one-element action list under it in triggerActions, and binds that
     * same action in ActionManager, so the selector and the manager both hold it.
     */
    @Override
    public void onTriggerIDSelected(long triggerID) {
        selectedTriggerID = triggerID;
        AbstractAction action = new EARSForceAction(projectID, this.port, this.forceToSet);
        List<AbstractAction> actions = new ArrayList<>();
        actions.add(action);
        this.triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }
}
