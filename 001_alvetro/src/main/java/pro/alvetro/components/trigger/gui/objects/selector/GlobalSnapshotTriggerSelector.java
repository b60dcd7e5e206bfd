/*
 * Selector that binds a trigger to recall the global snapshot selected in GlobalSnapshotManager at
 * the moment of binding. The constructor passes the CMD trigger type up and appends a
 * GlobalSnapshotActionSelector after the base items. Picking a rule stores one recall action under
 * the trigger ID, both in triggerActions and in ActionManager. Removal asks ActionManager to drop
 * the action matching the trigger ID and the snapshot ID attribute.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.ActionAttributes;
import pro.alvetro.components.actions.command.GlobalSnapshotRecallAction;
import pro.alvetro.components.presentation.stagecomponent.globalsnapshot.GlobalSnapshotManager;
import pro.alvetro.components.remote.actions.GlobalSnapshotActionSelector;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;

public class GlobalSnapshotTriggerSelector extends DefaultTriggerSelector {


    public GlobalSnapshotTriggerSelector() {
        super(TriggerType.CMD.getDescription());
        // Added after the base items, so this selector appears below the type submenus.
        GlobalSnapshotActionSelector globalSnapshotActionSelector = new GlobalSnapshotActionSelector();
        getItems().add(globalSnapshotActionSelector);

    }

    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign GLOBAL SNAPSHOT";
    }

    @Override
    protected void onTriggerSelected() {
        // selectedTriggerID was already set by the base selector before this hook runs.
        onTriggerIDSelected(selectedTriggerID);
    }

    @Override
    public void onTriggerIDSelected(long triggerID) {
        selectedTriggerID = triggerID;
        // The action is built with the identifier of the snapshot selected at this call.
        GlobalSnapshotFX currentGlobalSnapshot = GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
        AbstractAction action = new GlobalSnapshotRecallAction(currentGlobalSnapshot.getIdentifier());
        List<AbstractAction> actions = new ArrayList<>();
        actions.add(action);
        triggerActions.put(triggerID, actions);
        ActionManager.getInstance().bindActions(triggerID, action);
    }

    @Override
    protected void actionSpecificRemove() {
        // Matches on the "globalSnapshotID" attribute using the snapshot selected now, not the one
        // recorded at binding. selectedTriggerID still holds the old ID here because removeAction
        // clears it afterwards.
        Long identifier = GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot().getIdentifier();
        ActionAttributes actionAttributes = ActionAttributes.of(new String[]{"globalSnapshotID"}, new Object[]{identifier});
        ActionManager.getInstance().removeAction(selectedTriggerID, actionAttributes);
    }
}
