/*
 * Binds a learned command trigger to an EARS priority action for one input port. The learn title
 * names the port and the priority word, and choosing a trigger ID records one EARSPriorityAction
 * for projectID, port and priorityToSet and binds it through the shared ActionManager.
 */
package pro.alvetro.directout.device.andiamo3.gui.trigger;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.EARSPriorityAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;

public class Andiamo3EARSPriorityTriggerSelector extends DefaultTriggerSelector {

    private final long projectID;
    private final Integer port;
    private final Integer priorityToSet;

    public Andiamo3EARSPriorityTriggerSelector(long projectID, Integer port, Integer priorityToSet) {
        super(TriggerType.CMD.getDescription());
        this.projectID = projectID;
        this.port = port;
        this.priorityToSet = priorityToSet;
    }

    @Override
    protected String setLearnStageTitle() {
        Andiamo3Data.EARSPortEnum myPort = Andiamo3Data.EARSPortEnum.getFromCode(port);
        String description = myPort.getDescription(port);
        String priorityText = "";
        // Maps 0 to OFF, 1 to MAIN, 2 to BACKUP and 3 to AUTO; any other value leaves the word
        // empty, so the title reads "EARS Priority  on ...", and a null priorityToSet throws when
        // the switch unboxes it.
        switch (priorityToSet){
            case 0 :
                priorityText = "OFF";
                break;
            case 1 :
                priorityText = "MAIN";
                break;
            case 2 :
                priorityText = "BACKUP";
                break;
            case 3 :
                priorityText = "AUTO";
                break;
        }
        return "Learn to Assign EARS Priority "+ priorityText + " on "+ description + " Input Port";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(this.selectedTriggerID);
    }

    /**
     * Records the ID, lists the new action alone under it in triggerActions, and binds the same
     * action in ActionManager.
     */
    public void onTriggerIDSelected(long triggerID) {
        selectedTriggerID = triggerID;
        AbstractAction action = new EARSPriorityAction(projectID, this.port, this.priorityToSet);
        List<AbstractAction> actions = new ArrayList<>();
        actions.add(action);
        this.triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }
}
