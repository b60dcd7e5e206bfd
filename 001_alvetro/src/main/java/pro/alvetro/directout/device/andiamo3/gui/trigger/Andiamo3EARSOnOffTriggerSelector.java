/*
 * Binds a learned command trigger to an EARS on/off action for one input port. The learn title
 * names the port, and choosing a trigger ID records one EARSOnOffAction for projectID and port and
 * binds it through the shared ActionManager.
 */
package pro.alvetro.directout.device.andiamo3.gui.trigger;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.EARSOnOffAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;

public class Andiamo3EARSOnOffTriggerSelector extends DefaultTriggerSelector {

    private final long projectID;
    private final Integer port;

    public Andiamo3EARSOnOffTriggerSelector(long projectID, Integer port) {
        super(TriggerType.CMD.getDescription());
        this.projectID = projectID;
        this.port = port;
    }

    @Override
    protected String setLearnStageTitle() {
        Andiamo3Data.EARSPortEnum myPort = Andiamo3Data.EARSPortEnum.getFromCode(port);
        String description = myPort.getDescription(port);
        return "Learn to Assign EARS ON/OFF on "+ description + " Input Port";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(this.selectedTriggerID);
    }

    /**
     * Each call builds a new action, lists it alone under the ID in triggerActions and binds it in
     * ActionManager, keeping the three in step.
     */
    public void onTriggerIDSelected(long triggerID) {
        this.selectedTriggerID = triggerID;
        AbstractAction action = new EARSOnOffAction(projectID, this.port);
        List<AbstractAction> actions = new ArrayList<>();
        actions.add(action);
        this.triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }
}
