/*
 * Assigns a learned boolean trigger to a SMAART action for one project. The constructor turns off
 * the unassigned option and the tooltip and fixes the label to ASSIGN with ignoreText set.
 * Selecting a trigger ID creates the SmaartAction, stores it as the trigger's only entry in
 * triggerActions and binds it through ActionManager.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.SmaartAction;
import pro.alvetro.components.trigger.data.TriggerType;

public class SmaartTriggerSelector extends DefaultTriggerSelector {

    private final long projectID;

    public SmaartTriggerSelector(long projectID) {
        super(TriggerType.BOOLEAN.getDescription());
        this.projectID = projectID;
        // The label text is written into the inherited property, and then the field is replaced by
        // a new wrapper with the same text, so both carry ASSIGN.
        unassignedEnabled.set(false);
        selectedText.set("ASSIGN");
        setTooltip(null);
        selectedText = new ReadOnlyStringWrapper("ASSIGN");
        ignoreText = true;
    }


    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign SMAART";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(selectedTriggerID);
    }

    @Override
    public void onTriggerIDSelected(long triggerID) {
        selectedTriggerID = triggerID;
        AbstractAction action = new SmaartAction(projectID);
        List<AbstractAction> actions = new ArrayList<AbstractAction>();
        actions.add(action);
        triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }
}
