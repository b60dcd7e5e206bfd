/*
 * Assigns a learned command trigger to a solo-clear action for one project. The constructor hides
 * the unassigned option and tooltip, pins the label to ASSIGN and adds a SoloClearActionSelector
 * for the same project to the menu items. Selecting a trigger ID builds a SoloClearAction, stores
 * it as the trigger's single entry in triggerActions and binds it with ActionManager.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.SoloClearAction;
import pro.alvetro.components.remote.actions.SoloClearActionSelector;
import pro.alvetro.components.trigger.data.TriggerType;

public class SoloClearTriggerSelector extends DefaultTriggerSelector {

    private final long projectID;

    public SoloClearTriggerSelector(long projectID) {
        super(TriggerType.CMD.getDescription());
        this.projectID = projectID;
        unassignedEnabled.set(false);
        selectedText.set("ASSIGN");
        setTooltip(null);
        // The field is reassigned to a new wrapper after the old property was set, so both hold
        // ASSIGN.
        selectedText = new ReadOnlyStringWrapper("ASSIGN");
        ignoreText = true;

        SoloClearActionSelector remoteActionSelector = new SoloClearActionSelector(projectID);
        getItems().add(remoteActionSelector);
    }


    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign SOLO CLEAR";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(selectedTriggerID);
    }

    @Override
    public void onTriggerIDSelected(long triggerID) {
        selectedTriggerID = triggerID;
        AbstractAction action = new SoloClearAction(projectID);
        List<AbstractAction> actions = new ArrayList<AbstractAction>();
        actions.add(action);
        triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }
}
