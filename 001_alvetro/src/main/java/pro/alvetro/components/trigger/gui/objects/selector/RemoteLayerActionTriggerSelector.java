/*
 * Binds a learned trigger to a remote layer action built from a controller index and a layer
 * index. onTriggerSelected reuses the current selectedTriggerID and passes it to
 * onTriggerIDSelected. That method stores a fresh one-element action list in triggerActions, binds
 * the same action through ActionManager and then calls setSelected.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.RemoteLayerAction;
import pro.alvetro.components.trigger.data.TriggerType;

public class RemoteLayerActionTriggerSelector extends DefaultTriggerSelector {

	private final int controllerIdx;
	private final int layerIdx;

	public RemoteLayerActionTriggerSelector(int controllerIdx, int layerIdx) {
		super(TriggerType.CMD.getDescription());
		this.controllerIdx = controllerIdx;
		this.layerIdx = layerIdx;
	}

	@Override
	protected String setLearnStageTitle() {
		return "Learn to Assign REMOTE LAYER";
	}

	@Override
	protected void onTriggerSelected() {
		onTriggerIDSelected(selectedTriggerID);
	}

	@Override
    public void onTriggerIDSelected(long triggerID) {
		// selectedTriggerID is assigned first so that setSelected at the end and a later removal
		// both use this ID.
		selectedTriggerID = triggerID;
		AbstractAction action = new RemoteLayerAction(controllerIdx, layerIdx);
		List<AbstractAction> actions = new ArrayList<AbstractAction>();
		actions.add(action);
		triggerActions.put(triggerID, actions);
		ActionManager.getInstance().bindActions(triggerID, action);
		setSelected(selectedTriggerID);
	}

	@Override
	protected void actionSpecificRemove() {
		ActionManager.getInstance().removeAllActions(selectedTriggerID);
	}

}
