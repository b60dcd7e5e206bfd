/*
 * Assigns a learned command trigger to switching a project's solo mode to a given mode value and
 * name. The same project, mode and name feed both the SoloModeActionSelector added to the menu
 * items and each SoloModeAction created when a trigger ID is selected. Binding stores the new
 * action as the trigger's only entry in triggerActions and registers it with ActionManager.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.remote.actions.SoloModeActionSelector;
import pro.alvetro.components.trigger.data.TriggerType;

public class SoloModeTriggerSelector extends DefaultTriggerSelector {

    private final long projectID;
    /**
     * The boxed mode is passed unchanged to both SoloModeActionSelector and SoloModeAction.
     */
    private final Integer modeToSet;
    private final String modeName;

    public SoloModeTriggerSelector(long projectID, Integer modeToSet , String modeName) {
        super(TriggerType.CMD.getDescription());
        this.projectID = projectID;
        this.modeToSet = modeToSet;
        this.modeName = modeName;

        unassignedEnabled.set(false);
        selectedText.set("ASSIGN");
        setTooltip(null);
        selectedText = new ReadOnlyStringWrapper("ASSIGN");
        ignoreText = true;

        SoloModeActionSelector remoteModeActionSelector = new SoloModeActionSelector(projectID,modeToSet,modeName);
        getItems().add(remoteModeActionSelector);
    }


    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign SOLO MODE";
    }

    @Override
    protected void onTriggerSelected() {
        onTriggerIDSelected(selectedTriggerID);
    }

    @Override
    public void onTriggerIDSelected(long triggerID) {
        selectedTriggerID = triggerID;
        // A new action is created on every selection, each carrying the mode and name fixed at
        // construction.
        AbstractAction action = new SoloModeAction(projectID,modeToSet,modeName);
        List<AbstractAction> actions = new ArrayList<AbstractAction>();
        actions.add(action);
        triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }
}
