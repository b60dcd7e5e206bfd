/*
 * Binds a learned trigger to a remote generic action identified by a controller index and an
 * action index. When a trigger ID arrives, onTriggerIDSelected creates the action, records it in
 * triggerActions, registers it with the ActionManager singleton and marks the ID as selected.
 * Removal clears every action bound to the currently selected ID.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.RemoteGenericAction;
import pro.alvetro.components.trigger.data.TriggerType;

public class RemoteGenericActionTriggerSelector extends DefaultTriggerSelector {

	private final int controllerIdx;
	private final int actionIdx;

	public RemoteGenericActionTriggerSelector(int controllerIdx, int actionIdx) {
		super(TriggerType.CMD.getDescription());
		this.controllerIdx = controllerIdx;
		this.actionIdx = actionIdx;
	}

	@Override
	protected String setLearnStageTitle() {
		return "Learn to Assign REMOTE ACTION";
	}

	@Override
	protected void onTriggerSelected() {
		onTriggerIDSelected(selectedTriggerID);
	}

	/**
	 * triggerActions and ActionManager receive the same action instance, so both refer to one
	 * object for this trigger.
	 */
	@Override
    public void onTriggerIDSelected(long triggerID) {
		selectedTriggerID = triggerID;
		AbstractAction action = new RemoteGenericAction(controllerIdx, actionIdx);
		List<AbstractAction> actions = new ArrayList<AbstractAction>();
		actions.add(action);
		triggerActions.put(triggerID, actions);
		ActionManager.getInstance().bindActions(triggerID, action);
		setSelected(selectedTriggerID);
	}

	/**
	 * Removal is not limited to this action: every action bound to selectedTriggerID is dropped.
	 */
	@Override
	protected void actionSpecificRemove() {
		ActionManager.getInstance().removeAllActions(selectedTriggerID);
	}

}
