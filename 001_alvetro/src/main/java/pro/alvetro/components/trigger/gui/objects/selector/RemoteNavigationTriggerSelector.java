/*
 * Binds a learned trigger to a remote navigation action for one controller, where the navigation
 * kind is a RemoteNavigationAction.Type chosen at construction. The learn-stage title appends that
 * type's description. Selecting a trigger ID builds the action, records and binds it, and selects
 * the ID.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.RemoteNavigationAction;
import pro.alvetro.components.trigger.data.TriggerType;

public class RemoteNavigationTriggerSelector extends DefaultTriggerSelector {
	private final int controllerIdx;
	private final RemoteNavigationAction.Type actionType;

	public RemoteNavigationTriggerSelector(int controllerIdx, RemoteNavigationAction.Type actionType) {
		super(TriggerType.CMD.getDescription());
		this.controllerIdx = controllerIdx;
		this.actionType = actionType;
	}

	@Override
	protected String setLearnStageTitle() {
		// The title varies with the type, so the learn stage names which navigation kind is being
		// assigned.
		return "Learn to Assign REMOTE NAVIGATION: " + actionType.getDescription();
	}

	@Override
	protected void onTriggerSelected() {
		onTriggerIDSelected(selectedTriggerID);
	}

	@Override
    public void onTriggerIDSelected(long triggerID) {
		selectedTriggerID = triggerID;
		AbstractAction action = new RemoteNavigationAction(controllerIdx, actionType);
		List<AbstractAction> actions = new ArrayList<AbstractAction>();
		actions.add(action);
		triggerActions.put(triggerID, actions);
		ActionManager.getInstance().bindActions(triggerID, action);
		setSelected(selectedTriggerID);
	}

	/**
	 * Clears every action ActionManager holds for selectedTriggerID, not only the navigation
	 * action.
	 */
	@Override
	protected void actionSpecificRemove() {
		ActionManager.getInstance().removeAllActions(selectedTriggerID);
	}
}
