/*
 * Assigns a learned trigger to recalling a device snapshot, using the snapshot that is current on
 * the given virtual device when a trigger is chosen. The constructor also adds a
 * DeviceSnapshotActionSelector for that device to the menu items. Binding looks up the trigger's
 * matching rule in ManagersRepo so that OSC rules can pass their value into the action. Removal
 * deletes only the action whose project ID and snapshot ordinal match the device's current
 * snapshot.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.ActionAttributes;
import pro.alvetro.components.actions.command.RecallSnapshotAction;
import pro.alvetro.components.remote.actions.DeviceSnapshotActionSelector;
import pro.alvetro.components.remote.actions.RemoteControllerActionSelector;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.osc.OSCMatchingRule;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SnapshotTriggerSelector extends DefaultTriggerSelector {

	private final VirtualDeviceFX virtualDeviceFX;

	public SnapshotTriggerSelector(VirtualDeviceFX deviceFX) {
		super(TriggerType.CMD.getDescription());
		virtualDeviceFX = deviceFX;
		RemoteControllerActionSelector remoteControllerActionSelector = new DeviceSnapshotActionSelector(virtualDeviceFX);
		getItems().add(remoteControllerActionSelector);
	}

	@Override
	protected String setLearnStageTitle() {
		return "Learn to Assign DEVICE SNAPSHOT";
	}

	@Override
	protected void onTriggerSelected() {
		onTriggerIDSelected(selectedTriggerID);
	}

	@Override
	public void onTriggerIDSelected(long triggerID) {
		selectedTriggerID = triggerID;
		// The ordinal is read now, so the binding stays fixed to the snapshot current at selection
		// even if the device switches snapshots later.
		SnapshotFX snapshotFX = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
		int snapshotOrd = snapshotFX.getOrdinal();
		MatchingRule<?> rule = ManagersRepo.getInstance().getRuleByID(triggerID);
		AbstractAction action;
		// A null or non-OSC rule fails instanceof and gets the two-argument form without a value.
		if (rule instanceof OSCMatchingRule) {
			action = new RecallSnapshotAction(virtualDeviceFX.getProjectIdentifier(), snapshotOrd, ((OSCMatchingRule) rule).getValue());
		} else {
			action = new RecallSnapshotAction(virtualDeviceFX.getProjectIdentifier(), snapshotOrd);
		}
		ActionManager.getInstance().bindActions(triggerID, action);
	}

	@Override
	protected void actionSpecificRemove() {
		// The ordinal comes from the current snapshot at removal time, so it matches the bound
		// action only if the same snapshot is still current.
		long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
		int snapshotOrdinal = virtualDeviceFX.getSnapshotService().getCurrentSnapshot().getOrdinal();
		ActionAttributes actionAttributes = ActionAttributes.of(new String[]{"projectID", "snapshotOrdinal"}, new Object[]{projectIdentifier, snapshotOrdinal});
		ActionManager.getInstance().removeAction(selectedTriggerID, actionAttributes);
	}

}
